package com.tordaro;

public class SDKParams {

    /** The current time in seconds. */
    public static long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }
}
