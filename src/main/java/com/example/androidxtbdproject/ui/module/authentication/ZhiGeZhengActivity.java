/*
 * Collects a person's occupational qualification certificate through a form that the user fills by
 * hand or by uploading a photo of the certificate. onCreate binds the views, builds the upload
 * presenter and the category lists, then fires two independent requests: one loads the category
 * dictionary into typeBeanArrayList and the other loads any saved record into the fields and
 * currentList. An image taken or picked through PictureSelector is size-checked, uploaded by
 * UploadPresenter, and its returned path is sent to a recognition endpoint that fills name,
 * number, dates and categories. The fields, certImageUrl and currentList are the shared state that
 * checkVerify submits, showSaveDialog stages and showSkipUI clears. Every server reply is a JSON
 * envelope whose retAESJsonStr value is decrypted with AESEncrypt into a second JSON object
 * carrying code, message and data.
 */
package com.example.androidxtbdproject.ui.module.authentication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.ZgzVehicleAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.bean.ZhunJiaBean;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.ui.module.vehicleinfo.ChoiceVehicleTypeActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.DateFormatUtils;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.PermissionUtilsRole;
import com.example.androidxtbdproject.utils.SpUtils;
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
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 车队和个人从业资格证
 */
public class ZhiGeZhengActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Single log tag for every callback in this screen, so filtering the log on it shows the whole
     * upload, recognition and submit flow in order.
     */
    private static final String TAG = "ZhiGeZhengActivity";

    /**
     * tv_1 to tv_4 are only ever changed when a saved record loads with code 0, which hides all
     * four together.
     */
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_back;
    private TextView tv_zheng;
    /**
     * Its label and colors come from markType and auditStatus once the saved record loads, but
     * whatever its style, a click always runs checkVerify.
     */
    private TextView tv_commit;
    /**
     * Hidden when markType is "2"; a click clears the whole form and calls the skip endpoint
     * before opening the vehicle type screen.
     */
    private TextView tv_next;
    /**
     * Its hint is cleared every time a category list is pushed to the adapter, so the placeholder
     * text is not shown once categories are present.
     */
    private TextView tv_zgz_type;
    /**
     * Holds the start date as plain text; it is sent unchanged as certDateStart by both submit and
     * staging.
     */
    private TextView tv_start_time;
    /**
     * Holds the end date as text that checkVerify parses with the pattern yyyy-MM-dd, so anything
     * written here before submitting must follow that pattern.
     */
    private TextView tv_end_time;
    /**
     * Shows the uploaded certificate through Glide, and tapping it opens the camera or gallery
     * chooser again.
     */
    private ImageView img_zgz;
    /**
     * The two clear icons are visible only while the matching EditText holds text, as toggled by
     * the TextWatchers set up in initView.
     */
    private ImageView input_clear1;
    private ImageView input_clear2;
    private EditText et_user_name;
    private EditText et_zhigezheng;
    /**
     * The remark row is made visible only when auditStatus is "3" and the saved record carries a
     * non-empty remark.
     */
    private TextView tv_remark;
    private FrameLayout fl_remark;
    /**
     * Lists the selected categories held in currentList, through mZgzVehicleAdapter with a
     * vertical LinearLayoutManager.
     */
    private RecyclerView mRecyclerViewType;
    private ZgzVehicleAdapter mZgzVehicleAdapter;

    /**
     * Record id read from the saved record; it stays empty until queryQualificertInfo succeeds
     * with code 0.
     */
    private String id = "";
    /**
     * Set only by queryQualificertInfo; it picks the commit button style and whether the remark
     * row is evaluated.
     */
    private String auditStatus = "";
    /**
     * Read from the "markType" intent extra and null when the extra is absent; "2" hides the skip
     * button and makes a successful submit finish, any other value opens ChoiceVehicleTypeActivity
     * instead.
     */
    private String markType = "";

    /**
     * Selects which date field the date dialog fills: 1 for start, 2 for end; onClick sets it
     * before opening the dialog and the dialog callback reads it again when a date is chosen.
     */
    private int dateType = 1;
    /**
     * Starts at 5 and is only ever set to 5, so the upload success branch that checks it runs on
     * every successful upload.
     */
    private int imageType = 5;

    // 拍照权限
    private static final int CAMERA_REQ_CODE = 50;
    // 相册权限
    private static final int PHOTO_REQ_CODE = 51;

    /**
     * Created in initNetWork and wired to uploadListener, which receives every upload result
     * started from the camera or gallery callbacks.
     */
    private UploadPresenter uploadPresenter;
    /**
     * Hold the camera and gallery permission explanation dialogs; each permission request replaces
     * the instance with a new one.
     */
    private CustomDialog customDialog;
    private CustomDialog customDialog2;
    /**
     * Every certificate category from the data dictionary, offered as choices in the category
     * dialog; selectDataType appends to it and never clears it.
     */
    private ArrayList<ZhunJiaBean> typeBeanArrayList;
    /**
     * The categories currently selected and displayed; the adapter is built on it, and it is
     * refilled by recognition, by the saved record or by the category dialog, and its names become
     * the certType array sent to the server.
     */
    private ArrayList<ZhunJiaBean> currentList;

    /**
     * Last values recognized from the uploaded image; the EditTexts, not these fields, are what
     * checkVerify submits.
     */
    private String name = "";
    private String certificateNumber = "";
    /**
     * Relative path of the uploaded certificate image, prefixed with Constants.BASE_IMAGE_URL
     * whenever it is loaded or viewed; an empty value means no image, which checkVerify rejects
     * and showSaveDialog treats as an empty form.
     */
    private String certImageUrl = "";

    /**
     * Created on the first successful upload and reused afterwards; it shows the recognition
     * dialog, which either recognition callback dismisses.
     */
    private CustomDialog mCustomDialog = null;

    /**
     * Receives the result of uploadPresenter.upload; the loading dialog shown before the upload is
     * closed here on both paths.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse uploadResponse) {
            // Dismissed first so the loading dialog closes even when the response is null or
            // carries an error code.
            dismissLoadingDialog();
            if (uploadResponse == null) return;
            // Code 0 means the file was stored; any other code only shows the server message as a
            // toast.
            if (uploadResponse.getCode() == 0) {
                if (mCustomDialog == null) {
                    mCustomDialog = new CustomDialog(ZhiGeZhengActivity.this);
                }
                // The recognition dialog stays open until regQualificationCertificate gets a reply
                // and dismisses it.
                mCustomDialog.showAiDialog();

                if (imageType == 5) { // 上传从业资格证
                    String path = uploadResponse.getData().getPath();
                    Glide.with(getApplicationContext())
                            .load(Constants.BASE_IMAGE_URL + path)
                            .into(img_zgz);
                    // The path is stored before recognition runs, so the image counts as uploaded
                    // in checkVerify even if recognition later fails.
                    certImageUrl = path;
                    if (path != null) {
                        // The view button appears only once a path exists; tapping it opens the
                        // full image.
                        tv_zheng.setVisibility(View.VISIBLE);
                    }

                    // Sends the same relative path to the recognition endpoint, which prefixes it
                    // with the base image URL.
                    regQualificationCertificate(path);
                }
            } else {
                // "" + turns the message into a string, so a null message is shown as the text
                // "null".
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + uploadResponse.getMessage(), 1);
                customToast.show();
            }

        }

        @Override
        public void onError(String result) {
            // Upload failures only close the loading dialog and log the result; the user gets no
            // toast.
            dismissLoadingDialog();
            Log.d(TAG, "onError: result=" + result);
        }
    };

    /**
     * 上传从业资格证接口
     */
    private void regQualificationCertificate(String path) {
        // Asks the server to read the certificate image and writes back whatever it recognized:
        // name and number when those keys exist, and when a non-empty category list exists it
        // replaces currentList and takes the dates from the first entry only.
        Log.d(TAG, "regQualificationCertificate:  path=" + path);
        // The server receives the absolute image URL, while certImageUrl keeps the relative path
        // used by the rest of this screen.
        String imgUrl = Constants.BASE_IMAGE_URL + path;
        Log.d(TAG, "regQualificationCertificate: imgUrl=" + imgUrl);
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("imgUrl", imgUrl);
        ApiClient.regQualificationCertificate(ZhiGeZhengActivity.this, mapParams, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable error) {
                // The recognition dialog is dismissed on both the failure and the success path, so
                // it never outlives the request.
                if (mCustomDialog != null) {
                    mCustomDialog.dismissDialog();
                }
                // The toast includes the throwable's message when there is one, otherwise only the
                // fixed network error text; the same pattern repeats in every request in this
                // class.
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    if (mCustomDialog != null) {
                        mCustomDialog.dismissDialog();
                    }

                    // Only HTTP 200 is decoded; any other status reaching onSuccess is ignored
                    // without a message.
                    if (statusCode == 200) {
                        // Each step of the envelope decode returns quietly when a piece is
                        // missing: outer JSON, the retAESJsonStr value, then the decrypted inner
                        // JSON.
                        JSONObject jsonObject = JSONObject.parseObject(res);
                        if (jsonObject == null) return;
                        String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                        if (retAESJsonStr == null) return;
                        String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                        JSONObject object = JSONObject.parseObject(jsonStr);
                        if (object == null) return;
                        Log.d(TAG, "onSuccess:  ############## jsonObject=" + object);
                        // getIntValue yields 0 when code is absent, which this check treats the
                        // same as success.
                        int code = object.getIntValue("code");
                        // A message that is not a String throws ClassCastException here, which the
                        // surrounding catch only prints.
                        String message = (String) object.get("message");
                        Log.d(TAG, "onSuccess: message=" + message);
                        if (code == 0) {
                            JSONObject jsonData = (JSONObject) object.get("data");
                            if (jsonData == null) return;

                            // Each field is overwritten only when its key is present, so a reply
                            // without "name" keeps whatever the user already typed.
                            if (jsonData.containsKey("name")) {
                                name = JsonUtil.strCheckNull(jsonData.get("name"));
                                et_user_name.setText("" + name);
                            }

                            if (jsonData.containsKey("certificateNumber")) {
                                certificateNumber = JsonUtil.strCheckNull(jsonData.get("certificateNumber"));
                                Log.d(TAG, "onSuccess: certificateNumber=" + certificateNumber);
                                et_zhigezheng.setText("" + certificateNumber);
                            }

                            // A value that is not a JSONArray fails the cast and ends processing
                            // through the catch, leaving earlier fields already filled.
                            if (jsonData.containsKey("qualificationCategoryList")) { //从业资格证类别列表
                                JSONArray jsonArray = (JSONArray) jsonData.get("qualificationCategoryList");
                                // An empty array leaves currentList, the dates and the adapter
                                // exactly as they were.
                                if (jsonArray.size() > 0) {
                                    Log.d(TAG, "onSuccess: jsonArray.size===========" + jsonArray.size());
                                    // Cleared before refilling so the recognized categories
                                    // replace the previous selection instead of being appended to
                                    // it.
                                    currentList.clear();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject getJsonObject = jsonArray.getJSONObject(i);
                                        // Null entries are skipped, so the index of the first real
                                        // entry can be above 0 and then no dates are copied.
                                        if (getJsonObject == null) {
                                            continue;
                                        }
                                        String category = JsonUtil.strCheckNull(getJsonObject.get("category"));

                                        String issueDate = JsonUtil.strCheckNull(getJsonObject.get("issueDate"));
                                        Log.d(TAG, "onSuccess: old ###  issueDate=" + issueDate);
                                        String expiryDate = JsonUtil.strCheckNull(getJsonObject.get("expiryDate"));
                                        Log.d(TAG, "onSuccess:old ### expiryDate=" + expiryDate);

                                        // Only entry 0 supplies dates; with three entries the list
                                        // gets three category names but the dates come from the
                                        // first one alone.
                                        if (i == 0) {
                                            try {
                                                // Each conversion has its own try block so a
                                                // malformed issue date does not stop the expiry date
                                                // from being shown; the converted end date must come
                                                // out as yyyy-MM-dd for checkVerify to parse it.
                                                String convertIssueDate = DateFormatUtils.convertDateFormat(issueDate);
                                                Log.d(TAG, "onSuccess: convert ### issueDate=" + convertIssueDate);
                                                tv_start_time.setText("" + convertIssueDate);
                                            } catch (Exception e) {
                                                Log.d(TAG, "onSuccess: e=" + e.getMessage());
                                                e.printStackTrace();
                                            }

                                            try {
                                                String convertExpiryDate = DateFormatUtils.convertDateFormat(expiryDate);
                                                Log.d(TAG, "onSuccess: convert ### expiryDate=" + convertExpiryDate);
                                                tv_end_time.setText("" + convertExpiryDate);
                                            } catch (Exception e) {
                                                Log.d(TAG, "onSuccess: e=" + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }

                                        // Each recognized category becomes a bean with only its
                                        // name set, matching the beans built from the saved
                                        // record.
                                        ZhunJiaBean zhunJiaBean = new ZhunJiaBean();
                                        zhunJiaBean.setName(category);
                                        currentList.add(zhunJiaBean);
                                    }
                                    // The adapter already holds currentList, and setData hands it
                                    // the refilled list and clears the category hint.
                                    if (mZgzVehicleAdapter != null) {
                                        mZgzVehicleAdapter.setData(currentList);
                                        tv_zgz_type.setHint("");
                                    }
                                }
                            }
                        } else {
                            CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                            customToast.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sticky subscriber on the main thread, so a Map posted before this screen registered is still
     * delivered on register; EventBus matches by class hierarchy by default, so any posted HashMap
     * arrives here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(Map<String, Object> event) {
        if (event != null) {
            try {
                // Finishes only when the "front" key maps to the string "front"; any other Map is
                // consumed without effect.
                String type = (String) event.get("front");
                Log.d(TAG, "  ################  onMessageEvent: type=" + type);
                if ("front".equals(type)) {
                    finish();
                }

                // Removing the sticky event stops it from being delivered again to later
                // registrations, whatever its type value was.
                EventBus.getDefault().removeStickyEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 注销EventBus");
        // Pairs with the register call in onCreate so this finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 软键盘默认隐藏，弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The layout must be set before initView looks up any view.
        setContentView(R.layout.activity_zhigezheng);
        // Registered after the layout exists, so a sticky event delivered during registration can
        // call finish on a built screen.
        EventBus.getDefault().register(this);
        // initView must run before initNetWork because initNetWork attaches the adapter to the
        // RecyclerView found here.
        initView();
        // Creates the lists and adapter that both following requests write into, so it has to run
        // before them.
        initNetWork();
        // The dictionary request and the saved record request run in parallel and can complete in
        // either order; they share no data.
        selectDataType();
        queryQualificertInfo();
    }

    private void initNetWork() {
        // getStringExtra returns null when the caller passes no markType, and every later
        // comparison uses "x".equals(markType), so null simply matches no branch.
        markType = getIntent().getStringExtra("markType");
        Log.d(TAG, "initNetWork: markType=" + markType);
        if ("2".equals(markType)) {
            tv_next.setVisibility(View.GONE);
        }

        uploadPresenter = new UploadPresenter(this);
        // The listener is attached here, before any upload can start, since uploads only begin
        // from the camera or gallery callbacks.
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
        typeBeanArrayList = new ArrayList<ZhunJiaBean>();
        currentList = new ArrayList<ZhunJiaBean>();
        // The adapter is built on currentList itself; later updates go through setData with
        // whichever list currentList then refers to.
        mZgzVehicleAdapter = new ZgzVehicleAdapter(ZhiGeZhengActivity.this, currentList);
        mRecyclerViewType.setAdapter(mZgzVehicleAdapter);
    }

    /**
     * 步骤1:     车队和个人从业资格证------------查询数据字典信息
     */
    private void selectDataType() {
        // Loads the certificate category dictionary: each dataLabel becomes an unselected bean
        // appended to typeBeanArrayList, and on code 0 the adapter gets the item click listener
        // that opens the category dialog.
        Log.d(TAG, "selectDataType: 查询数据字典信息");
        String dataType = "CertificateType";
        Map<String, Object> mapParams = new HashMap<>();
        // The request sends the key "dataTYpe" with the value "CertificateType".
        mapParams.put("dataTYpe", dataType);
        Log.d(TAG, "selectDataType: map=" + mapParams);
        ApiClient.selectDataType(ZhiGeZhengActivity.this, mapParams, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable error) {
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(res);
                        if (jsonObject == null) return;
                        String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                        if (retAESJsonStr == null) return;
                        String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                        JSONObject object = JSONObject.parseObject(jsonStr);
                        if (object == null) return;
                        Log.d(TAG, "onSuccess:  ############## jsonObject=" + object);
                        int code = object.getIntValue("code");
                        String message = (String) object.get("message");
                        Log.d(TAG, "onSuccess: message=" + message);
                        if (code == 0) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    // Entries are cast to JSONObject and null ones are skipped, so
                                    // only real entries become options.
                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    if (jsonObject1 == null) {
                                        continue;
                                    }

                                    ZhunJiaBean zhunJiaBean = new ZhunJiaBean();
                                    zhunJiaBean.setName(JsonUtil.strCheckNull(jsonObject1.get("dataLabel")));
                                    zhunJiaBean.setSelect(false);
                                    // Appended without clearing, so each successful call adds a
                                    // full set of options; onCreate calls this once.
                                    typeBeanArrayList.add(zhunJiaBean);
                                }
                            }
                            // 从业资格证事件点击处理
                            mZgzVehicleAdapter.setOnItemClickListener(new ZgzVehicleAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick() {
                                    showCarTypeDialog();
                                }
                            });
                        } else {
                            // Non-zero codes show the server message and leave the adapter without
                            // the item click listener.
                            CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                            customToast.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 步骤2:      车队和个人从业资格证------------查询从业资格证信息
     */
    private void queryQualificertInfo() {
        // Loads the user's saved certificate record using the user id kept in SpUtils under "id",
        // and fills every field from it.
        Log.d(TAG, "queryQualificertInfo: 查询从业资格证信息");
        String userId = SpUtils.getString(ZhiGeZhengActivity.this, "id");
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("userId", userId);
        ApiClient.queryQualificertInfo(ZhiGeZhengActivity.this, mapParams, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable error) {
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(res);
                        if (jsonObject == null) return;
                        String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                        if (retAESJsonStr == null) return;
                        String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                        JSONObject object = JSONObject.parseObject(jsonStr);
                        if (object == null) return;
                        Log.d(TAG, "onSuccess:  ############## jsonObject=" + object);
                        int code = object.getIntValue("code");
                        String message = (String) object.get("message");
                        Log.d(TAG, "onSuccess: message=" + message);
                        if (code == 0) {
                            JSONObject jsonData = (JSONObject) object.get("data");
                            if (jsonData == null) return;
                            // id, auditStatus and certImageUrl are stored on the activity because
                            // later clicks and checks read them.
                            id = JsonUtil.strCheckNull(jsonData.get("id"));
                            auditStatus = JsonUtil.strCheckNull(jsonData.get("auditStatus"));
                            Log.d(TAG, "onSuccess: auditStatus=" + auditStatus);
                            certImageUrl = JsonUtil.strCheckNull(jsonData.get("certImageUrl")); //资格证地址
                            String certName = JsonUtil.strCheckNull(jsonData.get("certName"));  //证件人
                            String certNumber = JsonUtil.strCheckNull(jsonData.get("certNumber")); //资格证号
                            String certDateStart = JsonUtil.strCheckNull(jsonData.get("certDateStart")); //证件生效日期
                            String certDateEnd = JsonUtil.strCheckNull(jsonData.get("certDateEnd")); //证件结束日期
                            String certType = JsonUtil.strCheckNull(jsonData.get("certType"));  //证件类型，多个用英文逗号分割

                            // markType "1" always gets the blue submit style; "2" gets the gray
                            // edit style unless auditStatus is empty or "3"; a null or other
                            // markType leaves the button as the layout defines it.
                            if ("1".equals(markType)) {
                                tv_commit.setText("提交");
                                tv_commit.setTextColor(getResources().getColor(R.color.white));
                                tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
                            } else if ("2".equals(markType)) {  // 更新从业资格证
                                if (!"".equals(auditStatus) && !"3".equals(auditStatus)) {
                                    tv_commit.setText("修改信息");
                                    tv_commit.setTextColor(getResources().getColor(R.color.c_888888));
                                    tv_commit.setBackgroundResource(R.drawable.app_gray_border_r37);
                                } else {
                                    tv_commit.setText("提交");
                                    tv_commit.setTextColor(getResources().getColor(R.color.white));
                                    tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
                                }
                            }

                            // Fields are overwritten even with empty values, so a saved record
                            // with no name clears the name box.
                            et_user_name.setText("" + certName); // 显示姓名/证件人
                            et_zhigezheng.setText("" + certNumber);  // 显示资格证号
                            // Dates are shown exactly as received, unlike the recognition path,
                            // which converts them first.
                            tv_start_time.setText("" + certDateStart); // 显示开始日期
                            tv_end_time.setText("" + certDateEnd); // 显示结束日期

                            // The remark row is only evaluated for auditStatus "3"; for other
                            // statuses it keeps the visibility the layout gives it.
                            if ("3".equals(auditStatus)) { // 显示备注
                                String remark = JsonUtil.strCheckNull(jsonData.get("remark"));
                                Log.d(TAG, "onSuccess: remark=" + remark);
                                if (!"".equals(remark)) {
                                    fl_remark.setVisibility(View.VISIBLE);
                                    tv_remark.setText("" + remark);
                                } else {
                                    fl_remark.setVisibility(View.GONE);
                                }
                            }

                            // The image and the view button appear only for a non-empty saved
                            // path; an empty path leaves the placeholder image.
                            if (certImageUrl != null && !"".equals(certImageUrl)) {  //展示上传的从业资格证
                                Glide.with(getApplicationContext())
                                        .load(Constants.BASE_IMAGE_URL + certImageUrl)
                                        .into(img_zgz);
                                tv_zheng.setVisibility(View.VISIBLE);
                            }

                            // certType is a comma-separated list, so "A,B" becomes two beans named
                            // A and B.
                            if (!"".equals(certType)) {
                                Log.d(TAG, "onSuccess: certType=" + certType);
                                String[] certTypeArray = certType.split(",");
                                // String.split drops trailing empty pieces, so a certType of ","
                                // gives a zero-length array and the list is left untouched, while
                                // "A,,B" yields an empty middle name.
                                if (certTypeArray.length > 0) {
                                    currentList.clear();
                                    for (int i = 0; i < certTypeArray.length; i++) {
                                        ZhunJiaBean zhunJiaBean = new ZhunJiaBean();
                                        zhunJiaBean.setName(certTypeArray[i]);
                                        currentList.add(zhunJiaBean);
                                    }
                                    Log.d(TAG, "onSuccess: currentList=" + currentList.toString());
                                    if (mZgzVehicleAdapter != null) {
                                        tv_zgz_type.setHint("");
                                        mZgzVehicleAdapter.setData(currentList);
                                    }
                                }
                            }

                            // The four hint labels are hidden for any code 0 reply, whatever the
                            // record contains.
                            tv_1.setVisibility(View.GONE);
                            tv_2.setVisibility(View.GONE);
                            tv_3.setVisibility(View.GONE);
                            tv_4.setVisibility(View.GONE);
                        } else { // 尚未上传资格证时弹出相机/相册选择
                            // A -1 code with no image uploaded yet opens the camera and gallery
                            // chooser at once; other non-zero codes do nothing and show no
                            // message.
                            if (code == -1) {
                                if ("".equals(certImageUrl)) {
                                    initCameraGalleryDialog(5);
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
        // Binds every view and routes all clickable views to this activity's onClick.
        super.initView();
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_zheng = (TextView) findViewById(R.id.tv_zheng);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_zgz_type = (TextView) findViewById(R.id.tv_zgz_type);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        fl_remark = (FrameLayout) findViewById(R.id.fl_remark);
        img_zgz = (ImageView) findViewById(R.id.img_zgz);
        input_clear1 = (ImageView) findViewById(R.id.input_clear1);
        input_clear2 = (ImageView) findViewById(R.id.input_clear2);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_zhigezheng = (EditText) findViewById(R.id.et_zhigezheng);
        mRecyclerViewType = (RecyclerView) findViewById(R.id.mRecyclerViewType);
        // Without a layout manager the RecyclerView would not lay out the category items at all.
        mRecyclerViewType.setLayoutManager(new LinearLayoutManager(ZhiGeZhengActivity.this));
        tv_back.setOnClickListener(this);
        tv_zheng.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_zgz_type.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        input_clear1.setOnClickListener(this);
        input_clear2.setOnClickListener(this);
        img_zgz.setOnClickListener(this);
        // Clearing the box with setText("") also fires afterTextChanged, which hides the clear
        // icon again.
        et_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

        et_zhigezheng.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

    }

    @Override
    public void onClick(View view) {
        // Dispatches every registered view's click by its view id; unknown ids fall through to the
        // empty default.
        switch (view.getId()) {
            case R.id.img_zgz: //上传从业资格证
                Log.d(TAG, "onClick: 资格证");
                // imageType is set before the chooser opens so the upload success branch treats
                // the result as the certificate image.
                imageType = 5;
                initCameraGalleryDialog(5);
                break;
            case R.id.input_clear1:
                et_user_name.setText("");
                break;
            case R.id.input_clear2:
                et_zhigezheng.setText("");
                break;
            case R.id.tv_back:  //返回事件
                // The back button does not finish directly; showSaveDialog decides whether to ask
                // about staging.
                showSaveDialog();
                break;
            case R.id.tv_commit:
                Log.d(TAG, "onClick: 下一步");
                // Validation runs first and only a fully valid form reaches the submit request.
                checkVerify();
                break;
            case R.id.tv_end_time:
                Log.d(TAG, "onClick: 结束时间");
                // dateType must be set before showDateDialog, which reads it to choose both the
                // initial date and the target field.
                dateType = 2;
                showDateDialog();
                break;
            case R.id.tv_next:
                Log.d(TAG, "onClick: 进入车辆信息");
                // Skipping clears the form first and then asks the server before moving on.
                showSkipUI();
                break;
            case R.id.tv_start_time:
                Log.d(TAG, "onClick: 起始时间");
                dateType = 1;
                showDateDialog();
                break;
            case R.id.tv_zgz_type: //从业资格证类型
                Log.d(TAG, "onClick: 资格证类型");
                showCarTypeDialog();
                break;
            case R.id.tv_zheng: // 正本
                // Opens the full-size viewer only when an image path is known, passing the
                // absolute URL under "imageUrl".
                if (certImageUrl != null && !"".equals(certImageUrl)) {// 查看已上传的资格证图片
                    Intent intent = new Intent(ZhiGeZhengActivity.this, ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + certImageUrl);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 进入车辆信息模块
     */
    private void showSkipUI() {
        //清空所有值
        Log.d(TAG, "showSkipUI: 清空所有值");
        // Every form value is cleared before the skip request is sent, so the form stays empty
        // even when the request fails.
        certImageUrl = "";
        img_zgz.setImageResource(R.mipmap.img_zgz); // 显示从业资格证
        et_user_name.setText(""); // 显示姓名/证件人
        et_zhigezheng.setText("");  // 显示资格证号
        tv_start_time.setText(""); // 显示开始日期
        tv_end_time.setText(""); // 显示结束日期
        // The shared list is emptied in place and pushed to the adapter so the category rows
        // disappear.
        currentList.clear();
        if (mZgzVehicleAdapter != null) {
            mZgzVehicleAdapter.setData(currentList);
        }
        tv_zheng.setVisibility(View.GONE);
        // Only the stored user id is sent; nothing from the form goes to the skip endpoint.
        String userId = SpUtils.getString(ZhiGeZhengActivity.this, "id");
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("userId", userId);
        Log.d(TAG, "showSkipDialog: map=" + mapParams);
        CYPersionQualificertSkip(mapParams);
    }

    /**
     * 进入车辆信息模块
     */
    private void CYPersionQualificertSkip(Map<String, Object> mapParams) {
        Log.d(TAG, "CYPersionQualificertSkip: ");
        // The loading dialog is dismissed in both callbacks of this request.
        showLoadingDialog();
        ApiClient.CYPersionQualificertSkip(ZhiGeZhengActivity.this, mapParams, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(res);
                        if (jsonObject == null) return;
                        String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                        if (retAESJsonStr == null) return;
                        String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                        JSONObject object = JSONObject.parseObject(jsonStr);
                        if (object == null) return;
                        Log.d(TAG, "onSuccess:  ############## jsonObject=" + object);
                        int code = object.getIntValue("code");
                        String message = (String) object.get("message");
                        Log.d(TAG, "onSuccess: message=" + message);
                        // On code 0 the vehicle type screen opens with markType forwarded; this
                        // activity is not finished and stays on the back stack.
                        if (code == 0) {
                            Intent intent = new Intent(ZhiGeZhengActivity.this, ChoiceVehicleTypeActivity.class);
                            intent.putExtra("markType", markType);
                            startActivity(intent);
                        } else {
                            CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                            customToast.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 校验
     */
    private void checkVerify() {
        // Checks run in a fixed order, image, name, number, start date, end date, expiry,
        // categories, and the first failure shows its toast and stops.
        if (TextUtils.isEmpty(certImageUrl)) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请上传从业资格证", 1);
            customToast.show();
            return;
        }
        if (TextUtils.isEmpty(et_user_name.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请填写姓名", 1);
            customToast.show();
            return;
        }
        if (TextUtils.isEmpty(et_zhigezheng.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请填写资格证号", 1);
            customToast.show();
            return;
        }
        if (TextUtils.isEmpty(tv_start_time.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请选择开始日期", 1);
            customToast.show();
            return;
        }
        if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
            CustomToast customToast = new CustomToast(getApplicationContext(), "请选择截至日期", 1);
            customToast.show();
            return;
        }

        // The end text must be in yyyy-MM-dd form; any other text makes LocalDate.parse throw,
        // which is not caught here.
        String endDateValue = tv_end_time.getText().toString();
        LocalDate currentDate = LocalDate.now();
        Log.d(TAG, "checkVerity: currentDate=" + currentDate);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate endDate = LocalDate.parse(endDateValue, format);
        // compareTo is positive when today is after the end date and zero on the same day, so an
        // end date of today is rejected and one of tomorrow passes.
        int compareResult = currentDate.compareTo(endDate);
        if (compareResult > 0 || compareResult == 0) {
            Log.d(TAG, "checkVerity: 当前系统日期大于" + endDate);
            Log.d(TAG, "checkVerity: 有效期截至时间不能是当前日期之前");
            CustomToast customToast = new CustomToast(getApplicationContext(), "有效期截至时间不能是当前日期之前", 1);
            customToast.show();
            return;
        } else {
            // The category check only runs once the dates pass, so an expired date is reported
            // before missing categories.
            if (currentList.size() == 0) {
                CustomToast customToast = new CustomToast(getApplicationContext(), "请输入从业资格类别", 1);
                customToast.show();
                return;
            }
            // Tenant, user, user name and department come from SpUtils under the keys renterId,
            // id, userName and departId.
            String renterId = SpUtils.getString(ZhiGeZhengActivity.this, "renterId");
            String userId = SpUtils.getString(ZhiGeZhengActivity.this, "id");
            String userName = SpUtils.getString(ZhiGeZhengActivity.this, "userName");
            String deptId = SpUtils.getString(ZhiGeZhengActivity.this, "departId");

            // The array has one slot per selected bean; a bean with a null name leaves a null
            // slot, so two beans with names A and null give [A, null].
            String[] zgzArray = new String[currentList.size()];
            for (int i = 0; i < currentList.size(); i++) {
                String str = currentList.get(i).getName();
                if (str != null) {
                    zgzArray[i] = str;
                }
            }

            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("certImageUrl", certImageUrl); // 资格证图片地址
            mapParams.put("certName", et_user_name.getText().toString());  // 证件人
            mapParams.put("certNumber", et_zhigezheng.getText().toString()); // 资格证号码
            mapParams.put("certDateStart", tv_start_time.getText().toString()); // 证件开始日期
            mapParams.put("certDateEnd", tv_end_time.getText().toString()); // 证件结束日期
            // certType is sent as a String array here, while the saved record returns it as one
            // comma-separated string.
            mapParams.put("certType", zgzArray); //证件类型
            mapParams.put("userId", userId);  // 用户id
            mapParams.put("userName", userName); // 用户姓名
            mapParams.put("renterId", renterId);  // 租户id
            mapParams.put("deptId", deptId); // 部门id
            // Only the submit request carries markType as "type"; the staging request does not
            // send it.
            mapParams.put("type", markType); // 类型
            CYPersionQualificertAuthenIn(mapParams);
        }
    }

    /**
     * Sends the validated form as a final submission; on code 0 it either finishes or moves on to
     * vehicle selection depending on markType.
     */
    private void CYPersionQualificertAuthenIn(Map<String, Object> mapParams) {
        Log.d(TAG, "CYPersionQualificertAuthenIn: 插入流程 map=" + mapParams);
        showLoadingDialog();
        ApiClient.CYPersionQualificertAuthenIn(ZhiGeZhengActivity.this, mapParams, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(res);
                        if (jsonObject == null) return;
                        String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                        if (retAESJsonStr == null) return;
                        String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                        JSONObject object = JSONObject.parseObject(jsonStr);
                        if (object == null) return;
                        Log.d(TAG, "onSuccess:  ############## jsonObject=" + object);
                        int code = object.getIntValue("code");
                        String message = (String) object.get("message");
                        Log.d(TAG, "onSuccess: message=" + message);
                        if (code == 0) {
                            // markType "2" closes this screen after a successful submit; any other
                            // value, including null, opens ChoiceVehicleTypeActivity and keeps
                            // this one on the back stack.
                            if ("2".equals(markType)) { // 更新认证

                                Log.d(TAG, "onSuccess: 返回");
                                finish();
                            } else {
                                Log.d(TAG, "onClick: 保存信息，进入车辆信息");
                                Intent intent = new Intent(ZhiGeZhengActivity.this, ChoiceVehicleTypeActivity.class);
                                intent.putExtra("markType", markType);
                                startActivity(intent);
                            }
                        } else {
                            CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                            customToast.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示从业资格证类型
     */
    private void showCarTypeDialog() {
        // A new dialog is built on each call, given mode 2, every dictionary option and the
        // current selection.
        CustomDialog customDialog = new CustomDialog(ZhiGeZhengActivity.this);
        customDialog.showCarTypeDialog(2, typeBeanArrayList, currentList);  // 从业资格证
        customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object data) {
                // currentList is replaced by the dialog's list, so from here on later clear and
                // add calls act on that list, which setData then hands to the adapter.
                currentList = (ArrayList<ZhunJiaBean>) data;
                if (mZgzVehicleAdapter != null) {
                    tv_zgz_type.setHint("");
                    mZgzVehicleAdapter.setData(currentList);
                }
            }
        });
    }

    /**
     * 显示返回保存操作弹窗
     */
    private void showSaveDialog() {
        // When the image, name, number, both dates and the category list are all empty, back
        // simply finishes; otherwise the user is asked whether to stage the data.
        if ("".equals(certImageUrl) && TextUtils.isEmpty(et_user_name.getText().toString()) && TextUtils.isEmpty(et_zhigezheng.getText().toString())
                && TextUtils.isEmpty(tv_start_time.getText().toString()) && TextUtils.isEmpty(tv_end_time.getText().toString())
                && currentList.size() == 0) {
            finish();
        } else {
            CustomDialog customDialog = new CustomDialog(ZhiGeZhengActivity.this);
            customDialog.showSaveDialog();
            customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel: 直接关闭");
                    // Cancel finishes without sending anything, dropping the unsaved form.
                    finish();
                }

                @Override
                public void onConfirm() {
                    Log.d(TAG, "onConfirm: 调用接口以后关闭");
                    // Confirm stages the form; the screen only closes if staging succeeds.
                    CYPersionQualificertAuthenStaging();
                }
            });
        }
    }

    /**
     * 从业资格证（暂存）
     */
    private void CYPersionQualificertAuthenStaging() {
        // Stages whatever the form holds without running checkVerify, so a partly filled form can
        // be saved.
        Log.d(TAG, "CYPersionQualificertAuthenStaging: 从业资格证（暂存）");

        String renterId = SpUtils.getString(ZhiGeZhengActivity.this, "renterId");
        String userId = SpUtils.getString(ZhiGeZhengActivity.this, "id");
        String userName = SpUtils.getString(ZhiGeZhengActivity.this, "userName");
        String deptId = SpUtils.getString(ZhiGeZhengActivity.this, "departId");

        // Built the same way as in checkVerify, so null names leave null slots and an empty
        // selection sends an empty array.
        String[] zgzArray = new String[currentList.size()];
        for (int i = 0; i < currentList.size(); i++) {
            String str = currentList.get(i).getName();
            if (str != null) {
                zgzArray[i] = str;
            }
        }

        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("certImageUrl", certImageUrl); // 资格证图片地址
        mapParams.put("certName", et_user_name.getText().toString());  // 证件人
        mapParams.put("certNumber", et_zhigezheng.getText().toString()); // 资格证号码
        mapParams.put("certDateStart", tv_start_time.getText().toString()); // 证件开始日期
        mapParams.put("certDateEnd", tv_end_time.getText().toString()); // 证件结束日期
        mapParams.put("certType", zgzArray); //证件类型
        mapParams.put("userId", userId);  // 用户id
        mapParams.put("userName", userName); // 用户姓名
        mapParams.put("renterId", renterId);  // 租户id
        mapParams.put("deptId", deptId); // 部门id
        // The loading dialog is dismissed in both callbacks of the staging request.
        showLoadingDialog();
        ApiClient.CYPersionQualificertAuthenStaging(ZhiGeZhengActivity.this, mapParams, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(res);
                        if (jsonObject == null) return;
                        String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                        if (retAESJsonStr == null) return;
                        String jsonStr = AESEncrypt.decrypt(retAESJsonStr);
                        JSONObject object = JSONObject.parseObject(jsonStr);
                        if (object == null) return;
                        Log.d(TAG, "onSuccess:  ############## jsonObject=" + object);
                        int code = object.getIntValue("code");
                        String message = (String) object.get("message");
                        Log.d(TAG, "onSuccess: message=" + message);
                        if (code == 0) {
                            // Only a code 0 reply closes the screen; any other code keeps the form
                            // open and shows the server message.
                            finish();
                        } else {
                            CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                            customToast.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示日期弹窗
     */
    private void showDateDialog() {
        // The dialog opens on the date already shown in the target field, or on an empty string
        // when that field is empty.
        String choiceCurrentDate = "";
        if (dateType == 1) {
            choiceCurrentDate = tv_start_time.getText().toString(); // 起始日期
        } else if (dateType == 2) {
            choiceCurrentDate = tv_end_time.getText().toString();  // 结束日期
        }

        CustomDialog customDialog = new CustomDialog(ZhiGeZhengActivity.this);
        customDialog.showDateDialog(choiceCurrentDate);
        customDialog.setOnDateClickListener(new CustomDialog.OnDateClickListener() {
            @Override
            public void onDate(String currentDate) {
                // The target field is picked from dateType when the date is chosen, so onClick
                // must not change it while the dialog is open.
                if (dateType == 1) {
                    tv_start_time.setText(currentDate);
                } else if (dateType == 2) {
                    tv_end_time.setText(currentDate);
                }
            }
        });
    }

    /**
     * 显示相机/相册弹窗
     */
    private void initCameraGalleryDialog(int type) {
        // The type is passed through to the dialog; every caller in this class passes 5.
        CustomDialog cameraGalleryDialog = new CustomDialog(ZhiGeZhengActivity.this);
        cameraGalleryDialog.initCameraGalleryDialog(type);
        cameraGalleryDialog.setOnCameraGalleryListener(new CustomDialog.OnCameraGalleryListener() {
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
     * 相机权限
     */
    private void initCamera() {
        Log.d(TAG, "initCamera: 相机权限");
        // Only CAMERA is checked, but the request asks for the permission set returned by
        // PermissionUtilsRole; the explanation dialog opens alongside the system prompt and the
        // result arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(ZhiGeZhengActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ZhiGeZhengActivity.this, PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(), CAMERA_REQ_CODE);
            showPermissionDialog1();
        } else {
            openCamera();
        }
    }

    /**
     * 相册权限
     */
    private void initGallery() {
        // From Android 13 (API 33) image access is checked with READ_MEDIA_IMAGES; API 30 to 32
        // need only read external storage; on older versions both read and write external storage
        // must be granted, and missing either one requests both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 13以上的处理逻辑
            Log.d(TAG, "initGallery: 13以上.......");
            if (ContextCompat.checkSelfPermission(ZhiGeZhengActivity.this, android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ZhiGeZhengActivity.this, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        } else {
            // 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            if (ContextCompat.checkSelfPermission(ZhiGeZhengActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(ZhiGeZhengActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(ZhiGeZhengActivity.this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}
                        : new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        }
    }

    private void showPermissionDialog1() {
        // Each call builds a fresh explanation dialog and stores it in the field, replacing any
        // earlier instance.
        customDialog = new CustomDialog(ZhiGeZhengActivity.this);
        customDialog.showCameraDialog1();
    }

    private void showPermissionDialog2() {
        customDialog2 = new CustomDialog(ZhiGeZhengActivity.this);
        customDialog2.showCameraDialog2();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Takes the first captured image, checks that the file exists and fits the size limit,
        // then starts the upload whose result comes back in uploadListener.
        PictureSelector.create(ZhiGeZhengActivity.this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        LocalMedia media = result.get(0);
                        String path = media.getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        // A path that does not point to an existing regular file is ignored
                        // without a message.
                        File imgFile = new File(path);
                        if (imgFile.exists() && imgFile.isFile()) {
                            long fileSize = imgFile.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                            // The limit is Constants.APP_FILE_SIZE megabytes in bytes; a value of
                            // 5 would allow up to 5 × 1024 × 1024 = 5,242,880 bytes.
                            if (fileSize > (Constants.APP_FILE_SIZE * 1024.0 * 1024.0)) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                CustomToast customToast = new CustomToast(getApplicationContext(), "图片过大，请重新上传", 0);
                                customToast.show();
                            } else {
                                // The loading dialog shown here is closed by uploadListener's
                                // onSuccess or onError.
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
     * 打开相册
     */
    private void openSystemGallery() {
        // Same flow as the camera path but through the system gallery in single-selection mode, so
        // result holds at most the one picked image.
        PictureSelector.create(ZhiGeZhengActivity.this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        LocalMedia media = result.get(0);
                        String path = media.getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        File imgFile = new File(path);
                        if (imgFile.exists() && imgFile.isFile()) {
                            long fileSize = imgFile.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                            // Images over the size limit are rejected with a toast and never
                            // uploaded, exactly as in openCamera.
                            if (fileSize > (Constants.APP_FILE_SIZE * 1024.0 * 1024.0)) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                CustomToast customToast = new CustomToast(getApplicationContext(), "图片过大，请重新上传", 0);
                                customToast.show();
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
     * 前往设置中心
     */
    private void goSystemSetting() {
        // Opens this app's own details page in system settings, identified by a package URI built
        // from getPackageName.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 权限回调处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The two request codes route results back to the camera or the gallery; results with
        // other codes are ignored.
        if (requestCode == CAMERA_REQ_CODE) {
            Log.d(TAG, "onRequestPermissionsResult: 相机1111111111111111111");
            if (customDialog != null) {
                customDialog.dismissDialog();
            }
            boolean allPermissionsGranted = true;

            // Any single denied permission clears the flag; an empty grantResults array never
            // enters the loop and leaves the flag true, so the camera opens.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }

            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + allPermissionsGranted);

            if (allPermissionsGranted) {/// 所有权限被接受，可以继续操作
                openCamera();
            } else {  // 权限被拒绝，可以提示用户需要权限的原因
                Log.d(TAG, "onRequestPermissionsResult: 相机2222222222222");
                Log.d(TAG, "onRequestPermissionsResult: 相机555555555555");
                // On denial the user gets a dialog whose positive button opens app settings; the
                // negative button only closes it.
                new AlertDialog.Builder(ZhiGeZhengActivity.this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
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

            boolean allPermissionsGranted = true;

            // Same all-granted check as for the camera; below API 30 both storage permissions
            // must be granted for the gallery to open.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }

            Log.d(TAG, "onRequestPermissionsResult: allPermissionsGranted=" + allPermissionsGranted);

            if (allPermissionsGranted) {/// 所有权限被接受，可以继续操作
                openSystemGallery();
            } else {  // 权限被拒绝，可以提示用户需要权限的原因
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                // A denied gallery request shows the same settings prompt as the camera branch,
                // with its own message.
                new AlertDialog.Builder(ZhiGeZhengActivity.this)
                        .setTitle("权限请求")
                        .setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                goSystemSetting();
                            }
                        })
                        .setNegativeButton("暂不授权", null)
                        .show();
            }
        }
    }
}
