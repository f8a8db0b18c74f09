// Stand-in for the ads SDK (see README): a banner that shows only its background; each call writes one log line.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs; the SDK fetches an ad.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "AdView.loadAd");
    }

    public void pause() {
        Log.i("Ads", "AdView.pause");
    }

    public void resume() {
        Log.i("Ads", "AdView.resume");
    }

    public void destroy() {
        Log.i("Ads", "AdView.destroy");
    }
}
