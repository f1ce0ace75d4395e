/*
 * Security centre screen: the back view finishes it, and the rl_account row opens
 * CancelAccountActivity. Views are bound in initView after setContentView, and this activity is
 * the single click listener for both.
 */
package com.example.androidxtbdproject.ui.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;

/**
 * 安全中心
 */
public class SecurityActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SecurityActivity";

    private TextView tv_back;
    /**
     * Declared as FrameLayout, so the layout's rl_account view must be one or a subclass, or the
     * cast in findViewById fails.
     */
    private FrameLayout rl_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_security);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back=findViewById(R.id.tv_back);
        rl_account=findViewById(R.id.rl_account);

        tv_back.setOnClickListener(this);
        rl_account.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_account:
                // 注销账号
                Log.d(TAG, "onClick: 注销账号");
                // CancelAccountActivity stacks on top of this screen, so its back view returns
                // here.
                Intent cancelAccountIntent=new Intent(getApplicationContext(),CancelAccountActivity.class);
                startActivity(cancelAccountIntent);
                break;
        }

    }



}
