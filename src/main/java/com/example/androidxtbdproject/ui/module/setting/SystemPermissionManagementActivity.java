/*
 * Shows whether camera, storage and location access are granted and sends the user to system
 * settings to change them. Status is recomputed in every onResume, so after coming back from
 * settings each label turns to "已开启" in app_black or to "去设置" in new_blue. Location is checked in
 * two stages: first the system-wide location switch, and only if it is on, the app's fine and
 * coarse permissions. When both are granted, the location service is restarted through
 * LocationServiceManager. Each row click opens this app's details page in system settings.
 */
package com.example.androidxtbdproject.ui.module.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.service.LocationServiceManager;

/**
 * 系统权限管理
 */
public class SystemPermissionManagementActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SystemPermissionManagementActivity";
    private TextView tv_back,tv_camera,tv_gallery,tv_location;
    /**
     * Taken from the application context in initView; isCameraPermissionOpen uses it, and initView
     * in onCreate runs before the first onResume.
     */
    private PackageManager packageManager;
    /**
     * ll_back_permission opens the app details page with its own intent, while the other three
     * rows share goSystemSetting.
     */
    private LinearLayout ll_camera,ll_gallery,ll_location,ll_back_permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_system_permission_management);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        packageManager = getApplicationContext().getPackageManager();
        tv_back=findViewById(R.id.tv_back);
        tv_camera=findViewById(R.id.tv_camera);
        tv_gallery=findViewById(R.id.tv_gallery);
        tv_location=findViewById(R.id.tv_location);
        ll_camera=findViewById(R.id.ll_camera);
        ll_gallery=findViewById(R.id.ll_gallery);
        ll_location=findViewById(R.id.ll_location);
        ll_back_permission=findViewById(R.id.ll_back_permission);
        ll_back_permission.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        ll_camera.setOnClickListener(this);
        ll_gallery.setOnClickListener(this);
        ll_location.setOnClickListener(this);

    }

    /**
     * 判断用户是否开启了定位开关（系统级别）
     * <p>
     * 补充：
     * Android 9.0+ 使用 LocationManager.isLocationEnabled() 直接判定定位总开关；
     * 低版本从系统Setting中读取定位模式，读取失败时视为开启。
     *
     * @return true=系统定位开关开启，false=关闭
     */
    private boolean isLocationEnable() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // On API 28 or later, the LocationManager answer is returned directly. On API 27, the
        // LOCATION_MODE setting is read, and any mode other than LOCATION_MODE_OFF, such as high
        // accuracy, counts as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28+：定位总开关（GPS + 网络定位统一判断）
            return lm.isLocationEnabled();
        } else {
            // 低版本（API 28 以下）兜底：读取系统设置判断
            try {
                int mode = Settings.Secure.getInt(
                        getContentResolver(),
                        Settings.Secure.LOCATION_MODE
                );
                return mode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                Log.w(TAG, "isLocationEnable: 读取定位设置异常，兜底判定定位开启", e);
                // Returning true makes onResume skip the dialog and go on to the permission
                // checks.
                return true;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 动态更新 相机 相册 定位 权限状态
        boolean cameraPermissionOpen = isCameraPermissionOpen();
        Log.d(TAG, "onResume: 相机权限 cameraPermissionOpen=" + cameraPermissionOpen);
        if (cameraPermissionOpen){
            tv_camera.setText("已开启");
            tv_camera.setTextColor(getResources().getColor(R.color.app_black));
        }else {
            tv_camera.setText("去设置");
            tv_camera.setTextColor(getResources().getColor(R.color.new_blue));
        }
        // True only if both the read and the write external storage permissions are granted.
        boolean galleryPermissionOpen = isGalleryPermissionOpen();
        Log.d(TAG, "onResume:  相册权限 galleryPermissionOpen="+galleryPermissionOpen);
        if (galleryPermissionOpen){
            tv_gallery.setText("已开启");
            tv_gallery.setTextColor(getResources().getColor(R.color.app_black));
        }else {
            tv_gallery.setText("去设置");
            tv_gallery.setTextColor(getResources().getColor(R.color.new_blue));
        }

        // 定位需要判断是否开启定位开关 （系统级别）
        boolean locationEnable = isLocationEnable();
        if (!locationEnable) {
            // Shown on every resume while the switch is off, and the location label keeps its
            // previous text. The positive button opens the system location settings, and coming
            // back re-runs this check.
            new AlertDialog.Builder(this)
                    .setTitle("定位未开启")
                    .setMessage("请开启手机定位后再使用")
                    .setPositiveButton("去设置", (dialog, which) -> {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            // 手机系统开启定位 还要继续判断手机应用下是否开启定位权限
            int fine = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            Log.d(TAG, "onResume: fine="+fine);
            int coarse = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            Log.d(TAG, "onResume: coarse="+coarse);
            // 0 is PackageManager.PERMISSION_GRANTED. Both fine and coarse must be granted, so
            // coarse alone still shows "去设置".
            if (fine==0 && coarse==0){
                //当权限开启 重新启动服务（强制刷新权限状态）
                Log.d(TAG, "onResume: 已经开启定位权限");
                tv_location.setText("已开启");
                tv_location.setTextColor(getResources().getColor(R.color.app_black));
                // Runs on every resume while both permissions are granted, not only when they
                // change.
                LocationServiceManager.getInstance().startLocationService(this);
                Log.d(TAG, "onResume: 权限已开启，主动重启定位服务，强制刷新权限状态");
            }else {
                Log.d(TAG, "onResume: 没有开启定位权限");
                tv_location.setText("去设置");
                tv_location.setTextColor(getResources().getColor(R.color.new_blue));
            }

        }

    }

    @Override
    public void onClick(View v) {
        // The camera, gallery and location rows all open the same app details page, where each
        // permission is toggled; unknown ids fall through.
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_camera:
                Log.d(TAG, "onClick: 相机权限");
                goSystemSetting();
                break;
            case R.id.ll_gallery:
                Log.d(TAG, "onClick: 相册权限");
                goSystemSetting();
                break;
            case R.id.ll_location:
                Log.d(TAG, "onClick: 定位权限");
                goSystemSetting();
                break;
            case R.id.ll_back_permission:
                Log.d(TAG, "onClick: 新增后台权限点击");

                Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri appUri = Uri.fromParts("package", getPackageName(), null);
                // Unlike goSystemSetting, this intent adds FLAG_ACTIVITY_NEW_TASK, so the settings
                // page opens in its own task.
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appIntent.setData(appUri);
                startActivity(appIntent);
                break;

        }

    }

    /**
     * 跳转手机系统设置界面
     */
    private void goSystemSetting() {
        // The "package" URI built from getPackageName() selects this app's page in system
        // settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }



    /**
     * 判断相机权限是否打开
     *
     * @return boolean
     */
    public boolean isCameraPermissionOpen() {
        // 第一步先判断有没有相机硬件
        boolean isCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        // 再判断有没有权限
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Both must hold, camera hardware present and CAMERA granted; if either is missing, the
        // result is false.
        if (isCamera && cameraPermission == PackageManager.PERMISSION_GRANTED) {
            // 说明手机拥有相机且开了权限
            return true;
        } else {
            return false;
        }
    }
    /**
     * Checks READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE through mContext. A grant of read
     * only still returns false. From Android 13 those two are never granted, so there it checks
     * READ_MEDIA_IMAGES, the permission the gallery pickers request.
     */
    public boolean isGalleryPermissionOpen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        }
        // 先判断有没有权限
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            return true;
        }else {
            return false;
        }

    }




}
