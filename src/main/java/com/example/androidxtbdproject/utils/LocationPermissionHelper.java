/*
 * Runs a two-step location permission flow for one Activity: an explanatory dialog, a request for
 * fine and coarse location, and after that grant a follow-up request for background location. The
 * hosting Activity must forward its permission results to handlePermissionResult and call destroy
 * when it goes away. The callback gets all-granted at most once per background round, whether or
 * not background access was granted. That report comes either from the real result or from a
 * 3-second fallback timer, and a shared flag lets only the first of the two through.
 */
package com.example.androidxtbdproject.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class LocationPermissionHelper {
    private static final String TAG = "LocationPermissionHelper";
    // 权限请求码（一前台一后台）
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 10;
    public static final int MY_PERMISSIONS_REQUEST_BACKGROUND = 11;

    private final Activity mActivity;
    private LocationPermissionCallback mCallback;

    // 消抖：解决后台权限回调重复问题
    private boolean mHasHandledLocationInit = false;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread alongside the dialogs and
     * permission callbacks.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Fallback that fires 3000 ms after the background request if no result has arrived. Both this
     * and the real result check and set the flag, so all-granted is reported only once.
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mHasHandledLocationInit) {
                mHasHandledLocationInit = true;
                Log.d(TAG, "后台定位申请超时兜底");
                if (mCallback != null) {
                    mCallback.onPermissionAllGranted();
                }
            }
        }
    };

    // 权限回调接口
    public interface LocationPermissionCallback {
        void onPermissionAllGranted(); // 定位+后台定位都允许
        void onPermissionTempDenied(); // 临时拒绝
        void onPermissionPermanentDenied(); // 永久拒绝
    }

    // 构造函数
    public LocationPermissionHelper(Activity activity) {
        this.mActivity = activity;
    }

    public void setCallback(LocationPermissionCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 开始请求定位权限
     */
    public void requestLocationPermission() {
        int locationPermission = ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int coarsePermission = ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // Both fine and coarse must already be granted to skip the dialog. Background access is
        // not checked on this path, yet it still reports all-granted.
        if (locationPermission == PackageManager.PERMISSION_GRANTED && coarsePermission == PackageManager.PERMISSION_GRANTED) {
            if (mCallback != null) {
                mCallback.onPermissionAllGranted();
            }
            return;
        }
        showRequestLocationDialog();
    }

    // 弹窗+验证打开情况
    private void showRequestLocationDialog() {
        // Not cancelable, so the user must choose a button. Pressing cancel reports a temporary
        // denial without asking the system at all.
        new AlertDialog.Builder(mActivity)
                .setTitle("使用信息提示")
                .setMessage("为使您正常使用定位功能，APP需申请位置信息权限。如您不同意授权，我们不会获取您的位置信息，当前功能将无法正常使用。")
                .setPositiveButton("去授权", (dialog, which) -> {
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            },
                            MY_PERMISSIONS_REQUEST_LOCATION);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    Log.d(TAG,"用户取消定位授权");
                    if (mCallback != null) {
                        mCallback.onPermissionTempDenied();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 权限回调处理
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored. The permissions array is not used.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            handleFrontLocationResult(grantResults);
        } else if (requestCode == MY_PERMISSIONS_REQUEST_BACKGROUND) {
            handleBackgroundLocationResult();
        }
    }

    // 前台定位回调处理
    private void handleFrontLocationResult(int[] grantResults) {
        // Only grantResults[0], the fine-location entry, decides the outcome. An empty array is
        // handled as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 重置消抖标记，防止多次授权不触发
            mHasHandledLocationInit = false;
            // 前台定位成功 → 请求后台定位
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    MY_PERMISSIONS_REQUEST_BACKGROUND);

            // 超时兜底，防止后台权限回调不触发
            mMainHandler.removeCallbacks(mTimeoutRunnable);
            // Removing before posting keeps at most one pending timeout, even if the foreground
            // grant arrives more than once.
            mMainHandler.postDelayed(mTimeoutRunnable, 3000);
        } else {
            // 前台定位拒绝 → 判断是否永久拒绝
            boolean isPermanentDenied = !ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity, Manifest.permission.ACCESS_FINE_LOCATION);

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            if (isPermanentDenied) {
                // 永久拒绝 → 引导去设置
                builder.setTitle("定位权限已永久关闭")
                        .setMessage("您勾选了【不再询问】，已永久拒绝定位权限。请前往应用设置手动开启。")
                        .setPositiveButton("前往设置", (d, w) -> goAppSetting())
                        .setNegativeButton("取消", (d, w) -> {
                            // Only the cancel button reports a permanent denial. Going to settings
                            // reports nothing, so the caller must re-check permissions on return.
                            if (mCallback != null) mCallback.onPermissionPermanentDenied();
                        });
            } else {
                // 临时拒绝
                builder.setTitle("权限提示")
                        .setMessage("需要定位权限才能正常扫码接单，您可以稍后再次尝试。")
                        .setPositiveButton("知道了", (d, w) -> {
                            if (mCallback != null) mCallback.onPermissionTempDenied();
                        });
            }
            builder.setCancelable(false);
            builder.show();
        }
    }

    // 后台定位回调处理
    private void handleBackgroundLocationResult() {
        // The timeout is cleared before the flag check, so a late result cannot be followed by a
        // second report from the fallback.
        mMainHandler.removeCallbacks(mTimeoutRunnable);
        if (!mHasHandledLocationInit) {
            mHasHandledLocationInit = true;
            // 无论后台是否授予，都算全部通过
            if (mCallback != null) {
                mCallback.onPermissionAllGranted();
            }
        }
    }

    // 跳转应用设置页
    public void goAppSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        mActivity.startActivity(intent);
    }


    /**
     * Returns 0 when neither fine nor coarse is granted. Otherwise it returns 2 when a rationale
     * should be shown for fine location, and 1 when it should not. For example, coarse-only with
     * rationale true gives 2.
     */
    public int getLocationPermissionMode() {
        // 检查是否已经获得定位权限
        boolean hasFinePermission = ContextCompat.checkSelfPermission(
                mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        boolean hasCoarsePermission = ContextCompat.checkSelfPermission(
                mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // 精确与粗略权限均未授予
        if (!hasFinePermission && !hasCoarsePermission) {
            return 0;
        }

        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                mActivity, Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldShowRequestPermissionRationale) {
            return 2;
        }

        return 1;
    }

    // 页面销毁释放资源
    public void destroy() {
        // Drops any pending timeout and the callback, so results arriving after this report
        // nothing.
        mMainHandler.removeCallbacks(mTimeoutRunnable);
        mCallback = null;
    }
}
