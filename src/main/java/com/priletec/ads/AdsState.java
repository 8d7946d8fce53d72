/*
 * Defines the string names of ad lifecycle states and the property keys sent with analytics
 * events. The STATE_ constants hold the literal values, and several shorter names further down
 * alias them. Because the aliases are initialized from constants, they remain compile-time
 * constants and can serve as switch labels, as they do in AdController. Since aliases share
 * values, a single switch may use only one name for each value.
 */
package com.priletec.ads;

/**
 * Ads state and service auto loading up info
 */
public class AdsState {

    /**
     * Has the same value as STATE_INIT_SUCCEED, so the two names compare equal and match the same
     * switch case.
     */
    public final static String INIT_SUCCEED = "INIT_SUCCEED";


    public static final String LOAD_CONFIG = "LOAD_CONFIG";

    // local banner
    public static final String BANNER_CLICK = "BANNER_CLICK";
    /**
     * Its value drops the STATE_ prefix, like the other state strings here; BANNER_FAILED aliases
     * it.
     */
    public static final String STATE_BANNER_FAILED = "BANNER_FAILED";
    public static final String STATE_BANNER_SHOW = "BANNER_SHOW";

    // local interstitial
    public static final String STATE_INTERSTITIAL_REQUEST = "INTERSTITIAL_REQUEST";
    public static final String STATE_INTERSTITIAL_FAILED = "INTERSTITIAL_FAILED";
    public static final String STATE_INTERSTITIAL_LOADED = "INTERSTITIAL_LOADED";
    public static final String STATE_INTERSTITIAL_OPEN = "INTERSTITIAL_OPEN";
    public static final String STATE_INTERSTITIAL_CLOSE = "INTERSTITIAL_CLOSE";

    public static final String STATE_REWARD_REQUEST = "REWARD_REQUEST";
    public static final String STATE_REWARD_FAILED = "REWARD_FAILED";
    public static final String STATE_REWARD_OPEN = "REWARD_OPEN";
    public static final String STATE_REWARD_LOADED = "REWARD_LOADED";
    public static final String STATE_REWARD_CLOSE = "REWARD_CLOSE";
    public static final String STATE_REWARD_COMPLETE = "REWARD_COMPLETE";

    public static final String STATE_NETWORK_CONNECT_SUCCESS = "NETWORK_CONNECT_SUCCESS";
    public static final String STATE_NETWORK_CONNECT_FAIL = "NETWORK_CONNECT_FAIL";

    public static final String STATE_INIT_SUCCEED = "INIT_SUCCEED";

    //------------------------------- thinking data---------------------------------

    public static final String IS_LOCAL_CONFIG = "isLocalConfig";

    /**
     * The keys in this block name event properties rather than states.
     */
    public static final String LOAD_TIME = "loadTime";

    public static final String LOAD_STATE = "state";

    /**
     * Has the same value as LOAD_COUNT, so both names refer to one property.
     */
    public static final String LOAD_TIMES = "times";

    public static final String FAILED_RESULT = "errorCode";

    // ads state string
    public static final String INIT_ADS = "INIT_ADS";

    // banner
    public static final String BANNER_LOADED_SUCCESS = "BANNER_LOADED";
    public static final String BANNER_FAILED = STATE_BANNER_FAILED;
    /**
     * Its value is BANNER_IM, which differs from BANNER_SHOW held by STATE_BANNER_SHOW, so these
     * are two distinct states.
     */
    public static final String BANNER_SHOW_SUCCESS = "BANNER_IM";

    // interstitial
    public static final String INTERSTITIAL_LOADED = STATE_INTERSTITIAL_LOADED;
    /**
     * LOADED, FAILED and REQUEST alias STATE_ constants. OPEN and CLOSE repeat the literal values
     * of STATE_INTERSTITIAL_OPEN and STATE_INTERSTITIAL_CLOSE, so they compare equal as well.
     */
    public static final String INTERSTITIAL_FAILED = STATE_INTERSTITIAL_FAILED;
    public static final String INTERSTITIAL_REQUEST = STATE_INTERSTITIAL_REQUEST;
    public static final String INTERSTITIAL_SHOW = "INTERSTITIAL_SHOW";
    public static final String INTERSTITIAL_CLICK = "INTERSTITIAL_CLICK";
    public static final String INTERSTITIAL_OPEN = "INTERSTITIAL_OPEN";
    public static final String INTERSTITIAL_CLOSE = "INTERSTITIAL_CLOSE";
    public static final String INTERSTITIAL_PLAY_ERROR = "INTERSTITIAL_PLAY_ERROR";

    // splash
    public static final String SPLASH_LOADED_SUCCESS = "SPLASH_LOADED";
    public static final String SPLASH_LOADED_FAILED = "SPLASH_FAILED";
    public static final String SPLASH_REQUEST = "SPLASH_REQUEST";
    /**
     * The value for a shown splash is SPLASH_IMPRESSION, not SPLASH_SHOW.
     */
    public static final String SPLASH_SHOW = "SPLASH_IMPRESSION";
    public static final String SPLASH_CLICK = "SPLASH_CLICK";

    // reward video
    public static final String REWARD_LOADED = STATE_REWARD_LOADED;
    /**
     * Every reward name except SHOW, CLICK and PLAY_ERROR aliases a STATE_REWARD constant.
     */
    public static final String REWARD_FAILED = STATE_REWARD_FAILED;
    public static final String REWARD_REQUEST = STATE_REWARD_REQUEST;
    public static final String REWARD_SHOW = "REWARD_SHOW";
    public static final String REWARD_CLICK = "REWARD_CLICK";
    public static final String REWARD_COMPLETE = STATE_REWARD_COMPLETE;
    public static final String REWARD_OPEN = STATE_REWARD_OPEN;
    public static final String REWARD_CLOSE = STATE_REWARD_CLOSE;
    public static final String REWARD_PLAY_ERROR = "REWARD_PLAY_ERROR";

    public static final String DURATION = "duration";

    public static final String IS_RECYCLE = "isRecycle";

    public static final String MEDIATION_TYPE = "mediationType";

    /**
     * Differs from MEDIATION_TYPE only by its uppercase first letter, so a key compared with
     * equals treats the two as different.
     */
    public static final String THINKING_USER_CHANNEL="MediationType";

    public static final String LOAD_COUNT = "times";



}
