/*
 * Gathers device figures as strings from several sources: /proc and /sys text files,
 * ActivityManager, StatFs on the data partition, Build, and the display metrics. The file reads go
 * through readLine, which turns any I/O failure into "" rather than an exception.
 */
package com.tordaro.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory, storage, CPU and screen of the device; sizes in bytes, frequency in kHz.
 */
public class MobileInfoUtil {

    public static String getRamTotalMemory() {
        // MemTotal:  3897544 kB
        String line = readLine("/proc/meminfo");
        // Strips every non-digit, so "MemTotal:  3897544 kB" becomes 3897544, and times 1024 that
        // is 3991085056 bytes. An unreadable file leaves "" and the method returns "".
        String kb = line.replaceAll("\\D+", "");
        return kb.isEmpty() ? "" : String.valueOf(Long.parseLong(kb) * 1024);
    }

    public static String getRamAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return String.valueOf(info.availMem);
    }

    public static String getCpuHardWare() {
        return Build.HARDWARE;
    }

    public static String getCpuMaxFrep() {
        // Only cpu0's maximum is read, in kHz as the file states it. An unreadable file gives "".
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").trim();
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getRomTotalMemory() {
        // Size of the partition holding the app data directory, not of external storage.
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    public static String getRomAvailableMemory() {
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    /** width*height in pixels. */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * Returns only the first line of the file, or "" when the file is empty or cannot be opened.
     * Try-with-resources closes the reader in both cases.
     */
    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (IOException e) {
            return "";
        }
    }
}
