/*
 * Checks whether a package is installed and, if it is, opens an installed map app for driving
 * directions to a given latitude, longitude and place name; otherwise it shows a short toast. Both
 * navigation methods check with isInstallApk before building their intent URIs.
 */
package com.example.androidxtbdproject.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.net.URISyntaxException;

public class PackageUtil {
    /**
     * 判断是否安装APK
     *
     * @param context   上下文
     * @param pkgName   包名
     * @return true 安装，false 未安装
     */
    public static boolean isInstallApk(Context context, String pkgName) {

        // getPackageInfo throws NameNotFoundException for an absent package, so reaching the
        // return means the package is installed.
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 跳转到百度地图（导航）
     *
     * @param context      上下文
     * @param latGoal      目的地纬度
     * @param lonGoal      目的地经度
     * @param adressGoal   目的地地址
     */
    public static void goBaiduMap(Context context, double latGoal, double lonGoal, String adressGoal) {
        if (isInstallApk(context, "com.baidu.BaiduMap")) {
            Intent intent;
            // Latitude comes before longitude: 31.2 and 121.5 give destination=latlng:31.2,121.5
            // followed by the name. If parsing fails, the URISyntaxException is only logged and no
            // screen opens.
            try {
                // 目的地采用经纬度传入，精度比较准确
                intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                        + latGoal + "," + lonGoal + "|name:" +
                        Uri.encode(adressGoal) + "&mode=driving&region=" +
                        "&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("goError", e.getMessage());
            }
        } else {
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到高德地图（导航）
     *
     * @param context      上下文
     * @param latGoal      目的地纬度
     * @param lonGoal      目的地经度
     * @param adressGoal   目的地地址
     */
    public static void goGaodeMap(Context context, double latGoal, double lonGoal, String adressGoal) {
        if (isInstallApk(context, "com.autonavi.minimap")) {
            Intent intent = null;
            try {
                // This URI orders the values differently from the first method: poiname comes
                // first, then lat and lon as separate parameters, with dev=0.
                intent = Intent.getIntent("androidamap://navi?sourceApplication=" + "&poiname=" +
                        Uri.encode(adressGoal) + "&lat=" + latGoal + "&lon=" + lonGoal + "&dev=0");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("goError", e.getMessage());
            }
        } else {
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }
}
