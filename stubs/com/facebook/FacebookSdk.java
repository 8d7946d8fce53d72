package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK (no Facebook service here): logs what it is given under the tag
 * "Facebook".
 */
public class FacebookSdk {

    private static String applicationId;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        // Only logs here; Facebook's sdkInitialize sets up the SDK.
        Log.i("Facebook", "sdkInitialize " + applicationId);
    }
}
