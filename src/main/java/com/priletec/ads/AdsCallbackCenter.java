package com.priletec.ads;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Sends ad states and the advertising id to the Unity object "AdsCallbackCenter" (methods
 * AdsStateCallback and GoogleIdCallback).
 */
public class AdsCallbackCenter {

    private static final String OBJECT_NAME = "AdsCallbackCenter";

    public static void sendMessageToEngine(String state) {
        sendUnityMessage("AdsStateCallback", state);
    }

    public static void sendGoogleId(String id) {
        sendUnityMessage("GoogleIdCallback", id);
    }

    private static void sendUnityMessage(String methodName, String message) {
        try {
            // Resolved by reflection, as in RemoteConfig, so there is no compile-time dependency on
            // Unity; without it the error is only logged.
            Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
            // UnitySendMessage is static, hence the null receiver. Every message goes to the one
            // object named above, so the Unity scene must have an object of exactly that name.
            method.invoke(null, OBJECT_NAME, methodName, message);
        } catch (Exception e) {
            Log.e("Ads", "UnitySendMessage: " + e.getLocalizedMessage());
        }
    }
}
