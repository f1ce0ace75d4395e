/*
 * Runs a form for a vehicle licence's main and secondary pages. It loads any saved record, lets
 * the user photograph or pick each page, uploads it, has the server read the image, and fills the
 * fields from the result. On create it fetches the vehicle record, then the saved licence, and
 * four option lists for the pickers. Uploads pass through the shared imageType flag (6 main page,
 * 7 secondary) from the picker dialog to uploadListener and then to regVehicleLicense. Submitting
 * checks every field, refreshes the vehicle record and then posts the form; leaving with data
 * entered offers to save a draft.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo.gua;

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
import android.provider.Settings;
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
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.bean.ZhunJiaBean;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.PeopleCarActivity;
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
 * 功能描述:  挂 行驶证
 */
public class GuaXingShiZhengActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private final static String TAG = "GuaXingShiZhengActivity";

    private TextView tv_back;
    private TextView tv_title;
    private ImageView img_xsz_zhu;
    private ImageView img_xsz_fu;
    /**
     * input_clear1 to input_clear6 each show only while their field holds text, and clicking one
     * empties that field: 1 et_number, 2 et_company_name, 3 et_identification_code, 4
     * et_fazheng_jiguan, 5 et_load, 6 et_total.
     */
    private ImageView input_clear1;
    private ImageView input_clear2;
    private ImageView input_clear3;
    private ImageView input_clear4;
    private ImageView input_clear5;
    private ImageView input_clear6;
    /**
     * tv_1 to tv_13 are only ever shown or hidden all together in queryDrivingLicense, following
     * the same editable or read-only state as tv_commit; no other code reads them.
     */
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8;
    private TextView tv_9;
    private TextView tv_10;
    private TextView tv_11;
    private TextView tv_12;
    private TextView tv_13;
    /**
     * tv_zheng and tv_fan become visible once a main or secondary page path exists, and clicking
     * one opens that image full size in ImageViewShowActivity.
     */
    private TextView tv_zheng;
    private TextView tv_fan;
    /**
     * tv_commit's text, colour and visibility come from markType, the saved auditStatus and
     * auditStatus1; a click always runs checkVerify.
     */
    private TextView tv_commit;
    /**
     * tv_province holds only the first character of the plate; the full plate sent to the server
     * is always rebuilt as tv_province text followed by et_number text.
     */
    private TextView tv_province;
    private TextView tv_vehicle_type;
    private TextView tv_register_time;
    private TextView tv_issue_time;
    private TextView tv_validity_time;
    private TextView tv_operator;
    private TextView tv_energy_type;
    private TextView tv_nature_type;
    private TextView tv_color;
    /**
     * et_total and et_load take decimal numbers through the input filters set in initView, and
     * their text is sent to the server exactly as displayed.
     */
    private EditText et_total;
    private EditText et_load;
    private EditText et_number;
    private EditText et_company_name;
    private EditText et_identification_code;
    private EditText et_fazheng_jiguan;

    /**
     * The four option lists are created empty in initNetWork and filled once each by the select
     * loaders; a picker opened before its response arrives receives an empty list.
     */
    private ArrayList<ZhunJiaBean> userTypeList;
    private ArrayList<ZhunJiaBean> colorTypeList;
    private ArrayList<ZhunJiaBean> carTypeList;
    private ArrayList<ZhunJiaBean> carPowerTypeList;

    /**
     * Holds the camera permission explanation dialog opened by showPermissionDialog1;
     * customDialog2 below holds the gallery one from showPermissionDialog2.
     */
    private CustomDialog customDialog;

    /**
     * Request codes matched in onRequestPermissionsResult: CAMERA_REQ_CODE for the camera
     * permission set, PHOTO_REQ_CODE for the gallery permissions.
     */
    private static final int CAMERA_REQ_CODE = 50;
    private static final int PHOTO_REQ_CODE = 51;
    /**
     * Created on the first successful upload and reused after that; shown before recognition
     * starts and dismissed when the regVehicleLicense response or failure comes back.
     */
    private CustomDialog mCustomDialog = null;
    /**
     * Empty until a sticky "screen" event sets it; both the submit and the draft requests send it
     * unchanged.
     */
    private String screenshotUrl = "";
    /**
     * 6 means the main page and 7 the secondary page. It is set before the picker opens and read
     * again, asynchronously, in uploadListener and in the recognition callback, so its value at
     * the moment each response arrives decides which image view and which fields are updated.
     */
    private int imageType = 6;
    /**
     * 1 targets tv_register_time and 2 targets tv_issue_time; onClick sets it before
     * showDateDialog, which reads it both for the starting date and again when a date is picked.
     */
    private int dateType = 1;
    /**
     * Server-relative paths of the uploaded pages, with empty meaning not uploaded yet;
     * BASE_IMAGE_URL is prefixed only for display and recognition, and the bare path is what gets
     * submitted.
     */
    private String drivinglicenseFrontUrl = "";
    private String drivinglicenseBackUrl = "";
    /**
     * Copied from the intent in initView. "1" and "2" choose the button styling in
     * queryDrivingLicense and where a successful submit leads, and the value is also sent as
     * "type"; any other value, including a missing extra, matches neither branch.
     */
    private String markType = "";

    private CustomDialog customDialog2;
    /**
     * Built and started in initNetWork; upload(path) reports back through uploadListener.
     */
    private UploadPresenter uploadPresenter;
    /**
     * Created on the first touch of et_number; while it is null, onKeyDown treats the back key as
     * having no custom keyboard to hide.
     */
    private KeyboardUtil keyboardUtil; //键盘

    /**
     * captainVehicleModel, captainVehicleSize and vehicleId start from intent extras and are
     * overwritten by queryVehicleInfo and queryVehicleInfo2; the size goes into
     * queryDrivingLicense and the submit maps, and the model is sent as vehicleCategory.
     */
    private String captainVehicleModel = "";
    private double captainVehicleSize = 0.0;
    private String vehicleId = "";
    /**
     * Copied from the intent. "2" hides tv_commit and the markers; any other non-empty value shows
     * tv_commit. A missing extra arrives as null, which passes the non-empty test and so also
     * shows the button.
     */
    private String auditStatus1 = "";
    /**
     * Upper bound used by runnable1 and runnable2; the input filters in initView compare against
     * their own literal 100 instead.
     */
    private double maxValue = 100.0;


    /**
     * Both handlers are emptied in onDestroy so nothing queued on them runs after the activity is
     * gone.
     */
    private Handler handler = new Handler();
    private Handler handler2 = new Handler();
    /**
     * Empties et_load and shows a toast when its number is above maxValue; empty text is simply
     * set to empty again. Text such as "." that Double.parseDouble cannot read would throw from
     * run.
     */
    private Runnable runnable1 = new Runnable() {
        public void run() {
            if (TextUtils.isEmpty(et_load.getText().toString())) {
                et_load.setText("");
            } else {
                if (Double.parseDouble(et_load.getText().toString()) > maxValue) {
                    et_load.setText("");
                    new CustomToast(GuaXingShiZhengActivity.this, "不能大于100", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Same check as runnable1, applied to et_total.
     */
    private Runnable runnable2 = new Runnable() {
        public void run() {
            if (TextUtils.isEmpty(et_total.getText().toString())) {
                et_total.setText("");
            } else {
                if (Double.parseDouble(et_total.getText().toString()) > maxValue) {
                    et_total.setText("");
                    new CustomToast(GuaXingShiZhengActivity.this, "不能大于100", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Both this method and onScreenMessageEvent take a Map, so EventBus hands every posted Map to
     * both, and each one looks only for its own key. Because the subscription is sticky, a Map
     * posted before this activity registered is still delivered when it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(Map map) {//2.3.事件处理方法，用参数形式传递要订阅的事件
        if (null != map) {
            try {
                // A non-String value under "front" throws ClassCastException here; the catch below
                // swallows it, and the sticky event is then not removed.
                String type = (String) map.get("front");
                Log.d(TAG, "  ################  onMessageEvent: type=" + type);
                if ("front".equals(type)) {
                    finish();
                }
                // Removed whether or not it matched, so the same Map is not delivered again when a
                // subscriber registers later.
                EventBus.getDefault().removeStickyEvent(map);//移除Post
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reacts to a Map whose "screen" entry equals "screen": it keeps screenshotUrl for the submit
     * and draft requests and shows validiteDate. A missing validiteDate is displayed as the text
     * "null", because "" + null yields that string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onScreenMessageEvent(Map map) {//2.3.事件处理方法，用参数形式传递要订阅的事件
        if (null != map) {
            try {
                String type = (String) map.get("screen");
                Log.d(TAG, "  ################  onScreenMessageEvent: type=" + type);
                if ("screen".equals(type)) {
                    screenshotUrl = (String) map.get("screenshotUrl");
                    Log.d(TAG, "onScreenMessageEvent: screenshotUrl=" + screenshotUrl);
                    String validiteDate = (String) map.get("validiteDate");
                    Log.d(TAG, "onScreenMessageEvent: tv_validity_time=" + validiteDate);
                    tv_validity_time.setText("" + validiteDate);
                }
                EventBus.getDefault().removeStickyEvent(map);//移除Post
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Unregistering balances the register call in onCreate; without it EventBus would keep this
     * destroyed activity as a subscriber and keep delivering to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 注销EventBus");
        EventBus.getDefault().unregister(this);

        if (handler != null) {
            // A null token removes every pending callback and message on the handler, not just a
            // single runnable.
            handler.removeCallbacksAndMessages(null);
        }
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Asks the server to read an uploaded page. The full image URL goes in imgUrl, and side is
     * "front" or "back" according to imageType at call time; any other imageType leaves side out.
     * The response fills the matching form fields.
     */
    private void regVehicleLicense(String path) {
        Log.d(TAG, "regVehicleLicense: path=" + path);
        String imgUrl = Constants.BASE_IMAGE_URL + path;
        Log.d(TAG, "regVehicleLicense: imgUrl=" + imgUrl);

        Map map = new HashMap();
        map.put("imgUrl", imgUrl);
        if (imageType == 6) {
            map.put("side", "front");
        } else if (imageType == 7) {
            map.put("side", "back");
        }
        Log.d(TAG, "regVehicleLicense: map=" + map);
        // The callback runs later and checks imageType again at that point to decide which set of
        // fields to fill.
        ApiClient.regVehicleLicense(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // Dismissed first so the recognition dialog closes whatever happens next,
                    // including a parse exception caught at the bottom of this method.
                    if (mCustomDialog != null) {
                        mCustomDialog.dismissDialog();
                    }

                    // Any status other than 200 only closes the dialog; nothing is shown to the
                    // user.
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            // The outer JSON carries an encrypted retAESJsonStr.
                            // AESEncrypt.decrypt turns it into the inner JSON that holds code,
                            // message and data, and that inner object is the one all the checks
                            // below read.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String str = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(str);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    // Code 0 means the page was read; any other code toasts the
                                    // server's message and leaves the fields as they were.
                                    if (code == 0) {
                                        if (imageType == 6) {
                                            JSONObject dataObject = (JSONObject) jsonObject1.get("data");
                                            if (null != dataObject) {
                                                if (dataObject.containsKey("number")) {
                                                    // 车牌号
                                                    String number = JsonUtil.strCheckNull(dataObject.get("number"));
                                                    Log.d(TAG, "onSuccess: number=" + number);
                                                    // The plate is split into its first character, which
                                                    // goes to tv_province, and the rest, which goes to
                                                    // et_number; a seven-character plate becomes one
                                                    // character plus six.
                                                    String str1 = number.substring(0, 1);
                                                    Log.d(TAG, "onSuccess: str1=" + str1);
                                                    tv_province.setText("" + str1); // 省

                                                    String str2 = number.substring(1);
                                                    Log.d(TAG, "onSuccess: str2=" + str2);
                                                    et_number.setText("" + str2); // 车牌号
                                                }

                                                // 发动机号
                                                if (dataObject.containsKey("engineNo")) {
                                                    // engineNo is only logged; this screen has no field
                                                    // for it.
                                                    String engineNo = JsonUtil.strCheckNull(dataObject.get("engineNo"));
                                                    Log.d(TAG, "onSuccess: engineNo=" + engineNo);
                                                }

                                                // 车辆类型
                                                if (dataObject.containsKey("vehicleType")) {
                                                    // Every recognised value replaces what the user or
                                                    // the saved record had put in that field, after
                                                    // passing through JsonUtil.strCheckNull.
                                                    String vehicleType = JsonUtil.strCheckNull(dataObject.get("vehicleType"));
                                                    tv_vehicle_type.setText("" + vehicleType);
                                                }
                                                // 名称/所有人
                                                if (dataObject.containsKey("name")) {
                                                    String name = JsonUtil.strCheckNull(dataObject.get("name"));
                                                    et_company_name.setText("" + name);
                                                }
                                                // 使用性质
                                                if (dataObject.containsKey("useCharacter")) {
                                                    String useCharacter = JsonUtil.strCheckNull(dataObject.get("useCharacter"));
                                                    tv_nature_type.setText("" + useCharacter);
                                                }
                                                // 识别代号
                                                if (dataObject.containsKey("vin")) {
                                                    String vin = JsonUtil.strCheckNull(dataObject.get("vin"));
                                                    et_identification_code.setText("" + vin);
                                                }
                                                // 发证机关
                                                if (dataObject.containsKey("issuingAuthority")) {
                                                    String issuingAuthority = JsonUtil.strCheckNull(dataObject.get("issuingAuthority"));
                                                    et_fazheng_jiguan.setText("" + issuingAuthority);
                                                }
                                                // 注册时间
                                                if (dataObject.containsKey("registerDate")) {
                                                    String registerDate = JsonUtil.strCheckNull(dataObject.get("registerDate"));
                                                    // Each date has its own try, so a value
                                                    // convertDateFormat cannot handle is only logged:
                                                    // that field keeps its previous text and the other
                                                    // fields are still filled.
                                                    try {
                                                        String newDateStr = DateFormatUtils.convertDateFormat(registerDate);
                                                        tv_register_time.setText("" + newDateStr);
                                                    } catch (Exception e) {
                                                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // 发证时间
                                                if (dataObject.containsKey("issueDate")) {
                                                    String issueDate = JsonUtil.strCheckNull(dataObject.get("issueDate"));
                                                    try {
                                                        String newDateStr = DateFormatUtils.convertDateFormat(issueDate);
                                                        tv_issue_time.setText("" + newDateStr);
                                                    } catch (Exception e) {
                                                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            // After the main page is read and no secondary page
                                            // exists yet, imageType switches to 7 and the picker
                                            // opens again, leading the user straight from the main
                                            // page to the secondary one. If a secondary page is
                                            // already present, nothing opens.
                                            if (null == drivinglicenseBackUrl || "".equals(drivinglicenseBackUrl)) {
                                                Log.d(TAG, "onSuccess: 直接接起.............................................");
                                                imageType = 7;
                                                initCameraGalleryDialog(7);
                                            }
                                        } else if (imageType == 7) {
                                            //  反面
                                            JSONObject dataObject = (JSONObject) jsonObject1.get("data");
                                            if (null != dataObject) {
                                                Log.d(TAG, "onSuccess: 反面  dataObject=" + dataObject);
                                                if (dataObject.containsKey("energyType")) {
                                                    String energyType = JsonUtil.strCheckNull(dataObject.get("energyType"));
                                                    tv_energy_type.setText("" + energyType);
                                                }
                                                // 核定载质量
                                                if (dataObject.containsKey("approvedLoad")) {
                                                    String approvedLoad = JsonUtil.strCheckNull(dataObject.get("approvedLoad"));
                                                    if (!"".equals(approvedLoad)) {
                                                        // Only the first run of ASCII digits is kept and
                                                        // divided by 1000.0, so "1500" shows as 1.5 and
                                                        // "850" as 0.85. A decimal point or separator ends
                                                        // the run, so "12.5" keeps only "12". setText runs
                                                        // et_load's input filter, so a result above 100 is
                                                        // replaced with empty text.
                                                        String number = extractNumberFromString(approvedLoad);
                                                        Log.d(TAG, "onSuccess: number=" + number);
                                                        if (!"".equals(number)) {
                                                            et_load.setText(""+(Double.parseDouble(number) / 1000.0));

                                                        }
                                                    }
                                                }
//                最大总质量
                                                if (dataObject.containsKey("grossMass")) {
                                                    String grossMass = JsonUtil.strCheckNull(dataObject.get("grossMass"));
                                                    if (!"".equals(grossMass)) {
                                                        String number = extractNumberFromString(grossMass);
                                                        Log.d(TAG, "onSuccess:  number=" + number);
                                                        if (!"".equals(number)) {
                                                            // Same conversion as approved load: the first digit
                                                            // run divided by 1000.0, with the same limit of 100
                                                            // from et_total's input filter.
                                                            et_total.setText(""+(Double.parseDouble(number) / 1000.0));

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Uses the application context so the toast does not
                                        // depend on this activity's window.
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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
                String errorMsg = "";
                if (mCustomDialog != null) {
                    mCustomDialog.dismissDialog();
                }
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();

            }
        });
    }

    // 查找第一个数字的索引
    public int findIndexOfFirstDigit(String input) {
        for (int i = 0; i < input.length(); i++) {
            if (Character.isDigit(input.charAt(i))) {
                return i;
            }
        }
        return -1; // 如果没有找到数字，返回-1
    }

    /**
     * Returns the first run of characters matching \d+, which by default in Java means only ASCII
     * 0 to 9: "ab1500cd" gives "1500", "7 and 9" gives "7", and input with no digits gives "". The
     * pattern is compiled again on every call.
     */
    public String extractNumberFromString(String input) {
        // 创建正则表达式来匹配数字
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(input);

        // 查找并返回第一个匹配的数字
        if (matcher.find()) {
            return matcher.group();
        } else {
            return ""; // 如果没有找到数字，返回空字符串
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //输入法弹出时平移布局，默认隐藏软键盘

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Registering delivers any pending sticky Map events straight away; onDestroy does the
        // matching unregister.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_gua_xingshizheng);

        AndroidBug5497Workaround.assistActivity(this);

        // initView binds the views and reads the intent extras before any network callback can
        // touch them, and initNetWork creates the lists that the four select loaders append to, so
        // both must run before the requests go out.
        initView();
        initNetWork();
        // queryVehicleInfo starts the chain that loads the saved licence. The four dictionary
        // requests run independently of it, and their responses may arrive in any order.
        queryVehicleInfo();  // 查询车辆信息
        selectCarColorType(); // 车牌颜色
        selectCarType();   // 车辆类型
        selectUseCharacterType(); // 使用性质
        selectCarPowerType(); // 车辆能源类型
    }


    // 车辆能源类型
    private void selectCarPowerType() {
        Log.d(TAG, "selectCarPowerType: 车辆能源类型");
        Map map = new HashMap();
        map.put("dataTYpe", "CarPowerType");
        Log.d(TAG, "selectCarPowerType: map=" + map);
        ApiClient.selectDataType(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                // Only a 200 status is parsed; other statuses and any exception leave the list
                // empty, which the picker then shows as no options.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String str = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(str);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    if (code == 0) {
                                        JSONArray dataArray = jsonObject1.getJSONArray("data");
                                        // Each entry's dataLabel becomes an unselected
                                        // ZhunJiaBean. Items are appended without clearing the
                                        // list, so each list holds a single copy only because
                                        // onCreate calls each loader once.
                                        if (dataArray != null && dataArray.size() > 0) {
                                            for (int i = 0; i < dataArray.size(); i++) {
                                                JSONObject itemObject = (JSONObject) dataArray.get(i);
                                                if (itemObject != null) {
                                                    ZhunJiaBean itemBean = new ZhunJiaBean();
                                                    itemBean.setName(JsonUtil.strCheckNull(itemObject.get("dataLabel")));
                                                    itemBean.setSelect(false);
                                                    carPowerTypeList.add(itemBean);
                                                }
                                            }
                                        }
                                    } else {
                                        // A non-zero code toasts the server message, and the list
                                        // stays empty.
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // On network failure the list stays empty and only a toast explains why.
            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString,
                                  Throwable throwable) {
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();

            }
        });
    }


    //     使用性质
    private void selectUseCharacterType() {
        Log.d(TAG, "selectUseCharacterType: 使用性质");
        Map map = new HashMap();
        map.put("dataTYpe", "UseCharacter");
        Log.d(TAG, "selectUseCharacterType: map=" + map);
        ApiClient.selectDataType(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String str = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(str);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    if (code == 0) {
                                        JSONArray dataArray = jsonObject1.getJSONArray("data");
                                        // An empty or missing data array leaves userTypeList empty
                                        // without any message.
                                        if (dataArray != null && dataArray.size() > 0) {
                                            for (int i = 0; i < dataArray.size(); i++) {
                                                JSONObject itemObject = (JSONObject) dataArray.get(i);
                                                if (itemObject != null) {
                                                    ZhunJiaBean itemBean = new ZhunJiaBean();
                                                    itemBean.setName(JsonUtil.strCheckNull(itemObject.get("dataLabel")));
                                                    itemBean.setSelect(false);
                                                    userTypeList.add(itemBean);
                                                }
                                            }
                                        }
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String
                    responseString,
                                  Throwable throwable) {
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();

            }
        });
    }



    //     车辆类型
    private void selectCarType() {
        Log.d(TAG, "selectCarType: 车辆类型");
        Map map = new HashMap();
        map.put("dataTYpe", "CarType");
        Log.d(TAG, "selectCarType: map=" + map);
        ApiClient.selectDataType(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String str = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(str);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    if (code == 0) {
                                        JSONArray dataArray = jsonObject1.getJSONArray("data");
                                        // Each dataLabel becomes one unselected option; entries
                                        // that are not JSON objects would fail the cast and drop
                                        // the rest of the array through the catch.
                                        if (dataArray != null && dataArray.size() > 0) {
                                            for (int i = 0; i < dataArray.size(); i++) {
                                                JSONObject itemObject = (JSONObject) dataArray.get(i);
                                                if (itemObject != null) {
                                                    ZhunJiaBean itemBean = new ZhunJiaBean();
                                                    itemBean.setName(JsonUtil.strCheckNull(itemObject.get("dataLabel")));
                                                    itemBean.setSelect(false);
                                                    carTypeList.add(itemBean);
                                                }
                                            }
                                        }
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String
                    responseString,
                                  Throwable throwable) {
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();

            }
        });
    }


    // 车辆颜色
    private void selectCarColorType() {
        Log.d(TAG, "selectDataType: 查询数据字典信息");
        Map map = new HashMap();
        map.put("dataTYpe", "CarColor");
        Log.d(TAG, "selectDataType: map=" + map);
        ApiClient.selectDataType(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String str = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(str);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    if (code == 0) {
                                        JSONArray dataArray = jsonObject1.getJSONArray("data");
                                        // An empty or missing data array leaves colorTypeList
                                        // empty without any message.
                                        if (dataArray != null && dataArray.size() > 0) {
                                            for (int i = 0; i < dataArray.size(); i++) {
                                                JSONObject itemObject = (JSONObject) dataArray.get(i);
                                                if (itemObject != null) {
                                                    ZhunJiaBean itemBean = new ZhunJiaBean();
                                                    itemBean.setName(JsonUtil.strCheckNull(itemObject.get("dataLabel")));
                                                    itemBean.setSelect(false);
                                                    colorTypeList.add(itemBean);
                                                }
                                            }
                                        }
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String
                    responseString,
                                  Throwable throwable) {
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();

            }
        });
    }


    // 查询车辆信息
    private void queryVehicleInfo() {
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询");
        String userId = SpUtils.getString(this, "id");
        Map map = new HashMap();
        map.put("userId", userId);
        map.put("flag", "4");
        Log.d(TAG, "queryVehicleInfo: map=" + map);
        ApiClient.queryVehicleInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String str = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(str);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject1.get("data");
                                        if (dataObject != null) {
                                            vehicleId = JsonUtil.strCheckNull(dataObject.get("id"));
                                            Log.d(TAG, "onSuccess: vehicleId=" + vehicleId);
                                            // getDoubleValue gives 0.0 when vehicleSize is absent,
                                            // which replaces the value that came with the intent.
                                            captainVehicleSize = dataObject.getDoubleValue("vehicleSize");
                                            Log.d(TAG, "onSuccess: captainVehicleSize=" + captainVehicleSize);
                                            captainVehicleModel = JsonUtil.strCheckNull(dataObject.get("vehicleType"));
                                            Log.d(TAG, "onSuccess: captainVehicleModel=" + captainVehicleModel);

                                            // Runs only after captainVehicleSize is stored,
                                            // because the licence query sends that size.
                                            queryDrivingLicense();
                                        }
                                    } else if (code == -1) {
                                        // An empty auditStatus1 leaves tv_commit as the layout set
                                        // it; "2" hides it and any other value shows it.
                                        if (!"".equals(auditStatus1)) {
                                            if ("2".equals(auditStatus1)) {
                                                tv_commit.setVisibility(View.GONE);
                                            } else {
                                                tv_commit.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // imageType is set to 6 before the dialog opens so the
                                        // upload that follows is treated as the main page.
                                        imageType = 6;
                                        initCameraGalleryDialog(6);


                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String
                    responseString,
                                  Throwable throwable) {
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();

            }
        });
    }

    // 查询车辆行驶证
    private void queryDrivingLicense() {
        Log.d(TAG, "queryDrivingLicense: 车辆行驶证查询");
        String userId = SpUtils.getString(this, "id");
        Map map = new HashMap();
        map.put("userId", userId);
        map.put("vehicleSize", captainVehicleSize);
        map.put("flag", "2");
        Log.d(TAG, "queryDrivingLicense: map=" + map);
        ApiClient.queryDrivingLicense(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String str = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(str);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject1.get("data");
                                        if (dataObject != null) {
                                            // Both paths are stored even when empty, and
                                            // checkVerify, showSaveDialog and the draft request
                                            // all rely on them.
                                            drivinglicenseFrontUrl = JsonUtil.strCheckNull(dataObject.get("drivinglicenseFrontUrl"));
                                            drivinglicenseBackUrl = JsonUtil.strCheckNull(dataObject.get("drivinglicenseBackUrl"));
                                            if (dataObject.containsKey("vehicleNumber")) {
                                                String vehicleNumber = JsonUtil.strCheckNull(dataObject.get("vehicleNumber"));
                                                Log.d(TAG, "onSuccess: vehicleNumber=" + vehicleNumber);
                                                // Same split as recognition: the first character
                                                // goes to tv_province and the rest to et_number.
                                                String str1 = vehicleNumber.substring(0, 1);
                                                Log.d(TAG, "onSuccess: str1=" + str1);
                                                tv_province.setText("" + str1); // 省

                                                String str2 = vehicleNumber.substring(1);
                                                Log.d(TAG, "onSuccess: str2=" + str2);
                                                et_number.setText("" + str2); // 车牌号

                                            }

                                            // auditStatus is the saved record's status and is used
                                            // only for the button styling below; auditStatus1 from
                                            // the intent is applied separately afterwards.
                                            String auditStatus = JsonUtil.strCheckNull(dataObject.get("auditStatus"));//车辆认证状态
//车牌颜色
                                            String vehicleColor = JsonUtil.strCheckNull(dataObject.get("vehicleColor"));
//车辆类型
                                            String vehicleType = JsonUtil.strCheckNull(dataObject.get("vehicleType"));
//名称
                                            String owner = JsonUtil.strCheckNull(dataObject.get("owner"));
//使用性质
                                            String usingProperty = JsonUtil.strCheckNull(dataObject.get("usingProperty"));
//识别代号
                                            String identificationCode = JsonUtil.strCheckNull(dataObject.get("identificationCode"));
//发证机关
                                            String licenceAuthority = JsonUtil.strCheckNull(dataObject.get("licenceAuthority"));
//注册日期
                                            String registDate = JsonUtil.strCheckNull(dataObject.get("registDate"));
//发证日期
                                            String issuingDate = JsonUtil.strCheckNull(dataObject.get("issuingDate"));
//检验有效期
                                            String validiteDate = JsonUtil.strCheckNull(dataObject.get("validiteDate"));
//车辆能源类型
                                            String vehiclePowerType = JsonUtil.strCheckNull(dataObject.get("vehiclePowerType"));
//                     核定载质量
                                            double vehicleQuality = dataObject.getDoubleValue("vehicleQuality");
//                    最大总质量
                                            double vehicleFullQuality = dataObject.getDoubleValue("vehicleFullQuality");
//车牌颜色
                                            tv_color.setText("" + vehicleColor);
//车辆类型
                                            tv_vehicle_type.setText("" + vehicleType);
//名称
                                            et_company_name.setText("" + owner);
//使用性质
                                            tv_nature_type.setText("" + usingProperty);
//识别代号
                                            et_identification_code.setText("" + identificationCode);
//发证机关
                                            et_fazheng_jiguan.setText("" + licenceAuthority);
//注册日期
                                            tv_register_time.setText("" + registDate);
//发证日期
                                            tv_issue_time.setText("" + issuingDate);
//检验有效期
                                            tv_validity_time.setText("" + validiteDate);
//车辆能源类型
                                            tv_energy_type.setText("" + vehiclePowerType);
//                     核定载质量
                                            et_load.setText("" + vehicleQuality);
//                    最大总质量
                                            et_total.setText("" + vehicleFullQuality);


                                            Log.d(TAG, "onSuccess: auditStatus=" + auditStatus);
                                            // markType "1" always shows the blue "提交" state with
                                            // all markers. markType "2" shows that same state only
                                            // for auditStatus "0" or "3", and for any other status
                                            // a grey "修改信息" with the markers hidden. Any other
                                            // markType leaves the layout defaults.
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
                                                tv_8.setVisibility(View.VISIBLE);
                                                tv_9.setVisibility(View.VISIBLE);
                                                tv_10.setVisibility(View.VISIBLE);
                                                tv_11.setVisibility(View.VISIBLE);
                                                tv_12.setVisibility(View.VISIBLE);
                                                tv_13.setVisibility(View.VISIBLE);
                                            } else if ("2".equals(markType)) {
                                                if ("0".equals(auditStatus) || "3".equals(auditStatus)) {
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

                                            // Runs after the markType styling, so auditStatus1 "2"
                                            // overrides it and hides both tv_commit and every
                                            // marker.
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
                                            // The stored images are loaded only when their paths
                                            // are non-empty; showing tv_zheng or tv_fan lets the
                                            // user open them full size.
                                            if ((drivinglicenseFrontUrl != null) && (!"".equals(drivinglicenseFrontUrl))) {
                                                Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + drivinglicenseFrontUrl).into(img_xsz_zhu);
                                                tv_zheng.setVisibility(View.VISIBLE);
                                            }

                                            if ((drivinglicenseBackUrl != null) && (!"".equals(drivinglicenseBackUrl))) {
                                                Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + drivinglicenseBackUrl).into(img_xsz_fu);
                                                tv_fan.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else if (code == -1) {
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

            // Network failure leaves the form as it is and only shows a toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString,
                                  Throwable throwable) {
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();

            }
        });
    }


    @Override
    protected void initView() {
        super.initView();
        // Intent extras are read before anything else, so every later callback first sees the
        // caller's values until the network responses overwrite them. A missing captainVehicleSize
        // defaults to 0.0.
        markType = getIntent().getStringExtra("markType");
        auditStatus1 = getIntent().getStringExtra("auditStatus1");
        captainVehicleModel = getIntent().getStringExtra("captainVehicleModel");
        captainVehicleSize = getIntent().getDoubleExtra("captainVehicleSize", 0.0);
        vehicleId = getIntent().getStringExtra("vehicleId");
        Log.d(TAG, "initView: vehicleId=" + vehicleId);
        Log.d(TAG, "initView: captainVehicleSize=" + captainVehicleSize);
        Log.d(TAG, "initView: markType=" + markType);
        Log.d(TAG, "initView: auditStatus1=" + auditStatus1);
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


        // Number keypad with a decimal point for both weight fields.
        et_load.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_total.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        et_load.setFilters(new InputFilter[]{//最大长度的设置
                new InputFilter.LengthFilter(100)
        });

        et_load.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        try {
                            // 限制输入的字符
                            if (source.equals(".") && dest.toString().length() == 0) {
                                return "";
                            }
                            // 限制输入两位小数
                            if (dest.toString().contains(".")) {
                                if (dest.toString().length() - dest.toString().indexOf(".") > 2) {
                                    return "";
                                }
                            }
                            // 限制输入的值不能大于100
                            double input = Double.parseDouble(dest.toString() + source.toString());
                            if (input > 100) {
                                return "";
                            }
                        } catch (NumberFormatException e) {
                        }
                        return null;
                    }
                }
        });
        et_total.setFilters(new InputFilter[]{//最大长度的设置
                new InputFilter.LengthFilter(100)
        });

        et_total.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        try {
                            // 限制输入的字符
                            if (source.equals(".") && dest.toString().length() == 0) {
                                return "";
                            }
                            // 限制输入两位小数
                            if (dest.toString().contains(".")) {
                                if (dest.toString().length() - dest.toString().indexOf(".") > 2) {
                                    return "";
                                }
                            }
                            // 限制输入的值不能大于100
                            double input = Double.parseDouble(dest.toString() + source.toString());
                            if (input > 100) {
                                return "";
                            }
                        } catch (NumberFormatException e) {
                        }
                        return null;
                    }
                }
        });

        // Each text field's watcher shows its clear icon while the field has text and hides it
        // once the field is empty.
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
                    input_clear1.setVisibility(View.VISIBLE);
                } else {
                    input_clear1.setVisibility(View.GONE);
                }
            }
        });


        et_company_name.addTextChangedListener(new TextWatcher() {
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


        et_identification_code.addTextChangedListener(new TextWatcher() {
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


        et_fazheng_jiguan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    input_clear4.setVisibility(View.VISIBLE);
                } else {
                    input_clear4.setVisibility(View.GONE);
                }
            }
        });

        et_load.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // et_load's watcher catches any exception from toggling input_clear5.
                try {
                    if (editable.length() > 0) {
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    input_clear6.setVisibility(View.VISIBLE);
                } else {
                    input_clear6.setVisibility(View.GONE);
                }
            }
        });

        // Touching et_number opens the custom plate keyboard, and touching the other fields listed
        // here hides it; see onTouch.
        et_number.setOnTouchListener(this);
        et_company_name.setOnTouchListener(this);
        et_identification_code.setOnTouchListener(this);
        et_fazheng_jiguan.setOnTouchListener(this);
        tv_province.setOnTouchListener(this);

        input_clear1.setOnClickListener(this);
        input_clear2.setOnClickListener(this);
        input_clear3.setOnClickListener(this);
        input_clear4.setOnClickListener(this);
        input_clear5.setOnClickListener(this);
        input_clear6.setOnClickListener(this);

        // Tapping either page image sets imageType and opens the camera or gallery picker for that
        // page.
        img_xsz_zhu.setOnClickListener(this);
        img_xsz_fu.setOnClickListener(this);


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
        tv_energy_type.setOnClickListener(this);
        tv_vehicle_type.setOnClickListener(this);
        tv_nature_type.setOnClickListener(this);


    }

    /**
     * Creates the upload presenter, runs its onCreate and attaches uploadListener, then creates
     * the four option lists. This must run before the select loaders so their callbacks have a
     * list to append to.
     */
    private void initNetWork() {
        uploadPresenter = new UploadPresenter(this);
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);


        colorTypeList = new ArrayList<>();
        carTypeList = new ArrayList<>();
        userTypeList = new ArrayList<>();
        carPowerTypeList = new ArrayList<>();

    }


    /**
     * Dispatches every click. Page taps set imageType before opening the picker, and date taps set
     * dateType before the date dialog opens, because the later callbacks read these fields rather
     * than any argument.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_xsz_fu: {
                Log.d(TAG, "onClick: 副");
                imageType = 7;
                initCameraGalleryDialog(7);
            }
            break;
            case R.id.img_xsz_zhu: {
                Log.d(TAG, "onClick: 主");
                imageType = 6;
                initCameraGalleryDialog(6);
            }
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
                // The on-screen back arrow goes through showSaveDialog, which may offer to save a
                // draft, whereas the hardware back key in onKeyDown never does.
                showSaveDialog();
                break;
            case R.id.tv_color: {
                Log.d(TAG, "onClick: 车牌颜色");
                showColorTypeDialog();
            }
            break;
            case R.id.tv_commit: {
                Log.d(TAG, "onClick: 下一步");
                checkVerify();
            }
            break;
            case R.id.tv_energy_type: {
                Log.d(TAG, "onClick: 能源类型");
                showCarPowerTypeDialog();
            }
            break;
            case R.id.tv_fan: {
                // The viewer opens only when a secondary page path exists, and it receives the
                // full URL built from BASE_IMAGE_URL.
                if ((null != drivinglicenseBackUrl) && (!"".equals(drivinglicenseBackUrl))) {
                    Intent intent = new Intent(GuaXingShiZhengActivity.this, ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + drivinglicenseBackUrl);
                    startActivity(intent);
                }
            }
            break;
            case R.id.tv_issue_time: {
                Log.d(TAG, "onClick: 发证时间");
                dateType = 2;
                showDateDialog();
            }
            break;
            case R.id.tv_nature_type: {
                Log.d(TAG, "onClick: 使用性质");
                showUseTypeDialog();
            }
            break;
            case R.id.tv_operator: {
                Log.d(TAG, "onClick: 验证有效期");
                // Opens ValidityActivity with no extras and no result request.
                startActivity(new Intent(GuaXingShiZhengActivity.this, ValidityActivity.class));
            }
            break;
            case R.id.tv_province: {
                Log.d(TAG, "onClick: 省市区域");
                getProvince();
            }
            break;
            case R.id.tv_register_time: {
                Log.d(TAG, "onClick: 注册时间");
                dateType = 1;
                showDateDialog();
            }
            break;
            case R.id.tv_validity_time: {
                Log.d(TAG, "onClick: 检验有效期");

                // The inspection validity field uses its own year-and-month picker instead of
                // showDateDialog.
                showCheckDateDialog();
            }
            break;
            case R.id.tv_vehicle_type: {
                Log.d(TAG, "onClick: 车辆类型");

                showCarTypeDialog();
            }
            break;
            case R.id.tv_zheng: {
                // The viewer opens only when a main page path exists.
                if ((null != drivinglicenseFrontUrl) && (!"".equals(drivinglicenseFrontUrl))) {
                    Intent intent = new Intent(GuaXingShiZhengActivity.this, ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + drivinglicenseFrontUrl);
                    startActivity(intent);
                }
            }
            break;
        }
    }


    /**
     * Opens CustomDatePicker starting from the current validity text. On confirm it writes only
     * year and month: getMonth is zero-based, so 1 is added and the result padded to two digits,
     * turning month index 8 into "09"; the day is dropped.
     */
    private void showCheckDateDialog() {
        String date = tv_validity_time.getText().toString();
        CustomDatePicker customDatePicker = new CustomDatePicker(this);
        customDatePicker.showCustomDatePicker(true, date);
        customDatePicker.setOnDatePickerListener(new CustomDatePicker.OnDatePickerListener() {
            @Override
            public void onConfirm(DatePicker datePicker) {
                if (null != datePicker) {
                    Log.d(TAG, "onConfirm: year=" + datePicker.getYear() + ", monthOfYear=" + (datePicker.getMonth() + 1) + ", dayOfMonth=" + datePicker.getDayOfMonth());
                    tv_validity_time.setText(datePicker.getYear() + "-" + String.format("%02d", datePicker.getMonth() + 1));
                }
            }
        });
    }


    /**
     * Opens the option dialog in mode 3 with carPowerTypeList and the current text so the dialog
     * can mark it; the picked bean's name replaces tv_energy_type.
     */
    private void showCarPowerTypeDialog() {
        String text = tv_energy_type.getText().toString();
        Log.d(TAG, "showCarPowerTypeDialog: carPowerTypeList=" + carPowerTypeList.size());
        CustomDialog customDialog1 = new CustomDialog(this);
        customDialog1.showColorUseTypeDialog(3, carPowerTypeList, text);
        customDialog1.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object itemObject) {
                if (null != itemObject) {
                    ZhunJiaBean itemBean = (ZhunJiaBean) itemObject;
                    String name = itemBean.getName();
                    tv_energy_type.setText("" + name);
                }
            }
        });
    }

    /**
     * Opens the option dialog in mode 2 with userTypeList; the picked name replaces
     * tv_nature_type.
     */
    private void showUseTypeDialog() {
        String name = tv_nature_type.getText().toString();
        Log.d(TAG, "showUseTypeDialog: name=" + name);
        CustomDialog customDialog1 = new CustomDialog(this);
        customDialog1.showColorUseTypeDialog(2, userTypeList, name);
        customDialog1.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object itemObject) {
                if (null != itemObject) {
                    ZhunJiaBean itemBean = (ZhunJiaBean) itemObject;
                    String name = itemBean.getName();
                    tv_nature_type.setText("" + name);
                }
            }
        });
    }


    /**
     * Logs every vehicle type option, then opens the dialog's showUseTypeDialog variant with
     * carTypeList rather than showColorUseTypeDialog; the picked name replaces tv_vehicle_type.
     */
    private void showCarTypeDialog() {
        String name = tv_vehicle_type.getText().toString();
        Log.d(TAG, "showCarTypeDialog: carTypeList=" + carTypeList.size());
        for (int i = 0; i < carTypeList.size(); i++) {
            Log.d(TAG, "showCarTypeDialog: item=" + carTypeList.get(i).toString());
        }


        Log.d(TAG, "showCarTypeDialog: name=" + name);
        CustomDialog customDialog1 = new CustomDialog(this);
        customDialog1.showUseTypeDialog(carTypeList, name);
        customDialog1.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object itemObject) {
                if (null != itemObject) {
                    ZhunJiaBean itemBean = (ZhunJiaBean) itemObject;
                    Log.d(TAG, "onItemClick: itemBean=" + itemBean.toString());
                    String name = itemBean.getName();
                    tv_vehicle_type.setText("" + name);
                }
            }
        });
    }

    /**
     * Opens the option dialog in mode 1 with colorTypeList; the picked name replaces tv_color.
     */
    private void showColorTypeDialog() {
        String name = tv_color.getText().toString();


        Log.d(TAG, "showColorTypeDialog: name=" + name);
        CustomDialog customDialog1 = new CustomDialog(this);
        customDialog1.showColorUseTypeDialog(1, colorTypeList, name);
        customDialog1.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object itemObject) {
                if (null != itemObject) {
                    ZhunJiaBean itemBean = (ZhunJiaBean) itemObject;
                    String name = itemBean.getName();
                    Log.d(TAG, "onItemClick: name=" + name);
                    tv_color.setText("" + name);
                }
            }
        });
    }

    /**
     * Checks in a fixed order (pages, province, plate, colour, type, owner, usage, code,
     * authority, the three dates, energy type, then the two weights) and toasts only the first gap
     * found. When all checks pass it shows the loading dialog and refreshes the vehicle record
     * before submitting.
     */
    private void checkVerify() {
        if (TextUtils.isEmpty(drivinglicenseFrontUrl)) {
            new CustomToast(getApplicationContext(), "请上传行驶证主页", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(drivinglicenseBackUrl)) {
            new CustomToast(getApplicationContext(), "请上传行驶证副页", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(tv_province.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择所属省份", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(et_number.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入车牌号", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(tv_color.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择车牌颜色", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(tv_vehicle_type.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择车辆类型", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(et_company_name.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入所有人姓名或公司名称", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(tv_nature_type.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择使用性质", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(et_identification_code.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入识别代码", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(et_fazheng_jiguan.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入发证机关", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(tv_register_time.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择注册日期", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(tv_issue_time.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择发证日期", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(tv_validity_time.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择检验有效期", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(tv_energy_type.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择车辆能源类型", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(et_load.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入核定载质量", Toast.LENGTH_LONG).show();
            return;
        } else {
            // The weights must also be non-zero, so "0" or "0.0", for example from a saved record
            // without weights, is refused the same way as empty text.
            if (Double.parseDouble(et_load.getText().toString()) == 0.0) {
                new CustomToast(getApplicationContext(), "请输入核定载质量", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (TextUtils.isEmpty(et_total.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入车辆总质量", Toast.LENGTH_LONG).show();
            return;
        } else {
            if (Double.parseDouble(et_total.getText().toString()) == 0.0) {
                new CustomToast(getApplicationContext(), "请输入车辆总质量", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The loading dialog stays up through queryVehicleInfo2 and is closed by the submit
        // callbacks or the refresh's failure.
        showLoadingDialog();
        queryVehicleInfo2();

    }

    /**
     * Reloads the vehicle record just before submitting so the form carries a current vehicleId,
     * size and model. Code 0 updates them first; code -1 submits with the values already held.
     */
    private void queryVehicleInfo2() {
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询");
        String userId = SpUtils.getString(this, "id");
        Map map = new HashMap();
        map.put("userId", userId);
        map.put("flag", "4");
        Log.d(TAG, "queryVehicleInfo: map=" + map);
        ApiClient.queryVehicleInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {

                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String str = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(str);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject1.get("data");
                                        if (dataObject != null) {
                                            vehicleId = JsonUtil.strCheckNull(dataObject.get("id"));
                                            Log.d(TAG, "onSuccess: vehicleId=" + vehicleId);

                                            captainVehicleSize = dataObject.getDoubleValue("vehicleSize");
                                            Log.d(TAG, "onSuccess: captainVehicleSize=" + captainVehicleSize);

                                            captainVehicleModel = JsonUtil.strCheckNull(dataObject.get("vehicleType"));
                                            Log.d(TAG, "onSuccess: captainVehicleModel=" + captainVehicleModel);
                                            CYPersionDrivingLicenseAuth();
                                        }
                                    } else if (code == -1) {
                                        CYPersionDrivingLicenseAuth();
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
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                // Only network failure here closes the loading dialog; success always hands over
                // to the submit request, which closes it.
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();

            }
        });
    }


    //  车辆行驶证认证 flag=2
    private void CYPersionDrivingLicenseAuth() {
        Log.d(TAG, "CYPersionDrivingLicenseAuth: 车辆行驶证认证");

        String userId = SpUtils.getString(this, "id");
        String userName = SpUtils.getString(this, "userName");
        String renterId = SpUtils.getString(this, "renterId");
        // The plate is rebuilt from its two halves; it is the only value not taken directly from a
        // single field.
        String vehicleNumber = tv_province.getText().toString() + et_number.getText().toString();


        Map map = new HashMap();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("renterId", renterId);
        map.put("vehicleId", vehicleId);
        map.put("drivinglicenseFrontUrl", drivinglicenseFrontUrl);
        map.put("drivinglicenseBackUrl", drivinglicenseBackUrl);
        map.put("vehicleNumber", vehicleNumber);
        map.put("vehicleColor", tv_color.getText().toString());
        map.put("vehicleType", tv_vehicle_type.getText().toString());
        map.put("owner", et_company_name.getText().toString());
        map.put("usingProperty", tv_nature_type.getText().toString());
        map.put("identificationCode", et_identification_code.getText().toString());
        map.put("licenceAuthority", et_fazheng_jiguan.getText().toString());
        map.put("registDate", tv_register_time.getText().toString());
        map.put("issuingDate", tv_issue_time.getText().toString());
        map.put("validiteDate", tv_validity_time.getText().toString());
        map.put("vehiclePowerType", tv_energy_type.getText().toString());

        // Weights are sent as the displayed text, for example "1.5", not as parsed numbers.
        map.put("vehicleQuality", et_load.getText().toString());
        map.put("vehicleFullQuality", et_total.getText().toString());


        map.put("screenshotUrl", screenshotUrl);
        map.put("vehicleSize", captainVehicleSize);
        map.put("vehicleCategory", captainVehicleModel);
        map.put("isComplete", "2");
        map.put("type", markType);
        map.put("flag", "2");

        Log.d(TAG, "CYPersionDrivingLicenseAuth: map=" + map);

        ApiClient.CYPersionDrivingLicenseAuth(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String str = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(str);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: markType=" + markType);
                                        // markType "1" continues to PeopleCarActivity and leaves
                                        // this activity on the back stack; "2" simply closes it;
                                        // any other value stays on this screen.
                                        if ("1".equals(markType)) {
                                            Intent intent = new Intent(GuaXingShiZhengActivity.this, PeopleCarActivity.class);
                                            intent.putExtra("markType", markType);
                                            startActivity(intent);
                                        } else if ("2".equals(markType)) {
                                            finish();
                                        }
                                    } else {
                                        // A rejected submit keeps the form and shows the server
                                        // message.
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * Opens the province picker starting from the current value, and the picked value becomes
     * tv_province's text.
     */
    private void getProvince() {
        String value = tv_province.getText().toString();
        CustomDialog customDialog1 = new CustomDialog(this);
        customDialog1.getProvince(value);
        customDialog1.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object value) {
                Log.d(TAG, "onItemClick: value=" + value);
                tv_province.setText("" + value);
            }
        });
    }


    /**
     * Leaves at once when both page paths and every field are empty; tv_province is not among the
     * fields checked. Otherwise it asks first: cancel closes without saving, and confirm saves a
     * draft that closes the screen on success.
     */
    private void showSaveDialog() {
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
                && TextUtils.isEmpty(tv_validity_time.getText().toString())
                && TextUtils.isEmpty(tv_energy_type.getText().toString())
                && TextUtils.isEmpty(et_load.getText().toString())
                && TextUtils.isEmpty(et_total.getText().toString())) {
            finish();
        } else {
            CustomDialog customDialog1 = new CustomDialog(this);
            customDialog1.showSaveDialog();
            customDialog1.setDialogClickListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel: 直接关闭");
                    finish();
                }

                @Override
                public void onConfirm() {
                    Log.d(TAG, "onConfirm: 调用接口以后关闭");
                    CYPersionDrivingLicenseStaging();
                }
            });
        }
    }

    /**
     * Saves the form as a draft with the same fields as the submit. isComplete is "1" when any
     * page or field is missing and "2" when everything is filled, so a complete draft is marked
     * the same way as a full submit.
     */
    private void CYPersionDrivingLicenseStaging() {
        Log.d(TAG, "CYPersionDrivingLicenseStaging: 车辆行驶证暂存");

        String userId = SpUtils.getString(this, "id");
        String userName = SpUtils.getString(this, "userName");
        String renterId = SpUtils.getString(this, "renterId");
        String vehicleNumber = tv_province.getText().toString() + et_number.getText().toString();
        String isComplete = "2";
        // vehicleNumber is empty only when both the province and the plate are empty, so the plate
        // check below is the one that usually catches a missing plate.
        if ("".equals(vehicleNumber)
                || "".equals(drivinglicenseFrontUrl)
                || "".equals(drivinglicenseBackUrl)
                || TextUtils.isEmpty(et_number.getText().toString())
                || TextUtils.isEmpty(tv_color.getText().toString())
                || TextUtils.isEmpty(tv_vehicle_type.getText().toString())
                || TextUtils.isEmpty(et_company_name.getText().toString())
                || TextUtils.isEmpty(tv_nature_type.getText().toString())
                || TextUtils.isEmpty(et_identification_code.getText().toString())
                || TextUtils.isEmpty(et_fazheng_jiguan.getText().toString())
                || TextUtils.isEmpty(tv_register_time.getText().toString())
                || TextUtils.isEmpty(tv_issue_time.getText().toString())
                || TextUtils.isEmpty(tv_validity_time.getText().toString())
                || TextUtils.isEmpty(tv_energy_type.getText().toString())
                || TextUtils.isEmpty(et_load.getText().toString())
                || TextUtils.isEmpty(et_total.getText().toString())) {
            isComplete = "1";
        } else {
            isComplete = "2";
        }


        Map map = new HashMap();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("renterId", renterId);
        map.put("vehicleId", vehicleId);
        map.put("drivinglicenseFrontUrl", drivinglicenseFrontUrl);
        map.put("drivinglicenseBackUrl", drivinglicenseBackUrl);
        map.put("vehicleNumber", vehicleNumber);
        map.put("vehicleColor", tv_color.getText().toString());
        map.put("vehicleType", tv_vehicle_type.getText().toString());
        map.put("owner", et_company_name.getText().toString());
        map.put("usingProperty", tv_nature_type.getText().toString());
        map.put("identificationCode", et_identification_code.getText().toString());
        map.put("licenceAuthority", et_fazheng_jiguan.getText().toString());
        map.put("registDate", tv_register_time.getText().toString());
        map.put("issuingDate", tv_issue_time.getText().toString());
        map.put("validiteDate", tv_validity_time.getText().toString());
        map.put("vehiclePowerType", tv_energy_type.getText().toString());
        map.put("isComplete", isComplete);
        map.put("type", markType);
        map.put("vehicleQuality", et_load.getText().toString());
        map.put("vehicleFullQuality", et_total.getText().toString());
        map.put("vehicleSize", captainVehicleSize);
        map.put("vehicleCategory", captainVehicleModel);
        map.put("flag", "2");
        map.put("screenshotUrl", screenshotUrl);
        Log.d(TAG, "CYPersionDrivingLicenseStaging: map=" + map);
        // A successful draft save closes the screen; a rejection or a network failure keeps it
        // open with a toast.
        showLoadingDialog();
        ApiClient.CYPersionDrivingLicenseStaging(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String str = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(str);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        finish();
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Shared by the registration and issue dates: dateType picks the field used for the starting
     * date and the field that receives the chosen date string.
     */
    private void showDateDialog() {
        String defaultDate = "";
        if (dateType == 1) {
            defaultDate = tv_register_time.getText().toString();
        } else if (dateType == 2) {
            defaultDate = tv_issue_time.getText().toString();
        }
        CustomDialog customDialog = new CustomDialog(GuaXingShiZhengActivity.this);
        customDialog.showDateDialog(defaultDate);
        customDialog.setOnDateClickListener(new CustomDialog.OnDateClickListener() {
            @Override
            public void onDate(String date) {
                if (dateType == 1) {
                    tv_register_time.setText(date);
                } else if (dateType == 2) {
                    tv_issue_time.setText(date);
                }
            }
        });
    }


    /**
     * Touching et_number creates the custom keyboard once, suppressing the system keyboard for
     * that field, then shows it on every touch; touching any other listened view hides it.
     * Returning false lets the view still handle the touch normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_number) {
            Log.d(TAG, "onTouch:  et_number ###");
            if (keyboardUtil == null) {
                keyboardUtil = new KeyboardUtil(GuaXingShiZhengActivity.this, et_number);
                keyboardUtil.hideSoftInputMethod();
            }
            keyboardUtil.showKeyboard();
        } else {
            if (keyboardUtil != null) {
                if (keyboardUtil.isShow()) {
                    Log.d(TAG, "onKeyDown: 111111111111");
                    keyboardUtil.hideKeyboard();
                }
            }
        }

        return false;
    }


    /**
     * With the custom keyboard shown, back only hides it; otherwise back closes the activity
     * directly without the draft prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) { //拦截返回事件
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
     * The side is passed only to the dialog for its display; callers must set imageType themselves
     * before calling this.
     */
    private void initCameraGalleryDialog(int side) {
        CustomDialog dialog = new CustomDialog(GuaXingShiZhengActivity.this);
        dialog.initCameraGalleryDialog(side);
        dialog.setOnCameraGalleryListener(new CustomDialog.OnCameraGalleryListener() {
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



    /**
     * Only the camera permission is checked, but the whole set from PermissionUtilsRole is
     * requested, and the explanation dialog opens alongside the system prompt. The answer arrives
     * in onRequestPermissionsResult under CAMERA_REQ_CODE.
     */
    private void initCamera() {
//判断是否有相机权限
        Log.d(TAG, "initCamera: 相机权限");
        int code = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        //没有相机权限
        if (code != PackageManager.PERMISSION_GRANTED) {
//请求权限
            ActivityCompat.requestPermissions(this,
                    PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(),
                    CAMERA_REQ_CODE);

//封装弹窗
            showPermissionDialog1();
        }
        else if (code == PackageManager.PERMISSION_GRANTED) {
            //有权限
            openCamera();
        }

    }

    private void initGallery() {

        // From API level 33 only READ_MEDIA_IMAGES is needed; below that, both external storage
        // read and write must be granted before the gallery opens.
        if (Build.VERSION.SDK_INT >= 33) { // Android 13 及以上
            Log.d(TAG, "initGallery: 13以上.......");
            int code = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES);
            // 没有权限
            if (code != PackageManager.PERMISSION_GRANTED) {
                // 请求权限
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES,
                        },
                        PHOTO_REQ_CODE);

                // 封装弹窗
                showPermissionDialog2();
            } else if (code == PackageManager.PERMISSION_GRANTED) {
//有权限，去查询打开 系统相册
                openSystemGallery();
            }
        } else {
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            // 检查 Android 6.0 - Android 12 的权限
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                //有权限，去查询打开 系统相册
                openSystemGallery();
            } else {
                // 请求权限
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        PHOTO_REQ_CODE);

                // 封装弹窗
                showPermissionDialog2();
            }
        }
    }

    /**
     * Shows the camera explanation while the system permission prompt is pending.
     */
    private void showPermissionDialog1() {
        customDialog = new CustomDialog(this);

        // 打开权限说明
        customDialog.showCameraDialog1();
    }

    /**
     * Shows the gallery explanation while the system permission prompt is pending.
     */
    private void showPermissionDialog2() {
        customDialog2 = new CustomDialog(this);

        // 打开权限说明
        customDialog2.showCameraDialog2();
    }

    /**
     * Takes a photo and uses the first result's real path. The file must exist and fit the size
     * limit; only then is the loading dialog shown and the upload started, and uploadListener
     * closes that dialog later.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        LocalMedia localMedia = result.get(0);
                        String path = localMedia.getRealPath();
                        Log.d(TAG, "onResult: path=" + path);

                        //  校验图片大小
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            long size = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + size + " 字节");
                            // The limit is APP_FILE_SIZE in megabytes converted to bytes; a limit
                            // of 2 gives 2 × 1024 × 1024 = 2,097,152 bytes. A larger file is
                            // refused with a toast, and a missing file is skipped without any
                            // message.
                            if (size > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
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
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }

    /**
     * Opens the system gallery in single-selection mode and applies the same first-result,
     * existence and size checks as openCamera before uploading.
     */
    private void openSystemGallery() {
        PictureSelector.create(this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        LocalMedia localMedia = result.get(0);
                        String path = localMedia.getRealPath();
                        Log.d(TAG, "onResult: path=" + path);

                        //  校验图片大小
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            long size = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + size + " 字节");
                            if (size > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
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
                        Log.d(TAG, "onCancel: 取消了拍照");
                    }
                });
    }

    //跳转系统设置页面
    private void goSystemSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 处理请求码回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request code is granted only when every entry in grantResults is granted; a single
        // denial shows a dialog offering to open the app settings instead of retrying.
        if (requestCode == CAMERA_REQ_CODE) {
            // 请求相机权限
            Log.d(TAG, "onRequestPermissionsResult: 相机1111111111111111111");
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }


            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + allGranted);
//请求成功回调
            if (allGranted) {
                openCamera();
            } else {
                Log.d(TAG, "onRequestPermissionsResult: 相机2222222222222");
                // 封装弹窗，提示用户到设置中去开启权限
                Log.d(TAG, "onRequestPermissionsResult: 相机555555555555");
                new AlertDialog.Builder(GuaXingShiZhengActivity.this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null) // 点击取消时，对话框会自动关闭
                        .show();

            }
        } else if (requestCode == PHOTO_REQ_CODE) {
            // 请求相册权限
            Log.d(TAG, "onRequestPermissionsResult: 相册22222222222222222222");
            // 检查是否所有权限均已授予
            boolean allPermissionsGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }

            Log.d(TAG, "onRequestPermissionsResult: allPermissionsGranted=" + allPermissionsGranted);
            // 如果所有权限均已授予，执行相应操作
            if (allPermissionsGranted) {
                // 所有申请的权限均已授予，可以执行操作
                openSystemGallery();
            } else {
                // 权限被拒绝，可以提示用户需要权限的原因
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");

                new AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null) // 点击取消时，对话框会自动关闭
                        .show();
            }
        }
    }


    //  请求图片校验上传
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse response) {
            dismissLoadingDialog();
            if (response == null) {
                // A null response only closes the loading dialog.
                return;
            }
            if (response.getCode() == 0) {
                if (mCustomDialog == null) {
                    mCustomDialog = new CustomDialog(GuaXingShiZhengActivity.this);
                }
                mCustomDialog.showAiDialog();

                if (imageType == 6) {
                    // The stored path is the bare server path; the view loads BASE_IMAGE_URL plus
                    // that path.
                    String path = response.getData().getPath();
                    drivinglicenseFrontUrl = path;
                    if (null != drivinglicenseFrontUrl) {
                        tv_zheng.setVisibility(View.VISIBLE);
                    }
                    Glide.with(getApplicationContext())
                            .load(Constants.BASE_IMAGE_URL + path)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // A failed image load is only logged, and recognition does not
                                    // start for that page.
                                    Log.e(TAG, "Image Load Failed", e);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d(TAG, "Image Loaded Successfully");
                                    // Recognition is started from here so it uses the same
                                    // uploaded path that was just displayed.
                                    regVehicleLicense(path);
                                    return false;
                                }
                            })
                            .into(img_xsz_zhu);
                } else if (imageType == 7) {
                    String path = response.getData().getPath();
                    drivinglicenseBackUrl = path;
                    if (null != drivinglicenseBackUrl) {
                        tv_fan.setVisibility(View.VISIBLE);
                    }
                    Glide.with(getApplicationContext())
                            .load(Constants.BASE_IMAGE_URL + path)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e(TAG, "Image Load Failed", e);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d(TAG, "Image Loaded Successfully");
                                    // The loading dialog is dismissed a second time on the
                                    // secondary page before recognition starts.
                                    dismissLoadingDialog();
                                    regVehicleLicense(path);
                                    return false;
                                }
                            })
                            .into(img_xsz_fu);
                }


            } else {
                // A non-zero upload code toasts the response message, and the page path stays as
                // it was.
                new CustomToast(getApplicationContext(), "" + response.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(String result) {
            // An upload error only logs and closes the loading dialog; imageType and the stored
            // paths stay as they were.
            Log.d(TAG, "onError: result=" + result);
            dismissLoadingDialog();
        }
    };
}
