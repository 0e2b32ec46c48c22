// Stand-in for Fabric's crash-reporting kit: nothing calls it beyond initialization.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit
{
}
