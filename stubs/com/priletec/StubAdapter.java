/*
 * initAds reports success at once and queues a reward video. Interstitial and reward loads set
 * their flag on a later main-thread turn. Each show clears its flag and reports trigger, open and
 * then close or complete, and a shown reward video is requested again.
 */
package com.priletec;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priletec.ads.BaseAdapter;

/**
 * Stand-in for an ad network (MediationType "StubAdapter"; no ad network here). It answers each call
 * with the callbacks a network gives; loads arrive on a later turn of the main thread, banners are a
 * plain view, and showing with nothing loaded is a play failure.
 */
public class StubAdapter extends BaseAdapter {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView banner;
    private boolean interstitialLoaded;
    private boolean rewardVideoLoaded;
    private boolean gdprAgreed;
    private boolean coppaAgreed;

    @Override
    public void initAds(Activity activity, boolean debug) {
        adsListener.initAds("StubAdapter");
        adsListener.onInitSucceed();
        requestRewardVideo(activity);
    }

    @Override
    public void agreeGDPR(boolean isAgree) {
        gdprAgreed = isAgree;
    }

    @Override
    public void agreeCOPPA(boolean isAgree) {
        coppaAgreed = isAgree;
    }

    @Override
    public void showBanner(Activity activity, ViewGroup adContainer) {
        adsListener.onBannerRequest();
        activity.runOnUiThread(() -> {
            adContainer.addView(newBanner(activity));
            onBannerShown();
        });
    }

    @Override
    public void showBanner(Activity activity, boolean bottom) {
        adsListener.onBannerRequest();
        activity.runOnUiThread(() -> {
            activity.addContentView(newBanner(activity), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 150, bottom ? Gravity.BOTTOM : Gravity.TOP));
            onBannerShown();
        });
    }

    private TextView newBanner(Activity activity) {
        hideBanner();
        banner = new TextView(activity);
        banner.setText("AD gdpr=" + gdprAgreed + " coppa=" + coppaAgreed);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        banner.setGravity(Gravity.CENTER);
        banner.setMinHeight(150);
        return banner;
    }

    private void onBannerShown() {
        adsListener.onBannerLoadedSuccess();
        adsListener.onBannerShowSuccess();
    }

    @Override
    public void hideBanner() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }

    @Override
    public void requestSplash(Activity activity, int timeOut) {
        adsListener.onSplashRequest();
        adsListener.onSplashLoadedSuccess();
        adsListener.onSplashShowSuccess();
    }

    @Override
    public void requestSplash(Activity activity, ViewGroup adsContainer, int timeOut) {
        requestSplash(activity, timeOut);
    }

    @Override
    public void requestInterstitial(Activity activity) {
        adsListener.onInterstitialRequest();
        mainHandler.post(() -> {
            interstitialLoaded = true;
            adsListener.onInterstitialLoaded();
        });
    }

    @Override
    protected boolean hasInterstitial(Activity activity) {
        return interstitialLoaded;
    }

    @Override
    public void showInterstitial(Activity activity) {
        if (!interstitialLoaded) {
            adsListener.onInterstitialPlayFailed("no interstitial loaded");
            return;
        }
        interstitialLoaded = false;
        adsListener.onInterstitialTrigger();
        adsListener.onInterstitialOpen();
        adsListener.onInterstitialClose();
    }

    @Override
    public void requestRewardVideo(Activity activity) {
        adsListener.onRewardVideoRequest();
        mainHandler.post(() -> {
            rewardVideoLoaded = true;
            adsListener.onRewardVideoLoaded();
        });
    }

    @Override
    public boolean hasRewardVideo(Activity activity) {
        return rewardVideoLoaded;
    }

    @Override
    public void showRewardVideo(Activity activity) {
        if (!rewardVideoLoaded) {
            adsListener.onRewardVideoPlayFailed("no reward video loaded");
            return;
        }
        rewardVideoLoaded = false;
        adsListener.onRewardVideoTrigger();
        adsListener.onRewardVideoOpen();
        adsListener.onRewardVideoComplete();
        requestRewardVideo(activity);
    }
}
