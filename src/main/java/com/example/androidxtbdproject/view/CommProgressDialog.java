/*
 * Loading dialog that shows R.layout.content_loading in its own theme; a tap outside never closes
 * it, but back still cancels it by default.
 */
package com.example.androidxtbdproject.view;

import android.app.Dialog;
import android.content.Context;

import com.example.androidxtbdproject.R;

/**
 * 加载进度对话框
 */
public class CommProgressDialog extends Dialog {

    public CommProgressDialog(Context context) {
        super(context, R.style.CommProgressDialog);
        setContentView(R.layout.content_loading);
        setCanceledOnTouchOutside(false);
    }

}
