/*
 * Shows the review progress of a vehicle's certificates and lets the user submit the vehicle for
 * review once the required documents have passed. On every onResume it queries the vehicle record.
 * If the size exceeds Constants.VEHICLE_SIZE, the page hands off to MyHeadCarActivity and closes;
 * otherwise it shows model and size, then fetches the per-document review states and the total
 * mass. Those three int states and the mass, kept in fields, gate both the document tiles in
 * onClick and the final check in checkVerify. Every server reply is an outer JSON whose
 * retAESJsonStr field is decrypted into an inner JSON with code, message and data, where code 0
 * means success.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo.zheng;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.ChoiceVehicleTypeActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.PeopleCarActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.gua.MyHeadCarActivity;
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
 * The activity is its own click listener, so the single switch in onClick handles every tile and
 * button registered in initView.
 */
public class MyCarActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MyCarActivity";

    private TextView tv_back, tv_commit  ,tv_update;
    private TextView tv_type_length;

    /**
     * Built in onCreate and fed from onTouchEvent; only its fling callback is overridden, so taps
     * and scrolls fall through to the default handling.
     */
    private GestureDetector gestureDetector;

    //车辆型号
    private String captainVehicleModel = "";
    //车辆尺寸
    private double captainVehicleSize = 0;
    //总质量
    private double vehicleFullQuality = 0;


    //行驶证
    private FrameLayout fl_1;
    private ImageView img_1;
    /**
     * Review state of the driving licence, set by queryVehicleStatus, where 2 means passed; it
     * stays 0 until the first successful status reply.
     */
    private int ZDrivingLicense;

    //道路运输证
    private FrameLayout fl_2;
    private ImageView img_2;
    /**
     * Review state of the road transport certificate, with the same meaning of 2; it is only
     * demanded when vehicleFullQuality exceeds 4.5.
     */
    private int ZRoadTransport;

    //人车合照
    private FrameLayout fl_4;
    private ImageView img_4;
    /**
     * Review state of the person-and-vehicle photo; checkVerify requires it to be 2 in every case.
     */
    private int ZCarWithPersion;

    //状态图片
    private ImageView img_plan_statue;


    //页面标记，由上级页面传入并透传给后续页面
    public String markType = "";


    /**
     * The activity only receives touches that no child view consumed, and these go to
     * gestureDetector first so that a right fling opens the exit dialog instead of reaching the
     * default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent: 555555555555555555555555555555555");
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    //物理返回按钮,弹窗
    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not close the page by itself; the dialog
        // decides between closing and submitting.
        Log.d(TAG, "onBackPressed: 99999999999999999999导航栏返回键...");
        showExitCarDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //软键盘弹出时平移窗口，进入页面时始终隐藏软键盘
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN

                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_mycar);

        // initView reads the intent and binds views, so it must run after setContentView, or the
        // findViewById calls would return null.
        initView();

        //右滑弹出退出弹窗
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Fires when the finger ends more than 100 px right of where it started and the
                // horizontal speed exceeds 100 px/s. For example, x from 50 to 200 at 300 px/s
                // gives 150 > 100 and 300 > 100, so the dialog opens; a leftward swipe gives a
                // negative difference and falls through.
                Log.d(TAG, "onFling: 77777777777777777777777777777777777777777");

                // 检测横向滑动（从左向右）
                if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 100) {
                    Log.d(TAG, "onFling: 右滑触发 66666666666666666666666666666");
                    showExitCarDialog();

                    // Returning true consumes the fling, so onTouchEvent also returns true and
                    // skips the default handling.
                    return true;
                }

                // Other flings get the default listener result, which is false.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });


    }

    @Override
    protected void initView() {
        super.initView();

        // These intent values are only a start: queryVehicleInfo overwrites model and size from
        // the server on every resume. getStringExtra yields null when an extra is absent, and in
        // that case markType is forwarded as null to every child page.
        captainVehicleModel = getIntent().getStringExtra("captainVehicleModel");
        captainVehicleSize = getIntent().getDoubleExtra("captainVehicleSize", 0);
        markType = getIntent().getStringExtra("markType");
        Log.d(TAG, "initNetWork: markType=" + markType);

        tv_back = findViewById(R.id.tv_back);

        tv_commit = findViewById(R.id.tv_commit);

        tv_update = findViewById(R.id.tv_update);

        tv_type_length = findViewById(R.id.tv_type_length);


        //行驶证
        fl_1 = findViewById(R.id.fl_1);
        img_1 = findViewById(R.id.img_1);

        //道路运输证
        fl_2 = findViewById(R.id.fl_2);
        img_2 = findViewById(R.id.img_2);

        //人车合照
        fl_4 = findViewById(R.id.fl_4);
        img_4 = findViewById(R.id.img_4);

        img_plan_statue = findViewById(R.id.img_plan_statue);

        // All six views share this activity as listener; onClick tells them apart by view id.
        tv_back.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        fl_1.setOnClickListener(this);
        fl_2.setOnClickListener(this);
        fl_4.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, so the review states and the check images refresh
        // after the user comes back from a document page.
        Log.d(TAG, "onResume: 更新数据...");

        //车辆信息查询
        queryVehicleInfo();

    }

    //车辆信息查询
    private void queryVehicleInfo() {
        // Loads the vehicle record for the user id stored in SpUtils under "id". Only a successful
        // reply starts the two follow-up queries, so they never run when this call fails, returns
        // a non-zero code or redirects.
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询");
        String userId = SpUtils.getString(MyCarActivity.this, "id");

        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);

        Log.d(TAG, "queryVehicleInfo: map=" + map);

        ApiClient.queryVehicleInfo(MyCarActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String body) {
                try {
                    dismissLoadingDialog();

                    if (code == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        if (jsonObject != null) {
                            // A reply without retAESJsonStr, or one whose decrypted text does not
                            // parse to an object, is dropped without any toast, leaving the page
                            // as it was.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {

                                JSONObject jsonObject2 = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject2 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject2);

                                    // getIntValue returns 0 when code is missing, which the check
                                    // below treats as success.
                                    int codeRet = jsonObject2.getIntValue("code");
                                    String messageRet = (String) jsonObject2.get("message");

                                    Log.d(TAG, "onSuccess: message=" + messageRet);


                                    if (codeRet == 0) {
                                        // A data value that is not an object throws here and ends
                                        // in the catch block, so nothing on screen changes.
                                        JSONObject dataObject = (JSONObject) jsonObject2.get("data");
                                        if (dataObject != null) {

                                            //车辆型号
                                            captainVehicleModel = JsonUtil.strCheckNull(dataObject.get("vehicleType"));
                                            Log.d(TAG, "onSuccess: vehicleId=======6666666666666============" + JsonUtil.strCheckNull(dataObject.get("id")));
                                            //车辆尺寸
                                            captainVehicleSize = dataObject.getDoubleValue("vehicleSize");

                                            //车辆尺寸超出时转到车头页面
                                            if (captainVehicleSize > Constants.VEHICLE_SIZE) {
                                                // Vehicles larger than Constants.VEHICLE_SIZE are
                                                // handled by MyHeadCarActivity. markType is
                                                // forwarded, and this page finishes so that going
                                                // back does not return here.
                                                Intent intent = new Intent(MyCarActivity.this, MyHeadCarActivity.class);
                                                intent.putExtra("markType", markType);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                Log.d(TAG, "onSuccess: captainVehicleModel=" + captainVehicleModel);
                                                Log.d(TAG, "onSuccess: captainVehicleSize=" + captainVehicleSize);

                                                // Example: model X with size 4.2 shows "X 4.2米"; a
                                                // whole size such as 6 shows as 6.0 because the
                                                // double is concatenated directly.
                                                tv_type_length.setText(captainVehicleModel + " " + captainVehicleSize + "米");
                                                //车辆信息状态
                                                queryVehicleStatus();

                                                //车辆行驶证查询
                                                queryDrivingLicense();
                                            }


                                        }
                                    } else {
                                        // Server-side errors show the server's message; when
                                        // message is missing, the concatenation turns null into
                                        // the text null.
                                        new CustomToast(getApplicationContext(), "" + messageRet, 1).show();
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or decryption failure is only printed, and the screen keeps its
                    // previous content.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int code, Header[] headers, String body, Throwable throwable) {
                // Transport failures only show a toast. The fields keep their last values, so
                // earlier states still govern onClick and checkVerify.
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);

                new CustomToast(getApplicationContext(), "" + errorMsg, 1).show();

            }
        });

    }


    //车辆行驶证查询
    private void queryDrivingLicense() {
        // Fetches the driving licence record and keeps only vehicleFullQuality from it; that value
        // decides whether the road transport certificate is required.
        Log.d(TAG, "queryDrivingLicense: 车辆行驶证查询");
        String userId = SpUtils.getString(MyCarActivity.this, "id");

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);

        // Sends the size already updated by queryVehicleInfo, which is why this is only called
        // from that reply and after the size check.
        map.put("vehicleSize", captainVehicleSize);

        ApiClient.queryDrivingLicense(MyCarActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String body) {

                if (code == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {

                                JSONObject jsonObject2 = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject2 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject2);

                                    int codeRet = jsonObject2.getIntValue("code");
                                    String messageRet = (String) jsonObject2.get("message");

                                    Log.d(TAG, "onSuccess: message=" + messageRet);


                                    if (codeRet == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject2.get("data");
                                        if (dataObject != null) {
                                            Log.d(TAG, "onSuccess: dataObject=" + dataObject);

                                            //总质量
                                            vehicleFullQuality = dataObject.getDoubleValue("vehicleFullQuality");
                                            // vehicleFullQuality keeps its previous value, 0 at
                                            // first, until a reply with data arrives. While it is
                                            // 0, the road transport certificate is not demanded by
                                            // onClick or checkVerify.
                                            Log.d(TAG, "onSuccess: vehicleFullQuality=" + vehicleFullQuality);

                                        }
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + messageRet, 1).show();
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
            public void onFailure(int code, Header[] headers, String body, Throwable throwable) {
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);

                new CustomToast(getApplicationContext(), "" + errorMsg, 1).show();

            }
        });

    }


    //车辆信息状态
    private void queryVehicleStatus() {
        // Reads the three review states. For each one, a value of exactly 2 shows that tile's
        // check image and any other value hides it.
        Log.d(TAG, "queryVehicleStatus: 车辆信息状态");
        String userId = SpUtils.getString(MyCarActivity.this, "id");

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);

        // Sends captainVehicleSize as set by the preceding queryVehicleInfo reply.
        map.put("vehicleSize", captainVehicleSize);

        Log.d(TAG, "queryVehicleStatus: map=" + map);

        ApiClient.queryVehicleStatus(MyCarActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String body) {
                try {
                    dismissLoadingDialog();

                    if (code == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {

                                JSONObject jsonObject2 = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject2 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject2);

                                    int codeRet = jsonObject2.getIntValue("code");
                                    String messageRet = (String) jsonObject2.get("message");

                                    Log.d(TAG, "onSuccess: message=" + messageRet);


                                    if (codeRet == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject2.get("data");
                                        if (dataObject != null) {
                                            Log.d(TAG, "onSuccess: 车辆信息状态 #### dataObject=" + dataObject);

                                            //行驶证
                                            ZDrivingLicense = dataObject.getIntValue("ZDrivingLicense");
                                            // A missing key reads as 0 and hides the check image,
                                            // the same as any state other than 2.
                                            Log.d(TAG, "onSuccess: ZDrivingLicense=" + ZDrivingLicense);
                                            // 2:已通过
                                            if (ZDrivingLicense == 2) {
                                                img_1.setVisibility(View.VISIBLE);
                                            } else {
                                                img_1.setVisibility(View.GONE);
                                            }
                                            //道路运输证
                                            ZRoadTransport = dataObject.getIntValue("ZRoadTransport");
                                            Log.d(TAG, "onSuccess: ZRoadTransport=" + ZRoadTransport);
                                            if (ZRoadTransport == 2) {
                                                img_2.setVisibility(View.VISIBLE);
                                            } else {
                                                img_2.setVisibility(View.GONE);
                                            }
                                            //人车合照
                                            ZCarWithPersion = dataObject.getIntValue("ZCarWithPersion");
                                            Log.d(TAG, "onSuccess: ZCarWithPersion=" + ZCarWithPersion);
                                            if (ZCarWithPersion == 2) {
                                                img_4.setVisibility(View.VISIBLE);
                                            } else {
                                                img_4.setVisibility(View.GONE);
                                            }

                                        }
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + messageRet, 1).show();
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
            public void onFailure(int code, Header[] headers, String body, Throwable throwable) {
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);

                new CustomToast(getApplicationContext(), "" + errorMsg, 1).show();

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //车辆信息  返回键
            case R.id.tv_back:
                showExitCarDialog();
                break;

            //更改
            case R.id.tv_update:
                Log.d(TAG, "onClick: 更改");

                // The extra updateType is passed with its own name as value, along with markType.
                // When the user comes back, onResume queries the vehicle again, so a new size
                // above Constants.VEHICLE_SIZE sends this page to MyHeadCarActivity.
                Intent intent_update = new Intent(MyCarActivity.this, ChoiceVehicleTypeActivity.class);
                intent_update.putExtra("updateType", "updateType");
                intent_update.putExtra("markType", markType);
                startActivity(intent_update);
                break;
            //提交
            case R.id.tv_commit:
                Log.d(TAG, "onClick: 提交");
                checkVerify();
                break;
            //车辆行驶证
            case R.id.fl_1:
                Log.d(TAG, "onClick: 行驶证");
                // The licence page opens without any precondition, since the other documents
                // depend on it.
                Intent intent_1 = new Intent(MyCarActivity.this, XingShiZhengActivity.class);
                intent_1.putExtra("markType", markType);
                startActivity(intent_1);
                break;
            //道路运输证
            case R.id.fl_2:
                Log.d(TAG, "onClick: 道路运输证");
                // Only a licence state of exactly 1 blocks this tile; 0, 2 or any other value
                // opens the road transport page.
                if (ZDrivingLicense == 1) {
                    new CustomToast(getApplicationContext(), "请完善行驶证", 0).show();
                    // return leaves onClick at once; nothing follows the switch, so this has the
                    // same effect as break.
                    return;
                }

                Intent intent_2 = new Intent(MyCarActivity.this, DaoLuYunShuZhengActivity.class);
                intent_2.putExtra("markType", markType);
                startActivity(intent_2);
                break;
            //人车合照
            case R.id.fl_4:
                Log.d(TAG, "onClick: 人车合照");
                if (ZDrivingLicense == 1) {
                    new CustomToast(getApplicationContext(), "请完善行驶证", 0).show();
                    return;
                }

                // Same 4.5 mass rule as checkVerify, with a strict comparison. With mass 5.0 and
                // road transport state 1 the toast shows; with mass 3.0 the photo page opens
                // whatever the road transport state.
                if (vehicleFullQuality > 4.5 && ZRoadTransport != 2) {
                    new CustomToast(getApplicationContext(), "请完善道路运输证", 0).show();
                    return;
                }
                Intent intent_4 = new Intent(MyCarActivity.this, PeopleCarActivity.class);
                intent_4.putExtra("markType", markType);
                startActivity(intent_4);
                break;
        }
    }


    /**
     * 返回键、右滑时的退出弹窗：取消则关闭页面，确认则提交审核
     */
    private void showExitCarDialog() {
        // Cancel closes the page without submitting anything. Confirm runs the same checks as the
        // submit button, and the page closes only if the submit reply carries code 0; otherwise it
        // stays open with a toast.
        CustomDialog customDialog = new CustomDialog(MyCarActivity.this);
        customDialog.showExitCarDialog();

        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 取消");
                // 退出页面
                finish();
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 确认");
                checkVerify();
            }
        });

    }

    //提交 审核
    private void checkVerify() {
        // The checks run in the order licence, road transport, photo, and the first one to fail
        // shows its toast and stops, so at most one message appears. Example: licence 2, mass 5.0
        // and road transport 1 stops at the second check, while mass exactly 4.5 skips that check
        // because the comparison is strict.
        if (ZDrivingLicense != 2) {  //行驶证 2:已通过
            new CustomToast(getApplicationContext(), "请完善行驶证", 0).show();
            return;
        }

        //总质量大于4.5时须通过道路运输证审核
        if (vehicleFullQuality > 4.5 && ZRoadTransport != 2) {
            new CustomToast(getApplicationContext(), "请完善道路运输证", 0).show();
            return;
        }


        if (ZCarWithPersion != 2) {//人车合照
            new CustomToast(getApplicationContext(), "请完善人车合照", 0).show();
            return;
        }

        //可以进入下一步
        showLoadingDialog();
        // The loading dialog shown just above is dismissed at the start of vehicleInfoSubmit's
        // success callback.
        vehicleInfoSubmit();

    }

    //车辆信息提交审核
    private void vehicleInfoSubmit() {
        Log.d(TAG,"vehicleInfoSubmit: 车辆信息提交审核");
        // Sends the user id and the renterId stored in SpUtils, both read at the moment of
        // submitting.
        String userId = SpUtils.getString(MyCarActivity.this, "id");
        String renterId = SpUtils.getString(MyCarActivity.this, "renterId");

        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("renterId", renterId);

        Log.d(TAG, "vehicleInfoSubmit: map=" + map);

        ApiClient.vehicleInfoSubmit(MyCarActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String body) {

                try {
                    dismissLoadingDialog();

                    if (code == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {

                                JSONObject jsonObject2 = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject2 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject2);

                                    int codeRet = jsonObject2.getIntValue("code");
                                    String messageRet = (String) jsonObject2.get("message");

                                    Log.d(TAG, "onSuccess: message=" + messageRet);


                                    if (codeRet == 0) {

                                        // A code 0 reply only finishes the page; no result is set
                                        // for the calling page.
                                        finish();

                                    } else {
                                        new CustomToast(getApplicationContext(), "" + messageRet, 1).show();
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
            public void onFailure(int code, Header[] headers, String body, Throwable throwable) {
                dismissLoadingDialog();
                // On transport failure the user sees the network error toast and the page stays
                // open, so the submit can be tried again.
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);

                new CustomToast(getApplicationContext(), "" + errorMsg, 1).show();

            }
        });

    }

}
