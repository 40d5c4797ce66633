package com.tordaro.sdk.net.utilss;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /** The lowercase hex MD5 of the string's UTF-8 bytes. */
    public static String getMD5String(String value) {
        return digest("MD5", value.getBytes(StandardCharsets.UTF_8));
    }

    /** The lowercase hex digest of the bytes by the algorithm named. */
    public static String digest(String algorithm, byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
