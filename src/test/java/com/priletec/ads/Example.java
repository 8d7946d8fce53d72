/*
 * A runnable walk through the calls a game makes: register the connectivity receiver, start Remote
 * Config, set listeners, init with the local config, then show a banner, an interstitial and a
 * reward video, and open the debug panel. Each listener callback prints as it fires. At the end
 * the test prints the engine messages logged under "Unity" and the text of the panel views. It
 * asserts nothing, so it shows the order of callbacks rather than checking them.
 */
package com.priletec.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priletec.firebase.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does a game's part (mvn -q test -Dtest=Example) and prints what reached the
 * listeners, the engine and the debug panel.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static void heard(String what) {
        System.out.println("listener: " + what);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout bannerContainer = new FrameLayout(activity);
        activity.setContentView(bannerContainer);

        // Registered before init so a connectivity change during the run reaches the ads code, and
        // unregistered at the end.
        ConnectionReceiver.instance().registerConnectionReceiver(activity);
        RemoteConfig.instance().initRemoteConfig();
        AdController ads = AdController.instance();
        ads.setAdsLoadedListener(new AdController.AdsLoadedSucceed() {
            public void onInterstitialLoaded() { heard("interstitial loaded"); }
            public void onRewardVideoLoaded() { heard("reward video loaded"); }
            public void onBannerLoaded() { heard("banner loaded"); }
        });
        ads.init(activity, true, AdController.ConfigType.local, new AdController.AdsStateListener() {
            public void onInterstitialRequest() { heard("interstitial request"); }
            public void onInterstitialLoadFailed() { heard("interstitial failed"); }
            public void onRewardVideoRequest() { heard("reward video request"); }
            public void onRewardVideoLoadFailed() { heard("reward video failed"); }
            public void onBannerFailed() { heard("banner failed"); }
        });
        AdController.VideoAdListener video = new AdController.VideoAdListener() {
            public void onOpen() { heard("video open"); }
            public void onClose() { heard("video close"); }
            public void omComplete() { heard("video complete"); }
        };
        Looper main = Looper.getMainLooper();
        // Runs the work that init posts to the main looper. Without it the adapter would not have
        // loaded before the banner is shown.
        shadowOf(main).idle();

        ads.showBanner(activity, bannerContainer);
        ads.requestInterstitial(activity);
        // The interstitial load completes only when the looper runs, so it has to idle before
        // hasInterstitial is checked.
        shadowOf(main).idle();
        // Both shows are guarded. Showing with nothing loaded reports a play error to the engine
        // instead of opening the ad.
        if (ads.hasInterstitial(activity)) ads.showInterstitial(activity, video);
        if (ads.hasRewardVideo(activity)) ads.showRewardVideo(activity, video);
        ads.showLogView();
        Thread.sleep(500); // the advertising id is read on a worker thread
        shadowOf(main).idle();
        ConnectionReceiver.instance().unConnectionReceiver(activity);

        // Every message sent to the Unity object has been logged under this tag, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("engine: " + item.msg);
        }
        for (int id : new int[]{R.id.tv_version_no, R.id.tv_mediation_type, R.id.tv_banner_result,
                R.id.tv_interstitial_result, R.id.tv_reward_result}) {
            System.out.println("panel: " + ((TextView) activity.findViewById(id)).getText());
        }
    }
}
