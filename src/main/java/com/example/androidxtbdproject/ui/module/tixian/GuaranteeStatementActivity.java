/*
 * Shows the guarantee statement layout, whose only wired control, tv_back, closes the activity
 * when tapped.
 */
package com.example.androidxtbdproject.ui.module.tixian;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;

public class GuaranteeStatementActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GuaranteeStatementActivity";
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when a keyboard opens, and keeps the keyboard
        // hidden when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_guarantee_statement);
        // This must follow setContentView, because initView looks up views in the inflated layout.
        initView();

    }

    @Override
    protected void initView() {
        super.initView();
       tv_back=(TextView)findViewById(R.id.tv_back);
       tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
     switch (v.getId()){
         case R.id.tv_back:
             finish();
             break;
         default:
             break;
     }
    }
}
