/*
 * Shows a checklist of four vehicle documents for a vehicle longer than Constants.VEHICLE_SIZE and
 * submits it for review, with a completion mark for each entry and a progress image. Each resume
 * runs queryVehicleInfo. For a shorter vehicle that query hands over to MyCarActivity; for a
 * longer one it labels the type and length and then calls queryVehicleStatus, which fills the four
 * status fields. Those fields are shared state: the entry clicks use them to open each document
 * page only in order, and checkVerify requires all four to be complete before vehicleInfoSubmit
 * runs. Leaving through tv_back, the back key or a right fling always goes through the exit
 * dialog, whose confirm runs the same submit path.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo.gua;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.ChoiceVehicleTypeActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.PeopleCarActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.zheng.MyCarActivity;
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
 * @Description 车辆资质界面
 */

public class MyHeadCarActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "MyHeadCarActivity";

    /**
     * Built at the end of onCreate and fed by onTouchEvent. Its only handler is a rightward fling,
     * which opens the exit dialog.
     */
    private GestureDetector gestureDetector;

    private TextView tv_back;
    private TextView tv_commit;
    private TextView tv_update;
    private FrameLayout fl_1;
    private FrameLayout fl_2;
    private FrameLayout fl_3;
    private FrameLayout fl_5;

    /**
     * Filled from data.id of a successful info reply and empty until then. Only the trailer
     * license page (fl_3) receives it.
     */
    private String vehicleId = "";
    private TextView tv_type_length; //车辆类型和车长
    /**
     * Seeded from intent extras in initView, but each successful info query overwrites both
     * fields. The size decides, against Constants.VEHICLE_SIZE, whether this page stays open, and
     * it is sent as vehicleSize in the status query.
     */
    private String captainVehicleModel = ""; //车辆类型
    private double captainVehicleSize = 0; //车辆车长

    private ImageView img_1; //车头行驶证
    private ImageView img_2; //车头道路运输证
    private ImageView img_3; //挂车行驶证
    private ImageView img_5; //人车合照
    private ImageView img_plan_statue; //流程状态

    /**
     * Status codes from the status reply, all 0 until that reply arrives. Only the value 2 shows
     * the matching mark, advances the progress image and passes checkVerify, while the entry gates
     * in onClick block only on exactly 1.
     */
    private int TDrivingLicense; //车头行驶证
    private int TRoadTransport; //车头道路运输证
    private int GDrivingLicense; //挂车行驶证
    private int TCarWithPersion; //人车合照

    /**
     * Read from the launching intent and null if the extra is absent. It is forwarded unchanged to
     * every page opened from here.
     */
    public String markType = ""; //身份标识


    /**
     * Receives only the touches that no child view consumed. It offers them to the gesture
     * detector first and falls back to the default handling when the detector does not claim them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent: 555555555555555555555555555555555");
        // 将触摸事件传递给手势检测器
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The system back key does not close the page directly; it goes through the same exit dialog
     * as tv_back and a right fling.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: 99999999999999999999导航栏返回键...");
        showExitCarDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry, and pans the window rather than resizing it
        // when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_myheadcar);

        // initView reads the extras and wires the listeners. The data load itself waits for
        // onResume, which the framework runs after onCreate.
        initView();
        initNetWork();

        // 初始化手势检测
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d(TAG, "onFling: 77777777777777777777777777777777777777777");
                // 判断是否从左侧向右侧滑动
                if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 100) {
                    Log.d(TAG, "onFling: 右滑触发 66666666666666666666666666666");
                    // 执行滑动触发的操作
                    showExitCarDialog();
                    return true;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

    }

    /**
     * Reads the extras first, so the fields hold the launching values before any reply arrives. It
     * then binds the views and registers this activity as the click listener for the back, update
     * and commit buttons and the four entry frames.
     */
    @Override
    protected void initView() {
        super.initView();

        captainVehicleModel = getIntent().getStringExtra("captainVehicleModel");
        // getDoubleExtra falls back to 0 when the extra is missing, while getStringExtra yields
        // null.
        captainVehicleSize = getIntent().getDoubleExtra("captainVehicleSize", 0);

        markType = getIntent().getStringExtra("markType");
        Log.d(TAG, "initNetWork: markType=" + markType);


        tv_back = findViewById(R.id.tv_back);
        tv_commit = findViewById(R.id.tv_commit);
        tv_update = findViewById(R.id.tv_update);
        tv_type_length = findViewById(R.id.tv_type_length);
        fl_1 = findViewById(R.id.fl_1);
        fl_2 = findViewById(R.id.fl_2);
        fl_3 = findViewById(R.id.fl_3);
        fl_5 = findViewById(R.id.fl_5);

        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        img_3 = findViewById(R.id.img_3);
        img_5 = findViewById(R.id.img_5);
        img_plan_statue = findViewById(R.id.img_plan_statue);

        tv_back.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        fl_1.setOnClickListener(this);
        fl_2.setOnClickListener(this);
        fl_3.setOnClickListener(this);
        fl_5.setOnClickListener(this);


    }

    /**
     * Queries again on every resume, so the statuses and the type/length label refresh after
     * returning from any entry page or the type editor.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: 更新数据...");
        queryVehicleInfo();
    }

    //车辆信息查询
    private void queryVehicleInfo() {
        // Asks the server for the user's vehicle, keyed by the id saved in SpUtils. The reply is a
        // JSON wrapper whose retAESJsonStr field is decrypted with AESEncrypt and parsed again,
        // and code 0 carries the vehicle in data. A null at any step, a non-200 status or any
        // exception ends the handler without a message and leaves the page as it was.
        Log.d(TAG, "queryVehicleInfo: 车辆信息查询");
        String id = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", id);
        Log.d(TAG, "queryVehicleInfo: map=" + map);
        ApiClient.queryVehicleInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject0 = JSONObject.parseObject(responseString);
                        if (jsonObject0 == null) {
                            return;
                        }
                        String retAESJsonStr = jsonObject0.getString("retAESJsonStr");
                        if (retAESJsonStr == null) {
                            return;
                        }
                        JSONObject jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                        if (jsonObject == null) {
                            return;
                        }
                        Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                        // getIntValue returns 0 when code is missing, so a decrypted object
                        // without a code field takes the success branch.
                        int code = jsonObject.getIntValue("code");
                        String message = (String) jsonObject.get("message");
                        Log.d(TAG, "onSuccess: message=" + message);
                        if (code == 0) {
                            JSONObject dataObject = (JSONObject) jsonObject.get("data");
                            if (dataObject == null) {
                                return;
                            }
                            captainVehicleModel = JsonUtil.strCheckNull(dataObject.get("vehicleType"));
                            // getDoubleValue gives 0 when vehicleSize is absent.
                            captainVehicleSize = dataObject.getDoubleValue("vehicleSize");
                            vehicleId = JsonUtil.strCheckNull(dataObject.get("id"));
                            Log.d(TAG, "onSuccess: vehicleId=======6666666666666============" + vehicleId);
                            // Routes by length. A size at or below Constants.VEHICLE_SIZE hands
                            // over to MyCarActivity and closes this page, so the status query
                            // never runs. A larger size, such as 17.5, stays here and is labelled
                            // "<model> 17.5米". Only then are the statuses requested, because that
                            // request sends this size.
                            if (captainVehicleSize <= Constants.VEHICLE_SIZE) {
                                Intent intent = new Intent(MyHeadCarActivity.this, MyCarActivity.class);
                                intent.putExtra("markType", markType);
                                startActivity(intent);
                                finish();
                            } else {
                                Log.d(TAG, "onSuccess: captainVehicleModel=" + captainVehicleModel);
                                Log.d(TAG, "onSuccess: captainVehicleSize=" + captainVehicleSize);
                                Log.d(TAG, "onSuccess: ");
                                tv_type_length.setText(captainVehicleModel + " " + captainVehicleSize + "米");

                                //状态查询
                                queryVehicleStatus();
                            }


                        } else {
                            // A nonzero code shows the server message. The "" prefix turns a null
                            // message into the text "null" rather than passing null to the toast.
                            CustomToast toast = new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG);
                            toast.show();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                // Shows the Throwable's message when one is given, and otherwise only the generic
                // prefix.
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast toast = new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Must run after queryVehicleInfo has set captainVehicleSize, which it sends as vehicleSize.
     * The reply uses the same encrypted wrapper and the same code 0 convention, and the same
     * silent returns apply.
     */
    private void queryVehicleStatus() {
        Log.d(TAG, "queryVehicleStatus: 车辆信息状态");
        String id = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", id);
        map.put("vehicleSize", captainVehicleSize);
        Log.d(TAG, "queryVehicleStatus: map=" + map);
        ApiClient.queryVehicleStatus(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject0 = JSONObject.parseObject(responseString);
                        if (jsonObject0 == null) {
                            return;
                        }
                        String retAESJsonStr = jsonObject0.getString("retAESJsonStr");
                        if (retAESJsonStr == null) {
                            return;
                        }
                        JSONObject jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                        if (jsonObject == null) {
                            return;
                        }
                        Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                        int code = jsonObject.getIntValue("code");
                        String message = (String) jsonObject.get("message");
                        Log.d(TAG, "onSuccess: message=" + message);
                        if (code == 0) {
                            JSONObject dataObject = (JSONObject) jsonObject.get("data");
                            if (dataObject == null) {
                                return;
                            }
                            Log.d(TAG, "onSuccess: 车辆信息状态 #### dataObject=" + dataObject);

                            // Each status is read with getIntValue, so a missing key reads as 0
                            // and hides its mark just like any other value that is not 2.
                            TDrivingLicense = dataObject.getIntValue("TDrivingLicense");
                            Log.d(TAG, "onSuccess: TDrivingLicense=" + TDrivingLicense);
                            if (TDrivingLicense == 2) {
                                img_1.setVisibility(View.VISIBLE);
                            } else {
                                img_1.setVisibility(View.GONE);
                            }

                            TRoadTransport = dataObject.getIntValue("TRoadTransport");
                            Log.d(TAG, "onSuccess: TRoadTransport=" + TRoadTransport);
                            if (TRoadTransport == 2) {
                                img_2.setVisibility(View.VISIBLE);
                            } else {
                                img_2.setVisibility(View.GONE);
                            }

                            GDrivingLicense = dataObject.getIntValue("GDrivingLicense");
                            Log.d(TAG, "onSuccess: GDrivingLicense=" + GDrivingLicense);
                            if (GDrivingLicense == 2) {
                                img_3.setVisibility(View.VISIBLE);
                            } else {
                                img_3.setVisibility(View.GONE);
                            }

                            TCarWithPersion = dataObject.getIntValue("TCarWithPersion");
                            Log.d(TAG, "onSuccess: TCarWithPersion=" + TCarWithPersion);
                            if (TCarWithPersion == 2) {
                                img_5.setVisibility(View.VISIBLE);
                            } else {
                                img_5.setVisibility(View.GONE);
                            }
                            // The progress image counts consecutive completed entries in a fixed
                            // order, not the total. With statuses 2, 2, 0, 2 it shows src_plan_2,
                            // even though img_5 is visible, because the ladder stops at the first
                            // entry that is not 2.
                            if (TDrivingLicense == 2 && TRoadTransport == 2 && GDrivingLicense == 2 && TCarWithPersion == 2) {
                                Log.d(TAG, "onSuccess: 4");
                                img_plan_statue.setImageResource(R.mipmap.src_plan_4);
                            } else if (TDrivingLicense == 2 && TRoadTransport == 2 && GDrivingLicense == 2) {
                                Log.d(TAG, "onSuccess: 3");
                                img_plan_statue.setImageResource(R.mipmap.src_plan_3);
                            } else if (TDrivingLicense == 2 && TRoadTransport == 2) {
                                Log.d(TAG, "onSuccess: 2");
                                img_plan_statue.setImageResource(R.mipmap.src_plan_2);
                            } else if (TDrivingLicense == 2) {
                                Log.d(TAG, "onSuccess: 1");
                                img_plan_statue.setImageResource(R.mipmap.src_plan_1);
                            } else {
                                Log.d(TAG, "onSuccess: 0");
                                img_plan_statue.setImageResource(R.mipmap.src_plan_0);
                            }


                        } else {
                            CustomToast toast = new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG);
                            toast.show();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast toast = new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: //返回
                showExitCarDialog();
                break;
            // Opens the type editor with the current values and an updateType marker without
            // finishing. When the editor returns, this page's onResume reloads the edited values.
            case R.id.tv_update: //修改类型和长度
                Log.d(TAG, "onClick: 更改");
                Intent intent = new Intent(MyHeadCarActivity.this, ChoiceVehicleTypeActivity.class);
                intent.putExtra("captainVehicleSize", captainVehicleSize);
                intent.putExtra("captainVehicleModel", captainVehicleModel);
                intent.putExtra("updateType", "updateType");
                intent.putExtra("markType", markType);
                startActivity(intent);
                break;

            case R.id.tv_commit: //提交
                Log.d(TAG, "onClick: 提交");
                checkVerify();
                break;

            case R.id.fl_1: //车头行驶证
                Log.d(TAG, "onClick: 车头行驶证");
                Intent intent1 = new Intent(MyHeadCarActivity.this, CarHeadXingShiZhengActivity.class);
                intent1.putExtra("markType", markType);
                intent1.putExtra("captainVehicleSize", captainVehicleSize);
                intent1.putExtra("captainVehicleModel", captainVehicleModel);
                startActivity(intent1);
                break;
            case R.id.fl_2: //车头道路运输证
                Log.d(TAG, "onClick: 车头道路运输证");
                // Entry pages open in order: a later frame is refused while an earlier status is
                // exactly 1. Any other value lets it open, including the initial 0 that holds
                // before the status reply arrives.
                if (TDrivingLicense == 1) {
                    CustomToast toast = new CustomToast(getApplicationContext(), "请完善车头行驶证", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                Intent intent2 = new Intent(MyHeadCarActivity.this, GuaDaoLuYunShuZhengActivity.class);
                intent2.putExtra("captainVehicleSize", captainVehicleSize);
                intent2.putExtra("captainVehicleModel", captainVehicleModel);
                intent2.putExtra("markType", markType);
                startActivity(intent2);
                break;
            case R.id.fl_3: //挂车行驶证
                Log.d(TAG, "onClick: 挂车行驶证");
                if (TDrivingLicense == 1) {
                    CustomToast toast = new CustomToast(getApplicationContext(), "请完善车头行驶证", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                if (TRoadTransport == 1) {
                    CustomToast toast = new CustomToast(getApplicationContext(), "请完善车头道路运输证", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                // Only this page receives vehicleId, which is still empty if the info query has
                // not succeeded.
                Intent intent3 = new Intent(MyHeadCarActivity.this, GuaXingShiZhengActivity.class);
                intent3.putExtra("markType", markType);
                intent3.putExtra("vehicleId", vehicleId);
                intent3.putExtra("captainVehicleSize", captainVehicleSize);
                intent3.putExtra("captainVehicleModel", captainVehicleModel);
                startActivity(intent3);
                break;

            case R.id.fl_5: //人车合照
                Log.d(TAG, "onClick: 人车合照");
                if (TDrivingLicense == 1) {
                    CustomToast toast = new CustomToast(getApplicationContext(), "请完善车头行驶证", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                if (TRoadTransport == 1) {
                    CustomToast toast = new CustomToast(getApplicationContext(), "请完善车头道路运输证", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                if (GDrivingLicense == 1) {
                    CustomToast toast = new CustomToast(getApplicationContext(), "请完善挂车行驶证", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                // The photo page receives only markType, not the vehicle size, model or id.
                Intent intent5 = new Intent(MyHeadCarActivity.this, PeopleCarActivity.class);
                intent5.putExtra("markType", markType);
                startActivity(intent5);
                break;
            default:
                break;
        }
    }

    /**
     * Cancel closes the page without submitting. Confirm runs the same checks as tv_commit, so
     * leaving through confirm closes the page only after a submit that returns code 0.
     */
    private void showExitCarDialog() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showExitCarDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 取消");
                finish();
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 确认");
                checkVerify();
            }
        });
    }

    private void checkVerify() {
        // Stricter than the entry gates: every status must be exactly 2. The checks run in entry
        // order, and the first status that is not 2 stops with a toast naming that entry. Only
        // when all four pass is the submission sent.
        if (TDrivingLicense != 2) {
            CustomToast toast = new CustomToast(getApplicationContext(), "请完善车头行驶证", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        if (TRoadTransport != 2) {
            CustomToast toast = new CustomToast(getApplicationContext(), "请完善车头道路运输证", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        if (GDrivingLicense != 2) {
            CustomToast toast = new CustomToast(getApplicationContext(), "请完善挂车行驶证", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        if (TCarWithPersion != 2) {
            CustomToast toast = new CustomToast(getApplicationContext(), "请完善人车合照", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        vehicleInfoSubmit();
    }

    //车辆信息提交审核
    private void vehicleInfoSubmit() {
        // Submits the vehicle for review with the saved userId and renterId while a loading dialog
        // shows. Code 0 closes the page, and a nonzero code shows the server message in a toast.
        Log.d(TAG, "vehicleInfoSubmit: 车辆信息提交审核");
        String id = SpUtils.getString(this, "id");
        String renterId = SpUtils.getString(this, "renterId");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", id);
        map.put("renterId", renterId);
        Log.d(TAG, "vehicleInfoSubmit: map=" + map);
        showLoadingDialog();
        ApiClient.vehicleInfoSubmit(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // The loading dialog is dismissed before any other check. A non-200 status, a
                    // null step or a parse exception therefore still removes it, although those
                    // cases return without a message.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject0 = JSONObject.parseObject(responseString);
                        if (jsonObject0 == null) {
                            return;
                        }
                        String retAESJsonStr = jsonObject0.getString("retAESJsonStr");
                        if (retAESJsonStr == null) {
                            return;
                        }
                        JSONObject jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                        if (jsonObject == null) {
                            return;
                        }
                        Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                        int code = jsonObject.getIntValue("code");
                        String message = (String) jsonObject.get("message");
                        Log.d(TAG, "onSuccess: message=" + message);
                        if (code == 0) {

                            finish();

                        } else {
                            CustomToast toast = new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG);
                            toast.show();

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                // The failure path also dismisses the loading dialog before showing the network
                // error toast.
                dismissLoadingDialog();
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast toast = new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    private void initNetWork() {

    }

}
