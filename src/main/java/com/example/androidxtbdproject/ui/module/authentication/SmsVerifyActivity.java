/*
 * Runs the SMS step of identity verification. On open it reads the phone, verifyId, rtName and
 * rtIdtNumber extras, requests a code for the stored user id and phone, and starts a 60-second
 * resend countdown once the server accepts. A hidden EditText holds the typed code, and a watcher
 * copies each character into six separate TextViews. Submitting a six-character code posts the
 * name, ID number, phone, code and verifyId. Both requests handle the reply the same way: the
 * outer JSON carries an AES-encrypted JSON string in retAESJsonStr, which is decrypted and parsed,
 * and its code field decides what happens next.
 */
package com.example.androidxtbdproject.ui.module.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信验证
 */

public class SmsVerifyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SmsVerifyActivity";
    private TextView tv_back;
    private TextView tv_sendMsg;
    private TextView tv_phone;
    private EditText editCode;
    /**
     * Number of digit boxes and the number of characters the watcher copies into them; the commit
     * check compares against the literal 6, so both must change together.
     */
    private static int MAX = 6;
    private TextView tv_commit;
    /**
     * These defaults are replaced in initView by getStringExtra, which returns null when an extra
     * is absent.
     */
    private String phone = "";
    private String verifyId = "";
    private String rtName = "";
    private String rtIdtNumber = "";//身份证号码
    /**
     * Latest text of editCode, refreshed by the watcher on every edit.
     */
    private String inputContent;
    private TextView[] textViews;
    /**
     * Created only after a send request returns code 0, so it stays null until then.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            // onFinish is called directly so the resend label and enabled state are restored;
            // cancel then stops any further ticks.
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘始终隐藏，弹起时平移页面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_sys_verify);
        // initView must run before sendMsg, because sendMsg disables tv_sendMsg and reads phone,
        // and both are set in initView.
        initView();
        sendMsg();
    }

    @Override
    protected void initView() {
        super.initView();
        phone = getIntent().getStringExtra("phone");
        verifyId = getIntent().getStringExtra("verifyId");
        rtName = getIntent().getStringExtra("rtName");
        rtIdtNumber = getIntent().getStringExtra("rtIdtNumber");
        Log.d(TAG, "initView: phone=" + phone);
        Log.d(TAG, "initView: verifyId=" + verifyId);
        Log.d(TAG, "initView: rtName present=" + (rtName != null));
        Log.d(TAG, "initView: rtIdtNumber present=" + (rtIdtNumber != null));
        editCode = findViewById(R.id.editCode);
        tv_phone = findViewById(R.id.tv_phone);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_sendMsg = (TextView) findViewById(R.id.tv_sendMsg);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        // The slots are filled in order, so textViews[i] shows the i-th typed character.
        textViews = new TextView[MAX];
        textViews[0] = (TextView) findViewById(R.id.txtCode1);
        textViews[1] = (TextView) findViewById(R.id.txtCode2);
        textViews[2] = (TextView) findViewById(R.id.txtCode3);
        textViews[3] = (TextView) findViewById(R.id.txtCode4);
        textViews[4] = (TextView) findViewById(R.id.txtCode5);
        textViews[5] = (TextView) findViewById(R.id.txtCode6);
        // Concatenating with an empty string shows the text null, rather than failing, when the
        // phone extra is absent.
        tv_phone.setText("" + phone);
        editCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged: s.toString()=" + s.toString());
                // With input 123, boxes 0 to 2 show 1, 2 and 3 and boxes 3 to 5 are cleared;
                // characters after the sixth are not shown anywhere.
                inputContent = editCode.getText().toString();
                Log.d(TAG, "afterTextChanged: inputContent=" + inputContent);
                for (int i = 0; i < MAX; i++) {
                    if (i < inputContent.length()) {
                        textViews[i].setText(String.valueOf(inputContent.charAt(i)));
                    } else {
                        textViews[i].setText("");
                    }
                }
            }
        });
        // The caret is hidden because the digits are displayed in the boxes, not in the field
        // itself.
        editCode.setCursorVisible(false);
        tv_sendMsg.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    //发短信
    private void sendMsg() {
        // Enabled again by the countdown's onFinish after a code 0 reply, or at once when the
        // send does not succeed.
        tv_sendMsg.setEnabled(false);
        // The user id is read from SpUtils under the key id and sent together with rtTel.
        String userId = SpUtils.getString(this, "id");
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("rtTel", phone);
        Log.d(TAG, "sendMsg: map=" + map);
        /**
         * 发送验证码
         *
         * @param tag          标志符
         * @param params       请求参数
         * @param httpCallback 请求成功或失败的时候回调函数
         */
        ApiClient.identitySendsms(SmsVerifyActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                tv_sendMsg.setEnabled(true);
                // Only HTTP 200 is processed; any other status that reaches onSuccess ends without
                // feedback.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = null;
                        jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            // The outer object only wraps the encrypted payload; if the field is
                            // missing, processing stops silently.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String string = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(string);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    // getIntValue yields 0 when code is absent, and 0 is the
                                    // success value here.
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // The server message is shown for every decrypted reply,
                                    // whether or not the send succeeded.
                                    new CustomToast(SmsVerifyActivity.this.getApplicationContext(), "" + message, 1).show();
                                    if (code == 0) {
                                        tv_sendMsg.setEnabled(false);
                                        // The countdown runs 60000 ms with a tick every 1000 ms.
                                        // For example, millisUntilFinished 45300 divided by 1000
                                        // gives 45, shown as 重新发送（45s）.
                                        mCountDownTimer = new CountDownTimer(60000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                //倒计时显示
                                                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.c_888888));
                                                String text = "重新发送（" + millisUntilFinished / 1000 + "s）";
                                                tv_sendMsg.setText(text);
                                            }

                                            @Override
                                            public void onFinish() {
                                                //当倒计时为0的时候
                                                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.new_blue));
                                                // Restores the label and re-enables the button so
                                                // the user can request another code.
                                                tv_sendMsg.setText("重新发送");
                                                tv_sendMsg.setEnabled(true);
                                            }
                                        };
                                        //开始倒计时
                                        mCountDownTimer.start();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Decryption and parse failures are printed and a short notice is shown.
                        e.printStackTrace();
                        new CustomToast(SmsVerifyActivity.this.getApplicationContext(), "数据解析异常", 1).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                tv_sendMsg.setEnabled(true);
                String errorMsg;
                // The throwable may be null, so its message is appended only when present.
                if (e != null) {
                    errorMsg = "网络异常 :" + e.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(SmsVerifyActivity.this.getApplicationContext(), "" + errorMsg, 1).show();
            }

        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //关闭
        if (id == R.id.tv_back) {
            finish();
        //发送验证码
        } else if (id == R.id.tv_sendMsg) {
            Log.d(TAG, "onClick: 发送信息");
            // Resending takes the same path as the first send, including disabling the button.
            sendMsg();
        //立即验证
        } else if (id == R.id.tv_commit) {
            // The text is trimmed before counting, so surrounding spaces do not count. The same
            // trimmed text is sent as smsCode.
            if (editCode.getText().toString().trim().length() != 6) {
                new CustomToast(this, "请输入6位验证码", Toast.LENGTH_SHORT).show();
            } else {
                //验证码验证
                identityValidate();
            }
        }
    }

    //全网三要素
    private void identityValidate() {
        Log.d(TAG, "identityValidate: 全网三要素校验");
        // All five values travel together; verifyId is the one passed in by the caller, not
        // something this screen creates.
        Map<String, String> map = new HashMap<>();
        map.put("rtName", rtName);
        map.put("rtIdtNumber", rtIdtNumber);
        map.put("rtTel", phone);
        map.put("smsCode", editCode.getText().toString().trim());
        map.put("verifyId", verifyId);
        Log.d(TAG, "identityValidate: verifyId=" + verifyId);

        ApiClient.identityValidate(SmsVerifyActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = null;
                        jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String string = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(string);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 returns the original verifyId and code 1 returns
                                    // RESULT_OK with an empty verifyId; both close the screen.
                                    // Code -1 only shows the message and keeps the page open, and
                                    // any other code does nothing.
                                    if (code == 0) {
                                        Intent intent = new Intent();
                                        intent.putExtra("verifyId", verifyId);
                                        // setResult must come before finish so the caller receives
                                        // this intent.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else if (code == 1) {
                                        Log.d(TAG, "onSuccess: 11111111111");
                                        Intent intent = new Intent();
                                        intent.putExtra("verifyId", "");
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else if (code == -1) {
                                        Log.d(TAG, "onSuccess: 11111111111");
                                        new CustomToast(SmsVerifyActivity.this.getApplicationContext(), "" + message, 1).show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new CustomToast(SmsVerifyActivity.this.getApplicationContext(), "数据解析异常", 1).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                String errorMsg;
                if (e != null) {
                    errorMsg = "网络异常 :" + e.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(SmsVerifyActivity.this.getApplicationContext(), "" + errorMsg, 1).show();
            }

        });
    }
}
