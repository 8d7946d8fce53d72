/*
 * Picks one ad mediation adapter at runtime and relays each adapter callback to the game engine,
 * to analytics events and to an optional state listener. Initialisation first asks RemoteConfig
 * for a MediationType. If that is empty, it fetches JSON from the manifest's AdsUrl on a worker
 * thread, and if the request or parsing fails it reads MediationType from the manifest. The chosen
 * name becomes a BaseAdapter instance through reflection, and the request, load and show methods
 * forward to it only after a network check. Per-format counters and timestamps are shared by the
 * request, load and show callbacks, and in debug mode they are printed into an overlay view
 * attached to the activity.
 */
package com.priletec.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priletec.analytics.Analytics;
import com.priletec.firebase.RemoteConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Held as a process-wide singleton through instance(), so the adapter, counters and listener
 * outlive any single activity. The same object is registered as the adapter's listener and as the
 * network-change receiver.
 */
public class AdsManager implements BaseAdapter.AdsListener, ConnectionReceiver.OnNetConnect {
    private String TAG = "AdsManager";

    /**
     * Event tokens read from the manifest keys in_im, re_im, ba_im and sp_im by loadAdjustToken. A
     * null or empty token makes the matching callback log a reminder instead of calling
     * logAdjustEvent.
     */
    private String interstitialImpressionAdjustToken;
    private String rewardVideoImpressionAdjustToken;
    private String bannerImpressionAdjustToken;
    private String splashImpressionAdjustToken;

    /**
     * Request, load-success, show and failure counters for each format only ever increase while
     * the singleton lives. They are what the debug overlay lines print, and nothing in this class
     * resets them.
     */
    private int requestInterstitialCount;
    private int requestRewardCount;
    private int requestBannerCount;

    private int showBannerCount;
    private int showInterstitialCount;
    private int showRewardCount;

    private int failBannerCount;
    private int failInterstitialCount;
    private int failRewardCount;

    private int bannerLoadSuccessCount;
    private int interstitialLoadSuccessCount;
    private int rewardLoadSuccessCount;

    /**
     * Play failures are counted apart from load failures and are sent as "times" in the play-error
     * events.
     */
    private int failInterstitialPlayCount;
    private int failRewardPlayCount;

    /**
     * Inflated once by initAdsId and reused afterwards. The set*AdContent methods use it without a
     * null check, so they rely on initAdsId having run first.
     */
    private LinearLayout debugInfoView;
    /**
     * Stays null until initMediation succeeds. Each forwarding method checks it, so calls made
     * before a mediation is chosen, or after the class lookup fails, do nothing.
     */
    private BaseAdapter baseAdapter;
    private static AdsManager instance;
    /**
     * Set in initAdsId; until then log() drops every message.
     */
    private boolean mDebug;

    /**
     * Used as the simple class name appended to PACKAGE_NAME. It can become null when the manifest
     * key is absent, because readValueFromManifestToString then returns null.
     */
    private String selectedMediationName = "";

    /**
     * Receives plain state strings such as NETWORK_CONNECT_FAIL, INIT_SUCCEED, BANNER_SHOW and the
     * INTERSTITIAL_ and REWARD_ lifecycle names. Only one listener is held at a time.
     */
    protected interface AdsStateChangeListener {
        void onAdsStateChange(String state);
    }

    private AdsStateChangeListener mAdsStateChangeListener;

    /**
     * Replaces any earlier listener. Passing null stops state delivery, because every sender
     * checks for null.
     */
    public void setAdsStateChangeListener(AdsStateChangeListener listener) {
        mAdsStateChangeListener = listener;
    }

    @Override
    public void onNetConnect() {
        // Only informs the listener. It does not rerun initialisation or reload ads, so any retry
        // is left to whoever handles NETWORK_CONNECT_SUCCESS.
        Log.e(TAG, "网络已连接......");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("NETWORK_CONNECT_SUCCESS");
        }
    }

    @Override
    public void onNetDisConnect() {
        Log.e(TAG, "网络已断开......");
        // A load that was in flight when the link dropped will not report back as a retry. The
        // recycle flags therefore return to false, and the adapter's in-progress flags are cleared
        // so they no longer mark a request as pending.
        isInterstitialRecycleRequest = false;
        isRewardRecycleRequest = false;
        if (baseAdapter != null) {
            baseAdapter.isRequestingInterstitial = false;
            baseAdapter.isRequestingRewardVideo = false;
            baseAdapter.isCompleteRewardVideo = false;
        }
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("NETWORK_CONNECT_FAIL");
        }
    }

    /**
     * Creates the shared instance lazily on the first call and returns the same object afterwards.
     */
    public static AdsManager instance() {
        if (instance == null) instance = new AdsManager();
        return instance;
    }

    /**
     * This entry point always takes the RemoteConfig-first path with its fallbacks.
     */
    protected void initAdsFromLaya(Activity activity, boolean debug) {
        initAdsWithRemoteConfig(activity, debug);
    }

    protected void setLayaActivity(Activity activity) {
    }

    private void log(Object str) {
        // Messages are printed only once initAdsId has stored a true debug flag; toString runs
        // only inside this branch.
        if (mDebug) {
            Log.e("Ads", str.toString());
        }
    }

    /**
     * Joined with selectedMediationName in initMediation to form a fully qualified class name.
     */
    private static final String PACKAGE_NAME = "com.priletec.";

    /**
     * 获取 imei
     *
     * @param slotId  卡槽 id （0、1）
     */
    public static String getIMEI(Context context, int slotId) {
        // getImei(int) is looked up by reflection. Any exception from the lookup, the cast or the
        // invoked call is swallowed, and the empty string is returned in its place.
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method method = telephonyManager.getClass().getMethod("getImei", int.class);
            imei = (String) method.invoke(telephonyManager, slotId);
        } catch (Exception e) {
        }
        return imei;
    }

    public void initAdsFromLocal(Activity activity, boolean debug) {
        if (NetUtils.isNetworkConnected(activity)) {
            // Marked before the adapter exists, so the LOAD_CONFIG event later built in initAds
            // reports isLocalConfig as true.
            mIsLocalConfig = true;
            initAdsId(activity, debug);
            // A missing MediationType key yields null. The class lookup in initMediation then
            // fails and baseAdapter stays unset.
            selectedMediationName = readValueFromManifestToString(activity, "MediationType");
            Log.e(TAG, "AndroidManifest取值：" + selectedMediationName);
            initMediation(activity, debug);
            // With debug on, initMediation has already called setMediationType. This second call
            // detaches and re-adds the overlay on the main thread, so the view ends up attached
            // once.
            if (debug) {
                setMediationType(selectedMediationName, activity);
            }
        } else {
            // Without a network it only notifies the listener. Nothing is queued, so
            // initialisation has to be called again later.
            addNetworkCallBack();
        }
    }

    public void initAdsFromService(Activity activity, boolean debug) {
        if (NetUtils.isNetworkConnected(activity)) {
            initAdsId(activity,debug);
            // The URL comes from the AdsUrl meta-data key. getConfig runs on a new thread because
            // Android rejects network I/O on the main thread, so initMediation and the adapter's
            // initAds are then called from that worker thread.
            String url = readValueFromManifestToString(activity, "AdsUrl");
            new Thread(() -> getConfig(activity, url, debug)).start();
        } else {
            addNetworkCallBack();
        }
    }

    public void initAdsWithRemoteConfig(Activity activity, boolean debug) {
        if (NetUtils.isNetworkConnected(activity)) {
            // fetchAll completes asynchronously. The callback's argument is ignored, and only the
            // MediationType string decides which path runs.
            RemoteConfig.instance().fetchAll(t -> {
                String remoteConfig = RemoteConfig.instance().getString("MediationType");
                // An empty value, from a failed fetch or an unset key, falls through to the server
                // config and possibly on to the manifest. Each fallback step calls initAdsId
                // again, which resets startReadAdConfigTime but keeps the overlay already
                // inflated.
                if (!TextUtils.isEmpty(remoteConfig)) {
                    initAdsId(activity, debug);
                    selectedMediationName = remoteConfig;
                    Log.e(TAG, "RemoteConfig取值：" + selectedMediationName);
                    initMediation(activity, debug);
                } else {
                    initAdsFromService(activity, debug);
                }
            });
        } else {
            addNetworkCallBack();
        }
    }

    /**
     * Both flags only ever become true, and both are reported in LOAD_CONFIG.
     * mIsServerLoadedSuccess is set on an HTTP 200 before the body is parsed, so it stays true
     * even when the JSON is then rejected and the manifest value is used.
     */
    private boolean mIsLocalConfig = false;
    private boolean mIsServerLoadedSuccess = false;
    /**
     * Wall-clock milliseconds stored as a double. initAds subtracts it to report how long config
     * reading took.
     */
    private double startReadAdConfigTime;

    private void initAdsId(Activity activity, boolean debug) {
        // Registers for connectivity changes on every init path, so onNetConnect and
        // onNetDisConnect reach this instance.
        ConnectionReceiver.instance().setOnNetConnect(this);
        mDebug = debug;
        // The guard keeps a single overlay across the repeated initAdsId calls of the fallback
        // chain. The overlay starts invisible, and only showLogView reveals it.
        if (debugInfoView == null) {
            debugInfoView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.debug_info_view, null);
            debugInfoView.setVisibility(View.INVISIBLE);
        }
        startReadAdConfigTime = System.currentTimeMillis();
        loadAdjustToken(activity);
        // The id arrives asynchronously and is forwarded to the engine only when it is not empty.
        Analytics.instance().getGAID(activity, googleAdvertisingId -> {
            if (!TextUtils.isEmpty(googleAdvertisingId)) {
                log("广告id：" + googleAdvertisingId);
                AdsCallbackCenter.sendGoogleId(googleAdvertisingId);
            }
        });
    }

    private void initMediation(Activity activity, boolean debug) {
        // Debug builds attach the overlay before the adapter is created, so the mediation name
        // still shows when the class lookup fails.
        if (debug) setMediationType(selectedMediationName, activity);
        Class<?> adapterClass = null;
        try {
            // The adapter class name is the package prefix plus the mediation name taken verbatim,
            // so "Foo" loads com.priletec.Foo. The value must match a BaseAdapter subclass with a
            // public no-argument constructor.
            adapterClass = Class.forName(PACKAGE_NAME + selectedMediationName);
            log("=====" + adapterClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("Ads", "ClassNotFoundException: " + e.getLocalizedMessage());
            return;
        }
        try {
            // newInstance needs an accessible no-argument constructor. A loaded class that is not
            // a BaseAdapter raises ClassCastException, which propagates to the caller.
            baseAdapter = (BaseAdapter) adapterClass.newInstance();
            // The listener is set before initAds so that callbacks fired during adapter
            // initialisation already reach this class.
            baseAdapter.setAdsListener(this);
            baseAdapter.initAds(activity, debug);
            // The field is assigned after initAds returns, so code running inside initAds sees the
            // field's earlier value.
            baseAdapter.debug = debug;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("Ads", "IllegalAccessException: " + e.getLocalizedMessage());
        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.e("Ads", "InstantiationException: " + e.getLocalizedMessage());
        }
    }

    private void getConfig(Activity activity, String urlPath, boolean debug) {
        HttpURLConnection conn = null;
        try {
            // 声明一个URL
            URL url = new URL(urlPath);
            // 使用HttpURLConnection打开连接
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
            // 建立与服务器的连接，并未开始读取网页内容
            conn.connect();
            // Only 200 counts as success. Every other status, including other 2xx codes, takes the
            // manifest fallback.
            int nResponseCode = conn.getResponseCode();
            if (nResponseCode == HttpURLConnection.HTTP_OK) {
                mIsServerLoadedSuccess = true;
                // 定义 BufferedReader输入流来读取URL的响应
                InputStream in = conn.getInputStream();
                // The reader uses the platform default charset and joins lines without separators,
                // which leaves a JSON body intact.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                // The stream is closed only on the success path, while disconnect in the finally
                // block releases the connection on every path.
                in.close();
                Log.e("Ads", "getConfig: " + result.toString());
                JSONObject jsonObject = new JSONObject(result.toString());
                // getString throws JSONException when the key is absent. The catch below then
                // falls back to the local config.
                selectedMediationName = jsonObject.getString("MediationType");
                Log.e(TAG, "Http取值：" + selectedMediationName);
                initMediation(activity, debug);
            } else {
                // Any status other than 200, an IOException or a JSONException falls back to the
                // manifest value.
                initAdsFromLocal(activity, debug);
            }
        } catch (IOException e) {
            e.printStackTrace();
            initAdsFromLocal(activity, debug);
        } catch (JSONException e) {
            e.printStackTrace();
            initAdsFromLocal(activity, debug);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void setMediationType(String mediationName, Activity activity) {
        // This assumes initAdsId has already inflated debugInfoView. Every init path calls
        // initAdsId before initMediation.
        TextView version = debugInfoView.findViewById(R.id.tv_version_no);
        version.setText("V 0.4.0b");
        TextView mediationType = debugInfoView.findViewById(R.id.tv_mediation_type);
        mediationType.setText("聚合/广告方式：" + mediationName);
        // Margins are raw pixels, not dp, so the overlay's inset changes with screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(70, 50, 70, 0);
        // View changes are posted to the main looper because this method can be reached from
        // getConfig's worker thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Removing the current parent first lets repeated calls re-attach the view without the
            // IllegalStateException that addContentView throws for a view that already has a
            // parent.
            if (debugInfoView.getParent() != null) {
                ((ViewGroup) debugInfoView.getParent()).removeView(debugInfoView);
            }
            activity.addContentView(debugInfoView, layoutParams);
        });
    }

    private void setBannerAdContent(String errorCode) {
        // A null or empty errorCode prints the placeholder. The counters are read from the fields
        // when the posted task runs, not when it is posted.
        TextView bannerResult = debugInfoView.findViewById(R.id.tv_banner_result);
        String errorCodeTemp = TextUtils.isEmpty(errorCode) ? "无" : errorCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            bannerResult.setText("Banner 请求:" + requestBannerCount + "次，" + "成功:" + bannerLoadSuccessCount + "次，" + "展示:" + showBannerCount + "次，" + "失败:" + failBannerCount + "次，" + "失败原因:" + errorCodeTemp);
        });
    }

    private void setInterstitialAdContent(String errorCode) {
        TextView interstitialResult = debugInfoView.findViewById(R.id.tv_interstitial_result);
        String errorCodeTemp = TextUtils.isEmpty(errorCode) ? "无" : errorCode;
        DecimalFormat df = new DecimalFormat("0.00");
        // requestInterstitialTime is in milliseconds, so 1234 ms becomes 1.234 and is formatted as
        // 1.23. When errorCode is set, the duration part shows 0 instead.
        float requestInterstitialDuration = (float) (requestInterstitialTime / 1000f);
        String requestDurationTemp = TextUtils.isEmpty(errorCode) ? "加载时长:" + df.format(requestInterstitialDuration) + "S：" : "加载时长:" + 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            interstitialResult.setText("插屏 请求:" + requestInterstitialCount + "次，" + "成功:" + interstitialLoadSuccessCount + "次，" + requestDurationTemp + "展示:" + showInterstitialCount + "次，" + "失败:" + failInterstitialCount + "次，" + "失败原因:" + errorCodeTemp);
        });
    }

    private void setRewardAdContent(String errorCode) {
        TextView rewardResult = debugInfoView.findViewById(R.id.tv_reward_result);
        String errorCodeTemp = TextUtils.isEmpty(errorCode) ? "无" : errorCode;
        DecimalFormat df = new DecimalFormat("0.00");
        // Same conversion as the interstitial line, using the time of the last successful reward
        // load; on an error the duration reads 0.
        float requestRewardDuration = (float) (requestRewardTime / 1000f);
        String requestDurationTemp = TextUtils.isEmpty(errorCode) ? "加载时长:" + df.format(requestRewardDuration) + "S：" : "加载时长:" + 0 + "：";
        new Handler(Looper.getMainLooper()).post(() -> {
            rewardResult.setText("激励 请求:" + requestRewardCount + "次，" + "成功:" + rewardLoadSuccessCount + "次，" + requestDurationTemp + "展示:" + showRewardCount + "次，" + "失败:" + failRewardCount + "次，" + "失败原因:" + errorCodeTemp);
        });
    }

    protected void hideLogView() {
        // Both visibility toggles post to the main thread. They do nothing before the overlay
        // exists or when it is already in the requested state.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (null == debugInfoView) return;
            if (debugInfoView.getVisibility() == View.INVISIBLE) return;
            debugInfoView.setVisibility(View.INVISIBLE);
        });
    }

    protected void showLogView() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (null == debugInfoView) return;
            if (debugInfoView.getVisibility() == View.VISIBLE) return;
            debugInfoView.setVisibility(View.VISIBLE);
        });
    }

    private void loadAdjustToken(Activity activity) {
        // Keys missing from the manifest leave the tokens null, which TextUtils.isEmpty treats as
        // unset in the show, close and complete callbacks.
        try {
            interstitialImpressionAdjustToken = readValueFromManifestToString(activity, "in_im");
            rewardVideoImpressionAdjustToken = readValueFromManifestToString(activity, "re_im");
            bannerImpressionAdjustToken = readValueFromManifestToString(activity, "ba_im");
            splashImpressionAdjustToken = readValueFromManifestToString(activity, "sp_im");
        } catch (Exception e) {
            log(e.getLocalizedMessage());
        }
    }

    protected void loadSplash(Activity activity, int timeOut) {
        // Splash, banner, interstitial and reward calls share one pattern. With a network they
        // forward to the adapter if one exists; otherwise they only emit NETWORK_CONNECT_FAIL.
        if (NetUtils.isNetworkConnected(activity)) {
            if (baseAdapter != null)
                baseAdapter.requestSplash(activity, timeOut);
        } else {
            addNetworkCallBack();
        }
    }

    protected void loadSplash(Activity activity, ViewGroup container, int timeOut) {
        if (NetUtils.isNetworkConnected(activity)) {
            if (baseAdapter != null)
                baseAdapter.requestSplash(activity, container, timeOut);
        } else {
            addNetworkCallBack();
        }
    }

    protected void showBanner(Activity activity, boolean bottom) {
        if (NetUtils.isNetworkConnected(activity)) {
            if (baseAdapter != null)
                baseAdapter.showBanner(activity, bottom);
        } else {
            addNetworkCallBack();
        }
    }

    protected void showBanner(Activity activity, ViewGroup container) {
        if (NetUtils.isNetworkConnected(activity)) {
            if (baseAdapter != null)
                baseAdapter.showBanner(activity, container);
        } else {
            addNetworkCallBack();
        }
    }

    protected void hideBanner() {
        // Unlike the loading calls, hiding is forwarded without a network check.
        if (baseAdapter != null) baseAdapter.hideBanner();
    }

    protected void requestInterstitial(Activity activity) {
        if (NetUtils.isNetworkConnected(activity)) {
            if (baseAdapter != null) baseAdapter.requestInterstitial(activity);
        } else {
            addNetworkCallBack();
        }
    }

    protected boolean hasInterstitial(Activity activity) {
        // Returns false when no adapter was created, which callers cannot tell apart from an ad
        // that has not loaded.
        if (baseAdapter != null) return baseAdapter.hasInterstitial(activity);
        return false;
    }

    protected void showInterstitial(Activity activity) {
        if (NetUtils.isNetworkConnected(activity)) {
            if (baseAdapter != null) baseAdapter.showInterstitial(activity);
        } else {
            addNetworkCallBack();
        }
    }

    protected void addNetworkCallBack() {
        // Registers nothing; it only reports NETWORK_CONNECT_FAIL to the listener if one is set.
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("NETWORK_CONNECT_FAIL");
        }
    }

    protected void requestRewardVideo(Activity activity) {
        if (NetUtils.isNetworkConnected(activity)) {
            if (baseAdapter != null) baseAdapter.requestRewardVideo(activity);
        } else {
            addNetworkCallBack();
        }
    }

    protected void showRewardVideo(Activity activity) {
        if (NetUtils.isNetworkConnected(activity)) {
            if (baseAdapter != null) baseAdapter.showRewardVideo(activity);
        } else {
            addNetworkCallBack();
        }
    }

    protected boolean hasRewardVideo(Activity activity) {
        if (baseAdapter != null) return baseAdapter.hasRewardVideo(activity);
        return false;
    }

    private String readValueFromManifestToString(Activity activity, String key) {
        String value = "";
        PackageManager packageManager = activity.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            // Bundle.getString returns null for a missing key. A null metaData bundle or a failed
            // lookup is caught instead and leaves the empty string.
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            value = bundle.getString(key);
        } catch (Exception e) {
            Log.e("===", "readValueFromManifest: " + e);
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void initAds(String platform) {
        // Called back by the adapter with its platform name. It starts the timer that
        // onInitSucceed reads, and it reports the time since the last initAdsId call.
        startInitAdsTime = System.currentTimeMillis();
        Analytics.instance().logThinkingDataEvent("INIT_ADS", null);
        AdsCallbackCenter.sendMessageToEngine("INIT_ADS");
        // Example: initAdsId at 1000 ms and this callback at 1850 ms give a duration of 850.0.
        double duration = System.currentTimeMillis() - startReadAdConfigTime;
        JSONObject jsonObject = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {
            // state carries mIsServerLoadedSuccess, which is true only when the AdsUrl request
            // returned 200.
            jsonObject.put("isLocalConfig", mIsLocalConfig);
            jsonObject.put("state", mIsServerLoadedSuccess);
            jsonObject.put("mediationType", platform);
            jsonObject.put("duration", duration);
            userObject.put("MediationType", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().logThinkingDataEvent("LOAD_CONFIG", jsonObject);
        Analytics.instance().setThinkingDataUserProperty(userObject);
        AdsCallbackCenter.sendMessageToEngine("LOAD_CONFIG");
    }

    @Override
    public void getDeviceID(String id) {
        // Forwards the adapter's id through the same sendGoogleId channel used for the getGAID
        // result, so the engine can receive an id from both sources.
        log("获取到的设备id" + id);
        AdsCallbackCenter.sendGoogleId(id);
    }

    private double startInitAdsTime;

    @Override
    public void onInitSucceed() {
        log("广告聚合/平台初始化成功");
        // Measured from initAds. If the adapter never called initAds, startInitAdsTime is still 0
        // and the duration equals the current epoch time.
        double duration = System.currentTimeMillis() - startInitAdsTime;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INIT_SUCCEED");
        }
        Analytics.instance().logThinkingDataEvent("INIT_SUCCEED", jsonObject);
        AdsCallbackCenter.sendMessageToEngine("INIT_SUCCEED");
    }

    @Override
    public void onSplashRequest() {
        log("请求开屏广告");
        Analytics.instance().logThinkingDataEvent("SPLASH_REQUEST", null);
        AdsCallbackCenter.sendMessageToEngine("SPLASH_REQUEST");
    }

    @Override
    public void onSplashLoadedSuccess() {
        log("开屏广告加载成功");
        Analytics.instance().logThinkingDataEvent("SPLASH_LOADED", null);
        AdsCallbackCenter.sendMessageToEngine("SPLASH_LOADED");
    }

    @Override
    public void onSplashShowSuccess() {
        log("开屏广告展示成功");
        // The splash event token is sent on impression, and only when sp_im was configured.
        if (TextUtils.isEmpty(splashImpressionAdjustToken))
            log("请在清单文件中配置Splash广告的展示Adjsut token,key=sp_im");
        else Analytics.instance().logAdjustEvent(splashImpressionAdjustToken);
        Analytics.instance().logThinkingDataEvent("SPLASH_IMPRESSION", null);
        AdsCallbackCenter.sendMessageToEngine("SPLASH_IMPRESSION");
    }

    @Override
    public void onSplashLoadedFailed(String errorCode) {
        log("开屏加载失败" + errorCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().logThinkingDataEvent("SPLASH_FAILED", jsonObject);
        AdsCallbackCenter.sendMessageToEngine("SPLASH_FAILED");
    }

    @Override
    public void onSplashClick() {
        log("点击开屏广告");
        Analytics.instance().logThinkingDataEvent("SPLASH_CLICK", null);
        AdsCallbackCenter.sendMessageToEngine("SPLASH_CLICK");
    }

    @Override
    public void onBannerRequest() {
        // Banner requests only update the counter and the overlay; no engine message or analytics
        // event is sent.
        requestBannerCount++;
        setBannerAdContent(null);
        log("请求banner广告");
    }

    @Override
    public void onBannerLoadedSuccess() {
        // The listener already gets BANNER_SHOW at load time; onBannerShowSuccess sends it
        // nothing.
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("BANNER_SHOW");
        }
        bannerLoadSuccessCount++;
        setBannerAdContent(null);
        log("请求加载成功");
        AdsCallbackCenter.sendMessageToEngine("BANNER_LOADED");
        Analytics.instance().logThinkingDataEvent("BANNER_LOADED", null);
    }

    @Override
    public void onBannerLoadedFailed(String errorCode) {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("BANNER_FAILED");
        }
        failBannerCount++;
        // The error text is shown only in the overlay; the BANNER_FAILED analytics event carries
        // no payload.
        setBannerAdContent(errorCode);
        log("banner加载失败");

        AdsCallbackCenter.sendMessageToEngine("BANNER_FAILED");
        Analytics.instance().logThinkingDataEvent("BANNER_FAILED", null);
    }

    @Override
    public void onBannerClick() {
        log("banner点击");
        AdsCallbackCenter.sendMessageToEngine("BANNER_CLICK");
        Analytics.instance().logThinkingDataEvent("BANNER_CLICK", null);
    }

    @Override
    public void onBannerShowSuccess() {
        showBannerCount++;
        setBannerAdContent(null);
        log("banner展示成功");
        // The banner impression token is sent to Adjust when the banner shows.
        if (TextUtils.isEmpty(bannerImpressionAdjustToken))
            log("请在清单文件中配置banner广告的展示Adjsut token,key=ba_im");
        else Analytics.instance().logAdjustEvent(bannerImpressionAdjustToken);
        AdsCallbackCenter.sendMessageToEngine("BANNER_IM");
        Analytics.instance().logThinkingDataEvent("BANNER_IM", null);
    }

    /**
     * Start of the latest interstitial request and its measured load time in milliseconds. A
     * second request before the first loads overwrites the start, so the duration is counted from
     * the latest request.
     */
    private double startRequestInterstitialTime;
    private double requestInterstitialTime;

    @Override
    public void onInterstitialRequest() {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_REQUEST");
        }
        requestInterstitialCount++;
        startRequestInterstitialTime = System.currentTimeMillis();
        setInterstitialAdContent(null);
        log("第" + requestInterstitialCount + "请求插屏广告");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("times", requestInterstitialCount);
            // isRecycle shows whether this request follows a load failure. The flag is set in
            // onInterstitialLoadedFailed and cleared on a successful load or a disconnect.
            jsonObject.put("isRecycle", isInterstitialRecycleRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_REQUEST");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_REQUEST", jsonObject);
    }

    @Override
    public void onInterstitialLoadedFailed(String errorCode) {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_FAILED");
        }
        // Example: fail, fail, load moves currentlyRecycleRequestInterstitialTimes from 0 to 1 to
        // 2 and back to 0. The counter is read for the log before the increment at the end, so the
        // first failure logs as a first attempt.
        isInterstitialRecycleRequest = true;
        failInterstitialCount++;
        if (currentlyRecycleRequestInterstitialTimes == 0)
            log("首次请求插屏广告失败" + errorCode);
        else
            log("第" + currentlyRecycleRequestInterstitialTimes + "循环请求插屏广告失败" + errorCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("times", failInterstitialCount);
            jsonObject.put("errorCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_FAILED");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_FAILED", jsonObject);
        setInterstitialAdContent(errorCode);
        currentlyRecycleRequestInterstitialTimes++;
    }

    @Override
    public void onInterstitialLoaded() {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_LOADED");
        }
        isInterstitialRecycleRequest = false;
        // Load time is measured from the latest onInterstitialRequest; the overlay line shows it
        // in seconds.
        requestInterstitialTime = System.currentTimeMillis() - startRequestInterstitialTime;
        interstitialLoadSuccessCount++;
        setInterstitialAdContent(null);
        currentlyRecycleRequestInterstitialTimes = 0;
        log("第" + requestInterstitialCount + "插屏广告加载成功");
        JSONObject jsonObject = new JSONObject();
        try {
            // times here is the request count, whereas the reward loaded event sends the
            // load-success count.
            jsonObject.put("times", requestInterstitialCount);
            jsonObject.put("duration", requestInterstitialTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_LOADED");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_LOADED", jsonObject);
    }

    @Override
    public void onInterstitialTrigger() {
        log("第" + requestInterstitialCount + "插屏广告触发");
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_SHOW");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_SHOW", null);
    }

    @Override
    public void onInterstitialOpen() {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_OPEN");
        }
        // Opens, not trigger callbacks, drive the shown count in the overlay.
        showInterstitialCount++;
        setInterstitialAdContent(null);
        log("第" + requestInterstitialCount + "插屏广告打开");
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_OPEN");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_OPEN", null);
    }

    @Override
    public void onInterstitialClick() {
        log("第" + requestInterstitialCount + "插屏广告点击");
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLICK");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_CLICK", null);
    }

    @Override
    public void onInterstitialClose() {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLOSE");
        }

        // The interstitial event token is sent when the ad closes, not when it opens.
        if (TextUtils.isEmpty(interstitialImpressionAdjustToken))
            log("请在清单文件中配置插屏广告的展示Adjsut token,key=in_im");
        else Analytics.instance().logAdjustEvent(interstitialImpressionAdjustToken);
        log("第" + requestInterstitialCount + "插屏广告关闭");
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLOSE");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_CLOSE", null);
    }

    @Override
    public void onInterstitialPlayFailed(String errorCode) {
        // The payload's times counts play failures, separately from load failures.
        failInterstitialPlayCount++;
        log("第" + requestInterstitialCount + "插屏广告播放错误" + errorCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("times", failInterstitialPlayCount);
            jsonObject.put("errorCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_PLAY_ERROR");
        Analytics.instance().logThinkingDataEvent("INTERSTITIAL_PLAY_ERROR", jsonObject);
    }

    /**
     * requestRewardVideoTimes and requestRewardCount are both incremented once per request here.
     * The first feeds the log text, and the second feeds the overlay and the event payload.
     */
    protected int requestRewardVideoTimes;
    private double requestRewardTime;
    private double startRequestRewardTime;

    @Override
    public void onRewardVideoRequest() {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_REQUEST");
        }
        requestRewardVideoTimes++;
        log("第" + requestRewardVideoTimes + "请求激励广告");
        requestRewardCount++;
        startRequestRewardTime = System.currentTimeMillis();
        setRewardAdContent(null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("times", requestRewardCount);
            jsonObject.put("isRecycle", isRewardRecycleRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("REWARD_REQUEST");
        Analytics.instance().logThinkingDataEvent("REWARD_REQUEST", jsonObject);
    }

    @Override
    public void onRewardVideoLoadedFailed(String errorCode) {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_FAILED");
        }
        // Marks the next reward request as a retry until a load succeeds or the network drops.
        isRewardRecycleRequest = true;
        failRewardCount++;
        setRewardAdContent(errorCode);
        // The retry counter is read before the increment at the end, so the first failure after a
        // success logs as a first attempt.
        if (currentlyRecycleRequestRewardVideoTimes == 0)
            log("首次请求激励广告失败" + errorCode);
        else
            log("第" + currentlyRecycleRequestRewardVideoTimes + "次循环请求激励广告失败" + errorCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("times", failRewardCount);
            jsonObject.put("errorCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("REWARD_FAILED");
        Analytics.instance().logThinkingDataEvent("REWARD_FAILED", jsonObject);
        currentlyRecycleRequestRewardVideoTimes++;
    }

    @Override
    public void onRewardVideoLoaded() {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_LOADED");
        }
        isRewardRecycleRequest = false;
        rewardLoadSuccessCount++;
        currentlyRecycleRequestRewardVideoTimes = 0;
        log("第" + requestRewardVideoTimes + "激励广告加载成功");
        // Computed after the overlay counters change but before the overlay refresh, so the
        // refreshed line shows this load's time.
        requestRewardTime = System.currentTimeMillis() - startRequestRewardTime;
        setRewardAdContent(null);
        JSONObject jsonObject = new JSONObject();
        try {
            // times is the load-success count here, unlike the interstitial loaded event.
            jsonObject.put("times", rewardLoadSuccessCount);
            jsonObject.put("duration", requestRewardTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("REWARD_LOADED");
        Analytics.instance().logThinkingDataEvent("REWARD_LOADED", jsonObject);
    }

    @Override
    public void onRewardVideoTrigger() {
        log("第" + requestRewardVideoTimes + "激励广告触发");
        AdsCallbackCenter.sendMessageToEngine("REWARD_SHOW");
        Analytics.instance().logThinkingDataEvent("REWARD_SHOW", null);
    }

    @Override
    public void onRewardVideoOpen() {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_OPEN");
        }
        showRewardCount++;
        setRewardAdContent(null);
        log("第" + requestRewardVideoTimes + "激励广告打开");
        AdsCallbackCenter.sendMessageToEngine("REWARD_OPEN");
        Analytics.instance().logThinkingDataEvent("REWARD_OPEN", null);
    }

    @Override
    public void onRewardVideoPlayBackError(String errorCode) {
        // Playback errors are only logged; no counter, listener state, engine message or analytics
        // event follows.
        log("第" + requestRewardVideoTimes + "激励广告回放错误" + errorCode);
    }

    @Override
    public void onRewardVideoClick() {
        log("第" + requestRewardVideoTimes + "激励广告点击");
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLICK");
        Analytics.instance().logThinkingDataEvent("REWARD_CLICK", null);
    }

    @Override
    public void onRewardVideoInterrupt() {
        if (mAdsStateChangeListener != null) {
            // An early close sends REWARD_CLOSE and no event token; the reward token is sent only
            // from onRewardVideoComplete.
            mAdsStateChangeListener.onAdsStateChange("REWARD_CLOSE");
        }
        log("第" + requestRewardVideoTimes + "激励广告中途关闭");
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLOSE");
        Analytics.instance().logThinkingDataEvent("REWARD_CLOSE", null);
    }

    @Override
    public void onRewardVideoComplete() {
        if (mAdsStateChangeListener != null) {
            // The listener and engine both see REWARD_COMPLETE after the re_im token, if
            // configured, has been sent.
            mAdsStateChangeListener.onAdsStateChange("REWARD_COMPLETE");
        }
        log("第" + requestRewardVideoTimes + "激励完成");

        if (TextUtils.isEmpty(rewardVideoImpressionAdjustToken))
            log("请在清单文件中配置激励广告的展示Adjsut token, key=re_im");
        else Analytics.instance().logAdjustEvent(rewardVideoImpressionAdjustToken);
        AdsCallbackCenter.sendMessageToEngine("REWARD_COMPLETE");
        Analytics.instance().logThinkingDataEvent("REWARD_COMPLETE", null);
    }

    @Override
    public void onRewardVideoPlayFailed(String errorCode) {
        // The play-failure count goes into the event payload alongside the error code.
        failRewardPlayCount++;
        log("第" + requestRewardVideoTimes + "播放错误");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("times", failRewardPlayCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdsCallbackCenter.sendMessageToEngine("REWARD_PLAY_ERROR");
        Analytics.instance().logThinkingDataEvent("REWARD_PLAY_ERROR", jsonObject);
    }

    protected void agreeGDPR(boolean agree) {
        // Consent is forwarded and logged only when an adapter exists. A choice made before
        // initMediation succeeds is not stored for later.
        if (baseAdapter != null) {
            baseAdapter.agreeGDPR(agree);
            if (agree) {
                log("授权GDPR： " + agree);
                Analytics.instance().logThinkingDataEvent("ACCEPTS_GDPR", null);
            } else {
                log("拒绝授权GDPR： " + agree);
                Analytics.instance().logThinkingDataEvent("REFAUSE_GDPR", null);
            }
        }
    }

    protected void agreeCOPPA(boolean agree) {
        // Same rule as agreeGDPR: without an adapter the COPPA choice is neither forwarded nor
        // logged.
        if (baseAdapter != null) {
            baseAdapter.agreeCOPPA(agree);
            if (agree) {
                log("授权COPPA： " + agree);
                Analytics.instance().logThinkingDataEvent("ACCEPTS_COPPA", null);
            } else {
                log("拒绝授权COPPA： " + agree);
                Analytics.instance().logThinkingDataEvent("REFAUSE_COPPA", null);
            }
        }
    }

    /**
     * Set on a load failure and cleared on a successful load or a network drop. Each is sent as
     * isRecycle in the next request event of its format.
     */
    private boolean isInterstitialRecycleRequest = false;//插屏是否重循环
    private boolean isRewardRecycleRequest = false;//激励是否重循环

    /**
     * Public retry counters, incremented on each load failure and reset to 0 on a successful load
     * of their format.
     */
    public int currentlyRecycleRequestInterstitialTimes;//插屏当前循环请求次数
    public int currentlyRecycleRequestRewardVideoTimes;//激励当前循环请求次数
    public int maxRecycleRequestInterstitialTimes = 3;//插屏最大循环请求次数
    public int maxRecycleRequestRewardVideoTimes = 3;//激励最大循环请求次数

    @Override
    public void onGDPRAuthorization(boolean agree, Activity activity) {

    }
}
