/*
 * Offers a newer app version: showUpdateDialog asks the user, and on confirm opens the download
 * address the version check returned (apkPath), or the app's market page when there is none.
 */
package com.example.androidxtbdproject.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.androidxtbdproject.view.CustomToast;

public class UpdateManager {
    private final Context mContext;
    private final String mUrl;

    public UpdateManager(Context context, String url) {
        this.mContext = context;
        this.mUrl = url;
    }

    public void showUpdateDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage("有新版本可以更新，是否立即更新？")
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", (dialog, which) -> openUpdate())
                .show();
    }

    private void openUpdate() {
        Uri uri = TextUtils.isEmpty(mUrl)
                ? Uri.parse("market://details?id=" + mContext.getPackageName())
                : Uri.parse(mUrl);
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            new CustomToast(mContext, "没有可以打开更新地址的应用", Toast.LENGTH_LONG).show();
        }
    }
}
