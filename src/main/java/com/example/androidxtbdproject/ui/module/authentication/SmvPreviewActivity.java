/*
 * Shows the web page named by the htmlUrlPath extra in a JavaScript-enabled WebView and exposes a
 * bridge object to it under the name Android. The bridge acts only when the page calls
 * signatureFun with keyName isAgree and the current page shares scheme, host and port with the
 * starting URL. It then opens SmsVerifyActivity with the stored phone number and the identity
 * extras. A RESULT_OK from that screen is passed to this activity's caller with its verifyId, and
 * this screen finishes; any other result leaves it open. currentPageUrl is written by the WebView
 * client and read by the bridge, which runs off the UI thread, and it is declared volatile.
 */
package com.example.androidxtbdproject.ui.module.authentication;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.utils.SpUtils;

/**
 * 预览
 */

public class SmvPreviewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SmvPreviewActivity";
    private TextView tv_back;
    private WebView mWebView;
    private String htmlUrlPath = "";
    private String verifyId = "";
    private String rtName = "";
    private String rtIdtNumber = "";//身份证号码
    /**
     * Set at every onPageStarted; the bridge uses it to check the origin of the page making the
     * call.
     */
    private volatile String currentPageUrl = "";

    //点击事件拦截
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘始终隐藏，弹起时平移页面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_smv_preview);
        initView();
    }



    @Override
    protected void initView() {
        super.initView();
        // The URL loaded at the end of this method and the origin reference used by the bridge
        // both come from this extra.
        htmlUrlPath = getIntent().getStringExtra("htmlUrlPath");
        verifyId = getIntent().getStringExtra("verifyId");
        rtName = getIntent().getStringExtra("rtName");
        rtIdtNumber = getIntent().getStringExtra("rtIdtNumber");
        Log.d(TAG, "initView: htmlUrlPath=" + htmlUrlPath);
        Log.d(TAG, "initView: verifyId=" + verifyId);
        Log.d(TAG, "initView: rtName present=" + (rtName != null));
        Log.d(TAG, "initView: rtIdtNumber present=" + (rtIdtNumber != null));
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.mWebView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //在原来的userAgent后面加上";Android"
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";Android");
        //设置webview的属性
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        //开启图片加载；
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        // Pages are always fetched from the network rather than from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // 取消越界滚动效果；
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());
        mWebView.setInitialScale(100);
        //这行代码开启调试
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        //把这个java对象绑定在JavaScript的"Android"标识上
        mWebView.addJavascriptInterface(new JavaScriptObject(), "Android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The URL is recorded when loading starts, so a bridge call made during the load
                // is checked against the new page.
                currentPageUrl = url;
                // Each page start shows the loading dialog and the matching onPageFinished hides
                // it.
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs routed here are loaded in this same WebView; returning true tells the
                // WebView not to load them again itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书无效时拒绝加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // The first load happens only after the client and the bridge are attached, so the first
        // page already gets both.
        mWebView.loadUrl(htmlUrlPath);
    }

    @Override
    public void onClick(View v) {
        //关闭
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    private static boolean isSameOrigin(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        Uri a = Uri.parse(url);
        Uri b = Uri.parse(baseUrl);
        String schemeA = a.getScheme();
        String hostA = a.getHost();
        String hostB = b.getHost();
        boolean sameHost = hostA == null ? hostB == null : hostA.equalsIgnoreCase(hostB);
        return schemeA != null && schemeA.equalsIgnoreCase(b.getScheme())
                && sameHost
                && a.getPort() == b.getPort();
    }

    public class JavaScriptObject {
        @JavascriptInterface
        public void signatureFun(String keyName, String keyValue) {
            Log.d(TAG, "signatureFun: keyName =" + keyName);
            Log.d(TAG, "signatureFun: keyValue =" + keyValue);
            // Both the key and the page origin must match; a call from a page that has moved to
            // another origin is ignored.
            if ("isAgree".equals(keyName) && isSameOrigin(currentPageUrl, htmlUrlPath)) {
                // The phone number is read from SpUtils under the key phoneNumber, not from an
                // extra.
                String phone = SpUtils.getString(SmvPreviewActivity.this, "phoneNumber");
                Intent intent = new Intent(SmvPreviewActivity.this, SmsVerifyActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("verifyId", verifyId);
                intent.putExtra("rtName", rtName);
                intent.putExtra("rtIdtNumber", rtIdtNumber);

                // The SMS screen's result arrives later in smsLauncher's callback.
                smsLauncher.launch(intent);
            }
        }
    }
    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> smsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    // This may be empty when the SMS screen received code 1; it is passed on
                    // unchanged.
                    String verifyId = result.getData().getStringExtra("verifyId");
                    Log.d(TAG, "verifyId：" + verifyId);
                    Intent intent = new Intent();
                    intent.putExtra("verifyId", verifyId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Log.d(TAG, "用户取消验证码页面");
                }
            }
    );

    @Override
    protected void onDestroy() {
        if (null != mWebView) {
            // Empty content is loaded first so the current page is replaced before teardown.
            // destroy comes last, and the field is nulled so nothing uses the destroyed view.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);//清空url 防止回调函数回调
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        // The superclass teardown runs only after the WebView has been released.
        super.onDestroy();
    }
}
