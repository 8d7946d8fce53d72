/*
 * Only stores its arguments for toString; the context is ignored and nothing is sent.
 */
package com.adjust.sdk;

import android.content.Context;

import java.util.Arrays;

/** Stand-in for the Adjust SDK's configuration: holds what it is given. */
public class AdjustConfig {

    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final String appToken;
    private final String environment;
    private long[] appSecret;
    private OnAttributionChangedListener attributionListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        appSecret = new long[]{secretId, info1, info2, info3, info4};
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    @Override
    public String toString() {
        return "appToken=" + appToken + " environment=" + environment + " appSecret=" + Arrays.toString(appSecret)
                + " attributionListener=" + attributionListener;
    }
}
