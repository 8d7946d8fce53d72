package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's receiving end: logs each message under the tag "Unity" as
 * "object.method(message)".
 */
public class UnityPlayer {

    public static void UnitySendMessage(String object, String method, String message) {
        // Nothing reaches a Unity object here; Unity calls the named method on the named object.
        Log.i("Unity", object + "." + method + "(" + message + ")");
    }
}
