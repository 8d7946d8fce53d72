package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the Adjust SDK (no attribution service here): logs what it is given under the tag
 * "Adjust".
 */
public class Adjust {

    public static void onCreate(AdjustConfig config) {
        Log.i("Adjust", "onCreate " + config);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event.eventToken);
    }
}
