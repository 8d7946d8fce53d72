/*
 * Provides a base for ad adapters. Each ad operation is an empty method or returns false, and the
 * protected fields hold ad unit IDs and request flags for extending classes to use. Events are
 * reported through the AdsListener set with setAdsListener, which covers the init, splash, banner,
 * interstitial and reward video stages. Two helpers do real work: one reads a string from the app
 * manifest's meta-data, and one classifies the active network.
 */
package com.priletec.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

/**
 * Base class for the loading adapter
 */
public class BaseAdapter{

    /**
     * Null until setAdsListener is called, so any code reporting events must check for null first.
     */
    protected AdsListener adsListener;
    protected boolean isRecycleReqInterstitial;
    protected boolean isRequestingInterstitial;
    protected boolean isRequestingRewardVideo;
    protected boolean isCompleteRewardVideo;
    protected boolean debug;
    protected String bannerID;
    protected String interstitialID;
    protected String rewardVideoID;
    protected String splashID;

    /**
     * The body is empty, so log output is dropped unless an extending class overrides this method.
     */
    protected void log(Object message) {
    }

    public void setAdsListener(AdsListener listener) {
        this.adsListener = listener;
    }

    /**
     * Returns the meta-data string for key, and null when the key is absent. If the lookup throws,
     * for example when metaData is null, the stack trace is printed and the initial empty string
     * is returned.
     */
    public String readValueFromManifestToString(Context context, String key) {
        ApplicationInfo appInfo = null;
        String value = "";
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Both availability checks report false by default, so callers see no ad until an override
     * reports otherwise.
     */
    protected boolean hasInterstitial(Activity activity) {
        return false;
    }

    public boolean hasRewardVideo(Activity activity) {
        return false;
    }


    /**
     * Does nothing here, and the debug argument is not copied into the debug field.
     */
    public void initAds(Activity activity, boolean debug) {

    }

    private void loadAdsConfig(Activity activity) {

    }

    public void agreeGDPR(boolean isAgree) {
    }

    public void agreeCOPPA(boolean isAgree) {
    }

    /**
     * Shows the banner inside the given container.
     */
    public void showBanner (Activity activity, ViewGroup adContainer) {

    }

    public void showBanner(Activity activity, boolean bottom) {

    }

    public void hideBanner() {

    }

    public void requestSplash(Activity activity, int timeOut) {
    }

    public void requestSplash(Activity activity, ViewGroup adsContainer, int timeOut) {
    }

    public void requestInterstitial(Activity activity) {

    }

    public void requestRewardVideo(Activity activity) {

    }

    public void showInterstitial(Activity activity) {

    }

    public void showRewardVideo(Activity activity) {
    }

    public interface AdsListener {

        void initAds(String platform);

        void getDeviceID(String adID);

        void onInitSucceed();

        void onGDPRAuthorization(boolean value, Activity activity);

        void onSplashRequest();

        void onSplashLoadedSuccess();

        void onSplashLoadedFailed(String error);

        void onSplashShowSuccess();

        void onSplashClick();

        void onBannerRequest();

        void onBannerLoadedSuccess();

        void onBannerLoadedFailed(String error);

        void onBannerShowSuccess();

        void onBannerClick();

        void onInterstitialRequest();

        void onInterstitialLoaded();

        void onInterstitialLoadedFailed(String error);

        void onInterstitialOpen();

        void onInterstitialClose();

        void onInterstitialPlayFailed(String error);

        void onInterstitialClick();

        void onInterstitialTrigger();

        void onRewardVideoRequest();

        void onRewardVideoLoaded();

        void onRewardVideoLoadedFailed(String error);

        void onRewardVideoOpen();

        void onRewardVideoComplete();

        void onRewardVideoClick();

        void onRewardVideoPlayFailed(String error);

        void onRewardVideoTrigger();

        void onRewardVideoInterrupt();

        void onRewardVideoPlayBackError(String error);
    }

    /**
     * Returns 0 when no network is connected or its type is neither Wi-Fi nor mobile, 1 for Wi-Fi
     * and 2 for mobile. For example, a connected Ethernet link gives 0.
     */
    public int checkNetwork(Context mContext) {
        // check network
        int intType = 0 ;
        ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is why the
        // null check comes before isConnected.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                //当前为wifi连接
                intType = 1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 当前为移动网络
                intType = 2;
            }
        }
        return intType;
    }

}
