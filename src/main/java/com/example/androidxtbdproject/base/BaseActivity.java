/*
 * Base of the app's screens. Each subclass calls setContentView and then initView itself;
 * initView here gives every screen the same light status bar with dark icons, so subclasses call
 * super.initView() first. mContext is the screen itself, and the loading dialog is a single
 * CommProgressDialog shown and dismissed around network calls.
 */
package com.example.androidxtbdproject.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.view.CommProgressDialog;

public class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    private CommProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Runs after setContentView, from the subclass's own initView.
     */
    protected void initView() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
    }

    /**
     * Shows the one loading dialog of this screen, unless the screen is closing.
     */
    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new CommProgressDialog(this);
        }
        if (!isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the window goes would leak it.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
