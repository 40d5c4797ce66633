/*
 * Stand-in for the jiuwan aggregation framework (the host program that loads this plug-in):
 * the channel config is a JSON object that the host fills.
 */
package com.jiuwan.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Configurationer {

    private static final ChannelConf CHANNEL_CONF = new ChannelConf();

    public static ChannelConf getChannelConf() {
        return CHANNEL_CONF;
    }

    public static class ChannelConf extends JSONObject {

        /** Throws JSONException for a key that the host did not set. */
        public Object getValue(String key) throws JSONException {
            return get(key);
        }
    }
}
