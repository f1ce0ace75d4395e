/*
 * Hosts a web page for a personal certificate application in a WebView and closes with RESULT_OK
 * once the server confirms the application. onCreate reads "url" and "applyId" from the launching
 * Intent, sets up the WebView, and loads the page only when both camera and microphone runtime
 * permissions are held; otherwise it asks for them, and onRequestPermissionsResult then loads the
 * page, closes the screen, or points the user to system settings. The page reports back through
 * the "Android" JS bridge, which moves to the UI thread, checks that the payload parses as JSON
 * and then queries the server with the stored user id and applyId.
 */
package com.example.androidxtbdproject.ui.module.authentication;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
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
 * 个人证书申请
 */
public class PersonCertApplyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PersonCertApplyActivity";

    private TextView tv_back;
    private WebView mWebView;
    /**
     * Page address from the "url" extra; when it is null or empty nothing is ever loaded and
     * onResume never reloads.
     */
    private String url;
    /**
     * Sent as "applyId" in the result query; stays null if the extra is absent, and the map then
     * carries a null value.
     */
    private String applyId;
    // Set once loadUrl has been called for the page, so onResume does not load it again.
    private boolean pageRequested;

    // 权限请求码
    private static final int REQ_CAMERA_AUDIO = 1001;
    // 权限常量
    private static final String PERM_CAMERA = Manifest.permission.CAMERA;
    /**
     * Camera and audio are always checked together: the page is loaded, reloaded or granted media
     * only when both are held.
     */
    private static final String PERM_AUDIO = Manifest.permission.RECORD_AUDIO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_cert_apply_webview);

        if (getIntent() != null) {
            // getStringExtra yields null for a missing extra, so both fields may be null after
            // this block.
            url = getIntent().getStringExtra("url");
            Log.d(TAG, "onCreate: url=" + url);
            applyId = getIntent().getStringExtra("applyId");
            Log.d(TAG, "onCreate: applyId=" + applyId);
        }
        // initView must run first because initWebView dereferences mWebView, and the WebView must
        // be configured, with its bridge and chrome client, before loadFaceUrlWithPermission may
        // call loadUrl.
        initView();
        initWebView();
        // 加载URL前先判断权限
        loadFaceUrlWithPermission();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = (TextView) findViewById(R.id.tv_back);
        mWebView = (WebView) findViewById(R.id.mWebView);
        tv_back.setOnClickListener(this);
    }

    /**
     * Enables JavaScript and DOM storage for the page, turns caching off so each load goes to the
     * network, and installs the JS bridge and the permission-aware chrome client.
     */
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");

        //支持js脚本
        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);//支持DOM
        webSettings.setUseWideViewPort(true);

        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //在缩放的时候显示缩放控制条
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBlockNetworkImage(false);//是否阻止网络图片。默认false

        // Lets page script open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);

        /**
         * 设置缓存模式
         * LOAD_CACHE_ONLY: 只使用缓存
         * LOAD_CACHE_NORMAL (API级别17中已弃用): 正常使用缓存
         * LOAD_CACHE_ELSE_NETWORK: 只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
         * LOAD_NO_CACHE: 不使用缓存，只从网络获取数据
         * LOAD_DEFAULT: 根据cache-control决定是否从网络上取数据
         */
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Starts the page at 100 percent scale.
        mWebView.setInitialScale(100);
        //解决https页面的img标签不能正常显示
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 设置UA
        String userAgent = webSettings.getUserAgentString();
        // The page sees the default user agent followed by ";Android".
        webSettings.setUserAgentString(userAgent + ";" + "Android");

        // Media such as a camera preview can start without a tap on the page.
        webSettings.setMediaPlaybackRequiresUserGesture(false); // 允许多媒体自动播放

        // 注入JS桥接
        mWebView.addJavascriptInterface(new CertJsBridge(), "Android");

        // Both overrides only call super; setting a WebViewClient keeps link navigation inside
        // this WebView instead of handing it to an external browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // 处理网页的相机+音频权限请求
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Reached when page script asks for media, for example a camera stream. If either
            // runtime permission is missing, everything is denied, even a video-only request.
            // Otherwise only the resources the page asked for are granted: a video-only request
            // gets VIDEO_CAPTURE alone, and a request naming neither capture resource is denied.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // 检查原生权限
                boolean hasCamera = ContextCompat.checkSelfPermission(PersonCertApplyActivity.this, PERM_CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
                boolean hasAudio = ContextCompat.checkSelfPermission(PersonCertApplyActivity.this, PERM_AUDIO)
                        == PackageManager.PERMISSION_GRANTED;

                // 只有原生权限都有，才授予WebView
                if (hasCamera && hasAudio) {
                    // The resources the page requested, as PermissionRequest constants.
                    String[] requestResources = request.getResources();
                    boolean needCamera = false;
                    boolean needAudio = false;

                    for (String res : requestResources) {
                        if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(res)) needCamera = true;
                        if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(res)) needAudio = true;
                    }

                    // Example: resources [VIDEO_CAPTURE, AUDIO_CAPTURE] sets both flags and grants
                    // both; [AUDIO_CAPTURE] grants audio only.
                    if (needCamera && needAudio) {
                        request.grant(new String[]{
                                PermissionRequest.RESOURCE_VIDEO_CAPTURE,
                                PermissionRequest.RESOURCE_AUDIO_CAPTURE
                        });
                    } else if (needCamera) {
                        request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                    } else if (needAudio) {
                        request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
                    } else {
                        request.deny();
                    }
                } else {
                    // 原生权限不足则拒绝
                    request.deny();
                }
            }
        });
    }

    /**
     * 权限判断 + 加载URL
     * 有权限直接加载，无权限请求权限
     */
    private void loadFaceUrlWithPermission() {
        // With no URL the method returns without asking for permissions, leaving a blank WebView.
        if (TextUtils.isEmpty(url)) return;
        // 检查相机+音频权限
        boolean hasCamera = ContextCompat.checkSelfPermission(this, PERM_CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean hasAudio = ContextCompat.checkSelfPermission(this, PERM_AUDIO) == PackageManager.PERMISSION_GRANTED;

        if (hasCamera && hasAudio) {
            // With both permissions present, the page loads right away and no dialog appears.
            pageRequested = true;
            mWebView.loadUrl(url);
        } else {
            // 无权限则请求，不加载URL
            ActivityCompat.requestPermissions(this,
                    new String[]{PERM_CAMERA, PERM_AUDIO},
                    REQ_CAMERA_AUDIO);
        }
    }

    /**
     * onResume时再次检查权限，若已开启且页面尚未加载则加载WebView
     */
    @Override
    protected void onResume() {
        // Runs on every return to the foreground, including just after onCreate. When both
        // permissions are present and the page has not been loaded yet, it is loaded once,
        // covering the return from the settings screen opened by showGoSettingDialog.
        super.onResume();
        // 如果WebView已初始化且有URL，再次检查权限（用户可能刚开启）
        if (mWebView != null && !TextUtils.isEmpty(url) && !pageRequested) {
            boolean hasCamera = ContextCompat.checkSelfPermission(this, PERM_CAMERA) == PackageManager.PERMISSION_GRANTED;
            boolean hasAudio = ContextCompat.checkSelfPermission(this, PERM_AUDIO) == PackageManager.PERMISSION_GRANTED;
            if (hasCamera && hasAudio) {
                Log.d(TAG, "onResume: 检测相机+录音权限已开启，重载页面");
                pageRequested = true;
                mWebView.loadUrl(url); // 加载页面
            }
        }
    }

    /**
     * 权限请求结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored here, apart from the super call.
        if (requestCode == REQ_CAMERA_AUDIO) {
            boolean cameraOk = false;
            boolean audioOk = false;
            // Results are matched by permission name, not position. If the request was interrupted
            // and the arrays are empty, both flags stay false and the denied branch runs.
            for (int i = 0; i < permissions.length; i++) {
                if (PERM_CAMERA.equals(permissions[i])) {
                    cameraOk = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
                if (PERM_AUDIO.equals(permissions[i])) {
                    audioOk = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }

            // 双权限都通过才继续，否则提示
            if (cameraOk && audioOk) {
                // This load is the first one when permissions were missing in onCreate.
                pageRequested = true;
                mWebView.loadUrl(url); // 权限通过，正常加载URL
            } else {
                // 判断是「永久拒绝」还是「首次拒绝」
                boolean isPermanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(this, PERM_CAMERA) ||
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, PERM_AUDIO);

                // shouldShowRequestPermissionRationale returning false for either permission
                // routes to the settings dialog; only when both return true does the screen show a
                // toast and close.
                if (isPermanentlyDenied) {
                    showGoSettingDialog(); // 永久拒绝，引导设置
                } else {
                    Toast.makeText(this, "认证需要相机和录音权限", Toast.LENGTH_SHORT).show();
                    // Closes without calling setResult, so the caller receives RESULT_CANCELED.
                    finish(); // 首次拒绝，直接关闭页面
                }
            }
        }
    }

    /**
     * 权限拒绝时，引导用户去系统设置开启
     */
    private void showGoSettingDialog() {
        // Not cancelable, so the user must choose. "去设置" opens this app's system details page and
        // leaves the activity open, so onResume rechecks permissions on return. "取消" closes the
        // screen.
        new AlertDialog.Builder(this)
                .setTitle("权限提示")
                .setMessage("您已拒绝相机或录音权限，无法完成认证，请前往设置开启权限")
                .setPositiveButton("去设置", (dialog, which) -> {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName())));
                })
                .setNegativeButton("取消", (dialog, which) -> finish())
                .setCancelable(false)
                .show();
    }

    // JS桥接类
    public class CertJsBridge {
        /**
         * Called by page script as Android.signatureFun(...). JavascriptInterface methods run on a
         * WebView background thread, so the UI work is posted with runOnUiThread. ButtonName is
         * only logged; signImg is the payload handed on.
         */
        @JavascriptInterface
        public void signatureFun(final String ButtonName, final String signImg) {
            Log.d(TAG, "ButtonName = " + ButtonName);
            Log.d(TAG, "SignImg = " + signImg);
            runOnUiThread(() -> handleCertResult(signImg));
        }
    }

    // 解析网页回传结果
    private void handleCertResult(String jsonString) {
        try {
            // An empty or null payload is ignored without querying the server.
            if (TextUtils.isEmpty(jsonString)) return;
            // Malformed JSON throws and is caught below. The fields of root are never read: any
            // payload that parses to a non-null object starts the server query.
            com.alibaba.fastjson.JSONObject root = JSON.parseObject(jsonString);
            Log.d(TAG, "handleFaceResult: root=" + root);
            if (root != null) {
                certApplyResult();
            }
        } catch (Exception e) {
            Log.e(TAG, "解析人脸postMessage异常", e);
        }
    }

    /**
     * Queries the outcome of the application for the user id stored under "id" and this screen's
     * applyId. The loading dialog shown here is dismissed in both callbacks.
     */
    private void certApplyResult() {
        Log.d(TAG, "certApplyResult: 新规-证书申请查询");
        showLoadingDialog();
        String id = SpUtils.getString(this, "id");

        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        map.put("applyId", applyId);
        Log.d(TAG, "certApplyResult: map=" + map);
        ApiClient.certApplyResult(PersonCertApplyActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Dismissed before any parsing, so a decrypt or parse exception cannot leave
                    // the dialog on screen.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        // The outer body is JSON carrying an encrypted "retAESJsonStr". Once
                        // decrypted, this becomes a second JSON object holding "code" and
                        // "message". If any layer is null, the method does nothing further.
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
                                    // Code 0 finishes with RESULT_OK and an Intent with no extras.
                                    // Any other code shows the server message, and the user stays
                                    // on the page.
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: 0-成功");
                                        Intent mIntent = new Intent();
                                        setResult(RESULT_OK, mIntent);
                                        finish();
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Decrypt and parse failures are only logged; the user sees no message.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                // Example: a timeout throwable with message "timeout" produces "网络异常 :timeout"; a
                // null throwable produces just "网络异常 ".
                String errorStr = throwable != null ? "网络异常 :" + throwable.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorStr);
                new CustomToast(getApplicationContext(), "" + errorStr, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled; it closes without a result.
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        }
    }
}
