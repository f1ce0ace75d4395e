/*
 * Runs a two-step sign-in to a tax account for the current app user, then closes itself so the
 * calling page can continue. On start it prefills the account and password fields from a user-info
 * request keyed by the stored user id. A first login request returns a batch number and reveals
 * the SMS code box. A second request sends that batch number with the typed code. The visibility
 * of the code container is the only marker of which step comes next, and batchNo is the state the
 * two requests share. Every response is an outer JSON whose encrypted field is decrypted and
 * parsed again into code, message and data.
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
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 百旺登录页面
 *
 */
public class TaxationLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Single tag for every Log call in this class, so filtering on it shows the whole login flow
     * in order.
     */
    private static final String TAG = "TaxationLoginActivity";
    private TextView tv_back;
    private TextView tv_login;
    private TextView tv_register;
    private TextView checkbox_text;
    /**
     * Flipped only by toggleAgreeState. It starts false, so the user must tap the checkbox image
     * once before either sending a code or logging in is allowed.
     */
    private boolean mIsAgree = false;
    private ImageView img_yan;          //密码框眼睛
    private EditText et_idtNumber;
    private EditText et_pwd;
    private ImageView img_statue;
    /**
     * Container visibility decides the next step: while it is not VISIBLE a login tap calls
     * natureLogin, and once VISIBLE it calls natureSecondtVerify. Only a code 0 reply from
     * natureLogin makes it visible.
     */
    private LinearLayout ll_container_code;          //验证码容器
    private EditText et_code;
    private TextView tv_sendMsg;
    /**
     * Owned by this activity. startSmsCountDown replaces it and onDestroy stops it.
     */
    private CountDownTimer mCountDownTimer;  // 倒计时

    /**
     * These seven values come from the launching intent. They are passed unchanged to the register
     * page, and areaCode and platformId are also sent with both login requests.
     */
    private String platformId="";
    private String waybillId="";
    private String taxablePlaceType="";
    private String areaCode="";
    private String baseAddress="";
    private String adDivisionName="";
    private String adDivisionCode="";
    /**
     * 另外从 获取登录百旺前的用户信息接口-请求数据
     * */
    private String idtNumber = "";  //身份证号码 -- 作为实质登录中的税务账号
    /**
     * Filled from the user-info reply and used only to prefill the password field.
     */
    private String eTaxPwd = "";    //电子税务密码
    private int sex = 0;            //性别
    /**
     * Set from the data field of a successful natureLogin reply and read by natureSecondtVerify.
     * Each new code request overwrites it, so only the latest batch is ever verified.
     */
    private String batchNo="";      //获取验证码的批次号

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calling onFinish directly restores the send button's text, colour and enabled state.
        // cancel then stops any further ticks.
        if (mCountDownTimer != null) {
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, or every findViewById returns
        // null.
        setContentView(R.layout.activity_taxation_login);

        // initView runs before the user-info request so that et_idtNumber and et_pwd exist when
        // the asynchronous callback fills them.
        initView();
        initLocalData();
        /**通过用户userId查询下百旺默认的税务账号，深度字符,性别,（自然人身份证号码)
         * */
        getBaiWangUserInfo();
    }

    /**
     * 初始化页面数据
     * */
    private void initLocalData() {
        // getStringExtra returns null for a missing key, which replaces the empty-string defaults.
        // Such nulls are then sent as-is in request maps and register extras.
        waybillId = getIntent().getStringExtra("waybillId");
        platformId = getIntent().getStringExtra("platformId");
        taxablePlaceType = getIntent().getStringExtra("taxablePlaceType");
        areaCode = getIntent().getStringExtra("areaCode");
        baseAddress = getIntent().getStringExtra("baseAddress");
        adDivisionCode = getIntent().getStringExtra("adDivisionCode");
        adDivisionName = getIntent().getStringExtra("adDivisionName");


        Log.d(TAG, "initLocalData: waybillId="+waybillId);
        Log.d(TAG, "initLocalData: platformId="+platformId);
        Log.d(TAG, "initLocalData: taxablePlaceType="+taxablePlaceType);
        Log.d(TAG, "initLocalData: areaCode="+areaCode);
        Log.d(TAG, "initLocalData: baseAddress="+baseAddress);
        Log.d(TAG, "initLocalData: adDivisionCode="+adDivisionCode);
        Log.d(TAG, "initLocalData: adDivisionName="+adDivisionName);
    }


    /**
     * 接口调用
     * */
    private void getBaiWangUserInfo() {
       Log.d(TAG, "getBaiWangUserInfo: 获取登录百旺前的用户信息接口(");
        // Both callbacks dismiss this dialog. In onSuccess that is the first step, so it closes
        // even if parsing later throws.
        showLoadingDialog();
        // The user id kept in preferences under "id" is the only request parameter. The same key
        // identifies the user in the two login requests.
        String userId = SpUtils.getString(TaxationLoginActivity.this, "id");
        Map<String, String> map = new HashMap<>();
        map.put("userId",userId);
        Log.d(TAG, "initData: map="+map);

        ApiClient.getBaiWangUserInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    // A status other than 200 reaching onSuccess falls through silently: the
                    // dialog closes and no toast appears.
                    if(statusCode == 200){
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if(jsonObject!=null){
                            // The outer JSON carries the real reply encrypted in this field.
                            // Decrypting and parsing it gives code, message and data. A missing
                            // field or unparsable text leaves the form empty without a message.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if(retAESJsonStr!=null){
                                JSONObject retObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if(retObject!=null){
                                    Log.d(TAG, "onSuccess: jsonObject="+retObject.keySet());
                                    int code = retObject.getIntValue("code");
                                    String message = (String) retObject.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    // Only code 0 fills the form. Any other code shows the
                                    // server's message as a long toast.
                                    if(code == 0){
                                        JSONObject dataObject = retObject.getJSONObject("data");
                                        if(dataObject !=null){
                                            Log.d(TAG, "onSuccess: dataObject="+dataObject.keySet());
                                            //根据token解析到的账号信息
                                            idtNumber = JsonUtil.strCheckNull(dataObject.get("idtNumber")); //身份证号码
                                            eTaxPwd = JsonUtil.strCheckNull(dataObject.get("eTaxPwd"));     //电子税务密码
                                            sex = dataObject.getIntValue("sex");                            //性别

                                            Log.d(TAG, "onSuccess: idtNumber="+idtNumber);
                                            // The password is logged only as "***" or empty, so
                                            // its value never reaches the log.
                                            Log.d(TAG, "onSuccess: eTaxPwd="+(TextUtils.isEmpty(eTaxPwd) ? "" : "***"));
                                            Log.d(TAG, "onSuccess: sex="+sex);

                                            /**
                                             * 填充页面
                                             * */
                                            et_idtNumber.setText(idtNumber);
                                            // The password is only set when present, and the caret
                                            // is moved to the end so further typing appends.
                                            if (!TextUtils.isEmpty(eTaxPwd)) {
                                                et_pwd.setText(eTaxPwd);
                                                et_pwd.setSelection(et_pwd.getText().length());
                                            }

                                        }
                                    }else{
                                        new CustomToast(TaxationLoginActivity.this,""+message,Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    // Any exception here, including a decryption or parse failure, is only logged.
                    // The user sees no message and the fields keep whatever they held.
                    Log.d(TAG, "onSuccess: e="+e.getMessage());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if(throwable!=null){
                    // The network message is a fixed prefix plus the throwable's text, for example
                    // prefix plus "timeout". With no throwable the prefix alone is shown.
                    errorMsg = "网络异常 :"+throwable.getMessage();
                }else{
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg="+errorMsg);
                // The toast gets the application context rather than the activity.
                new CustomToast(TaxationLoginActivity.this.getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 自定义身份证号码脱敏规则
     * */
    private String desensitizeIdCard(String idCard) {
        if (!TextUtils.isEmpty(idCard) && idCard.length() >= 18) {
            String prefix = idCard.substring(0, 6);               // 前6位
            String suffix = idCard.substring(idCard.length() - 4); // 后4位
            int maskLength = idCard.length() - 10;

            StringBuilder maskBuilder = new StringBuilder();
            for (int i = 0; i < maskLength; i++) {
                maskBuilder.append("*");
            }

            idCard = prefix + maskBuilder + suffix;
        }
        return idCard;
    }


    @Override
    protected void initView() {
        // Base setup runs first, then every view used elsewhere in this class is looked up here.
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_login = findViewById(R.id.tv_login);
        tv_register = findViewById(R.id.tv_register);
        checkbox_text = findViewById(R.id.checkbox_text);
        et_idtNumber = findViewById(R.id.et_idtNumber);
        et_pwd = findViewById(R.id.et_pwd);
        img_yan = findViewById(R.id.img_yan);
        img_statue = findViewById(R.id.img_statue);
        ll_container_code = findViewById(R.id.ll_container_code);
        et_code = findViewById(R.id.et_code);
        tv_sendMsg = findViewById(R.id.tv_sendMsg);

        // All six clickable views share this activity's onClick, which dispatches on view id.
        tv_back.setOnClickListener(this);
        img_yan.setOnClickListener(this);
        img_statue.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_sendMsg.setOnClickListener(this);

        //监听密码输入
        setupPwdTextWatch();
        // Builds the agreement sentence whose title part is tappable.
        setupAgreementText();

        // The container's starting visibility comes from the layout. It is read here only for
        // logging; the flow checks it again on each login tap.
        int state = ll_container_code.getVisibility();
        Log.d(TAG, "initView: visibility="+state);
        if (state == View.VISIBLE) {
            Log.d(TAG, "ll_container_code 当前：显示");
        } else if (state == View.GONE) {
            Log.d(TAG, "ll_container_code 当前：隐藏(GONE)");
        } else if (state == View.INVISIBLE) {
            Log.d(TAG, "ll_container_code 当前：INVISIBLE");
        }
    }

    private void setAccountTextWatch(){
        et_idtNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 监听密码输入
     */
    private void setupPwdTextWatch() {
        // The watcher only logs the new length and never the password text.
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged 最终内容：" + s.length());
            }
        });
    }

    /**
     * 初始化文字样式
     */
    private void setupAgreementText() {
        // The sentence is 19 characters: a 6-character prefix followed by the 13-character
        // bracketed document title.
        String content = "已阅读并同意《个人信息保护告知同意书》";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        int textColor = getResources().getColor(R.color.new_blue);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The user name is read at tap time and appended as a query parameter to the
                // notice URL.
                String userName = SpUtils.getString(getApplicationContext(), "userName");

                Intent intent = new Intent(TaxationLoginActivity.this, WebViewActivity.class);
                intent.putExtra("type", "5");
                intent.putExtra("url", Constants.BASE_URL + "sysUserPhone/BwPersonNotice?userName=" + userName);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the link colour and underline; the underline is then turned off
                // while the colour is kept.
                super.updateDrawState(ds);
                // 取消下划线
                ds.setUnderlineText(false);
            }
        };

        // Indexes 6 to 19 cover exactly the bracketed title, from just after the prefix to the end
        // of the text. If the sentence changes, these bounds must change too, or setSpan throws
        // once 19 exceeds the length.
        spannableStringBuilder.setSpan(clickableSpan, 6, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(textColor), 6, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the title would not open the page.
        checkbox_text.setMovementMethod(LinkMovementMethod.getInstance());
        checkbox_text.setText(spannableStringBuilder);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Closes without setting a result.
                finish();
                break;
            case R.id.img_yan:          //密码框-显示眼睛
                Log.d(TAG, "onClick: 显示隐藏状态切换");
                togglePasswordVisible();
                break;
            case R.id.img_statue:       //同意协议
                Log.d(TAG, "onClick: 选择状态");
                toggleAgreeState();
                break;
            case R.id.tv_login:
                Log.d(TAG, "onClick: 登录");
                doLoginAction();
                break;
            case R.id.tv_register:       //去注册
                Log.d(TAG, "onClick: 税局用户注册");
                // 跳转到税局用户注册页面
                startTaxRegisterActivity();
                break;

            case R.id.tv_sendMsg:       //发送验证码
                Log.d(TAG, "onClick: 发送验证码");
                // This path checks only agreement. It then sends whatever the account and password
                // fields hold, without the empty and length checks that doLoginAction applies.
                if (!mIsAgree) {
                    new CustomToast(getApplication(), "请阅读并同意《个人信息保护告知同意书》", Toast.LENGTH_LONG).show();
                    return;
                }
                /**
                 *【1】自然人登录接口
                 * 每次执行登录，都需要调用【自然人登录接口】获取验证码的 batchNo批次号
                 */
                natureLogin();
                break;
            default:
                break;
        }
    }

    /**
     *  跳转到税局用户注册页面
     * */
    private void startTaxRegisterActivity(){
        Log.d(TAG, "startTaxRegisterActivity: 跳转税局用户注册页面");
        // The register page receives the same seven extras this page was started with.
        Intent intent = new Intent(this, TaxationRegisterActivity.class);
        //获取传递过来的关键数据
        intent.putExtra("platformId", platformId);
        intent.putExtra("waybillId", waybillId);
        intent.putExtra("taxablePlaceType",taxablePlaceType);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("baseAddress", baseAddress);
        intent.putExtra("adDivisionCode", adDivisionCode);
        intent.putExtra("adDivisionName", adDivisionName);

        startActivity(intent);
    }

    /**
     * 百旺登录流程
     * */
    private void doLoginAction() {
        Log.d(TAG, "doLoginAction: 登录");
        // Checks run in a fixed order and stop at the first failure: agreement, empty account,
        // account length, empty password, then the SMS code when the box is shown.
        if (!mIsAgree) {
            new CustomToast(getApplication(), "请阅读并同意《个人信息保护告知同意书》", Toast.LENGTH_LONG).show();
            return;
        }

        String vAccount = et_idtNumber.getText().toString().trim();
        String vPwd = et_pwd.getText().toString().trim();

        // The trimmed account must be 18 to 30 characters inclusive. An 18-character ID number
        // passes, while 17 or 31 characters are rejected.
        if (TextUtils.isEmpty(vAccount)) {
            new CustomToast(getApplication(), "请输入税局账号", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * 税局账号长度输入规则
         * */
        if (vAccount.length() < 18 || vAccount.length() > 30) {
            new CustomToast(getApplication(), "税局账号长度需18\u201130位", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(vPwd)) {
            new CustomToast(getApplication(), "请输入密码", Toast.LENGTH_LONG).show();
            return;
        }

        // Visibility picks the step. It is hidden before any code was sent and visible after a
        // successful natureLogin.
        int vVisibility = ll_container_code.getVisibility();
        Log.d(TAG, "initView: visibility="+vVisibility);

        if (vVisibility == View.VISIBLE) {
            Log.d(TAG, "ll_container_code 当前：显示");
            Log.d(TAG, "ll_container_code 当前：显示，执行密码验证码校验");

            String vCode = et_code.getText().toString().trim();

            // The code is only checked for emptiness here; its length and format are left to the
            // server.
            if (TextUtils.isEmpty(vCode)) {
                new CustomToast(getApplication(), "请输入验证码", Toast.LENGTH_LONG).show();
                return;
            }

            /**【2】百旺自然人登录双因子校验*/
            Log.d(TAG, "doLoginAction: natureSecondtVerify ### 百旺自然人登录双因子校验接口 -------222222222222222 ");

            // Sends the batchNo saved by the natureLogin call that revealed this box, together
            // with the typed code.
            natureSecondtVerify();

        } else {
            Log.d(TAG, "ll_container_code 当前：隐藏，跳过密码验证码校验");
            Log.d(TAG, "doLoginAction: natureLogin ### 百旺自然人登录接口 -------1111111111111 ");

            // First step: this asks the server to send a code. Login is not complete until the
            // second step succeeds.
            natureLogin();
        }

    }



    /**
     *
     * 【1】自然人登录接口
     * 每次执行登录，都需要调用【自然人登录接口】获取验证码的 batchNo批次号
     */
    private void natureLogin(){
        Log.d(TAG, "natureLogin: 百旺自然人登录接口");
        showLoadingDialog();
        String userId = SpUtils.getString(TaxationLoginActivity.this,"id");
        Map<String, String> map = new HashMap<>();
        map.put("userId",userId);                                                       //当前登录id
        // Account and password are read from the fields at send time, trimmed the same way as in
        // doLoginAction.
        map.put("taxUserName",et_idtNumber.getText().toString().trim());   //税局账号
        map.put("deepChar",et_pwd.getText().toString().trim());                            //电子税务局密码
        map.put("areaCode", areaCode);                                 //地址信息
        map.put("platformId", platformId);                             //平台id

        // Only the keys are logged, so the password under deepChar is kept out of the log.
        Log.d(TAG, "natureLogin:  百旺自然人登录接口 ### map="+map.keySet());

        ApiClient.natureLogin(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if(statusCode == 200){
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if(jsonObject!=null){
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if(retAESJsonStr!=null){
                                JSONObject retObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if(retObject!=null){
                                    Log.d(TAG, "onSuccess: jsonObject="+retObject);
                                    int code = retObject.getIntValue("code");
                                    String message = (String) retObject.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    // Code 0 means a code was sent. The message is shown, batchNo
                                    // is saved, the code box is revealed and the countdown starts.
                                    // From here on a login tap runs the verification step.
                                    if(code == 0){
                                        /***
                                         * 必须要校验验证码
                                         * */
                                        new CustomToast(TaxationLoginActivity.this,""+message, Toast.LENGTH_LONG).show();
                                        /**
                                         *获取到验证码的 ----- 批次号
                                         * */
                                        batchNo = JsonUtil.strCheckNull(retObject.get("data"));
                                        Log.d(TAG, "onSuccess: batchNo="+batchNo);
                                        // Nothing in this class hides the container again, so
                                        // every later login tap goes to natureSecondtVerify.
                                        ll_container_code.setVisibility(View.VISIBLE);
                                        startSmsCountDown();

                                    }else if(code == 1){
                                        /**
                                         * 返回1时，弹出提醒弹窗，用户点击确定按钮，跳转注册页面
                                         * */
                                        Log.d(TAG, "onSuccess: 弹窗11111111111---去注册");
                                        // Code 1 asks the user whether to register. Confirming
                                        // opens the register page, and this page stays open
                                        // underneath.
                                        showRegisterDialog();
                                    }else{
                                        /**
                                         * 返回的错误信息，进行提示
                                         * */
                                        new CustomToast(TaxationLoginActivity.this,""+message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                   Log.d(TAG, "onSuccess: e="+e.getMessage());
                   new CustomToast(TaxationLoginActivity.this, "获取验证码失败，请重试", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if(throwable!=null){
                    errorMsg = "网络异常 :"+throwable.getMessage();
                }else{
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg="+errorMsg);
                new CustomToast(TaxationLoginActivity.this.getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * 获取验证码后 -- 倒计时
     */
    private void startSmsCountDown() {
        // 先清理已有
        if (mCountDownTimer != null) {
            // The old timer is cancelled first so two timers never write to the same label at
            // once.
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        // 禁用控件
        tv_sendMsg.setEnabled(false);
        // Account and password are locked while the code is pending. onFinish re-enables only the
        // send button, so these fields stay disabled for the rest of this page's life.
        et_idtNumber.setEnabled(false);
        et_pwd.setEnabled(false);

        // Runs 60,000 ms in total and ticks about once per second.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) { // 60秒
            @Override
            public void onTick(long millisUntilFinished) {
                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.c_888888));
                // Integer division truncates the remaining time. For example, 42,700 ms left shows
                // 42s.
                tv_sendMsg.setText("重新发送(" + (millisUntilFinished / 1000) + "s)");
            }

            @Override
            public void onFinish() {
                // 倒计时结束后恢复
                tv_sendMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.new_blue));
                // Restoring the label and re-enabling the button lets the user request a new code,
                // which runs natureLogin again.
                tv_sendMsg.setText("获取验证码");
                tv_sendMsg.setEnabled(true);
            }
        }.start();

    }

    /**
     * 【2】百旺自然人登录双因子校验
     * 异常返回的message,直接进行弹窗提示
     * 校验成功，直接结束该页面
     *
     */
    private void natureSecondtVerify(){
        Log.d(TAG, "natureSecondtVerify: 百旺自然人登录双因子校验接口");
        showLoadingDialog();
        String userId = SpUtils.getString(TaxationLoginActivity.this,"id");
        Map<String, String> map = new HashMap<>();
        map.put("userId",userId);                                       //当前登录id
        // This is reachable only after the code box was shown, so batchNo holds the value from the
        // latest successful code request.
        map.put("batchNo",batchNo);                                      //验证码批次号
        map.put("deepChar",et_pwd.getText().toString().trim());  //密码
        map.put("codeSms",et_code.getText().toString());                 //验证码
        map.put("taxUserName",et_idtNumber.getText().toString().trim());  //税局账号
        map.put("areaCode", areaCode);                                   //地址信息
        map.put("platformId", platformId);                               //平台id

        Log.d(TAG, "natureSecondtVerify: map="+map.keySet());

        ApiClient.natureSecondtVerify(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if(statusCode == 200){
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if(jsonObject!=null){
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if(retAESJsonStr!=null){
                                JSONObject retObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if(retObject!=null){
                                    Log.d(TAG, "onSuccess: jsonObject="+retObject);
                                    int code = retObject.getIntValue("code");
                                    String message = (String) retObject.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if(code == 0){
                                        Log.d(TAG, "onSuccess: 返回应税地页面 -- 同时进入提交代开申请流程");
                                        // On success the page finishes without a result, and
                                        // control returns to the page that launched it.
                                        TaxationLoginActivity.this.finish();
                                    }else {
                                        /**
                                         * 返回的错误信息，进行提示
                                         * */
                                        new CustomToast(TaxationLoginActivity.this,""+message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }else{
                        new CustomToast(TaxationLoginActivity.this, "登录校验失败，请重试", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    Log.d(TAG, "onSuccess: e="+e.getMessage());
                    new CustomToast(TaxationLoginActivity.this, "登录校验失败，请重试", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if(throwable!=null){
                    errorMsg = "网络异常 :"+throwable.getMessage();
                }else{
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg="+errorMsg);
                new CustomToast(TaxationLoginActivity.this.getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    private void showRegisterDialog() {
        // The dialog is shown first and its listener attached right after, so a tap on either
        // button reaches the listener.
        CustomDialog  customDialog = new CustomDialog(this);
        customDialog.showRegisterDialog();  //展示
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                //点击取消，什么也不做
                Log.d(TAG, "onCancel: 什么也不做");
            }
            @Override
            public void onConfirm() {
               //点击确定，跳转注册页面
                Log.d(TAG, "onConfirm: 现在去注册");
                startTaxRegisterActivity();
            }
        });
    }



    //密码框显示隐藏切换
    private void togglePasswordVisible() {
        // A PasswordTransformationMethod means the text is currently masked. Setting the method to
        // null shows plain text, and a new PasswordTransformationMethod masks it again. The eye
        // icon is switched to match.
        if (et_pwd.getTransformationMethod() instanceof PasswordTransformationMethod) {
            et_pwd.setTransformationMethod(null);
            img_yan.setImageResource(R.mipmap.img_yan_show);
        } else {
            et_pwd.setTransformationMethod(new PasswordTransformationMethod());
            img_yan.setImageResource(R.mipmap.img_yan_hint);
        }
        // Changing the transformation can move the cursor, so the caret is put back at the end
        // after the view has updated.
        et_pwd.post(() -> {
            et_pwd.setSelection(et_pwd.getText().length());
        });
    }

    private void toggleAgreeState() {
        // Each tap flips the flag, and the checkbox icon always matches it. Both the send and
        // login handlers read this flag.
        mIsAgree = !mIsAgree;
        if (mIsAgree) {
            img_statue.setImageResource(R.mipmap.m_check_icon);
        } else {
            img_statue.setImageResource(R.mipmap.m_check_icon_not);
        }
    }


}
