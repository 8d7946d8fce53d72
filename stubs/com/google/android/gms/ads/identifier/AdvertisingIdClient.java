package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for Play services' advertising-id client (no Play services here): one random id per
 * run. Like the real client it refuses the main thread.
 */
public class AdvertisingIdClient {

    /**
     * Fresh every run, while the Play services id stays until the user resets it.
     */
    private static final String ID = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        return new Info();
    }

    public static class Info {
        public String getId() {
            return ID;
        }
    }
}
