/*
 * Shows one web page inside the app: the service agreement, the privacy policy or the personal
 * information notice of the tax registration. The caller passes the page's address in the "url"
 * extra and its kind in "type" ("1" service agreement, "2" privacy policy, "5" information
 * notice), which picks the title. Links open in the same view; back closes the screen.
 */
package com.example.androidxtbdproject.ui.welcome;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WebViewActivity";
    private TextView tv_back, tv_title;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        String type = getIntent().getStringExtra("type");
        String url = getIntent().getStringExtra("url");
        Log.d(TAG, "initView: type=" + type + " url=" + url);
        tv_back = findViewById(R.id.tv_back);
        tv_title = findViewById(R.id.tv_title);
        mWebView = findViewById(R.id.mWebView);
        tv_back.setOnClickListener(this);

        if ("1".equals(type)) {
            tv_title.setText("用户服务协议");
        } else if ("2".equals(type)) {
            tv_title.setText("个人信息保护及隐私政策");
        } else if ("5".equals(type)) {
            tv_title.setText("个人信息保护告知同意书");
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // 在本页面内打开链接
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
