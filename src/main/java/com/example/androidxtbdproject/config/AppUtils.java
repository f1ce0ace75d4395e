/*
 * Static helpers converting between dp and pixels using the display density, and reading the
 * screen width and height in pixels from the default display.
 */
package com.example.androidxtbdproject.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {

    /** * 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
    public static int dp2px(Context context, float dpValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to nearest; for example, 10dp at density 2.75
            // gives 27.5 + 0.5 = 28.
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            // If the context or resources cannot be read, the dp value is returned unscaled,
            // truncated to int.
            return (int) dpValue;
        }

    }

    /** * 根据手机的分辨率从px(像素)的单位 转成为 dp */
    public static int px2dp(Context context, float pxValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (pxValue / scale + 0.5f);
        } catch (Exception e) {
            return (int) pxValue;
        }
    }

    // 获取屏幕宽度
    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // When no window manager is available the metrics keep their defaults, so zero is
        // returned.
        return dm.widthPixels;
    }

    // 获取屏幕高度
    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

}
