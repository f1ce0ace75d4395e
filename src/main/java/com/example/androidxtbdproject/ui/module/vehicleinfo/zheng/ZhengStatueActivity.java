/*
 * Shows the review state of the user's vehicle and of its three documents, and lets the user send
 * the vehicle for review once those documents pass. Each time the screen resumes, it fetches the
 * vehicle record and fills in type, length, plate, color and the overall status badge. It then
 * starts two more requests that use the length it just fetched: one for the audit state of each
 * document and one for the truck's gross mass. Those results are stored in fields that the submit
 * check reads later, so the check only sees real values after both responses have arrived. A
 * separate customer-service path asks for CALL_PHONE and then opens the dialer whether or not it
 * is granted.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo.zheng;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * 证件状态
 */
public class ZhengStatueActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "ZhengStatueActivity";
    private TextView tv_back, tv_commit;//返回/提交
    //车辆类型/长度/车牌号/车辆颜色
    private TextView tv_vehicleType, tv_vehicleSize, tv_vehicleNumber, tv_vehicleColor;

    /**
     * The whole vehicle summary block is clickable. onClick treats a tap on it as "modify": it
     * opens vehicle type selection and closes this screen.
     */
    private LinearLayout ll_container_zheng;

    /**
     * fl_1, fl_2 and fl_4 each open the editor for one document. rl_remark is shown only when the
     * vehicle was rejected and the server sent a non-empty remark.
     */
    private FrameLayout fl_1, fl_2, fl_4, rl_remark;

    //证件审核状态
    private int ZDrivingLicense;//行驶证
    /**
     * Filled by queryVehicleStatus, together with the fields just above and below. A value of 2 is
     * the only one treated as approved, both for the check marks and in checkVerify. Until that
     * response arrives each field keeps its default of 0.
     */
    private int ZRoadTransport;//道路运输证
    private int ZCarWithPersion;//人车合照
    /**
     * img_1, img_2 and img_4 are approval check marks. Each is VISIBLE only when its document code
     * is 2. img_statue holds the overall status badge, and img_kefu opens the customer-service
     * dialog.
     */
    private ImageView img_1, img_2, img_4, img_statue, img_kefu;

    /**
     * Starts from the launch extra and is replaced by vehicleType from every successful vehicle
     * query. It is only shown in tv_vehicleType.
     */
    private String captainVehicleModel = "";
    /**
     * Starts from the launch extra, defaulting to 0, and is replaced by the server's vehicleSize.
     * It is then sent as vehicleSize in both follow-up queries, so they run with the fetched
     * length and not the launch value.
     */
    private double captainVehicleSize = 0;
    /**
     * Set only by queryDrivingLicense. checkVerify requires the road transport certificate only
     * when this is above 4.50. While it is still 0 that requirement is skipped.
     */
    private double vehicleFullQuality = 0;//货车总质量

    /**
     * Read from the launch intent and passed on unchanged to every editor screen and to
     * ChoiceVehicleTypeActivity. getStringExtra gives null when the extra is absent, and that null
     * is forwarded as is.
     */
    public String markType = "";
    /**
     * Holds the server's rejection remark. It is set only in the rejected branch of
     * queryVehicleInfo.
     */
    private TextView tv_remark;


    /**
     * Hides the soft keyboard and pans rather than resizes, then binds the views. The data load
     * itself runs in onResume, which always follows onCreate, so the first load happens there as
     * well.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置软键盘不自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_zheng_statue);

        //初始化UI
        initView();
        //网络请求
        initNetWork();
    }

    @Override
    protected void initView() {
        // The base setup runs first, then the launch extras are read, then the views are bound.
        // The request callbacks write to these view fields, so they must be bound before onResume
        // starts any query.
        super.initView();
        //车辆类型
        captainVehicleModel = getIntent().getStringExtra("captainVehicleModel");
        //车辆长度
        captainVehicleSize = getIntent().getDoubleExtra("captainVehicleSize", 0);
        markType = getIntent().getStringExtra("markType");
        Log.d(TAG, "initNetWork: markType=" + markType);

        tv_back = findViewById(R.id.tv_back);
        tv_commit = findViewById(R.id.tv_commit);

        tv_remark = findViewById(R.id.tv_remark);

        //车辆类型
        tv_vehicleType = findViewById(R.id.tv_vehicleType);
        //车辆长度
        tv_vehicleSize = findViewById(R.id.tv_vehicleSize);
        //车牌号
        tv_vehicleNumber = findViewById(R.id.tv_vehicleNumber);
        //车辆颜色
        tv_vehicleColor = findViewById(R.id.tv_vehicleColor);

        ll_container_zheng = findViewById(R.id.ll_container_zheng);

        //行驶证
        fl_1 = findViewById(R.id.fl_1);
        //道路运输证
        fl_2 = findViewById(R.id.fl_2);

        //人车合照
        fl_4 = findViewById(R.id.fl_4);

        //备注
        rl_remark = findViewById(R.id.rl_remark);


        //证件审核通过标记
        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        img_4 = findViewById(R.id.img_4);

        img_statue = findViewById(R.id.img_statue);
        img_kefu = findViewById(R.id.img_kefu);

        // Every clickable view shares this activity as its listener, and onClick tells them apart
        // by view id.
        tv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        img_kefu.setOnClickListener(this);

        fl_1.setOnClickListener(this);
        fl_2.setOnClickListener(this);
        fl_4.setOnClickListener(this);

        ll_container_zheng.setOnClickListener(this);
    }

    /**
     * 网络请求
     */
    private void initNetWork() {

    }


    /**
     * 每次回到页面时刷新车辆信息
     */
    @Override
    protected void onResume() {
        // Refreshing here means that coming back from a document editor shows that document's
        // updated audit state without restarting this screen.
        super.onResume();
        Log.d(TAG, "onResume: 更新数据...");
        //车辆信息查询
        queryVehicleInfo();
    }

    /**
     * Overall audit status as the string the server sends: "0" draft, "1" in review, "2" approved,
     * "3" rejected. It stays "" until a load succeeds. It is passed to the editor screens as
     * auditStatus1.
     */
    private String auditStatus = "";

    /**
     * 车辆信息查询
     */
    private void queryVehicleInfo() {
        // Sends the stored user id with flag "1". On success it updates the badge and text fields,
        // then starts the status and license queries from inside this callback. Those two calls
        // therefore always see the length just read from the server.
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询###整车");
        String userId = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("flag", "1");

        Log.d(TAG, "queryVehicleInfo: map=" + map);

        ApiClient.queryVehicleInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // A response code other than 200 reaching onSuccess is ignored; nothing on screen
                // changes and no toast is shown.
                if (statusCode == 200) {
                    try {
                        // The outer JSON only carries retAESJsonStr. Decrypting it gives the real
                        // JSON with code, message and data. Any parse or decrypt exception falls
                        // into the catch, which only prints the stack trace and leaves the screen
                        // as it was.
                        JSONObject jsonObj = JSONObject.parseObject(responseBody);
                        if (jsonObj != null) {
                            String retAEStr = jsonObj.getString("retAESJsonStr");
                            if (retAEStr != null) {
                                String returnStr = AESEncrypt.decrypt(retAEStr);

                                JSONObject jsonObject = JSONObject.parseObject(returnStr);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    //0表示成功
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 means success. Any other code shows the server
                                    // message in a toast. With code 0 but no data object, nothing
                                    // is updated and the follow-up queries are not started.
                                    if (code == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {

                                            Log.d(TAG, "onSuccess: vehicleId=======6666666666666============" + JsonUtil.strCheckNull(dataObject.get("id")));
                                            //车辆类型
                                            captainVehicleModel = JsonUtil.strCheckNull(dataObject.get("vehicleType"));
                                            //车辆长度
                                            captainVehicleSize = dataObject.getDoubleValue("vehicleSize");

                                            //审核状态（0草稿；1审核中；2审核通过 3 审核失败 ）
                                            auditStatus = JsonUtil.strCheckNull(dataObject.get("auditStatus"));
                                            Log.d(TAG, "onSuccess: auditStatus=" + auditStatus);
                                            // Each known status picks a badge. The commit button
                                            // is visible for "0", "1" and "3" and hidden only for
                                            // "2". A status outside these four leaves the badge
                                            // and button as they were.
                                            if ("0".equals(auditStatus)) {//0草稿
                                                img_statue.setImageResource(R.mipmap.img_caogao);
                                                tv_commit.setVisibility(View.VISIBLE);
                                            } else if ("1".equals(auditStatus)) {//1审核中；
                                                img_statue.setImageResource(R.mipmap.img_review_zhong);
                                                tv_commit.setVisibility(View.VISIBLE);
                                            } else if ("2".equals(auditStatus)) {//2审核通过
                                                img_statue.setImageResource(R.mipmap.img_reviewed);
                                                tv_commit.setVisibility(View.GONE);
                                            } else if ("3".equals(auditStatus)) {//3 审核失败

                                                // The remark row is changed only in this rejected
                                                // branch. For any other status it keeps the
                                                // visibility it had before.
                                                img_statue.setImageResource(R.mipmap.img_reject);
                                                tv_commit.setVisibility(View.VISIBLE);

                                                //备注
                                                String remark = JsonUtil.strCheckNull(dataObject.get("remark"));
                                                // An empty remark hides the row, so a rejection with
                                                // no reason shows only the badge.
                                                if (!"".equals(remark)) {
                                                    rl_remark.setVisibility(View.VISIBLE);
                                                    tv_remark.setText("" + remark);
                                                } else {
                                                    rl_remark.setVisibility(View.GONE);
                                                }
                                            }

                                            //车牌号
                                            String vehicleNumber = JsonUtil.strCheckNull(dataObject.get("vehicleNumber"));
                                            //车辆颜色
                                            String vehicleColor = JsonUtil.strCheckNull(dataObject.get("vehicleColor"));

                                            //车牌号
                                            tv_vehicleNumber.setText("" + vehicleNumber);
                                            //车辆颜色
                                            tv_vehicleColor.setText("" + vehicleColor);
                                            //车辆类型
                                            tv_vehicleType.setText("" + captainVehicleModel);
                                            //车辆长度
                                            tv_vehicleSize.setText(captainVehicleSize + "米");

                                            //车辆信息状态
                                            queryVehicleStatus();

                                            //车辆行驶证查询
                                            queryDrivingLicense();

                                        }

                                    } else {
                                        // Shows the server's own message. If message is absent,
                                        // the "" prefix makes the toast text "null".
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
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Falls back to the bare prefix when no Throwable is given; otherwise the
                // Throwable's message follows a colon. The same pattern is used in every failure
                // callback below.
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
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
        // Sends the user id and the current length, and reads only vehicleFullQuality from the
        // reply. It is started only from queryVehicleInfo's success path, after captainVehicleSize
        // has been refreshed.
        Log.d(TAG, "queryDrivingLicense: 车辆行驶证查询");
        String userId = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        //车辆长度
        map.put("vehicleSize", captainVehicleSize);
        ApiClient.queryDrivingLicense(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObj = JSONObject.parseObject(responseBody);
                        if (jsonObj != null) {
                            String retAEStr = jsonObj.getString("retAESJsonStr");
                            if (retAEStr != null) {
                                String returnStr = AESEncrypt.decrypt(retAEStr);

                                JSONObject jsonObject = JSONObject.parseObject(returnStr);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    //0表示成功
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Unlike the vehicle query, a non-zero code here shows no
                                    // toast and keeps the previous mass.
                                    if (code == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            Log.d(TAG, "onSuccess: dataObject=" + dataObject);
                                            //货车总质量
                                            vehicleFullQuality = dataObject.getDoubleValue("vehicleFullQuality");
                                            // fastjson's getDoubleValue reads a missing key as 0.
                                            // That keeps the mass under the 4.50 limit in
                                            // checkVerify, so road transport is then not required.
                                            Log.d(TAG, "onSuccess: vehicleFullQuality=" + vehicleFullQuality);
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
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 车辆信息状态
     */
    private void queryVehicleStatus() {
        // Sends the user id and current length, and reads three integer audit codes from one
        // reply. Each code both sets its field for checkVerify and toggles its check mark.
        Log.d(TAG, "queryVehicleStatus: 车辆信息状态");
        String userId = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        //车辆长度
        map.put("vehicleSize", captainVehicleSize);
        Log.d(TAG, "queryVehicleStatus: map=" + map);
        ApiClient.queryVehicleStatus(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObj = JSONObject.parseObject(responseBody);
                        if (jsonObj != null) {
                            String retAEStr = jsonObj.getString("retAESJsonStr");
                            if (retAEStr != null) {
                                String returnStr = AESEncrypt.decrypt(retAEStr);

                                JSONObject jsonObject = JSONObject.parseObject(returnStr);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    //0表示成功
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // A non-zero code is silent here. The three fields and check
                                    // marks keep their values from the last successful load.
                                    if (code == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            Log.d(TAG, "onSuccess: 车辆信息状态 #### dataObject=" + dataObject);

                                            //行驶证
                                            ZDrivingLicense = dataObject.getIntValue("ZDrivingLicense");
                                            Log.d(TAG, "onSuccess: ZDrivingLicense=" + ZDrivingLicense);
                                            // Only 2 shows the check mark. The codes 0, 1 and 3,
                                            // and a missing key (which getIntValue reads as 0),
                                            // all hide it.
                                            if (ZDrivingLicense == 2) {//审核通过
                                                img_1.setVisibility(View.VISIBLE);
                                            } else {//非审核通过
                                                img_1.setVisibility(View.GONE);
                                            }

                                            //道路运输证
                                            ZRoadTransport = dataObject.getIntValue("ZRoadTransport");
                                            Log.d(TAG, "onSuccess: ZRoadTransport=" + ZRoadTransport);
                                            // Same rule as the driving license: the road transport
                                            // check mark appears only for code 2.
                                            if (ZRoadTransport == 2) {//审核通过
                                                img_2.setVisibility(View.VISIBLE);
                                            } else {//非审核通过
                                                img_2.setVisibility(View.GONE);
                                            }

                                            //人车合照
                                            ZCarWithPersion = dataObject.getIntValue("ZCarWithPersion");
                                            Log.d(TAG, "onSuccess: ZCarWithPersion=" + ZCarWithPersion);
                                            // Same rule for the photo of driver with vehicle:
                                            // visible only at code 2.
                                            if (ZCarWithPersion == 2) {//审核通过
                                                img_4.setVisibility(View.VISIBLE);
                                            } else {//非审核通过
                                                img_4.setVisibility(View.GONE);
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
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the id of the tapped view. Ids not listed fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.tv_commit://提交
                Log.d(TAG, "onClick: 提交");
                // Submitting goes through checkVerify first. It may stop with a toast before any
                // request is sent.
                checkVerify();
                break;
            case R.id.img_kefu://客服
                Log.d(TAG, "onClick: 客服");
                //联系客服
                openPhone();
                break;
            case R.id.fl_1://行驶证
                Log.d(TAG, "onClick: 行驶证");
                // Each editor receives markType and the latest overall status as auditStatus1. The
                // status is "" if no vehicle query has succeeded yet.
                intent = new Intent(this, XingShiZhengActivity.class);
                intent.putExtra("markType", markType);
                intent.putExtra("auditStatus1", auditStatus);
                startActivity(intent);
                break;
            case R.id.fl_2://道路运输证
                Log.d(TAG, "onClick: 道路运输证");
                intent = new Intent(this, DaoLuYunShuZhengActivity.class);
                intent.putExtra("markType", markType);
                intent.putExtra("auditStatus1", auditStatus);
                startActivity(intent);
                break;
            case R.id.fl_4://人车合照
                Log.d(TAG, "onClick: 人车合照");
                intent = new Intent(this, PeopleCarActivity.class);
                intent.putExtra("markType", markType);
                intent.putExtra("auditStatus1", auditStatus);
                startActivity(intent);
                break;
            case R.id.ll_container_zheng://修改
                Log.d(TAG, "onClick: 修改");
                // Opens vehicle type selection with only markType and finishes this screen.
                // Leaving that screen therefore does not return here through the back stack.
                intent = new Intent(this, ChoiceVehicleTypeActivity.class);
                intent.putExtra("markType", markType);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 验证证件
     */
    private void checkVerify() {
        //所有证件通过后，提交
        if (ZDrivingLicense != 2) {
            // The checks run in a fixed order and stop at the first gap, so only one toast
            // appears. Example: license 2, mass 4.2, road transport 0, photo 2 passes every check,
            // because 4.2 is not above 4.50, and reaches vehicleInfoSubmit. With a mass of 4.51 it
            // stops at the road transport toast.
            new CustomToast(getApplicationContext(), "请完善行驶证", Toast.LENGTH_SHORT).show();
        } else if ((vehicleFullQuality > 4.50) && (ZRoadTransport != 2)) {//货车总质量
            // The mass comparison is strictly greater than, so a mass of exactly 4.50 does not
            // require the road transport certificate.
            new CustomToast(getApplicationContext(), "请完善道路运输证", Toast.LENGTH_SHORT).show();
        } else if (ZCarWithPersion != 2) {
            // The photo check runs last, so it is reported only after the license and, where
            // needed, road transport are approved.
            new CustomToast(getApplicationContext(), "请完善人车合照", Toast.LENGTH_SHORT).show();
        } else {
            //车辆提交审核
            vehicleInfoSubmit();
        }
    }

    /**
     * 车辆信息提交审核
     */
    private void vehicleInfoSubmit() {
        // Sends the stored user id and renterId with no document data. The server is expected to
        // use the records the editor screens already saved. Code 0 closes this screen; any other
        // code toasts the server message.
        Log.d(TAG, "vehicleInfoSubmit: 车辆信息提交审核");
        String userId = SpUtils.getString(this, "id");
        String renterId = SpUtils.getString(this, "renterId");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("renterId", renterId);

        Log.d(TAG, "vehicleInfoSubmit: map=" + map);
        // The loading dialog is shown before the request. Both callbacks dismiss it first, so it
        // also closes when the status is not 200 or parsing throws.
        showLoadingDialog();
        ApiClient.vehicleInfoSubmit(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {

                        JSONObject jsonObj = JSONObject.parseObject(responseBody);
                        if (jsonObj != null) {
                            String retAEStr = jsonObj.getString("retAESJsonStr");
                            if (retAEStr != null) {
                                String returnStr = AESEncrypt.decrypt(retAEStr);

                                JSONObject jsonObject = JSONObject.parseObject(returnStr);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    //0表示成功
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // On success this screen finishes, and whatever opened it
                                    // resumes.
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
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // Closed here too, so a network error never leaves the loading dialog on screen.
                dismissLoadingDialog();
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                }

                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * 打开手机拨打电话
     */
    private void openPhone() {
        // Uses a new local dialog, separate from the customDialog field. Confirm leads to the
        // permission check and the dialer; cancel only logs.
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

    //开始打电话
    private void startCallPhone() {
        // If CALL_PHONE is not granted, it shows an explanation and requests the permission, and
        // onRequestPermissionsResult then continues to the dialer either way. If it is already
        // granted, it dials at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //申请 动态权限
            showPermissionDialog();
        } else {
            Log.d(TAG, "startCallPhone: 已经授权...");
            callPhone();
        }
    }

    /**
     * Created only in showPermissionDialog, at most once per activity instance. It is dismissed
     * when the permission result arrives and again in onDestroy.
     */
    private CustomDialog customDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null unless a permission request was made, so the dismissal is guarded.
        if (customDialog != null) {
            customDialog.dismissDialog();
        }
    }

    // 客服电话
    private String phoneNumber = Constants.PHONE_NUMBER;

    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult matches it to
     * recognise this request.
     */
    private final static int MY_PERMISSIONS_REQUEST_CALL_PHONE = 0;

    /**
     * 向用户解释为什么需要权限，并申请权限
     */
    private void showPermissionDialog() {

        Log.d(TAG, "showPermissionDialog: 向用户解释为什么需要该权限");
        // The explanation dialog is built and shown only the first time. Later calls reuse it and
        // still send a new permission request.
        if (customDialog == null) {
            customDialog = new CustomDialog(this);
            customDialog.showPhoneInfoDialog();
        }


        // 申请权限
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);

    }

    /**
     * 拨打电话
     */
    private void callPhone() {

        // ACTION_DIAL opens the dialer with the customer-service number filled in. The user still
        // places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // NEW_TASK starts the dialer in its own task rather than on this activity's stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * 权限申请的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Only request code 0 is handled. An empty grantResults, as when the request is
        // interrupted, takes the denied branch and still opens the dialer.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The explanation dialog is dismissed on both outcomes, before dialing.
                    if (customDialog != null) {
                        customDialog.dismissDialog();
                    }
                    // 已经获取到权限，可以进行相应的操作
                    Log.d(TAG, "onRequestPermissionsResult: 授权成功，可以进行相应的操作 7777777777777...");
                    callPhone();

                } else {
                    // 权限申请失败，拨号界面无需该权限，直接打开拨号界面
                    Log.d(TAG, "onRequestPermissionsResult: 拒绝 99999999999999");
                    if (customDialog != null) {
                        customDialog.dismissDialog();
                    }
                    Log.d(TAG, "onRequestPermissionsResult: 打开拨号界面");
                    callPhone();
                }

                break;

            default:
                break;
        }


    }

}
