package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Audience Network SDK, which IronSource mediates: initialising only logs.
 */
public class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        Log.d("AudienceNetworkAds", "initialize " + context.getPackageName());
    }
}
