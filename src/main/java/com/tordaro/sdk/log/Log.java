package com.tordaro.sdk.log;

/**
 * The SDK's log, under the tag "tordaro" unless another is given.
 */
public class Log {

    private static final String TAG = "tordaro";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
