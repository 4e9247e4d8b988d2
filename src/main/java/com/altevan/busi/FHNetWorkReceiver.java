/*
 * Tracks whether the device has a usable network and publishes the result each time a broadcast
 * arrives. onReceive computes a boolean, stores it in the connected field and pushes it to
 * FHTellerParams and FHBankParams. It then adds a network-status event to FHTellerBack, and also a
 * video event when FHTellerParams.isMetting() returns true. The check depends on the API level:
 * below Lollipop it looks at the Wi-Fi and mobile networks separately, otherwise at the active
 * network.
 */
package com.altevan.busi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.altevan.adviser.FHTellerParams;
import com.altevan.adviser.impl.bean.FHTellerBack;
import com.altevan.bank.FHBankParams;

public class FHNetWorkReceiver extends BroadcastReceiver {
    /**
     * Starts true and is overwritten on every broadcast before it is published.
     */
    private boolean connected = true;


    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mMobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Below Lollipop the state counts as connected if either the Wi-Fi or the mobile
                // network reports connected.
                if (mWiFiNetworkInfo.isConnected() || mMobileNetworkInfo.isConnected()) {
                    connected = true;
                } else {
                    connected = false;
                }
                FHTellerParams.setConnected(connected);
                FHBankParams.setConnected(connected);
                // The value is sent as the string "true" or "false" through string concatenation.
                FHTellerBack.getInstance().addEvent("INTERACT_EVENT_NETWORK_STATUS",""+connected);
                if(FHTellerParams.isMetting()){
                    FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_NETWORK_STATUS",""+connected);
                }
            } else {
                //5.0后调用连接管理器，获取网络状态
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, and the null check
                // treats that as disconnected.
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    connected = true;
                } else {
                    connected = false;
                }
                FHTellerParams.setConnected(connected);
                FHBankParams.setConnected(connected);
                FHTellerBack.getInstance().addEvent("INTERACT_EVENT_NETWORK_STATUS",""+connected);
                if(FHTellerParams.isMetting()){
                    FHTellerBack.getInstance().addVideoEvent("INTERACT_EVENT_NETWORK_STATUS",""+connected);
                }
            }
        }catch (Exception e){

        }


    }
}
