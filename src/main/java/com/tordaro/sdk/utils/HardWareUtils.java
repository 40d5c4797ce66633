package com.tordaro.sdk.utils;

import android.os.Build;

public class HardWareUtils {

    /** The CPU's preferred ABI, such as arm64-v8a. */
    public static String getCPU() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
