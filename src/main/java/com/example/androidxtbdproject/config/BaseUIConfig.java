/*
 * Look of the one-tap login's authorisation page. init binds it to the login screen that shows the
 * page of the given PhoneNumberAuthHelper; configAuthPage, called before each token request, fixes
 * the page to portrait, the orientation its layout is made for. Android 8.0 (API 26) refuses a
 * fixed orientation for a translucent page, so there it follows the screen behind it.
 */
package com.example.androidxtbdproject.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public class BaseUIConfig {
    private final Context mContext;

    private BaseUIConfig(Context context) {
        this.mContext = context;
    }

    /**
     * The helper's page takes no views from the app, so only the screen it sits on is kept.
     */
    public static BaseUIConfig init(Context context, PhoneNumberAuthHelper authHelper) {
        return new BaseUIConfig(context);
    }

    public void configAuthPage() {
        int orientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (mContext instanceof Activity) {
            ((Activity) mContext).setRequestedOrientation(orientation);
        }
    }
}
