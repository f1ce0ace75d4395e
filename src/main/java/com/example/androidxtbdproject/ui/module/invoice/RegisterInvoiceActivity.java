/*
 * Hosts five status tabs for invoice registration records, and each tab shows one child fragment
 * in R.id.childFragmentContent. The five fragment instances are created once with the activity and
 * reused on every switch. Each show method colors its own label blue and the other four black,
 * then swaps in its fragment. onCreate calls initView before showFirstView because the tab labels
 * must be found before they can be styled.
 */
package com.example.androidxtbdproject.ui.module.invoice;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.module.invoice.fragment.AuditPassFragment;
import com.example.androidxtbdproject.ui.module.invoice.fragment.CompleteFragment;
import com.example.androidxtbdproject.ui.module.invoice.fragment.RejectFragment;
import com.example.androidxtbdproject.ui.module.invoice.fragment.WaitAuditFragment;
import com.example.androidxtbdproject.ui.module.invoice.fragment.WaitRegisterFragment;

public class RegisterInvoiceActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "RegisterInvoiceActivity";

    private TextView tv_back;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;


    /**
     * Created during field initialization, before onCreate runs. The same instances are passed to
     * replace each time a tab is chosen, so a fragment keeps its fields between visits.
     */
    private WaitRegisterFragment mWaitRegisterFragment = WaitRegisterFragment.newInstance();
    private WaitAuditFragment mWaitAuditFragment = WaitAuditFragment.newInstance();
    private AuditPassFragment mAuditPassFragment = AuditPassFragment.newInstance();
    private RejectFragment mRejectFragment = RejectFragment.newInstance();
    private CompleteFragment mCompleteFragment = CompleteFragment.newInstance();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_invoice);
        initView();

        //默认展示待登记页面
        showFirstView();
    }

    @Override
    protected void initView() {
        super.initView();

        tv_back = findViewById(R.id.tv_back);

        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);

        tv_back.setOnClickListener(this);

        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tab ids map one-to-one to the show methods; unknown ids fall through with no effect.
        switch (v.getId()){

            case R.id.tv_back:  //返回
                finish();
                break;

            case R.id.tv_1:
                showFirstView();
                break;

            case R.id.tv_2:
                showSecondView();
                break;

            case R.id.tv_3:
                showThreeView();
                break;

            case R.id.tv_4:
                showFourView();
                break;

            case R.id.tv_5:
                showFiveView();
                break;

        }
    }

    /**
     * 展示待登记页面
     */
    public void showFirstView(){

        Log.d(TAG,"showFirstView: 待登记");

        // All five labels are set on every switch, so whichever tab was selected before is reset
        // without being tracked.
        updateTabStyles(tv_1,true);
        updateTabStyles(tv_2,false);
        updateTabStyles(tv_3,false);
        updateTabStyles(tv_4,false);
        updateTabStyles(tv_5,false);

        replaceFragment(mWaitRegisterFragment);
    }

    /**
     * 展示待审核页面
     */
    public void showSecondView(){

        Log.d(TAG,"showSecondView: 待审核");

        updateTabStyles(tv_1,false);
        updateTabStyles(tv_2,true);
        updateTabStyles(tv_3,false);
        updateTabStyles(tv_4,false);
        updateTabStyles(tv_5,false);

        replaceFragment(mWaitAuditFragment);
    }

    /**
     * 展示审核通过页面
     */
    public void showThreeView(){

        Log.d(TAG,"showThreeView: 审核通过");

        updateTabStyles(tv_1,false);
        updateTabStyles(tv_2,false);
        updateTabStyles(tv_3,true);
        updateTabStyles(tv_4,false);
        updateTabStyles(tv_5,false);

        replaceFragment(mAuditPassFragment);
    }

    /**
     * 展示已驳回页面
     */
    public void showFourView(){

        Log.d(TAG,"showFourView: 已驳回");

        updateTabStyles(tv_1,false);
        updateTabStyles(tv_2,false);
        updateTabStyles(tv_3,false);
        updateTabStyles(tv_4,true);
        updateTabStyles(tv_5,false);

        replaceFragment(mRejectFragment);
    }

    /**
     * 展示已完成页面
     */
    public void showFiveView(){

        Log.d(TAG,"showFiveView: 已完成");

        updateTabStyles(tv_1,false);
        updateTabStyles(tv_2,false);
        updateTabStyles(tv_3,false);
        updateTabStyles(tv_4,false);
        updateTabStyles(tv_5,true);

        replaceFragment(mCompleteFragment);
    }

    /**
     * 更新 TabView
     * @param textView 标签
     * @param isSelected 是否选中
     */
    private void updateTabStyles(TextView textView, boolean isSelected){

        if(isSelected){
            // Selected tab is drawn in new_blue and all others in app_black; no other visual state
            // changes.
            textView.setTextColor(getResources().getColor(R.color.new_blue));
        }else{
            textView.setTextColor(getResources().getColor(R.color.app_black));
        }
    }


    /**
     * 切换 子Fragment
     * @param fragment 要展示的Fragment
     */
    private void replaceFragment(Fragment fragment){
        try {
            // replace removes whatever fragment is in the container and adds the given one in a
            // single transaction.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.childFragmentContent, fragment);
            // Unlike commit, this does not throw when called after the activity has saved its
            // state. The change can then be lost if the activity is restored.
            ft.commitAllowingStateLoss();

        } catch (Exception e) {
            // Any failure is only logged, leaving the previous fragment visible while the tab
            // colors have already changed.
            Log.e(TAG, "replaceFragment error", e);
        }
    }

}
