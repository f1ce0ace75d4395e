/*
 * Lets the user move the account to a new mobile number in two round trips. Tapping tv_sendMsg
 * checks the typed number against an 11-digit pattern, then asks the server through validMobile
 * whether it may be used. Only on code 0 does it request an SMS code and start a 60-second resend
 * countdown; otherwise a dialog shows the server's message split into a number and a name. Tapping
 * tv_next sends the new number, the typed code and the stored old number to editMobile. On code 0
 * a confirmation appears, and two seconds later preferences are cleared and the login screen
 * replaces the whole task.
 */
package com.example.androidxtbdproject.ui.module.change;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.module.logon.LoginMethodActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The send button's enabled state spans three asynchronous calls. It is disabled at the first tap
 * and re-enabled on a pattern miss, any validMobile reply other than acceptance, an SMS request
 * that fails or is refused, or the countdown finishing. This keeps a second request from starting
 * while one is in flight.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BindPhoneActivity";
    private TextView tv_back, tv_sendMsg, tv_next;
    private EditText et_code, et_phone;
    /**
     * Created only when the server accepts an SMS request and null until then, which is why
     * onDestroy checks it before use.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Main-looper handler used for the two-second delay before closeActivity, so that call runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on first use in showUsedDialog and reused on later calls; dismissed in onDestroy so
     * it does not outlive the activity's window.
     */
    public Dialog mUsedDialog;

    /**
     * Same lazy, reused pattern as mUsedDialog, for the confirmation shown by
     * showChangeSuccessDialog.
     */
    public Dialog mChangeSuccessDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            // onFinish is called directly first so the button gets back its default text, colour
            // and enabled state; cancel then stops any further ticks from reaching the destroyed
            // views.
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
        }

        // A dialog still showing when its activity is destroyed leaks that activity's window, so
        // both are dismissed here.
        dismissUsedDialog();
        dismissChangeSuccessDialog();

        Log.d(TAG, "onDestroy: 释放资源...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //输入法弹出方式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_bind_phone);
        // initView must run after setContentView, since it looks up views in the inflated layout.
        initView();
        initNetWork();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_sendMsg = findViewById(R.id.tv_sendMsg);
        tv_next = findViewById(R.id.tv_next);

        et_code = findViewById(R.id.et_code);
        et_phone = findViewById(R.id.et_phone);

        tv_back.setOnClickListener(this);
        tv_sendMsg.setOnClickListener(this);
        tv_next.setOnClickListener(this);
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
                checkValidMobile();
                break;

        }
    }

    private void checkValidMobile() {
        // Disabled before any check so repeated taps cannot start parallel requests; every early
        // exit and failure path after this must re-enable it.
        tv_sendMsg.setEnabled(false);
        String phone = et_phone.getText().toString();
        //手机号码正则表达式
        Pattern pattern = Pattern.compile("^1[3-9]\\d{9}$");
        // The pattern needs exactly 11 digits, starting with 1 and with a second digit from 3 to
        // 9. 13812345678 passes, while 12812345678 and 1381234567 fail. The text is not trimmed,
        // so leading or trailing spaces also fail.
        Matcher matcher = pattern.matcher(phone);
        //判断手机号是否符合
        if (!matcher.matches()) {
            tv_sendMsg.setEnabled(true);
            Log.d(TAG, "onClick: 手机号码不合正则表达式");
            new CustomToast(BindPhoneActivity.this, "请填写手机号码", 1).show();
            return;
        }

        Log.d(TAG, "checkVerify: 已经被使用的号码，网络请求");
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", et_phone.getText().toString());

        validMobile(params);
    }

    /**
     * Validates locally before editMobile: the new number must match the same 11-digit pattern and
     * the code field must be non-empty. Whether the code is correct is left to the server.
     */
    private void checkVerify() {
        String phone = et_phone.getText().toString();
        //手机号码正则表达式
        Pattern pattern = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher matcher = pattern.matcher(phone);
        //判断手机号是否符合
        if (!matcher.matches()) {
            Log.d(TAG, "onClick: 手机号码不合正则表达式");
            new CustomToast(BindPhoneActivity.this, "请输入正确的手机号", 1).show();
            return;
        }

        if (TextUtils.isEmpty(et_code.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入验证码！", 1).show();
            return;
        }

        // The old number comes from preferences under phoneNumber and reaches editMobile as
        // oldMobile, next to the new number and the typed code.
        String oldPhone = SpUtils.getString(BindPhoneActivity.this, "phoneNumber");

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", et_phone.getText().toString());
        params.put("SMSCode", et_code.getText().toString());
        params.put("oldMobile", oldPhone);

        editMobile(params);
    }

    private void editMobile(Map<String, Object> map) {
        // Only the key set is logged, so the number and SMS code values stay out of the log.
        Log.d(TAG, "editMobile: map=" + map.keySet());
        showLoadingDialog();
        // The loading dialog shown above is dismissed on every callback path: in onSuccess first,
        // before any parsing that might throw, and in onFailure.
        ApiClient.editMobile(BindPhoneActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String content) {
                try {
                    dismissLoadingDialog();
                    if (code == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            // An HTTP 200 alone is not success. The body must carry retAESJsonStr,
                            // which is decrypted and parsed into a second object whose code field
                            // decides the outcome. A missing layer ends the callback with no
                            // message once the loading dialog is gone, and decrypt or parse errors
                            // are caught and only logged.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int retCode = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 means the number changed, and the success dialog then
                                    // schedules the logout. Any other code shows the server's
                                    // message as a toast; message + "" turns a null message into
                                    // the text null instead of passing null.
                                    if (retCode == 0) {
                                        Log.d(TAG, "onSuccess: 修改成功了...");
                                        showChangeSuccessDialog();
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

    /**
     * Asks the server whether the new number may be bound before any SMS is sent, so a code is
     * requested only for a number the server accepts.
     */
    private void validMobile(Map<String, Object> params) {
        Log.d(TAG, "validMobile: map=" + params);
        showLoadingDialog();
        ApiClient.validMobile(BindPhoneActivity.this, params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String content) {
                tv_sendMsg.setEnabled(true);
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
                                    Log.d(TAG, "onSuccess: validMobile ############## jsonObject=" + jsonObject1);
                                    int retCode = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (retCode == 0) {
                                        Log.d(TAG, "onSuccess: 获取验证码...");
                                        // sendMsg reads et_phone again instead of taking the
                                        // checked value, so it sends whatever the field holds when
                                        // this callback runs.
                                        sendMsg();
                                    } else {
                                        // A non-zero code means the number cannot be used. The
                                        // button is re-enabled so another number can be tried, and
                                        // the message goes to showUsedDialog to be split for
                                        // display.
                                        tv_sendMsg.setEnabled(true);
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        showUsedDialog(message);
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    new CustomToast(getApplicationContext(), "网络异常 ", 1).show();
                }

            }

            @Override
            public void onFailure(int code, Header[] headers, String errorResponse, Throwable e) {
                dismissLoadingDialog();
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

    private void dismissChangeSuccessDialog() {
        if (mChangeSuccessDialog != null) {
            mChangeSuccessDialog.dismiss();
        }
    }

    private void showChangeSuccessDialog() {
        // The dialog instance is reused, but a fresh layout is inflated and set as its content on
        // each call. This confirmation has no button and stays up until closeActivity runs.
        if (mChangeSuccessDialog == null) {
            //指定dialog的主题,设置dialog的样式
            mChangeSuccessDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mChangeSuccessDialog.setCanceledOnTouchOutside(true);
        mChangeSuccessDialog.setCancelable(false);
        mChangeSuccessDialog.show();
        //设置dialog显示的布局
        View inflate_add = View.inflate(mContext, R.layout.dialog_show_change_success, null);
        Window window = mChangeSuccessDialog.getWindow();
        //设置dialog显示的位置
        window.setGravity(Gravity.CENTER);
        //设置dialog的样式
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        //将自定义的dialog布局添加到window中
        window.setContentView(inflate_add);

        // The 2000 ms delay gives the confirmation time to be read before the task is replaced;
        // the method reference runs against this activity instance.
        mHandler.postDelayed(this::closeActivity, 2000);
    }

    private void closeActivity() {
        // Runs before the new task starts, so the login screen reads preferences only after
        // SpUtils.clear has run.
        SpUtils.clear(this);
        Intent intent2 = new Intent(BindPhoneActivity.this, LoginMethodActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the current task, including
        // this one and any activity that opened it, so back cannot return to them.
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent2);
    }

    private void dismissUsedDialog() {
        if (mUsedDialog != null) {
            mUsedDialog.dismiss();
        }
    }

    /**
     * Fills a reused dialog from the rejection message: the first 11 characters go to tv_phone and
     * the rest to tv_name_show. For a 14-character message, tv_phone gets characters 0–10 and
     * tv_name_show gets characters 11–13.
     */
    private void showUsedDialog(String message) {
        if (mUsedDialog == null) {
            //指定dialog的主题,设置dialog的样式
            mUsedDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mUsedDialog.setCanceledOnTouchOutside(true);
        mUsedDialog.setCancelable(false);
        mUsedDialog.show();
        //设置dialog显示的布局
        View inflate_add = View.inflate(mContext, R.layout.dialog_show_used, null);
        TextView tv_phone = inflate_add.findViewById(R.id.tv_phone);
        TextView tv_name_show = inflate_add.findViewById(R.id.tv_name_show);
        TextView tv_confirm = inflate_add.findViewById(R.id.tv_confirm);

        // The length check keeps substring(0, 11) from throwing on a short message. A null or
        // shorter message leaves both views with the layout's text, and exactly 11 characters
        // gives an empty name.
        if (message != null && message.length() >= 11) {
            String use_phone = message.substring(0, 11);
            String nameShow = message.substring(11);

            tv_phone.setText(use_phone + "");
            tv_name_show.setText(nameShow + "");
        }

        Window window = mUsedDialog.getWindow();
        //设置dialog显示的位置
        window.setGravity(Gravity.CENTER);
        //设置dialog的样式
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        //将自定义的dialog布局添加到window中
        window.setContentView(inflate_add);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only dismisses; the dialog object stays for reuse by the next rejection.
                dismissUsedDialog();
            }
        });
    }

    /**
     * Requests an SMS code for the number now in et_phone. The server's message is toasted
     * whatever the code, and only code 0 starts the countdown that keeps the button disabled for
     * 60 seconds.
     */
    private void sendMsg() {
        tv_sendMsg.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", et_phone.getText().toString());
        Log.d(TAG, "sendMsg: map=" + params);
        ApiClient.getSMSCode(BindPhoneActivity.this, params, new ApiClient.HttpCallback() {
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
                                    Log.d(TAG, "onSuccess: getMobile ############## jsonObject=" + jsonObject1);
                                    int getSMSCodeCode = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    new CustomToast(getApplicationContext(), message + "", 1).show();
                                    if (getSMSCodeCode == 0) {
                                        tv_sendMsg.setEnabled(false);
                                        // The timer runs 60,000 ms in total with a tick every
                                        // 1,000 ms. onTick greys the button and shows the seconds
                                        // left; onFinish restores the blue label and re-enables
                                        // the button.
                                        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.c_888888));
                                                // Integer division truncates, so 45,800 ms remaining
                                                // shows as 45s.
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
                // On a network failure the button is re-enabled here so the user can retry at
                // once; after a successful response, the countdown re-enables it instead.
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
