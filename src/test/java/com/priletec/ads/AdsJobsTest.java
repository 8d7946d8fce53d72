/*
 * Robolectric tests that drive AdController and AdsManager the way a game would. Each test checks
 * four outputs: what reached its listener objects (recorded in order in heard), the engine
 * messages logged under "Unity", the Adjust and ThinkingData logs, and the debug panel views. Most
 * tests begin with newGame, which clears the ad singletons. Log lists are not cleared, so a test
 * that runs init twice has to count messages rather than just look for them. Work the code posts
 * to the main looper only runs when idle or await is called.
 */
package com.priletec.ads;

import static com.priletec.ads.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.priletec.firebase.RemoteConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    /**
     * JUnit builds a new test object for every test method, so this list starts empty in each
     * test. Tests compare its order as well as its contents.
     */
    private final List<String> heard = new ArrayList<>();

    private final AdController.AdsStateListener stateListener = new AdController.AdsStateListener() {
        public void onInterstitialRequest() { heard.add("interstitialRequest"); }
        public void onInterstitialLoadFailed() { heard.add("interstitialFailed"); }
        public void onRewardVideoRequest() { heard.add("rewardRequest"); }
        public void onRewardVideoLoadFailed() { heard.add("rewardFailed"); }
        public void onBannerFailed() { heard.add("bannerFailed"); }
    };

    private final AdController.VideoAdListener videoListener = new AdController.VideoAdListener() {
        public void onOpen() { heard.add("open"); }
        public void onClose() { heard.add("close"); }
        public void omComplete() { heard.add("complete"); }
    };

    private final AdController.AdsNetworkChangeListener networkListener = new AdController.AdsNetworkChangeListener() {
        public void onNetConnect() { heard.add("netConnect"); }
        public void onNetDisConnect() { heard.add("netDisConnect"); }
    };

    /** A game's local init with every listener set; returns once the adapter has loaded. */
    private Activity initLocal(boolean debug) throws Exception {
        Activity activity = newGame();
        AdController controller = AdController.instance();
        // The loaded and network listeners are set before init. The reward video loads during
        // init, and rewardLoaded is checked right after initLocal returns.
        controller.setAdsLoadedListener(new AdController.AdsLoadedSucceed() {
            public void onInterstitialLoaded() { heard.add("interstitialLoaded"); }
            public void onRewardVideoLoaded() { heard.add("rewardLoaded"); }
            public void onBannerLoaded() { heard.add("bannerLoaded"); }
        });
        controller.setAdsNetworkChangeListener(networkListener);
        controller.init(activity, debug, AdController.ConfigType.local, stateListener);
        idle();
        return activity;
    }

    /**
     * engineGot only reports whether a message is present. This count lets a test tell a second
     * INIT_SUCCEED apart from the first one.
     */
    private static int count(List<String> messages, String message) {
        return Collections.frequency(messages, message);
    }

    @Test
    public void appStartInitsTheAnalyticsSdks() {
        // These checks run before any test code, so the inits must come from the application's own
        // start. The first Adjust log entry is that onCreate, which is why later tests skip index
        // 0.
        assertTrue(RuntimeEnvironment.getApplication() instanceof KKApplication);
        assertTrue(logs("ThinkingData").contains("init YOUR_THINKING_DATA_APP_ID"));
        assertEquals("onCreate appToken=YOUR_ADJUST_APP_TOKEN environment=production appSecret=[0, 0, 0, 0, 0]"
                + " attributionListener=null", logs("Adjust").get(0));
        assertTrue(logs("Facebook").contains("sdkInitialize YOUR_FACEBOOK_APP_ID"));
        assertSame(RuntimeEnvironment.getApplication(), FirebaseApp.getInstance().getApplicationContext());
    }

    @Test
    public void localInitReachesTheEngineAnalyticsAndPanel() throws Exception {
        Activity activity = initLocal(true);
        // The id arrives through a worker thread and then a UI post, so the test waits for it. The
        // pattern needs at least one character in the parentheses, so an empty id would time out.
        await(() -> logs("Unity").stream().anyMatch(m -> m.matches("AdsCallbackCenter.GoogleIdCallback\\(.+\\)")));
        assertTrue(engineGot("INIT_ADS") && engineGot("LOAD_CONFIG") && engineGot("INIT_SUCCEED"));
        JSONObject loadConfig = event("LOAD_CONFIG");
        assertTrue(loadConfig.getBoolean("isLocalConfig"));
        assertEquals("StubAdapter", loadConfig.getString("mediationType"));
        assertTrue(loadConfig.has("state") && loadConfig.has("duration"));
        assertTrue(logs("ThinkingData").contains("user_set {\"MediationType\":\"StubAdapter\"}"));
        TextView mediationType = activity.findViewById(R.id.tv_mediation_type);
        // The panel shows a fixed label followed by the mediation name that LOAD_CONFIG reported.
        assertEquals("聚合/广告方式：StubAdapter", mediationType.getText().toString());
    }

    @Test
    public void serviceInitTakesTheServedMediationType() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // The manifest name is set to an adapter that doesn't exist, so reaching INIT_SUCCEED
        // proves the served name was used. The next test shows that an unknown name never
        // succeeds. The server is hit exactly once.
        setMetaData("AdsUrl", serve(200, "{\"MediationType\":\"StubAdapter\"}", hits));
        setMetaData("MediationType", "NoSuchAdapter");
        AdController.instance().init(newGame(), false, AdController.ConfigType.service, null);
        await(() -> engineGot("INIT_SUCCEED"));
        assertEquals(1, hits.get());
        assertTrue(event("LOAD_CONFIG").getBoolean("state"));
    }

    @Test
    public void serviceInitFallsBackToTheManifestOnAnErrorReplyOrNoMediationType() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        setMetaData("AdsUrl", serve(500, "", hits));
        AdController.instance().init(newGame(), false, AdController.ConfigType.service, null);
        await(() -> engineGot("INIT_SUCCEED"));
        assertEquals(1, hits.get());
        // A 500 reply makes init use the manifest's MediationType, which LOAD_CONFIG marks with
        // isLocalConfig.
        assertTrue(event("LOAD_CONFIG").getBoolean("isLocalConfig"));

        // A 200 reply without a MediationType also falls back. Logs and hits carry over from the
        // first half of the test, so the expected totals here are 2.
        setMetaData("AdsUrl", serve(200, "{}", hits));
        AdController.instance().init(newGame(), false, AdController.ConfigType.service, null);
        await(() -> count(logs("Unity"), "AdsCallbackCenter.AdsStateCallback(INIT_SUCCEED)") == 2);
        assertEquals(2, hits.get());
    }

    @Test
    public void anUnknownMediationNameLeavesTheAdsIdle() throws Exception {
        setMetaData("MediationType", "NoSuchAdapter");
        Activity activity = newGame();
        AdController.instance().init(activity, false, AdController.ConfigType.local, null);
        // showBanner before any adapter exists produces no banner message, and init never reports
        // success.
        AdController.instance().showBanner(activity, true);
        idle();
        assertFalse(engineGot("INIT_SUCCEED") || engineGot("BANNER_LOADED"));
    }

    @Test
    public void remoteConfigInitTakesTheFetchedMediationTypeAndFallsThroughWhenBlank() throws Exception {
        AtomicInteger adsHits = new AtomicInteger();
        setMetaData("AdsUrl", serve(200, "{\"MediationType\":\"StubAdapter\"}", adsHits));
        setMetaData("MediationType", "NoSuchAdapter");
        RemoteConfig.instance().initRemoteConfig();
        RemoteConfig.instance().setDefaultValues("{}");
        // Points Firebase Remote Config at a local server that supplies the name. The manifest
        // name is unknown, so success proves the remote value was used.
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, serve(200, "{\"MediationType\":\"StubAdapter\"}", new AtomicInteger()));
        AdController.instance().init(newGame(), false, AdController.ConfigType.remote_config, null);
        await(() -> engineGot("INIT_SUCCEED"));
        // Zero hits on AdsUrl shows the ad service is not consulted when Remote Config supplies a
        // name.
        assertEquals(0, adsHits.get());

        // A blank name from Remote Config makes init fall through to the AdsUrl service. That
        // service answers StubAdapter, so init succeeds a second time with exactly one service
        // hit.
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, serve(200, "{\"MediationType\":\"\"}", new AtomicInteger()));
        AdController.instance().init(newGame(), false, AdController.ConfigType.remote_config, null);
        await(() -> count(logs("Unity"), "AdsCallbackCenter.AdsStateCallback(INIT_SUCCEED)") == 2);
        assertEquals(1, adsHits.get());
        // Cleared so that Remote Config in later tests does not reach this test's server.
        System.clearProperty(FirebaseRemoteConfig.URL_PROPERTY);
    }

    @Test
    public void offlineCallsReportNetworkFailure() throws Exception {
        Activity activity = newGame();
        // Setting no active network makes NetUtils report offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdController.instance().setAdsNetworkChangeListener(networkListener);
        AdController.instance().init(activity, false, AdController.ConfigType.remote_config, null);
        AdController.instance().showBanner(activity, true);
        idle();
        // init and showBanner each report the disconnect once, and nothing else reaches the
        // listeners. Without INIT_ADS, init stopped before telling the engine anything.
        assertEquals(List.of("netDisConnect", "netDisConnect"), heard);
        assertFalse(engineGot("INIT_ADS"));
    }

    @Test
    public void bannerShowsInTheContainerAndSendsItsImpressionToken() throws Exception {
        Activity activity = initLocal(false);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdController.instance().showBanner(activity, container);
        assertEquals(1, container.getChildCount());
        assertTrue(heard.contains("bannerLoaded"));
        assertTrue(engineGot("BANNER_LOADED") && engineGot("BANNER_IM"));
        // Every Adjust entry after the app-start onCreate is exactly one banner impression.
        assertEquals(List.of("trackEvent YOUR_BA_IM_TOKEN"), logs("Adjust").subList(1, logs("Adjust").size()));

        AdController.instance().hideBanner();
        assertEquals(0, container.getChildCount());
        // Showing again after hideBanner tracks a second impression. A later load failure reaches
        // the listener and the engine but tracks nothing more, so the count stays at 2.
        AdController.instance().showBanner(activity, true);
        assertEquals(2, count(logs("Adjust"), "trackEvent YOUR_BA_IM_TOKEN"));

        AdsManager.instance().onBannerLoadedFailed("no fill");
        assertTrue(heard.contains("bannerFailed") && engineGot("BANNER_FAILED"));
        assertEquals(2, count(logs("Adjust"), "trackEvent YOUR_BA_IM_TOKEN"));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        Activity activity = initLocal(false);
        AdController.instance().requestInterstitial(activity);
        // The load finishes only through posted main-looper work, so the ad is not available until
        // idle runs.
        assertFalse(AdController.instance().hasInterstitial(activity));
        idle();
        assertTrue(AdController.instance().hasInterstitial(activity));
        AdController.instance().showInterstitial(activity, videoListener);
        assertTrue(heard.containsAll(List.of("interstitialRequest", "interstitialLoaded")));
        assertEquals(List.of("open", "close"), heard.subList(heard.size() - 2, heard.size()));
        assertTrue(logs("Adjust").contains("trackEvent YOUR_IN_IM_TOKEN"));
        // Showing uses up the loaded ad. Showing again without a new request reports
        // INTERSTITIAL_PLAY_ERROR to the engine.
        assertFalse(AdController.instance().hasInterstitial(activity));

        AdController.instance().showInterstitial(activity, videoListener);
        assertTrue(engineGot("INTERSTITIAL_PLAY_ERROR"));
    }

    @Test
    public void interstitialFailureMarksTheNextRequestAsRetryUntilALoad() throws Exception {
        Activity activity = initLocal(false);
        AdsManager.instance().onInterstitialLoadedFailed("no fill");
        assertTrue(heard.contains("interstitialFailed"));
        // The failure event counts failures (1 here) and carries the adapter's reason.
        assertEquals("{\"times\":1,\"errorCode\":\"no fill\"}", event("INTERSTITIAL_FAILED").toString());
        AdController.instance().requestInterstitial(activity);
        // The first request after a failure is marked isRecycle. After the load it triggers
        // succeeds, the next request is not marked. times reads 2 for the two requests made in
        // this test.
        assertTrue(event("INTERSTITIAL_REQUEST").getBoolean("isRecycle"));
        idle();
        AdController.instance().requestInterstitial(activity);
        assertFalse(event("INTERSTITIAL_REQUEST").getBoolean("isRecycle"));
        assertEquals(2, event("INTERSTITIAL_REQUEST").getInt("times"));
    }

    @Test
    public void rewardVideoCompletesAndReportsInterruptionAndPlayFailure() throws Exception {
        Activity activity = initLocal(false);
        // init has already requested and loaded a reward video, so it can be shown without an
        // explicit request.
        assertTrue(heard.containsAll(List.of("rewardRequest", "rewardLoaded")));
        assertTrue(AdController.instance().hasRewardVideo(activity));
        AdController.instance().showRewardVideo(activity, videoListener);
        // The slice stops one entry short of the end. open and complete must be the two entries
        // just before the last one, and the last entry is not checked.
        assertEquals(List.of("open", "complete"), heard.subList(heard.size() - 3, heard.size() - 1));
        assertTrue(logs("Adjust").contains("trackEvent YOUR_RE_IM_TOKEN"));

        AdController.instance().showRewardVideo(activity, videoListener);
        assertTrue(engineGot("REWARD_PLAY_ERROR"));
        // After a play error, an interrupt still delivers close to the video listener, as the last
        // entry.
        AdsManager.instance().onRewardVideoInterrupt();
        assertEquals("close", heard.get(heard.size() - 1));
    }

    @Test
    public void splashAndConsentReachTheAdapterEngineAndAnalytics() throws Exception {
        Activity activity = initLocal(false);
        AdsManager.instance().loadSplash(activity, 3000);
        assertTrue(engineGot("SPLASH_REQUEST") && engineGot("SPLASH_LOADED") && engineGot("SPLASH_IMPRESSION"));
        assertTrue(logs("Adjust").contains("trackEvent YOUR_SP_IM_TOKEN"));

        AdsManager.instance().agreeGDPR(false);
        AdsManager.instance().agreeCOPPA(true);
        // Refusing GDPR and accepting COPPA each track a ThinkingData event with no properties.
        // The event names are used as they stand.
        assertTrue(logs("ThinkingData").containsAll(List.of("track REFAUSE_GDPR null", "track ACCEPTS_COPPA null")));
        FrameLayout container = new FrameLayout(activity);
        AdController.instance().showBanner(activity, container);
        // The banner view's text shows the consent flags that reached the adapter after they were
        // set.
        assertEquals("AD gdpr=false coppa=true", ((TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void debugPanelCountsEachAdKind() throws Exception {
        // Debug mode is needed for the panel. The panel tallies requests, loads, shows and
        // failures for each ad kind, and this test makes one of each action.
        Activity activity = initLocal(true);
        AdController.instance().showBanner(activity, new FrameLayout(activity));
        AdController.instance().requestInterstitial(activity);
        idle();
        AdController.instance().showInterstitial(activity, videoListener);
        AdsManager.instance().onInterstitialLoadedFailed("no fill");
        AdController.instance().showRewardVideo(activity, videoListener);
        AdController.instance().showLogView();
        idle();
        // The panel is found as the parent of the banner result view.
        View debugView = (View) activity.findViewById(R.id.tv_banner_result).getParent();
        assertEquals(View.VISIBLE, debugView.getVisibility());
        assertEquals("Banner 请求:1次，成功:1次，展示:1次，失败:0次，失败原因:无",
                ((TextView) debugView.findViewById(R.id.tv_banner_result)).getText().toString());
        assertEquals("插屏 请求:1次，成功:1次，加载时长:0展示:1次，失败:1次，失败原因:no fill",
                ((TextView) debugView.findViewById(R.id.tv_interstitial_result)).getText().toString());
        // The reward tally counts two requests and two loads although the test makes no explicit
        // reward request. The load duration varies between runs, so it is matched by pattern.
        assertTrue(((TextView) debugView.findViewById(R.id.tv_reward_result)).getText().toString()
                .matches("激励 请求:2次，成功:2次，加载时长:\\d+\\.\\d\\dS：展示:1次，失败:0次，失败原因:无"));
        AdController.instance().hideLogView();
        idle();
        // hideLogView makes the panel INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, debugView.getVisibility());
    }

    @Test
    public void connectivityBroadcastsReachTheGameAndClearTheRetryFlag() throws Exception {
        Activity activity = initLocal(false);
        ConnectionReceiver.instance().registerConnectionReceiver(activity);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network is kept so it can be restored after the offline broadcast.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Sets the retry flag, which the restored connection should clear without any load in
        // between.
        AdsManager.instance().onInterstitialLoadedFailed("no fill");

        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(List.of("netDisConnect", "netConnect"), heard.subList(heard.size() - 2, heard.size()));
        AdController.instance().requestInterstitial(activity);
        assertFalse(event("INTERSTITIAL_REQUEST").getBoolean("isRecycle"));
        // Unregistered so the receiver does not outlive this test's activity.
        ConnectionReceiver.instance().unConnectionReceiver(activity);
    }
}
