/*
 * Runs the first step of changing the account's mobile number: check the typed number locally, ask
 * the server whether it is already in use, request an SMS code, then confirm number and code
 * before opening UpdatePhoneNextActivity. Tapping tv_sendMsg leads through checkValidMobile,
 * validMobile and sendMsg; tapping tv_next leads through checkVerify and confirmSMScode. All three
 * requests go through ApiClient and read the same reply shape: an outer JSON whose retAESJsonStr
 * field is decrypted by AESEncrypt and parsed again for an integer code, where 0 lets the flow
 * continue, and a message. The enabled state of tv_sendMsg guards against duplicate sends while a
 * request or the countdown is running.
 */
package com.example.androidxtbdproject.ui.module.update;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//更新手机号码

public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UpdatePhoneActivity";

    private TextView tv_back, tv_next, tv_sendMsg;
    private EditText et_code, et_phone;
    private Handler mHandler;
    /**
     * Holds the 60-second resend countdown; it is created only after the server accepts an SMS
     * request, so it stays null until the first successful send.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Reused by showUsedDialog across calls rather than rebuilt, and dismissed again in onDestroy.
     */
    public Dialog mUsedDialog;

    public UpdatePhoneActivity() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Calling onFinish before cancel restores the button text, color and enabled state, which
     * cancel alone would leave showing the last tick.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 释放资源...");
        if (mCountDownTimer != null) {
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
        }
        dismissUsedDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, and keeps the keyboard
        // hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_update_phone);
        // Must follow setContentView, since initView looks up views in the layout just set.
        initView();
        initNetWork();

    }


    @Override
    protected void initView() {
        super.initView();

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_sendMsg = (TextView) findViewById(R.id.tv_sendMsg);

        et_code = (EditText) findViewById(R.id.et_code);
        et_phone = (EditText) findViewById(R.id.et_phone);

        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_sendMsg.setOnClickListener(this);
    }

    private void initNetWork() {

    }


    @Override
    public void onClick(View v) {
        // Routes the three clickable TextViews: back closes the screen, next verifies number and
        // code, and sendMsg starts the code request chain.
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_next) {
            checkVerify();
        } else if (id == R.id.tv_sendMsg) { //获取验证码
            Log.d(TAG, "onClick: 发送验证码");
            checkValidMobile();
        }
    }

    //1.检验手机号码是否已经被使用，已使用跳弹框，没有就发送验证码
    private void checkValidMobile() {
        // Disabled first so repeated taps cannot start parallel checks; every path that does not
        // lead to a running countdown is meant to enable it again.
        tv_sendMsg.setEnabled(false);

        // Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9; for example
        // 13912345678 matches, while 12912345678 fails on its second digit and a 10-digit number
        // fails on length.
        String regex = "^1[3-9]\\d{9}$";
        String phone = et_phone.getText().toString();

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phone);

        if (matcher.matches()) {

            //网络请求，检验号码是否已被使用
            Log.d(TAG, "checkVerify: 已经被使用的号码，网络请求");
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", et_phone.getText().toString());
            // Only a number that passes the pattern is sent to the server; a failing one
            // re-enables the button and shows a toast without any request.
            validMobile(map);

        } else {
            tv_sendMsg.setEnabled(true);

            Log.d(TAG, "onClick: 手机号码不合正则表达式");
            new CustomToast(UpdatePhoneActivity.this, "请填写手机号码", Toast.LENGTH_LONG).show();
        }
    }

    //网络请求，检验手机号码是否已经被使用过
    private void validMobile(Map<String, Object> map) {
        Log.d(TAG, "validMobile: map=" + map);
        // The loading dialog opened here is closed in both callbacks below, so every reply path
        // dismisses it.
        showLoadingDialog();

        ApiClient.validMobile(UpdatePhoneActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                // A network failure re-enables the button so the user can try again.
                tv_sendMsg.setEnabled(true);
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(UpdatePhoneActivity.this, "" + errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    dismissLoadingDialog();
                    tv_sendMsg.setEnabled(true);

                    // Any status other than 200 falls through silently, and so does a missing or
                    // unparsable retAESJsonStr; any exception thrown while decrypting or parsing
                    // is only logged.
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {

                                String aes = AESEncrypt.decrypt(retAESJsonStr);
                                jsonObject = JSONObject.parseObject(aes);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: validMobile ############## jsonObject=" + jsonObject);
                                    // fastjson's getIntValue returns 0 when the key is absent, so
                                    // a decrypted reply without a code field is handled like code
                                    // 0.
                                    int code = jsonObject.getIntValue("code");


                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 means the number is not yet in use, so the SMS
                                    // request follows at once and the button stays disabled; any
                                    // other code shows the in-use dialog with the server's
                                    // message.
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: 获取验证码...");

                                        sendMsg();
                                    } else {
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
                }

            }
        });
    }


    //检验输入的手机号码和验证码
    private void checkVerify() {
        // Applies the same 11-digit pattern as checkValidMobile, because the number field can be
        // edited after the code was sent.
        String regex = "^1[3-9]\\d{9}$";
        String phone = et_phone.getText().toString();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phone);

        if (!matcher.matches()) {
            //手机号码是否合规，不合规，提示
            Log.d(TAG, "onClick: 手机号码不合正则表达式");
            new CustomToast(UpdatePhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
            return;
        }

        String code = et_code.getText().toString();

        //验证码是否为空
        if (TextUtils.isEmpty(code)) {
            // An empty code stops here, before the loading dialog is shown, so no dismiss is
            // needed on this path.
            new CustomToast(getApplicationContext(), "请输入验证码！", Toast.LENGTH_LONG).show();
            return;
        }
        // Shown here rather than in confirmSMScode; both of that method's callbacks dismiss it.
        showLoadingDialog();
        //网络请求检验验证码是否匹配
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", et_phone.getText().toString());
        map.put("SMSCode", et_code.getText().toString());
        confirmSMScode(map);



    }

    //网络请求检验验证码是否匹配
    private void confirmSMScode(Map<String, Object> map) {

        Log.d(TAG, "confirmSMScode: map=" + map);

        ApiClient.confirmSMScode(UpdatePhoneActivity.this, map, new ApiClient.HttpCallback() {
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

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    dismissLoadingDialog();

                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {

                                String aes = AESEncrypt.decrypt(retAESJsonStr);
                                jsonObject = JSONObject.parseObject(aes);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: confirmSMScode ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // On code 0 the typed number is carried forward; on any other
                                    // code the server message is shown and the user stays on this
                                    // screen.
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: confirmSMScode ### 通过...");

                                        //跳转到第二步的更新手机号
                                        Intent intent = new Intent(getApplicationContext(), UpdatePhoneNextActivity.class);
                                        // The receiving screen reads the number under the key
                                        // "mobiles", so the key must match there.
                                        intent.putExtra("mobiles", et_phone.getText().toString());
                                        startActivity(intent);
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    }

                                }

                            }
                        }
                    } else {
                        new CustomToast(getApplicationContext(), "验证失败，请重试", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    new CustomToast(getApplicationContext(), "验证失败，请重试", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    //获取验证码
    private void sendMsg() {

        // Kept disabled while the SMS request is in flight; any reply that does not start the
        // countdown enables it again, as does the countdown's onFinish.
        tv_sendMsg.setEnabled(false);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", et_phone.getText().toString());
        Log.d(TAG, "sendMsg: map=" + map);

        ApiClient.getSMSCode(UpdatePhoneActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tv_sendMsg.setEnabled(true);
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }

                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The server message is toasted whatever the code, so the user sees rejection
                // reasons as well as confirmation.
                tv_sendMsg.setEnabled(true);
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {

                                String aes = AESEncrypt.decrypt(retAESJsonStr);
                                jsonObject = JSONObject.parseObject(aes);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: getMobile ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    if (code == 0) {
                                        tv_sendMsg.setEnabled(false);
                                        // Counts 60000 ms in steps of 1000 ms; each tick greys the
                                        // button and shows the seconds left.
                                        mCountDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.c_888888));
                                                // Integer division truncates, so 59400 ms remaining
                                                // shows as 59s and the last tick under 1000 ms would
                                                // show 0s.
                                                tv_sendMsg.setText("重新发送（" + millisUntilFinished / 1000 + "s）");
                                            }

                                            @Override
                                            public void onFinish() {
                                                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.new_blue));
                                                tv_sendMsg.setText("获取验证码");
                                                // Restoring the blue color and the original label
                                                // here is also what onDestroy relies on when it
                                                // calls onFinish directly.
                                                tv_sendMsg.setEnabled(true);
                                            }
                                        }.start();
                                    }

                                }

                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                        new CustomToast(getApplicationContext(), "获取验证码失败，请重试", Toast.LENGTH_LONG).show();
                    }
                } else {
                    new CustomToast(getApplicationContext(), "获取验证码失败，请重试", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    private void dismissUsedDialog() {
        if (mUsedDialog != null) {
            mUsedDialog.dismiss();
        }
    }

    /**
     * Builds the dialog once with the dialog_bottom_full style, then fills a freshly inflated
     * layout on every call.
     */
    private void showUsedDialog(String msg) {
        if (mUsedDialog == null) {
            mUsedDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }

        mUsedDialog.setCanceledOnTouchOutside(true);
        // Because setCancelable(false) runs after setCanceledOnTouchOutside(true), neither the
        // back key nor an outside touch closes the dialog; only tv_confirm does.
        mUsedDialog.setCancelable(false);
        mUsedDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_used, null);

        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        TextView tv_name_show = (TextView) view.findViewById(R.id.tv_name_show);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        // 前11位为手机号，其余为使用者信息
        if (msg != null && msg.length() >= 11) {
            String str = msg.substring(0, 11);
            tv_phone.setText(str + "");
            String str2 = msg.substring(11);
            tv_name_show.setText("" + str2);
        }



        // Centers the dialog and stretches it to full width with content height; setContentView
        // then replaces whatever view the previous call installed.
        Window window = mUsedDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setContentView(view);

        //监听
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses, so the same Dialog object can be shown again on the next in-use
                // reply.
                dismissUsedDialog();

            }
        });
    }
}
