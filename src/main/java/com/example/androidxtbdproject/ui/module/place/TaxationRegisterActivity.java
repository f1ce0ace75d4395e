/*
 * Drives a two-step natural-person registration screen. On create it binds the views, reads place
 * and waybill extras from the launching Intent, and fetches the current user's identity data,
 * showing masked ID and phone numbers. The first register or send-code press submits the raw
 * identity fields; on success it stores the returned batch number, reveals ll_container_code and
 * starts a 60-second resend countdown. The visibility of ll_container_code then acts as the step
 * flag: once it is visible, register checks both passwords and the SMS code and sends them with
 * batchNo, closing the screen on success. Both submissions need mIsAgree set first, and every
 * response is JSON wrapping an AES-encrypted payload whose code 0 means success.
 */
package com.example.androidxtbdproject.ui.module.place;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.welcome.WebViewActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 自然人开通功能
 */
public class TaxationRegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TaxationRegisterActivity";
    private LinearLayout ll_container_code;
    private TextView tv_back, tv_taxation_logon, tv_register, checkbox_text, tv_sendMsg;
    private EditText et_userName, et_idtNumber, et_phoneNumber, et_sex, et_pwd, et_pwd2, et_code;
    private ImageView img_yan, img_yan2, img_statue;
    /**
     * Consent flag, changed only by toggleAgreeState; while false, both sending the code and
     * registering stop with a toast before any request.
     */
    private boolean mIsAgree = false;
    /**
     * The single resend countdown. startSmsCountDown cancels any previous one before replacing it,
     * and onDestroy stops it.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Context passed in through the Intent. Of these, only platformId is sent in a request here;
     * the rest are only logged.
     */
    private String platformId = "";
    private String waybillId = "";
    private String taxablePlaceType = "";
    private String areaCode = "";
    private String baseAddress = "";
    private String adDivisionName = "";
    private String adDivisionCode = "";

    /**
     * Raw identity values filled by getBaiWangUserInfo. natrueRegisterInfoSubmit sends these
     * fields, not the EditText text, so what the fields display never changes the submission.
     */
    private String idtNumber = "";
    private String userName = "";
    private String phoneNumber = "";
    private String eTaxPwd = "";
    /**
     * 1 means male and any other value is shown as female; it stays 0 if the response carries no
     * sex, because getIntValue yields 0 for a missing key.
     */
    private int sex = 0;

    /**
     * Batch number returned by the first submission; the second verification sends it back to tie
     * the SMS code to that submission. It is empty until the first step succeeds and is
     * overwritten by each later successful submission.
     */
    private String batchNo = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxation_register);
        initView();
        initLocalData();
        getBaiWangUserInfo();
    }

    /**
     * getStringExtra returns null for a missing extra, so each of these fields can change from ""
     * to null; a null platformId would then be put into the request maps as is.
     */
    private void initLocalData() {
        waybillId = getIntent().getStringExtra("waybillId");
        platformId = getIntent().getStringExtra("platformId");
        taxablePlaceType = getIntent().getStringExtra("taxablePlaceType");
        areaCode = getIntent().getStringExtra("areaCode");
        baseAddress = getIntent().getStringExtra("baseAddress");
        adDivisionCode = getIntent().getStringExtra("adDivisionCode");
        adDivisionName = getIntent().getStringExtra("adDivisionName");
        Log.d(TAG, "initLocalData: waybillId=" + waybillId);
        Log.d(TAG, "initLocalData: platformId=" + platformId);
        Log.d(TAG, "initLocalData: taxablePlaceType=" + taxablePlaceType);
        Log.d(TAG, "initLocalData: areaCode=" + areaCode);
        Log.d(TAG, "initLocalData: baseAddress=" + baseAddress);
        Log.d(TAG, "initLocalData: adDivisionCode=" + adDivisionCode);
        Log.d(TAG, "initLocalData: adDivisionName=" + adDivisionName);
    }

    /**
     * 获取登录百旺前的用户信息接口
     * 接口描述：
     * 获取用户信息的信息用于登录百旺
     */
    private void getBaiWangUserInfo() {
        Log.d(TAG, "getBaiWangUserInfo: 获取登录百旺前的用户信息接口(");
        // Every path through both callbacks starts by dismissing this dialog, so it never stays
        // open after a response or a failure.
        showLoadingDialog();
        // The stored login user id (preference key "id") is the only parameter of this request.
        String userId = SpUtils.getString(this, "id");

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        Log.d(TAG, "initData: map=" + map);
        ApiClient.getBaiWangUserInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply is unwrapped in layers: HTTP 200, then the outer JSON, then
                // retAESJsonStr decrypted into the inner JSON with code, message and data. A
                // missing layer silently ends handling, and any exception from decrypting or
                // parsing is only logged, so the user sees nothing.
                try {
                    // Dismissed inside the try but before parsing, so the dialog closes even when
                    // a later step throws.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess: jsonObject keys=" + jsonObject1.keySet());
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Only code 0 fills the form. Any other code shows the server
                                    // message and leaves the fields and stored values empty.
                                    if (code == 0) {
                                        JSONObject dataObject = jsonObject1.getJSONObject("data");
                                        if (dataObject != null) {
                                            Log.d(TAG, "onSuccess: dataObject keys=" + dataObject.keySet());
                                            //身份证号
                                            idtNumber = JsonUtil.strCheckNull(dataObject.get("idtNumber"));
                                            //用户姓名
                                            userName = JsonUtil.strCheckNull(dataObject.get("userName"));
                                            //手机号
                                            phoneNumber = JsonUtil.strCheckNull(dataObject.get("phoneNumber"));
                                            //电子税务局密码
                                            eTaxPwd = JsonUtil.strCheckNull(dataObject.get("eTaxPwd"));
                                            //性别  1男，其他女
                                            sex = dataObject.getIntValue("sex");

                                            Log.d(TAG, "onSuccess: idtNumber=" + idtNumber);
                                            Log.d(TAG, "onSuccess: userName=" + userName);
                                            Log.d(TAG, "onSuccess: phoneNumber=" + phoneNumber);
                                            Log.d(TAG, "onSuccess: eTaxPwd=" + (TextUtils.isEmpty(eTaxPwd) ? "" : "***"));
                                            Log.d(TAG, "onSuccess: sex=" + sex);

                                            // Only masked copies go into the views; the raw values
                                            // stay in the fields for the later submission.
                                            String idtNumberTemp = desensitizeIdCard(idtNumber);
                                            et_idtNumber.setText(idtNumberTemp);
                                            String phoneNumberTemp = desensitizePhone(phoneNumber);
                                            et_phoneNumber.setText(phoneNumberTemp);
                                            et_userName.setText(userName);
                                            et_sex.setText(getSexText(sex));
                                        }
                                    } else {
                                        new CustomToast(TaxationRegisterActivity.this, "" + message, 1).show();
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
                // The toast text includes the throwable's message when there is one, otherwise
                // just the generic network error text.
                dismissLoadingDialog();
                String errorMessage = null;
                if (throwable != null) {
                    errorMessage = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMessage = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMessage);
                new CustomToast(getApplicationContext(), "" + errorMessage, 1).show();
            }
        });
    }

    /**
     * Only exactly 1 gives "男"; 0, 2 or a missing value all give "女".
     */
    private String getSexText(int sex) {
        if (sex == 1) {
            return "男";
        }
        return "女";
    }

    /**
     * 手机号脱敏
     */
    private String desensitizePhone(String phone) {
        // Keeps the first 3 and last 4 characters around four stars, e.g. "12345678901" becomes
        // "123****8901". A longer string loses its middle characters, so its length changes. Null,
        // empty or shorter-than-11 input is returned unchanged.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
        return phone;
    }

    /**
     * 身份证号脱敏
     */
    private String desensitizeIdCard(String idCard) {
        // Keeps the first 6 and last 4 characters and stars everything between, so the length is
        // kept: "123456789012345678" has 18 − 6 − 4 = 8 middle characters and becomes
        // "123456********5678". Null, empty or shorter-than-18 input, such as a 15-character
        // number, is returned unmasked.
        if (!TextUtils.isEmpty(idCard) && idCard.length() >= 18) {
            String prefix = idCard.substring(0, 6);   // 前6位
            String suffix = idCard.substring(idCard.length() - 4); // 后4位
            int middleLength = idCard.length() - prefix.length() - suffix.length();
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < middleLength; i++) {
                stars.append("*");
            }
            return prefix + stars + suffix;
        }
        return idCard;
    }

    @Override
    protected void initView() {
        // The base initView runs first. Every clickable view below routes to this activity's
        // onClick, which tells them apart by id.
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_taxation_logon = findViewById(R.id.tv_taxation_logon);
        tv_register = findViewById(R.id.tv_register);
        checkbox_text = findViewById(R.id.checkbox_text);
        tv_sendMsg = findViewById(R.id.tv_sendMsg);
        et_userName = findViewById(R.id.et_userName);
        et_idtNumber = findViewById(R.id.et_idtNumber);
        et_phoneNumber = findViewById(R.id.et_phoneNumber);
        et_sex = findViewById(R.id.et_sex);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd2 = findViewById(R.id.et_pwd2);
        et_code = findViewById(R.id.et_code);
        img_yan = findViewById(R.id.img_yan);
        img_yan2 = findViewById(R.id.img_yan2);
        img_statue = findViewById(R.id.img_statue);
        ll_container_code = findViewById(R.id.ll_container_code);
        tv_back.setOnClickListener(this);
        tv_taxation_logon.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_sendMsg.setOnClickListener(this);
        img_yan.setOnClickListener(this);
        img_yan2.setOnClickListener(this);
        img_statue.setOnClickListener(this);

        // These two must follow the findViewById calls, since they attach to et_pwd, et_pwd2 and
        // checkbox_text.
        setupPwdTextWatch();
        setupAgreementText();

        // The visibility read here is only logged; doReginAction reads it again on each press to
        // choose the step.
        int visibility = ll_container_code.getVisibility();
        Log.d(TAG, "initView: visibility=" + visibility);
        if (visibility == View.VISIBLE) {
            Log.d(TAG, "ll_container_code 当前：显示");
        } else if (visibility == View.GONE) {
            Log.d(TAG, "ll_container_code 当前：隐藏(GONE)");
        } else if (visibility == View.INVISIBLE) {
            Log.d(TAG, "ll_container_code 当前：INVISIBLE");
        }
    }

    /**
     * 注册，监听输入框字符改变
     */
    private void setupPwdTextWatch() {
        // Both watchers only log the new length; no password validation happens while typing.
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged 最终内容长度：" + s.length());
            }
        });

        et_pwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged 最终内容长度：" + s.length());
            }
        });
    }


    private void setupAgreementText() {
        // The span runs from the index of "《" to just past the last "》", so the link covers the
        // title with its brackets. Here "《" sits at index 6 and "》" at 18, giving the range 6 to
        // 19, which is the whole rest of the string.
        String protocolText = "已阅读并同意《个人信息保护告知同意书》";
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(protocolText);

        // 1. 设置协议部分的点击事件
        int typeStart = protocolText.indexOf("《");  // 找到 "《" 的位置
        int typeEnd = protocolText.lastIndexOf("》") + 1;  // "》" 之后的位置
        int typeColor = getResources().getColor(R.color.new_blue);

        // Both spans use the same range, so the clickable area and the colored text always match.
        spannableBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 点击协议部分的跳转
                // 获取存储的用户名，保存作为参数传递
                String user_name = SpUtils.getString(getApplicationContext(), "userName");
                // Opens WebViewActivity with type "5" and a URL built from Constants.BASE_URL with
                // the stored userName appended as a query parameter.
                Intent intent = new Intent(TaxationRegisterActivity.this, WebViewActivity.class);
                intent.putExtra("type", "5");
                intent.putExtra("url", Constants.BASE_URL + "sysUserPhone/BwPersonNotice?userName=" + user_name);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Underline is removed after the default styling, so the link color comes from the
                // ForegroundColorSpan below.
                ds.setUnderlineText(false); // 禁用下划线
            }
        }, typeStart, typeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 2. 设置颜色
        spannableBuilder.setSpan(new ForegroundColorSpan(typeColor), typeStart, typeEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // 3. 设置 TextView
        checkbox_text.setMovementMethod(LinkMovementMethod.getInstance());  // 启用点击事件
        checkbox_text.setText(spannableBuilder);  // 设置文本
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Back and tv_taxation_logon both simply close the screen.
        switch (v.getId()) {
            case R.id.img_statue:
                Log.d(TAG, "onClick: 选择状态");
                toggleAgreeState();
                break;
            case R.id.img_yan:
                Log.d(TAG, "onClick: 显示隐藏状态切换");
                togglePasswordVisible();
                break;
            case R.id.img_yan2:
                Log.d(TAG, "onClick: 显示隐藏状态切换");
                togglePasswordVisible2();
                break;
            case R.id.tv_back:
            case R.id.tv_taxation_logon:
                finish();
                break;
            case R.id.tv_register:
                Log.d(TAG, "onClick: 注册");
                doReginAction();
                break;
            case R.id.tv_sendMsg:
                Log.d(TAG, "onClick: 发送验证码");
                // Sending the code always runs the first-step submission, whatever the current
                // step. Pressing it again after the countdown resubmits the identity data and, on
                // success, replaces batchNo and restarts the timer.
                if (!mIsAgree) {
                    new CustomToast(getApplication(), "请阅读并同意《个人信息保护告知同意书》", 1).show();
                    return;
                }
                natrueRegisterInfoSubmit();
                break;
        }
    }

    /**
     * Checks consent first, then picks the step from ll_container_code's visibility: hidden
     * submits identity data, visible runs the two-factor verification.
     */
    private void doReginAction() {
        Log.d(TAG, "doReginAction: 注册");
        if (!mIsAgree) {
            new CustomToast(getApplication(), "请阅读并同意《个人信息保护告知同意书》", 1).show();
            return;
        }

        int visibility = ll_container_code.getVisibility();
        Log.d(TAG, "initView: visibility=" + visibility);
        if (visibility == View.VISIBLE) {
            Log.d(TAG, "ll_container_code 当前：显示");
            Log.d(TAG, "ll_container_code 当前：显示，执行密码验证码校验");

            // phone2 and phone3 hold the two password entries and code holds the SMS code, all
            // trimmed. The checks use trimmed values, and natrueRegisterSecondtVerify later
            // sends the same trimmed field text.
            String phone2 = et_pwd.getText().toString().trim();
            String phone3 = et_pwd2.getText().toString().trim();
            String code = et_code.getText().toString().trim();

            // Checks run in order: first password empty, second empty, mismatch, then code empty.
            // The first failure shows its toast and stops, so nothing is sent.
            if (TextUtils.isEmpty(phone2)) {
                new CustomToast(getApplication(), "请输入密码", 1).show();
                return;
            }
            if (TextUtils.isEmpty(phone3)) {
                new CustomToast(getApplication(), "请再次输入密码", 1).show();
                return;
            }

            if (!phone2.equals(phone3)) {
                new CustomToast(getApplication(), "两次输入密码不一致", 1).show();
                return;
            }
            if (TextUtils.isEmpty(code)) {
                new CustomToast(getApplication(), "请输入验证码", 1).show();
                return;
            }

            Log.d(TAG, "doReginAction: natrueRegisterSecondtVerify  ###  百旺自然人注册双因子验证接口---------222222222222");
            natrueRegisterSecondtVerify();
        } else {
            Log.d(TAG, "ll_container_code 当前：隐藏，跳过密码验证码校验");
            Log.d(TAG, "doReginAction:natrueRegisterInfoSubmit ### 百旺提交注册实名信息并发送短信验证码接口---------111111111111");
            // Hidden block means the first step has not completed in this screen, so register
            // behaves like the send-code button but without its countdown-independent click.
            natrueRegisterInfoSubmit();
        }
    }

    /**
     * 百旺自然人注册双因子验证接口
     * 接口描述：
     * 百旺自然人注册双因子验证接口
     */
    private void natrueRegisterSecondtVerify() {
        Log.d(TAG, "natrueRegisterSecondtVerify: 百旺自然人注册双因子验证接口");
        showLoadingDialog();
        // Sends the step-one batchNo with the SMS code and the new password as deepChar, plus the
        // same userId and platformId as the first step.
        String userId = SpUtils.getString(this, "id");

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("batchNo", batchNo);
        map.put("codeSms", et_code.getText().toString().trim());
        map.put("deepChar", et_pwd.getText().toString().trim());
        map.put("platformId", platformId);

        // 日志中隐藏密码
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.put("deepChar", "***");
        Log.d(TAG, "natrueRegisterSecondtVerify: map=" + logMap);
        ApiClient.natrueRegisterSecondtVerify(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Success closes the screen without setting a result; a
                                    // non-zero code keeps the user here with the server message.
                                    if (code == 0) {
                                        finish();
                                    } else {
                                        new CustomToast(TaxationRegisterActivity.this, "" + message, 1).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    new CustomToast(TaxationRegisterActivity.this, "注册校验失败，请重试", 1).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMessage = null;
                if (throwable != null) {
                    errorMessage = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMessage = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMessage);
                new CustomToast(getApplicationContext(), "" + errorMessage, 1).show();
            }
        });
    }

    /**
     * 百旺提交注册实名信息并发送短信验证码接口
     * 接口描述：
     * natrueRegisterInfoSubmit
     */
    private void natrueRegisterInfoSubmit() {
        Log.d(TAG, "natrueRegisterInfoSubmit: 百旺提交注册实名信息并发送短信验证码接口");
        showLoadingDialog();
        // Sends the raw stored identity values, not the masked text shown in the fields, together
        // with the numeric sex as gender.
        String userId = SpUtils.getString(this, "id");

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("fullName", userName);
        map.put("idCard", idtNumber);
        map.put("phone", phoneNumber);
        map.put("gender", sex);
        map.put("platformId", platformId);
        Log.d(TAG, "natrueRegisterInfoSubmit: map=" + map);
        ApiClient.natrueRegisterInfoSubmit(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Unlike the other handlers, this one shows the server message
                                    // for every code, including success.
                                    new CustomToast(TaxationRegisterActivity.this, "" + message, 1).show();
                                    // On code 0 the data field becomes batchNo, the code block is
                                    // made visible, which switches the next register press to the
                                    // second step, and the countdown starts.
                                    if (code == 0) {
                                        //提交批次号
                                       batchNo = JsonUtil.strCheckNull(jsonObject1.get("data"));
                                        Log.d(TAG, "onSuccess: batchNo=" + batchNo);
                                        //显示验证码
                                        ll_container_code.setVisibility(View.VISIBLE);
                                        //启动倒计时
                                        startSmsCountDown();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    new CustomToast(TaxationRegisterActivity.this, "获取验证码失败，请重试", 1).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMessage = null;
                if (throwable != null) {
                    errorMessage = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMessage = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMessage);
                new CustomToast(getApplicationContext(), "" + errorMessage, 1).show();
            }
        });
    }

    /**
     * Any running timer is cancelled first so two timers never write to tv_sendMsg at the same
     * time.
     */
    private void startSmsCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Disabled views deliver no clicks, so send-code cannot fire again until onFinish enables
        // it.
        tv_sendMsg.setEnabled(false);
        // Runs 60000 ms with 1000 ms ticks. The label uses integer division, so 59400 ms left
        // shows "重新发送(59s)".
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // 倒计时中状态：灰色文字 + 秒数
                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.c_888888));
                tv_sendMsg.setText("重新发送(" + (millisUntilFinished / 1000) + "s)");
            }

            public void onFinish() {
                // 倒计时结束状态：
                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.new_blue));
                tv_sendMsg.setText("获取验证码");
                tv_sendMsg.setEnabled(true);
            }
        }.start();
    }

    /**
     * EditText: 自定义显示状态
     */
    private void togglePasswordVisible() {
        // A PasswordTransformationMethod means the text is masked; null means it is shown.
        // Changing the method can move the cursor, so it is put back at the end on the next UI
        // pass.
        TransformationMethod method = et_pwd.getTransformationMethod();
        if (method instanceof PasswordTransformationMethod) {
            // 当前是密文 -> 切换为明文
            et_pwd.setTransformationMethod(null);
            img_yan.setImageResource(R.mipmap.img_yan_show); // 可见图标
        } else {
            // 当前是明文 -> 切回密文
            et_pwd.setTransformationMethod(new PasswordTransformationMethod());
            img_yan.setImageResource(R.mipmap.img_yan_hint); // 隐藏图标
        }

        // 保持光标在末尾
        et_pwd.post(() -> et_pwd.setSelection(et_pwd.getText().length()));
    }

    /**
     * EditText: 自定义显示状态
     */
    private void togglePasswordVisible2() {
        // Same toggle as togglePasswordVisible, but for the confirm field et_pwd2 and its icon
        // img_yan2; the two fields switch independently.
        TransformationMethod method = et_pwd2.getTransformationMethod();
        if (method instanceof PasswordTransformationMethod) {
            // 当前是密文 -> 切换为明文
            et_pwd2.setTransformationMethod(null);
            img_yan2.setImageResource(R.mipmap.img_yan_show); // 可见图标
        } else {
            // 当前是明文 -> 切回密文
            et_pwd2.setTransformationMethod(new PasswordTransformationMethod());
            img_yan2.setImageResource(R.mipmap.img_yan_hint); // 隐藏图标
        }

        // 保持光标在末尾
        et_pwd2.post(() -> et_pwd2.setSelection(et_pwd2.getText().length()));
    }

    /**
     * CheckBox替代： 选择状态
     */
    private void toggleAgreeState() {
        // The icon is the only visible sign of consent; onClick and doReginAction read mIsAgree on
        // every press, so unticking blocks further requests.
        mIsAgree = !mIsAgree;
        if (mIsAgree) { // 已同意
            img_statue.setImageResource(R.mipmap.m_check_icon);
        } else { // 取消同意
            img_statue.setImageResource(R.mipmap.m_check_icon_not);
        }
    }
}
