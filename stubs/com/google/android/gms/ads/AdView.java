// Stand-in for the ad kit's banner view: ads are not rebuilt here. It inflates as a plain empty
// View, logs each loadAd call and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import unnamed.AdLoadRequest;

public class AdView extends View
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdLoadRequest request)
    {
        Log.i("AdView", "loadAd");
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    public void destroy()
    {
    }
}
