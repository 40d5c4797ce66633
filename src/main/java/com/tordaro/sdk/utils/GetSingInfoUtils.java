/*
 * Reads the running package's signing certificates through PackageManager and passes the first
 * one's bytes, with a digest algorithm name, to MD5.digest. The three public methods differ only
 * in the algorithm name they pass.
 */
package com.tordaro.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tordaro.sdk.net.utilss.MD5;

/**
 * Digests of the app's signing certificate, "" when it has none.
 */
public class GetSingInfoUtils {

    public static String signatureMD5(Context context) {
        return signature(context, "MD5");
    }

    public static String signatureSHA1(Context context) {
        return signature(context, "SHA-1");
    }

    public static String signatureSHA256(Context context) {
        return signature(context, "SHA-256");
    }

    /**
     * GET_SIGNATURES is deprecated, which is why the warning is suppressed. Only signatures[0] is
     * digested, so any further signers leave the result unchanged.
     */
    @SuppressWarnings("deprecation")
    private static String signature(Context context, String algorithm) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return MD5.digest(algorithm, info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
