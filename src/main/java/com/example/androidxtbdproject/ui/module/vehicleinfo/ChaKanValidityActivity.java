/*
 * Shows a static screen from the activity_chakan_validity layout, opened from ValidityActivity's
 * tv_operator. Its only wired control, tv_back, closes it, and the soft keyboard stays hidden
 * while it is open.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;

public class ChaKanValidityActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChaKanValidityActivity";
    private TextView tv_back ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_chakan_validity);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                // finish() returns to whichever activity started this one, and no result or data
                // is sent back.
                finish();
                break;
        }
    }
}
