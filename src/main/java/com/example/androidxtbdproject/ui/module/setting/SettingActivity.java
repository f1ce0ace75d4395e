/*
 * Runs the settings screen. It shows the cache size and installed version code, and routes taps to
 * cache clearing, support dialing, logout, two sub-screens, a privacy web page and an update
 * check. The update check sends the OS and app names and unwraps an AES-encrypted JSON envelope.
 * It compares the server's version number with the installed versionCode and, when newer, offers a
 * store page. Dialing is a chain: the permission check, a confirm dialog, the runtime request, the
 * result handler, and a settings shortcut when permission is refused. The fields phoneNumber and
 * tv_cache_size are shared by these flows, and the version-check methods all rely on the local
 * PackageManager lookup.
 */
package com.example.androidxtbdproject.ui.module.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.JsonDataBean;
import com.example.androidxtbdproject.listener.CallbackListener;
import com.example.androidxtbdproject.service.LocationServiceManager;
import com.example.androidxtbdproject.ui.module.logon.LoginMethodActivity;
import com.example.androidxtbdproject.ui.welcome.WebViewActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.DataCleanManager;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.utils.UpdateManager;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.LogFactory;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private static final org.apache.commons.logging.Log log= LogFactory.getLog(SettingActivity.class);
    /**
     * Tag used by every android Log.d call in this class.
     */
    private static final String TAG = "SettingActivity";

    private TextView tv_back,tv_versionCode,tv_customer,tv_exit;
    private FrameLayout fl_cache,fl_system,fl_security,fl_app_update;
    private FrameLayout rl_privacy_policy;
    private TextView tv_cache_size;

    /**
     * Labels for the chooser in showAlertMarkets; each position must match a case in that dialog's
     * switch, so reordering this array means reordering the cases too.
     */
    private String[] markets = {"华为", "应用宝", "小米", "OPPO", "360", "豌豆荚", "Vivo"};


    /**
     * Handles a JsonDataBean whose payload is an AES-encrypted JSON string: decrypt, parse, read
     * code/message, then compare apkCode with the installed versionCode and either open
     * UpdateManager's dialog or say the app is current.
     */
    CallbackListener mCallbackListener = new CallbackListener<JsonDataBean>(){
        @Override
        public void onSuccess(JsonDataBean data) {
            if (null==data){
                return;
            }
            String retAESJsonStr = data.getRetAESJsonStr();

            try {
                String appVersion = AESEncrypt.decrypt(retAESJsonStr);
                JSONObject jsonObject = JSONObject.parseObject(appVersion);
                if (null!=jsonObject){
                    // A payload carrying resCode is only logged; no code, message or update
                    // decision is taken from it.
                    if (jsonObject.containsKey("resCode")){
                        Log.d(TAG, " appVersion ### onSuccess: jsonObject=" + jsonObject.toJSONString());
                    }else{
                        Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                        // Copies code and message onto the bean; a missing code key makes toString
                        // throw, which lands in the catch below and only logs.
                        data.setCode(Integer.parseInt(jsonObject.get("code").toString()));
                        data.setMessage(""+jsonObject.get("message"));
                        if (data.getCode()==0){
                            // The data value must already be a parsed JSONObject; any other type
                            // throws ClassCastException and is swallowed by the catch.
                            JSONObject jsonObject2 = (JSONObject)jsonObject.get("data");//里面也是个json字符串
                            if (null!=jsonObject2){
                                String appUrl = (String) jsonObject2.get("apkPath");
                                Log.d(TAG, "onSuccess: appUrl=" + appUrl);
                                String apkCode = (String) jsonObject2.get("apkCode");
                                // apkCode is expected as a numeric string; a non-numeric or
                                // number-typed value throws and the check ends with only a log
                                // line.
                                int newCode=Integer.parseInt(apkCode);
                                Log.d(TAG, "onSuccess: apkCode=" + newCode);
                                PackageManager packageManager = getPackageManager();//获取管理器
                                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),0);//传入包名
                                int versionCode = packageInfo.versionCode;
                                Log.d(TAG, "onResume: versionCode="+versionCode);
                                // Example: installed versionCode 12 and apkCode "13" gives 12 <
                                // 13, so the update dialog opens; apkCode "12" shows the
                                // already-latest toast.
                                if (versionCode < newCode) {
                                    new UpdateManager(SettingActivity.this, appUrl).showUpdateDialog();
                                } else {
                                    new CustomToast(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_LONG).show();
                                }
                            }
                        }else{
                            new CustomToast(getApplicationContext(), ""+data.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }catch (Exception e){
                Log.d(TAG, "onSuccess: e="+e.getMessage());
            }
        }

        @Override
        public void onError(String result) {
            Log.d(TAG, "onError: result=" + result);
            // Network or server errors reach the user as a short toast of the raw result text.
            new CustomToast(getApplicationContext(), ""+result, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts on results
     * carrying this value.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 0;//电话权限

    /**
     * Number dialed by callPhone; holds the configured support number.
     */
    private String phoneNumber= Constants.PHONE_NUMBER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry and pans the window rather than resizing it if
        // the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_setting);
        // Views are bound before any other setup so later steps can use them.
        initView();

        initNetWork();
    }

    private void initNetWork() {

    }

    @Override
    protected void initView() {
        super.initView();
        tv_back=findViewById(R.id.tv_back);
        tv_cache_size=findViewById(R.id.tv_cache_size);
        tv_versionCode=findViewById(R.id.tv_versionCode);
        tv_customer=findViewById(R.id.tv_customer);
        tv_exit=findViewById(R.id.tv_exit);
        fl_cache=findViewById(R.id.fl_cache);
        fl_system=findViewById(R.id.fl_system);
        fl_security=findViewById(R.id.fl_security);
        fl_app_update=findViewById(R.id.fl_app_update);

        rl_privacy_policy=findViewById(R.id.rl_privacy_policy);
        // Cache size is computed once here and recomputed only after a confirmed clear in
        // clearCache.
        tv_cache_size.setText(DataCleanManager.getCacheSize(SettingActivity.this));

        try {
//            获取当前版本
            PackageManager packageManager = getPackageManager();//获取管理器
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),0);//传入包名
            // Shown with a V prefix, e.g. versionCode 12 displays as V12; if the own-package
            // lookup throws, the label keeps its layout text.
            int versionCode = packageInfo.versionCode;
            Log.d(TAG, "initView: versionCode="+versionCode);
            tv_versionCode.setText("V"+versionCode);
        } catch (Exception e) {
            Log.d(TAG, "onSuccess: e=" + e.getMessage());
        }

        // All clickable rows share this activity as listener and are told apart by view id in
        // onClick.
        tv_back.setOnClickListener(this);
        fl_cache.setOnClickListener(this);
        tv_customer.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        fl_security.setOnClickListener(this);
        fl_system.setOnClickListener(this);
        fl_app_update.setOnClickListener(this);

//        隐私政策
        rl_privacy_policy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case, such as the version label, are ignored.
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.fl_cache:
                clearCache();
                break;
            case R.id.tv_customer:
                openPhone();
                break;
            case R.id.tv_exit:
                Log.d(TAG, "onClick: 退出");
                showExitDialog();
                break;
            case R.id.fl_security:
                Log.d(TAG, "onClick: 账户与安全");
                startActivity(new Intent(getApplicationContext(),SecurityActivity.class));
                break;
            case R.id.fl_system:
                Log.d(TAG, "onClick: 系统权限管理");
                startActivity(new Intent(getApplicationContext(),SystemPermissionManagementActivity.class));
                break;
            case R.id.fl_app_update:
                Log.d(TAG, "onClick: 版本更新");
                getVersionNum();
                break;
            case R.id.rl_privacy_policy:
                Log.d(TAG, "onClick: 隐私政策");
                Intent intent_yszc=new Intent(getApplicationContext(), WebViewActivity.class);
                // WebViewActivity receives the type marker and the privacy-policy URL as string
                // extras.
                intent_yszc.putExtra("type","2");
                intent_yszc.putExtra("url", Constants.BASE_YSZC_URL);
                startActivity(intent_yszc);
                break;
        }
    }


    /**
     * Logout happens only after the user confirms; cancel just logs.
     */
    private void showExitDialog() {
        CustomDialog customDialog=new CustomDialog(SettingActivity.this);
        customDialog.showDelOrCancelDialog("是否确认退出？");
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 什么也不做");
            }

            @Override
            public void onConfirm() {
                exitApp();
            }
        });
    }

    /**
     * Posts osName and appName to the version endpoint and, on a 200 reply, reads retAESJsonStr,
     * decrypts it and decides between the update dialog, the latest-version toast, or the server
     * message.
     */
    private void getVersionNum(){
        Log.d(TAG, "getVersionNum: 获取App上架版本");
        // Raw Map type; every value put here is a String.
        Map map=new HashMap<String,String>();
        map.put("osName","ANDROID");
        map.put("appName","sjApp");
        Log.d(TAG, "getVersionNum: map="+map);
        ApiClient.getVersionNum(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // Non-200 successes are dropped with no log or message.
                if (statusCode == 200){
                    try {
                        JSONObject jsonObject=JSONObject.parseObject(responseBody);
                        if (null!=jsonObject){
                            // A body without retAESJsonStr ends the check silently.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (null!=retAESJsonStr){
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject2=JSONObject.parseObject(decrypt);
                                if(null!=jsonObject2){
                                    Log.d(TAG, "onSuccess:  ############## jsonObject="+jsonObject2);
                                    // fastjson's getIntValue yields 0 when code is absent, so a
                                    // payload without code takes the success branch.
                                    int code= jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if (0==code){
//                提示更新
                                        JSONObject jsonObject_app_info=(JSONObject)jsonObject2.get("data");
                                        if (null!=jsonObject_app_info){
                                            String versionNum = JsonUtil.strCheckNull(jsonObject_app_info.get("versionNum"));
                                            // An empty versionNum ends the check with no message
                                            // to the user.
                                            if (!"".equals(versionNum)){
                                                Log.d(TAG, "onSuccess: versionNum="+versionNum);
                                                Log.d(TAG, "onSuccess: versionNum="+versionNum);
                                                // Example: versionNum "15" against installed
                                                // versionCode 14 gives 14 < 15 and opens
                                                // showGetVersion; "14" or lower shows the
                                                // latest-version toast; a non-numeric value throws
                                                // and the catch shows a message.
                                                int newCode = Integer.parseInt(versionNum);
//            获取当前版本
                                                PackageManager packageManager = getPackageManager();//获取管理器
                                                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),0);//传入包名
                                                int versionCode = packageInfo.versionCode;
                                                if (versionCode < newCode) {
                                                    showGetVersion();
                                                } else {
                                                    new CustomToast(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    }else{
                                        new CustomToast(getApplicationContext(), ""+message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        Log.d(TAG, "onSuccess: e="+e.getMessage());
                        new CustomToast(getApplicationContext(), "获取版本信息失败", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Builds the toast text from the throwable's message when present, otherwise a
                // fixed network-error text.
                String errorMsg = null;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                }else{
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(),""+errorMsg,Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showGetVersion() {
        CustomDialog customDialog = new CustomDialog(SettingActivity.this);
        customDialog.showGetVersion();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 什么也没做");
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 去对应平台下载...");
//                点击直接去对应平台下载...
                try {
//                    跳转到应用商店的 URI
                    Uri marketUri = Uri.parse("market://details?id=com.example.androidxtbdproject");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    // When no installed app handles the market URI, the no-market toast is shown;
                    // it also shows if startActivity itself throws.
                    if (marketIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(marketIntent);
                    } else {
                        new CustomToast(getApplicationContext(),"您的手机还没有安装应用市场",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    new CustomToast(getApplicationContext(),"您的手机还没有安装应用市场",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 示例代码
     */
    private void showAlertMarkets(){
        // Lists the labels in markets and opens the chosen store for this app's package name.
        new AlertDialog.Builder(this)
                .setTitle("选择应用市场")
                .setItems(markets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped label in markets, 0 to 6.
                        switch (which){
                            case 0:
                                openAppInHuaweiMarket("com.example.androidxtbdproject");
                                break;
                            case 1:
                                openAppInYingyongbao("com.example.androidxtbdproject");
                                break;
                            case 2:
                                openAppInXiaomiMarket("com.example.androidxtbdproject");
                                break;
                            case 3:
                                openAppInOPPOMarket("com.example.androidxtbdproject");
                                break;
                            case 4:
                                openAppIn360Market("com.example.androidxtbdproject");
                                break;
                            case 5:
                                openAppInWandoujia("com.example.androidxtbdproject");
                                break;
                            case 6:
                                openAppInVivoMarket("com.example.androidxtbdproject");
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * 跳转到华为应用市场
     * @param packageName
     */
    private void openAppInHuaweiMarket(String packageName) {
        // Tries the store's own URI scheme first; if no activity handles it,
        // ActivityNotFoundException switches to the store's web page for the same package.
        try {
            Log.d(TAG, "openAppInHuaweiMarket: 尝试打开华为应用市场  ");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("appmarket://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "openAppInHuaweiMarket: e="+e.getMessage());
            Log.d(TAG, "openAppInHuaweiMarket: 如果未安装华为应用市场，使用网页链接打开  ");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://appgallery.huawei.com/#/app/C" + packageName)));

        }
    }

    /**
     * 跳转到应用宝
     * @param packageName
     */
    private void openAppInYingyongbao(String packageName) {
        // Same pattern: the store's detail scheme with appid set to the package name, then the web
        // page on ActivityNotFoundException.
        try {
            Log.d(TAG, "openAppInYingyongbao:  尝试打开应用宝");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("qqmarket://detail?appid=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "openAppInYingyongbao: e="+e.getMessage());
            Log.d(TAG, "openAppInYingyongbao: 如果未安装应用宝，使用网页链接打开");
            // 如果应用市场未安装，使用网页链接打开
            startActivity(new Intent(Intent.ACTION_VIEW
                    , Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=" + packageName)));
        }
    }

    /**
     * 小米
     * @param packageName
     */
    private void openAppInXiaomiMarket(String packageName) {
        // Store scheme first, web details page keyed by package name if that scheme has no
        // handler.
        try {
            Log.d(TAG, "openAppInXiaomiMarket: 尝试打开小米应用商店");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("mip://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "openAppInXiaomiMarket: e="+e.getMessage());
            Log.d(TAG, "openAppInXiaomiMarket: 如果未安装小米应用商店，使用网页链接打开");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.mi.com/details?id=" + packageName)));
        }
    }
    /**
     * 跳转到 OPPO 应用市场
     * @param packageName
     */
    private void openAppInOPPOMarket(String packageName) {
        // Store scheme with the package id; the web appdetail page is opened only when that scheme
        // has no handler.
        try {
            Log.d(TAG, "openAppInOPPOMarket: 尝试打开 OPPO 应用市场");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("oppoMarket://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "openAppInOPPOMarket: e="+e.getMessage());
            Log.d(TAG, "openAppInOPPOMarket: 如果未安装 OPPO 应用市场，使用网页链接打开");
            // 如果 OPPO 应用市场未安装，使用网页链接打开
            startActivity(new Intent(Intent.ACTION_VIEW
                    , Uri.parse("https://store.oppomobile.com/appdetail/" + packageName)));
        }
    }

    /**
     * 跳转到 360 应用市场
     * @param packageName
     */
    private void openAppIn360Market(String packageName) {
        // Store appdetail scheme first, web app page for the same package when no handler exists.
        try {
            Log.d(TAG, "openAppIn360Market: 尝试打开 360 应用市场");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("360market://appdetail?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "openAppIn360Market: e="+e.getMessage());
            Log.d(TAG, "openAppIn360Market: 如果未安装 360 应用市场，使用网页链接打开");
            // 如果 360 应用市场未安装，使用网页链接打开
            startActivity(new Intent(Intent.ACTION_VIEW
                    , Uri.parse("https://zhushou.360.cn/app/" + packageName)));
        }
    }

    /**
     *豌豆荚
     * @param packageName
     */
    private void openAppInWandoujia(String packageName) {
        // Store appdetail scheme first, falling back to the web apps page for the package.
        try {
            Log.d(TAG, "openAppInWandoujia:  尝试打开豌豆荚");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("wandoujia://appdetail?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "openAppInWandoujia: e="+e.getMessage());
            Log.d(TAG, "openAppInWandoujia:  如果未安装豌豆荚，使用网页链接打开");
            // 如果豌豆荚存未安装，使用网页链接打开
            startActivity(new Intent(Intent.ACTION_VIEW
                    , Uri.parse("https://www.wandoujia.com/apps/" + packageName)));
        }
    }

    /**
     * Vivo
     * @param packageName
     */
    private void openAppInVivoMarket(String packageName) {
        // Store details scheme first, web app page for the package when the scheme is not handled.
        try {
            Log.d(TAG, "openAppInVivoMarket: 尝试打开 vivo 应用市场");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("vivoMarket://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "openAppInVivoMarket: e="+e.getMessage());
            Log.d(TAG, "openAppInVivoMarket: 如果未安装 vivo 应用市场，使用网页链接打开");
            // 如果 vivo 应用市场未安装，使用网页链接打开
            startActivity(new Intent(Intent.ACTION_VIEW
                    , Uri.parse("https://appstore.vivo.com.cn/app/" + packageName)));
        }
    }


    /**
     * Only builds and logs a request map of osName and apkType; no request is sent from this
     * method.
     */
    private void checkVersion(){
        Log.d(TAG, "onResume: 获取版本信号...");
        Map<String,String> map=new HashMap<>();
        map.put("osName","ANDROID");
        map.put("apkType","XTJY");
        Log.d(TAG, "checkVersion: map="+ map.toString());
    }


    /**
     * Stops the location service and clears stored preferences before opening login, so the next
     * screen starts with no saved user data.
     */
    private void exitApp(){
//                清除用户信息
//        退出登录,直接注销服务
//                退出登录,销毁某一服务
        LocationServiceManager.getInstance().stopLocationService(SettingActivity.this);
        SpUtils.clear(SettingActivity.this);
        Intent intent_login=new Intent(SettingActivity.this, LoginMethodActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so Back
        // from login cannot return to settings.
        intent_login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_login);
    }


    /**
     * Dials at once when both CALL_PHONE and READ_PHONE_STATE are held; if either is missing, it
     * first shows a confirm dialog that leads to the runtime request.
     */
    private void openPhone(){
//        检查权限 - 确认后判断 - 弹出设置中进行开启...
        boolean permissionCallPhone = (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
        boolean permissionReadPhoneState = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
        // Both booleans are already computed, so the non-short-circuit | gives the same result as
        // ||.
        if (!permissionCallPhone | !permissionReadPhoneState){
            Log.d(TAG, "openPhone: 电话权限未授予，弹出确认弹窗");
            showCallConfirmDialog();
        }else{
            Log.d(TAG, "openPhone: 电话权限已授予，直接拨号");
            callPhone();
        }
    }


    /**
     * 显示电话拨打确认弹窗
     */
    private void showCallConfirmDialog() {
        // Explains the call before permissions are requested; confirm goes to startCallPhone.
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showPhoneDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 用户取消拨号");
                // Cancel keeps the configured support number for later attempts.
                phoneNumber = Constants.PHONE_NUMBER;
            }

            @Override
            public void onConfirm() {
                // 用户确认拨打电话，开始检查并请求权限
                Log.d(TAG, "onConfirm: 用户确认拨号，开始检查/申请权限");
                startCallPhone();
            }
        });
    }


    /**
     * Clears the internal cache only after confirmation, then recomputes the size so the label
     * reflects what is left.
     */
    private void clearCache() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showClearCache();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 什么也不做");
            }

            @Override
            public void onConfirm() {
                DataCleanManager.cleanInternalCache(getApplicationContext());
                tv_cache_size.setText(DataCleanManager.getCacheSize(getApplicationContext()));
            }
        });
    }


    /**
     * 显示联系客服弹窗
     */
    private void showContactCustomerService(){
        // Support dialog whose confirm runs the same permission-then-dial path as
        // showCallConfirmDialog.
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showContactCustomerService();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onConfirm: 什么也不做...");
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 确认....");
                startCallPhone();

            }
        });
    }


    /**
     * 开始检查并请求打电话的权限
     */
    protected void startCallPhone() {
        // Dials directly when both permissions are held; otherwise it requests both together and
        // leaves dialing to onRequestPermissionsResult.
        Log.d(TAG, "startCallPhone: 检查并请求电话权限");
        // 6.0以上需要动态获取权限
        boolean permissionCallPhone = (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
        boolean permissionReadPhoneState = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);

        if (permissionCallPhone && permissionReadPhoneState) {
            callPhone();
        } else {
            Log.d(TAG, "startCallPhone: 权限未授予，发起权限申请");
            // The order of this array sets the order of grantResults, so index 0 is CALL_PHONE and
            // index 1 is READ_PHONE_STATE in handleCallPermissionResult.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        }
    }


    /**
     * 实际执行拨打电话操作
     */
    private void callPhone() {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            // NEW_TASK starts the dialer in its own task instead of this activity's.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // A failure to start the dialer is only logged; the user sees nothing.
            Log.d(TAG, "onSuccess: e=" + e.getMessage());
        }
    }



    // 添加一个方法来跳转到系统权限页面
    private void goSystemSetting() {
        // Opens this app's system detail page, where the user can grant the refused phone
        // permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // 传递包名，以便直接轻松设置好权限
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The super call runs first so BaseActivity can see every result; this class then acts
        // only on its own request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: grantResults.length="+grantResults.length);
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            handleCallPermissionResult(grantResults);
        }
    }


    /**
     * 处理权限请求结果
     */
    private void handleCallPermissionResult(int[] grantResults) {
        // Dials only if both entries are granted, using the index order from the request array in
        // startCallPhone.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        } else {
            // A refusal leads to a dialog offering the settings page; its negative button just
            // dismisses.
            new AlertDialog.Builder(this)
                    .setTitle("权限请求")
                    .setMessage("为了联系客服，我们需要电话权限。请在设置中授予权限。")
                    .setPositiveButton("前往设置", (dialog, which) -> goSystemSetting())
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

}
