// Stand-in for the ad kit's start-up call: ads are not rebuilt here, so it does nothing.
package unnamed;

import android.content.Context;

public class AdsInitializer
{
    public static void initialize(Context context, String appId)
    {
    }
}
