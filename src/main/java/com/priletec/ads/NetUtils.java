/*
 * Answers connectivity questions from the system's active network. A network that exists but is
 * not connected counts as no network. Every public check goes through connectedNetwork.
 */
package com.priletec.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network the way BaseAdapter.checkNetwork does; needs the ACCESS_NETWORK_STATE
 * permission.
 */
public class NetUtils {

    private static NetworkInfo connectedNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Returns null both when there is no active network and when the active one is still
        // connecting, so callers need only one null check.
        return networkInfo != null && networkInfo.isConnected() ? networkInfo : null;
    }

    public static boolean isNetworkConnected(Context context) {
        return connectedNetwork(context) != null;
    }

    public static boolean isWifiConnected(Context context) {
        // When offline, getConnectedType gives -1, which matches neither TYPE_WIFI nor
        // TYPE_MOBILE, so both of these checks return false.
        return getConnectedType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        return getConnectedType(context) == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Returns the ConnectivityManager type of the connected network, or -1 with none.
     */
    public static int getConnectedType(Context context) {
        NetworkInfo networkInfo = connectedNetwork(context);
        return networkInfo == null ? -1 : networkInfo.getType();
    }
}
