/*
 * Keeps one app with the application context; each initializeApp replaces it.
 */
package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase's app (not served here): holds the application context. */
public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context);
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
