/*
 * Shows a contract or signature page in a WebView, and lets the user agree and move on to signing
 * only after the page has loaded and a five-second countdown has run. Pressing the commit button
 * starts a chain of server calls. An expiry check either goes straight to the signature screen or
 * sends a verification SMS. The SMS call may in turn lead to a personal certificate application.
 * Every response is a JSON envelope whose retAESJsonStr field is decrypted and parsed again before
 * its code is read. The signature and SMS-verification screens share one result launcher, and an
 * imgUrl they return is passed back to this activity's caller before it closes.
 */
package com.example.androidxtbdproject.ui.module.shared;

import android.annotation.SuppressLint;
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
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;
import com.example.androidxtbdproject.view.MyWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 电子签名、电子合同等
 */
@SuppressLint("NonConstantResourceId")
public class ElectronicSignatureActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "ElectronicSignatureActivity";
    /**
     * Holds the countdown started after each page load; it gates the commit button and is stopped
     * in onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    private TextView tv_back, tv_commit;
    private MyWebView mMyWebView;
    /**
     * The empty default is replaced in initView by the htmlUrlPath extra, which is null when the
     * caller supplied none.
     */
    private String htmlUrlPath = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 清空数据");
        // Tears the WebView down step by step before destroy(), so no running load, cached data,
        // form data or history outlives the screen.
        mMyWebView.stopLoading();//停止加载
        mMyWebView.removeAllViews();
        mMyWebView.clearCache(true);
        mMyWebView.clearFormData();
        mMyWebView.clearHistory();
        mMyWebView.clearMatches();
        mMyWebView.destroy();//销毁当前的webView
        // The timer is null when no page ever finished loading. Calling onFinish directly puts the
        // commit button into its enabled state, and cancel then stops any further ticks.
        if(mCountDownTimer!=null){
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //键盘弹出时平移窗口，并且默认隐藏键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_electronic_signature);
        //初始化Activity Result
        registerCodeLauncher();
        // initView also starts the page load, so the layout must already be set; initNetWork has
        // an empty body.
        initView();
        initNetWork();
    }

    /**
     * Shared by goSignature and certSmsApply. It is registered from onCreate because AndroidX only
     * allows result launchers to be registered before the activity is started; registering later
     * throws.
     */
    private ActivityResultLauncher<Intent> mLauncher;//回调信息


    /**
     * Any screen started through mLauncher reports back here. Only RESULT_OK with a non-null data
     * intent is handled: its imgUrl extra is copied into a new result for this activity's caller
     * and the activity finishes. A cancelled or empty result leaves the user on the contract page.
     */
    private void registerCodeLauncher() {
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // 本地回调方法
                if (result.getResultCode() == RESULT_OK && null != result.getData()) {
                    // 获取回传数据
                    String imgUrl = result.getData().getStringExtra("imgUrl");
                    Log.d(TAG, "onActivityResult: imgUrl=" + imgUrl);
                    //返回数据
                    Intent intent = new Intent();
                    intent.putExtra("imgUrl", imgUrl);
                    // imgUrl is forwarded unchanged, so it is null here if the child screen set no
                    // such extra.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // Read before the WebView is configured because loadUrl at the end of this method uses it.
        htmlUrlPath = getIntent().getStringExtra("htmlUrlPath");
        Log.d(TAG, "initView: htmlUrlPath=" + htmlUrlPath);
        tv_back = this.findViewById(R.id.tv_back);
        tv_commit = this.findViewById(R.id.tv_commit);
        mMyWebView = this.findViewById(R.id.mMyWebView);
        tv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        // The button starts disabled and only becomes usable when the countdown started in
        // onPageFinished completes.
        tv_commit.setEnabled(false);
        mMyWebView.getSettings().setJavaScriptEnabled(true);
        // A WebView holds one client at a time, so this plain client is replaced by the anonymous
        // client set further down.
        mMyWebView.setWebViewClient(new WebViewClient());
        mMyWebView.getSettings().setDefaultTextEncodingName("utf-8");  //设置编码格式
        mMyWebView.getSettings().setDomStorageEnabled(true);//设置DOM的存储
        mMyWebView.getSettings().setSavePassword(false);//设置是否保存密码，禁止保存密码
        mMyWebView.getSettings().setSafeBrowsingEnabled(true);  //设置 WebView 安全浏览
        //将图片调整到适合WebView的大小
        mMyWebView.getSettings().setSupportZoom(true);
        mMyWebView.getSettings().setUseWideViewPort(true);
        //缩放操作
        mMyWebView.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        mMyWebView.getSettings().setDisplayZoomControls(false); //隐藏原生的缩放控件
        mMyWebView.getSettings().setLoadWithOverviewMode(true);  //缩放至屏幕的大小
        mMyWebView.setInitialScale(60);//设置为60%
        // Drives the loading dialog, starts the commit countdown and cancels loads on certificate
        // errors; the remaining overrides only defer to the default behaviour.
        mMyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Paired with dismissLoadingDialog in onPageFinished.
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
                // Every finished load, including loads after following a link inside the page,
                // creates and starts a new five-second timer ticking each second, and the field
                // then points to the newest one. Integer division shows whole seconds left, so a
                // tick at 4,200 ms remaining reads 4 seconds.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                mCountDownTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Kept disabled and grey for as long as the countdown runs.
                        tv_commit.setEnabled(false);
                        tv_commit.setBackgroundResource(R.drawable.app_d5_bg37);
                        tv_commit.setText("同意并签字（" + millisUntilFinished / 1000 + "秒）");
                    }

                    @Override
                    public void onFinish() {
                        // After five seconds the button turns blue and is enabled, so a click can
                        // reach certApplyExpireTime.
                        tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
                        tv_commit.setText("同意并签字");
                        tv_commit.setEnabled(true);
                    }
                }.start();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the default lets the WebView itself load links clicked inside the
                // page.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older-API variant of the same hook, likewise left at the default.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时终止加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // Starts the load that triggers onPageStarted and onPageFinished above.
        mMyWebView.loadUrl(htmlUrlPath);
    }

    /**
     * Switches the commit button between a disabled scroll-to-bottom state (flag 0) and an enabled
     * agree-and-sign state (flag 1); any other flag leaves the button unchanged.
     */
    private void UpdateUI(int flag) {
        if (flag == 0) {
            tv_commit.setEnabled(false);
            tv_commit.setText("下滑到最底端");
            tv_commit.setBackgroundResource(R.drawable.app_d5_bg37);
        } else if (flag == 1) {
            tv_commit.setEnabled(true);
            tv_commit.setText("同意并签订");
            tv_commit.setBackgroundResource(R.drawable.app_blue_bg37);
        }
    }

    @Override
    public void onClick(View v) {
        // Resource ids are compared in a switch, which requires them to be compile-time constants;
        // the class-level SuppressLint covers that lint check.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit:
                Log.d(TAG, "onClick: 去签名");
                // The commit path always starts with the expiry check, and the next screen depends
                // on the server's reply.
                certApplyExpireTime();
                break;
        }
    }

    //发起意愿认证过期校验
    private void certApplyExpireTime() {
        Log.d(TAG, "certApplyExpireTime: 发起意愿认证过期校验");
        // The dialog shown here is dismissed as the first step of both callbacks.
        showLoadingDialog();
        // The user id stored under the key id is the only request parameter; the same lookup is
        // repeated in certSmsApply and personCertApply.
        String userId = SpUtils.getString(ElectronicSignatureActivity.this, "id");
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        Log.d(TAG, "certApplyExpireTime: map=" + map);
        ApiClient.certApplyExpireTime(ElectronicSignatureActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();
                    // In these cases the call ends silently after the dialog is dismissed, with no
                    // message to the user: a status other than 200, a missing retAESJsonStr, or a
                    // payload that parses to null.
                    if (statusCode == 200) {
                        JSONObject jsonObjects = JSONObject.parseObject(responseBody);
                        if (jsonObjects != null) {
                            String retAESJsonStr = jsonObjects.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                // The outer body is only an envelope; the real result, with code,
                                // message and data, is the decrypted retAESJsonStr parsed as JSON.
                                String AESDecrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(AESDecrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: certApplyExpireTime  ##############" + " jsonObject=" + jsonObject);
                                    // fastjson's getIntValue yields 0 when code is absent, so a
                                    // decrypted object without code takes the same branch as code
                                    // 0.
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 goes straight to the signature screen, code 1 starts
                                    // the SMS step, and any other code shows the server's message
                                    // as a long toast.
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: 0-成功");
                                        Log.d(TAG, "onSuccess: 0-成功走签合同；");
                                        goSignature();
                                    } else if (code == 1) {
                                        Log.d(TAG, "onSuccess: 1-走发起意愿认证并发送短信");
                                        certSmsApply();
                                    } else {
                                        Log.d(TAG, "onSuccess: 其它失败");
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Decryption errors, parse errors and failed casts all land here, are logged
                    // and shown as a toast; because the dialog was dismissed first, it does not
                    // stay on screen.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    new CustomToast(getApplicationContext(), "数据解析异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                // When error is null, only the fixed prefix is shown.
                String errorMsg = error != null ? "网络异常 :" + error.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    //发起意愿认证校验短信
    private void certSmsApply() {
        // Runs directly from certApplyExpireTime's success callback, whose dialog has already been
        // dismissed, and shows no dialog of its own.
        String userId = SpUtils.getString(ElectronicSignatureActivity.this, "id");
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        Log.d(TAG, "certSmsApply: map=" + map);
        ApiClient.certSmsApply(ElectronicSignatureActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObjects = JSONObject.parseObject(responseBody);
                        if (jsonObjects != null) {
                            String retAESJsonStr = jsonObjects.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String AESDecrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(AESDecrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ##############" + " jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        // A data value that is not a JSON object makes this cast
                                        // throw, which the catch below logs.
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            String id = JsonUtil.strCheckNull(dataObject.get("id"));
                                            Log.d(TAG, "onSuccess: id========" + id);
                                            Intent intent = new Intent(ElectronicSignatureActivity.this, SendVerifyActivity.class);
                                            intent.putExtra("id", id);
                                            // Started through mLauncher, so a RESULT_OK carrying
                                            // imgUrl from this screen is forwarded by the callback
                                            // in registerCodeLauncher.
                                            mLauncher.launch(intent);
                                        }
                                    } else if (code == 1) {
                                        //个人证书申请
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
                    new CustomToast(getApplicationContext(), "数据解析异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = error != null ? "网络异常 :" + error.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 个人证书申请
     */
    private void personCertApply() {
        // Reached only when certSmsApply answers code 1.
        Log.d(TAG, "personCertApply: 新规-个人证书申请");
        showLoadingDialog();
        String userId = SpUtils.getString(ElectronicSignatureActivity.this, "id");
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        Log.d(TAG, "personCertApply: map=" + map);
        ApiClient.personCertApply(ElectronicSignatureActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObjects = JSONObject.parseObject(responseBody);
                        if (jsonObjects != null) {
                            String retAESJsonStr = jsonObjects.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String AESDecrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(AESDecrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ##############" + " jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: 个人证书申请 ##### 0-成功");
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            Log.d(TAG, "onSuccess: dataObject=" + dataObject);
                                            // applyId and agreementUrl are both passed to
                                            // PersonCertApplyActivity under the keys applyId and
                                            // url.
                                            String applyId = JsonUtil.strCheckNull(dataObject.get("applyId"));
                                            String agreementUrl = JsonUtil.strCheckNull(dataObject.get("agreementUrl"));
                                            Intent intent = new Intent(ElectronicSignatureActivity.this, PersonCertApplyActivity.class);
                                            intent.putExtra("url", agreementUrl);
                                            intent.putExtra("applyId",applyId);
                                            // Started with startActivity rather than mLauncher, so
                                            // nothing that screen returns comes back to this
                                            // activity, which stays open underneath it.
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
                    new CustomToast(getApplicationContext(), "数据解析异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = error != null ? "网络异常 :" + error.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    private void goSignature() {
        // Reached only when the expiry check answers code 0; the signature screen's result returns
        // through mLauncher.
        Intent intent = new Intent(ElectronicSignatureActivity.this, CustomSignatureActivity.class);
        mLauncher.launch(intent);
    }


    private void initNetWork() {
    }
}
