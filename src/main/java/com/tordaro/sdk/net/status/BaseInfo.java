package com.tordaro.sdk.net.status;

import android.content.Context;

/**
 * The SDK's settings (from the manifest's meta-data, read by HbApi.initSDK) and context.
 */
public class BaseInfo {

    public static Context gContext;
    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static String gServerUrl;
    public static String gDes;
    public static String gOAId;
    public static String gMSId;
    public static String tempPhpsessid = "";
}
