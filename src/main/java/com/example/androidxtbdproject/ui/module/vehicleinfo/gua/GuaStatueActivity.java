/*
 * Shows the review status of a two-part vehicle record, one head and one trailer, and lets the
 * user open the screens for each document, submit the record for review or call customer service.
 * Every time the screen comes back to the front, onResume sends a flag 3 query and a flag 4 query
 * through ApiClient. Each response is a JSON wrapper whose retAESJsonStr is decrypted with
 * AESEncrypt and parsed again. Only after the flag 3 result arrives does queryVehicleStatus run,
 * because it sends the vehicleSize taken from that result. It stores four document flags that
 * checkVerify later reads to decide whether vehicleInfoSubmit may run.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo.gua;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.ChoiceVehicleTypeActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.PeopleCarActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 类的用途：挂车信息状态类
 */
public class GuaStatueActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "GuaStatueActivity";
    /**
     * Request code passed to requestPermissions for CALL_PHONE; onRequestPermissionsResult
     * switches on this same value, so the two must stay equal.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 0;
    private TextView tv_back,tv_commit,
            tv_remark,tv_vehicleType,tv_vehicleSize,tv_head_vehicleNumber,tv_gua_vehicleNumber;

    private ImageView img_1,img_2,img_3,img_5,img_kefu,img_statue;

    private FrameLayout fl_1,fl_2,fl_3,fl_5,rl_remark,rl_container_gua;
    /**
     * Record id from the flag 3 response. It stays empty until that response arrives, and it is
     * the only id forwarded to the fl_3 screen.
     */
    private String vehicleId = "";
    /**
     * Starts as the intent extra, which is null if the caller sent none. It is then overwritten
     * with the vehicleType of every successful flag 3 response, so child screens always get the
     * server value once loaded.
     */
    private String captainVehicleModel = "";
    /**
     * Vehicle length in metres. The intent value is used only until the flag 3 response replaces
     * it, and it is sent to queryVehicleStatus and to the document screens.
     */
    private double captainVehicleSize = 0.0;

    /**
     * Public and read from the intent unchanged; it is forwarded to every child screen, while the
     * redirect on a failed query always sends "2" instead.
     */
    public String markType = "";
    /**
     * Last auditStatus string from the flag 3 response, passed to child screens as "auditStatus1";
     * it stays empty if no response has arrived yet.
     */
    private String auditStatus = "";

    //状态( 0：未提交；1：审核中；2：审核通过 ；3：审核失败 )

    private String phoneNumber = Constants.PHONE_NUMBER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry and pans the window rather than resizing it when
        // input appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_gua_statue);
        // Reads the extras and wires the listeners. Data is not loaded here because onResume,
        // which always follows onCreate, issues both queries.
        initView();
        initNetWork();
    }

    @Override
    protected void initView() {
        super.initView();

        // These extras are only initial values; the flag 3 response replaces both, and
        // getDoubleExtra falls back to 0 when the extra is missing.
        captainVehicleModel = getIntent().getStringExtra("captainVehicleModel");
        captainVehicleSize = getIntent().getDoubleExtra("captainVehicleSize",0);
        markType = getIntent().getStringExtra("markType");
        Log.d(TAG, "initNetWork: markType="+markType);

        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_commit = (TextView)findViewById(R.id.tv_commit);
        tv_remark = (TextView)findViewById(R.id.tv_remark);
        tv_vehicleType = (TextView)findViewById(R.id.tv_vehicleType);
        tv_vehicleSize = (TextView)findViewById(R.id.tv_vehicleSize);
        tv_head_vehicleNumber = (TextView)findViewById(R.id.tv_head_vehicleNumber);
        tv_gua_vehicleNumber = (TextView)findViewById(R.id.tv_gua_vehicleNumber);

        fl_1= (FrameLayout)findViewById(R.id.fl_1);
        fl_2= (FrameLayout)findViewById(R.id.fl_2);
        fl_3= (FrameLayout)findViewById(R.id.fl_3);
        fl_5= (FrameLayout)findViewById(R.id.fl_5);
        rl_remark = (FrameLayout)findViewById(R.id.rl_remark);
        rl_container_gua = (FrameLayout)findViewById(R.id.rl_container_gua);

        img_1= (ImageView)findViewById(R.id.img_1);
        img_2= (ImageView)findViewById(R.id.img_2);
        img_3= (ImageView)findViewById(R.id.img_3);
        img_5= (ImageView)findViewById(R.id.img_5);
        img_kefu= (ImageView)findViewById(R.id.img_kefu);
        img_statue =  (ImageView)findViewById(R.id.img_statue);

        // One listener handles every clickable view; onClick tells them apart by view id, so any
        // view added here also needs a case there.
        tv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        img_kefu.setOnClickListener(this);
        fl_1.setOnClickListener(this);
        fl_2.setOnClickListener(this);
        fl_3.setOnClickListener(this);
        fl_5.setOnClickListener(this);
        rl_container_gua.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: 更新数据...");
        // Both queries run on every resume, so changes made in the document screens show up when
        // the user returns. The two requests are independent, and the document status check hangs
        // off the first one only.
        queryVehicleInfo();
        queryVehicleInfo2();
    }

    // 车辆信息查询 ###挂车
    private void queryVehicleInfo2() {
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询#####挂车");
        // User id stored in shared preferences under "id"; the same key is read by every request
        // in this class.
        String userId = SpUtils.getString(GuaStatueActivity.this,"id");
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("userId",userId);
        // Flag "4" selects the second vehicle record, whose only displayed field is its number.
        parameterMap.put("flag","4");
        Log.d(TAG, "queryVehicleInfo: map="+parameterMap);

        // This goes through ApiClient.queryRenterInfo rather than queryVehicleInfo; only the flag
        // value separates what the two loaders ask for.
        ApiClient.queryRenterInfo(GuaStatueActivity.this, parameterMap, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The base text is used when no Throwable is supplied; otherwise its message is
                // appended after a colon.
                String errorMsg = "网络异常 ";
                if (throwable!=null){
                    errorMsg = "网络异常 :" +throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg="+errorMsg);
                CustomToast toast = new CustomToast(getApplicationContext(), "" +errorMsg, 1);
                toast.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only HTTP 200 is parsed; any other status reaching onSuccess is dropped silently
                // and leaves the views as they were.
                if (statusCode == 200) {
                    try {
                        com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject!=null){
                            // The real payload is an encrypted string inside the outer JSON; a
                            // missing field ends processing without any message to the user.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr!=null){
                                // Decryption and both parses sit inside the try, so a bad cipher
                                // text or malformed JSON is only printed and the screen keeps its
                                // old values.
                                retAESJsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                com.alibaba.fastjson.JSONObject jsonObject2 = JSONObject.parseObject(retAESJsonStr);
                                if (jsonObject2 !=null){
                                    Log.d(TAG, "onSuccess:  ############## jsonObject="+jsonObject2);
                                    // getIntValue yields 0 when "code" is absent, which this
                                    // branch treats as success.
                                    int code = jsonObject2.getIntValue("code");
                                    String  message = (String)jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if (code == 0) {
                                        Object data = jsonObject2.get("data");
                                        // A code of 0 with no data leaves the trailer number label
                                        // untouched.
                                        if (data!=null){
                                            com.alibaba.fastjson.JSONObject dataObject2 = (com.alibaba.fastjson.JSONObject)data;
                                            {
                                                // Only vehicleNumber is used from this response; it
                                                // is shown with a "" prefix so the label always
                                                // receives a String.
                                                String tmpVehicleNumber = JsonUtil.strCheckNull(dataObject2.get("vehicleNumber"));
                                                Log.d(TAG, "onSuccess: vehicleNumber="+tmpVehicleNumber);
                                                tv_gua_vehicleNumber.setText("" + tmpVehicleNumber);
                                            }
                                        }
                                    }else{
                                        // Any nonzero code replaces this screen with the vehicle
                                        // type chooser, always with markType "2". Since the flag 3
                                        // query does the same, both failing would start the
                                        // chooser twice.
                                        Intent intent = new Intent(getApplicationContext(), ChoiceVehicleTypeActivity.class);
                                        intent.putExtra("markType","2");
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 车辆信息查询 ###挂车车头
    private void queryVehicleInfo() {
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询###挂车车头");
        String userId = SpUtils.getString(GuaStatueActivity.this,"id");
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("userId",userId);
        // Flag "3" selects the record that carries id, auditStatus, type, size, remark and number,
        // so this response drives most of the screen.
        parameterMap.put("flag","3");
        Log.d(TAG, "queryVehicleInfo: map="+parameterMap);

        // On success this callback calls queryVehicleStatus, so the document checks always use the
        // size just received rather than the intent value.
        ApiClient.queryVehicleInfo(GuaStatueActivity.this, parameterMap, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorMsg = "网络异常 ";
                if (throwable!=null){
                    errorMsg = "网络异常 :" +throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg="+errorMsg);
                CustomToast toast = new CustomToast(getApplicationContext(), "" +errorMsg, 1);
                toast.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject!=null){
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr!=null){
                                retAESJsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                com.alibaba.fastjson.JSONObject jsonObject2 = JSONObject.parseObject(retAESJsonStr);
                                if (jsonObject2!=null){
                                    Log.d(TAG, "onSuccess:  ############## jsonObject="+jsonObject2);
                                    int code = jsonObject2.getIntValue("code");
                                    String  message = (String)jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    // Same wrapper rule as the flag 4 query: code 0 updates the
                                    // screen and any other code redirects to the chooser and
                                    // finishes.
                                    if (code == 0) {
                                        Object data = jsonObject2.get("data");
                                        if (data!=null){
                                            com.alibaba.fastjson.JSONObject dataObject2 = (com.alibaba.fastjson.JSONObject)data;
                                            {
                                                // Saved for the fl_3 click; if the user taps before
                                                // this response arrives, an empty id is sent.
                                                vehicleId = JsonUtil.strCheckNull(dataObject2.get("id"));

                                                Log.d(TAG, "onSuccess: vehicleId=======6666666666666============"+vehicleId);
                                                // Status strings map to images: "0" draft, "1" under
                                                // review, "2" approved, "3" rejected. Only "2" hides
                                                // the submit button; any other value leaves the
                                                // image and button as they were.
                                                auditStatus =  JsonUtil.strCheckNull(dataObject2.get("auditStatus"));
                                                Log.d(TAG, "onSuccess: #################### auditStatus="+auditStatus);

                                                if("0".equals(auditStatus)){
                                                    img_statue.setImageResource(R.mipmap.img_caogao);
                                                    tv_commit.setVisibility(View.VISIBLE);
                                                }else if("1".equals(auditStatus)){
                                                    img_statue.setImageResource(R.mipmap.img_review_zhong);
                                                    tv_commit.setVisibility(View.VISIBLE);
                                                }else if("2".equals(auditStatus)){
                                                    img_statue.setImageResource(R.mipmap.img_reviewed);
                                                    tv_commit.setVisibility(View.GONE);
                                                }else if("3".equals(auditStatus)){
                                                    img_statue.setImageResource(R.mipmap.img_reject);
                                                    tv_commit.setVisibility(View.VISIBLE);

                                                    String tmpRemark = JsonUtil.strCheckNull(dataObject2.get("remark"));
                                                    // An empty remark hides the panel, so a later
                                                    // rejection without text does not show an older
                                                    // remark.
                                                    if (!"".equals(tmpRemark)){
                                                        rl_remark.setVisibility(View.VISIBLE);
                                                        tv_remark.setText("" + tmpRemark);
                                                    }else{
                                                        rl_remark.setVisibility(View.GONE);
                                                    }
                                                }


                                                // These overwrite the intent values, so after the
                                                // first response the screen and the child screens
                                                // use server data.
                                                captainVehicleModel = JsonUtil.strCheckNull(dataObject2.get("vehicleType"));
                                                // getDoubleValue returns 0 for a missing field. For
                                                // example, a vehicleSize of 17.5 is stored as 17.5,
                                                // shown as "17.5米" and sent to queryVehicleStatus as
                                                // 17.5.
                                                captainVehicleSize = dataObject2.getDoubleValue("vehicleSize");

                                                tv_vehicleType.setText(""+captainVehicleModel);
                                                tv_vehicleSize.setText(captainVehicleSize + "米");

                                                String tmpVehicleNumber = JsonUtil.strCheckNull(dataObject2.get("vehicleNumber"));
                                                tv_head_vehicleNumber.setText("" + tmpVehicleNumber);
                                            }

                                            // Runs only when data is present, so the four document
                                            // flags are never refreshed by a response with no
                                            // data.
                                            queryVehicleStatus();
                                        }
                                    }else{
                                        Intent intent = new Intent(getApplicationContext(), ChoiceVehicleTypeActivity.class);
                                        intent.putExtra("markType","2");
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 查询资料是否填写完整
    private void queryVehicleStatus() {
        Log.d(TAG, "queryVehicleStatus: 车辆信息状态");
        // The body holds the user id and the current captainVehicleSize; this method relies on
        // being called after that field is updated.
        String userId = SpUtils.getString(GuaStatueActivity.this,"id");
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("userId",userId);
        parameterMap.put("vehicleSize", captainVehicleSize);
        Log.d(TAG, "queryVehicleStatus: map="+parameterMap);

        // The response gives one integer per document. A value of 2 marks it as done, which shows
        // its tick image and allows submission in checkVerify.
        ApiClient.queryVehicleStatus(GuaStatueActivity.this, parameterMap, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorMsg = "网络异常 ";
                if (throwable!=null){
                    errorMsg = "网络异常 :" +throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg="+errorMsg);
                CustomToast toast = new CustomToast(getApplicationContext(), "" +errorMsg, 1);
                toast.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject!=null){
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr!=null){
                                retAESJsonStr = AESEncrypt.decrypt(retAESJsonStr);

                                com.alibaba.fastjson.JSONObject jsonObject2 = JSONObject.parseObject(retAESJsonStr);
                                if (jsonObject2!=null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject2);
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String)jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    // Unlike the two loaders, a nonzero code here only shows the
                                    // server message and keeps the page open.
                                    if (code == 0) {
                                        Object data = jsonObject2.get("data");
                                        if (data!=null){
                                            com.alibaba.fastjson.JSONObject dataObject = (com.alibaba.fastjson.JSONObject)data;
                                            if (dataObject!=null){
                                                Log.d(TAG, "onSuccess: 车辆信息状态 #### dataObject="+dataObject);
                                                // getIntValue turns a missing key into 0, which
                                                // counts as not done. For example,
                                                // {"TDrivingLicense":2,"TRoadTransport":1} shows
                                                // img_1, hides img_2 and would make checkVerify stop
                                                // at the road transport message.
                                                TDrivingLicense = dataObject.getIntValue("TDrivingLicense");
                                                if(TDrivingLicense == 2){
                                                    img_1.setVisibility(View.VISIBLE);
                                                }else{
                                                    img_1.setVisibility(View.GONE);
                                                }
                                                TRoadTransport = dataObject.getIntValue("TRoadTransport");
                                                if(TRoadTransport == 2){
                                                    img_2.setVisibility(View.VISIBLE);
                                                }else{
                                                    img_2.setVisibility(View.GONE);
                                                }
                                                GDrivingLicense = dataObject.getIntValue("GDrivingLicense");
                                                if(GDrivingLicense == 2){
                                                    img_3.setVisibility(View.VISIBLE);
                                                }else{
                                                    img_3.setVisibility(View.GONE);
                                                }
                                                TCarWithPersion = dataObject.getIntValue("TCarWithPersion");
                                                if(TCarWithPersion == 2){
                                                    img_5.setVisibility(View.VISIBLE);
                                                }else{
                                                    img_5.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    } else {
                                        CustomToast toast = new CustomToast(getApplicationContext(), "" +message, 1);
                                        toast.show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                  }
                }
        });
    }

    /**
     * Document flags filled only by queryVehicleStatus. Java starts them at 0, so tapping submit
     * before that response arrives always stops at the first check.
     */
    private int TDrivingLicense,TRoadTransport,GDrivingLicense,TCarWithPersion;

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each document case forwards markType and auditStatus as "auditStatus1". Only the fl_3
        // case also sends vehicleId, and fl_5 sends neither the size nor the model.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit:
                //提交审核
                Log.d(TAG, "onClick: 提交");
                // The submit request is sent only after every document flag equals 2.
                checkVerify();
                break;
            case R.id.fl_1:
                //牵引车行驶证
                Log.d(TAG, "onClick: 车头行驶证");
                // The extras carry the current values of the fields, so they reflect the last
                // loaded response, or the intent values if none has arrived.
                intent = new Intent(this, CarHeadXingShiZhengActivity.class);
                intent.putExtra("markType",markType);
                intent.putExtra("captainVehicleSize", captainVehicleSize);
                intent.putExtra("captainVehicleModel", captainVehicleModel);
                intent.putExtra("auditStatus1", auditStatus);
                startActivity(intent);
                break;
            case R.id.fl_2:
                //道路运输证
                Log.d(TAG, "onClick: 车头道路运输证");
                intent = new Intent(this, GuaDaoLuYunShuZhengActivity.class);
                intent.putExtra("markType",markType);
                intent.putExtra("captainVehicleSize", captainVehicleSize);
                intent.putExtra("captainVehicleModel", captainVehicleModel);
                intent.putExtra("auditStatus1", auditStatus);
                startActivity(intent);
                break;
            case R.id.fl_3:
                //挂车行驶证
                Log.d(TAG, "onClick: 挂车行驶证");
                intent = new Intent(this, GuaXingShiZhengActivity.class);
                intent.putExtra("markType",markType);
                // vehicleId is available only after the flag 3 response; before that, an empty
                // string is sent.
                intent.putExtra("vehicleId", vehicleId);
                intent.putExtra("captainVehicleSize", captainVehicleSize);
                intent.putExtra("captainVehicleModel", captainVehicleModel);
                intent.putExtra("auditStatus1", auditStatus);
                startActivity(intent);
                break;
            case R.id.fl_5:
                //人车合照
                Log.d(TAG, "onClick: 人车合照");
                intent = new Intent(this, PeopleCarActivity.class);
                intent.putExtra("markType",markType);
                intent.putExtra("auditStatus1", auditStatus);
                startActivity(intent);
                break;
            case R.id.rl_container_gua:
                //修改
                Log.d(TAG, "onClick: 修改");
                // Going back to the chooser finishes this screen, so returning from the chooser
                // does not land here again unless it starts this screen anew.
                intent = new Intent(this, ChoiceVehicleTypeActivity.class);
                intent.putExtra("markType",markType);
                startActivity(intent);
                finish();
                break;
            case R.id.img_kefu:
                Log.d(TAG, "onClick: 客服");
                openPhone();
                break;
        }
    }

    private void checkVerify() {
        // Checks run in a fixed order and only the first incomplete document is reported. For
        // example, flags 2, 2, 0, 1 show only the third message.
        if (TDrivingLicense!=2){
            CustomToast toast = new CustomToast(getApplicationContext(), "请完善车头行驶证", 0);
            toast.show();
        }else if (TRoadTransport!=2){
            CustomToast toast = new CustomToast(getApplicationContext(), "请完善车头道路运输证", 0);
            toast.show();
        }else if (GDrivingLicense!=2){
            CustomToast toast = new CustomToast(getApplicationContext(), "请完善挂车行驶证", 0);
            toast.show();
        }else if (TCarWithPersion!=2){
            CustomToast toast = new CustomToast(getApplicationContext(), "请完善人车合照", 0);
            toast.show();
        }else{
            // Reached only when all four flags are 2; the server is not asked again, so the flags
            // reflect the last status response.
            vehicleInfoSubmit();
        }
    }

    private void vehicleInfoSubmit() {
        Log.d(TAG, "vehicleInfoSubmit: 车辆信息提交审核");
        String userId = SpUtils.getString(GuaStatueActivity.this,"id");
        // Unlike the other requests, this also sends renterId from shared preferences.
        String renterId = SpUtils.getString(GuaStatueActivity.this,"renterId");
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("userId",userId);
        parameterMap.put("renterId",renterId);
        Log.d(TAG, "vehicleInfoSubmit: map="+parameterMap);

        // A loading dialog covers the request and both callbacks dismiss it, so it never stays up
        // after a reply.
        showLoadingDialog();

        ApiClient.vehicleInfoSubmit(GuaStatueActivity.this, parameterMap, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();

                String errorMsg = "网络异常 ";
                if (throwable!=null){
                    errorMsg = "网络异常 :" +throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg="+errorMsg);
                CustomToast toast = new CustomToast(getApplicationContext(), "" +errorMsg, 1);
                toast.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Dismissed before the status check and before parsing, so a non-200 status or
                    // a parse exception still closes the dialog.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject!=null){
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr!=null){
                                retAESJsonStr = AESEncrypt.decrypt(retAESJsonStr);

                                com.alibaba.fastjson.JSONObject jsonObject2 = JSONObject.parseObject(retAESJsonStr);
                                if (jsonObject2!=null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject2);
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String)jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);

                                    // Success closes the screen; the status shown here is not
                                    // reloaded first. Any other code keeps the screen open and
                                    // shows the server message.
                                    if (code == 0) {
                                        finish();
                                    }else{
                                        CustomToast toast = new CustomToast(getApplicationContext(), ""+message, 1);
                                        toast.show();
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
     * 拨打客服电话
     */
    private void openPhone() {
        // A new dialog is built on every tap and only its confirm button goes on to the permission
        // check; cancel just logs.
        CustomDialog dialog = new CustomDialog(GuaStatueActivity.this);
        dialog.showContactCustomerService();
        dialog.setDialogClickListener(new CustomDialog.DialogClickListener() {

            @Override
            public void onCancel() {
                Log.d(TAG, "onConfirm: 什么也不做...");
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 确认....");
                //检查一下权限。
                startCallPhone();
            }
        });
    }

    private void initNetWork() {

    }

    private void startCallPhone() {
        // 检测用户是否已授予拨号权限
        if(ContextCompat.checkSelfPermission(GuaStatueActivity.this,Manifest.permission.CALL_PHONE)
                !=PackageManager.PERMISSION_GRANTED){
            // 显示一对话框，告诉用户为什么需要拨号权限，然后请求权限处理
            showPermissionDialog();
            // Returning here leaves the call to onRequestPermissionsResult, which dials on a grant
            // and on a denial alike.
            return;
        }
        Log.d(TAG, "startCallPhone: 已经授权...");
        callPhone();
    }

    /**
     * Explanation dialog, created once and reused; onDestroy and both branches of the permission
     * result dismiss it.
     */
    private CustomDialog customDialog;
    /**
     * 页面销毁时关闭dialog
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the screen when it is closed during a
        // permission request.
        if(customDialog!=null){
            customDialog.dismissDialog();
        }
    }

    private void showPermissionDialog() {
        Log.d(TAG, "showPermissionDialog: 向用户解释为什么需要该权限");
        // showPhoneInfoDialog is called only when the dialog is first built; later requests only
        // ask again for the permission.
        if (customDialog==null){
            customDialog = new CustomDialog(GuaStatueActivity.this);
            customDialog.showPhoneInfoDialog();
        }

        // The result arrives asynchronously in onRequestPermissionsResult with this same request
        // code.
        ActivityCompat.requestPermissions(GuaStatueActivity.this,
                new String[]{Manifest.permission.CALL_PHONE},
                MY_PERMISSIONS_REQUEST_CALL_PHONE);
    }

    private void callPhone(){
        //做拨号
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:"+phoneNumber));
        // ACTION_DIAL opens the dialer with the number filled in from Constants.PHONE_NUMBER, and
        // the new-task flag starts it as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // An empty grantResults array, which Android returns when the request is
                // interrupted, fails this test and is handled like a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 授权成功，可以进行相应的操作
                    if(customDialog!=null){
                        customDialog.dismissDialog();
                    }
                    Log.d(TAG, "onRequestPermissionsResult: 授权成功，可以进行相应的操作 7777777777777...");
                    callPhone();
                } else {
                    // A denial still opens the dialer, because ACTION_DIAL needs no permission.
                    Log.d(TAG, "onRequestPermissionsResult: 拒绝 99999999999999");
                    if(customDialog!=null){
                        customDialog.dismissDialog();
                    }

                    //拒绝授权，拨号界面无需该权限
                    Log.d(TAG, "onRequestPermissionsResult: 打开拨号界面");
                    //直接打开拨号界面
                    callPhone();
                }
                break;
            default:
                break;
        }
    }
}
