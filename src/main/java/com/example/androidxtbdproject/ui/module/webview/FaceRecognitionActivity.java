/*
 * Hosts a web-based face recognition page in a WebView and passes its result back to the caller.
 * onCreate reads the page URL and an application id from the intent, then sets up the WebView with
 * a JavaScript bridge named "Android". The page loads only once the camera runtime permission is
 * held; otherwise the permission is requested, and onResume retries the load after the user
 * returns from settings. The page reports results through signatureFun, which parses the JSON
 * message on the UI thread: success returns RESULT_OK with the id, cancel closes the page, and
 * failure posts the error details to the server. The WebChromeClient grants the page's camera
 * capture requests only while the app holds the camera permission.
 */
package com.example.androidxtbdproject.ui.module.webview;

import android.Manifest;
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 人脸识别页面
 */

public class FaceRecognitionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FaceRecognitionActivity";
    private WebView mWebView;
    private TextView tv_back;
    private String url;
    private String personalApplyId;

    /**
     * Request code matched in onRequestPermissionsResult to recognise the camera prompt.
     */
    private static final int REQ_CAMERA = 1001;
    private static final String PERM_CAMERA = Manifest.permission.CAMERA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_webview);
        // If the "url" extra is absent, url stays null and loadFaceUrlWithPermission returns
        // without loading anything, leaving a blank page.
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            Log.d(TAG, "onCreate: url=" + url);
            personalApplyId  = getIntent().getStringExtra("personalApplyId");
            Log.d(TAG, "onCreate: personalApplyId=" + personalApplyId);
        }
        // initView must run first because initWebView and the loader use mWebView; the bridge and
        // clients are installed before any loadUrl so the page's scripts can reach them.
        initView();
        // 初始化WebView
        initWebView();
        // 权限检测 + 加载人脸页面
        loadFaceUrlWithPermission();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        mWebView = findViewById(R.id.mWebView);
        tv_back.setOnClickListener(this);
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");

        // JS核心配置
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // File access is off, while compatibility mode lets an HTTPS page still load some HTTP
        // subresources.
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setInitialScale(100);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The page sees the WebView's default user agent with ";Android" appended.
        settings.setUserAgentString(settings.getUserAgentString() + ";Android");

        // 允许媒体自动播放，无需用户手势
        settings.setMediaPlaybackRequiresUserGesture(false);

        // 注入桥接
        mWebView.addJavascriptInterface(new FaceJsBridge(), "Android");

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

        // WebChromeClient 处理相机权限（H5 getUserMedia调用）
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Called when the page asks for media such as getUserMedia. Only
                // RESOURCE_VIDEO_CAPTURE is granted, even if audio was also requested; a request
                // without video, or any request while the app lacks camera permission, is denied.
                if (ContextCompat.checkSelfPermission(FaceRecognitionActivity.this, PERM_CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    for (String res : request.getResources()) {
                        if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(res)) {
                            request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                            return;
                        }
                    }
                    request.deny();
                } else {
                    request.deny();
                }
            }
        });
    }

    /**
     * 检测权限状态，有权限直接加载，无权限申请
     */
    private void loadFaceUrlWithPermission() {
        // With no URL, neither a load nor a permission prompt happens.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, PERM_CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mWebView.loadUrl(url);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{PERM_CAMERA}, REQ_CAMERA);
        }
    }

    /**
     * 监听App回退、切换到前台：相机权限已开启且页面尚未加载 → 加载页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Covers returning from system settings with the permission now granted; the empty getUrl
        // check loads only if nothing has been loaded yet, so a page already in progress is not
        // restarted.
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            if (ContextCompat.checkSelfPermission(this, PERM_CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onResume: 检测相机权限已开启，重载人脸页面");
                if (TextUtils.isEmpty(mWebView.getUrl())) {
                    mWebView.loadUrl(url);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_CAMERA) {
            // An empty grantResults array, which occurs when the prompt is interrupted, is handled
            // like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mWebView.loadUrl(url);
            } else {
                // After a denial, a false rationale flag means the system will no longer show the
                // prompt, so the user is sent to settings instead of being asked again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, PERM_CAMERA)) {
                    // 拒绝且不再询问，显示去设置弹窗
                    showGoSettingDialog();
                } else {
                    Toast.makeText(this, "人脸识别需要相机权限", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    /**
     * 弹窗引导去系统设置开启权限
     */
    private void showGoSettingDialog() {
        new AlertDialog.Builder(this)
                .setTitle("权限提示")
                .setMessage("您已拒绝相机权限，无法进行人脸识别，请前往设置开启相机权限")
                .setPositiveButton("去设置", (dialog, which) -> {
                    // Opens this app's system settings page; the activity stays alive, and
                    // onResume loads the page if the user grants the permission there.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                })
                .setNegativeButton("取消", (dialog, which) -> finish())
                .setCancelable(false)
                .show();
    }


    /**
     * JS桥接核心类
     */
    public class FaceJsBridge {
        /**
         * Called on a WebView background thread, so work is moved to the UI thread before touching
         * the activity; SignImg carries the JSON result, and ButtonName is only logged.
         */
        @JavascriptInterface
        public void signatureFun(String ButtonName, String SignImg) {
            Log.d(TAG, "ButtonName = " + ButtonName);
            Log.d(TAG, "SignImg = " + SignImg);
            runOnUiThread(() -> handleFaceResult(SignImg));
        }
    }

    /**
     * 解析人脸识别结果（过滤非人脸识别消息）
     */
    private void handleFaceResult(String jsonStr) {
        try {
            // Expected shape:
            // {"type":"BW_FACE_AUTH_RESULT","data":{"status":"SUCCESS"|"FAILED"|"CANCEL","errorCode":…,"errorMsg":…}};
            // any other type is ignored.
            if (TextUtils.isEmpty(jsonStr)) return;
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            Log.d(TAG, "handleFaceResult: root=" + jsonObject);
            // 第一步：校验type字段，只处理人脸识别结果
            String type = jsonObject.getString("type");
            Log.d(TAG, "handleFaceResult: type=" + type);
            if (!"BW_FACE_AUTH_RESULT".equals(type)) {
                Log.d(TAG, "handleFaceResult: 过滤掉其他无关postMessage消息");
                return;
            }

            // 核心：获取data节点，这是真正的业务数据
            JSONObject dataObj = jsonObject.getJSONObject("data");
            if (dataObj == null) {
                Log.e(TAG, "handleFaceResult: data节点为空");
                return;
            }
            Log.d(TAG, "handleFaceResult: data=" + dataObj);
            // 从data中提取status，这才是人脸识别真实状态
            String status = dataObj.getString("status");
            Log.i(TAG, "人脸结果 status=" + status);

            String errorCode = dataObj.getString("errorCode");
            String message = dataObj.getString("message");
            String errorMsg = dataObj.getString("errorMsg");

            // A missing status makes the switch throw NullPointerException, which the catch below
            // logs; unknown status values leave the page open.
            switch (status) {
                case "SUCCESS":
                    Log.d(TAG, "handleFaceResult: 识别成功");
                    // The caller gets personalApplyId back in the result intent.
                    Intent intent = new Intent();
                    intent.putExtra("personalApplyId", personalApplyId);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case "FAILED":
                    Log.d(TAG, "handleFaceResult: 识别失败");
                    // A failure does not close the page by itself; the page closes only if the
                    // server reply has code 0.
                    peopleFaceError(errorCode, errorMsg);
                    break;
                case "CANCEL":
                    Log.d(TAG, "handleFaceResult: 识别取消");
                    finish();
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            Log.e(TAG, "解析人脸postMessage异常", e);
        }
    }

    /**
     * 人脸识别失败上报
     *
     * @param errorCode 错误代码
     * @param errorMsg  错误信息
     */
    private void peopleFaceError(String errorCode, String errorMsg) {
        Log.d(TAG, "peopleFaceError: errorCode=" + errorCode);
        Log.d(TAG, "peopleFaceError: errorMsg=" + errorMsg);
        // 显示加载动画
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("personalApplyId", personalApplyId);
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        Log.d(TAG, "peopleFaceError: map=" + params);
        ApiClient.peopleFaceError(FaceRecognitionActivity.this, params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        // 解析响应数据
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject == null) {
                            return;
                        }
                        // The reply wraps an encrypted payload under retAESJsonStr; after
                        // decryption it is JSON carrying code and message.
                        String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                        if (retAESJsonStr == null) {
                            return;
                        }
                        String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                        jsonObject = JSONObject.parseObject(decrypt);
                        if (jsonObject == null) {
                            return;
                        }
                        Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                        int tenDaysAttendCount = jsonObject.getIntValue("code");
                        String message = jsonObject.getString("message");
                        Log.d(TAG, "onSuccess: message=" + message);
                        // Code 0 finishes without setResult, so the caller receives the default
                        // RESULT_CANCELED; any other code keeps the page open and shows the server
                        // message.
                        if (tenDaysAttendCount == 0) {
                            Log.d(TAG, "onSuccess: 关闭人脸识别页面");
                            finish();
                        } else {
                            new CustomToast(FaceRecognitionActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "peopleFaceError onSuccess parse error", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "网络异常";
                if (error != null) {
                    // For example, a timeout with message "timeout" is shown as "网络异常:timeout".
                    errorMsg = "网络异常:" + error.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and both clients are cleared, so no further page callbacks reach this
        // activity before the WebView is destroyed.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
