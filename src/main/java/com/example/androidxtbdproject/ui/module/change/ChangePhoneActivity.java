/*
 * Verifies that the user still controls the currently bound number before opening
 * BindPhoneActivity. The number is never typed here. It is read from preferences under phoneNumber
 * and shown masked. Tapping tv_sendMsg sends it to getSMSCode, and tapping tv_next sends it with
 * the typed code to confirmSMScode. A reply counts only when the HTTP 200 body's retAESJsonStr
 * field decrypts to JSON with code 0. In that case a 60-second resend countdown starts, or
 * BindPhoneActivity opens on top of this screen.
 */
package com.example.androidxtbdproject.ui.module.change;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike BindPhoneActivity, this screen has no local pattern check and no dialog; validation rests
 * on the stored number and the server's reply.
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ChangePhoneActivity";
    private TextView tv_back, tv_phone_show, tv_sendMsg, tv_next;
    private EditText et_code;
    /**
     * Created only when the server accepts an SMS request and null until then, hence the check in
     * onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            // onFinish restores the label, colour and enabled state before cancel stops further
            // ticks.
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        输入法弹出方式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_change_phone);
        initView();
        initNetWork();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_phone_show = findViewById(R.id.tv_phone_show);
        tv_sendMsg = findViewById(R.id.tv_sendMsg);
        tv_next = findViewById(R.id.tv_next);

        et_code = findViewById(R.id.et_code);

        tv_back.setOnClickListener(this);
        tv_sendMsg.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        // The stored number is masked only when it has exactly 11 characters, so 13812345678 shows
        // as 138****5678. A missing, empty or differently sized value leaves tv_phone_show with
        // its layout text.
        String phone = SpUtils.getString(ChangePhoneActivity.this, "phoneNumber");
        String name = SpUtils.getString(ChangePhoneActivity.this, "userName");
        if (phone != null && !"".equals(phone)) {
            if (phone.length() == 11) {
                phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
                tv_phone_show.setText("更换手机号需要验证您的手机号" + phone);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                //校验验证码是否正确
                checkVerify();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_sendMsg:
                Log.d(TAG, "onClick: 发送验证码");
                sendMsg();
                break;

        }
    }

    /**
     * Checks only that a code was typed. The number sent is the stored one, so the user cannot
     * change it on this screen.
     */
    private void checkVerify() {
        if (TextUtils.isEmpty(et_code.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入验证码！", 1).show();
            return;
        }

        String phoneNumber = SpUtils.getString(ChangePhoneActivity.this, "phoneNumber");
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("SMSCode", et_code.getText().toString());

        confirmSMScode(params);
    }

    private void confirmSMScode(Map<String, Object> map) {
        // Only the key set is logged, keeping the number and code out of the log. The loading
        // dialog is dismissed first in both callbacks.
        Log.d(TAG, "confirmSMScode: map=" + map.keySet());
        showLoadingDialog();
        ApiClient.confirmSMScode(ChangePhoneActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String content) {
                try {
                    dismissLoadingDialog();
                    if (code == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int retCode = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 means the code matched. BindPhoneActivity starts
                                    // without finishing this screen, so back returns here until a
                                    // successful change there clears the whole task.
                                    if (retCode == 0) {
                                        Intent intent = new Intent(getApplicationContext(), BindPhoneActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        new CustomToast(getApplicationContext(), message + "", 1).show();
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }

            }

            @Override
            public void onFailure(int code, Header[] headers, String errorResponse, Throwable e) {
                dismissLoadingDialog();
                String errorMsg;
                if (e != null) {
                    errorMsg = "网络异常 :" + e.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }

                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
            }
        });
    }

    private void sendMsg() {
        // Disables the button for the length of the request and sends the stored number, not any
        // typed value.
        tv_sendMsg.setEnabled(false);
        String phoneNumber = SpUtils.getString(ChangePhoneActivity.this, "phoneNumber");
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        Log.d(TAG, "sendMsg: map=" + params);
        ApiClient.getSMSCode(ChangePhoneActivity.this, params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String content) {
                tv_sendMsg.setEnabled(true);
                if (code == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int retCode = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    // The server message is toasted for any code. Only code 0
                                    // starts the 60,000 ms countdown with 1,000 ms ticks; for
                                    // example, 12,400 ms left shows as 12s.
                                    new CustomToast(getApplicationContext(), message + "", 1).show();
                                    if (retCode == 0) {
                                        tv_sendMsg.setEnabled(false);
                                        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.c_888888));
                                                tv_sendMsg.setText("重新发送（" + millisUntilFinished / 1000 + "s）");
                                            }

                                            @Override
                                            public void onFinish() {
                                                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.new_blue));
                                                tv_sendMsg.setText("获取验证码");
                                                tv_sendMsg.setEnabled(true);
                                            }
                                        };

                                        mCountDownTimer.start();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String errorResponse, Throwable e) {
                // A network failure re-enables the button at once so the user can retry; after a
                // successful response, the countdown re-enables it instead.
                tv_sendMsg.setEnabled(true);
                String errorMsg;
                if (e != null) {
                    errorMsg = "网络异常 :" + e.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }

                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", 1).show();
            }
        });
    }

    private void initNetWork() {
    }
}
