/*
 * Application subclass that enables multidex and sets up the analytics services once per process
 * at startup.
 */
package com.priletec.ads;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.priletec.analytics.Analytics;

public class KKApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here, before onCreate, so that classes kept in secondary dex files
        // can load on older Android versions.
        super.attachBaseContext(base);

        // multi dex
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // init analytics data
        Analytics.instance().initThinkingData(this,"YOUR_THINKING_DATA_APP_ID");
        Analytics.instance().initAdjust(this,"YOUR_ADJUST_APP_TOKEN",0L,0L,0L,0L,0L,null);
        Analytics.instance().initFacebook(this,"YOUR_FACEBOOK_APP_ID");
        Analytics.instance().initFirebase(this);

    }

}
