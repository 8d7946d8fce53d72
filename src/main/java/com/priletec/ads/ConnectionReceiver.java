/*
 * Listens for Android connectivity-change broadcasts and tells one OnNetConnect callback whether
 * the device is now connected. The shared instance must be registered with
 * registerConnectionReceiver before broadcasts can arrive. It must later be unregistered with
 * unConnectionReceiver on the same context.
 */
package com.priletec.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

public class ConnectionReceiver extends BroadcastReceiver {

    private final static String TAG = "ConnectionReceiver";

    private static ConnectionReceiver instance;

    private OnNetConnect onNetConnect;

    public static ConnectionReceiver instance(){
        if(instance==null){
            instance = new ConnectionReceiver();
        }
        return instance;
    }

    public void registerConnectionReceiver(Context context){

        if (context == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers the static shared instance, not necessarily this object; with a null context,
        // both this method and unConnectionReceiver return without doing anything.
        context.registerReceiver(instance, intentFilter);
    }

    public void unConnectionReceiver(Context context){
        if (context == null) {
            return;
        }
        // Android throws IllegalArgumentException if the receiver is not currently registered with
        // this context.
        context.unregisterReceiver(instance);
    }

    public interface OnNetConnect{
        void onNetConnect();
        void onNetDisConnect();
    }

    public void setOnNetConnect(OnNetConnect onNetConnect) {
        this.onNetConnect = onNetConnect;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

            // Only this result decides which callback runs; the four log lines that follow are
            // diagnostics.
            boolean isNetworkConnected = NetUtils.isNetworkConnected(context);
            Log.e(TAG, "网络连接状态：" + NetUtils.isNetworkConnected(context));
            Log.e(TAG, "WIFI是否可用：" + NetUtils.isWifiConnected(context));
            Log.e(TAG, "移动网络是否可用：" + NetUtils.isMobileConnected(context));
            Log.e(TAG, "网络连接类型：" + NetUtils.getConnectedType(context));

            if (isNetworkConnected){
                if (onNetConnect!=null){
                    onNetConnect.onNetConnect();
                }
            }
            else {
                if (onNetConnect!=null){
                    onNetConnect.onNetDisConnect();
                }

            }
        }
    }


}
