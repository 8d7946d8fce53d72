package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the ThinkingData analytics SDK (no analytics service here): logs what it is given
 * under the tag "ThinkingData".
 */
public class ThinkingAnalyticsSDK {

    private static final String TAG = "ThinkingData";

    /**
     * Returns a new object on each call, while the SDK returns a shared one.
     */
    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        Log.i(TAG, "init " + appId);
        return new ThinkingAnalyticsSDK();
    }

    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties);
    }

    public void user_set(JSONObject properties) {
        Log.i(TAG, "user_set " + properties);
    }
}
