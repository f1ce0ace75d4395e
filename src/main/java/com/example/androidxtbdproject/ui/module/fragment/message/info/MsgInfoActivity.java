/*
 * Shows the message title passed in the launching Intent's "msgTitle" extra on a single screen.
 * The back view closes the screen. onCreate sets the content view before initView, because
 * initView looks up views in that layout.
 */
package com.example.androidxtbdproject.ui.module.fragment.message.info;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;

public class MsgInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MsgInfoActivity";

    private String msgTitle = "";     //标题
    public TextView tv_back;
    public TextView tv_msg_info;    //标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard is kept hidden on entry, and the window pans rather than resizes if it
        // does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_msg_info);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        msgTitle = getIntent().getStringExtra("msgTitle");
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_msg_info = (TextView) findViewById(R.id.tv_msg_info);

        tv_back.setOnClickListener(this);
        // If the extra is absent, msgTitle is null and the string concatenation displays the
        // literal text "null".
        tv_msg_info.setText(""+msgTitle);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back://返回按键
                finish();
                break;
        }
    }
}
