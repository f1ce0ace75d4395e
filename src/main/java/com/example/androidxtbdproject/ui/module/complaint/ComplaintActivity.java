/*
 * Lets a driver file a complaint against a cargo owner or the platform, tied to one waybill. On
 * creation it fetches the latest completed waybill to fill the summary, and the complaint
 * categories for the current `type`. The user can pick another waybill from a paged bottom dialog,
 * attach up to three photos, and submit. Each photo goes through camera or gallery permission
 * checks, a size check, then an upload through UploadPresenter. Every ApiClient response is read
 * the same way: an HTTP 200 body holds `retAESJsonStr`, which AESEncrypt decrypts into JSON with
 * `code`, `message` and `data`, and `code` 0 means success.
 */
package com.example.androidxtbdproject.ui.module.complaint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.ComplaintNameAdapter;
import com.example.androidxtbdproject.adapter.ComplaintWaybillAdapter;
import com.example.androidxtbdproject.adapter.FeedbackAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.ModelBean;
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.PermissionUtilsRole;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.example.androidxtbdproject.view.NoScrollGridLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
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

/**
 * 投诉建议页面
 */
public class ComplaintActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ComplaintActivity";
    /**
     * These views are bound once in initView and then written by the network callbacks; the
     * waybill summary views are filled both by selectMaxTimeWaybill and by a pick in the waybill
     * dialog.
     */
    private TextView tv_back, tv_history, tv_all, tv_type1, tv_type2, tv_show_count2, tv_waybill_number;
    private TextView tv_transportation_starting_point, transportation_endpoint, tv_name_of_goods;
    private TextView tv_payable_driver_amount, tv_sure;
    private EditText et_content;
    private ImageView img_add;
    private RecyclerView mRecyclerView;//照片
    private RecyclerView mNameRecyclerView;//投诉名称
    /**
     * Photo paths shown in the photo grid; initPicData hands this same list to FeedbackAdapter,
     * and the img_add handler reads its size to cap photos at three.
     */
    private List<String> listPicData;

    private FeedbackAdapter mFeedbackAdapter;
    private ComplaintNameAdapter mComplaintNameAdapter;
    /**
     * Replaced with a fresh list, along with a new adapter, each time selectComplaintTypeList
     * runs, so switching `type` drops the old categories instead of appending to them.
     */
    private List<ModelBean> listNameData;

    /**
     * Request codes that onRequestPermissionsResult uses to tell whether the camera or the gallery
     * flow asked, and so which picker to open once access is granted.
     */
    private static final int CAMERA_REQ_CODE = 50;
    private static final int PHOTO_REQ_CODE = 51;
    /**
     * Created and given uploadListener in initNetWork; openCamera and openSystemGallery call its
     * upload method, and the result comes back through uploadListener.
     */
    private UploadPresenter mUploadPresenter;
    /**
     * Hold the explanatory dialogs shown next to the system permission prompt; each new request
     * replaces the reference.
     */
    private CustomDialog customDialog, customDialog2;

    private ImageView img_not_message;
    /**
     * Rows of the waybill dialog; selectAllWaybill(Map) appends each fetched page, and the no-arg
     * selectAllWaybill starts it empty again.
     */
    private List<JSONObject> listWayBillData;
    private ComplaintWaybillAdapter mComplaintWaybillAdapter;

    /**
     * Built on the first showWaybillDialog call and reused after that; its content view is
     * inflated anew on every show.
     */
    public Dialog mShareDialog;
    private XRecyclerView mXRecyclerView;

    /**
     * Read when complaint categories are requested and when the complaint is submitted; only the
     * tv_type1 and tv_type2 taps change it.
     */
    private int type = 1; // 1=投诉货主   2=投诉平台


    /**
     * initView must run first, because every later step writes into views it binds; the two
     * requests then start in parallel, and each dismisses the loading dialog when it finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        initView();
        initNetWork();
        initPicData();
        selectMaxTimeWaybill();
        selectComplaintTypeList();
    }

    /**
     * 投诉类别信息
     */
    private void selectComplaintTypeList() {
        Log.d(TAG, "selectComplaintTypeList: 投诉类别信息");
        // A new list and adapter are made on each call, so a tap on the other complaint type shows
        // only that type's categories.
        listNameData = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        // Sends the current `type`, so the same request serves both the owner list (1) and the
        // platform list (2).
        map.put("complaintType", type);//	投诉类型（1-投诉货主 2-投诉平台 ）
        Log.d(TAG, "selectComplaintTypeList: map=" + map);
        showLoadingDialog();
        // The adapter is attached before the request starts, so the grid is empty until the
        // response adds rows and calls notifyDataSetChanged.
        mComplaintNameAdapter = new ComplaintNameAdapter(this, listNameData);
        mNameRecyclerView.setAdapter(mComplaintNameAdapter);
        ApiClient.selectComplaintTypeList(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // Dismissed before any parsing, so the loading dialog closes even when a later
                    // step throws into the catch below.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            // Responses without the encrypted field, or with a non-200 status, are
                            // silently ignored.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String json = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObjectD = JSONObject.parseObject(json);
                                if (jsonObjectD != null) {
                                    Log.d(TAG, "onSuccess:  selectComplaintTypeList############## jsonObject=" + jsonObjectD);
                                    // getIntValue turns a missing `code` into 0, which this branch
                                    // treats the same as success.
                                    int code = jsonObjectD.getIntValue("code");
                                    String message = (String) jsonObjectD.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONArray jsonArray = jsonObjectD.getJSONArray("data");
                                        // Null entries in `data` are skipped; every category
                                        // starts unselected.
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            JSONObject itemObject = jsonArray.getJSONObject(i);
                                            if (itemObject != null) {
                                                ModelBean mModelBean = new ModelBean();
                                                mModelBean.setJsonObject(itemObject);
                                                mModelBean.setSelect(false);
                                                listNameData.add(mModelBean);
                                            }
                                        }
                                        mComplaintNameAdapter.notifyDataSetChanged();
                                        // The click listener saves the tapped category's icon URL
                                        // and name into fields that checkVerify later sends; it is
                                        // set again on every successful load.
                                        mComplaintNameAdapter.setOnItemClickListener(new ComplaintNameAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(JSONObject item) {
                                                if (item != null) {
                                                    Log.d(TAG, "onItemClick: item=" + item);
                                                    complaintIconUrl = JsonUtil.strCheckNull(item.get("complaintIconUrl"));
                                                    complaintName = JsonUtil.strCheckNull(item.get("complaintName"));
                                                }
                                            }
                                        });
                                    } else {
                                        // Any non-zero `code` shows the server's `message` as a
                                        // toast and leaves the grid empty.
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

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Failure only closes the loading dialog and shows the error text, for example
                // "网络异常 :timeout" when the error carries that message.
                dismissLoadingDialog();
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(ComplaintActivity.this, "" + errorMsg, 1).show();
            }
        });
    }

    /**
     * 取最新一条已经运输完成的运单信息
     */
    private void selectMaxTimeWaybill() {
        Log.d(TAG, "selectMaxTimeWaybill: 取最新一条已经运输完成的运");
        // The same stored user id, tenant id and phone number also feed the waybill list and the
        // complaint submission.
        String renterId = SpUtils.getString(this, "renterId");
        String userId = SpUtils.getString(this, "id");
        String phoneNumber = SpUtils.getString(this, "phoneNumber");

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);//	用户id
        map.put("renterId", renterId);//		租户
        map.put("phoneNumber", phoneNumber);//	司机手机号
        Log.d(TAG, "selectMaxTimeWaybill: map=" + map);
        showLoadingDialog();

        ApiClient.selectMaxTimeWaybill(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String json = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObjectD = JSONObject.parseObject(json);
                                if (jsonObjectD != null) {
                                    Log.d(TAG, "onSuccess:  selectMaxTimeWaybill############## jsonObject=" + jsonObjectD);
                                    int code = jsonObjectD.getIntValue("code");
                                    String message = (String) jsonObjectD.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        // A missing `data` object leaves the summary views as the
                                        // layout defines them and keeps waybillId empty.
                                        JSONObject jsonObject1 = jsonObjectD.getJSONObject("data");
                                        if (jsonObject1 != null) {
                                            //应付司机金额
                                            double payableDriverAmount = jsonObject1.getDoubleValue("payableDriverAmount");
                                            String waybillNumber = JsonUtil.strCheckNull(jsonObject1.get("waybillNumber"));
                                            String transportationStartingPoint = JsonUtil.strCheckNull(jsonObject1.get("transportationStartingPoint"));
                                            String transportationEndpoint = JsonUtil.strCheckNull(jsonObject1.get("transportationEndpoint"));
                                            String nameOfGoods = JsonUtil.strCheckNull(jsonObject1.get("nameOfGoods"));
                                            // Sets the waybill the complaint will point to; a
                                            // later pick in the waybill dialog overwrites it.
                                            waybillId = JsonUtil.strCheckNull(jsonObject1.get("waybillId"));
                                            tv_waybill_number.setText("" + waybillNumber);
                                            tv_transportation_starting_point.setText("" + transportationStartingPoint);
                                            transportation_endpoint.setText("" + transportationEndpoint);
                                            tv_name_of_goods.setText("" + nameOfGoods);
                                            // Always formatted to two decimals, so 12.5 shows as
                                            // "¥12.50".
                                            tv_payable_driver_amount.setText("¥" + String.format("%.2f", payableDriverAmount));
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
                new CustomToast(getApplicationContext(), "" + errorMsg, 1).show();
            }
        });
    }

    /**
     * The photo grid starts empty; uploaded paths reach it through mFeedbackAdapter.setData in
     * uploadListener.
     */
    private void initPicData() {
        listPicData = new ArrayList<>();
        mFeedbackAdapter = new FeedbackAdapter(this, listPicData);
        mRecyclerView.setAdapter(mFeedbackAdapter);
    }

    /**
     * The presenter is created, started and given its listener here, before any upload can be
     * requested, so each result reaches uploadListener.
     */
    private void initNetWork() {
        mUploadPresenter = new UploadPresenter(this);
        mUploadPresenter.onCreate();
        mUploadPresenter.setUpLoadFileListener(uploadListener);
    }

    /**
     * Binds every view the other methods use, sets the two grid layouts, the text counter and the
     * click routing; it must run before any network call writes into these views.
     */
    @Override
    protected void initView() {
        super.initView();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_type1 = (TextView) findViewById(R.id.tv_type1);
        tv_type2 = (TextView) findViewById(R.id.tv_type2);
        tv_show_count2 = (TextView) findViewById(R.id.tv_show_count2);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_waybill_number = (TextView) findViewById(R.id.tv_waybill_number);
        tv_transportation_starting_point = (TextView) findViewById(R.id.tv_transportation_starting_point);
        transportation_endpoint = (TextView) findViewById(R.id.transportation_endpoint);
        tv_name_of_goods = (TextView) findViewById(R.id.tv_name_of_goods);
        tv_payable_driver_amount = (TextView) findViewById(R.id.tv_payable_driver_amount);
        et_content = (EditText) findViewById(R.id.et_content);
        img_add = (ImageView) findViewById(R.id.img_add);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mNameRecyclerView = (RecyclerView) findViewById(R.id.mNameRecyclerView);

        // Photos use a 3-column grid, matching the three-photo cap; categories use a 4-column grid
        // from the project's NoScrollGridLayoutManager.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));// 设置每行显示 3 个条目
        mNameRecyclerView.setLayoutManager(new NoScrollGridLayoutManager(this, 4));// 设置每行显示 4 个条目

        // Only afterTextChanged does work: it shows the current length against 200, and this code
        // does not itself enforce that limit.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches give the same text for an empty field; for 37 characters the
                // counter reads "37/200".
                if (s.length() > 0) {
                    int number = s.length();
                    tv_show_count2.setText(number + "/200");
                } else {
                    tv_show_count2.setText("0/200");
                }
            }
        });

        // Every tappable view routes through onClick below, which switches on the view id.
        tv_back.setOnClickListener(this);
        tv_type1.setOnClickListener(this);
        tv_type2.setOnClickListener(this);
        img_add.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_history.setOnClickListener(this);
    }

    /**
     * Central tap handler: switches complaint type, opens the photo source chooser, shows the
     * waybill list or history, or submits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_type1:
                Log.d(TAG, "onClick: 投诉货主-投诉名称");
                // Sets `type` before reloading categories, since selectComplaintTypeList sends the
                // current value; the color swap marks which type is active.
                type = 1;
                tv_type1.setTextColor(getResources().getColor(R.color.new_blue));
                tv_type2.setTextColor(getResources().getColor(R.color.app_black));
                selectComplaintTypeList();
                break;
            case R.id.tv_type2:
                Log.d(TAG, "onClick: 投诉平台-投诉名称");
                type = 2;
                tv_type1.setTextColor(getResources().getColor(R.color.app_black));
                tv_type2.setTextColor(getResources().getColor(R.color.new_blue));
                selectComplaintTypeList();
                break;
            case R.id.img_add:
                Log.d(TAG, "onClick: 上传照片");
                // With three or more entries in listPicData the tap does nothing, so no fourth
                // photo can be started from here.
                if (listPicData.size() >= 3) {//最多上传三张
                    return;
                }
                initPhotoGalleryDialog();
                break;
            case R.id.tv_all:
                Log.d(TAG, "onClick: 全部运单");
                // Opens the bottom dialog, which loads page one of all waybills every time it is
                // shown.
                showWaybillDialog();
                break;
            case R.id.tv_history:
                startActivity(new Intent(this, ComplaintHistoryActivity.class));
                break;
            case R.id.tv_sure:
                Log.d(TAG, "onClick: 确定");
                // Runs validation and, if it passes, sends the complaint.
                checkVerify();
                break;
        }
    }

    /**
     * Set only by the category item click listener and sent with the complaint; they stay empty
     * strings until a category is tapped.
     */
    String complaintIconUrl = "";//	投诉图标url地址
    String complaintName = "";//	投诉名称
    /**
     * Empty until selectMaxTimeWaybill or a waybill pick sets it, and sent as is, even when empty.
     */
    String waybillId = "";//	运单id

    /**
     * 验证
     */
    private void checkVerify() {

        Log.d(TAG, "checkVerify: 验证");
        // Content is checked first, so with both fields missing the user sees only the content
        // prompt.
        if (TextUtils.isEmpty(et_content.getText().toString())) {
            new CustomToast(this, "请填写投诉内容！", 1).show();
            return;
        }

        // The selection check asks the adapter; the icon and name that are sent come from the
        // fields the item click listener fills.
        if (mComplaintNameAdapter.getSelectedItem() == null) {
            new CustomToast(this, "请选择投诉类型！", 1).show();
            return;
        }

        Log.d(TAG, "checkVerify: 验证通过...");
        // Paths are joined with commas, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg"; with no photos
        // the key is left out of the request.
        String proofsUrl = "";//	上传照片url，多个照片以“,”拼接起来
        if (listPicData != null) {
            if (!listPicData.isEmpty()) {
                proofsUrl = TextUtils.join(",", listPicData);
                Log.d(TAG, "checkVerify: 封装后的图片路径： proofsUrl=" + proofsUrl);
            }
        }

        // Identity values come from stored preferences under the same keys the waybill requests
        // use, plus the driver's name.
        String renterId = SpUtils.getString(this, "renterId");
        String userId = SpUtils.getString(this, "id");
        String phoneNumber = SpUtils.getString(this, "phoneNumber");
        String userName = SpUtils.getString(this, "userName");

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);//	用户id
        map.put("renterId", renterId);//	租户
        map.put("phoneNumber", phoneNumber);//	司机手机号
        map.put("userName", userName);//	司机姓名
        map.put("waybillId", waybillId);//	运单id
        map.put("complaintType", type);//	投诉类型（1-投诉货主 2-投诉平台 ）
        map.put("complaintIconUrl", complaintIconUrl);//	投诉图标url地址
        map.put("complaintName", complaintName);//	投诉名称
        map.put("complaintInfo", et_content.getText().toString());//	投诉内容
        if (!TextUtils.isEmpty(proofsUrl)) {
            map.put("proofsUrl", proofsUrl);//	照片路径
        }
        showLoadingDialog();
        // The submit button is disabled and grayed before the request so a second tap cannot send
        // a duplicate complaint while one is pending.
        tv_sure.setEnabled(false);
        tv_sure.setBackgroundResource(R.drawable.app_next_gray_bg37);
        Log.d(TAG, "checkVerify: map=" + map);

        ApiClient.addHyComplaintInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String json = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObjectD = JSONObject.parseObject(json);
                                if (jsonObjectD != null) {
                                    Log.d(TAG, "onSuccess:  addHyComplaintInfo############## jsonObject=" + jsonObjectD);
                                    int code = jsonObjectD.getIntValue("code");
                                    String message = (String) jsonObjectD.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // On success the button stays disabled and the page closes
                                    // 2000 ms later, giving the toast time to show.
                                    if (code == 0) {
                                        new CustomToast(getApplicationContext(), "已提交，请等待处理结果", 1).show();
                                        // Posted on the main looper so finish runs on the UI
                                        // thread after the delay.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d(TAG, "run: 延迟 2 秒关闭当前页面....................");
                                                finish();
                                            }
                                        }, 2000);

                                    } else {
                                        // A rejected submission shows the server message and
                                        // re-enables the blue button so the user can correct and
                                        // retry.
                                        new CustomToast(getApplicationContext(), "" + message, 1).show();
                                        tv_sure.setEnabled(true);
                                        tv_sure.setBackgroundResource(R.drawable.app_next_blue_bg37);
                                    }
                                }
                            } else {
                                new CustomToast(getApplicationContext(), "提交失败，请重试", 1).show();
                                tv_sure.setEnabled(true);
                                tv_sure.setBackgroundResource(R.drawable.app_next_blue_bg37);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new CustomToast(getApplicationContext(), "提交失败，请重试", 1).show();
                    tv_sure.setEnabled(true);
                    tv_sure.setBackgroundResource(R.drawable.app_next_blue_bg37);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Network failure also restores the submit button, mirroring the
                // rejected-submission path.
                dismissLoadingDialog();
                tv_sure.setEnabled(true);
                tv_sure.setBackgroundResource(R.drawable.app_next_blue_bg37);
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(ComplaintActivity.this, "" + errorMsg, 1).show();
            }
        });
    }

    /**
     * Receives UploadPresenter results: it closes the loading dialog that openCamera or
     * openSystemGallery showed, then adds the returned path to the photo grid only when the
     * upload's `code` is 0.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse uploadResponse) {
            // Dismissed before the null check, so even an empty response closes the loading
            // dialog.
            dismissLoadingDialog();
            if (uploadResponse == null) {
                return;
            }
            if (uploadResponse.getCode() == 0) {
                dismissLoadingDialog();
                String path = uploadResponse.getData().getPath();
                Log.d(TAG, "onSuccess: path=" + path);
                if (mFeedbackAdapter != null) {
                    // The server-side path, not the local file path, is what reaches the grid.
                    mFeedbackAdapter.setData(path);
                }
            } else {
                // A non-zero upload code shows the server message; no photo is added.
                Log.d(TAG, "onSuccess: message =" + uploadResponse.getMessage());
                new CustomToast(getApplicationContext(), "" + uploadResponse.getMessage(), 1).show();
            }
        }

        @Override
        public void onError(String result) {
            Log.d(TAG, "onError: result=" + result);
            dismissLoadingDialog();
        }
    };

    /**
     * 关闭对话框
     */
    private void dismissDialog() {
        // Safe to call when the dialog was never built or is already hidden; the cancel button and
        // a waybill pick both use it.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * 显示运单对话框
     */
    private void showWaybillDialog() {
        // The Dialog object is made once, with a bottom full-width style, and reused on later
        // taps.
        if (mShareDialog == null) {
            mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The layout is inflated again on each show, so the empty-state image and list fields are
        // re-pointed at the new views before selectAllWaybill uses them.
        @SuppressLint("InflateParams") View v = View.inflate(mContext, R.layout.dialog_show_waybill_layout, null);
        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        img_not_message = (ImageView) v.findViewById(R.id.img_not_message);
        mXRecyclerView = (XRecyclerView) v.findViewById(R.id.mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));//垂直显示
        // Full width and content height at the bottom edge, so the list sits as a bottom sheet.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(v);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Loading starts only after the new views are bound, since selectAllWaybill attaches its
        // adapter to mXRecyclerView.
        selectAllWaybill();
    }

    /**
     * Paging state shared by the no-arg selectAllWaybill, its load-more listener and the response
     * handler, which updates `pages` and `hasNextPage`.
     */
    private int mPageNumber = 1;
    public boolean hasNextPage = true;
    private int pages = 0;

    private void selectAllWaybill() {
        // Starting a fresh load resets the list, the page counter and the more-pages flag, so a
        // refresh or a reopened dialog never appends to old rows.
        listWayBillData = new ArrayList<>();
        hasNextPage = true;
        mPageNumber = 1;
        String renterId = SpUtils.getString(this, "renterId");
        String userId = SpUtils.getString(this, "id");
        String phoneNumber = SpUtils.getString(this, "phoneNumber");
        //分页查询全部运单
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);//	用户id
        map.put("renterId", renterId);//		租户
        map.put("phoneNumber", phoneNumber);//	司机手机号
        // The first page uses the project's page constants, while later pages send the counter as
        // a string.
        map.put("pageNum", Constants.PAGE_NUMBER);//页码
        map.put("pageSize", Constants.PAGE_SIZE);//	每页显示条数

        // A new adapter is attached each time, so the list always matches the freshly emptied
        // listWayBillData.
        mComplaintWaybillAdapter = new ComplaintWaybillAdapter(this, listWayBillData);
        mXRecyclerView.setAdapter(mComplaintWaybillAdapter);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh reruns the whole setup, which resets paging, replaces the
                // adapter and fetches page one again.
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                selectAllWaybill();
                // Marked complete right away; the request is still running, and its result fills
                // the list when it arrives.
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                if (hasNextPage) {
                    // The counter is raised before the bound check: with pages = 3 and page 3
                    // shown, it becomes 4, fails the check and no request is sent.
                    mPageNumber = mPageNumber + 1;
                    if (mPageNumber <= pages) {
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        Map<String, Object> map = new HashMap<>();
                        map.put("userId", userId);//	用户id
                        map.put("renterId", renterId);//		租户
                        map.put("phoneNumber", phoneNumber);//	司机手机号
                        // The user and tenant values captured from the enclosing method are
                        // reused, so every page goes out with the same identity.
                        map.put("pageNum", "" + mPageNumber);//页码
                        map.put("pageSize", Constants.PAGE_SIZE);//	每页显示条数
                        selectAllWaybill(map);
                    }
                }
                // Called whether or not a page was requested, so the footer never stays in its
                // loading state.
                mXRecyclerView.loadMoreComplete();
            }
        });
        // Fetches page one with the map built above.
        selectAllWaybill(map);
    }

    /**
     * 分页查询全部运单
     */
    private void selectAllWaybill(Map<String, Object> map) {
        // Loads one page and appends it to listWayBillData; the same method serves page one and
        // every later page, only the map differs.
        Log.d(TAG, "selectAllWaybill: map=" + map);
        showLoadingDialog();

        ApiClient.selectAllWaybill(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String json = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObjectD = JSONObject.parseObject(json);
                                if (jsonObjectD != null) {
                                    Log.d(TAG, "onSuccess:  selectAllWaybill############## jsonObject=" + jsonObjectD);
                                    int code = jsonObjectD.getIntValue("code");
                                    String message = (String) jsonObjectD.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject jsonObject1 = jsonObjectD.getJSONObject("data");
                                        if (jsonObject1 != null) {
                                            JSONArray jsonArray = jsonObject1.getJSONArray("list");
                                            // Rows are appended, not replaced, so page 2 follows
                                            // page 1 in the list; null entries are skipped.
                                            for (int i = 0; i < jsonArray.size(); i++) {
                                                JSONObject itemObject = jsonArray.getJSONObject(i);
                                                if (itemObject != null) {
                                                    listWayBillData.add(itemObject);
                                                }
                                            }
                                            mComplaintWaybillAdapter.notifyDataSetChanged();
                                            // The empty-state image is judged on the whole
                                            // accumulated list, not just the latest page.
                                            if (listWayBillData.size() == 0) {
                                                img_not_message.setVisibility(View.VISIBLE);
                                            } else {
                                                img_not_message.setVisibility(View.GONE);
                                            }

                                            // Total page count from the server, used by onLoadMore
                                            // as the upper bound for mPageNumber.
                                            pages = jsonObject1.getIntValue("pages");
                                            Log.d(TAG, "onSuccess: pages=" + pages);

                                            // When the server says no more pages remain, a toast
                                            // tells the user and later load-more calls send
                                            // nothing.
                                            hasNextPage = (Boolean) jsonObject1.get("hasNextPage");
                                            if (!hasNextPage) {
                                                Log.d(TAG, "onSuccess: 已经加载完成");
                                                Toast.makeText(getApplicationContext(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                            }

                                            // Reattached after each page; a pick closes the dialog
                                            // and copies that waybill into the summary views and
                                            // waybillId, the same way selectMaxTimeWaybill does.
                                            mComplaintWaybillAdapter.setOnItemClickListener(new ComplaintWaybillAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(JSONObject itemObject) {
                                                    dismissDialog();
                                                    if (itemObject != null) {
                                                        Log.d(TAG, "onItemClick: itemObject=" + itemObject);
                                                        String waybillNumber = JsonUtil.strCheckNull(itemObject.get("waybillNumber"));
                                                        String transportationStartingPoint = JsonUtil.strCheckNull(itemObject.get("transportationStartingPoint"));
                                                        String transportationEndpoint = JsonUtil.strCheckNull(itemObject.get("transportationEndpoint"));
                                                        String nameOfGoods = JsonUtil.strCheckNull(itemObject.get("nameOfGoods"));
                                                        // getDoubleValue turns a missing amount into 0 before
                                                        // formatting to two decimals.
                                                        double payableDriverAmount = itemObject.getDoubleValue("payableDriverAmount");
                                                        waybillId = JsonUtil.strCheckNull(itemObject.get("waybillId"));
                                                        tv_waybill_number.setText("" + waybillNumber);
                                                        tv_transportation_starting_point.setText("" + transportationStartingPoint);
                                                        transportation_endpoint.setText("" + transportationEndpoint);
                                                        tv_name_of_goods.setText("" + nameOfGoods);
                                                        tv_payable_driver_amount.setText("¥" + String.format("%.2f", payableDriverAmount));
                                                    }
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

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                if (mPageNumber > 1 && ("" + mPageNumber).equals(map.get("pageNum"))) mPageNumber--;
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, 1).show();
            }
        });
    }


    /**
     * Shows the project's camera-or-gallery chooser and routes each choice into its own permission
     * check.
     */
    private void initPhotoGalleryDialog() {
        CustomDialog dlg = new CustomDialog(this);
        dlg.initCameraGalleryDialog();
        dlg.setOnCameraGalleryListener(new CustomDialog.OnCameraGalleryListener() {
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
     * Opens the camera at once when CAMERA is already granted; otherwise asks for it and waits for
     * onRequestPermissionsResult.
     */
    private void initCamera() {
        Log.d(TAG, "initCamera: 相机权限");
        // Only CAMERA is checked, though the request below asks for the set PermissionUtilsRole
        // returns for this platform version.
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (camera != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(), CAMERA_REQ_CODE);
            // The explanatory dialog is shown right after the request, so it appears along with
            // the system prompt.
            showPermissionDialog1();
        } else {
            openCamera();
        }
    }

    private void initGallery() {
        // From API 33 on, image access is asked for with READ_MEDIA_IMAGES; older versions need
        // both external storage read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// Android 13 及以上版本
            Log.d(TAG, "initGallery: 13以上.......");
            int storage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES);
            if (storage != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        } else {
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            int storage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int storage1 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // If either storage permission is missing, both are requested together under
            // PHOTO_REQ_CODE.
            if (!(storage == PackageManager.PERMISSION_GRANTED && storage1 == PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQ_CODE);
                showPermissionDialog2();
            } else {
                openSystemGallery();
            }
        }
    }

    /**
     * 相机：权限获取提示对话框
     */
    private void showPermissionDialog1() {
        // A new CustomDialog is made for each request, replacing the earlier reference.
        customDialog = new CustomDialog(this);
        customDialog.showCameraDialog1();
    }

    /**
     * 相册：权限获取提示对话框
     */
    private void showPermissionDialog2() {
        // Used by the gallery flow on both branches of the version check.
        customDialog2 = new CustomDialog(this);
        customDialog2.showCameraDialog2();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Takes one photo through PictureSelector; the callback checks the file and starts the
        // upload.
        PictureSelector.create(this).openCamera(SelectMimeType.ofImage()).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // Only the first result is used, and the device path is what gets checked and
                // uploaded.
                String path = result.get(0).getRealPath();
                Log.d(TAG, "onResult: path=" + path);
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    long fileSize = file.length();
                    Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                    // The limit is APP_FILE_SIZE megabytes turned into bytes; a value of 2 would
                    // mean 2,097,152 bytes, and a larger file is rejected with a toast.
                    if (fileSize > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                        Log.d(TAG, "onResult: 图片过大，请重新上传");
                        new CustomToast(getApplicationContext(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The loading dialog shown here is closed by uploadListener when the
                        // upload finishes or fails.
                        showLoadingDialog();
                        mUploadPresenter.upload(path);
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
     * 打开系统照片，图库管理器
     */
    private void openSystemGallery() {
        // Opens the system picker in single-select mode, so result holds one item and the first
        // entry is the chosen image.
        PictureSelector.create(this).openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE) // 设置模式为单选
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // From here the path follows the same size check and upload as the camera
                        // flow.
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            long fileSize = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                            // Same byte limit as the camera flow.
                            if (fileSize > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getApplicationContext(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                showLoadingDialog();
                                mUploadPresenter.upload(path);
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
     * 此方法跳转到系统设置页面
     */
    private void goSystemSetting() {
        // Opens this app's details page in system settings, where the user can grant a permission
        // they refused.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Dispatches on the request code: the camera result opens the camera, the gallery result
        // opens the picker, and a refusal offers a shortcut to settings.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQ_CODE) {// 相机
            Log.d(TAG, "onRequestPermissionsResult: 相机1111111111111111111");
            boolean allGranted = grantResults.length > 0;
            // Every entry must be granted; the first refusal stops the scan, and an empty
            // grantResults array leaves the flag false.
            for (int grantResult : grantResults) {
                Log.d(TAG, "onRequestPermissionsResult: grantResult=" + grantResult);
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allGranted=" + allGranted);
            // Granting resumes the action the user first chose, so no second tap is needed.
            if (allGranted) {// 授权成功
                openCamera();
            } else {// 授权拒绝
                Log.d(TAG, "onRequestPermissionsResult: 相机555555555555");
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                // On refusal the dialog's positive button leads to system settings, and the
                // negative button just closes it.
                new AlertDialog.Builder(this).setTitle("权限请求").setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goSystemSetting();
                            }
                        }).setNegativeButton("暂不授权", null).show();
            }
        } else if (requestCode == PHOTO_REQ_CODE) {// 相册
            Log.d(TAG, "onRequestPermissionsResult: 相册22222222222222222222");
            // Same all-granted rule as the camera branch, applied to the storage or media
            // permissions.
            boolean allPermissionsGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            Log.d(TAG, "onRequestPermissionsResult: allPermissionsGranted=" + allPermissionsGranted);
            if (allPermissionsGranted) {// 授权成功
                // Opens the gallery only when every requested permission was granted.
                openSystemGallery();
            } else {// 授权拒绝
                Log.d(TAG, "onRequestPermissionsResult:  权限被拒绝，可以提示用户需要权限的原因");
                // Same settings shortcut as the camera branch, with a message naming the photo
                // album instead.
                new AlertDialog.Builder(this).setTitle("权限请求").setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。")
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goSystemSetting();
                            }
                        }).setNegativeButton("暂不授权", null).show();
            }
        }
    }
}
