/*
 * Collects a six-digit SMS code, then opens the signature screen and passes its image URL back to
 * the caller. Tapping send calls certSmsApply, which replaces the id field with the record id
 * returned by the server and starts a 60-second countdown on the send label. Commit checks the
 * code length and calls certSmsResult with that id, the stored user id and the code. On code 0,
 * goSignature starts CustomSignatureActivity through the launcher registered in onCreate, and its
 * RESULT_OK "imgUrl" is forwarded as this activity's result. A hidden-cursor EditText takes the
 * typing while six TextViews mirror it one character per box.
 */
package com.example.androidxtbdproject.ui.module.authentication;

import android.app.Activity;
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.module.shared.CustomSignatureActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码验证窗口
 */
public class SendVerifyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SendVerifyActivity";

    private TextView tv_back;
    private TextView tv_phone;  // 电话
    private TextView tv_sendMsg; // 发送信息
    private TextView tv_commit; // 提交

    /**
     * Number of digit boxes; it must match the six TextViews looked up in initView and the length
     * of 6 checked in onClick.
     */
    private static int MAX = 6;
    private EditText editCode;

    /**
     * Indexed by character position: box i shows character i of the input.
     */
    private TextView[] textViews;
    /**
     * Latest EditText text, refreshed in afterTextChanged.
     */
    private String inputContent;

    // 倒计时器 60秒
    private CountDownTimer mCountDownTimer;

    /**
     * Registered in onCreate, because registerForActivityResult must be called before the activity
     * is started; used only by goSignature.
     */
    private ActivityResultLauncher<Intent> mLauncher;

    /**
     * Starts as the "id" Intent extra and is overwritten with the server's id after a successful
     * SMS request. Whichever value is current is sent as "id" by certSmsResult.
     */
    private String id;

    /**
     * Calls onFinish first, which resets the send label's color and text and enables it, then
     * cancel stops further ticks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置Edittext不自动弹出键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_sys_verify);
        // Null if the extra is missing; this stays the verify id until an SMS request returns a
        // new one.
        String id = getIntent().getStringExtra("id");
        this.id = id;
        Log.d(TAG, "onCreate: id=" + id);

        // The launcher is registered before the views are built, so a commit can never reach
        // goSignature with a null launcher.
        registerCodeLauncher();
        initView();
    }

    private void registerCodeLauncher() {
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult o) {
                // Only a RESULT_OK with data is forwarded. A cancelled signature leaves this
                // screen open so the user can sign again.
                if ((o.getResultCode() == Activity.RESULT_OK) && (o.getData() != null)) {
                    String imgUrl = o.getData().getStringExtra("imgUrl");
                    Log.d(TAG, "onActivityResult: imgUrl=" + imgUrl);
                    Intent mIntent = new Intent();
                    // imgUrl is passed on even when that extra is null.
                    mIntent.putExtra("imgUrl", imgUrl);
                    setResult(RESULT_OK, mIntent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        // Phone number saved earlier under "phoneNumber"; it is only displayed.
        String phoneNumber = SpUtils.getString(this, "phoneNumber");
        Log.d(TAG, "initView: phoneNumber=" + phoneNumber);

        editCode = (EditText) findViewById(R.id.editCode);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_sendMsg = (TextView) findViewById(R.id.tv_sendMsg);
        tv_commit = (TextView) findViewById(R.id.tv_commit);

        textViews = new TextView[MAX];
        textViews[0] = (TextView) findViewById(R.id.txtCode1);
        textViews[1] = (TextView) findViewById(R.id.txtCode2);
        textViews[2] = (TextView) findViewById(R.id.txtCode3);
        textViews[3] = (TextView) findViewById(R.id.txtCode4);
        textViews[4] = (TextView) findViewById(R.id.txtCode5);
        textViews[5] = (TextView) findViewById(R.id.txtCode6);


        // The empty-string concatenation turns the stored value into text for display.
        tv_phone.setText("" + phoneNumber);

        //监听输入项的变化，把输入的字符逐位显示到6个TextView上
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
                //每次输入时，把内容赋值给 inputContent字符串
                inputContent = editCode.getText().toString();
                Log.d(TAG, "afterTextChanged: inputContent=" + inputContent);
                // Example: input "123" shows 1, 2 and 3 in the first three boxes and clears boxes
                // four to six. Deleting a character clears its box on the next pass, and
                // characters beyond the sixth are not shown.
                for (int i = 0; i < MAX; i++) {
                    //有对应字符的位置显示该字符，其余位置清空
                    if (i < inputContent.length()) {
                        textViews[i].setText(String.valueOf(inputContent.charAt(i)));
                    } else {
                        textViews[i].setText("");
                    }
                }
            }
        });

        //设置光标为不可见，消除6个数字输入后的奇怪问题，当输入item时候，便不会随着移动EditText的位置而出现不对应现象
        editCode.setCursorVisible(false);

        tv_sendMsg.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    // 发送短信
    private void certSmsApply() {
        // Requests an SMS for the user id stored under "id". The loading dialog is dismissed in
        // both callbacks, and on success the server's message is shown whatever its code.
        showLoadingDialog();
        String userId = SpUtils.getString(this, "id");

        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);

        Log.d(TAG, "certSmsApply: map=" + map);
        ApiClient.certSmsApply(SendVerifyActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        com.alibaba.fastjson.JSONObject fromObject = JSONObject.parseObject(responseString);
                        if (fromObject != null) {
                            String retAESJsonStr = fromObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    if (code == 0) {
                                        // If "data" is not a JSON object, the cast throws and the
                                        // catch below skips the countdown. If "data" is absent,
                                        // the id is left unchanged and the countdown still starts.
                                        com.alibaba.fastjson.JSONObject data = (com.alibaba.fastjson.JSONObject) jsonObject.get("data");
                                        if (data != null) {
                                            id = JsonUtil.strCheckNull(data.get("id"));
                                            Log.d(TAG, "onSuccess: id========" + id);
                                        }
                                        // 倒计时
                                        if (mCountDownTimer != null) {
                                            mCountDownTimer.cancel();
                                        }
                                        tv_sendMsg.setEnabled(false);
                                        mCountDownTimer = new CountDownTimer(60000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.c_888888));
                                                tv_sendMsg.setText("重新发送（" + (millisUntilFinished / 1000) + "s）");
                                            }

                                            @Override
                                            public void onFinish() {
                                                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.new_blue));
                                                tv_sendMsg.setText("重新发送");
                                                tv_sendMsg.setEnabled(true);
                                            }
                                        }.start();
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                String errorStr = throwable != null ? "网络异常 :" + throwable.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorStr);
                new CustomToast(getApplicationContext(), "" + errorStr, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // This local id is the clicked view's id and hides the field of the same name inside this
        // method.
        int id = v.getId();

        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_sendMsg) {
            Log.d(TAG, "onClick: 发送信息");
            certSmsApply();

        } else if (id == R.id.tv_commit) {

            // The code is trimmed and must be exactly 6 characters: "12345" or an empty box only
            // shows a toast.
            if (editCode.getText().toString().trim().length() != 6) {
                new CustomToast(SendVerifyActivity.this, "请输入6位验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Sends the id from the SMS request with the typed code; no loading dialog is shown
            // for this call.
            certSmsResult();
        }
    }

    private void certSmsResult() {
        Log.d(TAG, "certSmsResult: ");
        String userId = SpUtils.getString(this, "id");

        Map<String, String> map = new HashMap<>();
        // The record id from certSmsApply, or the Intent extra if no SMS was requested on this
        // screen.
        map.put("id", id);
        map.put("userId", userId);
        map.put("captcha", editCode.getText().toString().trim());

        Log.d(TAG, "certSmsResult: map=" + map);
        ApiClient.certSmsResult(SendVerifyActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    if (statusCode == 200) {
                        com.alibaba.fastjson.JSONObject fromObject = JSONObject.parseObject(responseString);
                        if (fromObject != null) {
                            String retAESJsonStr = fromObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 means the code was accepted. The signature screen
                                    // opens, and this activity stays underneath until it returns.
                                    if (code == 0) {
                                        // 跳转到 签字页面
                                        goSignature();

                                    } else {
                                        Log.d(TAG, "onSuccess: 11111111111");
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorStr = throwable != null ? "网络异常 :" + throwable.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorStr);
                new CustomToast(getApplicationContext(), "" + errorStr, Toast.LENGTH_LONG).show();
            }
        });
    }

    // 跳转至 签字页面
    private void goSignature() {
        // 跳转 签字页面
        Intent mIntent = new Intent(this, CustomSignatureActivity.class);
        // The outcome arrives in the callback set up in registerCodeLauncher, which forwards
        // "imgUrl" and closes this screen.
        mLauncher.launch(mIntent);
    }
}
