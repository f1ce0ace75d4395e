/*
 * The settings screen's cache entry: getCacheSize sizes the internal cache folder, the one that
 * cleanInternalCache empties, and formats the total (e.g. "0.00B", "12.50KB", "3.20MB").
 */
package com.example.androidxtbdproject.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class DataCleanManager {

    public static String getCacheSize(Context context) {
        return formatSize(folderSize(context.getCacheDir()));
    }

    public static void cleanInternalCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }

    private static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.2f%s", value, units[unit]);
    }
}
