/*
 * Hosts a two-tab contract screen that swaps an unsigned-contract fragment and a signed-contract
 * fragment in the fragmentContent container. A rounded background under the active tab marks the
 * selection. onCreate inflates the layout, then initView binds the views, wires the click
 * listeners and opens the unsigned tab. onClick closes the screen from tv_back and routes the two
 * tab rows to showIndexView or showSecondView. Both fragment instances are built once with the
 * activity and reused, so a tab switch puts the same object back into the container instead of a
 * new one.
 */
package com.example.androidxtbdproject.ui.module.contract;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.module.contract.fragment.SignedFragment;
import com.example.androidxtbdproject.ui.module.contract.fragment.UnSignedFragment;

public class ContractActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ContractActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置界面顶起
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_contract);
        initView();
    }

    public TextView tv_1, tv_2, tv_back;
    private FrameLayout rl_1, rl_2;
    private View view_1, view_2;

    @Override
    protected void initView() {
        super.initView();
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_back = findViewById(R.id.tv_back);
        rl_1 = findViewById(R.id.rl_1);
        rl_2 = findViewById(R.id.rl_2);
        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);

        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        // Must run after the findViewById calls, because it dereferences view_1 and view_2;
        // calling it earlier would throw a NullPointerException.
        showIndexView();
    }

    /**
     * Initialised with the activity object, before onCreate, so each tab keeps one fragment for
     * the activity's whole lifetime.
     */
    private final UnSignedFragment mUnSignedFragment = UnSignedFragment.newInstance();
    private final SignedFragment mSignedFragment = SignedFragment.newInstance();

    private void showIndexView() {
        //设置下划线
        view_1.setBackgroundResource(R.drawable.app_blue_bg_r6);
        view_2.setBackgroundResource(R.drawable.app_white_bg_r6);
        //beginTransaction()
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentContent, mUnSignedFragment);
        // The commit still goes through after the activity has saved its state, so the tab switch
        // may not be restored after process recreation.
        ft.commitAllowingStateLoss();
    }

    private void showSecondView() {
        view_1.setBackgroundResource(R.drawable.app_white_bg_r6);
        view_2.setBackgroundResource(R.drawable.app_blue_bg_r6);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentContent, mSignedFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.rl_1) {//待处理
            Log.d(TAG, "onClick: 未签");
            showIndexView();
        } else if (id == R.id.rl_2) {//已处理
            Log.d(TAG, "onClick: 已签");
            showSecondView();
        }
    }
}
