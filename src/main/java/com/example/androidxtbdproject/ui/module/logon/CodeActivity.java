/*
 * Runs the SMS-code login step for the phone number passed in the launching intent. On creation it
 * requests a code; it then copies the hidden EditText into four one-character boxes and sends a
 * login once four characters are entered. Both server calls go through ApiClient with callbacks
 * that parse the JSON body, decrypt its "retAESJsonStr" field with AESEncrypt and read the integer
 * "code", where 0 means success. A successful code request starts a 60-second countdown that holds
 * the resend button; a successful login stores the token and user fields through SpUtils, sets
 * Constants.TOKEN and replaces the task with BottomActivity.
 */
package com.example.androidxtbdproject.ui.module.logon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

public class CodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CodeActivity";
    /**
     * tv_sendMsg is both the resend button and the countdown display; sendMsg disables it, a reply
     * that starts no countdown enables it again, and otherwise the timer's onFinish does.
     */
    private TextView tv_back,tv_sendMsg;
    private EditText editCode;
    /**
     * Holds the latest text of editCode, refreshed on every change; login reads its length only
     * for logging.
     */
    private String inputContent;
    /**
     * Number of code characters: it sizes textViews and is the exact length that starts a login,
     * but initView fills exactly four boxes, so changing it also needs matching views there.
     */
    private static int MAX = 4;
    /**
     * Display boxes in which index i shows character i of inputContent.
     */
    private TextView[] textViews;

    private TextView tv_phone;

    /**
     * Replaced in initView by the "phone" intent extra and sent as "mobile" in both the code
     * request and the login request.
     */
    private String phone = "";
    /**
     * Created only when a code request returns code 0, so it stays null until then and onDestroy
     * checks for that.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onFinish is called directly to restore the button's colour, label and enabled state, and
        // cancel then stops any further ticks.
        if(mCountDownTimer != null){
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens and pans the window instead of
        // resizing it when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_code);

        // The order matters: initView must run first because sendMsg reads phone and tv_sendMsg,
        // which only initView assigns.
        initView();
        initNetWork();
        //发送验证码操作
        sendMsg();
    }

    /**
     * ui控件
     */
    @Override
    protected void initView() {
        super.initView();
        //输入验证码内容
        editCode = findViewById(R.id.editCode);
        //手机号
        tv_phone = findViewById(R.id.tv_phone);
        //返回事件
        tv_back = findViewById(R.id.tv_back);
        //发送验证码
        tv_sendMsg = findViewById(R.id.tv_sendMsg);
        // The array size comes from MAX, but the four assignments below are fixed to the four
        // layout boxes.
        textViews = new TextView[MAX];
        textViews[0] = (TextView) findViewById(R.id.txtCode1);
        textViews[1] = (TextView) findViewById(R.id.txtCode2);
        textViews[2] = (TextView) findViewById(R.id.txtCode3);
        textViews[3] = (TextView) findViewById(R.id.txtCode4);

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        Log.d(TAG, "initView: phone="+phone);
        tv_phone.setText(""  + phone);
        // All the input handling happens in afterTextChanged; the other two callbacks are required
        // by TextWatcher and do nothing.
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged: s.length()="+s.length());
                inputContent = editCode.getText().toString();
                Log.d(TAG, "afterTextChanged: inputContent.length()="+inputContent.length());
                //将输入的字符填充进4个文本标签
                for (int i = 0; i < MAX; i++) {
                    if (i < inputContent.length()){
                        textViews[i].setText(String.valueOf(inputContent.charAt(i)));
                    }else {
                        //清空
                        textViews[i].setText("");
                    }
                }
                // Fires on every change that leaves exactly MAX characters, so deleting one
                // character and typing it again sends another login; text longer than MAX shows
                // only its first four characters and starts no login here.
                if (inputContent.length() == MAX){
                    Log.d(TAG, "afterTextChanged: 验证码输入完毕了，自动进行验证逻辑 ...");
                    login();
                }
            }
        });
        // The cursor is hidden because the entered characters are shown in the separate boxes, not
        // in this field.
        editCode.setCursorVisible(false);
        tv_sendMsg.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    //登录操作
    private void login(){
        Log.d(TAG, "login: inputContent.length()="+inputContent.length());
        // The code is read from the field again at call time; loginType is always sent as "2".
        Map<String,String> map = new HashMap<>();
        map.put("mobile",phone);
        map.put("loginType","2");
        map.put("SMSCode",editCode.getText().toString());
        Log.d(TAG, "login: mobile="+phone);
        ApiClient.login(CodeActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A status other than 200 is ignored without any message to the user.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                //解密数据
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jso = JSONObject.parseObject(decrypt);
                                if (jso != null) {
                                    int code = jso.getIntValue("code");
                                    Log.d(TAG, "onSuccess: login ############## code="+code);
                                    String message = (String) jso.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    // Code 0 is success; any other code shows the server's message
                                    // in a toast.
                                    if (code == 0){
                                        Log.d(TAG, "onSuccess: 本地保存用户信息...");
                                        JSONObject data = (JSONObject) jso.get("data");
                                        // If data or userInfo is missing even though the code is
                                        // 0, nothing happens: no toast and no navigation.
                                        if (data != null) {
                                            JSONObject userInfo = (JSONObject) data.get("userInfo");
                                            if (userInfo != null) {
                                                //登录成功保存token和用户信息
                                                SpUtils.putJsonString(getApplicationContext(),"token",data.get("token"));
                                                SpUtils.putJsonString(getApplicationContext(),"createUserName",userInfo.get("createUserName"));
                                                SpUtils.putJsonString(getApplicationContext(),"lastLoginTime",userInfo.get("lastLoginTime"));
                                                SpUtils.putJsonString(getApplicationContext(),"modifyUserName",userInfo.get("modifyUserName"));
                                                SpUtils.putJsonString(getApplicationContext(),"phoneNumber",userInfo.get("phoneNumber"));
                                                SpUtils.putJsonString(getApplicationContext(),"id",userInfo.get("id"));
                                                SpUtils.putJsonString(getApplicationContext(),"userName",userInfo.get("userName"));
                                                SpUtils.putJsonString(getApplicationContext(),"departId",userInfo.get("departId"));
                                                SpUtils.putJsonString(getApplicationContext(),"userType",userInfo.get("userType"));
                                                SpUtils.putJsonString(getApplicationContext(),"renterId",userInfo.get("renterId"));
                                                SpUtils.putJsonString(getApplicationContext(),"auditStatus",userInfo.get("auditStatus"));
                                                // The token is read back from storage, so the
                                                // in-memory Constants.TOKEN matches what SpUtils
                                                // saved.
                                                Constants.TOKEN = SpUtils.getString(getApplicationContext(),"token");
                                                Intent intent = new Intent(CodeActivity.this, BottomActivity.class);
                                                // NEW_TASK with CLEAR_TASK starts BottomActivity in
                                                // a fresh task, so Back cannot return to this
                                                // screen; finish then ends this activity.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    }else {
                                        //提示错误信息
                                        new CustomToast(CodeActivity.this,""+message,1).show();
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        Log.d(TAG, "onSuccess: e="+e.getMessage());
                        new CustomToast(CodeActivity.this,"登录失败",1).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The toast includes the throwable's message when one is given and shows only the
                // fixed prefix otherwise.
                String errorMessage = "";
                if (throwable != null){
                    errorMessage = "网络异常 :" + throwable.getMessage();
                }else {
                    errorMessage = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg="+errorMessage);
                new CustomToast(CodeActivity.this,""+errorMessage,1).show();
            }
        });
    }

    /**
     * Hides the keyboard only when the input manager exists, is active and a view is given, using
     * that view's window token.
     */
    public static void hideSoftInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Requests the keyboard for the given view with no flags, provided both the manager and the
     * view exist.
     */
    public static void showSoftInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && v != null) {
            imm.showSoftInput(v, 0);
        }
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the clicked view's resource id; both text views register this activity as
        // their click listener in initView.
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_sendMsg:
                Log.d(TAG, "onClick: 发送信息");
                sendMsg();
                break;
        }
    }

    //发送验证码操作
    private void sendMsg(){
        // The button is disabled before the request goes out, so further taps cannot send repeat
        // requests while this one is pending.
        tv_sendMsg.setEnabled(false);
        Map<String,String> map = new HashMap<>();
        map.put("mobile",phone);
        Log.d(TAG, "sendMsg: map="+map);
        ApiClient.getSMSCode(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorMessage = "";
                if (throwable != null){
                    errorMessage = "网络异常 :" + throwable.getMessage();
                }else {
                    errorMessage = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg="+errorMessage);
                tv_sendMsg.setEnabled(true);
                new CustomToast(CodeActivity.this,""+errorMessage,1).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tv_sendMsg.setEnabled(true);
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                //解密数据
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jso = JSONObject.parseObject(decrypt);
                                if (jso != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject="+jso);
                                    int code = jso.getIntValue("code");
                                    String message = (String) jso.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);

                                    //弹出提示信息
                                    new CustomToast(getApplicationContext(),""+message,1).show();


                                    if (code == 0){
                                        tv_sendMsg.setEnabled(false);
                                        // 60000 ms in total with a tick every 1000 ms; the label
                                        // shows remaining seconds by integer division, so 59999 ms
                                        // displays as 59s.
                                        mCountDownTimer = new CountDownTimer(60000, 1000) {

                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                // The grey colour is set again on every tick, which
                                                // keeps the button greyed while the countdown runs.
                                                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.c_888888));
                                                tv_sendMsg.setText("重新发送（" + millisUntilFinished / 1000 + "s）");

                                            }

                                            @Override
                                            public void onFinish() {
                                                // Restores the blue colour and the label and enables
                                                // the button, so the user can request a new code.
                                                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.new_blue));
                                                tv_sendMsg.setText("获取验证码");
                                                tv_sendMsg.setEnabled(true);
                                            }
                                        }.start();

                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        Log.d(TAG, "onSuccess: e="+e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Empty; onCreate calls it between initView and sendMsg.
     */
    private void initNetWork() {
    }
}
