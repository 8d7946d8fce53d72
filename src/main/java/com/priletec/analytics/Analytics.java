/*
 * Starts the analytics SDKs and forwards events and user properties to them through one shared
 * object. Each init call hands its keys to one SDK. ThinkingData keeps an instance here, and its
 * tracking methods drop their input until initThinkingData has run. The Google advertising id is
 * read on a worker thread and delivered back on the activity's UI thread through GAIDCallback.
 */
package com.priletec.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionChangedListener;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.FirebaseApp;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;

/**
 * One entry point for the analytics SDKs: ThinkingData events, Adjust, Facebook, Firebase and the
 * Google advertising id.
 */
public class Analytics {

    /**
     * Created lazily by instance(). Later calls return this same object, so the ThinkingData
     * instance set on it is shared by every caller.
     */
    private static Analytics instance;

    /**
     * Stays null until initThinkingData runs. The two ThinkingData methods below check it and do
     * nothing while it is null.
     */
    private ThinkingAnalyticsSDK thinkingAnalytics;

    public interface GAIDCallback {
        void onGAID(String googleAdvertisingId);
    }

    public static Analytics instance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void initThinkingData(Context context, String appId) {
        thinkingAnalytics = ThinkingAnalyticsSDK.sharedInstance(context, appId);
    }

    public void initAdjust(Context context, String appToken, long secretId, long info1, long info2, long info3,
                           long info4, OnAttributionChangedListener attributionListener) {
        // Adjust is always configured for the production environment. The secret id and the four
        // info values go straight to setAppSecret.
        AdjustConfig config = new AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setAppSecret(secretId, info1, info2, info3, info4);
        config.setOnAttributionChangedListener(attributionListener);
        Adjust.onCreate(config);
    }

    public void initFacebook(Context context, String appId) {
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.sdkInitialize(context);
    }

    public void initFirebase(Context context) {
        FirebaseApp.initializeApp(context);
    }

    /**
     * The id is read off the main thread, as the client requires, and handed to the callback on
     * the main thread; "" when it can't be read.
     */
    public void getGAID(Activity activity, GAIDCallback callback) {
        new Thread(() -> {
            String id = "";
            try {
                id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
            } catch (Exception e) {
                Log.e("Analytics", "getGAID: " + e);
            }
            // id is reassigned inside the try, so the lambda cannot capture it. This effectively
            // final copy is what runOnUiThread's lambda reads.
            String googleAdvertisingId = id;
            activity.runOnUiThread(() -> callback.onGAID(googleAdvertisingId));
        }).start();
    }

    public void logAdjustEvent(String token) {
        Adjust.trackEvent(new AdjustEvent(token));
    }

    public void logThinkingDataEvent(String event, JSONObject properties) {
        if (thinkingAnalytics != null) {
            thinkingAnalytics.track(event, properties);
        }
    }

    public void setThinkingDataUserProperty(JSONObject properties) {
        if (thinkingAnalytics != null) {
            thinkingAnalytics.user_set(properties);
        }
    }
}
