/*
 * Shows a contract page, given by the htmlUrlPath extra, in a WebView and leads the user from
 * reading it to signing. After each page load a five-second countdown keeps the commit button
 * disabled. Tapping it then starts a chain of server calls: certApplyExpireTime either signs
 * directly through goSignature or asks for an SMS through certSmsApply, which opens
 * SendVerifyActivity or falls back to personCertApply. Each call posts the stored user id and
 * reads the same envelope: HTTP 200, then a JSON body whose retAESJsonStr is AES-decrypted into
 * JSON holding code, message and data. Screens opened through mLauncher that return RESULT_OK with
 * data pass their imgUrl back to this activity's caller and close it.
 */
package com.example.androidxtbdproject.ui.module.contract;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.module.authentication.PersonCertApplyActivity;
import com.example.androidxtbdproject.ui.module.authentication.SendVerifyActivity;
import com.example.androidxtbdproject.ui.module.shared.CustomSignatureActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;
import com.example.androidxtbdproject.view.MyWebView;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.util.HashMap;
import java.util.Map;

public class ContractPreviewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ContractPreviewActivity";
    private TextView tv_back, tv_commit;

    /**
     * Replaced in initView with the htmlUrlPath intent extra, which is then loaded into the
     * WebView; the extra is null if the caller did not set it.
     */
    private String htmlUrlPath = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 清空数据");

        // The WebView is stopped and its cache, form data, history and find matches are cleared
        // before destroy, so nothing from the contract page is left behind once the screen closes.
        mMyWebView.stopLoading();
        mMyWebView.removeAllViews();
        mMyWebView.clearCache(true);
        mMyWebView.clearFormData();
        mMyWebView.clearHistory();
        mMyWebView.clearMatches();
        mMyWebView.destroy();

        // The field is null when no page ever finished loading, because the timer is created only
        // in onPageFinished.
        if (mCountDownTimer != null) {
            //取消倒计时
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置界面顶起
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_electronic_signature);
        // Registration has to happen here, before the activity reaches STARTED, because
        // registerForActivityResult may not be called later in the lifecycle; certSmsApply and
        // goSignature both depend on mLauncher existing.
        registerCodeLauncher();
        initView();
    }

    /**
     * One launcher is shared by the SMS verification screen and the signature screen, so results
     * from either come through the same callback.
     */
    private ActivityResultLauncher<Intent> mLauncher;

    private void registerCodeLauncher() {
        mLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only a RESULT_OK carrying an Intent acts; a cancelled or data-less
                        // result leaves this screen open. For example, when the signature screen
                        // returns imgUrl, the same value is set as this activity's result with
                        // RESULT_OK and the activity finishes. A null imgUrl is forwarded
                        // unchanged.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            if (result.getData() != null) {//电子签字时回传
                                String imgUrl = result.getData().getStringExtra("imgUrl");
                                Log.d(TAG, "onActivityResult: imgUrl=" + imgUrl);
                                Intent intent = new Intent();
                                intent.putExtra("imgUrl", imgUrl);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }
        );
    }

    @Override
    protected void initView() {
        super.initView();
        htmlUrlPath = getIntent().getStringExtra("htmlUrlPath");
        Log.d(TAG, "initView: htmlUrlPath=" + htmlUrlPath);
        tv_back = findViewById(R.id.tv_back);
        tv_commit = findViewById(R.id.tv_commit);

        mMyWebView = findViewById(R.id.mMyWebView);
        tv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        // The button stays disabled until the countdown started by the first finished page load
        // reaches onFinish.
        tv_commit.setEnabled(false);

        // 设置一个WebViewaClient，保证我们自己的对象来处理，而不是浏览器获取
        mMyWebView.getSettings().setJavaScriptEnabled(true);
        mMyWebView.setWebViewClient(new WebViewClient());
        mMyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);  // 在WebView中加载URL
                return true;
            }
        });
        // 配置文本编码
        mMyWebView.getSettings().setDefaultTextEncodingName("utf-8");

        mMyWebView.getSettings().setDomStorageEnabled(true);//启用安卓的dom存储功能
        mMyWebView.getSettings().setSavePassword(false);//禁止地址保存密码

        mMyWebView.getSettings().setSafeBrowsingEnabled(true);
        mMyWebView.getSettings().setSupportZoom(true);

        mMyWebView.getSettings().setUseWideViewPort(true); //将图片调整到适合webView的大小
        mMyWebView.getSettings().setBuiltInZoomControls(true); // 设置支持缩放
        mMyWebView.getSettings().setDisplayZoomControls(false); //隐藏缩放按钮
        //设置自适应屏幕，两者合用
        mMyWebView.getSettings().setLoadWithOverviewMode(true);  //缩放至屏幕的大小
        //缩放操作
        mMyWebView.setInitialScale(60); //这里可以更改你想要的比例，默认比例为100%

        mMyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);  // 在WebView中加载URL
                return true;
            }
        });

        //页面开始加载时
        mMyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs on every page start, including link navigations inside the WebView;
                // onPageFinished dismisses the dialog again.
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
                // Five seconds in total with a one-second tick. The label shows the whole seconds
                // left by integer division, so a tick at 4980 ms shows 4秒. Every finished page
                // load cancels the previous timer and assigns a new one to the field, and
                // onDestroy cancels the one stored last.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                mCountDownTimer = new CountDownTimer(5 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_commit.setEnabled(false);
                        tv_commit.setBackgroundResource(R.drawable.app_d5_bg37);
                        tv_commit.setText("同意并签字" + "（" + millisUntilFinished / 1000 + "秒）");
                    }

                    @Override
                    public void onFinish() {
                        tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
                        tv_commit.setText("同意并签字");
                        tv_commit.setEnabled(true);
                    }
                }.start();
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the default false lets the WebView load the requested URL itself
                // instead of handing it to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The default returns null, so every resource is fetched normally by the WebView.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

        });


        // Loading starts only after the client above is installed, so the first page already
        // triggers the loading dialog and the countdown.
        mMyWebView.loadUrl(htmlUrlPath);
    }


    private MyWebView mMyWebView;
    private CountDownTimer mCountDownTimer;

    //更新UI
    private void UpdateUI(int type) {
        if (type == 0) {
            tv_commit.setEnabled(false);
            tv_commit.setText("下滑到最底端");
            tv_commit.setBackgroundResource(R.drawable.app_d5_bg37);
        } else if (type == 1) {
            tv_commit.setEnabled(true);
            tv_commit.setText("同意并签订");
            tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_commit) {
            Log.d(TAG, "onClick: 去签名");
            // Reached only once the countdown has enabled tv_commit, and starts the authentication
            // and signature chain.
            certApplyExpireTime();
        }
    }


    //意愿认证过期校验
    private void certApplyExpireTime() {
        // Shows the loading dialog and sends the user id stored under "id" in SpUtils. Decrypted
        // code 0 opens the signature screen, code 1 requests the SMS for intention authentication,
        // and any other code shows the server message. A non-200 status, an empty body or a
        // missing retAESJsonStr ends silently with only the dialog dismissed.
        Log.d(TAG, "certApplyExpireTime: 发起意愿认证过期校验");
        showLoadingDialog();
        String userId = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        Log.d(TAG, "certApplyExpireTime: map=" + map);
        ApiClient.certApplyExpireTime(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                //判断接口
                try {
                    // Dismissing first means every success path closes the dialog, including the
                    // paths where parsing or decryption later throws and is only logged.
                    dismissLoadingDialog();
                    //请求执行成功时执行这个方法;
                    if (statusCode == HttpStatus.SC_OK) {
                        JSONObject json = JSONObject.parseObject(responseString);
                        //处理json对象
                        if (json != null) {
                            String retAESJsonStr = json.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: certApplyExpireTime  ############## jsonObject=" + jsonObject);
                                    // getIntValue yields 0 when code is absent, so a decrypted
                                    // body without code takes the signing branch.
                                    int code = jsonObject.getIntValue("code");
                                    // A message that is not a String throws ClassCastException
                                    // here, which the catch below only logs.
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {//0-成功
                                        Log.d(TAG, "onSuccess: 0-成功");
                                        Log.d(TAG, "onSuccess: 0-成功走签合同；");
                                        goSignature();
                                    } else if (code == 1) {//1-走发起意愿认证并发送短信
                                        Log.d(TAG, "onSuccess: 1-走发起意愿认证并发送短信");
                                        certSmsApply();
                                    } else {
                                        Log.d(TAG, "onSuccess: 其它失败");
                                        // A null message shows the text "null", because it is
                                        // joined to an empty string.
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
            public void onFailure(int error_code, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                String str;
                // A null throwable happens on some failures, so the text falls back to the bare
                // network-error prefix with no detail.
                if (throwable != null) {
                    str = "网络异常 :" + throwable.getMessage();
                } else {
                    str = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + str);
                new CustomToast(getApplicationContext(), "" + str, Toast.LENGTH_LONG).show();
            }
        });
    }


    //意愿认证获取短信
    private void certSmsApply() {
        // Opens no loading dialog of its own, because it runs from certApplyExpireTime's success
        // handler after that dialog was already dismissed. Code 0 with data opens
        // SendVerifyActivity with the returned id, code 1 moves on to personCertApply, and any
        // other code shows the server message.
        String userId = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        Log.d(TAG, "certSmsApply: map=" + map);
        ApiClient.certSmsApply(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                //判断接口
                try {
                    dismissLoadingDialog();
                    //请求执行成功时执行这个方法;
                    if (statusCode == HttpStatus.SC_OK) {
                        JSONObject json = JSONObject.parseObject(responseString);
                        //处理json对象
                        if (json != null) {
                            String retAESJsonStr = json.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        // If data is present but not a JSON object, the cast
                                        // throws and the catch only logs it, so nothing is
                                        // launched.
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            String id = JsonUtil.strCheckNull(dataObject.get("id"));
                                            Log.d(TAG, "onSuccess: id========" + id);
                                            Intent intent = new Intent(ContractPreviewActivity.this, SendVerifyActivity.class);
                                            intent.putExtra("id", id);
                                            // Launching through mLauncher sends the verification
                                            // screen's RESULT_OK into the shared callback, which
                                            // forwards imgUrl and closes this screen.
                                            mLauncher.launch(intent);
                                        }

                                    } else if (code == 1) {//需要开户
                                        // Code 1 from this call leads to personal certificate
                                        // application, unlike code 1 from certApplyExpireTime,
                                        // which leads here.
                                        personCertApply();
                                    } else {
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
            public void onFailure(int error_code, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                String str;
                if (throwable != null) {
                    str = "网络异常 :" + throwable.getMessage();
                } else {
                    str = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + str);
                new CustomToast(getApplicationContext(), "" + str, Toast.LENGTH_LONG).show();
            }
        });
    }


    //新规-个人证书申请
    private void personCertApply() {
        Log.d(TAG, "personCertApply: 新规-个人证书申请");
        // Only code 0 with a data object acts: PersonCertApplyActivity opens with agreementUrl
        // under "url" and applyId. Every other code shows the server message, with no separate
        // branch for code 1.
        showLoadingDialog();
        String userId = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        Log.d(TAG, "personCertApply: map=" + map);
        ApiClient.personCertApply(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                //判断接口
                try {
                    dismissLoadingDialog();
                    //请求执行成功时执行这个方法;
                    if (statusCode == HttpStatus.SC_OK) {
                        JSONObject json = JSONObject.parseObject(responseString);
                        //处理json对象
                        if (json != null) {
                            String retAESJsonStr = json.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: 0-成功");
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            Log.d(TAG, "onSuccess: dataObject=" + dataObject);
                                            String applyId = JsonUtil.strCheckNull(dataObject.get("applyId"));
                                            String agreementUrl = JsonUtil.strCheckNull(dataObject.get("agreementUrl"));
                                            Intent intent = new Intent(ContractPreviewActivity.this, PersonCertApplyActivity.class);
                                            intent.putExtra("url", agreementUrl);
                                            intent.putExtra("applyId", applyId);
                                            // Started with startActivity rather than mLauncher, so
                                            // anything that screen returns never reaches this
                                            // activity's result callback.
                                            startActivity(intent);
                                        }
                                    } else {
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
            public void onFailure(int error_code, Header[] headers, String responseString, Throwable throwable) {
                // Same fallback as the other calls: the failure text includes the throwable's
                // message when one is present.
                dismissLoadingDialog();
                String str;
                if (throwable != null) {
                    str = "网络异常 :" + throwable.getMessage();
                } else {
                    str = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + str);
                new CustomToast(getApplicationContext(), "" + str, Toast.LENGTH_LONG).show();
            }
        });
    }


    private void goSignature() {
        // The signature screen is launched through mLauncher, so its RESULT_OK with imgUrl is what
        // makes this activity return the image and finish.
        Intent intent = new Intent(this, CustomSignatureActivity.class);
        mLauncher.launch(intent);
    }
}
