/*
 * Gathers static lookups of app and device facts: manifest meta-data, package version, a stored
 * device uuid and network state. Lookups that can miss return "" rather than throwing, and
 * getDeviceParams creates and stores its value on the first call.
 */
package com.tordaro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.UUID;

public class CommonUtils {

    private static final String SDK_VERSION_CODE = "103";

    /** A setting of the manifest's application meta-data, "" when it is not set. */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // numeric values are stored as numbers
            Object value = metaData == null ? null : metaData.get(key);
            // An int 100 in meta-data gives "100"; a missing key or no meta-data bundle at all
            // gives "", so callers cannot tell unset from empty.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSiteId(Context context) {
        return getMetaData(context, "TORDARO_SITE_ID");
    }

    public static String getAgentId(Context context) {
        return getMetaData(context, "TORDARO_AGENT_ID");
    }

    public static String getSdkVersionInt() {
        return SDK_VERSION_CODE;
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // versionName can be null in the manifest, in which case null is returned, not "".
        return info == null ? "" : info.versionName;
    }

    public static String getVersionInt(Context context) {
        PackageInfo info = packageInfo(context);
        // A versionCode of 12 gives "12"; a missing package gives "".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** The device's uuid: made once, then kept with the app's data. */
    public static String getDeviceParams(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("tordaro_device", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        // The first call writes with apply(), which saves to disk in the background but updates
        // the in-memory preferences at once, so a second call right after reads the same uuid.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which reads as false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
