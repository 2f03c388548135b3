// Stand-in for the AdMob SDK's interstitial: it reaches no network and logs what it is asked.
// loadAd is answered on the main thread with onReceiveAd; the ad is then ready to show.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    static final String TAG = "InterstitialAd";
    AdListener listener;
    boolean ready = false;

    public InterstitialAd(Activity activity, String adUnitId) {
        Log.i(TAG, "created for " + adUnitId);
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "loadAd");
        // Always reports success here; the SDK can call onFailedToReceiveAd instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ready = true;
                if (listener != null) listener.onReceiveAd(InterstitialAd.this);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Displays nothing and fires no callbacks, unlike the SDK.
     */
    public void show() {
        Log.i(TAG, "show");
        ready = false;
    }
}
