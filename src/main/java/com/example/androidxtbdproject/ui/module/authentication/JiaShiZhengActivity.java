/*
 * Runs a two-page licence form: it loads the user's saved record, lets the user photograph or pick
 * the front and back page images, uploads each one, sends its URL to regDriverLicense to read
 * fields from it, and then validates and submits or stages the form. Every server reply is handled
 * the same way: a 200 response is parsed, its retAESJsonStr field is decrypted and parsed again,
 * and only code 0 is acted on. The imageType field is shared state. A click or the end of
 * front-page reading sets it, and the later upload and reading callbacks read it to pick the page.
 * initView must run before initNetWork, and both before the two queries.
 */
package com.example.androidxtbdproject.ui.module.authentication;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.JszVehicleAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.bean.ZhunJiaBean;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.DateFormatUtils;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.PermissionUtilsRole;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.AndroidBug5497Workaround;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 驾驶证
 */
public class JiaShiZhengActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "JiaShiZhengActivity";

    /**
     * tv_1 to tv_5 are hidden as soon as a saved record arrives. tv_zheng and tv_fan appear once a
     * front or back image path is known, and tapping them opens a full-size view of that image.
     */
    private TextView tv_1, tv_2, tv_3,tv_4, tv_5, tv_back, tv_zheng, tv_fan,
            tv_commit, tv_car_type, tv_start_time, tv_end_time, tv_remark;

    /**
     * Panel for the reviewer's remark. It is made visible only when auditStatus is 3 and the
     * record carries a non-empty remark, and is hidden for status 3 with an empty remark.
     */
    private FrameLayout fl_remark;

    /**
     * input_clear1 to input_clear3 each follow one EditText. That field's watcher shows the icon
     * while it has text, and a tap on the icon empties the field.
     */
    private ImageView img_jsz_zhu, img_jsz_fu,input_clear1, input_clear2, input_clear3;

    private EditText et_user_name, et_jiashizheng, et_fazheng_jiguan;

    /**
     * Hold the camera and gallery permission hint dialogs shown next to the system prompt. Each
     * permission request builds a new instance and replaces the reference.
     */
    private CustomDialog customDialog,customDialog2;

    /**
     * Request codes that onRequestPermissionsResult uses to tell a camera request from a gallery
     * request. The two values must stay distinct or one branch would swallow the other's result.
     */
    private static final int CAMERA_REQ_CODE = 50;

    private static final int PHOTO_REQ_CODE = 51;

    /**
     * Uploads a picked image file by path. Its results arrive in uploadListener, which initNetWork
     * registers on it.
     */
    private UploadPresenter uploadPresenter;

    /**
     * Every option returned by the dictionary query, each created unselected. It is passed to the
     * type dialog as the full choice list and is only appended to, never cleared.
     */
    private ArrayList<ZhunJiaBean> typeBeanArrayList;

    /**
     * Types currently chosen and shown in the grid. The type dialog may replace this reference
     * with its own list, while the loaded record and front-page reading clear and refill it in
     * place. Submit, staging and showSaveDialog all read its size or names.
     */
    private ArrayList<ZhunJiaBean> currentList;

    /**
     * Adapter for the three-column type grid. It starts on currentList, and every later change is
     * pushed to it with setData.
     */
    private JszVehicleAdapter mJszVehicleAdapter;

    private RecyclerView mRecyclerViewType;

    /**
     * id
     */
    private String id ="";

    /**
     * 审核状态
     */
    private String auditStatus="",number;

    /**
     * 操作类型
     */
    private String markType = "";

    //1 开始时间  2结束时间
    private int dateType = 1;

    /**
     * 3驾驶证主页  4驾驶证副页
     */
    private int imageType = 3;

    /**
     * 驾驶证正面图片
     */
    private String licenseFrontUrl = "";

    /**
     * 驾驶证背面图片
     */
    private String licenseBackUrl = "";

    /**
     * 姓名
     */
    private String name, validFrom, validTo, issuingAuthority, propertyClass;

    /**
     * Created on the first front-page upload and reused after that. Its showAiDialog is shown
     * while regDriverLicense runs, and both regDriverLicense callbacks dismiss it.
     */
    private CustomDialog mCustomDialog = null;

    /**
     * Pairs with the register call in onCreate so the bus stops holding and calling this activity
     * once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 注销EventBus");
        EventBus.getDefault().unregister(this); // 注销 EventBus
    }

    /**
     * Sticky subscriber: a map posted before this activity registers is delivered at registration,
     * on the main thread. Only a front entry equal to front finishes the activity. The map is then
     * dropped from the sticky cache so later registrations do not receive it again. A non-String
     * front value throws ClassCastException in the cast, which the catch swallows before the
     * removal runs, so that map stays sticky.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Map map) {
        if (map != null) {
            try {
                String type = (String) map.get("front");
                Log.d(TAG, "  ################  onMessageEvent: type=" + type);
                if ("front".equals(type)) {
                    finish();
                }
                //从粘性事件的缓存中移除
                EventBus.getDefault().removeStickyEvent(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The call order matters. initView binds the views, including the grid. initNetWork reads
     * markType and attaches the adapter to that grid. Only then do the two queries start, since
     * their callbacks fill the lists, touch the adapter and read markType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window for the keyboard instead of resizing it, and keeps the keyboard hidden
        // when the screen opens.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_jiashizheng);
        // Registering delivers any pending sticky map at once on this main thread, so
        // onMessageEvent can call finish() before the view setup below has run.
        EventBus.getDefault().register(this); // 注册 EventBus
        AndroidBug5497Workaround.assistActivity(this);
        initView();
        initNetWork();
        selectDataType();
        queryDriverLicenseInfo();
    }

    /**
     * getStringExtra returns null when the extra is missing, and then none of the markType
     * branches in this class match. The presenter is wired to uploadListener here, before any
     * upload can start.
     */
    private void initNetWork() {
        markType = getIntent().getStringExtra("markType");
        Log.d(TAG, "initNetWork: markType="+markType);
        uploadPresenter = new UploadPresenter(this);
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
        typeBeanArrayList = new ArrayList<>();
        currentList = new ArrayList<>();
        // The adapter receives the same currentList object, so in-place changes to that list show
        // once setData is called.
        mJszVehicleAdapter = new JszVehicleAdapter(this, currentList);
        mRecyclerViewType.setAdapter(mJszVehicleAdapter);
    }

    /**
     * 查询类型
     */
    private void selectDataType() {
        // Fetches the type dictionary. Each entry's dataLabel becomes a bean name and its
        // dataKeyValue the key, and all are appended to typeBeanArrayList in server order.
        Log.d(TAG, "selectDataType: 查询数据字典信息");
        Map<String, String> map = new HashMap<>();
        map.put("dataTYpe", "AuthDrivingModel");
        Log.d(TAG, "selectDataType: map=" + map);
        ApiClient.selectDataType(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                    throwable) {
                String errorMsg;
                // Builds the toast text from the throwable's message when one exists, otherwise
                // the bare prefix. The same pattern repeats in every request in this class.
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, 1).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                try {
                    // A non-200 status, a missing retAESJsonStr or a null parse result all end
                    // without any message. Exceptions from decryption or parsing are caught and
                    // only printed, leaving the screen unchanged.
                    if (statusCode == 200) {
                        //解密
                        JSONObject response = JSONObject.parseObject(str);
                        if (response != null) {
                            String retAESJsonStr = response.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decryptedText =
                                        AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(decryptedText);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // code 0 means success. Any other code shows the server's
                                    // message as a toast.
                                    if (code == 0) {
                                        JSONArray data = jsonObject.getJSONArray("data");
                                        // A missing or empty data array leaves the option list
                                        // empty and installs no chip click listener from here. The
                                        // tv_car_type label still opens the dialog through
                                        // onClick.
                                        if (data != null && data.size() > 0) {
                                            for (int i = 0; i < data.size(); i++) {
                                                JSONObject obj = (JSONObject) data.get(i);
                                                if (obj != null) {
                                                    ZhunJiaBean zhunJiaBean = new ZhunJiaBean();
                                                    String dataLabel = JsonUtil.strCheckNull(obj.get("dataLabel"));
                                                    String key = JsonUtil.strCheckNull(obj.get("dataKeyValue"));
                                                    zhunJiaBean.setKey(key);
                                                    zhunJiaBean.setName(dataLabel);
                                                    zhunJiaBean.setSelect(false);
                                                    typeBeanArrayList.add(zhunJiaBean);
                                                }
                                            }

                                            // Installed only after the options exist, so a chip
                                            // tap reopens the type dialog with a filled choice
                                            // list.
                                            mJszVehicleAdapter.setOnItemClickListener(new JszVehicleAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick() {
                                                    showCarTypeDialog();
                                                }
                                            });
                                        }
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, 1).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 查询驾驶证信息
     */
    private void queryDriverLicenseInfo() {
        // Loads the saved record for the user id stored in SpUtils under id. The callback fills
        // the inputs and the two image paths that checkVerify, showSaveDialog and the viewer links
        // later read.
        Log.d(TAG, "queryDriverLicenseInfo: 查询驾驶证信息");
        String userId = SpUtils.getString(this, "id");
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        Log.d(TAG, "queryDriverLicenseInfo: map=" + map);
        ApiClient.queryDriverLicenseInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                    throwable) {
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, 1).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                try {
                    if (statusCode == 200) {
                        //解密
                        JSONObject response = JSONObject.parseObject(str);
                        if (response != null) {
                            String retAESJsonStr = response.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decryptedText =
                                        AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(decryptedText);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject.get("data");
                                        if (data != null) {
                                            // id and auditStatus are stored on the activity.
                                            // auditStatus then picks the button label below and
                                            // decides whether the remark panel is touched.
                                            id = JsonUtil.strCheckNull(data.get("id"));

                                            auditStatus = JsonUtil.strCheckNull(data.get("auditStatus"));

                                            Log.d(TAG, "onSuccess: auditStatus=" + auditStatus);
                                            //驾驶证正面图片
                                            licenseFrontUrl = JsonUtil.strCheckNull(data.get("licenseFrontUrl"));
                                            //驾驶证反面图片
                                            licenseBackUrl = JsonUtil.strCheckNull(data.get("licenseBackUrl"));

                                            //姓名
                                            String licenseName = JsonUtil.strCheckNull(data.get("licenseName"));
                                            //驾驶证号
                                            String licenseNumber = JsonUtil.strCheckNull(data.get("licenseNumber"));

                                            //初领日期
                                            String licenseDateStart = JsonUtil.strCheckNull(data.get("licenseDateStart"));
                                            //有限期
                                            String licenseDateEnd = JsonUtil.strCheckNull(data.get("licenseDateEnd"));

                                            //准驾车型
                                            String drivingType = JsonUtil.strCheckNull(data.get("drivingType"));
                                            //发证机关
                                            String licenseAuthority = JsonUtil.strCheckNull(data.get("licenseAuthority"));

                                            // markType 1 always gets the blue 提交 button. markType
                                            // 2 gets it only when auditStatus is empty or 3, and a
                                            // grey 修改信息 button otherwise. A tap still goes to
                                            // checkVerify either way.
                                            if ("1".equals(markType)) {
                                                //提交按钮
                                                tv_commit.setText("提交");
                                                tv_commit.setTextColor(getResources().getColor(R.color.white));
                                                tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
                                            } else if ("2".equals(markType)) {
                                                if ("".equals(auditStatus) || "3".equals(auditStatus)) {
                                                    //提交按钮
                                                    tv_commit.setText("提交");
                                                    tv_commit.setTextColor(getResources().getColor(R.color.white));
                                                    tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
                                                } else {
                                                    //提交按钮
                                                    tv_commit.setText("修改信息");
                                                    tv_commit.setTextColor(getResources().getColor(R.color.c_888888));
                                                    tv_commit.setBackgroundResource(R.drawable.app_gray_border_r37);
                                                }
                                            }

                                            // Copying values into the inputs fires the watchers
                                            // from initView, so each clear icon appears when its
                                            // text is non-empty.
                                            et_user_name.setText(licenseName + "");
                                            et_jiashizheng.setText(licenseNumber + "");
                                            tv_start_time.setText(licenseDateStart + "");
                                            tv_end_time.setText(licenseDateEnd + "");

                                            et_fazheng_jiguan.setText("" + licenseAuthority);

                                            // The remark panel is changed only for status 3. For
                                            // other statuses its visibility stays as the layout
                                            // set it.
                                            if ("3".equals(auditStatus)) {
                                                String remark = JsonUtil.strCheckNull(data.get("remark"));
                                                Log.d(TAG, "onSuccess: remark=" + remark);
                                                if (!"".equals(remark)) {
                                                    fl_remark.setVisibility(View.VISIBLE);
                                                    tv_remark.setText(remark + "");
                                                } else {
                                                    fl_remark.setVisibility(View.GONE);
                                                }
                                            }

                                            // All five tv_ views are hidden whenever a record
                                            // comes back, whether or not it has images.
                                            tv_1.setVisibility(View.GONE);
                                            tv_2.setVisibility(View.GONE);
                                            tv_3.setVisibility(View.GONE);
                                            tv_4.setVisibility(View.GONE);
                                            tv_5.setVisibility(View.GONE);
                                            //加载图片
                                            if (licenseFrontUrl != null && !"".equals(licenseFrontUrl)) {
                                                Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + licenseFrontUrl).into(img_jsz_zhu);
                                                tv_zheng.setVisibility(View.VISIBLE);

                                            }
                                            if (licenseBackUrl != null && !"".equals(licenseBackUrl)) {
                                                Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL + licenseBackUrl).into(img_jsz_fu);
                                                tv_fan.setVisibility(View.VISIBLE);
                                            }
                                            // drivingType arrives comma-separated. For example A,B
                                            // becomes two beans named A and B, replacing
                                            // currentList's contents in place. Only setName is
                                            // called on these beans. An empty string skips this
                                            // step and leaves the list as it was.
                                            if (!"".equals(drivingType)) {
                                                Log.d(TAG, "onSuccess: drivingType=" + drivingType);
                                                String[] split = drivingType.split(",");
                                                if (split.length > 0) {
                                                    currentList.clear();
                                                    for (int i = 0; i < split.length; i++) {
                                                        ZhunJiaBean zhunJiaBean = new ZhunJiaBean();
                                                        zhunJiaBean.setName(split[i]);
                                                        currentList.add(zhunJiaBean);
                                                    }
                                                    Log.d(TAG, "onSuccess: currentList=" + currentList);
                                                    if (mJszVehicleAdapter != null) {
                                                        // The hint is cleared whenever chips are set, here
                                                        // and in the other two places that fill the grid.
                                                        tv_car_type.setHint("");
                                                        mJszVehicleAdapter.setData(currentList);
                                                    }
                                                }
                                            }

                                        }
                                    } else if (code == -1) {
                                        // 驾驶证正面图片为空时弹出拍照/相册选择框
                                        if ("".equals(licenseFrontUrl)){
                                            // code -1 is taken as no saved record, so with no
                                            // front image yet the picker opens for the front page.
                                            // imageType is not set here. The upload is routed to
                                            // the front page only because imageType still holds
                                            // its initial 3, unless a tap on the back image has
                                            // changed it.
                                            initCameraGalleryDialog(3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Binds every view and sends all clicks to onClick. The grid uses three columns.
        super.initView();
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_zheng = (TextView) findViewById(R.id.tv_zheng);
        tv_fan = (TextView) findViewById(R.id.tv_fan);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_remark = (TextView) findViewById(R.id.tv_remark);

        fl_remark = (FrameLayout) findViewById(R.id.fl_remark);

        img_jsz_zhu = (ImageView) findViewById(R.id.img_jsz_zhu);
        img_jsz_fu = (ImageView) findViewById(R.id.img_jsz_fu);
        input_clear1 = (ImageView) findViewById(R.id.input_clear1);
        input_clear2 = (ImageView) findViewById(R.id.input_clear2);
        input_clear3 = (ImageView) findViewById(R.id.input_clear3);

        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_jiashizheng = (EditText) findViewById(R.id.et_jiashizheng);
        et_fazheng_jiguan = (EditText) findViewById(R.id.et_fazheng_jiguan);

        mRecyclerViewType = (RecyclerView) findViewById(R.id.mRecyclerViewType);
        mRecyclerViewType.setLayoutManager(new GridLayoutManager(this, 3));

        tv_back.setOnClickListener(this);
        tv_zheng.setOnClickListener(this);
        tv_fan.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_car_type.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);

        input_clear1.setOnClickListener(this);
        input_clear2.setOnClickListener(this);
        input_clear3.setOnClickListener(this);

        img_jsz_zhu.setOnClickListener(this);
        img_jsz_fu.setOnClickListener(this);

        // Each watcher acts only in afterTextChanged. Text set in code, from the record or from
        // reading an image, also updates the clear icons.
        et_user_name.addTextChangedListener(new TextWatcher() {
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

        et_jiashizheng.addTextChangedListener(new TextWatcher() {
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
                    input_clear3.setVisibility(View.VISIBLE);
                } else {
                    input_clear3.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.input_clear1:
                et_user_name.setText("");
                break;
            case R.id.input_clear2:
                et_jiashizheng.setText("");
                break;
            case R.id.input_clear3:
                et_fazheng_jiguan.setText("");
                break;
            case R.id.tv_back:
                // Back goes through showSaveDialog, which can stage the form before closing
                // instead of closing at once.
                showSaveDialog();
                break;
            case R.id.tv_car_type:
                Log.d(TAG, "onClick: 准驾车型");
                showCarTypeDialog();
                break;
            case R.id.tv_commit:
                Log.d(TAG, "onClick: 下一步");
                checkVerify();
                break;
            case R.id.img_jsz_zhu:
                //驾驶证主页
                Log.d(TAG, "onClick: 主");
                // imageType is set before the dialog opens, because the upload and reading
                // callbacks read it later to choose the front or back slot.
                imageType = 3;
                initCameraGalleryDialog(imageType);
                break;
            case R.id.img_jsz_fu:
                //驾驶证副页
                Log.d(TAG, "onClick: 副");
                // The back image tap sets 4, so the next upload result goes to licenseBackUrl and
                // is sent for reading with side back.
                imageType = 4;
                initCameraGalleryDialog(imageType);
                break;
            case R.id.tv_start_time:
                Log.d(TAG, "onClick: 起始时间");
                // dateType tells showDateDialog and its callback which field to prefill and later
                // update.
                dateType = 1;
                showDateDialog();
                break;
            case R.id.tv_end_time:
                Log.d(TAG, "onClick: 结束时间");
                dateType = 2;
                showDateDialog();
                break;

            case R.id.tv_zheng:
                // Opens the full-size viewer only when a front path is known. The viewer gets the
                // full URL, not the relative path.
                if (licenseFrontUrl != null && !"".equals(licenseFrontUrl)){
                    Intent intent = new Intent(this, ImageViewShowActivity.class);
                    intent.putExtra("imageUrl",Constants.BASE_IMAGE_URL+licenseFrontUrl);
                    startActivity(intent);
                }
                break;

            case R.id.tv_fan:
                if (licenseBackUrl != null && !"".equals(licenseBackUrl)){
                    Intent intent = new Intent(this, ImageViewShowActivity.class);
                    intent.putExtra("imageUrl",Constants.BASE_IMAGE_URL+licenseBackUrl);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 校验
     */
    private void checkVerify() {

        // Checks run in a fixed order and stop at the first failure with one toast: front image,
        // back image, name, number, start date, end date, end date after today, at least one type,
        // issuing authority. The submit map is built only when all of them pass.
        if (TextUtils.isEmpty(licenseFrontUrl)) {
            new CustomToast(getApplicationContext(), "请上传驾驶证主页", 1).show();
            return;
        }
        if (TextUtils.isEmpty(licenseBackUrl)) {
            new CustomToast(getApplicationContext(), "请上传驾驶证副页", 1).show();
            return;
        }

        if (TextUtils.isEmpty(et_user_name.getText().toString())) {
            new CustomToast(getApplicationContext(), "请填写姓名", 1).show();
            return;
        }


        if (TextUtils.isEmpty(et_jiashizheng.getText().toString())) {
            new CustomToast(getApplicationContext(), "请填写驾驶证号码", 1).show();
            return;
        }

        if (TextUtils.isEmpty(tv_start_time.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择开始日期", 1).show();
            return;
        }

        if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择截至日期", 1).show();
            return;
        }
        // LocalDate.parse below needs the end date text in yyyy-MM-dd form, with a four-digit year
        // and two-digit month and day. Text in any other shape makes it throw
        // DateTimeParseException.
        String checkDate = tv_end_time.getText().toString();

        //获取当前日期
        LocalDate currentDate = LocalDate.now();
        // compareTo is positive when today is later and zero when the two dates are equal, so an
        // end date of today is rejected as well. Only a date at least one day after today passes.
        Log.d(TAG, "checkVerity: currentDate=" + currentDate);

        // 将字符串转换为LocalDate对象
        LocalDate inputDate = LocalDate.parse(checkDate, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        // 比较日期大小
        int result = currentDate.compareTo(inputDate);
        // 判断当前系统日期是否大于输入日期
        if (result > 0 || result == 0) {
            //当前系统日期大于
            Log.d(TAG, "checkVerity: 当前系统日期大于" + inputDate);
            Log.d(TAG, "checkVerity: 有效期截至时间不能是当前日期之前");
            new CustomToast(getApplicationContext(), "有效期截至时间不能是当前日期之前", 1).show();
            return;
        }

        // currentList reflects whichever came last: the dialog choice, front-page reading or the
        // loaded record.
        if (currentList.size() == 0) {
            new CustomToast(getApplicationContext(), "请选择准驾车型", 1).show();
            return;
        }

        if (TextUtils.isEmpty(et_fazheng_jiguan.getText().toString())) {
            new CustomToast(getApplicationContext(), "请填写发证机关", 1).show();
            return;
        }

        // User, tenant and department values are read from SpUtils and sent exactly as stored.
        String renterId = SpUtils.getString(this, "renterId");

        String userId = SpUtils.getString(this, "id");
        String userName = SpUtils.getString(this, "userName");

        //  部门id
        String deptId = SpUtils.getString(this, "departId");


        // Copies type names into a String array in list order. A bean with a null name leaves a
        // null slot at that index.
        String[] array = new String[currentList.size()];
        for (int i = 0; i < currentList.size(); i++) {
            String name = currentList.get(i).getName();
            if (name != null) {
                array[i] = name;
            }
        }
        Log.d(TAG, "checkVerify: array=" + Arrays.toString(array));

        // The submit payload holds the two relative image paths, the form text, the type array and
        // the stored ids. It also carries type set to markType, which the staging payload does not
        // send.
        Map<String, Object> map = new HashMap<>();
        //驾驶证正面图片
        map.put("licenseFrontUrl", licenseFrontUrl);
        //驾驶证反面图片
        map.put("licenseBackUrl", licenseBackUrl);
        //姓名
        map.put("licenseName", et_user_name.getText().toString());
        //驾驶证号
        map.put("licenseNumber", et_jiashizheng.getText().toString());
        //初领日期
        map.put("licenseDateStart", tv_start_time.getText().toString());
        //有限期
        map.put("licenseDateEnd", tv_end_time.getText().toString());
        //准驾车型
        map.put("drivingType", array);
        //发证机关
        map.put("licenseAuthority", et_fazheng_jiguan.getText().toString());
        //用户id
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("renterId", renterId);
        map.put("deptId", deptId);
        map.put("type", markType);

        CYPersionDriverLicenseAuthenIn(map);
    }

    /**
     * 用户信息录入驾驶证认证
     */
    private void CYPersionDriverLicenseAuthenIn(Map<String, Object> map) {
        // Submits the form behind a loading dialog. The dialog is dismissed on failure and at the
        // start of success, before any parsing, so a parse error cannot leave it showing.
        Log.d(TAG, "CYPersionDriverLicenseAuthenIn: 插入流程 map=" + map);
        showLoadingDialog();
        ApiClient.CYPersionDriverLicenseAuthenIn(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                    throwable) {
                dismissLoadingDialog();
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, 1).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        //解密
                        JSONObject response = JSONObject.parseObject(str);
                        if (response != null) {
                            String retAESJsonStr = response.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decryptedText =
                                        AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(decryptedText);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {

                                        // markType 2 closes the form after a successful save. Any
                                        // other value, including null, opens ZhiGeZhengActivity
                                        // with the same markType and leaves this activity running
                                        // beneath it. The sticky front map handled in
                                        // onMessageEvent can finish it later.
                                        if ("2".equals(markType)) {
                                            Log.d(TAG, "onSuccess: 返回");
                                            finish();
                                        } else {
                                            Intent intent = new Intent(JiaShiZhengActivity.this, ZhiGeZhengActivity.class);
                                            intent.putExtra("markType", markType);
                                            startActivity(intent);
                                        }

                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, 1).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 展示准驾车型对话框
     */
    private void showCarTypeDialog() {
        // Opens a new dialog each time with all options and the current choice. The returned list
        // replaces the currentList reference and is handed to the adapter. Later in-place refills
        // from the record or from reading an image then write into that new object.
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showCarTypeDialog(1, typeBeanArrayList, currentList);
        customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                currentList = (ArrayList<ZhunJiaBean>) object;
                if (mJszVehicleAdapter != null) {
                    tv_car_type.setHint("");
                    Log.d(TAG, "onItemClick: 清空hint");
                    mJszVehicleAdapter.setData(currentList);
                }

            }
        });
    }

    /**
     * 展示暂存对话框
     */
    private void showSaveDialog() {
        // Closes at once only when both images, every text field and the type list are all empty.
        // A null image path fails the equals check and counts as filled. Otherwise the user either
        // stages the form (confirm) or closes without saving (cancel).
        if ("".equals(licenseFrontUrl)
                && "".equals(licenseBackUrl)
                && TextUtils.isEmpty(et_user_name.getText().toString())
                && TextUtils.isEmpty(et_jiashizheng.getText().toString())
                && TextUtils.isEmpty(tv_start_time.getText().toString())
                && TextUtils.isEmpty(tv_end_time.getText().toString())
                && TextUtils.isEmpty(et_fazheng_jiguan.getText().toString())
                && currentList.size()==0
        ) {
            finish();
        }else {
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.showSaveDialog();
            customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onConfirm() {
                    Log.d(TAG, "onConfirm: 调用暂存接口以后关闭");
                    // The activity closes only after staging returns code 0. On a failure or a
                    // non-zero code the toast shows and the form stays open.
                    CYPersionDriverLicenseAuthenStaging();
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel: 直接关闭");
                    finish();
                }
            });
        }
    }

    /**
     * 驾驶证认证（暂存）
     */
    private void CYPersionDriverLicenseAuthenStaging() {
        // Sends the same fields as submit except type, behind a loading dialog, and finishes on
        // code 0. Nothing is validated first, so empty inputs go out as empty strings and an empty
        // type list as an empty array.
        Log.d(TAG, "CYPersionDriverLicenseAuthenStaging: 驾驶证认证（暂存）");

        String userId = SpUtils.getString(this, "id");

        String renterId = SpUtils.getString(this, "renterId");
        String userName = SpUtils.getString(this, "userName");

        //  部门id
        String deptId = SpUtils.getString(this, "departId");


        String[] array = new String[currentList.size()];
        for (int i = 0; i < currentList.size(); i++) {
            String name = currentList.get(i).getName();
            if (name != null) {
                array[i] = name;
            }
        }

        Map<String, Object> map = new HashMap<>();
        //驾驶证正面图片
        map.put("licenseFrontUrl", licenseFrontUrl);
        //驾驶证反面图片
        map.put("licenseBackUrl", licenseBackUrl);
        //姓名
        map.put("licenseName", et_user_name.getText().toString());
        //驾驶证号
        map.put("licenseNumber", et_jiashizheng.getText().toString());
        //初领日期
        map.put("licenseDateStart", tv_start_time.getText().toString());
        //有限期
        map.put("licenseDateEnd", tv_end_time.getText().toString());
        //准驾车型
        map.put("drivingType", array);
        //发证机关
        map.put("licenseAuthority", et_fazheng_jiguan.getText().toString());
        //用户id
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("renterId", renterId);

        //deptId	部门id
        map.put("deptId", deptId);

        showLoadingDialog();
        ApiClient.CYPersionDriverLicenseAuthenStaging(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                    throwable) {
                dismissLoadingDialog();
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, 1).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        //解密
                        JSONObject response = JSONObject.parseObject(str);
                        if (response != null) {
                            String retAESJsonStr = response.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decryptedText =
                                        AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(decryptedText);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        finish();
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, 1).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 展示日期对话框
     */
    private void showDateDialog() {
        // Prefills the dialog with the chosen field's current text, which is empty if unset. The
        // callback reads dateType again when the date arrives, and that is still the value set by
        // the click that opened the dialog.
        String date = "";
        if (dateType == 1) {
            //开始时间
            date = tv_start_time.getText().toString();
        } else if (dateType == 2) {
            //结束时间
            date = tv_end_time.getText().toString();
        }
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showDateDialog(date);
        customDialog.setOnDateClickListener(new CustomDialog.OnDateClickListener() {
            @Override
            public void onDate(String date) {
                if (dateType == 1) {
                    tv_start_time.setText(date);
                } else if (dateType == 2) {
                    tv_end_time.setText(date);
                }
            }
        });
    }

    /**
     * 图片上传对话框
     */
    private void initCameraGalleryDialog(int type) {
        // type is passed only to the dialog and does not change imageType. The click handlers or
        // regDriverLicense set imageType before calling this.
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

    /**
     * 展示相机权限提示对话框
     */
    private void showPermissionDialog1() {
        // Shown together with the system permission prompt. Only the reference to the newest
        // instance is kept.
        customDialog = new CustomDialog(this);
        customDialog.showCameraDialog1();
    }

    /**
     * 展示相册权限提示对话框
     */
    private void showPermissionDialog2() {
        customDialog2 = new CustomDialog(this);
        customDialog2.showCameraDialog2();
    }

    /**
     * 相机相关权限
     */
    private void initCamera() {
        Log.d(TAG, "initCamera: 相机权限");
        // Only CAMERA is checked, but the request asks for the whole set PermissionUtilsRole
        // returns for this version. The result handler needs every one of them granted before it
        // opens the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(), CAMERA_REQ_CODE);
            showPermissionDialog1();
        } else {
            openCamera();
        }
    }

    private void initGallery() {
        // API 33 and above ask for READ_MEDIA_IMAGES. API 30 to 32 need only external-storage
        // read. Older versions need both read and write, and missing either one requests both.
        if (Build.VERSION.SDK_INT >= 33) {
            Log.d(TAG, "initGallery: 13以上.......");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        } else {
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        }

    }


    /**
     * 调用相机
     */
    private void openCamera() {
        // Takes the first captured item and reads its real path. A missing or non-regular file is
        // dropped with no message. The limit is APP_FILE_SIZE in mebibytes, worked out as a
        // double: with a value of 5 it is 5 × 1024 × 1024 = 5,242,880 bytes, and a file of exactly
        // that size still passes. A file that passes starts the loading dialog that uploadListener
        // dismisses.
        PictureSelector.create(this).openCamera(SelectMimeType.ofImage()).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                LocalMedia media = result.get(0);
                String path = media.getRealPath();
                Log.d(TAG, "onResult: path=" + path);
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    long fileSize = file.length();
                    Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                    if (fileSize > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                        Log.d(TAG, "onResult: 图片过大，请重新上传");
                        new CustomToast(getApplicationContext(), "图片过大，请重新上传", 0).show();
                    } else {
                        showLoadingDialog();
                        uploadPresenter.upload(path);
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancelling only logs. No loading dialog was shown yet, so nothing needs closing.
                Log.d(TAG, "onCancel: 取消了拍照");
            }
        });
    }


    /**
     * 调用系统相册
     */
    private void openSystemGallery() {
        /**
         * 单选模式：SelectModeConfig.SINGLE
         * 多选模式：SelectModeConfig.MULTIPLE
         */
        PictureSelector.create(this).openSystemGallery(SelectMimeType.ofImage()).setSelectionMode(SelectModeConfig.SINGLE).forSystemResult(new OnResultCallbackListener<LocalMedia>() {
            // A picked image is handled exactly like a camera result: same size limit, same upload
            // call, and the same routing by imageType in uploadListener.
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                LocalMedia media = result.get(0);
                String path = media.getRealPath();
                Log.d(TAG, "onResult: path=" + path);
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    long fileSize = file.length();
                    Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                    if (fileSize > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                        Log.d(TAG, "onResult: 图片过大，请重新上传");
                        new CustomToast(getApplicationContext(), "图片过大，请重新上传", 0).show();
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
     * 跳转当前系统设置页面
     */
    private void goSystemSetting() {
        // Opens the system's app-details screen for this package, using a package: URI built from
        // getPackageName, where the user can grant a permission that was refused.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Set in the field initialiser, so it exists before onCreate hands it to the presenter in
     * initNetWork. The loading dialog closes first, before the null check, in both onSuccess and
     * onError.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse uploadResponse) {
            dismissLoadingDialog();
            if (uploadResponse == null) return;
            // code 0 routes by imageType: 3 stores the front path and 4 the back path, and any
            // other value drops the result. A non-zero code shows the response message.
            if (uploadResponse.getCode() == 0){
                if (imageType == 3){
                    if (mCustomDialog == null){
                        mCustomDialog = new CustomDialog(JiaShiZhengActivity.this);
                    }
                    // The showAiDialog dialog goes up before the reading request starts, and
                    // either regDriverLicense callback dismisses it. The back branch does not show
                    // it.
                    mCustomDialog.showAiDialog();
                    //驾驶证主页
                    String path = uploadResponse.getData().getPath();
                    Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL+path).into(img_jsz_zhu);
                    // The stored value is the relative path that submit and staging send.
                    // BASE_IMAGE_URL is added only for display and for the reading request.
                    licenseFrontUrl = path;
                    // A null path is still stored in licenseFrontUrl, but the viewer link is not
                    // revealed.
                    if (path != null){
                        tv_zheng.setVisibility(View.VISIBLE);
                    }
                    //1. 驾驶证主页
                    regDriverLicense(path);
                }else if (imageType == 4){
                    String path = uploadResponse.getData().getPath();
                    Glide.with(getApplicationContext()).load(Constants.BASE_IMAGE_URL+path).into(img_jsz_fu);
                    licenseBackUrl = path;
                    if (path != null){
                        tv_fan.setVisibility(View.VISIBLE);
                    }
                    //2. 驾驶证副页
                    regDriverLicense(path);
                }

            }else {
                new CustomToast(getApplicationContext(), uploadResponse.getMessage()+"", 1).show();
            }
        }
        @Override
        public void onError(String errorMsg) {
            // Only logs and closes the loading dialog. The image slot and stored path keep their
            // earlier values.
            Log.d(TAG, "onError: result=" + errorMsg);
            dismissLoadingDialog();
        }
    };

    /**
     * Sends the full image URL for reading, with side front or back chosen from imageType at call
     * time. Any other imageType sends no side.
     */
    private void regDriverLicense(String path) {
        Log.d(TAG, "regDriverLicense: path=" + path);
        String picUrl = Constants.BASE_IMAGE_URL + path;
        Log.d(TAG, "regDriverLicense: imgUrl=" + picUrl);
        Map<String, String> map = new HashMap<>();
        map.put("imgUrl", picUrl);
        if (imageType == 3){
            // 证件正面 : front, 证件反面: back
            map.put("side", "front");
        }else if (imageType == 4){
            map.put("side", "back");
        }
        Log.d(TAG, "regDriverLicense: map=" + map);
        ApiClient.regDriverLicense(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                    throwable) {
                // dismissDialog is called on the shared instance in both callbacks, even after a
                // back-page upload where it was not shown.
                if (mCustomDialog != null){
                    mCustomDialog.dismissDialog();
                }
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, 1).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                try {
                    if (mCustomDialog != null){
                        mCustomDialog.dismissDialog();
                    }
                    if (statusCode == 200) {
                        //解密
                        JSONObject response = JSONObject.parseObject(str);
                        if (response != null) {
                            String retAESJsonStr = response.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decryptedText =
                                        AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(decryptedText);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        // imageType is read again when the answer arrives rather
                                        // than captured at send time, so the branch follows its
                                        // value at that moment.
                                        if (imageType == 3){
                                            //驾驶证正面
                                            JSONObject data = (JSONObject) jsonObject.get("data");
                                            if (data != null) {
                                                // Each field is written only when its key is
                                                // present. Missing keys leave the earlier values,
                                                // including any loaded record, untouched.
                                                if (data.containsKey("name")) {
                                                    name = JsonUtil.strCheckNull(data.get("name"));
                                                    et_user_name.setText(name + "");
                                                }
                                                if (data.containsKey("number")) {
                                                    number = JsonUtil.strCheckNull(data.get("number"));
                                                    et_jiashizheng.setText(number + "");
                                                }
                                                if (data.containsKey("validFrom")) {
                                                    validFrom = JsonUtil.strCheckNull(data.get("validFrom"));
                                                    try {
                                                        Log.d(TAG, "onSuccess: validFrom=" + validFrom);
                                                        // Read dates are reformatted through
                                                        // DateFormatUtils. If conversion throws, the date
                                                        // field keeps its old text and the remaining keys
                                                        // are still handled.
                                                        validFrom = DateFormatUtils.convertDateFormat(validFrom);
                                                        tv_start_time.setText(validFrom + "");
                                                    } catch (Exception e) {
                                                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                                                        e.printStackTrace();
                                                    }

                                                }
                                                if (data.containsKey("validTo")) {
                                                    validTo = JsonUtil.strCheckNull(data.get("validTo"));
                                                    try {
                                                        Log.d(TAG, "onSuccess: validTo=" + validTo);
                                                        validTo = DateFormatUtils.convertDateFormat(validTo);
                                                        Log.d(TAG, "onSuccess: 转换以后 validTo="+validTo);
                                                        tv_end_time.setText(validTo + "");
                                                    } catch (Exception e) {
                                                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                                                        e.printStackTrace();
                                                    }
                                                }
                                                if (data.containsKey("issuingAuthority")) {
                                                    issuingAuthority = JsonUtil.strCheckNull(data.get("issuingAuthority"));
                                                    et_fazheng_jiguan.setText(issuingAuthority + "");
                                                }
                                                if (data.containsKey("propertyClass")) {
                                                    propertyClass = JsonUtil.strCheckNull(data.get("propertyClass"));
                                                    Log.d(TAG, "onSuccess: propertyClass=" + propertyClass);
                                                    if (!"".equals(propertyClass)) {
                                                        Log.d(TAG, "onSuccess: 进来了 0000000");
                                                        // propertyClass replaces the chosen types the same
                                                        // way the loaded record does: it is split on commas,
                                                        // currentList is cleared in place, and one name-only
                                                        // bean is added per piece.
                                                        String[] split = propertyClass.split(",");
                                                        if (split.length > 0) {
                                                            currentList.clear();
                                                            Log.d(TAG, "onSuccess: split.length=" + split.length);
                                                            for (int i = 0; i < split.length; i++) {
                                                                ZhunJiaBean zhunJiaBean = new ZhunJiaBean();
                                                                zhunJiaBean.setName(split[i]);
                                                                currentList.add(zhunJiaBean);
                                                            }
                                                            Log.d(TAG, "onSuccess: currentList=" + currentList);
                                                            if (mJszVehicleAdapter != null) {
                                                                tv_car_type.setHint("");
                                                                mJszVehicleAdapter.setData(currentList);
                                                            }
                                                        }
                                                    }

                                                }

                                            }

                                            // After a front-page read returns code 0 the flow
                                            // moves on, even when data is null. imageType becomes
                                            // 4 first so the next upload is routed to the back
                                            // page, and then the picker opens for it. A failed
                                            // request or a non-zero code does not move on.
                                            imageType = 4;
                                            initCameraGalleryDialog(4);
                                        }else if (imageType == 4){
                                            //驾驶证反面
                                            JSONObject data = (JSONObject) jsonObject.get("data");
                                            // The back-page result is only logged. No field is
                                            // filled from it.
                                            if (data != null){
                                                if (data.containsKey("name")) {
                                                    Log.d(TAG, "onSuccess: 反面 ### "+" name="+JsonUtil.strCheckNull(data.get("name")));
                                                }
                                                if (data.containsKey("number")) {
                                                    Log.d(TAG, "onSuccess: 反面 ### number="+JsonUtil.strCheckNull(data.get("number")));
                                                }
                                            }
                                        }
                                    } else {
                                        // A non-zero code shows the server message, and the flow
                                        // stays on the current page.
                                        new CustomToast(getApplicationContext(), "" + message, 0).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * super runs first, then each request code is handled on its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //相机权限
        if (requestCode == CAMERA_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相机1111111111111111111");
            if (customDialog != null) {
                customDialog.dismissDialog();
            }
            // Access counts as granted only when every entry is granted. An empty grantResults
            // array, which Android can deliver when a request is interrupted, leaves the flag true
            // and the camera opens.
            boolean allPermissionsGranted = true;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }

            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + allPermissionsGranted);
            if (allPermissionsGranted) {
                //同意
                openCamera();
            } else {
                Log.d(TAG, "onRequestPermissionsResult: 相机2222222222222");

                //权限被拒绝，提示用户需要权限的原因
                Log.d(TAG, "onRequestPermissionsResult: 相机555555555555");

                // On a refusal a dialog offers the app settings page through goSystemSetting. The
                // negative button just closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[" + "相机" + "]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转到应用的权限设置界面
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null)
                        .show();

            }
        } else if (requestCode == PHOTO_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相册22222222222222222222");
            if (customDialog2 != null) {
                customDialog2.dismissDialog();
            }
            // Uses the same all-granted rule as the camera branch. On success the system gallery
            // opens; on refusal the same settings prompt is shown.
            boolean allPermissionsGranted = true;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allPermissionsGranted=" + allPermissionsGranted);
            if (allPermissionsGranted) {
                openSystemGallery();
            } else {
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");

                //权限被拒绝，提示用户需要权限的原因
                new AlertDialog.Builder(this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[" + "相册" + "]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转到应用的权限设置界面
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null)
                        .show();
            }
        }
    }


}
