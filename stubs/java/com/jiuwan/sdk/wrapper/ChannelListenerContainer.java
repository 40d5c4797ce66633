/*
 * Stand-in for the jiuwan aggregation framework (the host program that loads this plug-in):
 * it logs each result that the channel reports.
 */
package com.jiuwan.sdk.wrapper;

import android.util.Log;

import org.json.JSONObject;

public class ChannelListenerContainer {

    private static final ChannelListenerContainer INSTANCE = new ChannelListenerContainer();

    public static ChannelListenerContainer getInstance() {
        return INSTANCE;
    }

    public void onResult(int code, String msg, JSONObject data) {
        Log.i("jiuwan", "onResult code=" + code + " msg=" + msg);
    }
}
