// Stand-in for the Vungle video-ad SDK: it shows no video and logs what it is asked. See README.md.
package com.vungle.sdk;

import android.content.Context;
import android.util.Log;

public class VunglePub {
    static final String TAG = "VunglePub";

    public static void init(Context context, String appId) {
        Log.i(TAG, "init " + appId);
    }

    public static boolean isVideoAvailable(boolean debug) {
        Log.i(TAG, "isVideoAvailable");
        // Always false here; the SDK returns true once a video is cached.
        return false;
    }

    public static void displayAdvert() {
        Log.i(TAG, "displayAdvert");
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }
}
