/*
 * Hosts the driver's four-tab home screen and the scan-to-accept-order flow. onCreate registers
 * result launchers, subscribes to EventBus, fetches server configuration and the latest version
 * number, reports device info and routes any notification intent. Every ApiClient reply is
 * unwrapped the same way: the outer JSON's retAESJsonStr field is decrypted by AESEncrypt into an
 * inner JSON with code, message and data. Scanning is a callback chain (location switch, renter
 * check, vehicle check, location permission, camera permission, scanner, order validation) in
 * which each step starts the next only on success. A location service started through
 * LocationServiceManager fills a latitude/longitude cache read through the getters.
 */
package com.example.androidxtbdproject.ui.module.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.service.LocationService;
import com.example.androidxtbdproject.service.LocationServiceManager;
import com.example.androidxtbdproject.ui.module.authentication.PersonalActivity;
import com.example.androidxtbdproject.ui.module.contract.ContractActivity;
import com.example.androidxtbdproject.ui.module.fragment.FourFragment;
import com.example.androidxtbdproject.ui.module.fragment.MsgFragment;
import com.example.androidxtbdproject.ui.module.fragment.SecondFragment;
import com.example.androidxtbdproject.ui.module.logon.LoginMethodActivity;
import com.example.androidxtbdproject.ui.module.order.OrderInfoDetailsActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.ChoiceVehicleTypeActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.gua.GuaStatueActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.gua.MyHeadCarActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.zheng.MyCarActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.zheng.ZhengStatueActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.PermissionUtilsRole;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.hdgq.locationlib.LocationOpenApi;
import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.huawei.hms.ml.scan.HmsScan;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own View.OnClickListener, so the four tab containers and the test text view
 * share one onClick switch keyed by view id. The three fragment fields are created once with the
 * activity, and the same fragment objects are put back into fragmentContent on every tab switch.
 */
public class BottomActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BottomActivity";

    /**
     * Request codes are passed to requestPermissions and matched again in
     * onRequestPermissionsResult. Each must differ from the others and from SCANCODE_REQ_CODE
     * (15), or one permission's answer would be routed to another permission's handler.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 0; //拨打电话
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 10; //定位
    private static final int MY_PERMISSIONS_REQUEST_BACKGROUND = 11; //后台定位
    /**
     * Launches OrderInfoDetailsActivity. Its result callback and onMessageSignEvent are the two
     * places that react to a returned signature by going back to the waybill tab.
     */
    private ActivityResultLauncher<Intent> mOrderLauncher;
    /**
     * Holds the number between openPhone and the asynchronous permission answer, because callPhone
     * can be reached from onRequestPermissionsResult, which has no number argument. It is cleared
     * to null only when the user cancels the confirm dialog.
     */
    private String phoneNumber;
    /**
     * Has the same value as the literal 15 used by the scan launcher's gallery-permission request
     * and by the case in onRequestPermissionsResult. All camera and storage requests therefore
     * land in handleSCanCodePermissionResult.
     */
    private static final int SCANCODE_REQ_CODE = 15;
    private static final String KEY_NOTICE_BANNER_TIP_SHOW = "KEY_NOTICE_BANNER_TIP_SHOW";
    private static final String KEY_NOTIFICATION_DENIED = "key_notification_denied";
    /**
     * Launches ScanKitActivity. It is registered in onCreate because registerForActivityResult
     * throws if it is called after the activity has reached STARTED.
     */
    private ActivityResultLauncher<Intent> mScanLauncher;
    private static final String CHANNEL_ID = "your_notify_channel_id";
    /**
     * Holds the camera-permission explanation dialog built by showPermissionDialog1. Several
     * dialog methods below declare a local variable with this same name, which hides the field
     * inside those methods.
     */
    private CustomDialog customScanDialog;
    /**
     * Reassigned each time showPermissionDialog2 runs, so it refers only to the most recent
     * location-permission dialog.
     */
    private CustomDialog customLocationDialog2;
    // 定位未开启提示弹窗，防止重复弹出
    private AlertDialog mLocationOffDialog;
    /**
     * Empty until queryRenterInfo sees auditStatus "0" or "1" and stores the renter name. It is
     * then passed as the rtName extra to every OrderInfoDetailsActivity launch.
     */
    private String rtName = "";
    // 经纬度缓存（非空初始值）
    private volatile double mGlobalLat = 0.0;
    /**
     * Both coordinates stay 0.0 until the first location callback arrives. They are volatile, so a
     * value written by the callback is visible to a reader on any other thread without locking.
     */
    private volatile double mGlobalLng = 0.0;

    // 定义全局回调，用于Service回传定位数据
    private final LocationService.LocationReceiveCallback mGlobalLocationCallback = new LocationService.LocationReceiveCallback() {
        // Registered with LocationServiceManager by registerGlobalLocationCallback and removed in
        // onDestroy. It only writes the two fields, so a callback never touches a view.
        @Override
        public void onLocationResult(double latitude, double longitude) {
            // 只做赋值，不刷新UI
            mGlobalLat = latitude;
            mGlobalLng = longitude;
        }
    };

    /**
     * Public so that code holding this activity can read the last cached fix. It returns 0.0 until
     * the location service has delivered a result.
     */
    public double getGlobalLat() {
        return mGlobalLat;
    }

    public double getGlobalLng() {
        return mGlobalLng;
    }

    // 开始注册全局回调
    private void registerGlobalLocationCallback() {
        Log.d(TAG, "registerGlobalLocationCallback 执行注册定位回调");
        // Reached on every initService call: each onResume with permissions and the location
        // switch on, the scan flow and the delayed runnable. The same callback object is therefore
        // passed in repeatedly.
        LocationServiceManager.getInstance().registerLocationCallback(mGlobalLocationCallback);
    }

    /**
     * Kept in a field so showNotifyGuideDialog can refuse to stack a second copy, onResume can
     * close it once notifications are enabled, and onDestroy can dismiss it.
     */
    private AlertDialog mNotifyTipDialog;
    // POST_NOTIFICATIONS 权限启动器（Android13+）
    private ActivityResultLauncher<String> mPostNotificationLauncher;

    /**
     * A click on this view runs requestIgnoreBatteryOpt instead of switching tabs.
     */
    private TextView tv_test;
    private RelativeLayout rl_second;
    private TextView tv_second;
    /**
     * Content of the waybill tab. It is public so other code can call into it, as showMegPath does
     * with showWayPendFragment for the pending-order path.
     */
    public SecondFragment mSecondFragment = SecondFragment.newInstance();
    private RelativeLayout rl_scan;
    private TextView tv_scan;
    private RelativeLayout rl_msg;
    private TextView tv_msg;
    public MsgFragment mMsgFragment = MsgFragment.newInstance();
    private RelativeLayout rl_mine;
    private TextView tv_mine;
    public FourFragment mFourFragment = FourFragment.newInstance();
    /**
     * Once-only guard for mLocationTimeoutRunnable. The two arming paths reset it to false just
     * before posting, and the runnable sets it to true when it does its work.
     */
    private boolean mHasHandledLocationInit = false;
    /**
     * Bound to the main looper, so the delayed runnable runs on the UI thread, where initScanCode
     * may show dialogs and launch the scanner.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted with a 3000 ms delay after a location-permission answer. When it fires it starts the
     * location service and then the camera and scan step. The flag turns any further run into a
     * no-op until a handler re-arms it.
     */
    private final Runnable mLocationTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is read and written only on the main thread, because both the runnable and
            // the permission handlers run there, so no synchronization is needed.
            if (!mHasHandledLocationInit) {
                mHasHandledLocationInit = true;
                Log.d(TAG, "前台定位已授权，后台定位申请超时兜底，启动定位服务");
                initService();
                initScanCode();
            }
        }
    };

    /**
     * Sticky subscription: EventBus keeps the last posted event of each type and hands it to this
     * method on register, so a signature Map posted while this activity was not registered is
     * still delivered. Every Map event reaches both this method and onSwitchToFourFragment, and
     * each method filters on its own key.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageSignEvent(Map event) {
        if (event != null) {
            try {
                // The cast throws ClassCastException if the value is not a String. The catch below
                // only logs it.
                String type = (String) event.get("signature");
                if ("signature".equals(type)) {
                    Log.d(TAG, "################  onMessageSignEvent: type=" + type);
                    // Sets wayIndex to "1" before showing the waybill tab, the same pairing used
                    // by onClick and the order launcher. showMegPath writes "2" instead for its
                    // pending-order route.
                    SpUtils.putString(this, "wayIndex", "1");
                    showSecondView();
                }
            } catch (Exception e) {
                Log.d(TAG, "onMessageSignEvent: e=" + e.getMessage());
            }

        }
    }


    /**
     * All cleanup shares one try block, so a throw at any step skips the steps after it.
     * super.onDestroy still runs because it sits outside the try.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: 释放资源");
        try {
            // Removes both subscriber methods for this instance. Without this step EventBus would
            // keep delivering to, and referencing, the destroyed activity.
            EventBus.getDefault().unregister(this);
            // 移除定位超时任务
            if (mMainHandler != null && mLocationTimeoutRunnable != null) {
                // Stops a pending 3-second initialization from running initService and
                // initScanCode against a destroyed activity.
                mMainHandler.removeCallbacks(mLocationTimeoutRunnable);
            }
            // 1. 注销全局回调
            LocationServiceManager.getInstance().unRegisterLocationCallback(mGlobalLocationCallback);

            // 2. 停止定位服务
            LocationServiceManager.getInstance().stopLocationService(this);

            // 3. 清理通知提示弹窗，防止内存泄漏
            if (mNotifyTipDialog != null) {
                mNotifyTipDialog.dismiss();
                mNotifyTipDialog = null;
            }
        } catch (Exception e) {
            Log.d(TAG, "onDestroy: e=" + e.getMessage());
        }

        super.onDestroy();
    }

    /**
     * Must be called from onCreate, before the activity starts. The callback acts only on
     * RESULT_OK with data whose signature extra equals "signature": it then selects wayIndex "1"
     * and shows the waybill tab. Any other result leaves the tabs as they were.
     */
    private void registerOrderLauncher() {
        mOrderLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // 处理返回结果
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Intent intent = result.getData();
                        String type = intent.getStringExtra("signature"); //最后的签名
                        Log.d(TAG, "mOrderLauncher callback: signature=" + type);
                        if ("signature".equals(type)) {
                            SpUtils.putString(this, "wayIndex", "1");
                            showSecondView();
                        }

                    }
                }
        );
    }

    /**
     * Handles the ScanKitActivity result in three ways. Error code 2 asks again for camera plus
     * image-read permission under request code 15. A scan whose text contains orderId is split and
     * validated. Anything else, including a cancel, returns to the waybill tab.
     */
    private void registerScanLauncher() {
        mScanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // result 包含 resultCode（RESULT_OK/RESULT_CANCELED）和 data（返回的Intent）
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                Intent intent = result.getData();
                // Defaults to 0 when the extra is absent, so only an explicit 2 takes the
                // permission branch.
                int errorCode = intent.getIntExtra("SCAN_RESULT_CODE", 0);
                Log.d(TAG, "mScanLauncher: errorCode=" + errorCode);
                if (errorCode == 2) {
                    Log.d(TAG, "mScanLauncher: 扫码缺少相册读取权限");
                    // From Android 13 (TIRAMISU) images are read under READ_MEDIA_IMAGES instead
                    // of READ_EXTERNAL_STORAGE, so the SDK level chooses the pair to request. Both
                    // branches use code 15, which sends the answer to
                    // handleSCanCodePermissionResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Android 13+
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_MEDIA_IMAGES
                        }, 15);
                    } else {
                        // Android 12及以下
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, 15);
                    }
                } else {
                    // originalValue is the raw decoded text of the barcode, with no parsing
                    // applied.
                    HmsScan resultMsg = intent.getParcelableExtra("SCAN_RESULT");
                    if (resultMsg != null) {
                        Log.d(TAG, "mScanLauncher: resultMsg=" + resultMsg.originalValue);
                        String result2 = resultMsg.originalValue;
                        // Only text containing orderId is treated as an order, and the order id is
                        // everything after the first '='. For example, in "orderId=A17" the '=' is
                        // at index 7, so substring(8) yields "A17". Text that contains orderId but
                        // no '=' does nothing further and leaves the scan tab highlighted.
                        if (result2.contains("orderId")) {
                            String keyword = "="; // 要查找的分割符
                            int index = result2.indexOf(keyword);
                            if (index != -1) {
                                // 找到了，截取=后面的所有字符串
                                String data = result2.substring(index + 1);
                                effectiveOrderAcceptance(data);
                            }
                        } else {
                            // Codes that are not orders are dropped and the highlight returns to
                            // the waybill tab.
                            showSecondView();
                        }
                    } else {
                        Log.d(TAG, "mScanLauncher: 扫码结果为空");
                    }
                }
            } else {
                Log.d(TAG, "mScanLauncher: 扫码取消/返回");
                showSecondView();
            }
        });
    }

    /**
     * Reports brand, model, OS version, app versionCode and ANDROID_ID for the stored user id on
     * every onCreate. A server code other than 0 and any network failure are both shown as a
     * toast. NameNotFoundException for the app's own package is rethrown unchecked and would
     * propagate out of onCreate.
     */
    private void submitPhoneInfo() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // ANDROID_ID is a per-device value that, from Android 8, also differs per app signing
            // key, so it identifies this device only as seen by this app.
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String id = SpUtils.getString(this, "id");
            Map map = new HashMap<>();
            map.put("userId", id);
            map.put("phoneBrand", Build.BRAND);
            map.put("phoneModel", Build.MODEL);
            map.put("systemName", "Android");
            map.put("systemVersion", Build.VERSION.RELEASE);
            // versionCode is the integer build number from the manifest, the same value
            // getVersionNum compares with the server's number.
            map.put("appVersion", packageInfo.versionCode);
            map.put("uniqueId", androidId);
            Log.d(TAG, "submitPhoneInfo: map=" + map);
            ApiClient.submitPhoneInfo(this, map, new ApiClient.HttpCallback() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    // A non-200 status delivered to onSuccess is ignored without any message. The
                    // other ApiClient callbacks in this class follow the same rule.
                    if (statusCode == 200) {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(responseBody);
                            if (jsonObject != null) {
                                // The payload sits inside retAESJsonStr. When the field is missing
                                // there is nothing to decrypt and the reply is dropped.
                                String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String jsonString = AESEncrypt.decrypt(retAESJsonStr);
                                    JSONObject jsonObject1 = JSONObject.parseObject(jsonString);
                                    if (jsonObject1 != null) {
                                        Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                        // fastjson's getIntValue returns 0 when the key is
                                        // missing, so a reply without code counts as success here.
                                        int code = jsonObject1.getIntValue("code");
                                        String message = (String) jsonObject1.get("message");
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        Log.d(TAG, "onSuccess: code=" + code);
                                        if (code != 0) {
                                            new CustomToast(getApplicationContext(), message + "", 1).show();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "onSuccess: e=" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    // Builds the toast text from the throwable's message when there is one. Every
                    // ApiClient callback in this class repeats this failure handling.
                    String errorMsg;
                    if (error != null) {
                        errorMsg = "网络异常 :" + error.getMessage();
                    } else {
                        errorMsg = "网络异常 ";
                    }
                    Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                    new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

    }


    /**
     * Not sticky, so only Maps posted while this activity is registered arrive. An action value of
     * switch_to_four_fragment selects the mine tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchToFourFragment(Map event) {
        Log.d(TAG, "onSwitchToFourFragment:  event=" + event);
        if (event != null) {
            String type = (String) event.get("action");
            Log.d(TAG, "onSwitchToFourFragment: type=" + type);
            if ("switch_to_four_fragment".equals(type)) {
                Log.d(TAG, "onSwitchToFourFragment: 切换到 FourFragment");
                showMineView();
            }
        }
    }

    /**
     * Runs every time the activity returns to the foreground, including when the user comes back
     * from a settings screen. The location service is therefore started as soon as the permissions
     * and the location switch allow it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkLocationAndStartService();
        // 后台返回时自动关闭弹窗（用户从设置页面返回触发）
        if (mNotifyTipDialog != null && mNotifyTipDialog.isShowing()) {
            // Dismisses the dialog only when the master switch and, on Android 13+,
            // POST_NOTIFICATIONS are both on. Otherwise the dialog stays on screen.
            boolean enable = isNotificationReallyOk();
            if (enable) mNotifyTipDialog.dismiss();
        }
    }

    /**
     * Requires both fine and coarse permission. With either one missing it does nothing and leaves
     * the request to the scan flow. With the permissions granted but the location switch off, it
     * shows a settings dialog and returns without starting the service, and that dialog can
     * reappear on every resume until the switch is turned on.
     */
    private void checkLocationAndStartService() {
        // 先判断权限情况
        boolean hasFineLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean hasCoarseLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        Log.d(TAG, "checkLocationAndStartService: hasFine=" + hasFineLocation);
        Log.d(TAG, "checkLocationAndStartService: hasCoarse=" + hasCoarseLocation);
        // 前台定位权限齐全 → 启动定位服务
        if (hasFineLocation && hasCoarseLocation) {
            Log.d(TAG, "checkLocationAndStartService: 前台定位权限齐全，启动服务");
            boolean mIsGPSOpen = isLocationEnable();
            if (!mIsGPSOpen) {
                if (mLocationOffDialog != null && mLocationOffDialog.isShowing()) return;
                mLocationOffDialog = new AlertDialog.Builder(this)
                        .setTitle("定位未开启")
                        .setMessage("请开启手机定位后再使用")
                        .setPositiveButton("去设置", (dialog, which) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                        .setNegativeButton("取消", null)
                        .show();
                return;
            }
            initService();
        }
        // 任意权限缺失 → 不调用定位相关SDK
        else {
            Log.d(TAG, "checkLocationAndStartService: 暂时未申请权限");
        }
    }

    /**
     * Returns early when the app is already exempt from battery optimization. Otherwise it shows a
     * toast and a non-cancelable dialog whose only button opens the app's details settings, where
     * the user changes the setting by hand. Nothing here requests the exemption directly.
     */
    private void requestIgnoreBatteryOpt() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        Log.d(TAG, "requestIgnoreBatteryOpt: isIgnored======" + isIgnored);
        if (isIgnored) {
            Log.d(TAG, "requestIgnoreBatteryOpt: 已加入电池优化白名单");
            return;
        }

        // A window cannot be shown on a finishing or destroyed activity; trying would throw
        // BadTokenException.
        if (!isFinishing() && !isDestroyed()) {
            new CustomToast(getApplicationContext(), "即将申请忽略电池优化，保障后台轨迹上报不被休眠", 0).show();
            // 通用弹窗：文案大众化，保证所有品牌都能看懂
            new AlertDialog.Builder(this)
                    .setTitle("后台电池权限提醒")
                    .setMessage("当前未放开后台电池限制，锁屏切换其他APP容易中断定位上报。\n" + "1.【授权弹窗】部分手机不支持，会自动跳转应用设置；\n" + "2.【手动设置】直接进入应用设置页面操作。")
                    .setPositiveButton("去设置", (dialog, which) -> goSystemSetting())
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Order matters. The result launchers must be registered before the activity starts. initView
     * must run before any tab switch, because the tab methods dereference the TextViews it binds.
     * The notification launcher must exist before checkAllNotificationPermission may launch it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
        setContentView(R.layout.activity_bottom);
        registerOrderLauncher();
        registerScanLauncher();
        SpUtils.putBoolean(this, "autoLogin", true);
        // Initialized with the Application rather than the activity, so the library is not handed
        // this short-lived context.
        LocationOpenApi.init(getApplication());
        initView();
        EventBus.getDefault().register(this);
        //拦截侧滑返回
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 完全拦截，不做任何事（不切后台、不回退）
                Log.d(TAG, "handleOnBackPressed: 拦截侧滑返回，不切后台");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        // An empty renterId switches the starting tab to mine. This runs after initView, so it
        // replaces the waybill tab that initView has just shown.
        String renterId = SpUtils.getString(this, "renterId");
        Log.d(TAG, "onCreate: renterId=" + renterId);
        if ("".equals(renterId)) {
            showMineView();
        }

        // The four configuration requests, the phone report and the version check are sent
        // together. Their callbacks arrive in any order and each writes to SpUtils or Constants on
        // its own.
        getValueByKey(); //APP_SDK_OPEN
        getValueByKey2();//VEHICLE_DEFULT_SIZE 车辆默认尺寸
        getValueByKey3();// APP_FILE_SIZE
        getValueByKey4();//APP_IS_KJJY 快捷接运功能	Y：启用。N：不启用
        submitPhoneInfo();//上传手机信息
        //检测版本更新
        getVersionNum();
        // 初始化通知权限申请启动器
        mPostNotificationLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    // Receives the user's choice from the system dialog. A denial opens the guide
                    // dialog, which offers the settings screen or never asking again.
                    Log.d("NotifyPerm", "POST_NOTIFICATIONS 申请结果 isGranted:" + isGranted);
                    if (!isGranted) {
                        // 用户拒绝，弹框引导开启
                        showNotifyGuideDialog();
                    }
                }
        );
        // 页面启动时检测通知权限
        checkAllNotificationPermission();

        // Routes the launch intent, for example one from a notification. onNewIntent does the same
        // for intents delivered to an existing instance.
        Intent megPath = getIntent();
        Log.d(TAG, "onCreate: intent=" + megPath);
        if (megPath != null) {
            showMegPath(megPath);
        }
        // Any exception from the map SDK setup is logged and ignored, so onCreate finishes even if
        // the SDK cannot start.
        try {
            // 定位隐私合规（必须在initialize前）
            LocationClient.setAgreePrivacy(true);
            SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
            //定位SDK初始化
            SDKInitializer.initialize(getApplicationContext());
            //设置坐标系为百度坐标系BD09LL
            SDKInitializer.setCoordType(CoordType.BD09LL);
            Log.d(TAG, "百度定位SDK初始化完成");
        } catch (Exception e) {
            Log.d(TAG, "run: e=" + e.getMessage());
        }
    }

    //APP_IS_KJJY 快捷接运功能	Y：启用。N：不启用
    private void getValueByKey4() {
        Log.d(TAG, "getValueByKey4: ");
        Map<String, String> map = new HashMap<>();
        map.put("functionKey", "APP_IS_KJJY");
        ApiClient.getValueByKey(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String jsonString = AESEncrypt.decrypt(retAESJsonStr);
                                // 处理返回的json数据
                                JSONObject jsonObject1 = JSONObject.parseObject(jsonString);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    if (code == 0) {
                                        // The cast throws ClassCastException if data is not a JSON
                                        // object. The catch below logs it and nothing is stored.
                                        JSONObject data = (JSONObject) jsonObject1.get("data");
                                        if (data != null) {
                                            //N:不启用
                                            //Y:启用
                                            String retValue = JsonUtil.strCheckNull(data.get("retValue"));
                                            Log.d(TAG, "onSuccess: //N:不启用 Y:启用 ####### retValue=" + retValue);
                                            SpUtils.putJsonString(getApplicationContext(), "quickValue", retValue);

                                        }
                                    } else {
                                        new CustomToast(getApplicationContext(), message + "", 1).show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
            }
        });
    }

    /**
     * 检测通知权限是否真正开启（兼容全版本）
     * 开关总控 + Android13单独校验POST权限
     */
    private boolean isNotificationReallyOk() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager == null) return false;

        // areNotificationsEnabled reflects the app-level switch that the user can turn off in
        // settings on every Android version.
        boolean isEnable = manager.areNotificationsEnabled();
        // Android13单独检查POST权限，不影响低版本
        boolean isPostGrant = true;
        // Below Android 13, POST_NOTIFICATIONS is not a runtime permission, so isPostGrant stays
        // true and the switch alone decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isPostGrant = (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
        }
        Log.d("NotifyPerm", "总开关=" + isEnable + " ,POST权限=" + isPostGrant);
        // 必须两个都满足才返回TRUE
        return isEnable && isPostGrant;
    }

    /**
     * 全版本通知权限检测入口
     */
    private void checkAllNotificationPermission() {
        // 用户选择不再提醒后，直接跳过所有提示和检查
        boolean denied = SpUtils.getBoolean(this, KEY_NOTIFICATION_DENIED, false);
        Log.d(TAG, "checkAllNotificationPermission:5555555555555555 userAlreadyDeny=" + denied);
        if (denied) {
            Log.d("NotifyPerm", "用户已永久拒绝通知权限，跳过");
            return;
        }

        // 已授权 → 直接返回
        if (isNotificationReallyOk()) return;

        // On Android 13+ the system prompt is launched whenever POST_NOTIFICATIONS is not granted.
        // After a permanent denial the system answers at once with a denial, and the result
        // callback shows the guide dialog. With the permission granted but the switch off, the
        // guide dialog appears directly. Below 13 there is no runtime prompt, so the guide dialog
        // is the only path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean needRequest = checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
            if (needRequest) {
                mPostNotificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                showNotifyGuideDialog();
            }
        } else {
            showNotifyGuideDialog();
        }
    }

    /**
     * 通知权限引导弹框，已显示时不重复弹
     */
    private void showNotifyGuideDialog() {
        // A dialog needs a live window, and showing one on a finishing or destroyed activity would
        // throw.
        if (isFinishing() || isDestroyed()) return;
        // 弹框单例，不重复弹
        if (mNotifyTipDialog != null && mNotifyTipDialog.isShowing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("通知权限提示");
        builder.setMessage("需要开启通知权限，才能接收消息推送，请前往设置开启");
        // 去设置
        builder.setPositiveButton("去设置", (dialog, which) -> {
            openAppNotificationSetting();
            dialog.dismiss();
        });
        // 不再提醒：记录状态
        builder.setNegativeButton("不再提醒", (dialog, which) -> {
            // Persists the choice, so checkAllNotificationPermission returns at once on every
            // later launch. Nothing in this class clears the flag.
            SpUtils.putBoolean(this, KEY_NOTIFICATION_DENIED, true);
            dialog.dismiss();
        });

        // A new dialog is created on each call and kept in the field, so onResume can dismiss it
        // after the user enables notifications in settings.
        mNotifyTipDialog = builder.create();
        // 禁止点击外部、返回键手动关闭：
        mNotifyTipDialog.setCancelable(false);
        mNotifyTipDialog.setCanceledOnTouchOutside(false);

        mNotifyTipDialog.show();
    }

    /**
     * 跳转本应用原生通知设置页
     */
    private void openAppNotificationSetting() {
        Intent intent = new Intent();
        // ACTION_APP_NOTIFICATION_SETTINGS together with EXTRA_APP_PACKAGE opens this app's own
        // notification page rather than the system-wide list.
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        startActivity(intent);
    }


    //APP_FILE_SIZE
    private void getValueByKey3() {
        // Fetches APP_FILE_SIZE into Constants.APP_FILE_SIZE. There is no fallback value here, so
        // an empty or missing retValue, a non-zero code or a failed request leaves the previous
        // value. A non-zero code is also not shown as a toast.
        Map<String, String> map = new HashMap<>();
        map.put("functionKey", "APP_FILE_SIZE");
        ApiClient.getValueByKey(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String jsonString = AESEncrypt.decrypt(retAESJsonStr);
                                // 处理返回的json数据
                                JSONObject jsonObject1 = JSONObject.parseObject(jsonString);
                                if (jsonObject1 != null) {
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject1.get("data");
                                        if (data != null) {
                                            if (data.containsKey("retValue")) {
                                                String retValue = JsonUtil.strCheckNull(data.get("retValue"));
                                                if (!"".equals(retValue)) {
                                                    // Reread with getDoubleValue, so a number or a
                                                    // numeric string becomes a double; for example "5"
                                                    // gives 5.0. A non-numeric string throws and is
                                                    // caught below.
                                                    double defaultSize = data.getDoubleValue("retValue");
                                                    Log.d(TAG, "onSuccess: defaultSize=" + defaultSize);
                                                    // A static field, so the new limit applies to every
                                                    // later reader in the process.
                                                    Constants.APP_FILE_SIZE = defaultSize;
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
            }
        });
    }

    /**
     * setIntent is not called, so getIntent still returns the original launch intent. Only the new
     * intent is routed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: 000000000000000000000000 intent=" + intent);
        if (intent != null) {
            showMegPath(intent);
        }
    }

    /**
     * Does nothing unless the intent carries an id extra. With an id, it first marks that message
     * as read by sending messageIdArr as a JSON array string; for example, id "42" becomes ["42"].
     * Only after the server returns code 0 is processingPath read from the same intent to choose a
     * destination.
     */
    private void showMegPath(Intent intent) {
        try {
            String id = intent.getStringExtra("id");
            if (id != null) {
                List<String> ids = new ArrayList<>();
                ids.add(id);
                Map<String, String> map4 = new HashMap<>();
                map4.put("messageIdArr", JSONObject.toJSONString(ids));
                ApiClient.readSysMessageInfo(this, map4, new ApiClient.HttpCallback() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(responseBody);
                                if (jsonObject != null) {
                                    String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                                    if (retAESJsonStr != null) {
                                        String jsonString = AESEncrypt.decrypt(retAESJsonStr);
                                        // 处理返回的json数据
                                        JSONObject jsonObject1 = JSONObject.parseObject(jsonString);
                                        if (jsonObject1 != null) {
                                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                            int code = jsonObject1.getIntValue("code");
                                            String message = (String) jsonObject1.get("message");
                                            Log.d(TAG, "onSuccess: message=" + message);
                                            if (code == 0) {
                                                Log.d(TAG, "onNewIntent:消息列表项");
                                                Log.d(TAG, "onNewIntent: 判断状态，走不同的路径");
                                                // The pending-order path writes wayIndex "2", shows
                                                // the waybill tab and asks SecondFragment for its
                                                // pending sub-page. The contract, vehicle-management
                                                // and personal-info paths open their screens. Any
                                                // other non-null path opens the messages tab, and a
                                                // null path does nothing.
                                                String processingPath = intent.getStringExtra("processingPath");
                                                Log.d(TAG, "onNewIntent: processingPath==============" + processingPath);
                                                if ("运单-待接单".equals(processingPath)) {
                                                    Log.d(TAG, "onNewIntent: 运单-待接单2222222222222222");
                                                    SpUtils.putString(getApplicationContext(), "wayIndex", "2");
                                                    showSecondView();
                                                    if (BottomActivity.this.mSecondFragment != null) {
                                                        Log.d(TAG, "onSuccess:  调用方法切换到 WayPendFragment 页面");
                                                        BottomActivity.this.mSecondFragment.showWayPendFragment(); // 直接调用Fragment方法
                                                    }
                                                } else if ("我的合同-待签署合同".equals(processingPath)) {
                                                    Log.d(TAG, "onNewIntent: 我的合同-待签署合同");
                                                    Intent intent = new Intent(BottomActivity.this, ContractActivity.class);
                                                    startActivity(intent);
                                                } else if ("我的-车辆管理".equals(processingPath)) {
                                                    Log.d(TAG, "onNewIntent: 我的-车辆管理");
                                                    queryVehicle();
                                                } else if ("我的-个人信息".equals(processingPath)) {
                                                    Log.d(TAG, "onNewIntent: 我的-个人信息");
                                                    Intent intent = new Intent(BottomActivity.this, PersonInfoActivity.class);
                                                    startActivity(intent);
                                                } else if (processingPath != null) { //消息列表项
                                                    Log.d(TAG, "onNewIntent: 消息界面");
                                                    showMsgView(); //消息列表项
                                                }
                                            }
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                Log.d(TAG, "onSuccess: e=" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        String errorMsg;
                        if (error != null) {
                            errorMsg = "网络异常 :" + error.getMessage();
                        } else {
                            errorMsg = "网络异常 ";
                        }
                        Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                        new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
                    }
                });
            }
        } catch (Exception e) {
            Log.d(TAG, "onSuccess: e=" + e.getMessage());
        }
    }

    /**
     * Looks up the user's vehicle and opens a screen chosen by audit status and size. Draft ("0")
     * opens an editing screen. Statuses "1", "2" and "3" open a status screen. Code -1 (no vehicle
     * found) opens vehicle-type selection. Any other status or code does nothing.
     */
    private void queryVehicle() {
        String signUserId = SpUtils.getString(this, "id");
        Map<String, String> map1 = new HashMap<>();
        map1.put("userId", signUserId); //归属车主id
        ApiClient.queryVehicleInfo(this, map1, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String jsonString = AESEncrypt.decrypt(retAESJsonStr);
                                // 处理返回的json数据
                                JSONObject jsonObject1 = JSONObject.parseObject(jsonString);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject1.get("data");
                                        if (data != null) {
                                            String auditStatus = JsonUtil.strCheckNull(data.get("auditStatus"));
                                            Log.d(TAG, "onSuccess: auditStatus=" + auditStatus);

                                            /**终审模式：  0-草稿   1-审核  2-审核通过  3-审核拒绝*/
                                            if ("0".equals(auditStatus)) { //草稿状态
                                                Log.d(TAG, "onSuccess: 0---草稿");
                                                String vehicleType = JsonUtil.strCheckNull(data.get("vehicleType"));
                                                double captainVehicleSize = data.getDoubleValue("vehicleSize");
                                                Log.d(TAG, "onSuccess: captainVehicleSize=" + captainVehicleSize);
                                                Intent intent = null;
                                                // Sizes strictly above Constants.VEHICLE_SIZE go to
                                                // the head-car screens and all others to the
                                                // whole-vehicle screens. With the fallback of 9.6, a
                                                // 13.0 vehicle exceeds it, while 9.6 itself does not
                                                // and counts as a whole vehicle.
                                                if (captainVehicleSize > Constants.VEHICLE_SIZE) {
                                                    intent = new Intent(BottomActivity.this, MyHeadCarActivity.class);
                                                } else {
                                                    intent = new Intent(BottomActivity.this, MyCarActivity.class);
                                                }
                                                // markType "2" is passed by the vehicle and renter
                                                // flows in this class, while the two no-auth dialogs
                                                // pass "1". The receiving activities read it.
                                                intent.putExtra("captainVehicleModel", vehicleType);
                                                intent.putExtra("captainVehicleSize", captainVehicleSize);
                                                intent.putExtra("markType", "2");
                                                startActivity(intent);
                                            } else if ("1".equals(auditStatus) || "3".equals(auditStatus) || "2".equals(auditStatus)) {
                                                //1-审核   2-审核通过  3-审核拒绝
                                                Log.d(TAG, "onSuccess: 1---审核");
                                                String vehicleType = JsonUtil.strCheckNull(data.get("vehicleType"));
                                                double captainVehicleSize = data.getDoubleValue("vehicleSize");
                                                Log.d(TAG, "onSuccess:captainVehicleSize=" + captainVehicleSize);
                                                Intent intent = null;
                                                if (captainVehicleSize > Constants.VEHICLE_SIZE) { //挂车
                                                    Log.d(TAG, "onSuccess: 挂车");
                                                    intent = new Intent(BottomActivity.this, GuaStatueActivity.class);
                                                } else { //整车
                                                    Log.d(TAG, "onSuccess: 整车");
                                                    intent = new Intent(BottomActivity.this, ZhengStatueActivity.class);
                                                }
                                                intent.putExtra("captainVehicleModel", vehicleType);
                                                intent.putExtra("captainVehicleSize", captainVehicleSize);
                                                intent.putExtra("markType", "2");
                                                startActivity(intent);
                                            }
                                        }
                                    } else if (code == -1) { // -1未找到车辆信息
                                        Intent intent = new Intent(BottomActivity.this, ChoiceVehicleTypeActivity.class);
                                        intent.putExtra("markType", "2");
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
            }
        });
    }

    /**
     * Asks for the latest version number for this app and OS. When the server's value, parsed as
     * an int, is greater than the installed versionCode, the update dialog is shown. For example,
     * server "12" with installed 11 gives 11 < 12 and the dialog appears; equal or lower server
     * values only log.
     */
    private void getVersionNum() {
        Map<String, String> map = new HashMap<>();
        map.put("osName", "ANDROID");
        map.put("appName", "sjApp");
        ApiClient.getVersionNum(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String jsonString = AESEncrypt.decrypt(retAESJsonStr);
                                // 处理返回的json数据
                                JSONObject jsonObject1 = JSONObject.parseObject(jsonString);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject1.get("data");
                                        if (data != null) {
                                            String versionNum = JsonUtil.strCheckNull(data.get("versionNum"));
                                            //比较手机版本是否低于服务器版本，
                                            if (!"".equals(versionNum)) {
                                                // parseInt throws on a string that is not an
                                                // integer, such as "1.2.0". The catch below logs it
                                                // and no dialog appears.
                                                int versionCode = Integer.parseInt(versionNum);
                                                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                                int currentVer = packageInfo.versionCode;
                                                Log.d(TAG, "onSuccess: versionCode=" + currentVer);
                                                if (currentVer < versionCode) {
                                                    showGetVersion();
                                                } else {
                                                    Log.d(TAG, "onSuccess:无需升级");
                                                }
                                            }

                                        }
                                    } else {
                                        new CustomToast(getApplicationContext(), message + "", 1).show();
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
            }
        });
    }

    private void showGetVersion() {
        CustomDialog customScanDialog = new CustomDialog(this);
        customScanDialog.showGetVersion();
        customScanDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 什么也没做");
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 去平台...");
                try {
                    String packageName = "com.example.androidxtbdproject";
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        new CustomToast(
                                getApplicationContext(),
                                "您的手机还没有安装应用市场",
                                1
                        ).show();
                    }
                } catch (Exception e) {
                    new CustomToast(
                            getApplicationContext(),
                            "您的手机还没有安装应用市场",
                            1
                    ).show();
                }


            }
        });
    }

    //VEHICLE_DEFULT_SIZE	车辆默认尺寸值	整柜和挂车的默认车型尺寸。超出的是挂车，否则是整车。默认为9.6
    private void getValueByKey2() {
        // Fetches VEHICLE_DEFULT_SIZE, the size threshold that separates head-car from
        // whole-vehicle screens. A present but empty retValue resets Constants.VEHICLE_SIZE to
        // 9.6. A missing key, a non-zero code or a failed request leaves the previous value.
        Map<String, String> map = new HashMap<>();
        map.put("functionKey", "VEHICLE_DEFULT_SIZE");
        ApiClient.getValueByKey(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String jsonString = AESEncrypt.decrypt(retAESJsonStr);
                                // 处理返回的json数据
                                JSONObject jsonObject1 = JSONObject.parseObject(jsonString);
                                if (jsonObject1 != null) {
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject1.get("data");
                                        if (data != null) {
                                            if (data.containsKey("retValue")) {
                                                String retValue = JsonUtil.strCheckNull(data.get("retValue"));
                                                if (!"".equals(retValue)) {
                                                    double defaultSize = data.getDoubleValue("retValue");
                                                    Log.d(TAG, "onSuccess: defaultSize=" + defaultSize);
                                                    Constants.VEHICLE_SIZE = defaultSize;
                                                } else {
                                                    Constants.VEHICLE_SIZE = 9.6;
                                                    Log.d(TAG, "onSuccess: Constants.VEHICLE_SIZE=" + Constants.VEHICLE_SIZE);
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
            }
        });
    }

    /**
     * Fetches APP_SDK_OPEN and stores its retValue under the SpUtils key retValue. A non-zero code
     * is shown as a toast, and a failed request leaves the stored value unchanged.
     */
    private void getValueByKey() {
        Map<String, String> map = new HashMap<>();
        map.put("functionKey", "APP_SDK_OPEN");
        ApiClient.getValueByKey(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String jsonString = AESEncrypt.decrypt(retAESJsonStr);
                                // 处理返回的json数据
                                JSONObject jsonObject1 = JSONObject.parseObject(jsonString);
                                if (jsonObject1 != null) {
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject1.get("data");
                                        // retValue：Y 开启，N 关闭
                                        if (data != null) {
                                            String retValue = JsonUtil.strCheckNull(data.get("retValue"));
                                            SpUtils.putJsonString(getApplicationContext(), "retValue", retValue);
                                        }
                                    } else {
                                        new CustomToast(getApplicationContext(), message + "", 1).show();
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
            }
        });
    }

    /**
     * Binds the tab views and sets the defaults isOpen "1" and wayIndex "1" before showing the
     * waybill tab. It must run before any show*View method, because those methods dereference the
     * tab TextViews.
     */
    @Override
    protected void initView() {
        super.initView();
        rl_second = (RelativeLayout) findViewById(R.id.rl_second);
        rl_mine = (RelativeLayout) findViewById(R.id.rl_mine);
        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
        rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);

        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_mine = (TextView) findViewById(R.id.tv_mine);
        tv_scan = (TextView) findViewById(R.id.tv_scan);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_test = (TextView) findViewById(R.id.tv_test);

        rl_second.setOnClickListener(this);
        rl_mine.setOnClickListener(this);
        rl_scan.setOnClickListener(this);
        rl_msg.setOnClickListener(this);
        tv_test.setOnClickListener(this);
        SpUtils.putString(getApplicationContext(), "isOpen", "1");
        SpUtils.putString(BottomActivity.this, "wayIndex", "1");
        showSecondView();

    }

    /**
     * Each tab method recolors all four tab labels and swaps their top drawables, giving the
     * selected tab blue text and its _b icon. It then replaces fragmentContent with that tab's
     * fragment.
     */
    public void showSecondView() {
        tv_scan.setTextColor(getResources().getColor(R.color.app_black));
        tv_scan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_scan_nr, null), null, null);

        tv_second.setTextColor(getResources().getColor(R.color.new_blue));
        tv_second.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_yundan_b, null), null, null);

        tv_msg.setTextColor(getResources().getColor(R.color.app_black));
        tv_msg.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_msg_nr, null), null, null);

        tv_mine.setTextColor(getResources().getColor(R.color.app_black));
        tv_mine.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_mine_nr, null), null, null);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragmentContent, mSecondFragment);
        // commitAllowingStateLoss lets this run from network callbacks or event handlers even
        // after onSaveInstanceState, where commit would throw IllegalStateException. The cost is
        // that the change can be lost if the activity is later restored from saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 切换至我的界面
     */
    public void showMineView() {
        // 底部Tab文字颜色和图标切换
        tv_scan.setTextColor(getResources().getColor(R.color.app_black));
        tv_scan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_scan_nr, null), null, null);

        tv_second.setTextColor(getResources().getColor(R.color.app_black));
        tv_second.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_yundan_nr, null), null, null);

        tv_msg.setTextColor(getResources().getColor(R.color.app_black));
        tv_msg.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_msg_nr, null), null, null);

        tv_mine.setTextColor(getResources().getColor(R.color.new_blue));
        tv_mine.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_mine_b, null), null, null);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragmentContent, mFourFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Private, unlike the other two tab methods, so it is reached only through onClick and
     * showMegPath.
     */
    private void showMsgView() {
        tv_scan.setTextColor(getResources().getColor(R.color.app_black));
        tv_scan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_scan_nr, null), null, null);

        tv_second.setTextColor(getResources().getColor(R.color.app_black));
        tv_second.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_yundan_nr, null), null, null);

        tv_msg.setTextColor(getResources().getColor(R.color.new_blue));
        tv_msg.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_msg_b, null), null, null);

        tv_mine.setTextColor(getResources().getColor(R.color.app_black));
        tv_mine.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_mine_nr, null), null, null);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragmentContent, mMsgFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Every click first writes isOpen "1". The scan tab does not switch fragments here; it calls
     * checkLocationEnable, which highlights the scan tab and starts the renter and vehicle checks.
     * Clicks on views without a case are ignored.
     */
    @Override
    public void onClick(View v) {
        SpUtils.putString(getApplicationContext(), "isOpen", "1");

        switch (v.getId()) {
            case R.id.rl_mine:
                Log.d(TAG, "onClick: mine");
                showMineView();
                break;
            case R.id.rl_msg:
                Log.d(TAG, "onClick: 消息");
                showMsgView();
                break;
            case R.id.rl_scan:
                Log.d(TAG, "onClick: 扫码");
                checkLocationEnable();
                break;
            case R.id.rl_second:
                Log.d(TAG, "onClick: second");
                SpUtils.putString(getApplicationContext(), "wayIndex", "1");
                showSecondView();
                break;
            case R.id.tv_test:
                Log.d(TAG, "onClick: 测试");
                requestIgnoreBatteryOpt();
                break;
        }
    }

    private void showReceiveMsgDialog() {
        Log.d(TAG, "showReceiveMsgDialog: 接单");
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showReceiveMsgDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 什么也不做");
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 确认");
                showScanView();
                queryRenterInfo();
            }
        });

    }

    /**
     * Only recolors the tabs, so fragmentContent keeps showing the tab that was active before. The
     * flows below call showSecondView to move the highlight back when they end or are cancelled.
     */
    private void showScanView() {
        tv_scan.setTextColor(getResources().getColor(R.color.new_blue));
        tv_scan.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_scan_b, null), null, null);

        tv_second.setTextColor(getResources().getColor(R.color.app_black));
        tv_second.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_yundan_nr, null), null, null);

        tv_msg.setTextColor(getResources().getColor(R.color.app_black));
        tv_msg.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_msg_nr, null), null, null);

        tv_mine.setTextColor(getResources().getColor(R.color.app_black));
        tv_mine.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tab_mine_nr, null), null, null);
    }

    /**
     * First server step of the scan flow. An empty verifyId shows the real-name prompt. Otherwise
     * auditStatus "3" shows the no-auth dialog, "2" the no-pass tip, and "1" or "0" stores rtName
     * and continues with queryVehicleInfo. A non-zero code also shows the no-auth dialog, and any
     * other status stops the flow with the scan tab still highlighted.
     */
    private void queryRenterInfo() {
        Log.d(TAG, "queryRenterInfo: 查询租户信息");
        String id = SpUtils.getString(this, "id");

        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        Log.d(TAG, "queryRenterInfo: map=" + map);
        ApiClient.queryRenterInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String jsonString = AESEncrypt.decrypt(retAESJsonStr);
                                // 处理返回的json数据
                                JSONObject jsonObject1 = JSONObject.parseObject(jsonString);
                                if (jsonObject1 != null) {
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject1.get("data");
                                        if (data != null) {
                                            /**
                                             * verifyId 唯一标识 整体为0做实名认证
                                             * auditStatus的值为3的时候做合规监察
                                             *
                                             * 实名认证:
                                             * 0-草稿
                                             * 1-审核
                                             * 2-审核通过
                                             * 3-审核拒绝
                                             */
                                            String verifyId = JsonUtil.strCheckNull(data.get("verifyId"));
                                            Log.d(TAG, "onSuccess: queryRenterInfo ############## verifyId=" + verifyId);
                                            if ("".equals(verifyId)) {//1:先判断verifyId是否为空字符串 为空=>提示实名认证
                                                showInfoDialog();
                                            } else {//不为空的时候
                                                String auditStatus = JsonUtil.strCheckNull(data.get("auditStatus"));//2:检查auditStatus的值
                                                if ("3".equals(auditStatus)) {//合规监察
                                                    showNoAuthDialog();
                                                } else if ("2".equals(auditStatus)) {
                                                    showNoPassTipDialog();
                                                } else if ("1".equals(auditStatus) || "0".equals(auditStatus)) {

                                                    Log.d(TAG, "onSuccess: 查询租户信息 ### queryRenterInfo ### dataObject=" + data);
                                                    // Stored in the field so that
                                                    // effectiveOrderAcceptance and the number-two dialog
                                                    // can later pass it to OrderInfoDetailsActivity.
                                                    rtName = JsonUtil.strCheckNull(data.get("rtName")); //租户名称
                                                    Log.d(TAG, "onSuccess: 租户名称=" + rtName);

                                                    queryVehicleInfo(); //车辆信息查询
                                                }
                                            }
                                        }
                                    } else {
                                        showNoAuthDialog();
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
            }
        });
    }

    /**
     * Cancel restarts at the login screen with FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK,
     * which removes every activity in the task, this one included. Confirm opens PersonalActivity
     * with markType "2".
     */
    private void showInfoDialog() {
        CustomDialog customScanDialog = new CustomDialog(this);
        customScanDialog.showInfoDialog();
        customScanDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Intent intent = new Intent(BottomActivity.this, LoginMethodActivity.class);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onConfirm() {
                // The waybill tab is shown before PersonalActivity opens, so coming back lands on
                // the waybill tab rather than on the highlighted scan tab.
                showSecondView();

                Intent intent = new Intent(BottomActivity.this, PersonalActivity.class);
                intent.putExtra("markType", "2");
                startActivity(intent);
            }
        });

    }

    //车辆信息查询
    private void queryVehicleInfo() {
        // Second server step. Code 0 means a vehicle record exists, and the flow moves on to the
        // permission step. Any other code shows the no-vehicle dialog. Unlike queryVehicle, this
        // method does not look at the vehicle's audit status.
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询");
        String id = SpUtils.getString(this, "id");

        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        Log.d(TAG, "queryVehicleInfo: map=" + map);
        ApiClient.queryVehicleInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String jsonString = AESEncrypt.decrypt(retAESJsonStr);
                                // 处理返回的json数据
                                JSONObject jsonObject1 = JSONObject.parseObject(jsonString);
                                if (jsonObject1 != null) {
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        requestLocation();
                                    } else {
                                        showNoCarTipDialog();

                                    }
                                }

                            }
                        }

                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
            }
        });

    }

    //检查定位开关，开启后走实名-绑车-扫码流程
    private void checkLocationEnable() {
        // Entry point of the scan button. With the device location switch off it offers the
        // location settings screen and stops. The flow starts again only when the user taps scan
        // again.
        boolean mIsGPSOpen = isLocationEnable();
        if (!mIsGPSOpen) {
            new AlertDialog.Builder(this)
                    .setTitle("定位未开启")
                    .setMessage("请开启手机定位后再使用")
                    .setPositiveButton("去设置", (dialog, which) ->
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .setNegativeButton("取消", null)
                    .show();
            return;
        }
        showScanView(); //实名-绑车-扫码
        queryRenterInfo(); //实名和绑车
    }

    private void showRejectTipDialog(String captainVehicleModel, double captainVehicleSize) {
        CustomDialog customScanDialog = new CustomDialog(this);
        customScanDialog.showRejectTipDialog();
        customScanDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                showSecondView();
            }

            @Override
            public void onConfirm() {
                Intent intent = null;
                //根据车辆尺寸跳转页面
                if (captainVehicleSize > Constants.VEHICLE_SIZE) {
                    Log.d(TAG, "onSuccess: 挂车");
                    intent = new Intent(getApplicationContext(), GuaStatueActivity.class);
                } else {
                    Log.d(TAG, "onSuccess: 整车");
                    intent = new Intent(getApplicationContext(), ZhengStatueActivity.class);
                }
                intent.putExtra("captainVehicleModel", captainVehicleModel);
                intent.putExtra("captainVehicleSize", captainVehicleSize); //车辆尺寸
                intent.putExtra("markType", "2");
                startActivity(intent);
            }
        });

    }

    /**
     * Cancel returns to the waybill tab. Confirm opens vehicle-type selection with markType "2".
     */
    private void showNoCarTipDialog() {
        CustomDialog customScanDialog = new CustomDialog(this);
        customScanDialog.showNoCarTipDialog();
        customScanDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                showSecondView();
            }

            @Override
            public void onConfirm() {
                Intent intent = new Intent(getApplicationContext(), ChoiceVehicleTypeActivity.class);
                intent.putExtra("markType", "2");
                startActivity(intent);
            }
        });

    }

    /**
     * Confirm opens PersonInfoActivity. Cancel returns to the waybill tab.
     */
    private void showNoPassTipDialog() {
        CustomDialog customScanDialog = new CustomDialog(this);
        customScanDialog.showNoPassTipDialog();
        customScanDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                showSecondView();
            }

            @Override
            public void onConfirm() {
                Intent intent = new Intent(getApplicationContext(), PersonInfoActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Cancel does not leave at once but shows a second confirmation. Both dialogs open
     * PersonalActivity with markType "1" on confirm, and only the second dialog's cancel returns
     * to the waybill tab.
     */
    private void showNoAuthDialog() {
        CustomDialog customScanDialog = new CustomDialog(this);
        customScanDialog.showNoAuthDialog();
        customScanDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                //再次确认
                showAgainNoAuthDialog();
            }

            @Override
            public void onConfirm() {
                Intent intent = new Intent(getApplicationContext(), PersonalActivity.class);
                intent.putExtra("markType", "1");
                startActivity(intent);
            }
        });

    }

    private void showAgainNoAuthDialog() {
        CustomDialog customScanDialog = new CustomDialog(this);
        customScanDialog.showAgainNoAuthDialog();
        customScanDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 取消...");
                showSecondView();
            }

            @Override
            public void onConfirm() {
                Intent intent = new Intent(getApplicationContext(), PersonalActivity.class);
                intent.putExtra("markType", "1");
                startActivity(intent);
            }
        });

    }

    /**
     * 判断是否开启定位
     *
     * @return 是否开启定位
     */
    private boolean isLocationEnable() {
        // 获取定位服务
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);

        // LocationManager.isLocationEnabled exists from API 28 (P). Older versions read
        // LOCATION_MODE, where any mode other than LOCATION_MODE_OFF counts as on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return lm.isLocationEnabled();
        }

        // Android 9 以下：读取系统定位总开关
        try {
            return Settings.Secure.getInt(
                    getContentResolver(),
                    Settings.Secure.LOCATION_MODE
            ) != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            Log.w(TAG, "isLocationEnable: 读取定位设置异常，兜底判定定位开启", e);
            // When the setting cannot be read, the method answers true, so the scan flow goes on
            // instead of stopping at the location-switch dialog.
            return true;
        }
    }

    //实名-绑车-扫码
    private void requestLocation() {
        //获取系统定位权限状态
        int finePermissionResult = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        Log.d(TAG, "showLocationInfoDialog: fine=" + finePermissionResult);

        int coarsePermissionResult = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        Log.d(TAG, "onClick: coarse=" + coarsePermissionResult);
        // Both permissions must be granted; granting only approximate location takes the request
        // branch. When both are granted and the mode is 2, the advice dialog is shown but does not
        // wait: initService and initScanCode run at once behind it.
        if (finePermissionResult == PackageManager.PERMISSION_GRANTED && coarsePermissionResult == PackageManager.PERMISSION_GRANTED) {
            //已授权，执行权限内业务
            Log.d(TAG, "requestLocation: 定位权限已授予");
            // 补充检测定位权限模式
            int locationModeHint = getLocationPermissionMode();
            if (locationModeHint == 2) { //2=仅使用时允许/每次都问
                new AlertDialog.Builder(this)
                        .setTitle("权限优化建议")
                        .setMessage("当前定位权限为【每次使用时询问】，每次接单都会弹窗。\n建议前往系统设置修改为【仅在使用该应用时允许】，实现永久可用。")
                        .setPositiveButton("前往设置", (dialog, which) -> goSystemSetting())
                        .setNegativeButton("稍后再说", (dialog, which) -> {
                            Log.d(TAG, "requestLocation: 切换回去333333333333333333333");
                            showSecondView();
                        })
                        .show();
            }

            initService(); //初始化百度定位
            initScanCode(); //初始化扫一扫
        } else {
            //未授权，发起授权流程
            boolean needRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            // The dialog's confirm button requests fine and coarse location with
            // MY_PERMISSIONS_REQUEST_LOCATION, and the answer comes back through
            // handleLocationPermissionResult. Its cancel button returns to the waybill tab.
            Log.d(TAG, "requestLocation:  将状态传给弹窗：true=还可以申请系统权限；false=首次 or 永久拒绝 ### needRationale=" + needRationale);
            showPermissionDialog2(needRationale);
        }
    }

    /**
     * Public so that other code holding this activity can start the service. It is also reached
     * from onResume, the scan flow and the delayed runnable.
     */
    public void initService() {
        Log.d(TAG, "initService: 实例化Service");
        startLocationServiceInner();
    }

    // 启动全局定位
    private void startLocationServiceInner() {
        Log.d(TAG, "startLocationServiceInner: 真正启动定位服务 + 注册定位回调");
        //启动全局定位Service
        LocationServiceManager.getInstance().startLocationService(this);
        // 注册全局定位回调
        registerGlobalLocationCallback();
    }

    /**
     * Without camera permission it requests the version-specific permission set from
     * PermissionUtilsRole under code 15 and shows an explanation dialog next to the system prompt;
     * the scanner then opens from handleSCanCodePermissionResult. With camera permission already
     * granted, it opens the scanner at once.
     */
    private void initScanCode() {
        //动态申请权限
        if (ContextCompat.checkSelfPermission(BottomActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(BottomActivity.this, PermissionUtilsRole.getScanCodeForVersion(), SCANCODE_REQ_CODE);
            showPermissionDialog1();
        } else {
            startDefaultScanMode();
        }
    }

    /**
     * No click listener is set on this dialog, so it only explains the request while the system
     * prompt is up.
     */
    private void showPermissionDialog1() {
        customScanDialog = new CustomDialog(this);
        customScanDialog.showScanDialog();
    }

    private void showPermissionDialog2(boolean needRationale) {
        customLocationDialog2 = new CustomDialog(this);
        customLocationDialog2.showRequestLocationDialog();
        customLocationDialog2.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 用户取消，什么都不执行 ");
                showSecondView();
            }

            @Override
            public void onConfirm() {
                //申请权限
                ActivityCompat.requestPermissions(BottomActivity.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, MY_PERMISSIONS_REQUEST_LOCATION);
            }
        });
    }

    /**
     * Launches through mScanLauncher, so the result arrives in the callback set up by
     * registerScanLauncher. A failed launch is only logged.
     */
    private void startDefaultScanMode() {
        try {
            Intent intent = new Intent(this, ScanKitActivity.class);
            mScanLauncher.launch(intent);
        } catch (Exception e) {
            Log.d(TAG, "onSuccess: e=" + e.getMessage());
        }
    }

    /**
     * 接单有效判断
     *
     * @param orderId
     */
    private void effectiveOrderAcceptance(String orderId) {
        // Validates a scanned order for the current user while a loading dialog is up. Code 0
        // opens the order details through mOrderLauncher, and code -1 chooses a dialog from
        // data.number. Any other code, or a non-200 status, ends without a message.
        Log.d(TAG, "effectiveOrderAcceptance: 接单有效判断 orderId=" + orderId);
        String id = SpUtils.getString(this, "id");

        Map<String, String> map1 = new HashMap<>();
        map1.put("orderId", orderId); //订单id
        map1.put("userId", id); //登录人id
        Log.d(TAG, "effectiveOrderAcceptance: map=" + map1);
        showLoadingDialog();
        ApiClient.effectiveOrderAcceptance(this, map1, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // Dismissed before any parsing, so the loading dialog closes even when the
                    // body cannot be used and the exception is caught below.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String jsonString = AESEncrypt.decrypt(retAESJsonStr);
                                // 处理返回的json数据
                                JSONObject jsonObject1 = JSONObject.parseObject(jsonString);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  effectiveOrderAcceptance############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess:effectiveOrderAcceptance ### message=" + message);

                                    if (code == 0) {
                                        //启动order界面orderID
                                        JSONObject data = (JSONObject) jsonObject1.get("data");
                                        if (data != null) {
                                            String orderID = JsonUtil.strCheckNull(data.get("orderId")); //订单id
                                            double vehicleQuality = data.getDoubleValue("vehicleQuality"); //车辆吨数
                                            double remainingTransportable = data.getDoubleValue("remainingTransportable"); //剩余可运力数
                                            Intent intent = new Intent(BottomActivity.this, OrderInfoDetailsActivity.class);
                                            intent.putExtra("orderId", orderID);
                                            intent.putExtra("vehicleQuality", vehicleQuality); //车辆吨数
                                            intent.putExtra("remainingTransportable", remainingTransportable);//剩余可运力数
                                            intent.putExtra("rtName", rtName);//租户名称
                                            // Launched through mOrderLauncher rather than
                                            // startActivity, so a signature returned by the
                                            // details screen moves the user back to the waybill
                                            // tab.
                                            mOrderLauncher.launch(intent);
                                        }
                                    } else if (code == -1) {
                                        JSONObject data = (JSONObject) jsonObject1.get("data");
                                        if (data != null) {
                                            // number is read with getIntValue, which gives 0 when
                                            // the key is missing, and widened to double, so only
                                            // exactly 1 or 2 match. For example, a missing number
                                            // gives 0.0 and no dialog appears.
                                            double number = data.getIntValue("number");
                                            if (number == 1.0) {
                                                showNumberOneTipDialog(message);
                                            } else if (number == 2.0) {
                                                showNumberTwoTipDialog(data, message);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
            }
        });
    }

    /**
     * Confirm repeats the code-0 path with the data from the -1 reply and opens the order details.
     * Cancel returns to the waybill tab.
     */
    private void showNumberTwoTipDialog(JSONObject data, String message) {
        CustomDialog customScanDialog = new CustomDialog(this);
        customScanDialog.showNumberTwoTipDialog(message);
        customScanDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                showSecondView();
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 去接单页面");
                //去接单页面
                if (data != null) {
                    String orderID = JsonUtil.strCheckNull(data.get("orderId")); //订单id
                    double vehicleQuality = data.getDoubleValue("vehicleQuality"); //车辆吨数
                    double remainingTransportable = data.getDoubleValue("remainingTransportable"); //剩余可运力数
                    Intent intent = new Intent(BottomActivity.this, OrderInfoDetailsActivity.class);
                    intent.putExtra("orderId", orderID);
                    intent.putExtra("vehicleQuality", vehicleQuality); //车辆吨数
                    intent.putExtra("remainingTransportable", remainingTransportable); //剩余可运力数
                    intent.putExtra("rtName", rtName);//租户名称
                    mOrderLauncher.launch(intent);
                }
            }
        });

    }

    /**
     * Here confirm returns to the waybill tab, while cancel leaves the scan tab highlighted.
     */
    private void showNumberOneTipDialog(String message) {
        CustomDialog customScanDialog = new CustomDialog(this);
        customScanDialog.showNumberOneTipDialog(message);
        customScanDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 什么也不做...");
            }

            @Override
            public void onConfirm() {
                showSecondView();
            }
        });

    }

    /**
     * 打开拨号软件
     *
     * @param number
     */
    public void openPhone(String number) {
        // Needs both CALL_PHONE and READ_PHONE_STATE. With both granted it dials straight away;
        // otherwise it asks the user in a custom dialog before any system prompt appears.
        Log.d(TAG, "openPhone: number=" + number);
        phoneNumber = number; //存入变量

        //检查权限
        boolean hasCallPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        boolean hasReadPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        //根据权限接口，分为2中情况
        if (hasCallPermission && hasReadPhonePermission) {
            //权限已授予，直接拨号
            Log.d(TAG, "openPhone: 电话权限已授予，直接拨号");
            callPhone();
        } else {
            //权限未授予，弹出确认弹窗
            Log.d(TAG, "openPhone: 电话权限未授予，弹出确认弹窗");
            showCallConfirmDialog();
        }
    }

    private void showCallConfirmDialog() {
        CustomDialog customScanDialog = new CustomDialog(this);
        customScanDialog.showPhoneDialog();
        customScanDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                //取消
                Log.d(TAG, "onCancel: 用户取消拨号");
                phoneNumber = null; //清空变量
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 用户确认拨号，开始检查/申请权限");
                startCallPhone();
            }
        });
    }

    private void startCallPhone() {
        Log.d(TAG, "startCallPhone: 检查并请求电话权限");
        //再次检查权限
        boolean hasCallPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        boolean hasReadPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        //权限情况，又分2种
        if (hasCallPermission && hasReadPhonePermission) {
            //权限已授予，直接拨号
            callPhone();
        } else {
            //权限未授予，发起系统授权请求
            Log.d(TAG, "startCallPhone: 权限未授予，发起权限申请");
            requestPermissions(new String[]{
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_PHONE_STATE
                    },
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
        }

    }

    /**
     * 打开拨号
     */
    private void callPhone() {
        //调起拨号软件
        try {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // phoneNumber is joined into the URI as it is, so it must be set before this runs.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            //添加Flag，确保拨号软件在新的任务中启动
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception e) {
            Log.d(TAG, "onSuccess: e=" + e.getMessage());
        }
    }

    //跳转系统设置
    private void goSystemSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built from this app's name makes ACTION_APPLICATION_DETAILS_SETTINGS
        // open this app's own info page, where permissions and battery settings can be changed.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * 判断当前定位权限授权模式
     *
     * @return 0=未授权  1=始终允许  2=仅「使用时允许」/每次都问
     */
    private int getLocationPermissionMode() {
        boolean finePermissionGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        boolean coarsePermissionGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Returns 0 only when neither permission is granted; one granted permission is enough to
        // continue.
        if (!finePermissionGranted && !coarsePermissionGranted) {
            return 0;
        }
        // With a permission granted, the answer depends only on
        // shouldShowRequestPermissionRationale for fine location: true gives 2 and false gives 1.
        // requestLocation calls this only after both permissions are granted, so it never gets 0.
        boolean canRequestAgain = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return canRequestAgain ? 2 : 1;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: grantResults.length=" + grantResults.length);

        // Routes by request code: 0 for the phone call, 15 for camera and storage from both
        // initScanCode and the scan error branch, 10 for foreground location, and 11 for
        // background location. Any other code is ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE://拨打电话基础权限申请结果
                handleCallPermissionResult(grantResults);
                break;

            case 15:  // 扫码权限请求码
                handleSCanCodePermissionResult(grantResults);
                break;

            case MY_PERMISSIONS_REQUEST_LOCATION: //定位基础权限申请结果
                Log.d(TAG, "onRequestPermissionsResult: 定位权限000000000000");
                //定位权限回调
                handleLocationPermissionResult(grantResults);
                break;

            case MY_PERMISSIONS_REQUEST_BACKGROUND://后台定位权限申请结果
                Log.d(TAG, "onRequestPermissionsResult: 后台定位权限333333333333333333");
                // 无论权限是否授予，都执行 handleBackgroundLocationResult()
                handleBackgroundLocationResult();
                break;
        }
    }

    /**
     * 后台定位权限申请回调处理：无论权限是否授予，都尝试初始化服务
     */
    private void handleBackgroundLocationResult() {
        // Resetting the once-only flag and removing any earlier post means repeated answers still
        // produce a single initialization, 3000 ms after the last answer.
        Log.d(TAG, "handleBackgroundLocationResult: 后台定位权限回调：无论是否授权，直接启动服务");
        // 1. 重置标记，允许重新执行初始化
        mHasHandledLocationInit = false;
        // 2. 移除旧未执行的任务，防止堆积
        mMainHandler.removeCallbacks(mLocationTimeoutRunnable);
        // 3. 3秒后执行初始化定位
        mMainHandler.postDelayed(mLocationTimeoutRunnable, 3000L);
    }

    private void handleLocationPermissionResult(int[] grantResults) {
        // 防止页面销毁后执行弹窗
        if (isFinishing() || isDestroyed()) return;
        // Only grantResults[0], the fine-location answer, is checked. On Android 10+ (Q) a grant
        // leads on to the background-location request with code 11. Older versions have no
        // separate background permission, so the delayed initialization is armed directly.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Log.d(TAG, "handleLocationPermissionResult:  Android10以上才需要申请后台定位权限 11111111111111111");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, MY_PERMISSIONS_REQUEST_BACKGROUND);
                Log.d(TAG, "handleLocationPermissionResult:申请后台定位了 11111111111111111111");
            } else {
                Log.d(TAG, "handleLocationPermissionResult: 22222222222222222222");
                Log.d(TAG, "handleLocationPermissionResult: 222222222222222222222222222222");
                // Android 9及以下：前台授权后，3秒后初始化
                mHasHandledLocationInit = false;
                // Arms the runnable the same way as handleBackgroundLocationResult: reset the
                // flag, remove any pending post, then wait 3000 ms.
                mMainHandler.removeCallbacks(mLocationTimeoutRunnable);
                mMainHandler.postDelayed(mLocationTimeoutRunnable, 3000L);
            }
        } else {
            // 用户拒绝（普通拒绝/不再询问），给提示,不执行任何定位
            boolean needRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            // A false rationale after a denial means the system will not show its prompt again, so
            // the dialog sends the user to app settings. True means a plain denial, and only a
            // notice is shown. In both cases the dialog cannot be cancelled and no location work
            // starts.
            Log.d(TAG, "handleLocationPermissionResult: #333333333333333333333 canRequestAgain=======" + needRationale);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (!needRationale) {
                builder.setTitle("定位权限已永久关闭")
                        .setMessage("您勾选了【不再询问】，已永久拒绝定位权限。请前往应用设置手动开启。")
                        .setPositiveButton("前往设置", (dialog, which) -> goSystemSetting())
                        .setNegativeButton("取消", (dialog, which) -> {
                            Log.d(TAG, "onRequestPermissionsResult: 切换回去11111111");
                            showSecondView();
                        });
            } else {
                // 普通拒绝，下次还能弹系统框
                builder.setTitle("权限提示")
                        .setMessage("需要定位权限才能正常扫码接单，您可以稍后再次尝试。")
                        .setPositiveButton("知道了", (dialog, which) -> {
                            Log.d(TAG, "onRequestPermissionsResult:切换回去22222222");
                            showSecondView();
                        });
            }
            builder.setCancelable(false);
            builder.show();
        }
    }

    private void handleSCanCodePermissionResult(int[] grantResults) {
        Log.d(TAG, "handleSCanCodePermissionResult: 相机 0000000000000000000");
        // The first denied entry shows one dialog and stops; the scanner opens only if every
        // answer is granted. An empty array, as delivered when a request is interrupted, has no
        // denied entry and so also opens the scanner.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                boolean needShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                if (!needShowRationale) {
                    // 首次拒绝 / 被永久拒绝
                    builder.setTitle("相机权限永久关闭")
                            .setMessage("您已永久拒绝相机权限，无法扫码，请前往系统设置开启。")
                            .setPositiveButton("前往设置", (dialog, which) -> goSystemSetting());
                } else {
                    builder.setTitle("相机权限未授予")
                            .setMessage("需要相机权限用于扫码接单，请授予权限。")
                            .setPositiveButton("确定", null);
                }
                builder.setNegativeButton("取消", null).show();
                return;
            }
        }
        startDefaultScanMode();
    }


    /**
     * Dials only when both entries are granted, CALL_PHONE first and READ_PHONE_STATE second, in
     * the order startCallPhone requested them. Otherwise the rationale flag for CALL_PHONE chooses
     * between a settings dialog and a plain notice.
     */
    private void handleCallPermissionResult(int[] grantResults) {
        //判断拨打电话授权结果
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            //用户授权成功，拨打电话
            callPhone();
        } else {
            //权限被拒，检查是否勾选了不再询问
            boolean needShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE);
            //情况1：首次拒绝 / 被永久拒绝
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (!needShowRationale) {
                builder.setTitle("电话权限永久关闭")
                        .setMessage("您已永久拒绝电话权限，无法拨号联系客服，请前往系统设置开启。")
                        .setPositiveButton("前往设置", (dialog, which) -> goSystemSetting());
            } else {
                // 情况2：普通拒绝，可继续申请（下次还能弹系统框）
                builder.setTitle("电话权限未授予")
                        .setMessage("为了联系客服，我们需要电话权限，请授予权限。")
                        .setPositiveButton("确定", null);
            }
            builder.setNegativeButton("取消", null).show();
        }
    }
}
