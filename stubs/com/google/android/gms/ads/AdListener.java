// Stand-in for the ads SDK (see README): what an ad tells its listener.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
