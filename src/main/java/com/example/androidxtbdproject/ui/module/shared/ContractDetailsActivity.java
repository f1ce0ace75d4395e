/*
 * Shows a signed contract. The signed-contracts list passes the contract's page address in the
 * "templateContentUrl" extra; it loads in a WebView set up as in ContractPreviewActivity (zoomable,
 * fitted to the screen, a loading dialog while a page loads), without the signing steps.
 */
package com.example.androidxtbdproject.ui.module.shared;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.view.MyWebView;

/**
 * Shows a signed contract read-only, from the page address in the "templateContentUrl" extra; the
 * tv_back button is its only control.
 */
public class ContractDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ContractDetailsActivity";
    private TextView tv_back;
    private MyWebView mMyWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_details);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // The address is read and logged before any view setup, and it is loaded only after the
        // WebViewClient is installed.
        String templateContentUrl = getIntent().getStringExtra("templateContentUrl");
        Log.d(TAG, "initView: templateContentUrl=" + templateContentUrl);
        tv_back = findViewById(R.id.tv_back);
        mMyWebView = findViewById(R.id.mMyWebView);
        tv_back.setOnClickListener(this);

        mMyWebView.getSettings().setJavaScriptEnabled(true);
        mMyWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mMyWebView.getSettings().setDomStorageEnabled(true);
        mMyWebView.getSettings().setSupportZoom(true);
        // Wide viewport plus overview mode lay the page out at its own width and then scale it
        // down to fit the screen.
        mMyWebView.getSettings().setUseWideViewPort(true);
        // Built-in zoom gives pinch zooming, and the next line hides the on-screen zoom buttons it
        // would otherwise add.
        mMyWebView.getSettings().setBuiltInZoomControls(true);
        mMyWebView.getSettings().setDisplayZoomControls(false);
        mMyWebView.getSettings().setLoadWithOverviewMode(true);
        // Starts at 60 percent scale.
        mMyWebView.setInitialScale(60);
        mMyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start opens the loading dialog, and the matching onPageFinished closes
                // it.
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });
        // Called last, so the client above already sees the first page's start and finish.
        mMyWebView.loadUrl(templateContentUrl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending load before destroy frees the view; the view must not be touched after
        // destroy.
        mMyWebView.stopLoading();
        mMyWebView.destroy();
    }
}
