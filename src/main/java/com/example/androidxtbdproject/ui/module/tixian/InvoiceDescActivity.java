/*
 * Shows a deduction-invoice description that it loads from the server, and offers two actions: a
 * link that opens a PDF preview and a button that opens invoice registration. onCreate calls
 * initView before initData, because the request callback writes into tv_dkInvoiceMsg. dkInvoiceUrl
 * is shared between the callback and onClick. It stays empty until a successful response with a
 * data object arrives, so tapping the link before then does nothing.
 */
package com.example.androidxtbdproject.ui.module.tixian;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.module.invoice.RegisterInvoiceActivity;
import com.example.androidxtbdproject.ui.module.webview.PdfPreviewActivity;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

public class InvoiceDescActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "InvoiceDescActivity";
    private TextView tv_back, tv_dkInvoiceMsg, tv_video_link, tv_register_invoice;
    /**
     * Both strings start empty rather than null, which lets the check in onClick treat "not yet
     * loaded" as the empty string.
     */
    private String dkInvoiceUrl = "";
    private String dkInvoiceMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_invoice_desc);
        initView();
        initData();
    }

    /**
     * 获取抵扣发票介绍描述
     */
    private void initData() {
        // The request is sent with an empty parameter map.
        HashMap map = new HashMap();
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
        showLoadingDialog();
        ApiClient.getDKInvoiceInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                // The dialog is dismissed before any parsing, so it still closes if parsing
                // throws. Any exception is printed and swallowed, and the screen keeps its default
                // text.
                try {
                    dismissLoadingDialog();
                    // A callback with a status other than 200 is ignored without feedback.
                    if (statusCode == 200) {//200
                        JSONObject resObject = JSONObject.parseObject(res);
                        if (resObject != null) {
                            Log.d(TAG, "onSuccess: resObject=" + resObject);
                            // fastjson's getIntValue returns 0 when "code" is missing, so a
                            // response without a code takes the success branch.
                            int code = resObject.getIntValue("code");
                            Log.d(TAG, "onSuccess: " + " ############## resObject=" + resObject);
                            String message = (String) resObject.get("message");
                            Log.d(TAG, "onSuccess: message=" + message);
                            if (code == 0) {
                                JSONObject data = resObject.getJSONObject("data");
                                if (data != null) {
                                    dkInvoiceUrl=JsonUtil.strCheckNull(data.get("dkInvoiceUrl"));
                                    // The two full-width spaces indent the first line of the text,
                                    // as Chinese paragraphs are usually set.
                                    dkInvoiceMsg="　　"+JsonUtil.strCheckNull(data.get("dkInvoiceMsg"));//两个中文占位符\u3000
                                    tv_dkInvoiceMsg.setText(""+dkInvoiceMsg);
                                }
                            } else {
                                // If "message" is absent, the concatenation shows the text "null".
                                new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                dismissLoadingDialog();
                // For example, a timeout exception whose message is "timeout" produces "网络异常
                // :timeout". With no throwable, only the prefix is shown.
                String errorMsg = (throwable != null ? "网络异常 :" + throwable.getMessage() : "网络异常 ");
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_dkInvoiceMsg = (TextView) findViewById(R.id.tv_dkInvoiceMsg);
        tv_video_link = (TextView) findViewById(R.id.tv_video_link);
        tv_register_invoice = (TextView) findViewById(R.id.tv_register_invoice);
        tv_video_link.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_register_invoice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_video_link:
                Log.d(TAG, "onClick: dkInvoiceUrl=" + dkInvoiceUrl);
                // The URL is only set inside the success branch, so an empty value means the data
                // has not loaded and the tap is ignored.
                if (!"".equals(dkInvoiceUrl)) {
                    Intent PdfPreviewActivityIntent = new Intent(getApplicationContext(), PdfPreviewActivity.class);
                    // The PDF address travels to PdfPreviewActivity as the "pdf_url" string extra.
                    PdfPreviewActivityIntent.putExtra("pdf_url", dkInvoiceUrl);
                    startActivity(PdfPreviewActivityIntent);
                }
                break;
            case R.id.tv_register_invoice:
                Log.d(TAG, "onClick: 登记发票");
                // Registration opens regardless of whether the description has loaded.
                Intent intent = new Intent(this, RegisterInvoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
