/*
 * Runs the login screen, which offers two paths. The one-tap path starts in showSmiDialog: on
 * confirm, initSDK builds the token listener and auth helper, and oneKeyLogin then requests a
 * token. A successful token goes through getResultWithToken, then getMobile, which resolves a
 * mobile number, then login, which posts it, decrypts the reply, saves the user fields to SpUtils
 * and opens BottomActivity. The SMS path needs a finished slider, which enables tv_sendMsg, a
 * ticked agreement (isSelect) and a number that passes checkPhone before CodeActivity opens.
 * initSDK must run before oneKeyLogin, because oneKeyLogin uses mTokenResultListener and
 * mUIConfig, which initSDK creates.
 */
package com.example.androidxtbdproject.ui.module.logon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.config.BaseUIConfig;
import com.example.androidxtbdproject.listener.CallbackListener;
import com.example.androidxtbdproject.precenter.NetWorkPresenter;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.update.UpdatePhoneActivity;
import com.example.androidxtbdproject.ui.welcome.WebViewActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.ExecutorManager;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.MockRequest;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.example.androidxtbdproject.view.SlideView;
import com.google.gson.internal.LinkedTreeMap;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LoginMethodActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginMethodActivity";
    /**
     * Agreement checkbox state, flipped by taps on img_statue; checkPhone refuses to continue
     * while it is false.
     */
    private boolean isSelect=false;
    private TextView tv_one_login,checkbox_text,tv_sendMsg ,tv_stop;
    private EditText et_phone;
    private ImageView img_statue , img_input_clear;
    private SlideView mSlideView;
    private ProgressDialog mProgressDialog;

    /**
     * Creates the spinner dialog on first use and reuses that instance afterwards, so repeated
     * calls only change the message and show it again.
     */
    public void showLoadingDialog(String content) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(content);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created, so the token callbacks can call it whether
     * or not a loading dialog was shown.
     */
    private void hideLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Assigned in sdkInit and again in oneKeyLogin, both times from
     * PhoneNumberAuthHelper.getInstance with the same listener.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;
    private BaseUIConfig mUIConfig;

    /**
     * Builds the token listener and helper through sdkInit, then creates mUIConfig only once, so a
     * second confirm in the dialog keeps the first UI config.
     */
    private void initSDK(){
        Log.d(TAG, "initSDK: 初始化SDK...");
        String output = "YOUR_AUTH_SDK_INFO";
        sdkInit(output);
        if (mUIConfig == null) {
            mUIConfig = BaseUIConfig.init(LoginMethodActivity.this, mPhoneNumberAuthHelper);
        }
    }

    /**
     * 初始化一键登录SDK并设置Token回调
     */
    private void sdkInit(String sdkInfo) {
        // The listener is built before getInstance below, because the helper keeps it and calls
        // back into it when getLoginToken finishes.
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                hideLoadingDialog();
                Log.e(TAG, "onTokenSuccess->  获取token成功");
                try {
                    // The raw callback string is parsed into a TokenRet; a parse failure falls to
                    // the catch and is only logged, leaving the screen as it is.
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    if("600001".equals(tokenRet.getCode())){
                    }
                    // Only this code starts the number lookup. Clearing the auth listener
                    // afterwards keeps a later callback from starting the lookup a second time.
                    if ("600000".equals(tokenRet.getCode())) {//获取token成功
                        Log.e(TAG, "onTokenSuccess -> 获取token成功");
                        getResultWithToken(tokenRet.getToken());
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }
            @Override
            public void onTokenFailed(String ret) {
                Log.e(TAG, "获取token失败：" + ret);
                hideLoadingDialog();
                // On any failure the helper's own loading indicator is hidden first, so the auth
                // page is not left spinning while the code below decides what to do.
                mPhoneNumberAuthHelper.hideLoginLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    Log.d(TAG, "onTokenFailed: 11111111111111111111111 ### code=" + tokenRet.getCode());
                    // For this code the whole activity is finished, not just the auth page; every
                    // other code leaves the user on this screen to use the SMS path.
                    if ("700000".equals(tokenRet.getCode())) {

                        finish();
                    } else {
                        Log.d(TAG, "onTokenFailed: 一键登录失败切换到其他登录方式 2222222222222222");

                        mPhoneNumberAuthHelper.quitLoginPage();//失败之后先关闭授权页面
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
                // Runs after the try block even when parsing failed, so the auth page is always
                // closed and the listener detached on failure.
                mPhoneNumberAuthHelper.quitLoginPage();
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(LoginMethodActivity.this, mTokenResultListener);
        // Turns on the helper's logger output before the SDK info is set.
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.setAuthSDKInfo(sdkInfo);
    }

    /**
     * 获取登录号码
     */
    private void getResultWithToken(final String token) {
        // The lookup runs on an ExecutorManager thread because MockRequest.getPhoneNumber returns
        // its result directly; only the UI work below goes back to the main thread.
        ExecutorManager.run(new Runnable() {
            @Override
            public void run() {
                final String result = MockRequest.getPhoneNumber(token);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The auth page is closed before the reply is parsed, so it is gone even
                        // when the reply is null or fails to parse.
                        mPhoneNumberAuthHelper.quitLoginPage();
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            if(jsonObject==null){
                                return;
                            }
                            // The value under the "token" key in the reply, not a phone number, is
                            // what getMobile receives and sends on as accessToken.
                            String mobile = jsonObject.getString("token");
                            getMobile(mobile);

                        } catch (Exception e) {
                            Log.d(TAG, "onSuccess: e=" + e.getMessage());
                        }
                    }
                });
            }
        });
    }


    /**
     * Created in initNetWork during onCreate; getMobile depends on it, so it must exist before a
     * token can arrive.
     */
    private NetWorkPresenter mNetWorkPresenter;
    /**
     * 获取手机号
     */
    private void getMobile(String token) {
        Log.d(TAG, "getMobile:  三网通获取手机号 #### ");
        Map map = new HashMap();
        // Prefixing with an empty string turns a null token into the text "null" rather than
        // putting a null value in the map.
        map.put("accessToken", "" + token);
        mNetWorkPresenter.getMobileByNotDec(map, new CallbackListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    int code = result.getIntValue("code");
                    Log.d(TAG, "onSuccess: code=" + code);
                    String message = JsonUtil.strCheckNull(result.get("message"));
                    // Code 0 is the only success value; any other code shows the server message in
                    // a toast and stops the flow.
                    if (code == 0) {
                        // The data field is read as a LinkedTreeMap; a missing map stops quietly,
                        // and a cast failure is caught below, logged and shown as a toast.
                        LinkedTreeMap map = (LinkedTreeMap) result.get("data");
                        if (map != null) {
                            String mobile = JsonUtil.strCheckNull(map.get("mobile"));
                            Log.d(TAG, "onSuccess: mobile=" + mobile);
                            login(mobile);
                        }
                    } else {
                        new CustomToast(LoginMethodActivity.this, "" + message, 1).show();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    new CustomToast(LoginMethodActivity.this, "登录失败", 1).show();
                }
            }

            @Override
            public void onError(String result) {
                Log.d(TAG, "onError: result=" + result);
                // Uses the application context for this toast, while the other toasts in this
                // class use the activity.
                new CustomToast(LoginMethodActivity.this.getApplicationContext(), "" + result, 0).show();
            }
        });
    }

    /**
     * Posts the resolved mobile number with loginType "1". The same method handles the whole
     * reply: decrypting it, saving the user and moving to the home screen.
     */
    private void login(String number) {
        Map map = new HashMap();
        map.put("mobile", number);
        map.put("loginType", "1");
        Log.d(TAG, "login: map=" + map);
        ApiClient.login(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Builds the toast text from the throwable when one is given, otherwise uses the
                // plain prefix alone.
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(LoginMethodActivity.this, "" + errorMsg, 1).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                // Any status other than 200 is dropped without feedback, and so is each null check
                // below: the user stays on this screen with no message.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if(jsonObject==null){return;}
                        // The useful payload arrives encrypted under retAESJsonStr and has to go
                        // through AESEncrypt.decrypt before its code and data can be read.
                        String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                        if(retAESJsonStr==null){ return;};
                        String retJson = AESEncrypt.decrypt(retAESJsonStr);
                        JSONObject retJsonObject = JSONObject.parseObject(retJson);
                        if(retJsonObject==null){return;}
                        Log.d(TAG, "onSuccess: login ##############");
                        int code = retJsonObject.getIntValue("code");
                        // A cast to String; a non-string message would throw and end in the catch
                        // below.
                        String message = (String) retJsonObject.get("message");
                        Log.d(TAG, "onSuccess: message=" + message);
                        if (code == 0) {
                            Log.d(TAG, "onSuccess: 本地保存用户信息...");
                            //登录成功
                            JSONObject dataJSONObject = (JSONObject)retJsonObject.get("data");
                            if(dataJSONObject==null){return;}
                            JSONObject jsonUserInfo = (JSONObject) dataJSONObject.get("userInfo");

                            if(jsonUserInfo==null){return;}
                            //本地保存用户信息...
                            SpUtils.putJsonString(getApplicationContext(), "token", dataJSONObject.get("token"));
                            SpUtils.putJsonString(getApplicationContext(), "createUserName", jsonUserInfo.get("createUserName"));
                            SpUtils.putJsonString(getApplicationContext(), "lastLoginTime", jsonUserInfo.get("lastLoginTime"));
                            SpUtils.putJsonString(getApplicationContext(), "modifyUserName", jsonUserInfo.get("modifyUserName"));
                            SpUtils.putJsonString(getApplicationContext(), "phoneNumber", jsonUserInfo.get("phoneNumber"));
                            SpUtils.putJsonString(getApplicationContext(), "id", jsonUserInfo.get("id"));
                            SpUtils.putJsonString(getApplicationContext(), "userName", jsonUserInfo.get("userName"));
                            SpUtils.putJsonString(getApplicationContext(), "departId", jsonUserInfo.get("departId"));
                            SpUtils.putJsonString(getApplicationContext(), "userType", jsonUserInfo.get("userType"));
                            SpUtils.putJsonString(getApplicationContext(), "renterId", jsonUserInfo.get("renterId"));
                            SpUtils.putJsonString(getApplicationContext(), "auditStatus", jsonUserInfo.get("auditStatus"));
                            // Read back from SpUtils instead of from the JSON, so the in-memory
                            // token matches the value that was stored.
                            Constants.TOKEN = SpUtils.getString(getApplicationContext(), "token");
                            //跳转首页
                            Intent intent = new Intent(LoginMethodActivity.this, BottomActivity.class);
                            // CLEAR_TASK with NEW_TASK empties the back stack, so pressing back on
                            // the home screen cannot return to this login screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            new CustomToast(LoginMethodActivity.this, "" + message, 1).show();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                        new CustomToast(LoginMethodActivity.this, "登录失败", 1).show();
                    }
                }
            }
        });
    }

    /**
     * 授权登录
     */
    private void oneKeyLogin(){
        // Gets the helper again with the listener that sdkInit built, so the token callbacks go to
        // the same handlers.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), mTokenResultListener);
        mPhoneNumberAuthHelper.checkEnvAvailable();
        // mUIConfig comes from initSDK; calling this method without initSDK first would hit a null
        // mUIConfig here.
        mUIConfig.configAuthPage();
        mPhoneNumberAuthHelper.userControlAuthPageCancel();
        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
        mPhoneNumberAuthHelper.keepAllPageHideNavigationBar();
        mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true);
        // Asks for the token with a timeout of 3000; the result comes back only through
        // mTokenResultListener.
        getLoginToken(3000);
    }

    /**
     * Passes the activity and timeout straight to the helper; the result comes back only through
     * the listener, never as a return value.
     */
    public void getLoginToken(int timeout) {
        mPhoneNumberAuthHelper.getLoginToken(this, timeout);
    }


    /**
     * Shown once from onCreate and again from the one-tap button. Confirming starts the whole
     * one-tap flow, and cancelling leaves the SMS path as the only way on.
     */
    public void showSmiDialog(){
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showSmiDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 什么都不做");
            }

            @Override
            public void onConfirm() {
                initSDK();
                oneKeyLogin();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the "oneLogin" flag to true every time this activity is created.
        SpUtils.putBoolean(this,"oneLogin",true);
        // Keeps the soft keyboard hidden on entry and pans the window rather than resizing it when
        // the phone field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_login_method);
        initView();
        initNetWork();
        // initView and initNetWork must run first: the dialog's confirm path can reach getMobile,
        // which needs mNetWorkPresenter.
        showSmiDialog();


    }

    private void initNetWork() {
        mNetWorkPresenter = new NetWorkPresenter(this);
        mNetWorkPresenter.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The send button is disabled and the slider reset every time the screen comes back, so
        // returning from CodeActivity means sliding again before another send.
        tv_sendMsg.setEnabled(false);
        tv_sendMsg.setBackgroundResource(R.drawable.app_gray_bg_r8);
        mSlideView.reset();
    }

    @Override
    protected void initView() {
        super.initView();
        checkbox_text = (TextView) findViewById(R.id.checkbox_text);
        tv_sendMsg = (TextView)findViewById(R.id.tv_sendMsg);
        tv_one_login = (TextView)findViewById(R.id.tv_one_login);
        tv_stop = (TextView)findViewById(R.id.tv_stop);
        et_phone = (EditText) findViewById(R.id.et_phone);
        img_statue = (ImageView) findViewById(R.id.img_statue);
        img_input_clear = (ImageView) findViewById(R.id.img_input_clear);
        mSlideView = (SlideView) findViewById(R.id.slideView);
        tv_sendMsg.setEnabled(false);
        tv_sendMsg.setBackgroundResource(R.drawable.app_gray_bg_r8);
        // The span offsets below are tied to this exact text: offsets 7 to 16 cover the first 《 up
        // to the character before its 》, and 18 to 32 do the same for the second. Changing the
        // wording means recounting them.
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意《星通用户服务协议》和《星通个人信息保护及隐私政策》");
//设置Span1（注意索引）
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick( View widget ) {
                //点击事件
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("url", Constants.BASE_FWXY_URL);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        //设置Span2（注意索引）
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick( View widget ) {
                //点击事件
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("type","2");
                intent.putExtra("url", Constants.BASE_YSZC_URL);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(clickableSpan1, 7, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan2, 18, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans, and
        // the links would do nothing.
        checkbox_text.setMovementMethod(LinkMovementMethod.getInstance());

        // The colour spans cover the same ranges as the click spans, so the blue text matches the
        // tappable area.
        builder.setSpan(new ForegroundColorSpan( Color.BLUE), 7, 16, Spanned.SPAN_INCLUSIVE_INCLUSIVE );
        builder.setSpan(new ForegroundColorSpan( Color.BLUE), 18, 32, Spanned.SPAN_INCLUSIVE_INCLUSIVE );
        checkbox_text.setText(builder);


        //手机号码输入框
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while the field holds text; an empty field hides it
                // again.
                if (editable.length() > 0) {
                    //editable.length() > 0代表有内容替换了原来的空文本
                    img_input_clear.setVisibility(View.VISIBLE);

                } else {
                    img_input_clear.setVisibility(View.GONE);
                }
            }
        });
        img_statue.setOnClickListener(this);
        img_input_clear.setOnClickListener(this);
        tv_sendMsg.setOnClickListener(this);
        tv_one_login.setOnClickListener(this);
        tv_stop.setOnClickListener(this);



        // Finishing the slide is the only thing that enables tv_sendMsg; onResume and initView
        // both start it disabled.
        mSlideView.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete() {
                Log.d(TAG, "onSlideComplete: 通过.....滑块控制............");
                //滑动通过
                tv_sendMsg.setEnabled(true);
                tv_sendMsg.setBackgroundResource(R.drawable.app_blue_bg_r8);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_input_clear:
                et_phone.setText("");
                break;
            case R.id.img_statue:
                // Each tap flips isSelect and swaps the icon to match, so the picture and the flag
                // stay in step.
                if (isSelect){
                    isSelect = false;
                    img_statue.setImageResource(R.mipmap.m_check_icon_not);
                }else {
                    isSelect = true;
                    img_statue.setImageResource(R.mipmap.m_check_icon);
                }
                break;
            case R.id.tv_one_login:
                // Opens the confirm dialog again; confirming runs initSDK, which reuses the
                // existing mUIConfig.
                showSmiDialog();
                break;
            case R.id.tv_sendMsg:
               checkPhone();
                break;
            case R.id.tv_stop:
                // Opens UpdatePhoneActivity without finishing this screen, so back returns here.
                startActivity(new Intent(getApplicationContext(), UpdatePhoneActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 校验手机号码是否合法
     */
    private void checkPhone(){
        // The agreement check comes first: with it unticked the user sees the agreement toast even
        // if the number is also wrong.
        if (isSelect) {
            String platePhone = et_phone.getText().toString();
            // Needs exactly 11 digits: a 1, then a digit from 3 to 9, then nine more.
            // "13812345678" passes, while "12812345678" and "1381234567" fail.
            String phoneRegex = "^1[3-9]\\d{9}$";
            Pattern phonePattern = Pattern.compile(phoneRegex);
            if(phonePattern.matcher(platePhone).matches()){
                Log.d(TAG, "checkPhone: 手机号码合法...");
                Intent intent = new Intent(this, CodeActivity.class);
                // Passes the raw field text, which the match above has shown to be exactly 11
                // digits, under the "phone" extra.
                intent.putExtra("phone", et_phone.getText().toString());
                startActivity(intent);
            }else{
                Log.d(TAG, "onClick: 手机号码不合正则表达式");
                new CustomToast(getApplicationContext(), "请填写手机号码", 1).show();
            }

        }else{
            new CustomToast(getApplicationContext(),"请勾选用户服务协议",1).show();
        }
    }
}
