/*
 * Runs the vehicle-licence form. On start it loads the user's vehicle record, then that vehicle's
 * licence record, plus four dictionary lists, and uses them to fill the form and set the submit
 * button's state. Photos of the main page and the secondary page are taken or picked, uploaded
 * through UploadPresenter, shown with Glide and then sent for recognition, and the recognition
 * result fills form fields. The shared field imageType (6 for the main page, 7 for the secondary
 * page) decides which slot an upload and its recognition reply belong to, so it must not change
 * while one round trip is in flight. Submitting checks every field and posts the full form;
 * leaving a partly filled form offers a staging save instead. Sticky EventBus Map events either
 * close the page or deliver a screenshot URL and an inspection-validity value.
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
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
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

import androidx.annotation.NonNull;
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
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.bean.ZhunJiaBean;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.ValidityActivity;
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
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description ： 行驶证认证页面
 */
public class XingShiZhengActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "XingShiZhengActivity";


    /**
     * tv_zheng and tv_fan start hidden in effect and become visible only once their page has a
     * stored URL; tapping them opens ImageViewShowActivity with the full image URL. tv_operator
     * opens ValidityActivity, and tv_commit runs checkVerify whatever label it currently shows.
     */
    private TextView tv_back, tv_title, tv_zheng, tv_fan, tv_commit, tv_operator;

    private TextView tv_vehicle_type, tv_register_time, tv_issue_time, tv_validity_time;

    private TextView tv_energy_type, tv_nature_type, tv_color, tv_province;

    private EditText et_number, et_company_name, et_identification_code, et_fazheng_jiguan;

    private EditText et_load, et_total;

    /**
     * Created lazily on the first successful upload and reused after that. It shows the
     * recognition-in-progress dialog, which regVehicleLicense closes on either a success or a
     * failure reply.
     */
    private CustomDialog mCustomDialog = null;

    /**
     * Stays empty until a "screen" sticky event arrives, and is sent as-is in both the submit map
     * and the staging map, so an untouched value goes out as an empty string.
     */
    private String screenshotUrl = "";
    /**
     * 拍照请求码
     */
    private static final int CAMERA_REQ_CODE = 50;
    /**
     * 相册请求码
     */
    private static final int PHOTO_REQ_CODE = 51;


    /**
     * imageType = 6 行驶证主页
     * imageType = 7 行驶证副页
     */
    private int imageType = 6;

    /**
     * 日期选择器  1：注册日期  2：发证日期
     */
    private int dateType = 1;

    /**
     * The clear icons pair with the inputs by number: 1 plate number, 2 owner, 3 identification
     * code, 4 issuing authority, 5 approved load, 6 total mass. Each TextWatcher keeps its icon
     * visible only while its field has text.
     */
    private ImageView img_xsz_zhu, img_xsz_fu, input_clear1, input_clear2, input_clear3, input_clear4, input_clear5, input_clear6;

    /**
     * 行驶证主页URL
     */
    private String drivinglicenseFrontUrl = "";

    /**
     * 行驶证副页URL
     */
    private String drivinglicenseBackUrl = "";

    /**
     * 车辆类型列表
     */
    private ArrayList<ZhunJiaBean> carTypeList;

    /**
     * 车辆能源类型列表
     */
    private ArrayList<ZhunJiaBean> carPowerTypeList;

    /**
     * 使用性质列表
     */
    private ArrayList<ZhunJiaBean> userTypeList;

    /**
     * 颜色列表
     */
    private ArrayList<ZhunJiaBean> colorTypeList;

    /**
     * 标识
     * 1 车辆新增
     * 2 车辆修改
     * 3 资质证书修改
     */
    public String markType = "";

    /**
     * 车辆尺寸（车型信息id）
     */
    private double captainVehicleSize = 0;

    /**
     * Stays null until et_number is touched for the first time; onTouch and onKeyDown both test
     * for null before using it, and back-key handling differs depending on whether it exists.
     */
    private KeyboardUtil keyboardUtil;

    /**
     * 车辆id
     */
    private String vehicleId = "";

    /**
     * 车辆审核状态
     */
    private String auditStatus1 = "";


    /**
     * 可提交状态下显示的标识
     */
    private TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_8, tv_9, tv_10, tv_11, tv_12, tv_13;

    /**
     * 接收关闭页面的粘性事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Map m) {
        // EventBus picks subscribers by parameter type, so every posted Map reaches both this
        // method and onScreenMessageEvent; each one acts only on its own key and ignores the rest.
        if (m != null) {
            try {
                // The page finishes only when the "front" key holds the string "front". Any other
                // Map is still removed as a sticky event below, so it is not delivered again on a
                // later register.
                String type = (String) m.get("front");
                Log.d(TAG, "  ################  onMessageEvent: type=" + type);
                if ("front".equals(type)) {
                    finish();
                }
                //删除此前发布的Sticky类型事件
                EventBus.getDefault().removeStickyEvent(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接收截图地址与检验有效期的粘性事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onScreenMessageEvent(Map m) {
        if (m != null) {
            try {
                // This handler acts only when the "screen" key holds the string "screen". It then
                // takes both the screenshot URL and the validity text from the same map.
                String type = (String) m.get("screen");
                Log.d(TAG, "  ################  onScreenMessageEvent: type=" + type);
                if ("screen".equals(type)) {
                    // If the map lacks "screenshotUrl" the field becomes null, and submit and
                    // staging then send null rather than the empty default.
                    screenshotUrl = (String) m.get("screenshotUrl");
                    Log.d(TAG, "onScreenMessageEvent: screenshotUrl=" + screenshotUrl);

                    String validiteDate = (String) m.get("validiteDate");
                    Log.d(TAG, "onScreenMessageEvent: tv_validity_time=" + validiteDate);
                    // The empty-string prefix turns the value into text, so a missing
                    // "validiteDate" shows as the word "null" in the field.
                    tv_validity_time.setText("" + validiteDate);

                }
                //删除此前发布的Sticky类型事件
                EventBus.getDefault().removeStickyEvent(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, and
        // ALWAYS_HIDDEN keeps the system keyboard closed on entry. The plate field uses its own
        // keyboard anyway.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        /** 注册EventBus*/
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_xingshizheng);
        /**
         * 解决键盘弹出遮挡输入框问题
         */
        AndroidBug5497Workaround.assistActivity(this);
        // initView must run after setContentView because findViewById returns null before the
        // layout is set. It also reads markType and auditStatus1, which the later query callbacks
        // compare against. initNetWork must come before the dictionary requests, because their
        // callbacks append to lists it creates.
        initView();
        /**
         * 初始化一些网络
         */
        initNetWork();

        /**
         * 车辆信息查询
         */
        queryVehicleInfo();

        /**
         * 数据字典：车牌颜色
         */
        selectCarColorType();

        /**
         * 数据字典：车辆类型
         */
        selectCarType();

        /**
         * 数据字典：使用性质类型
         */
        selectUseCharacterType();

        /**
         * 数据字典：能源类型
         */
        selectCarPowerType();

    }

    /**
     * 车辆信息查询
     */
    private void queryVehicleInfo() {
        // Reads the logged-in user id from SpUtils key "id" and asks for the user's vehicle with
        // flag "1". Only a success reply that carries data stores vehicleId and vehicleSize and
        // then chains into queryDrivingLicense, so the licence query never runs when this one
        // fails.
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询");
        String userId = SpUtils.getString(XingShiZhengActivity.this, "id");
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("flag", "1");

        Log.d(TAG, "queryVehicleInfo: map=" + map);
        ApiClient.queryVehicleInfo(XingShiZhengActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A non-200 status is dropped without any toast; only onFailure reports network
                // errors to the user.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            // Every reply in this class has the same envelope: the outer JSON
                            // holds "retAESJsonStr", AESEncrypt.decrypt turns it into inner JSON
                            // with "code", "message" and "data", and code 0 means success.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                //解密字符串
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject1.get("data");
                                        if (data != null) {

                                            //车辆id
                                            vehicleId = JsonUtil.strCheckNull(data.get("id"));
                                            Log.d(TAG, "onSuccess: vehicleId=======6666666666666============" + vehicleId);
                                            //车辆尺寸（车型信息id）
                                            captainVehicleSize = data.getDoubleValue("vehicleSize");
                                            Log.d(TAG, "onSuccess: captainVehicleSize=" + captainVehicleSize);
                                            /**
                                             * 行驶证信息查询
                                             */
                                            queryDrivingLicense();

                                        }
                                    } else {
                                        // A non-zero code shows the server's message as a toast.
                                        // If the message is missing, the concatenation shows
                                        // "null".
                                        CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                                        customToast.show();
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Parse or decrypt errors are only printed. The chained licence query is
                        // then skipped and the form stays empty.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The toast text is the network-error prefix followed by the throwable's message
                // when there is one; without a throwable only the prefix is shown.
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * 行驶证信息查询
     */
    private void queryDrivingLicense() {
        // Loads the licence record for this user and the vehicleSize saved by queryVehicleInfo.
        // Code 0 with data fills every field, loads both page images and sets the button state.
        // Code -1 means there is nothing to show yet: it sets only the button visibility and may
        // open the main-page picker.
        Log.d(TAG, "queryDrivingLicense: 车辆行驶证查询");
        String userId = SpUtils.getString(XingShiZhengActivity.this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // vehicleSize goes in as a double, which is why this map is typed Map<String, Object>
        // while the vehicle query uses String values.
        map.put("vehicleSize", captainVehicleSize);

        Log.d(TAG, "queryDrivingLicense: map=" + map);
        ApiClient.queryDrivingLicense(XingShiZhengActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                //解密字符串
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject1.get("data");
                                        if (data != null) {
                                            //行驶证主页
                                            drivinglicenseFrontUrl = JsonUtil.strCheckNull(data.get("drivinglicenseFrontUrl"));
                                            //行驶证副页
                                            drivinglicenseBackUrl = JsonUtil.strCheckNull(data.get("drivinglicenseBackUrl"));

                                            /**
                                             * vehicleNumber:车牌
                                             */
                                            if (data.containsKey("vehicleNumber")) {
                                                //车牌
                                                String vehicleNumber = JsonUtil.strCheckNull(data.get("vehicleNumber"));
                                                // The plate is split at its first character: for
                                                // example "A12345" puts "A" into tv_province and
                                                // "12345" into et_number, and submit joins the two
                                                // back together in the same order.
                                                Log.d(TAG, "onSuccess: vehicleNumber=" + vehicleNumber);
                                                //首字为省份简称，其余为车牌号
                                                String str1 = vehicleNumber.substring(0, 1);
                                                Log.d(TAG, "onSuccess: str1=" + str1);
                                                tv_province.setText("" + str1);

                                                String str2 = vehicleNumber.substring(1);
                                                Log.d(TAG, "onSuccess: str2=" + str2);
                                                et_number.setText("" + str2);
                                            }

                                            //车辆驾驶证审核状态
                                            String auditStatus = JsonUtil.strCheckNull(data.get("auditStatus"));
                                            /**车辆颜色*/
                                            String vehicleColor = JsonUtil.strCheckNull(data.get("vehicleColor"));
                                            //车辆类型
                                            String vehicleType = JsonUtil.strCheckNull(data.get("vehicleType"));
                                            //所有人
                                            String owner = JsonUtil.strCheckNull(data.get("owner"));
                                            //使用性质
                                            String usingProperty = JsonUtil.strCheckNull(data.get("usingProperty"));
                                            //识别码
                                            String identificationCode = JsonUtil.strCheckNull(data.get("identificationCode"));
                                            //发证机关
                                            String licenceAuthority = JsonUtil.strCheckNull(data.get("licenceAuthority"));
                                            //注册日期
                                            String registDate = JsonUtil.strCheckNull(data.get("registDate"));
                                            //发证日期
                                            String issuingDate = JsonUtil.strCheckNull(data.get("issuingDate"));
                                            //检验有效期
                                            String validiteDate = JsonUtil.strCheckNull(data.get("validiteDate"));
                                            //能源类型
                                            String vehiclePowerType = JsonUtil.strCheckNull(data.get("vehiclePowerType"));
                                            //核定载质量
                                            double vehicleQuality = data.getDoubleValue("vehicleQuality");
                                            //车辆总质量
                                            double vehicleFullQuality = data.getDoubleValue("vehicleFullQuality");


                                            // Every field is overwritten, including ones the user
                                            // may already have edited. Numbers pass through string
                                            // concatenation, so a load of 4.5 shows "4.5" and a
                                            // missing load shows "0.0".
                                            tv_color.setText("" + vehicleColor);
                                            tv_vehicle_type.setText("" + vehicleType);
                                            et_company_name.setText("" + owner);
                                            tv_nature_type.setText("" + usingProperty);
                                            et_identification_code.setText("" + identificationCode);
                                            et_fazheng_jiguan.setText("" + licenceAuthority);
                                            tv_register_time.setText("" + registDate);
                                            tv_issue_time.setText("" + issuingDate);
                                            tv_validity_time.setText("" + validiteDate);
                                            tv_energy_type.setText("" + vehiclePowerType);
                                            et_load.setText("" + vehicleQuality);
                                            et_total.setText("" + vehicleFullQuality);

                                            // The button state is decided in two steps. First
                                            // markType and auditStatus pick the label, colours and
                                            // required-field markers; then auditStatus1 can hide
                                            // the button entirely.
                                            Log.d(TAG, "onSuccess: auditStatus=" + auditStatus);
                                            /**
                                             * 重新编辑界面，提交按钮改变
                                             */
                                            if ("1".equals(markType)) {
                                                // markType "1" always leaves the form editable: a
                                                // blue "提交" button and all thirteen required-field
                                                // markers visible.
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
                                                tv_8.setVisibility(View.VISIBLE);
                                                tv_9.setVisibility(View.VISIBLE);
                                                tv_10.setVisibility(View.VISIBLE);
                                                tv_11.setVisibility(View.VISIBLE);
                                                tv_12.setVisibility(View.VISIBLE);
                                                tv_13.setVisibility(View.VISIBLE);

                                            } else if ("2".equals(markType)) {
                                                //车辆驾驶证审核状态 0：未上传，1：已提交，2：审核通过，3：审核未通过
                                                if ("0".equals(auditStatus) || "3".equals(auditStatus)) {
                                                    // For markType "2", a record that is not uploaded
                                                    // ("0") or was rejected ("3") gets the same editable
                                                    // look as markType "1".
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
                                                    tv_8.setVisibility(View.VISIBLE);
                                                    tv_9.setVisibility(View.VISIBLE);
                                                    tv_10.setVisibility(View.VISIBLE);
                                                    tv_11.setVisibility(View.VISIBLE);
                                                    tv_12.setVisibility(View.VISIBLE);
                                                    tv_13.setVisibility(View.VISIBLE);

                                                } else {
                                                    // Any other audit status gets a grey "修改信息" label
                                                    // and hides the markers. The button is still
                                                    // clickable, and onClick runs checkVerify without
                                                    // looking at the label.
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
                                                    tv_8.setVisibility(View.GONE);
                                                    tv_9.setVisibility(View.GONE);
                                                    tv_10.setVisibility(View.GONE);
                                                    tv_11.setVisibility(View.GONE);
                                                    tv_12.setVisibility(View.GONE);
                                                    tv_13.setVisibility(View.GONE);
                                                }
                                            }

                                            // auditStatus1 comes from the launching intent. "2"
                                            // hides the button and all markers; any other value
                                            // shows the button. When the extra is absent the value
                                            // is null, which passes the non-empty test and shows
                                            // the button.
                                            if (!"".equals(auditStatus1)) {
                                                if ("2".equals(auditStatus1)) {

                                                    tv_commit.setVisibility(View.GONE);

                                                    tv_1.setVisibility(View.GONE);
                                                    tv_2.setVisibility(View.GONE);
                                                    tv_3.setVisibility(View.GONE);
                                                    tv_4.setVisibility(View.GONE);
                                                    tv_5.setVisibility(View.GONE);
                                                    tv_6.setVisibility(View.GONE);
                                                    tv_7.setVisibility(View.GONE);
                                                    tv_8.setVisibility(View.GONE);
                                                    tv_9.setVisibility(View.GONE);
                                                    tv_10.setVisibility(View.GONE);
                                                    tv_11.setVisibility(View.GONE);
                                                    tv_12.setVisibility(View.GONE);
                                                    tv_13.setVisibility(View.GONE);
                                                } else {
                                                    tv_commit.setVisibility(View.VISIBLE);
                                                }
                                            }

                                            // Each page image is loaded and its preview label
                                            // shown only when that URL is non-empty. An empty URL
                                            // leaves the ImageView with whatever the layout gives
                                            // it.
                                            if (drivinglicenseFrontUrl != null && !"".equals(drivinglicenseFrontUrl)) {
                                                Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + drivinglicenseFrontUrl).into(img_xsz_zhu);
                                                tv_zheng.setVisibility(View.VISIBLE);
                                            }

                                            if (drivinglicenseBackUrl != null && !"".equals(drivinglicenseBackUrl)) {
                                                Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + drivinglicenseBackUrl).into(img_xsz_fu);
                                                tv_fan.setVisibility(View.VISIBLE);
                                            }

                                        }

                                    } else if (code == -1) {

                                        // Code -1 reaches neither the field filling nor the
                                        // markType branch. Only auditStatus1 changes the button
                                        // here, and the labels and markers keep their layout
                                        // defaults.
                                        if (!"".equals(auditStatus1)) {
                                            if ("2".equals(auditStatus1)) {
                                                tv_commit.setVisibility(View.GONE);
                                            } else {
                                                tv_commit.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        // With no main-page URL the picker opens by itself. The
                                        // call passes 6 without setting imageType and relies on
                                        // the field still holding its initial 6, so that the
                                        // upload lands in the main slot.
                                        if ("".equals(drivinglicenseFrontUrl)) {
                                            initCameraGalleryDialog(6);
                                        }


                                    }

                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * 数据字典：能源类型
     */
    private void selectCarPowerType() {
        // Asks the data dictionary for "CarPowerType" under the request key "dataTYpe", spelled as
        // the server receives it. Each returned "dataLabel" becomes an unselected ZhunJiaBean
        // appended to carPowerTypeList, which showCarPowerTypeDialog later offers.
        Log.d(TAG, "selectCarPowerType: 车辆能源类型");
        Map<String, String> map = new HashMap<>();
        map.put("dataTYpe", "CarPowerType");

        Log.d(TAG, "selectCarPowerType: map=" + map);
        ApiClient.selectDataType(XingShiZhengActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                //解密字符串
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        // A missing or empty "data" array adds nothing, and the
                                        // picker dialog then receives an empty list.
                                        JSONArray data = jsonObject1.getJSONArray("data");
                                        if (data != null && data.size() > 0) {
                                            for (int i = 0; i < data.size(); i++) {
                                                JSONObject item = (JSONObject) data.get(i);
                                                if (item != null) {
                                                    ZhunJiaBean zhunJiaBean = new ZhunJiaBean();
                                                    String dataLabel = JsonUtil.strCheckNull(item.get("dataLabel"));
                                                    zhunJiaBean.setName(dataLabel);
                                                    zhunJiaBean.setSelect(false);
                                                    // Entries are appended and never cleared. The list
                                                    // holds one copy only because onCreate is the single
                                                    // caller in this class.
                                                    carPowerTypeList.add(zhunJiaBean);
                                                }
                                            }
                                        }

                                    } else {
                                        CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                                        customToast.show();
                                    }

                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * 数据字典：使用性质类型
     */
    private void selectUseCharacterType() {
        // Same dictionary pattern as selectCarPowerType, with type "UseCharacter". It fills
        // userTypeList for showUseTypeDialog.
        Log.d(TAG, "selectUseCharacterType: 使用性质");
        Map<String, String> map = new HashMap<>();
        map.put("dataTYpe", "UseCharacter");

        Log.d(TAG, "selectUseCharacterType: map=" + map);
        ApiClient.selectDataType(XingShiZhengActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                //解密字符串
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONArray data = jsonObject1.getJSONArray("data");
                                        if (data != null && data.size() > 0) {
                                            for (int i = 0; i < data.size(); i++) {
                                                JSONObject item = (JSONObject) data.get(i);
                                                if (item != null) {
                                                    ZhunJiaBean zhunJiaBean = new ZhunJiaBean();
                                                    String dataLabel = JsonUtil.strCheckNull(item.get("dataLabel"));
                                                    zhunJiaBean.setName(dataLabel);
                                                    zhunJiaBean.setSelect(false);
                                                    // The dialog matches against the current text of
                                                    // tv_nature_type, so only the label is kept and
                                                    // every entry starts unselected.
                                                    userTypeList.add(zhunJiaBean);
                                                }
                                            }
                                        }

                                    } else {
                                        CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                                        customToast.show();
                                    }

                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * 数据字典：车辆类型
     */
    private void selectCarType() {
        // Same dictionary pattern with type "CarType". It fills carTypeList, which
        // showCarTypeDialog passes to CustomDialog.showUseTypeDialog.
        Log.d(TAG, "selectCarType: 车辆类型");
        Map<String, String> map = new HashMap<>();
        map.put("dataTYpe", "CarType");

        Log.d(TAG, "selectCarType: map=" + map);
        ApiClient.selectDataType(XingShiZhengActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                //解密字符串
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONArray data = jsonObject1.getJSONArray("data");
                                        if (data != null && data.size() > 0) {
                                            for (int i = 0; i < data.size(); i++) {
                                                JSONObject item = (JSONObject) data.get(i);
                                                if (item != null) {
                                                    ZhunJiaBean zhunJiaBean = new ZhunJiaBean();
                                                    String dataLabel = JsonUtil.strCheckNull(item.get("dataLabel"));
                                                    zhunJiaBean.setName(dataLabel);
                                                    zhunJiaBean.setSelect(false);
                                                    carTypeList.add(zhunJiaBean);
                                                }
                                            }
                                        }

                                    } else {
                                        CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                                        customToast.show();
                                    }

                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * 数据字典：车牌颜色
     */
    private void selectCarColorType() {
        // Same dictionary pattern with type "CarColor". It fills colorTypeList for
        // showColorTypeDialog.
        Log.d(TAG, "selectDataType: 查询数据字典信息");
        Map<String, String> map = new HashMap<>();
        map.put("dataTYpe", "CarColor");

        Log.d(TAG, "selectDataType: map=" + map);
        ApiClient.selectDataType(XingShiZhengActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                //解密字符串
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONArray data = jsonObject1.getJSONArray("data");
                                        if (data != null && data.size() > 0) {
                                            for (int i = 0; i < data.size(); i++) {
                                                JSONObject item = (JSONObject) data.get(i);
                                                if (item != null) {
                                                    ZhunJiaBean zhunJiaBean = new ZhunJiaBean();
                                                    String dataLabel = JsonUtil.strCheckNull(item.get("dataLabel"));
                                                    zhunJiaBean.setName(dataLabel);
                                                    zhunJiaBean.setSelect(false);
                                                    colorTypeList.add(zhunJiaBean);
                                                }
                                            }
                                        }

                                    } else {
                                        CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                                        customToast.show();
                                    }

                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    @Override
    protected void initView() {
        // Reads the intent extras first, because the query callbacks that arrive later compare
        // against markType and auditStatus1. It then binds every view and attaches the input
        // filters, the watchers that toggle the clear icons, and the touch and click listeners.
        super.initView();

        Intent intent = getIntent();
        // Both extras are null when the caller omits them. "1".equals and "2".equals then fail, so
        // the button-state branches that test markType leave the button untouched.
        markType = intent.getStringExtra("markType");
        auditStatus1 = intent.getStringExtra("auditStatus1");

        Log.d(TAG, "initNetWork: markType=" + markType);
        Log.d(TAG, "initView: auditStatus1=" + auditStatus1);

        // tv_1 to tv_13 are the required-field markers. They are always shown or hidden together
        // as a group.
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);
        tv_7 = (TextView) findViewById(R.id.tv_7);
        tv_8 = (TextView) findViewById(R.id.tv_8);
        tv_9 = (TextView) findViewById(R.id.tv_9);
        tv_10 = (TextView) findViewById(R.id.tv_10);
        tv_11 = (TextView) findViewById(R.id.tv_11);
        tv_12 = (TextView) findViewById(R.id.tv_12);
        tv_13 = (TextView) findViewById(R.id.tv_13);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_zheng = (TextView) findViewById(R.id.tv_zheng);
        tv_fan = (TextView) findViewById(R.id.tv_fan);
        tv_commit = (TextView) findViewById(R.id.tv_commit);

        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_vehicle_type = (TextView) findViewById(R.id.tv_vehicle_type);
        tv_register_time = (TextView) findViewById(R.id.tv_register_time);
        tv_issue_time = (TextView) findViewById(R.id.tv_issue_time);
        tv_validity_time = (TextView) findViewById(R.id.tv_validity_time);
        tv_operator = (TextView) findViewById(R.id.tv_operator);

        tv_energy_type = (TextView) findViewById(R.id.tv_energy_type);
        tv_nature_type = (TextView) findViewById(R.id.tv_nature_type);
        tv_color = (TextView) findViewById(R.id.tv_color);

        et_number = (EditText) findViewById(R.id.et_number);
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        et_identification_code = (EditText) findViewById(R.id.et_identification_code);
        et_fazheng_jiguan = (EditText) findViewById(R.id.et_fazheng_jiguan);

        et_load = (EditText) findViewById(R.id.et_load);
        et_total = (EditText) findViewById(R.id.et_total);

        img_xsz_zhu = (ImageView) findViewById(R.id.img_xsz_zhu);
        img_xsz_fu = (ImageView) findViewById(R.id.img_xsz_fu);

        input_clear1 = (ImageView) findViewById(R.id.input_clear1);
        input_clear2 = (ImageView) findViewById(R.id.input_clear2);
        input_clear3 = (ImageView) findViewById(R.id.input_clear3);
        input_clear4 = (ImageView) findViewById(R.id.input_clear4);
        input_clear5 = (ImageView) findViewById(R.id.input_clear5);
        input_clear6 = (ImageView) findViewById(R.id.input_clear6);


        /**
         * 限制质量的输入：最大值100，最多两位小数
         */
        et_load.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The numeric-decimal input type lets the keyboard offer digits and a decimal point but no
        // sign, so the values entered here cannot be negative.
        et_total.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        et_load.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // The filter limits the approved load to values up to 100 with at most two decimals. It
        // builds the candidate by appending source to the existing text, so it assumes input is
        // added at the end.
        et_load.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    // A lone "." typed into an empty field is dropped, so the text can never start
                    // with a point.
                    if (source.equals(".") && dest.toString().length() == 0) {
                        return "";
                    }
                    if (dest.toString().contains(".")) {
                        // Once the text has a point, typing is blocked when two characters already
                        // follow it: "12.34" has length 5 and the point at index 2, 5 − 2 = 3 > 2,
                        // so it is rejected; "12.3" gives 4 − 2 = 2 and the next digit is
                        // accepted.
                        if (dest.toString().length() - dest.toString().indexOf(".") > 2) {
                            return "";
                        }
                    }
                    // The candidate is the old text followed by the new input. With "99" present,
                    // typing "5" tests 995, which is over 100, so the "5" is dropped; typing "."
                    // tests "99." which parses as 99 and is kept.
                    double input = Double.parseDouble(dest.toString() + source.toString());
                    if (input > 100) {
                        return "";
                    }
                } catch (NumberFormatException e) {
                }
                // Returning null keeps the input unchanged. Input that cannot be parsed ends up
                // here through the empty catch, so it is accepted.
                return null;
            }
        }});

        et_total.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // The total-mass field gets the same rules as et_load: no leading point, at most two
        // decimals, and a candidate value no greater than 100.
        et_total.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    if (source.equals(".") && dest.toString().length() == 0) {
                        return "";
                    }
                    if (dest.toString().contains(".")) {
                        if (dest.toString().length() - dest.toString().indexOf(".") > 2) {
                            return "";
                        }
                    }
                    double input = Double.parseDouble(dest.toString() + source.toString());
                    if (input > 100) {
                        return "";
                    }
                } catch (NumberFormatException e) {
                }
                return null;
            }
        }});


        // Each watcher only toggles its clear icon. It runs after every change, including
        // programmatic setText from the queries and from recognition.
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    input_clear1.setVisibility(View.VISIBLE);
                } else {
                    input_clear1.setVisibility(View.GONE);
                }
            }
        });

        et_company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    input_clear2.setVisibility(View.VISIBLE);
                } else {
                    input_clear2.setVisibility(View.GONE);
                }
            }
        });

        et_identification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    input_clear3.setVisibility(View.VISIBLE);
                } else {
                    input_clear3.setVisibility(View.GONE);
                }
            }
        });

        et_fazheng_jiguan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    input_clear4.setVisibility(View.VISIBLE);
                } else {
                    input_clear4.setVisibility(View.GONE);
                }
            }
        });


        et_load.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only this watcher wraps the visibility toggle in a try; the behaviour matches
                // the other five.
                try {
                    if (s.length() > 0) {
                        input_clear5.setVisibility(View.VISIBLE);

                    } else {
                        input_clear5.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        et_total.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    input_clear6.setVisibility(View.VISIBLE);
                } else {
                    input_clear6.setVisibility(View.GONE);
                }
            }
        });


        /**
         * 绑定自定义键盘
         */
        et_number.setOnTouchListener(this);
        // The other text inputs and tv_province share the touch listener only so that touching
        // them hides the custom plate keyboard through the else branch of onTouch.
        et_company_name.setOnTouchListener(this);
        et_identification_code.setOnTouchListener(this);
        et_fazheng_jiguan.setOnTouchListener(this);
        tv_province.setOnTouchListener(this);

        // The clear icons, the image views and the tap targets all route to the single onClick
        // switch below.
        input_clear1.setOnClickListener(this);
        input_clear2.setOnClickListener(this);
        input_clear3.setOnClickListener(this);
        input_clear4.setOnClickListener(this);
        input_clear5.setOnClickListener(this);
        input_clear6.setOnClickListener(this);

        img_xsz_zhu.setOnClickListener(this);
        img_xsz_fu.setOnClickListener(this);

        // tv_province has both a touch listener and a click listener: the touch hides the custom
        // keyboard, then the click opens the province picker.
        tv_province.setOnClickListener(this);

        tv_back.setOnClickListener(this);
        tv_zheng.setOnClickListener(this);
        tv_fan.setOnClickListener(this);

        tv_register_time.setOnClickListener(this);
        tv_issue_time.setOnClickListener(this);
        tv_validity_time.setOnClickListener(this);
        tv_operator.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_color.setOnClickListener(this);
        tv_vehicle_type.setOnClickListener(this);
        tv_nature_type.setOnClickListener(this);
        tv_energy_type.setOnClickListener(this);
    }

    /**
     * Creates the upload presenter and the four dictionary lists. It must run before the
     * dictionary requests and before any upload.
     */
    private void initNetWork() {
        /**
         * 上传图片
         */
        uploadPresenter = new UploadPresenter(this);
        uploadPresenter.onCreate();
        // uploadListener is an instance-field initializer, so it already exists when this line
        // runs inside onCreate.
        uploadPresenter.setUpLoadFileListener(uploadListener);
        // The lists start empty and are filled only by the dictionary callbacks. A picker opened
        // before its callback arrives shows nothing.
        colorTypeList = new ArrayList<>();
        carTypeList = new ArrayList<>();
        userTypeList = new ArrayList<>();
        carPowerTypeList = new ArrayList<>();

    }

    /**
     * Initialised in initNetWork and used by openCamera and openSystemGallery to upload the chosen
     * file; the result comes back through uploadListener.
     */
    private UploadPresenter uploadPresenter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_xsz_fu:
                Log.d(TAG, "onClick: 副");
                // imageType is set before the picker opens, because uploadListener and
                // regVehicleLicense read it later to decide which page the file belongs to.
                imageType = 7;
                initCameraGalleryDialog(imageType);
                break;
            case R.id.img_xsz_zhu:
                Log.d(TAG, "onClick: 主");
                imageType = 6;
                initCameraGalleryDialog(imageType);
                break;
            case R.id.input_clear1:
                et_number.setText("");
                break;
            case R.id.input_clear2:
                et_company_name.setText("");
                break;
            case R.id.input_clear3:
                et_identification_code.setText("");
                break;
            case R.id.input_clear4:
                et_fazheng_jiguan.setText("");
                break;
            case R.id.input_clear5:
                et_load.setText("");
                break;
            case R.id.input_clear6:
                et_total.setText("");
                break;
            case R.id.tv_back:
                // The on-screen back control goes through the save prompt, unlike the hardware
                // back key, which onKeyDown handles without it.
                showSaveDialog();
                break;
            case R.id.tv_color:
                Log.d(TAG, "onClick: 车牌颜色");
                showColorTypeDialog();
                break;
            case R.id.tv_commit:
                // The commit tap always runs the full validation, whatever label or colour the
                // button currently has.
                Log.d(TAG, "onClick: 下一步");
                /**
                 * 复查校验信息
                 */
                checkVerify();
                break;
            case R.id.tv_energy_type:
                Log.d(TAG, "onClick: 能源类型");
                showCarPowerTypeDialog();
                break;
            case R.id.tv_fan:
                //行驶证副页
                if (drivinglicenseBackUrl != null && !"".equals(drivinglicenseBackUrl)) {
                    // Opens the viewer only when a secondary-page URL exists, passing the base
                    // image URL joined to the stored relative path.
                    Intent intent2 = new Intent(XingShiZhengActivity.this, ImageViewShowActivity.class);
                    intent2.putExtra("imageUrl", Constants.BASE_IMAGE_URL + drivinglicenseBackUrl);
                    startActivity(intent2);
                }
                break;
            case R.id.tv_issue_time:
                Log.d(TAG, "onClick: 发证时间");
                // dateType must be set before showDateDialog, which reads it both to prefill the
                // picker and, in its callback, to pick the target field.
                dateType = 2;
                showDateDialog();
                break;
            case R.id.tv_nature_type:
                Log.d(TAG, "onClick: 使用性质");
                showUseTypeDialog();
                break;
            case R.id.tv_operator:
                Log.d(TAG, "onClick: 验证有效期");
                // Started without a result request. The validity value and screenshot URL come
                // back only through the "screen" sticky event.
                startActivity(new Intent(XingShiZhengActivity.this, ValidityActivity.class));
                break;
            case R.id.tv_province:
                Log.d(TAG, "onClick: 省市区域");
                getProvince();
                break;
            case R.id.tv_register_time:
                Log.d(TAG, "onClick: 注册时间");
                dateType = 1;
                showDateDialog();
                break;
            case R.id.tv_validity_time:
                Log.d(TAG, "onClick: 检验有效期");
                showCheckDateDialog();
                break;
            case R.id.tv_vehicle_type:
                Log.d(TAG, "onClick: 车辆类型");
                showCarTypeDialog();
                break;
            case R.id.tv_zheng:
                //行驶证主页
                if (drivinglicenseFrontUrl != null && !"".equals(drivinglicenseFrontUrl)) {
                    Intent intent2 = new Intent(XingShiZhengActivity.this, ImageViewShowActivity.class);
                    intent2.putExtra("imageUrl", Constants.BASE_IMAGE_URL + drivinglicenseFrontUrl);
                    startActivity(intent2);
                }
                break;

        }
    }

    /**
     * 复查校验信息
     */
    private void checkVerify() {

        // Checks fields in form order and stops at the first gap, showing one toast for it. Only
        // when every check passes does the form get submitted.
        if (TextUtils.isEmpty(drivinglicenseFrontUrl)) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请上传行驶证主页", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(drivinglicenseBackUrl)) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请上传行驶证副页", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(tv_province.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请选择所属省份", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(et_number.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请输入车牌号", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(tv_color.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请选择车牌颜色", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(tv_vehicle_type.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请选择车辆类型", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(et_company_name.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请输入所有人姓名或公司名称", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(tv_nature_type.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请选择使用性质", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(et_identification_code.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请输入识别代码", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(et_fazheng_jiguan.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请输入发证机关", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(tv_register_time.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请选择注册日期", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(tv_issue_time.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请选择发证日期", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(tv_validity_time.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请选择检验有效期", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(tv_energy_type.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请选择车辆能源类型", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(et_load.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请输入核定载质量", 1);
            customToast.show();
            return;
        }

        if (TextUtils.isEmpty(et_total.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请输入车辆总质量", 1);
            customToast.show();
            return;
        }

        // A total mass that parses to zero, such as "0" or "0.00", gets the same prompt as an
        // empty field. A zero approved load is not rejected here.
        if (Double.parseDouble(et_total.getText().toString()) == 0) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请输入车辆总质量", 1);
            customToast.show();
            return;
        }


        // Reached only when every check passed, so the submit call can always send isComplete "2".
        CYPersionDrivingLicenseAuth();

    }

    /**
     * 车辆行驶证认证
     */
    private void CYPersionDrivingLicenseAuth() {
        // Builds the full form from the views plus session values from SpUtils ("id", "userName",
        // "renterId") and posts it. On success the page moves on or closes depending on markType.
        Log.d(TAG, "CYPersionDrivingLicenseAuth: 车辆行驶证认证");
        String userId = SpUtils.getString(XingShiZhengActivity.this, "id");
        String userName = SpUtils.getString(XingShiZhengActivity.this, "userName");
        String renterId = SpUtils.getString(XingShiZhengActivity.this, "renterId");
        //车牌号
        String vehicleNumberStr = tv_province.getText().toString() + et_number.getText().toString();
        // Every value except the ids is the raw view text. Load and total mass go as strings such
        // as "4.5", not as numbers.
        Map<String, Object> map = new HashMap<>();
        map.put("drivinglicenseFrontUrl", drivinglicenseFrontUrl);
        map.put("drivinglicenseBackUrl", drivinglicenseBackUrl);
        //车牌号
        map.put("vehicleNumber", vehicleNumberStr);
        //车牌颜色
        map.put("vehicleColor", tv_color.getText().toString());
        //车辆类型
        map.put("vehicleType", tv_vehicle_type.getText().toString());
        //所有人或公司名称
        map.put("owner", et_company_name.getText().toString());
        //使用性质
        map.put("usingProperty", tv_nature_type.getText().toString());
        //识别代码
        map.put("identificationCode", et_identification_code.getText().toString());
        //发证机关
        map.put("licenceAuthority", et_fazheng_jiguan.getText().toString());
        //注册日期
        map.put("registDate", tv_register_time.getText().toString());
        //发证日期
        map.put("issuingDate", tv_issue_time.getText().toString());
        //检验有效期
        map.put("validiteDate", tv_validity_time.getText().toString());
        //能源类型
        map.put("vehiclePowerType", tv_energy_type.getText().toString());

        //是否补充完整  1：不完整   2：完整
        map.put("isComplete", "2");
        //标识    1 车辆新增   2 车辆修改   3 资质证书修改
        map.put("type", markType);
        /**
         * vehicleQuality（核定载质量）vehicleFullQuality（车辆总质量）
         */
        map.put("vehicleQuality", et_load.getText().toString());
        // vehicleId comes from queryVehicleInfo and screenshotUrl from the sticky event; either
        // one is still empty if its source never delivered.
        map.put("vehicleFullQuality", et_total.getText().toString());

        //screenshotUrl 截图地址
        map.put("screenshotUrl", screenshotUrl);

        map.put("userId", userId);
        map.put("userName", userName);
        map.put("renterId", renterId);
        //车辆id
        map.put("vehicleId", vehicleId);

        Log.d(TAG, "CYPersionDrivingLicenseAuth: map=" + map);
        // The loading dialog is closed in both callbacks before anything else runs, so a parse
        // error cannot leave it on screen.
        showLoadingDialog();
        ApiClient.CYPersionDrivingLicenseAuth(XingShiZhengActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Closing the dialog comes first inside the try, so it also happens for
                    // non-200 replies, which otherwise do nothing.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                //解密字符串
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        // markType "1" opens DaoLuYunShuZhengActivity and keeps
                                        // this page on the back stack. "2" closes this page. Any
                                        // other value, such as "3", stays on the page with no
                                        // feedback.
                                        Log.d(TAG, "onSuccess: markType="+markType);
                                        //1 车辆新增   2 车辆修改   3 资质证书修改
                                        if ("1".equals(markType)) {
                                            Intent intent = new Intent(XingShiZhengActivity.this, DaoLuYunShuZhengActivity.class);
                                            intent.putExtra("markType", markType);
                                            startActivity(intent);
                                        } else if ("2".equals(markType)) {
                                            //结束当前页
                                            finish();
                                        }
                                    } else {
                                        CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * 显示检验有效期选择器（年-月）
     */
    private void showCheckDateDialog() {
        // Shows CustomDatePicker prefilled from the current text. The chosen date is written back
        // as year-month only; the day is logged and discarded.
        String checkDate = tv_validity_time.getText().toString();
        CustomDatePicker customDatePicker = new CustomDatePicker(XingShiZhengActivity.this);
        customDatePicker.showCustomDatePicker(true, checkDate);
        customDatePicker.setOnDatePickerListener(new CustomDatePicker.OnDatePickerListener() {
            @Override
            public void onConfirm(DatePicker datePicker) {
                if (datePicker != null) {
                    Log.d(TAG, "onConfirm: " + "year=" + datePicker.getYear() + ", monthOfYear=" + (datePicker.getMonth() + 1) + ", dayOfMonth=" + datePicker.getDayOfMonth());
                    // DatePicker months are zero-based, so 1 is added and %02d pads the result:
                    // month index 8 becomes "09", giving text such as "Y-09" for year Y.
                    String date = datePicker.getYear() + "-" + String.format("%02d", datePicker.getMonth() + 1);
                    tv_validity_time.setText("" + date);
                }
            }
        });
    }

    /**
     * 显示车辆类型
     */
    private void showCarTypeDialog() {
        // Passes the vehicle-type list and the current text to CustomDialog.showUseTypeDialog. A
        // chosen item's name replaces the field text; a null selection leaves it as it was.
        String name = tv_vehicle_type.getText().toString();
        Log.d(TAG, "showCarTypeDialog: carTypeList=" + carTypeList.size());
        for (int i = 0; i < carTypeList.size(); i++) {
            Log.d(TAG, "showCarTypeDialog: item=" + carTypeList.get(i).toString());
        }
        Log.d(TAG, "showCarTypeDialog: name=" + name);
        CustomDialog customDialog = new CustomDialog(XingShiZhengActivity.this);
        /**
         * 参数一：车辆类型列表
         * 参数二：当前选中的名称
         */
        customDialog.showUseTypeDialog(carTypeList, name);
        customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object value) {
                if (value != null) {
                    ZhunJiaBean itemBean = (ZhunJiaBean) value;
                    Log.d(TAG, "onItemClick: itemBean=" + itemBean.toString());

                    // This local name shadows the outer one; the outer value only told the dialog
                    // which entry was current.
                    String name = itemBean.getName();
                    tv_vehicle_type.setText("" + name);

                }
            }
        });
    }

    /**
     * 显示车辆能源类型
     */
    private void showCarPowerTypeDialog() {
        // Opens CustomDialog.showColorUseTypeDialog with the selector value 3, the energy-type
        // list and the current text. The list is empty if its dictionary reply has not arrived or
        // failed.
        String name = tv_energy_type.getText().toString();
        Log.d(TAG, "showCarPowerTypeDialog: carPowerTypeList=" + carPowerTypeList.size());
        CustomDialog customDialog = new CustomDialog(XingShiZhengActivity.this);
        customDialog.showColorUseTypeDialog(3, carPowerTypeList, name);
        customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object value) {
                if (value != null) {
                    ZhunJiaBean itemBean = (ZhunJiaBean) value;
                    String name = itemBean.getName();
                    tv_energy_type.setText("" + name);
                }
            }
        });
    }


    /**
     * 显示使用性质
     */
    private void showUseTypeDialog() {
        // Same dialog call with selector value 2 and the use-character list. The chosen name goes
        // into tv_nature_type.
        String name = tv_nature_type.getText().toString();
        Log.d(TAG, "showUseTypeDialog: name=" + name);
        CustomDialog customDialog = new CustomDialog(XingShiZhengActivity.this);
        customDialog.showColorUseTypeDialog(2, userTypeList, name);
        customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object value) {
                if (value != null) {
                    ZhunJiaBean itemBean = (ZhunJiaBean) value;
                    String name = itemBean.getName();
                    tv_nature_type.setText("" + name);
                }
            }
        });
    }


    /**
     * 颜色列表
     */
    private void showColorTypeDialog() {
        // Same dialog call with selector value 1 and the plate-colour list. The chosen name goes
        // into tv_color.
        String color = tv_color.getText().toString();

        Log.d(TAG, "showColorTypeDialog: name=" + color);

        CustomDialog customDialog = new CustomDialog(XingShiZhengActivity.this);
        customDialog.showColorUseTypeDialog(1, colorTypeList, color);
        customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object value) {
                if (value != null) {
                    ZhunJiaBean itemBean = (ZhunJiaBean) value;
                    String colorName = itemBean.getName();
                    Log.d(TAG, "onItemClick: name=" + colorName);
                    tv_color.setText("" + colorName);
                }

            }
        });

    }

    /**
     * 省份选择
     */
    private void getProvince() {

        // The province picker gets the current abbreviation, and whatever object it returns is
        // written via string concatenation, so a null would show as "null".
        String value = tv_province.getText().toString();
        CustomDialog customDialog = new CustomDialog(XingShiZhengActivity.this);
        customDialog.getProvince(value);
        customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                Log.d(TAG, "onItemClick: value=" + object);
                tv_province.setText("" + object);
            }
        });

    }

    /**
     * 显示保存Dialog
     */
    private void showSaveDialog() {
        // Closes straight away only when every listed field is empty. tv_province is not in the
        // list, so a province alone still closes without a prompt, while any other filled field
        // brings up the save dialog.
        if ("".equals(drivinglicenseFrontUrl)
                && "".equals(drivinglicenseBackUrl)
                && TextUtils.isEmpty(et_number.getText().toString())
                && TextUtils.isEmpty(tv_color.getText().toString())
                && TextUtils.isEmpty(tv_vehicle_type.getText().toString())
                && TextUtils.isEmpty(et_company_name.getText().toString())
                && TextUtils.isEmpty(tv_nature_type.getText().toString())
                && TextUtils.isEmpty(et_identification_code.getText().toString())
                && TextUtils.isEmpty(et_fazheng_jiguan.getText().toString())
                && TextUtils.isEmpty(tv_register_time.getText().toString())
                && TextUtils.isEmpty(tv_issue_time.getText().toString())
                && TextUtils.isEmpty(tv_energy_type.getText().toString())
                && TextUtils.isEmpty(et_load.getText().toString())
                && TextUtils.isEmpty(et_total.getText().toString())
                && TextUtils.isEmpty(tv_validity_time.getText().toString())) {
            finish();
        } else {
            // Cancel closes without saving. Confirm runs the staging call, which closes the page
            // only when the server answers with code 0.
            CustomDialog customDialog = new CustomDialog(XingShiZhengActivity.this);
            customDialog.showSaveDialog();
            customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel: 直接关闭");
                    finish();
                }

                @Override
                public void onConfirm() {
                    Log.d(TAG, "onConfirm: 调用暂存接口以后关闭");
                    /**
                     * 车辆行驶证认证暂存
                     */
                    CYPersionDrivingLicenseStaging();
                }
            });
        }
    }


    /**
     * 车辆行驶证认证暂存
     */
    private void CYPersionDrivingLicenseStaging() {
        // Saves a draft with the same fields as submit but with no checks at all. Empty values are
        // sent as empty strings, and isComplete is computed here instead of being fixed at "2".
        Log.d(TAG, "CYPersionDrivingLicenseStaging: 车辆行驶证暂存");
        String userId = SpUtils.getString(XingShiZhengActivity.this, "id");
        String userName = SpUtils.getString(XingShiZhengActivity.this, "userName");
        String renterId = SpUtils.getString(XingShiZhengActivity.this, "renterId");
        //车牌号
        String vehicleNumberStr = tv_province.getText().toString() + et_number.getText().toString();

        // isComplete becomes "2" only when both page URLs and every text field are non-empty. For
        // example, a form missing only the total mass is sent as "1".
        String isComplete = "1";
        //1：不完整   2：完整
        if (!"".equals(vehicleNumberStr)
                && !"".equals(drivinglicenseFrontUrl)
                && !"".equals(drivinglicenseBackUrl)
                && !TextUtils.isEmpty(et_number.getText().toString())
                && !TextUtils.isEmpty(tv_color.getText().toString())
                && !TextUtils.isEmpty(tv_vehicle_type.getText().toString())
                && !TextUtils.isEmpty(et_company_name.getText().toString())
                && !TextUtils.isEmpty(tv_nature_type.getText().toString())
                && !TextUtils.isEmpty(et_identification_code.getText().toString())
                && !TextUtils.isEmpty(et_fazheng_jiguan.getText().toString())
                && !TextUtils.isEmpty(tv_register_time.getText().toString())
                && !TextUtils.isEmpty(tv_issue_time.getText().toString())
                && !TextUtils.isEmpty(tv_validity_time.getText().toString())
                && !TextUtils.isEmpty(tv_energy_type.getText().toString())
                && !TextUtils.isEmpty(et_load.getText().toString())
                && !TextUtils.isEmpty(et_total.getText().toString())
                && !TextUtils.isEmpty(tv_energy_type.getText().toString())
                && !TextUtils.isEmpty(tv_energy_type.getText().toString())) {
            isComplete = "2";
        }

        // The map keys match CYPersionDrivingLicenseAuth, so the server receives a staged draft in
        // the same shape as a full submission.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("renterId", renterId);
        map.put("vehicleId", vehicleId);

        map.put("drivinglicenseFrontUrl", drivinglicenseFrontUrl);
        map.put("drivinglicenseBackUrl", drivinglicenseBackUrl);
        //车牌号
        map.put("vehicleNumber", vehicleNumberStr);
        //车牌颜色
        map.put("vehicleColor", tv_color.getText().toString());
        //车辆类型
        map.put("vehicleType", tv_vehicle_type.getText().toString());
        //所有人或公司名称
        map.put("owner", et_company_name.getText().toString());
        //使用性质
        map.put("usingProperty", tv_nature_type.getText().toString());
        //识别代码
        map.put("identificationCode", et_identification_code.getText().toString());
        //发证机关
        map.put("licenceAuthority", et_fazheng_jiguan.getText().toString());
        //注册日期
        map.put("registDate", tv_register_time.getText().toString());
        //发证日期
        map.put("issuingDate", tv_issue_time.getText().toString());
        //检验有效期
        map.put("validiteDate", tv_validity_time.getText().toString());
        //能源类型
        map.put("vehiclePowerType", tv_energy_type.getText().toString());

        //是否补充完整  1：不完整   2：完整
        map.put("isComplete", isComplete);
        //标识    1 车辆新增   2 车辆修改   3 资质证书修改
        map.put("type", markType);

        /**
         * vehicleQuality（核定载质量）vehicleFullQuality（车辆总质量）
         */
        map.put("vehicleQuality", et_load.getText().toString());
        map.put("vehicleFullQuality", et_total.getText().toString());

        //screenshotUrl 截图地址
        map.put("screenshotUrl", screenshotUrl);

        Log.d(TAG, "CYPersionDrivingLicenseStaging: map=" + map);
        // The loading dialog is closed in both callbacks. On a failure the page stays open and
        // shows a toast, so the user can retry or cancel.
        showLoadingDialog();
        ApiClient.CYPersionDrivingLicenseStaging(XingShiZhengActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                //解密字符串
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        // Only code 0 closes the page; any other code keeps the
                                        // user's data on screen and shows the server's message.
                                        finish();
                                    } else {
                                        CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * dateType chooses the field: 1 is the registration date and 2 is the issue date. That field's
     * text prefills CustomDialog.showDateDialog.
     */
    private void showDateDialog() {
        String date = "";
        if (dateType == 1) {
            date = tv_register_time.getText().toString();

        } else if (dateType == 2) {
            date = tv_issue_time.getText().toString();
        }
        CustomDialog customDialog = new CustomDialog(XingShiZhengActivity.this);
        customDialog.showDateDialog(date);
        // dateType is read again when the date arrives. It is only changed by the two date taps,
        // which reopen this dialog anyway.
        customDialog.setOnDateClickListener(new CustomDialog.OnDateClickListener() {
            @Override
            public void onDate(String date) {
                if (dateType == 1) {
                    //注册时间
                    tv_register_time.setText(date);
                } else if (dateType == 2) {
                    //发证时间
                    tv_issue_time.setText(date);
                }
            }
        });
    }


    /**
     * 车牌号输入框显示自定义键盘，其他区域隐藏
     *
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The first touch on et_number creates a KeyboardUtil bound to it and hides the system
        // input method; every touch then shows the custom keyboard. A touch on any other
        // registered view hides that keyboard if it is showing.
        if (v.getId() == R.id.et_number) {
            Log.d(TAG, "onTouch:  et_number ###");
            if (keyboardUtil == null) {
                //把输入框和自定义键盘绑定在一起
                keyboardUtil = new KeyboardUtil(XingShiZhengActivity.this, et_number);
                //不调用系统键盘
                keyboardUtil.hideSoftInputMethod();
            }
            //显示自定义键盘
            keyboardUtil.showKeyboard();
        } else {
            /**
             * 当点击外部区域的时候，隐藏自定义键盘。
             */
            if (keyboardUtil != null && keyboardUtil.isShow()) {
                Log.d(TAG, "onKeyDown: 111111111111");
                keyboardUtil.hideKeyboard();
            }
        }
        // Returning false leaves the touch unconsumed, so the view still gets its normal focus,
        // cursor and click handling.
        return false;
    }

    /**
     * 返回键：自定义键盘显示时先隐藏键盘，否则关闭页面
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key first closes an open custom keyboard; otherwise it finishes the
        // page directly, without the save prompt that tv_back shows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardUtil != null) {
                if (keyboardUtil.isShow()) {
                    Log.d(TAG, "onKeyDown: 111111111111");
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
     * 显示相机相册dialog框
     *
     * @param i
     */
    private void initCameraGalleryDialog(int i) {
        // The index is passed straight to CustomDialog and does not change imageType, so callers
        // must set imageType themselves. The camera and gallery choices go through the permission
        // checks below.
        CustomDialog customDialog = new CustomDialog(XingShiZhengActivity.this);
        customDialog.initCameraGalleryDialog(i);
        customDialog.setOnCameraGalleryListener(new CustomDialog.OnCameraGalleryListener() {
            @Override
            public void onCameraClick() {
                Log.d(TAG, "onPhotoClick: 相机...");
                /**
                 * 这里判断有没有相机权限
                 */
                initCamera();
            }

            @Override
            public void onGalleryClick() {
                Log.d(TAG, "onGalleryClick: 相册...");
                //判断相册权限
                initGallery();
            }
        });

    }

    /**
     * 权限通用处理1：动态请求权限
     */
    private void initCamera() {
        // Only CAMERA is checked, but the full camera-and-storage set from PermissionUtilsRole is
        // requested with code 50. The explanation dialog is shown alongside the system prompt, and
        // the reply arrives in onRequestPermissionsResult.
        Log.d(TAG, "initCamera: 相机权限");
        //检查相机权限
        if (ContextCompat.checkSelfPermission(XingShiZhengActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //权限尚未被授予，可以向用户请求权限
            ActivityCompat.requestPermissions(
                    this,
                    PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(),
                    CAMERA_REQ_CODE);

            showPermissionDialog1();
        } else {
            // With the permission already granted the camera opens at once, and no result callback
            // is involved.
            openCamera();
        }
    }

    /**
     * 权限通用处理2：动态请求权限
     */
    private void initGallery() {
        // From API 33 the gallery needs READ_MEDIA_IMAGES; API 30 to 32 need only read external
        // storage; below that it needs both read and write external storage, and a missing one of
        // the two triggers the request. Both paths use code 51.
        if (Build.VERSION.SDK_INT >= 33) {
            Log.d(TAG, "initGallery: 13以上.......");
            //检查相册权限
            if (ContextCompat.checkSelfPermission(XingShiZhengActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                // 请求开启权限
                ActivityCompat.requestPermissions(XingShiZhengActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        } else {
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            //检查相册权限
            if (ContextCompat.checkSelfPermission(XingShiZhengActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(XingShiZhengActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                // 请求开启权限
                ActivityCompat.requestPermissions(XingShiZhengActivity.this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        }

    }

    /**
     * 相机权限弹窗
     */
    private CustomDialog customDialog;

    /**
     * 1：相机权限说明弹窗
     */
    private void showPermissionDialog1() {
        // Stored in a field and shown while the system permission prompt is up; nothing in this
        // class closes it.
        customDialog = new CustomDialog(XingShiZhengActivity.this);
        customDialog.showCameraDialog1();
    }

    /**
     * 相册权限弹窗
     */
    private CustomDialog customDialog2;

    /**
     * 2：相册权限说明弹窗
     */
    private void showPermissionDialog2() {
        // The gallery counterpart of showPermissionDialog1, stored in its own field and shown the
        // same way.
        customDialog2 = new CustomDialog(XingShiZhengActivity.this);
        customDialog2.showCameraDialog2();
    }

    private void openCamera() {
        // Opens the PictureSelector camera for images. Only the first result is used; its real
        // path must point to an existing file before the size check and the upload.
        PictureSelector.create(XingShiZhengActivity.this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            // The limit is Constants.APP_FILE_SIZE megabytes in bytes: a value of
                            // 5 would give 5 × 1024 × 1024 = 5,242,880, and anything larger is
                            // refused with a toast and not uploaded.
                            long fileLength = file.length();
                            // 原始图片大小
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileLength + " 字节");
                            // 图片超过大小限制，提示重新上传
                            if (fileLength > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                CustomToast customToast = new CustomToast(getApplicationContext(), "图片过大，请重新上传", 0);
                                customToast.show();
                            } else {
                                // The loading dialog opened here is closed by uploadListener in
                                // onSuccess or onError.
                                showLoadingDialog();
                                /**
                                 * 上传图片接口
                                 */
                                uploadPresenter.upload(path);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }

    private void openSystemGallery() {
        // Opens the system gallery in single-selection mode. The result follows the same path
        // checks, size limit and upload as openCamera.
        PictureSelector.create(XingShiZhengActivity.this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            long fileLength = file.length();
                            // 原始图片大小
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileLength + " 字节");
                            // 图片超过大小限制，提示重新上传
                            if (fileLength > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                CustomToast customToast = new CustomToast(getApplicationContext(), "图片过大，请重新上传", 0);
                                customToast.show();
                            } else {
                                showLoadingDialog();
                                /**
                                 * 上传图片接口
                                 */
                                uploadPresenter.upload(path);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }

    /**
     * 权限通用处理3：如果用户禁用权限，禁用后不会自动弹出请求权限的对话框，需要手动引导使用打开“设置”
     */
    private void goSystemSetting() {
        // Opens this app's details page in system settings, identified by a "package" URI of its
        // own package name. This is how the user can grant a permission that was refused earlier.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 相机、相册权限结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both request codes count as granted only if every entry in grantResults is granted.
        // Granted opens the matching picker; otherwise an AlertDialog offers to open settings.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相机1111111111111111111");
            //检查用户是否授予相机权限
            boolean allPermissionsGranted = true;
            // The loop stops at the first refused permission, so one refusal in the
            // camera-and-storage set blocks the camera.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + allPermissionsGranted);
            if (allPermissionsGranted) {
                //所有权限被授予
                openCamera();
            } else {
                //并非全部权限授予
                Log.d(TAG, "onRequestPermissionsResult: 相机2222222222222");
                Log.d(TAG, "onRequestPermissionsResult: 相机555555555555");
                //引导用户去设置页面开启权限
                new AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 用户点击“去设置”后的操作
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null)
                        .show();

            }


        } else if (requestCode == PHOTO_REQ_CODE) {
            // The gallery reply: when granted, the gallery opens straight away without the user
            // tapping again.
            Log.d(TAG, "onRequestPermissionsResult: 相册22222222222222222222");
            //检查用户是否授予所有请求的权限
            boolean allPermissionsGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allPermissionsGranted=" + allPermissionsGranted);
            if (allPermissionsGranted) {
                // 申请成功
                openSystemGallery();
            } else {
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                //引导用户去设置页面开启权限
                new AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 用户点击“去设置”后的操作
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null)
                        .show();

            }

        }
    }

    /**
     * 上传图片监听
     */
    private UploadListener uploadListener = new UploadListener() {
        // Runs when UploadPresenter finishes. On code 0 it shows the recognition dialog, stores
        // the returned path as the main or secondary URL according to imageType, loads it into the
        // preview, and starts recognition once the image has loaded.
        @Override
        public void onSuccess(UploadResponse uploadResponse) {
            // Closing the loading dialog first means every exit below, including a null response,
            // leaves it closed.
            dismissLoadingDialog();
            if (uploadResponse == null) {
                return;
            }
            if (uploadResponse.getCode() == 0) {
                if (mCustomDialog == null) {
                    mCustomDialog = new CustomDialog(XingShiZhengActivity.this);
                }
                // This dialog stays up until regVehicleLicense gets a reply; that method closes it
                // in both its success and failure callbacks.
                mCustomDialog.showAiDialog();
                // imageType is read when the upload finishes, so it must still name the page that
                // was picked.
                if (imageType == 6) {
                    //行驶证主页
                    String path = uploadResponse.getData().getPath();
                    // The URL is stored before the image loads, so checkVerify and staging already
                    // see the page as uploaded even if the preview never appears.
                    drivinglicenseFrontUrl = path;
                    if (drivinglicenseFrontUrl != null) {
                        tv_zheng.setVisibility(View.VISIBLE);
                    }
                    // Recognition starts only from onResourceReady; a failed image load is only
                    // logged. Returning false in both callbacks lets Glide go on and set the
                    // drawable into the view.
                    Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + path).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.e(TAG, "Image Load Failed", e);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.d(TAG, "Image Loaded Successfully");
                            /**
                             * 车辆行驶证识别
                             */
                            regVehicleLicense(path);
                            return false;
                        }


                    }).into(img_xsz_zhu);


                } else if (imageType == 7) {
                    //行驶证副页
                    String path = uploadResponse.getData().getPath();
                    // The secondary page follows the same steps, storing drivinglicenseBackUrl and
                    // showing tv_fan.
                    drivinglicenseBackUrl = path;
                    if (drivinglicenseBackUrl != null) {
                        tv_fan.setVisibility(View.VISIBLE);
                    }
                    Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + path).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.e(TAG, "Image Load Failed", e);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // This branch closes the loading dialog a second time after the image
                            // is ready; the main-page branch relies only on the earlier call.
                            Log.d(TAG, "Image Loaded Successfully");

                            //加载完成后，调用 dismissLoadingDialog() 方法
                            dismissLoadingDialog();
                            /**
                             * 车辆行驶证识别
                             */
                            regVehicleLicense(path);
                            return false;
                        }


                    }).into(img_xsz_fu);

                }

            } else {
                // A non-zero upload code shows the server message, and neither URL is changed.
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + uploadResponse.getMessage(), 1);
                customToast.show();
            }

        }

        @Override
        public void onError(String error) {
            // An upload error only closes the loading dialog and logs the error, with no toast.
            Log.d(TAG, "onError: result=" + error);
            dismissLoadingDialog();
        }
    };

    /**
     * 图片识别
     * side=front为行驶证主页，side=back为行驶证副页
     */
    private void regVehicleLicense(String path) {
        // Sends the full image URL with side "front" for imageType 6 or "back" for 7 (any other
        // value sends no side). The recognised values are written into the form fields for that
        // page.
        Log.d(TAG, "regVehicleLicense: path=" + path);

        /**
         * 这里拼接地址图片
         */
        String imgUrl = Constants.BASE_IMAGE_URL + path;
        Log.d(TAG, "regVehicleLicense: imgUrl=" + imgUrl);
        Map<String, String> map = new HashMap<>();
        map.put("imgUrl", imgUrl);
        //side=front为行驶证主页，side=back为行驶证副页
        if (imageType == 6) {
            map.put("side", "front");
        } else if (imageType == 7) {
            map.put("side", "back");
        }
        Log.d(TAG, "regVehicleLicense: map=" + map);
        ApiClient.regVehicleLicense(XingShiZhengActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // The recognition dialog is closed before the reply is parsed, so it closes
                    // even if parsing fails.
                    if (mCustomDialog != null) {
                        mCustomDialog.dismissDialog();
                    }
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                //解密字符串
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        //行驶证主页返回
                                        if (imageType == 6) {
                                            JSONObject data = (JSONObject) jsonObject1.get("data");
                                            if (data != null) {

                                                // The recognised plate is split like the stored one:
                                                // the first character goes to tv_province and the
                                                // rest to et_number.
                                                if (data.containsKey("number")) {
                                                    //车牌
                                                    String number = JsonUtil.strCheckNull(data.get("number"));
                                                    Log.d(TAG, "onSuccess: number=" + number);

                                                    String str1 = number.substring(0, 1);
                                                    Log.d(TAG, "onSuccess: str1=" + str1);
                                                    tv_province.setText("" + str1);

                                                    String str2 = number.substring(1);
                                                    Log.d(TAG, "onSuccess: str2=" + str2);
                                                    et_number.setText("" + str2);

                                                }

                                                // The engine number is read and logged only; no
                                                // field on this form takes it.
                                                if (data.containsKey("engineNo")) {
                                                    String engineNo = JsonUtil.strCheckNull(data.get("engineNo"));
                                                    Log.d(TAG, "onSuccess: engineNo=" + engineNo);
                                                }

                                                if (data.containsKey("vehicleType")) {
                                                    //车辆类型
                                                    String vehicleType = JsonUtil.strCheckNull(data.get("vehicleType"));
                                                    tv_vehicle_type.setText("" + vehicleType);


                                                }

                                                if (data.containsKey("name")) {
                                                    //所有人
                                                    String name = JsonUtil.strCheckNull(data.get("name"));
                                                    et_company_name.setText("" + name);
                                                }

                                                if (data.containsKey("useCharacter")) {
                                                    //使用性质
                                                    String useCharacter = JsonUtil.strCheckNull(data.get("useCharacter"));
                                                    tv_nature_type.setText("" + useCharacter);

                                                }

                                                if (data.containsKey("vin")) {
                                                    //识别代码
                                                    String vin = JsonUtil.strCheckNull(data.get("vin"));

                                                    et_identification_code.setText("" + vin);

                                                }

                                                if (data.containsKey("issuingAuthority")) {
                                                    //发证机关
                                                    String issuingAuthority = JsonUtil.strCheckNull(data.get("issuingAuthority"));
                                                    et_fazheng_jiguan.setText("" + issuingAuthority);

                                                }

                                                // The recognised date is reformatted by
                                                // DateFormatUtils.convertDateFormat. A conversion
                                                // error is caught here, so the field keeps its old
                                                // text and the remaining keys are still processed.
                                                if (data.containsKey("registerDate")) {
                                                    //注册时间
                                                    String registerDate = JsonUtil.strCheckNull(data.get("registerDate"));
                                                    try {

                                                        /**
                                                         * 转换日期格式
                                                         */
                                                        String startInvoiceTimeStr = DateFormatUtils.convertDateFormat(registerDate);
                                                        tv_register_time.setText("" + startInvoiceTimeStr);
                                                    } catch (Exception e) {
                                                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                                                        e.printStackTrace();
                                                    }

                                                }

                                                if (data.containsKey("issueDate")) {
                                                    //发证日期
                                                    String issueDate = JsonUtil.strCheckNull(data.get("issueDate"));
                                                    try {
                                                        /**
                                                         * 转换日期格式
                                                         */
                                                        String startInvoiceTimeStr = DateFormatUtils.convertDateFormat(issueDate);
                                                        tv_issue_time.setText("" + startInvoiceTimeStr);
                                                    } catch (Exception e) {
                                                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }
                                            //副页未上传时，直接弹出副页的相机相册选择
                                            if (drivinglicenseBackUrl == null || "".equals(drivinglicenseBackUrl)) {
                                                // After any main-page reply with code 0, even one
                                                // without data, a missing secondary page makes this
                                                // switch imageType to 7 and open its picker, leading
                                                // the user from the first page to the second.
                                                Log.d(TAG, "onSuccess: 直接接起.............................................");
                                                imageType = 7;
                                                initCameraGalleryDialog(imageType);

                                            }

                                        } else if (imageType == 7) {
                                            //行驶证副页
                                            JSONObject data = (JSONObject) jsonObject1.get("data");
                                            if (data != null) {
                                                // The recognised load is taken as kilograms. Its
                                                // first run of digits is divided by 1000 to get
                                                // tonnes, the unit the form's 100 limit applies to.
                                                if (data.containsKey("approvedLoad")) {
                                                    //核定载质量 (kg)
                                                    String approvedLoad = JsonUtil.strCheckNull(data.get("approvedLoad"));

                                                    if (!"".equals(approvedLoad)) {
                                                        String number = extractNumberFromString(approvedLoad);
                                                        Log.d(TAG, "onSuccess: number=" + number);
                                                        if (!"".equals(number)) {
                                                            /**
                                                             * kg换算为吨：1吨=1000千克
                                                             */
                                                            double v = Double.parseDouble(number) / 1000;
                                                            // For example "4500kg" gives "4500", then 4500 /
                                                            // 1000 = 4.5, shown as "4.5"; "12000kg" shows as
                                                            // "12.0".
                                                            et_load.setText("" + v);
                                                        }
                                                    }

                                                }
                                                // Total mass goes through the same steps into
                                                // et_total. A value with no digits leaves the field
                                                // unchanged.
                                                if (data.containsKey("grossMass")) {
                                                    //总质量 (kg)
                                                    String grossMass = JsonUtil.strCheckNull(data.get("grossMass"));

                                                    if (!"".equals(grossMass)) {
                                                        String number = extractNumberFromString(grossMass);

                                                        Log.d(TAG, "onSuccess:  number=" + number);
                                                        if (!"".equals(number)) {
                                                            /**
                                                             * kg换算为吨：1吨=1000千克
                                                             */
                                                            double v = Double.parseDouble(number) / 1000;

                                                            et_total.setText("" + v);
                                                        }
                                                    }

                                                }

                                                // The recognised energy type is written as-is, even
                                                // if it matches no entry in carPowerTypeList.
                                                if (data.containsKey("energyType")) {
                                                    //能源类型
                                                    String energyType = JsonUtil.strCheckNull(data.get("energyType"));

                                                    tv_energy_type.setText("" + energyType);

                                                }
                                            }

                                        }

                                    } else {
                                        // A non-zero recognition code shows the server message and
                                        // leaves every field as it was.
                                        CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                                        customToast.show();
                                    }

                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The recognition dialog is closed on network failure too, then the usual
                // network-error toast is shown.
                if (mCustomDialog != null) {
                    mCustomDialog.dismissDialog();
                }
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * 用于查找字符串中第一个数字出现的位置
     *
     * @param str
     * @return
     */
    public int findIndexOfFirstDigit(String str) {
        // Scans left to right and returns the index of the first character Character.isDigit
        // accepts, for example "abc12" gives 3. It returns -1 for a string with no digits or an
        // empty one.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isDigit(c)) {
                return i; // 返回第一个数字出现的索引
            }
        }
        return -1; // 如果没有找到数字，返回-1
    }


    /**
     * 用于提取字符串中的数字
     *
     * @param input
     * @return
     */
    public String extractNumberFromString(String input) {
        // Returns only the first run of consecutive ASCII digits, for example "4500kg" gives
        // "4500" and "kg" gives "". A decimal point or separator ends the run.
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            return matcher.group();
        }
        return ""; // 如果没有找到数字，则返回空字符串
    }


    /**
     * 解除EventBus注册
     */
    @Override
    protected void onDestroy() {
        // Unregistering here matches the register call in onCreate, and clearing both handlers
        // drops any queued runnables before the views go away.
        super.onDestroy();
        Log.d(TAG, "onDestroy: 注销EventBus");
        EventBus.getDefault().unregister(this);

        if (handler != null) {
            //清除所有的任务
            handler.removeCallbacksAndMessages(null);
        }
        if (handler2 != null) {
            //清除所有的任务
            handler2.removeCallbacksAndMessages(null);
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so posted runnables may touch views.
     */
    private Handler handler = new Handler();
    private Handler handler2 = new Handler();

    /**
     * The upper bound, in tonnes, that both runnables check. It is the same 100 that the input
     * filters apply while typing.
     */
    private double maxValue = 100;
    /**
     * 核定载重（吨）
     */
    private Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            // An empty load field is set to empty and left alone; otherwise the text is parsed
            // and, if above maxValue, cleared with a "不能大于100" toast. For example 120 is cleared
            // and 99.5 is kept.
            if (TextUtils.isEmpty(et_load.getText().toString())) {
                et_load.setText("");
                return;
            }
            double avgSpend = Double.parseDouble(et_load.getText().toString());
            if (avgSpend > maxValue) {
                et_load.setText("");
                CustomToast customToast = new CustomToast(XingShiZhengActivity.this, "不能大于100", 0);
                customToast.show();
            }
        }
    };

    /**
     * 车辆总质量
     */
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            // The total-mass counterpart of runnable1: an empty field is left empty, and a value
            // such as 150 is cleared with the same toast.
            if (TextUtils.isEmpty(et_total.getText().toString())) {
                et_total.setText("");
                return;
            }
            double avgWeight = Double.parseDouble(et_total.getText().toString());
            if (avgWeight > maxValue) {
                et_total.setText("");
                CustomToast customToast = new CustomToast(XingShiZhengActivity.this, "不能大于100", 0);
                customToast.show();
            }
        }
    };

}
