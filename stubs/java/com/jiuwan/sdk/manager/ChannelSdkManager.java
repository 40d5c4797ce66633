/*
 * Stand-in for the jiuwan aggregation framework (the host program that loads this plug-in):
 * it logs each login and pay result that the channel reports.
 */
package com.jiuwan.sdk.manager;

import android.util.Log;

import org.json.JSONObject;

public class ChannelSdkManager {

    private static final ChannelSdkManager INSTANCE = new ChannelSdkManager();

    public static ChannelSdkManager getInstance() {
        return INSTANCE;
    }

    public void onChannelLogined(int code, String msg, JSONObject data) {
        Log.i("jiuwan", "onChannelLogined code=" + code + " msg=" + msg);
    }

    public void onChannelPay(int code, String msg, JSONObject data) {
        Log.i("jiuwan", "onChannelPay code=" + code + " msg=" + msg);
    }
}
