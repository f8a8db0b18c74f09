// Stand-in for the ads SDK (see README): nothing is sent anywhere. A load reports onAdLoaded on the
// main thread, as a real load ends later; show() stands for an ad the user closes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private AdListener listener = new AdListener();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        Log.i("Ads", "InterstitialAd.setAdUnitId " + adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "InterstitialAd.loadAd");
        // This never fails, unlike the SDK, which may call onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        Log.i("Ads", "InterstitialAd.show");
        listener.onAdClosed();
    }
}
