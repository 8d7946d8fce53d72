/*
 * Gives an app one shared entry point for showing ads and hearing about them. Commands such as
 * showing a banner or requesting an interstitial are passed unchanged to the shared AdsManager
 * instance. AdsManager reports back by calling onAdsStateChange with a state string from AdsState.
 * That method routes each string to one of four listener fields supplied by the app, skipping any
 * that are null. init must run first, because it registers this object with AdsManager and chooses
 * how ads are configured.
 */
package com.priletec.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class AdController implements AdsManager.AdsStateChangeListener {
    private static AdController instance;

    /**
     * Chooses which of three AdsManager initializers init calls.
     */
    public enum ConfigType {
        local,
        service,
        remote_config;
    }

    // ads state
    public interface AdsStateListener {
        void onInterstitialRequest();

        void onInterstitialLoadFailed();

        void onRewardVideoRequest();

        void onRewardVideoLoadFailed();

        void onBannerFailed();
    }

    public interface AdsLoadedSucceed {
        void onInterstitialLoaded();

        void onRewardVideoLoaded();

        void onBannerLoaded();
    }

    public interface VideoAdListener {
        void onOpen();

        void onClose();

        void omComplete();
    }

    public interface AdsNetworkChangeListener{
        void onNetConnect();
        void onNetDisConnect();
    }

    /**
     * Receives request and failure events; it is set through init rather than through a setter.
     */
    public AdsStateListener adsStateListener;
    public AdsLoadedSucceed adsLoadedSucceedListener;
    /**
     * Shared by interstitials and reward videos and replaced by each show call, so open and close
     * events from an earlier ad go to whichever listener was passed last.
     */
    public VideoAdListener videoAdListener;
    public AdsNetworkChangeListener networkChangeListener;


    /**
     * Creates the controller on the first call and returns that same object on each later one.
     */
    public static AdController instance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    /**
     * type must not be null, because a switch on a null enum throws NullPointerException; local
     * runs initAdsFromLocal, remote_config runs initAdsWithRemoteConfig and service runs
     * initAdsFromService.
     */
    public void init(Activity activity, boolean debug, ConfigType type, AdsStateListener stateListener
                    ) {

        // Registered before the initializer runs, so any state change AdsManager reports during
        // initialization is already routed to onAdsStateChange.
        AdsManager.instance().setAdsStateChangeListener(this);
        this.adsStateListener = stateListener;
        switch (type) {
            case local:
                AdsManager.instance().initAdsFromLocal(activity, debug);
                break;
            case remote_config:
                AdsManager.instance().initAdsWithRemoteConfig(activity, debug);
                break;
            case service:
                AdsManager.instance().initAdsFromService(activity, debug);
                break;
        }
    }

    public void setAdsLoadedListener(AdsLoadedSucceed loadedListener) {
        this.adsLoadedSucceedListener = loadedListener;
    }

    public void setAdsNetworkChangeListener(AdsNetworkChangeListener networkChangeListener) {
        this.networkChangeListener = networkChangeListener;
    }

    /**
     * Shows the banner inside the given container.
     */
    public void showBanner(Activity activity, ViewGroup bannerContainer) {
        AdsManager.instance().showBanner(activity, bannerContainer);
    }

    public void showBanner(Activity activity, boolean bottom) {
        AdsManager.instance().showBanner(activity, bottom);
    }


    public void hideBanner() {
        AdsManager.instance().hideBanner();
    }

    public void hideLogView() {
        AdsManager.instance().hideLogView();
    }

    public void showLogView() {
        AdsManager.instance().showLogView();
    }

    public void requestInterstitial(Activity activity) {
        AdsManager.instance().requestInterstitial(activity);
    }

    public boolean hasInterstitial(Activity activity) {
        return AdsManager.instance().hasInterstitial(activity);
    }

    /**
     * will callback open close from the listener.
     */
    public void showInterstitial(Activity activity, final VideoAdListener videoAdListener) {
        // Stored before the show call so that the INTERSTITIAL_OPEN and INTERSTITIAL_CLOSE events
        // that follow reach this listener.
        this.videoAdListener = videoAdListener;
        AdsManager.instance().showInterstitial(activity);

    }

    public boolean hasRewardVideo(Activity activity) {
        return AdsManager.instance().hasRewardVideo(activity);
    }

    /**
     * will callback open close and reward from the listener.
     */
    public void showRewardVideo(Activity activity, final VideoAdListener videoAdListener) {
        // REWARD_OPEN, REWARD_CLOSE and REWARD_COMPLETE go to this listener, and REWARD_COMPLETE
        // arrives as omComplete.
        this.videoAdListener = videoAdListener;
        AdsManager.instance().showRewardVideo(activity);

    }

    /**
     * The case labels are AdsState constants, and several of them alias STATE_ constants with the
     * same value, so one switch can use only one name per value. A null state throws
     * NullPointerException, and strings with no case, such as BANNER_CLICK, are ignored. For
     * example, INTERSTITIAL_LOADED calls adsLoadedSucceedListener.onInterstitialLoaded when that
     * listener is set.
     */
    @Override
    public void onAdsStateChange(String state) {
        switch (state) {
            case AdsState.INTERSTITIAL_REQUEST:
                if (adsStateListener != null) {
                    adsStateListener.onInterstitialRequest();
                }
                break;
            case AdsState.REWARD_REQUEST:
                if (adsStateListener != null) {
                    adsStateListener.onRewardVideoRequest();
                }
                break;
            case AdsState.BANNER_FAILED:
                if (adsStateListener != null) {
                    adsStateListener.onBannerFailed();
                }
                break;
            case AdsState.REWARD_LOADED:
                if (adsLoadedSucceedListener != null) {
                    adsLoadedSucceedListener.onRewardVideoLoaded();
                }
                break;
            // A shown banner is reported to the loaded listener as onBannerLoaded; no separate
            // banner-loaded state is handled here.
            case AdsState.STATE_BANNER_SHOW:
                if (adsLoadedSucceedListener != null) {
                    adsLoadedSucceedListener.onBannerLoaded();
                }
                break;
            case AdsState.INTERSTITIAL_LOADED:
                if (adsLoadedSucceedListener != null) {
                    adsLoadedSucceedListener.onInterstitialLoaded();
                }
                break;
            case AdsState.INTERSTITIAL_FAILED:
                if (adsStateListener != null) {
                    adsStateListener.onInterstitialLoadFailed();
                }
                break;
            case AdsState.REWARD_FAILED:
                if (adsStateListener != null) {
                    adsStateListener.onRewardVideoLoadFailed();
                }
                break;
            // Interstitial and reward open and close events reach the same videoAdListener
            // methods, so the listener cannot tell the two ad kinds apart from these calls.
            case AdsState.INTERSTITIAL_CLOSE:
                if (videoAdListener != null) {
                    videoAdListener.onClose();
                }
                break;
            case AdsState.INTERSTITIAL_OPEN:
                if (videoAdListener != null) {
                    videoAdListener.onOpen();
                }
                break;
            case AdsState.REWARD_OPEN:
                if (videoAdListener != null) {
                    videoAdListener.onOpen();
                }
                break;
            case AdsState.REWARD_CLOSE:
                if (videoAdListener != null) {
                    videoAdListener.onClose();
                }
                break;
            case AdsState.REWARD_COMPLETE:
                if (videoAdListener != null) {
                    videoAdListener.omComplete();
                }
                break;
            // Network results go to networkChangeListener, which stays null unless
            // setAdsNetworkChangeListener was called.
            case AdsState.STATE_NETWORK_CONNECT_SUCCESS:
                if (networkChangeListener != null) {
                    networkChangeListener.onNetConnect();
                }
                break;
            case AdsState.STATE_NETWORK_CONNECT_FAIL:
                if (networkChangeListener != null) {
                    networkChangeListener.onNetDisConnect();
                }
                break;
        }
    }

}
