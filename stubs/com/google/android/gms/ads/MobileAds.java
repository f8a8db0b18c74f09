// Stand-in for the ads SDK (see README): nothing is sent anywhere, each call writes one log line.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.i("Ads", "MobileAds.initialize " + applicationCode);
    }
}
