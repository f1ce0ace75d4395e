/*
 * Collects a vehicle's road transport certificate: the user photographs or picks the certificate
 * image, it is uploaded, and a recognition service fills in the owner name, certificate number,
 * plate, permit number, business scope, address and expiry date. On creation the screen reads its
 * intent extras and binds views. It then looks up the user's vehicle, which yields the vehicle id
 * and size. Those two values feed a driving-licence lookup and a stored-certificate lookup, and
 * both prefill the form. The fields transportUrl, vehicleId and the six division code and name
 * fields are shared across all the network callbacks, the region picker and the address parser.
 * Submit validates everything, refreshes the vehicle id and sends the full form. Leaving with data
 * offers to save a draft with a completeness flag instead.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo.zheng;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.RegistAreaDistrictDataBean;
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.listener.CallbackListener;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.NetWorkPresenter;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.PeopleCarActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.DateFormatUtils;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.PermissionUtilsRole;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.AndroidBug5497Workaround;
import com.example.androidxtbdproject.view.CustomDatePicker;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.example.androidxtbdproject.view.KeyboardUtil;
import com.example.androidxtbdproject.view.ProvinceAreaDistrictDialog;
import com.google.gson.internal.LinkedTreeMap;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick dispatches every clickable view by its id, and one onTouch shows or hides the custom
 * plate keyboard depending on which view was touched.
 */
public class DaoLuYunShuZhengActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
    private static final String TAG = "DaoLuYunShuZhengActivity";
    private TextView tv_back,tv_next,tv_title;
    private TextView tv_1,tv_2,tv_3,tv_4,tv_5,tv_6,tv_zheng;
    private CustomDialog mCustomDialog=null;
    private ImageView img_dlysz,input_clear1,input_clear2,input_clear3,input_clear5;
    private ImageView input_clear7;
    private EditText et_user_name,et_yunshuzheng,et_number,et_bussinessNumber,et_bussinesssCope;
    /**
     * Selects which image slot an upload result belongs to; 8 is the only value assigned, and the
     * upload callback acts only when it is 8.
     */
    private int imageType = 8;
    /**
     * Set to 1 just before the validity date dialog opens.
     */
    private int dateType = 1;
    private TextView tv_commit,tv_operator,tv_province,tv_validity_time;

    private TextView tv_province_city_district,tv_7;//省市区域选择
    private EditText et_address;//详细地址

    /**
     * Empty means no certificate image exists yet. It is filled either from the stored record or
     * from a successful upload, and holds a relative path that is always prefixed with
     * Constants.BASE_IMAGE_URL before loading or viewing. Submit validation, the draft
     * completeness flag and the leave-without-prompt check all test it.
     */
    private String transportUrl = "";//道路运输证图片Url
    /**
     * Written only by queryVehicleInfo and read only by queryDrivingLicense, so it stays 0.0 until
     * the first vehicle lookup succeeds.
     */
    private double captainVehicleSize = 0.0d;//车辆尺寸
    /**
     * Starts as the intent extra and is overwritten by each successful vehicle lookup, including
     * the one run right before submission, so the id sent to the server is the freshest one.
     */
    private String vehicleId = "";//车辆信息ID
    /**
     * Decides where the flow goes after a successful submit or a next tap: "1" opens
     * PeopleCarActivity and "2" finishes. Any other value, including null from a missing extra,
     * matches neither branch and does nothing.
     */
    public String markType = "";

    private UploadPresenter uploadPresenter;//上传文件
    private NetWorkPresenter mNetWorkPresenter;//网络请求

    /**
     * Comes from the intent. When it is non-empty it overrides the button visibility chosen from
     * markType and auditStatus: "2" hides submit, next and the tv_1 to tv_7 views, and any other
     * value shows submit and next.
     */
    private String auditStatus1 = "";
    private TextView tv_clear6;
    /**
     * Created lazily on the first touch of the plate-number field; stays null until then, which
     * onTouch and onKeyDown both check for.
     */
    private KeyboardUtil keyboardUtil;

    /**
     * The six division fields can be set from three places: the stored certificate, the region
     * picker dialog and the address analysis response. Submit needs all three codes to be
     * non-empty, and the three names are joined with "-" to build the region text.
     */
    private String divisionCode1 = "";//省行政区划代码
    private String divisionName1 = "";//省行政区划
    private String divisionCode2 = "";//市行政区划代码
    private String divisionName2 = "";//市行政区划
    private String divisionCode3 = "";//区行政区划代码
    private String divisionName3 = "";//区行政区划

    /**
     * Receives sticky Map events on the main thread, so it can get an event posted before this
     * screen registered. A "front" value under the "front" key closes the screen. The sticky event
     * is removed in either case so later subscribers do not get it again. A non-String value under
     * "front" throws ClassCastException, which is caught before the removal runs.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Map map) {
        if (map != null) {
            try {
                String type = (String) map.get("front");
                Log.d(TAG, "  ################  onMessageEvent: type=" + type);
                if ("front".equals(type)) {
                    finish();
                }
                //生命周期内只通知一次，类似事件分发
                EventBus.getDefault().removeStickyEvent(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the bus would keep a reference to
        // this destroyed activity and keep delivering events to it.
        super.onDestroy();
        Log.d(TAG, "onDestroy: 注销EventBus");
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when a keyboard appears, and keeps the soft
        // keyboard hidden on entry so the first focused field does not pop it up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //注册EventBus
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_daolu_yunshuzheng);

        AndroidBug5497Workaround.assistActivity(this);
        // Views and intent extras must be in place before any request starts, because every
        // network callback writes straight into these fields and views.
        initView();
        initNetWork();
        // Starts the prefill chain: vehicle lookup, then driving licence and stored certificate in
        // parallel.
        queryVehicleInfo();
    }

    /**
     * 车辆信息查询
     */
    private void queryVehicleInfo() {
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询");
        // The logged-in user id is read from shared preferences under "id"; the same key is used
        // by every request in this screen.
        String userId = SpUtils.getString(this, "id");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Sends the same flag value as queryVehicleInfo2, so both lookups return the same vehicle
        // record.
        params.put("flag", "1");
        Log.d(TAG, "queryVehicleInfo: map=" + params);

        ApiClient.queryVehicleInfo(this, params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                // Every ApiClient reply in this screen uses the same envelope. Only HTTP 200 is
                // handled. The outer JSON carries an encrypted string under retAESJsonStr, which
                // AESEncrypt.decrypt turns into inner JSON with code, message and data, and code 0
                // means success. A missing outer object, a missing encrypted string or an
                // unparsable inner object ends handling silently.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject == null) return;
                        //获取加密字符串
                        String aesStr = jsonObject.getString("retAESJsonStr");

                        if (aesStr != null) {
                            //解密，将解密的字符串封装为JsonObject对象
                            String decryptStr = AESEncrypt.decrypt(aesStr);
                            JSONObject jsonObject1 = JSONObject.parseObject(decryptStr);
                            if (jsonObject1 == null) return;
                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                            int code = jsonObject1.getIntValue("code");
                            String message = (String) jsonObject1.get("message");
                            Log.d(TAG, "onSuccess: message=" + message);
                            // A non-zero code shows the server message as a toast; the dependent
                            // lookups are then never started, so the form stays unfilled.
                            if (code == 0) {
                                JSONObject data = (JSONObject) jsonObject1.get("data");
                                if (data != null) {
                                    String id = JsonUtil.strCheckNull(data.get("id"));//车辆信息ID---队长车辆信息ID
                                    // Replaces the id from the intent; the certificate lookup
                                    // started below reads this field, so the order of assignment
                                    // and call matters.
                                    vehicleId = id;
                                    Log.d(TAG, "onSuccess: vehicleId=" + vehicleId);

                                    double vehicleSize = data.getDoubleValue("vehicleSize");
                                    captainVehicleSize = vehicleSize;
                                    Log.d(TAG, "onSuccess: captainVehicleSize=" + captainVehicleSize);
                                    // Both lookups start only after vehicleId and
                                    // captainVehicleSize are set. They run concurrently with no
                                    // ordering between their replies, and both may write the plate
                                    // fields. The certificate lookup only touches the plate
                                    // through the image recognition path, so in practice the
                                    // driving licence alone fills the plate here.
                                    queryDrivingLicense();
                                    queryRoadTransportInfo();//查询车辆道路运输证信息
                                }
                            } else {
                                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable t) {
                // Builds the toast text from the throwable's message when there is one; the same
                // pattern repeats in every failure callback below.
                String errorMsg = "";
                if (t != null) {
                    errorMsg = "网络异常 :" + t.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 车辆行驶证查询
     */
    private void queryDrivingLicense() {
        Log.d(TAG, "queryDrivingLicense: 车辆行驶证查询");
        String userId = SpUtils.getString(this, "id");
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // The size found by queryVehicleInfo goes into the body, which is why this method is only
        // called from that success path.
        params.put("vehicleSize", captainVehicleSize);
        Log.d(TAG, "queryDrivingLicense: map=" + params);

        ApiClient.queryDrivingLicense(this, params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject == null) return;
                        //获取加密字符串
                        String aesStr = jsonObject.getString("retAESJsonStr");
                        if (aesStr != null) {
                            //解密，将解密的字符串封装为JsonObject对象
                            String decryptStr = AESEncrypt.decrypt(aesStr);
                            JSONObject jsonObject1 = JSONObject.parseObject(decryptStr);
                            if (jsonObject1 == null) return;
                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                            int code = jsonObject1.getIntValue("code");
                            String message = (String) jsonObject1.get("message");
                            Log.d(TAG, "onSuccess: message=" + message);
                            if (code == 0) {
                                JSONObject data = (JSONObject) jsonObject1.get("data");
                                if (data != null) {
                                    // The plate is split so its first character goes to the
                                    // province selector and the rest to the number field; for
                                    // example "X12345" gives "X" and "12345". An empty plate makes
                                    // substring throw, and the outer catch then skips the owner
                                    // assignment that follows.
                                    if (data.containsKey("vehicleNumber")) {
                                        String vehicleNumber = JsonUtil.strCheckNull(data.get("vehicleNumber"));
                                        Log.d(TAG, "onSuccess: vehicleNumber=" + vehicleNumber);
                                        String str1 = vehicleNumber.substring(0, 1);
                                        Log.d(TAG, "onSuccess: str1=" + str1);
                                        tv_province.setText("" + str1);

                                        String str2 = vehicleNumber.substring(1);
                                        Log.d(TAG, "onSuccess: str2=" + str2);
                                        et_number.setText("" + str2);
                                    }

                                    // Overwrites whatever is in the owner name field, even when
                                    // the user has already typed something.
                                    String owner = JsonUtil.strCheckNull(data.get("owner"));
                                    et_user_name.setText("" + owner);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable t) {
                String errorMsg = "";
                if (t != null) {
                    errorMsg = "网络异常 :" + t.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 查询车辆道路运输证信息
     */
    private void queryRoadTransportInfo() {
        Log.d(TAG, "queryRoadTransportInfo: 车辆道路运输证查询");
        String renterId = SpUtils.getString(this, "renterId");
        Map<String, String> params = new HashMap<>();
        // Depends on vehicleId having been refreshed by queryVehicleInfo, which calls this method
        // only after the assignment.
        params.put("vehicleId", vehicleId);
        params.put("renterId", renterId);
        Log.d(TAG, "queryRoadTransportInfo: map=" + params);

        ApiClient.queryRoadTransportInfo(this, params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject == null) return;
                        //获取加密字符串
                        String aesStr = jsonObject.getString("retAESJsonStr");
                        if (aesStr != null) {
                            //解密，将解密的字符串封装为JsonObject对象
                            String decryptStr = AESEncrypt.decrypt(aesStr);
                            JSONObject jsonObject1 = JSONObject.parseObject(decryptStr);
                            if (jsonObject1 == null) return;
                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                            int code = jsonObject1.getIntValue("code");
                            String message = (String) jsonObject1.get("message");
                            Log.d(TAG, "onSuccess: message=" + message);
                            if (code == 0) {
                                JSONObject data = (JSONObject) jsonObject1.get("data");
                                if (data != null) {
                                    String _transportUrl = JsonUtil.strCheckNull(data.get("transportUrl"));//道路运输证图片Url
                                    // Keeps the stored image path so that submit and draft can
                                    // resend it without a new upload.
                                    transportUrl = _transportUrl;

                                    String transportNumber = JsonUtil.strCheckNull(data.get("transportNumber"));//运输证号
                                    String auditStatus = JsonUtil.strCheckNull(data.get("auditStatus"));//审核状态

                                    String validiteDate = JsonUtil.strCheckNull(data.get("validiteDate"));//检验有效期
                                    String bussinessNumber = JsonUtil.strCheckNull(data.get("bussinessNumber"));//经营者许可证
                                    String bussinesssCope = JsonUtil.strCheckNull(data.get("bussinesssCope"));//经营范围
                                    divisionCode1 = JsonUtil.strCheckNull(data.get("provincesCode"));//省行政区划代码
                                    divisionCode2 = JsonUtil.strCheckNull(data.get("citiesCode"));//市行政区划代码
                                    divisionCode3 = JsonUtil.strCheckNull(data.get("districtCode"));//区行政区划代码
                                    divisionName1 = JsonUtil.strCheckNull(data.get("provincesName"));//省行政区划
                                    divisionName2 = JsonUtil.strCheckNull(data.get("citiesName"));//市行政区划
                                    divisionName3 = JsonUtil.strCheckNull(data.get("districtName"));//区行政区划
                                    String adress = JsonUtil.strCheckNull(data.get("adress"));//详细地址
                                    // Division codes and names are stored even when incomplete,
                                    // but the region text is shown only when all three names are
                                    // present, so a partially stored region leaves the text empty
                                    // and submit will ask for it.
                                    if (!"".equals(divisionName1) && !"".equals(divisionName2) && !"".equals(divisionName3)) {
                                        String adressStr = divisionName1 + "-" + divisionName2 + "-" + divisionName3;
                                        tv_province_city_district.setText("" + adressStr);
                                    }

                                    et_address.setText("" + adress);
                                    et_yunshuzheng.setText("" + transportNumber);
                                    tv_validity_time.setText("" + validiteDate);
                                    et_bussinessNumber.setText("" + bussinessNumber);
                                    et_bussinesssCope.setText("" + bussinesssCope);
                                    Log.d(TAG, "onSuccess:999999999999999999999999999999999999 auditStatus=" + auditStatus);
                                    // For markType "1" the form is always editable: a blue submit
                                    // button and all helper views are visible.
                                    if ("1".equals(markType)) {
                                        tv_commit.setText("提交");
                                        tv_commit.setTextColor(getResources().getColor(R.color.white));
                                        tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
                                        tv_1.setVisibility(View.VISIBLE);
                                        tv_2.setVisibility(View.VISIBLE);
                                        tv_3.setVisibility(View.VISIBLE);
                                        tv_4.setVisibility(View.VISIBLE);
                                        tv_5.setVisibility(View.VISIBLE);
                                        tv_6.setVisibility(View.VISIBLE);
                                        tv_7.setVisibility(View.VISIBLE);
                                        tv_next.setVisibility(View.VISIBLE);
                                    } else if ("2".equals(markType)) {
                                        // For markType "2", audit statuses "0" and "3" leave the
                                        // form editable. Any other status, including an empty one,
                                        // switches the button to the grey modify-info style and
                                        // hides the helper views and the next button.
                                        if (!"0".equals(auditStatus) && !"3".equals(auditStatus)) {
                                            tv_commit.setText("修改信息");
                                            tv_commit.setTextColor(getResources().getColor(R.color.c_888888));
                                            tv_commit.setBackgroundResource(R.drawable.app_gray_border_r37);
                                            tv_1.setVisibility(View.GONE);
                                            tv_2.setVisibility(View.GONE);
                                            tv_3.setVisibility(View.GONE);
                                            tv_4.setVisibility(View.GONE);
                                            tv_5.setVisibility(View.GONE);
                                            tv_6.setVisibility(View.GONE);
                                            tv_7.setVisibility(View.GONE);
                                            tv_next.setVisibility(View.GONE);
                                        } else {
                                            tv_commit.setText("提交");
                                            tv_commit.setTextColor(getResources().getColor(R.color.white));
                                            tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
                                            tv_1.setVisibility(View.VISIBLE);
                                            tv_2.setVisibility(View.VISIBLE);
                                            tv_3.setVisibility(View.VISIBLE);
                                            tv_4.setVisibility(View.VISIBLE);
                                            tv_5.setVisibility(View.VISIBLE);
                                            tv_6.setVisibility(View.VISIBLE);
                                            tv_7.setVisibility(View.VISIBLE);
                                            tv_next.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Runs after the markType branch and wins over it. Status "2"
                                    // hides everything, while any other non-empty status makes
                                    // submit and next visible again, even if the markType branch
                                    // had just hidden next.
                                    if (!"".equals(auditStatus1)) {
                                        if ("2".equals(auditStatus1)) {
                                            tv_commit.setVisibility(View.GONE);
                                            tv_next.setVisibility(View.GONE);
                                            tv_1.setVisibility(View.GONE);
                                            tv_2.setVisibility(View.GONE);
                                            tv_3.setVisibility(View.GONE);
                                            tv_4.setVisibility(View.GONE);
                                            tv_5.setVisibility(View.GONE);
                                            tv_6.setVisibility(View.GONE);
                                            tv_7.setVisibility(View.GONE);
                                        } else {
                                            tv_commit.setVisibility(View.VISIBLE);
                                            tv_next.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Shows the stored certificate and reveals the view-full-image
                                    // link only when a path exists; otherwise the placeholder
                                    // image stays.
                                    if (transportUrl != null && !"".equals(transportUrl)) {
                                        Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + transportUrl).into(img_dlysz);
                                        tv_zheng.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else if (code == -1) {
                                if (!"".equals(auditStatus1)) {
                                    if ("2".equals(auditStatus1)) {
                                        tv_commit.setVisibility(View.GONE);
                                        tv_next.setVisibility(View.GONE);
                                    } else {
                                        tv_commit.setVisibility(View.VISIBLE);
                                        tv_next.setVisibility(View.VISIBLE);
                                    }
                                }

                                if ("".equals(transportUrl)) {
                                    //道路运输证
                                    initCameraGalleryDialog(8);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable t) {
                String errorMsg = "";
                if (t != null) {
                    errorMsg = "网络异常 :" + t.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 初始化网络访问--网络访问、图片上传
     */
    private void initNetWork() {
        // Both presenters get onCreate before use. The upload presenter's results are routed to
        // uploadListener, which is why image uploads never take a callback at the call site.
        mNetWorkPresenter = new NetWorkPresenter(this);
        mNetWorkPresenter.onCreate();

        uploadPresenter = new UploadPresenter(this);
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
    }

    @Override
    protected void initView() {
        super.initView();
        // getStringExtra returns null for a missing extra, so vehicleId, auditStatus1 and markType
        // can be null here. auditStatus1 being null makes every later "".equals check false, so a
        // missing value behaves like a non-"2" status.
        vehicleId = getIntent().getStringExtra("vehicleId");
        auditStatus1 = getIntent().getStringExtra("auditStatus1");
        markType = getIntent().getStringExtra("markType");
        Log.d(TAG, "initNetWork: markType=" + markType);
        Log.d(TAG, "initView: auditStatus1=" + auditStatus1);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_zheng = (TextView) findViewById(R.id.tv_zheng);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_validity_time = (TextView) findViewById(R.id.tv_validity_time);
        tv_operator = (TextView) findViewById(R.id.tv_operator);

        et_user_name = (EditText) findViewById(R.id.et_user_name);//业户名称
        et_yunshuzheng = (EditText) findViewById(R.id.et_yunshuzheng);//运输证号
        et_number = (EditText) findViewById(R.id.et_number);//车牌号
        et_bussinessNumber = (EditText) findViewById(R.id.et_bussinessNumber);//经营者许可证号
        et_bussinesssCope = (EditText) findViewById(R.id.et_bussinesssCope);//经营范围

        img_dlysz = (ImageView) findViewById(R.id.img_dlysz);
        input_clear1 = (ImageView) findViewById(R.id.input_clear1);//清空
        input_clear2 = (ImageView) findViewById(R.id.input_clear2);//清空
        input_clear3 = (ImageView) findViewById(R.id.input_clear3);//清空
        input_clear5 = (ImageView) findViewById(R.id.input_clear5);//清空
        tv_clear6 = (TextView) findViewById(R.id.tv_clear6);//清空

        tv_7 = (TextView) findViewById(R.id.tv_7);
        tv_province_city_district = (TextView) findViewById(R.id.tv_province_city_district);
        et_address = (EditText) findViewById(R.id.et_address);
        et_number= (EditText) findViewById(R.id.et_number);
        input_clear7 = (ImageView) findViewById(R.id.input_clear7);//清空


        // Each text watcher shows its field's clear icon only while the field has text. A
        // programmatic setText from a server reply fires the watcher too, so prefilled fields get
        // their icon.
        et_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    input_clear1.setVisibility(View.VISIBLE);
                } else {
                    input_clear1.setVisibility(View.GONE);
                }
            }
        });

        et_yunshuzheng.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    input_clear2.setVisibility(View.VISIBLE);
                } else {
                    input_clear2.setVisibility(View.GONE);
                }
            }
        });

        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    input_clear3.setVisibility(View.VISIBLE);
                } else {
                    input_clear3.setVisibility(View.GONE);
                }
            }
        });

        et_bussinessNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    input_clear5.setVisibility(View.VISIBLE);
                } else {
                    input_clear5.setVisibility(View.GONE);
                }
            }
        });

        et_bussinesssCope.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    tv_clear6.setVisibility(View.VISIBLE);
                } else {
                    tv_clear6.setVisibility(View.GONE);
                }
            }
        });

        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    input_clear7.setVisibility(View.VISIBLE);
                } else {
                    input_clear7.setVisibility(View.GONE);
                }
            }
        });

        // The plate-number field opens the custom keyboard, and touching any of the other listed
        // views closes it.
        et_number.setOnTouchListener(this);
        et_user_name.setOnTouchListener(this);
        et_yunshuzheng.setOnTouchListener(this);
        tv_province.setOnTouchListener(this);
        et_bussinesssCope.setOnTouchListener(this);
        tv_validity_time.setOnTouchListener(this);

        // Each clear icon empties its paired field, and the watcher then hides the icon again.
        input_clear1.setOnClickListener(this);//清空
        input_clear2.setOnClickListener(this);//清空
        input_clear3.setOnClickListener(this);//清空
        input_clear5.setOnClickListener(this);//清空
        tv_clear6.setOnClickListener(this);//清空

        img_dlysz.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_province.setOnClickListener(this);
        tv_validity_time.setOnClickListener(this);
        tv_zheng.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_operator.setOnClickListener(this);

        input_clear7.setOnClickListener(this);//清空
        tv_province_city_district.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes every click by view id. Submit goes through checkVerify. Back asks about saving a
        // draft. The image opens the camera or gallery chooser, and the region text opens the
        // server-backed region picker.
        switch (v.getId()) {
            case R.id.img_dlysz:
                Log.d(TAG, "onClick: 道路运输证");
                // imageType must be set before the chooser opens, because the upload callback
                // reads it after the asynchronous upload finishes.
                imageType = 8;
                initCameraGalleryDialog(8);
                break;
            case R.id.input_clear1:
                et_user_name.setText("");
                break;
            case R.id.input_clear2:
                et_yunshuzheng.setText("");
                break;
            case R.id.input_clear3:
                et_number.setText("");
                break;
            case R.id.input_clear5:
                et_bussinessNumber.setText("");
                break;
            case R.id.input_clear7:
                et_address.setText("");
                break;
            case R.id.tv_back:
                showSaveDialog();
                break;
            case R.id.tv_clear6:
                et_bussinesssCope.setText("");
                break;
            case R.id.tv_commit:
                Log.d(TAG, "onClick: 下一步");
                checkVerify();
                break;
            case R.id.tv_next:
                // The next button skips submission: markType "1" goes forward to PeopleCarActivity
                // and "2" just closes the screen.
                if ("1".equals(markType)) {
                    Intent intent = new Intent(this, PeopleCarActivity.class);
                    intent.putExtra("markType", markType);
                    startActivity(intent);
                } else if ("2".equals(markType)) {
                    finish();
                }
                break;
            case R.id.tv_operator:
                Log.d(TAG, "onClick: 查看");
                showTipXuKeZhengDialog();
                break;
            case R.id.tv_province:
                Log.d(TAG, "onClick: 省市区域");
                getProvince();
                break;
            case R.id.tv_province_city_district:
                Log.d(TAG, "onClick: 省市区");
                selectAreaDistrictData();
                break;
            case R.id.tv_validity_time:
                Log.d(TAG, "onClick: 时间");
                // The date dialog writes its result straight into the validity text; the selected
                // date is never kept anywhere else.
                dateType = 1;
                showDateDialog();
                break;
            case R.id.tv_zheng:
                // Opens a full-screen viewer only when an image path exists, passing the absolute
                // URL built the same way as for Glide.
                if (transportUrl != null && !"".equals(transportUrl)) {
                    Intent intent = new Intent(this, ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + transportUrl);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 省市区域选择
     */
    private void selectAreaDistrictData() {
        Log.d(TAG, "selectAreaDistrictData: 查询省");

        // The request body is an empty map; the whole province list comes back in one reply.
        Map<String, Object> requestBodyMap = new HashMap<>();
        ApiClient.selectAreaDistrictData(DaoLuYunShuZhengActivity.this, requestBodyMap, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject == null) return;
                        //获取加密字符串
                        String aesStr = jsonObject.getString("retAESJsonStr");
                        if (aesStr != null) {
                            //解密，将解密的字符串封装为JsonObject对象
                            String decryptStr = AESEncrypt.decrypt(aesStr);
                            JSONObject jsonObject1 = JSONObject.parseObject(decryptStr);
                            if (jsonObject1 == null) return;
                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                            int code = jsonObject1.getIntValue("code");
                            String message = (String) jsonObject1.get("message");
                            Log.d(TAG, "onSuccess: message=" + message);
                            if (code == 0) {
                                // Each array element becomes a bean holding only its division code
                                // and name. A missing data array makes data.size() throw, which
                                // the catch swallows, so no dialog appears.
                                JSONArray data = jsonObject1.getJSONArray("data");
                                List<RegistAreaDistrictDataBean.BaseBean> beanList = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    RegistAreaDistrictDataBean.BaseBean _BaseBean = new RegistAreaDistrictDataBean.BaseBean();
                                    JSONObject jsonObject2 = (JSONObject) data.get(i);
                                    String divisionCode = JsonUtil.strCheckNull(jsonObject2.get("divisionCode"));
                                    _BaseBean.setDivisionCode(divisionCode);
                                    String divisionName = JsonUtil.strCheckNull(jsonObject2.get("divisionName"));
                                    _BaseBean.setDivisionName(divisionName);
                                    beanList.add(_BaseBean);
                                }
                                // The dialog is built only after the list has been collected, so
                                // an empty array still opens it with nothing to pick.
                                showAreaProvince(beanList);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable t) {
                String errorMsg = "";
                if (t != null) {
                    errorMsg = "网络异常 :" + t.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 行政区划省选择弹窗
     *
     * @param beanList
     */
    private void showAreaProvince(List<RegistAreaDistrictDataBean.BaseBean> beanList) {
        // The dialog returns all three levels at once in one callback; its parameters share the
        // field names, so the assignments below qualify the fields explicitly.
        ProvinceAreaDistrictDialog provinceAreaDialog = new ProvinceAreaDistrictDialog(mContext);
        provinceAreaDialog.showAreaProvince(beanList);
        provinceAreaDialog.setOnProvinceAreaDistrictClickListener(new ProvinceAreaDistrictDialog.OnProvinceAreaDistrictClickListener() {
            @Override
            public void onProvinceAreaDistrictClick(String divisionCode1, String divisionName1, String
                    divisionCode2, String divisionName2, String divisionCode3, String divisionName3) {
                Log.d(TAG, "onProvinceAreaDistrictClick: 省=" + divisionCode1 + "-" + divisionName1);
                Log.d(TAG, "onProvinceAreaDistrictClick: 市=" + divisionCode2 + "-" + divisionName2);
                Log.d(TAG, "onProvinceAreaDistrictClick: 区=" + divisionCode3 + "-" + divisionName3);
                DaoLuYunShuZhengActivity.this.divisionCode1 = divisionCode1;
                DaoLuYunShuZhengActivity.this.divisionCode2 = divisionCode2;
                DaoLuYunShuZhengActivity.this.divisionCode3 = divisionCode3;
                DaoLuYunShuZhengActivity.this.divisionName1 = divisionName1;
                DaoLuYunShuZhengActivity.this.divisionName2 = divisionName2;
                DaoLuYunShuZhengActivity.this.divisionName3 = divisionName3;
                String adress = divisionName1 + "-" + divisionName2 + "-" + divisionName3;
                // Replaces any region filled by the stored record or by address analysis, keeping
                // the display in the same name-name-name format used elsewhere.
                tv_province_city_district.setText("" + adress);
            }
        });
    }

    /**
     * Shows a static explanation dialog about the operator licence and waits for no result.
     */
    private void showTipXuKeZhengDialog() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showTipXuKeZhengDialog();
    }

    /**
     * 校验信息
     */
    private void checkVerify() {
        // Checks run in a fixed order and the first failure shows a toast and stops. The
        // certificate image comes first, then owner name, region text, region codes, address,
        // certificate number, permit number, province, plate number, validity date and business
        // scope. The region is checked twice because its text can be filled while a code is still
        // empty, for example when address analysis returns a city name without a city code.
        if (TextUtils.isEmpty(transportUrl)) {
            new CustomToast(getApplicationContext(), "请上传道路运输证", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(et_user_name.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入业户名称", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(tv_province_city_district.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择省市区", Toast.LENGTH_LONG).show();
        } else if ("".equals(divisionCode1) || "".equals(divisionCode2) || "".equals(divisionCode3)) {
            new CustomToast(getApplicationContext(), "请选择省市区", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(et_address.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入详细地址", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(et_yunshuzheng.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入运输证号", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(et_bussinessNumber.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入许可证号", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(tv_province.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择所属省份", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(et_number.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入车牌号", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(tv_validity_time.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择检验有效期", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(et_bussinesssCope.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入经营范围", Toast.LENGTH_LONG).show();
        } else {
            //车辆道路运输证认证
            showLoadingDialog();
            // The loading dialog stays up across the two chained requests: the vehicle refresh and
            // then the certificate submission.
            queryVehicleInfo2();
        }
    }

    /**
     * 车辆信息查询
     */
    private void queryVehicleInfo2() {
        // Repeats the vehicle lookup only to refresh vehicleId just before submitting; unlike
        // queryVehicleInfo it does not start the prefill lookups or touch the form.
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询");
        String userId = SpUtils.getString(this, "id");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("flag", "1");
        Log.d(TAG, "queryVehicleInfo: map=" + params);

        ApiClient.queryVehicleInfo(this, params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject == null) return;
                        //获取加密字符串
                        String aesStr = jsonObject.getString("retAESJsonStr");

                        if (aesStr != null) {
                            //解密，将解密的字符串封装为JsonObject对象
                            String decryptStr = AESEncrypt.decrypt(aesStr);
                            JSONObject jsonObject1 = JSONObject.parseObject(decryptStr);
                            if (jsonObject1 == null) return;
                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                            int code = jsonObject1.getIntValue("code");
                            String message = (String) jsonObject1.get("message");
                            Log.d(TAG, "onSuccess: message=" + message);
                            if (code == 0) {
                                JSONObject data = (JSONObject) jsonObject1.get("data");
                                if (data != null) {
                                    String id = JsonUtil.strCheckNull(data.get("id"));//车辆信息ID---队长车辆信息ID
                                    vehicleId = id;
                                    Log.d(TAG, "onSuccess: vehicleId=" + vehicleId);
                                    // Submission starts only after the fresh id has been stored,
                                    // so the request always carries it.
                                    CYPersionRoadTransportAuth();//车辆道路运输证认证
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable t) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (t != null) {
                    errorMsg = "网络异常 :" + t.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 车辆道路运输证认证
     */
    private void CYPersionRoadTransportAuth() {
        Log.d(TAG, "CYPersionRoadTransportAuth: 车辆道路运输证认证");
        String userId = SpUtils.getString(this, "id");
        String userName = SpUtils.getString(this, "userName");
        String renterId = SpUtils.getString(this, "renterId");
        // Rejoins the plate that the prefill code split apart: a province "X" and number "12345"
        // give "X12345".
        String vehicleNumber = tv_province.getText().toString() + et_number.getText().toString();
        // The flag is always "2" here because checkVerify has already required every field; only
        // the draft path can send "1".
        String isComplete = "2";//车辆道路运输证照片拍摄完成标识 1否 2是

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);//用户ID
        params.put("userName", userName);//用户姓名
        params.put("renterId", renterId);//租户ID
        params.put("vehicleId", vehicleId);//车辆ID
        params.put("transportUrl", transportUrl);//道路运输证URL
        params.put("businessName", et_user_name.getText().toString());//业户名称
        params.put("transportNumber", et_yunshuzheng.getText().toString());//运输证号
        params.put("vehicleNumber", vehicleNumber);//车辆牌号
        params.put("validiteDate", tv_validity_time.getText().toString());//有效日期
        params.put("isComplete", isComplete);//拍摄完成标识

        //经营者许可证号,经营范围,省市区行政代码,省市区名称,详细地址
        params.put("bussinessNumber", et_bussinessNumber.getText().toString());//经营者许可证号
        params.put("bussinesssCope", et_bussinesssCope.getText().toString());//经营范围
        params.put("provincesCode", divisionCode1);//省行政区划代码
        params.put("citiesCode", divisionCode2);//市行政区划代码
        params.put("districtCode", divisionCode3);//区行政区划代码
        params.put("provincesName", divisionName1);//省行政区划
        params.put("citiesName", divisionName2);//市行政区划
        params.put("districtName", divisionName3);//区行政区划
        params.put("adress", et_address.getText().toString());//详细地址

        Log.d(TAG, "CYPersionRoadTransportAuth: map=" + params);

        ApiClient.CYPersionRoadTransportAuth(this, params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    // The dialog is dismissed before parsing so that every early return below
                    // still closes it.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject == null) return;
                        //获取加密字符串
                        String aesStr = jsonObject.getString("retAESJsonStr");
                        if (aesStr != null) {
                            //解密，将解密的字符串封装为JsonObject对象
                            String decryptStr = AESEncrypt.decrypt(aesStr);
                            JSONObject jsonObject1 = JSONObject.parseObject(decryptStr);
                            if (jsonObject1 == null) return;
                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                            int code = jsonObject1.getIntValue("code");
                            String message = (String) jsonObject1.get("message");
                            Log.d(TAG, "onSuccess: message=" + message);
                            // On success markType decides the next step; an unknown markType
                            // leaves the user on this screen with no feedback. A non-zero code
                            // shows the server message and keeps the form for correction.
                            if (code == 0) {
                                Log.d(TAG, "onSuccess: markType=" + markType);
                                if ("1".equals(markType)) {
                                    Intent intent = new Intent(DaoLuYunShuZhengActivity.this, PeopleCarActivity.class);
                                    intent.putExtra("markType", markType);
                                    startActivity(intent);
                                } else if ("2".equals(markType)) {
                                    finish();
                                }
                            } else {
                                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable t) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (t != null) {
                    errorMsg = "网络异常 :" + t.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 检验有效期时间选择
     */
    private void showDateDialog() {
        // The current text is passed as the dialog's starting value, so reopening the dialog shows
        // the last chosen date.
        String searchCleanTime = tv_validity_time.getText().toString();
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.showDateDialog(searchCleanTime);
        mCustomDialog.setOnDateClickListener(new CustomDialog.OnDateClickListener() {
            @Override
            public void onDate(String searchCleanTime) {
                tv_validity_time.setText(searchCleanTime);
            }
        });
    }

    /**
     * 检验有效期时间选择
     */
    private void showCheckDateDialog() {
        // DatePicker months are zero-based, so one is added and the result is padded to two
        // digits: month index 8 becomes "09", giving "<year>-09" with no day part.
        String searchCleanTime = tv_validity_time.getText().toString();
        CustomDatePicker customDatePicker = new CustomDatePicker(this);
        customDatePicker.showCustomDatePicker(true, searchCleanTime);
        customDatePicker.setOnDatePickerListener(new CustomDatePicker.OnDatePickerListener() {
            @Override
            public void onConfirm(DatePicker datePicker) {
                if (datePicker != null) {
                    Log.d(TAG, "onConfirm: year=" + datePicker.getYear() + ", monthOfYear=" + (datePicker.getMonth() + 1) + ", dayOfMonth=" + datePicker.getDayOfMonth());
                    String selectEndDate = "" + datePicker.getYear() + "-" + String.format("%02d", datePicker.getMonth() + 1);
                    tv_validity_time.setText(selectEndDate);
                }
            }
        });
    }

    /**
     * 获取省
     */
    private void getProvince() {
        // The current province character is handed to the dialog as its preselection, and the
        // chosen value replaces it.
        String province = tv_province.getText().toString();
        CustomDialog mCustomDialog = new CustomDialog(this);
        mCustomDialog.getProvince(province);
        mCustomDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object value) {
                Log.d(TAG, "onItemClick: value=" + value);
                tv_province.setText("" + value);
            }
        });
    }

    /**
     * The screen closes without a prompt only when the image path, every text field and every
     * division name are empty. The province character is not part of this check, so a selected
     * province alone does not trigger the save prompt. Otherwise cancel discards and closes, while
     * confirm saves a draft and closes only when the save succeeds.
     */
    private void showSaveDialog() {
        //保存数据
        if ("".equals(transportUrl) &&
                TextUtils.isEmpty(et_user_name.getText().toString()) &&
                TextUtils.isEmpty(et_yunshuzheng.getText().toString()) &&
                TextUtils.isEmpty(et_number.getText().toString()) &&
                TextUtils.isEmpty(tv_validity_time.getText().toString()) &&
                TextUtils.isEmpty(et_bussinessNumber.getText().toString()) &&
                TextUtils.isEmpty(et_bussinesssCope.getText().toString()) &&
                TextUtils.isEmpty(divisionName1) &&
                TextUtils.isEmpty(divisionName2) &&
                TextUtils.isEmpty(divisionName3) &&
                TextUtils.isEmpty(et_address.getText().toString())
        ) {
            finish();
        } else {
            //弹窗
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.showSaveDialog();
            customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel: 直接关闭");
                    finish();
                }

                @Override
                public void onConfirm() {
                    Log.d(TAG, "onConfirm: 调用接口以后关闭");
                    CYPersionRoadTransportStaging();//车辆道路运输证暂存
                }
            });
        }
    }

    /**
     * 车辆道路运输证暂存
     */
    private void CYPersionRoadTransportStaging() {
        Log.d(TAG, "CYPersionRoadTransportStaging: 车辆道路运输证认证");
        String userId = SpUtils.getString(this, "id");
        String userName = SpUtils.getString(this, "userName");
        String renterId = SpUtils.getString(this, "renterId");

        // The draft starts as incomplete ("1") and becomes "2" only when the image and all listed
        // fields are present. Division codes and the province character are not checked here, so a
        // draft can be flagged complete even though checkVerify would still reject it.
        String isComplete = "1";//车辆道路运输证照片拍摄完成标识 1否 2是
        if (!"".equals(transportUrl) &&
                !TextUtils.isEmpty(et_user_name.getText().toString()) &&
                !TextUtils.isEmpty(et_yunshuzheng.getText().toString()) &&
                !TextUtils.isEmpty(et_number.getText().toString()) &&
                !TextUtils.isEmpty(tv_validity_time.getText().toString()) &&
                !TextUtils.isEmpty(et_bussinessNumber.getText().toString()) &&
                !TextUtils.isEmpty(et_bussinesssCope.getText().toString()) &&
                !TextUtils.isEmpty(divisionName1)&&
                !TextUtils.isEmpty(divisionName2)&&
                !TextUtils.isEmpty(divisionName3)&&
                !TextUtils.isEmpty(et_address.getText().toString())) {

            isComplete = "2";//车辆道路运输证照片拍摄完成标识 1否 2是
        }

        Log.d(TAG, "CYPersionRoadTransportStaging: isComplete=" + isComplete);
        Log.d(TAG, "CYPersionRoadTransportStaging: et_user_name=" + et_user_name.getText().toString());
        Log.d(TAG, "CYPersionRoadTransportStaging: et_yunshuzheng=" + et_yunshuzheng.getText().toString());
        Log.d(TAG, "CYPersionRoadTransportStaging: et_number=" + et_number.getText().toString());
        Log.d(TAG, "CYPersionRoadTransportStaging: tv_validity_time=" + tv_validity_time.getText().toString());
        Log.d(TAG, "CYPersionRoadTransportStaging: et_bussinessNumber=" + et_bussinessNumber.getText().toString());
        Log.d(TAG, "CYPersionRoadTransportStaging: et_bussinesssCope=" + et_bussinesssCope.getText().toString());
        Log.d(TAG, "CYPersionRoadTransportStaging: divisionName1=" + divisionName1);
        Log.d(TAG, "CYPersionRoadTransportStaging: divisionName2=" + divisionName2);
        Log.d(TAG, "CYPersionRoadTransportStaging: divisionName3=" + divisionName3);

        // Built the same way as on submit; an empty province and an empty number give an empty
        // plate string.
        String vehicleNumber = tv_province.getText().toString() + et_number.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);//用户ID
        params.put("userName", userName);//用户姓名
        params.put("renterId", renterId);//租户ID
        params.put("vehicleId", vehicleId);//车辆ID
        params.put("transportUrl", transportUrl);//道路运输证URL
        params.put("businessName", et_user_name.getText().toString());//业户名称
        params.put("transportNumber", et_yunshuzheng.getText().toString());//运输证号
        params.put("vehicleNumber", vehicleNumber);//车辆牌号
        params.put("validiteDate", tv_validity_time.getText().toString());//有效日期
        params.put("isComplete", isComplete);//拍摄完成标识
        //经营者许可证号,经营范围,省市区行政代码,省市区名称,详细地址
        params.put("bussinessNumber", et_bussinessNumber.getText().toString());//经营者许可证号
        params.put("bussinesssCope", et_bussinesssCope.getText().toString());//经营范围
        params.put("provincesCode", divisionCode1);//省行政区划代码
        params.put("citiesCode", divisionCode2);//市行政区划代码
        params.put("districtCode", divisionCode3);//区行政区划代码
        params.put("provincesName", divisionName1);//省行政区划
        params.put("citiesName", divisionName2);//市行政区划
        params.put("districtName", divisionName3);//区行政区划
        params.put("adress", et_address.getText().toString());//详细地址

        Log.d(TAG, "CYPersionRoadTransportStaging: map=" + params);
        // Shown just before the request and dismissed in both callbacks, so a failed save never
        // leaves the spinner up.
        showLoadingDialog();
        ApiClient.CYPersionRoadTransportStaging(this, params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject == null) return;
                        //获取加密字符串
                        String aesStr = jsonObject.getString("retAESJsonStr");
                        if (aesStr != null) {
                            //解密，将解密的字符串封装为JsonObject对象
                            String decryptStr = AESEncrypt.decrypt(aesStr);
                            JSONObject jsonObject1 = JSONObject.parseObject(decryptStr);
                            if (jsonObject1 == null) return;
                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                            int code = jsonObject1.getIntValue("code");
                            String message = (String) jsonObject1.get("message");
                            Log.d(TAG, "onSuccess: message=" + message);
                            // The screen closes only after a successful save; on a server error
                            // the message is shown and the user stays, with the form intact.
                            if (code == 0) { //车辆道路运输证暂存
                                finish();
                            } else {
                                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable t) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (t != null) {
                    errorMsg = "网络异常 :" + t.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Only the plate-number field uses the custom keyboard. Touching any other view that has
        // this listener closes it if it is open.
        if (v.getId() == R.id.et_number) {
            Log.d(TAG, "onTouch:  et_number ###");
            if (keyboardUtil == null) {
                // The system input method is suppressed once, when the custom keyboard is first
                // created for the field; later touches just show the custom keyboard again.
                keyboardUtil = new KeyboardUtil(this, et_number);
                keyboardUtil.hideSoftInputMethod();
            }
            keyboardUtil.showKeyboard();
        } else {
            if (keyboardUtil != null && keyboardUtil.isShow()) {
                Log.d(TAG, "onKeyDown: 111111111111");
                //隐藏键盘
                keyboardUtil.hideKeyboard();
            }
        }
        // Returning false leaves the touch unconsumed, so the view still gets focus, cursor
        // placement and click handling after the keyboard is toggled.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open custom keyboard; otherwise it finishes directly, without the
        // save-draft prompt that the on-screen back button shows. Returning false for other keys
        // leaves them to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (keyboardUtil != null) {
                if (keyboardUtil.isShow()) {
                    Log.d(TAG, "onKeyDown: 111111111111");
                    //隐藏键盘
                    keyboardUtil.hideKeyboard();
                } else {
                    Log.d(TAG, "onKeyDown: 222222222222");
                    finish();
                }
            } else {
                Log.d(TAG, "onKeyDown: 0000000000000");
                finish();
            }
        }
        return false;
    }

    /**
     * 相机或相册选择弹窗
     *
     * @param type
     */
    private void initCameraGalleryDialog(int type) {
        // The chooser dialog calls back with camera or gallery; each choice goes through its
        // permission check before any picker opens.
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.initCameraGalleryDialog(type);
        customDialog.setOnCameraGalleryListener(new CustomDialog.OnCameraGalleryListener() {
            @Override
            public void onCameraClick() {
                Log.d(TAG, "onPhotoClick: 相机...");
                initCamera();
            }

            @Override
            public void onGalleryClick() {
                Log.d(TAG, "onGalleryClick: 相册...");
                initGallery();
            }
        });
    }

    private CustomDialog customDialog;
    private CustomDialog customDialog2;
    /**
     * Request codes that onRequestPermissionsResult uses to tell a camera grant from a gallery
     * grant.
     */
    private static final int CAMERA_REQ_CODE = 50;
    private static final int PHOTO_REQ_CODE = 51;

    /**
     * 相机
     */
    private void initCamera() {
        Log.d(TAG, "initCamera: 相机权限");
        //判断是否有相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this, PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(), CAMERA_REQ_CODE);
            showPermissionDialog1();
        } else { //有相机权限，打开相机
            openCamera();
        }
    }

    /**
     * 相册
     */
    private void initGallery() {
        Log.d(TAG, "initGallery: Build.SDK_INT = " + Build.VERSION.SDK_INT);
        // From API 33 the gallery needs READ_MEDIA_IMAGES. Below it both external-storage
        // permissions are requested, and both must be granted before the gallery opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //>=33，申请READ_MEDIA_IMAGES
            Log.d(TAG, "initGallery: >=33，申请READ_MEDIA_IMAGES");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        } else { //<33，申请READ_EXTERNAL_STORAGE
            Log.d(TAG, "initGallery: <33，申请READ_EXTERNAL_STORAGE");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        }
    }

    /**
     * The dialog is kept in a field but only shown here; nothing in this screen dismisses it
     * later.
     */
    private void showPermissionDialog1() {
        customDialog = new CustomDialog(this);
        customDialog.showCameraDialog1();
    }

    private void showPermissionDialog2() {
        customDialog2 = new CustomDialog(this);
        customDialog2.showCameraDialog2();
    }

    private void openCamera() {
        // 打开相机进行拍照
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Only the first result is used, which matches a single-shot camera
                        // capture.
                        LocalMedia localMedia = result.get(0);
                        String path = localMedia.getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        File file = new File(path);
                        // If the real path does not point to an existing regular file, nothing is
                        // uploaded and no message is shown.
                        if (file.exists() && file.isFile()) {
                            long fileSize = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                            // APP_FILE_SIZE 以 MB 计
                            double maxSize = Constants.APP_FILE_SIZE * 1024.0 * 1024.0;
                            if (fileSize > maxSize) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getApplicationContext(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                            } else {
                                showLoadingDialog();
                                // The loading dialog shown here is dismissed in uploadListener,
                                // which receives the presenter's result.
                                uploadPresenter.upload(path);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 处理取消拍摄的情况
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }

    private void openSystemGallery() {
        PictureSelector.create(this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // 处理图片选择结果
                        LocalMedia localMedia = result.get(0);
                        String path = localMedia.getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            long fileSize = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                            // APP_FILE_SIZE 以 MB 计
                            double maxSize = Constants.APP_FILE_SIZE * 1024.0 * 1024.0;
                            if (fileSize > maxSize) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getApplicationContext(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                            } else {
                                showLoadingDialog();
                                uploadPresenter.upload(path);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 处理取消选择的情况
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }

    /**
     * 文件上传返回结果回调---相机、相册、
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse uploadResponse) {
            // The upload spinner closes first, whatever the outcome, so a null response or a
            // failure code never leaves it open.
            dismissLoadingDialog();
            if (uploadResponse == null) return;
            if (uploadResponse.getCode() == 0) {//上传文件成功的返回编码
                // One recognition dialog is created lazily and reused. It stays up until the
                // recognition request answers, and both recognition callbacks dismiss it.
                if (mCustomDialog == null) mCustomDialog = new CustomDialog(DaoLuYunShuZhengActivity.this);
                mCustomDialog.showAiDialog();
                if (imageType == 8) {//道路运输证
                    String path2 = uploadResponse.getData().getPath();
                    Log.d(TAG, "onSuccess: path=" + path2);
                    Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + path2).into(img_dlysz);
                    // The new path replaces any stored one, so the next submit or draft sends this
                    // image.
                    transportUrl = path2;
                    Log.d(TAG, "onSuccess: transportUrl=" + transportUrl);
                    if(path2!=null){
                        tv_zheng.setVisibility(View.VISIBLE);
                    }
                    // The second load carries a listener so that recognition starts only once the
                    // server actually serves the image. A load failure is only logged, and
                    // recognition is then not requested.
                    Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + path2)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(final GlideException e, @Nullable Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // 图片加载失败时的处理
                                    Log.e(TAG, "Image Load Failed", e);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, @Nullable Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // 图片加载成功时的处理
                                    Log.d(TAG, "Image Loaded Successfully");
                                    //图片识别
                                    regTransportationLicense(path2);
                                    // Returning false lets Glide still place the drawable into the
                                    // view after the listener has run.
                                    return false; // 返回false来让Glide继续处理图片
                                }
                            })
                            .into(img_dlysz);
                }
            } else {//上传文件失败
                new CustomToast(getApplicationContext(), "" + uploadResponse.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(String s) {
            // An upload error only closes the spinner and logs; transportUrl keeps its previous
            // value.
            Log.d(TAG, "onError: result=" + s);
            dismissLoadingDialog();
        }
    };

    /**
     * 道路运输证图片识别
     * @param path2
     */
    private void regTransportationLicense(String path2) {
        // Recognition takes the absolute image URL, built with the same prefix used for display.
        String imgUrl = Constants.BASE_IMAGE_URL+path2;
        Log.d(TAG, "regTransportationLicense: imgUrl=" + imgUrl);
        Map<String, String> params = new HashMap<>();
        params.put("imgUrl", imgUrl);
        Log.d(TAG, "regTransportationLicense: map=" + params);

        ApiClient.regTransportationLicense(this, params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    // The recognition dialog closes before anything else, so even a reply that is
                    // not 200 or cannot be parsed closes it.
                    if (mCustomDialog != null) mCustomDialog.dismissDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject == null) return;
                        //获取加密字符串
                        String aesStr = jsonObject.getString("retAESJsonStr");
                        if (aesStr != null) {
                            //解密，将解密的字符串封装为JsonObject对象
                            String decryptStr = AESEncrypt.decrypt(aesStr);
                            JSONObject jsonObject1 = JSONObject.parseObject(decryptStr);
                            if (jsonObject1 == null) return;
                            Log.d(TAG, "onSuccess:  regTransportationLicense############## jsonObject=" + jsonObject1);
                            int code = jsonObject1.getIntValue("code");
                            String message = (String) jsonObject1.get("message");
                            Log.d(TAG, "onSuccess: message=" + message);
                            if (code == 0) {
                                JSONObject data = (JSONObject) jsonObject1.get("data");
                                if (data != null) {

                                    // Each recognised key is applied only when present, and it
                                    // overwrites whatever the user had typed in that field. Absent
                                    // keys leave their fields untouched.
                                    if (data.containsKey("ownerName")) {
                                        String ownerName = JsonUtil.strCheckNull(data.get("ownerName"));//业户名称
                                        et_user_name.setText("" + ownerName);
                                    }
                                    if (data.containsKey("licenseNumber")) {
                                        String licenseNumber = JsonUtil.strCheckNull(data.get("licenseNumber"));//运输证号
                                        et_yunshuzheng.setText("" + licenseNumber);
                                    }
                                    if (data.containsKey("vehicleNumber")) {//车牌号
                                        String vehicleNumber = JsonUtil.strCheckNull(data.get("vehicleNumber"));
                                        // Same split as the driving-licence prefill: first
                                        // character to the province, the rest to the number. An
                                        // empty value throws here, and the outer catch then skips
                                        // the permit, scope, address and date fields that follow.
                                        String str1 = vehicleNumber.substring(0, 1);
                                        Log.d(TAG, "onSuccess: str1=" + str1);
                                        tv_province.setText("" + str1);

                                        String str2 = vehicleNumber.substring(1);
                                        Log.d(TAG, "onSuccess: str2=" + str2);
                                        et_number.setText("" + str2);
                                    }
                                    if (data.containsKey("businessCertificate")) {
                                        String businessCertificate = JsonUtil.strCheckNull(data.get("businessCertificate"));//经营者许可证号
                                        // 去掉汉字
                                        String onlyDigits = businessCertificate.replaceAll("[\\u4e00-\\u9fa5]", "");

                                        et_bussinessNumber.setText("" + onlyDigits);
                                    }
                                    if (data.containsKey("businessScope")) {
                                        String businessScope = JsonUtil.strCheckNull(data.get("businessScope"));//经营范围
                                        et_bussinesssCope.setText("" + businessScope);
                                    }
                                    if (data.containsKey("ownerAddress")) {//地址
                                        String ownerAddress = JsonUtil.strCheckNull(data.get("ownerAddress"));
                                        et_address.setText("" + ownerAddress);
                                        //地址解析
                                        addressAnalysis(ownerAddress);
                                    }
                                    if (data.containsKey("expiryDate")) {//有效期至
                                        String expiryDate = JsonUtil.strCheckNull(data.get("expiryDate"));//有效期至
                                        try {
                                            // A date conversion failure is caught right here, so
                                            // the validity text keeps its old value and the other
                                            // fields already set stay filled.
                                            String date = DateFormatUtils.convertDateFormat(expiryDate);
                                            tv_validity_time.setText("" + date);//有效期至
                                        } catch (Exception e) {
                                            Log.d(TAG, "onSuccess: e=" + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            } else {
                                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable t) {
                if (mCustomDialog != null) mCustomDialog.dismissDialog();
                String errorMsg = "";
                if (t != null) {
                    errorMsg = "网络异常 :" + t.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 地址解析
     * @param ownerAddress
     */
    private void addressAnalysis(String ownerAddress) {
        Map<String, String> params = new HashMap<>();
        params.put("address", ownerAddress);
        Log.d(TAG, " 地址解析 ###################  addressAnalysis: map=" + params);

        // Unlike ApiClient calls, the presenter hands back an already parsed JSONObject, so there
        // is no encrypted envelope to unwrap here.
        mNetWorkPresenter.addressAnalysis(params, new CallbackListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getIntValue("code");
                    Log.d(TAG, "onSuccess: code=" + code);
                    String message = JsonUtil.strCheckNull(jsonObject.get("message"));
                    Log.d(TAG, "onSuccess: message=" + message);
                    if (code == 0) {
                        //位置信息请求成功，业务逻辑处理
                        LinkedTreeMap data = (LinkedTreeMap) jsonObject.get("data");
                        if (data != null) {
                            String provinceCode = JsonUtil.strCheckNull(data.get("provinceCode"));
                            String province = JsonUtil.strCheckNull(data.get("province"));
                            String countyCode = JsonUtil.strCheckNull(data.get("countyCode"));
                            // The region is accepted only when the province code and name are
                            // neither empty nor "0" and the county code is non-empty. City code
                            // and name are not checked, so an empty city can get through, and
                            // submit will then reject the empty code.
                            if (!"".equals(provinceCode) && !"0".equals(provinceCode)
                                    && !"".equals(province) && !"0".equals(province)
                                    && !"".equals(countyCode)) {
                                divisionCode1 = JsonUtil.strCheckNull(data.get("provinceCode"));
                                divisionName1 = JsonUtil.strCheckNull(data.get("province"));
                                divisionCode2 = JsonUtil.strCheckNull(data.get("cityCode"));
                                divisionName2 = JsonUtil.strCheckNull(data.get("city"));
                                divisionCode3 = JsonUtil.strCheckNull(data.get("countyCode"));
                                divisionName3 = JsonUtil.strCheckNull(data.get("county"));
                                // All six fields are updated before this check. The display text
                                // changes only when all three names are present, so otherwise it
                                // can still show an older region.
                                if (!"".equals(divisionName1) && !"".equals(divisionName2) && !"".equals(divisionName3)) {
                                    String adressStr = divisionName1 + "-" + divisionName2 + "-" + divisionName3;
                                    tv_province_city_district.setText("" + adressStr);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                Log.d(TAG, "onError: result=" + msg);
                new CustomToast(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the system details page for this app, where the user can grant a permission that was
     * denied earlier.
     */
    private void goSystemSetting() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera results open the camera only when every requested permission came back granted.
        // An empty results array leaves the flag false, so the camera stays closed.
        if (requestCode == CAMERA_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相机1111111111111111111");
            // 检查用户是否授予了所有要求的权限
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + allGranted);
            if (allGranted) {
                openCamera();
            } else {
                // 有权限被拒绝，提示用户需要权限的原因
                Log.d(TAG, "onRequestPermissionsResult: 相机2222222222222");
                Log.d(TAG, "onRequestPermissionsResult: 相机555555555555");
                // On refusal a dialog explains the need and offers a jump to app settings.
                // Declining simply closes the dialog, and nothing is retried.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null)
                        .show();
            }
        } else if (requestCode == PHOTO_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相册22222222222222222222");
            // 检查是否所有权限都被授予
            boolean allPermissionsGranted = grantResults.length > 0;
            // Same all-granted rule for the gallery: the gallery opens only when every requested
            // permission is granted, and not when the results array is empty.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allPermissionsGranted=" + allPermissionsGranted);
            if (allPermissionsGranted) {
                // 所有权限都被授予，可以继续访问相册
                openSystemGallery();
            } else {
                // 权限被拒绝，可以提示用户需要权限的原因
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null)
                        .show();
            }

        }
    }

}
