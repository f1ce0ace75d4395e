/*
 * Shows a six-tab waybill screen in which each tab label selects one child list fragment, swapped
 * into childFragmentContent. The selected tab number, "1" to "6", is written to SpUtils under
 * "wayIndex", and initView reads it back, so the screen reopens on the last chosen tab. Taps, the
 * public show methods and the two entry points for outside callers all go through one showXView
 * method per tab. That method stores the index, recolours all six labels so only one is
 * highlighted, and replaces the child fragment. The six child fragments are created once with this
 * instance and reused on every switch.
 */
package com.example.androidxtbdproject.ui.module.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.ui.module.fragment.waybill.WayAllFragment;
import com.example.androidxtbdproject.ui.module.fragment.waybill.WayCompleteFragment;
import com.example.androidxtbdproject.ui.module.fragment.waybill.WayOperaFragment;
import com.example.androidxtbdproject.ui.module.fragment.waybill.WayPayFragment;
import com.example.androidxtbdproject.ui.module.fragment.waybill.WayPendFragment;
import com.example.androidxtbdproject.ui.module.fragment.waybill.WayPendWithdrawalFragment;
import com.example.androidxtbdproject.utils.SpUtils;

public class SecondFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "SecondFragment";

    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    /**
     * One instance per tab, made when SecondFragment is constructed. Tab 1 uses mWayAllFragment
     * and tab 2 mWayPendFragment, in field order through tab 6, which uses mWayCompleteFragment.
     */
    private final WayAllFragment mWayAllFragment = WayAllFragment.newInstance();
    private final WayPendFragment mWayPendFragment = WayPendFragment.newInstance();
    private final WayOperaFragment mWayOperaFragment = WayOperaFragment.newInstance();
    private final WayPayFragment mWayPayFragment = WayPayFragment.newInstance();
    private final WayPendWithdrawalFragment mWayPendWithdrawalFragment = WayPendWithdrawalFragment.newInstance();
    private final WayCompleteFragment mWayCompleteFragment = WayCompleteFragment.newInstance();

    public static SecondFragment newInstance() {
        Bundle args = new Bundle();
        SecondFragment fragment = new SecondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 供外部调用，用于切换到WayPendFragment
     */
    public void showWayPendFragment() {
        Log.d(TAG, "showWayPendFragment: 用于切换到 WayPendFragment");
        SpUtils.putString(getContext(),"wayIndex","2");
        // showSecondView also stores "2", then recolours tv_1 to tv_6 and swaps in
        // mWayPendFragment. It therefore relies on initView having already run, because the label
        // fields are only set there.
        showSecondView();
    }

    /**
     * 供外部调用，用于切换到WayAllFragment
     */
    public void showWayAllFragment() {
        Log.d(TAG, "showWayAllFragment: 用于切换到WayAllFragment");
        SpUtils.putString(getContext(),"wayIndex","1");
        // Same pattern for the first tab: showFirstView stores "1", highlights tv_1 and shows
        // mWayAllFragment. It also needs the view to exist.
        showFirstView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second, container, false);
        initView(view); // 初始化视图
        return view; // 返回布局视图
    }

    private void initView(View view) {
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tv_2 = (TextView) view.findViewById(R.id.tv_2);
        tv_3 = (TextView) view.findViewById(R.id.tv_3);
        tv_4 = (TextView) view.findViewById(R.id.tv_4);
        tv_5 = (TextView) view.findViewById(R.id.tv_5);
        tv_6 = (TextView) view.findViewById(R.id.tv_6);

        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);

        // Restores the last selected tab. For example, a stored "4" calls showFourView and shows
        // mWayPayFragment. An empty value or "1" gives the first tab. Any other value selects no
        // tab and leaves the container as the layout defines it.
        String wayIndex = SpUtils.getString(getActivity(), "wayIndex");
        Log.d(TAG, "initView: wayIndex=" + wayIndex);
        if("".equals(wayIndex) || "1".equals(wayIndex)) {
            showFirstView();
        }else if("2".equals(wayIndex)) {
            showSecondView();
        }else if("3".equals(wayIndex)) {
            showThreeView();
        }else if("4".equals(wayIndex)) {
            showFourView();
        }else if("5".equals(wayIndex)) {
            showFiveView();
        }else if("6".equals(wayIndex)) {
            showSixView();
        }
    }

    @Override
    public void onClick(View v) {
        // Stored on every tab tap, whichever tab it is, and before the switch runs. This fragment
        // never reads "isOpen" back.
        SpUtils.putString(getActivity(), "isOpen", "1");

        switch (v.getId()) {
            case R.id.tv_1:
                Log.d(TAG, "onClick: " + 1);
                showFirstView();
                break;
            case R.id.tv_2:
                Log.d(TAG, "onClick: " + 2);
                showSecondView();
                break;
            case R.id.tv_3:
                Log.d(TAG, "onClick: " + 3);
                showThreeView();
                break;
            case R.id.tv_4:
                Log.d(TAG, "onClick: " + 4);
                showFourView();
                break;
            case R.id.tv_5:
                Log.d(TAG, "onClick: " + 5);
                showFiveView();
                break;
            case R.id.tv_6:
                Log.d(TAG, "onClick: " + 6);
                showSixView();
                break;
        }
    }

    public void showFirstView() {

        Log.d(TAG, "showFirstView: ");
        // Writing the index on every switch keeps the stored tab in step with the visible one,
        // whether the switch came from a tap, a restore in initView or an outside call.
        SpUtils.putString(getContext(), "wayIndex", "1");
        // All six labels are set on every switch, so exactly one is highlighted no matter which
        // tab was selected before.
        updateTabStyles(tv_1, true);
        updateTabStyles(tv_2, false);
        updateTabStyles(tv_3, false);
        updateTabStyles(tv_4, false);
        updateTabStyles(tv_5, false);
        updateTabStyles(tv_6, false);
        replaceFragment(mWayAllFragment);
    }

    public void showSecondView() {
        Log.d(TAG, "showSecondView: ");
        SpUtils.putString(getContext(), "wayIndex", "2");
        updateTabStyles(tv_1, false);
        updateTabStyles(tv_2, true);
        updateTabStyles(tv_3, false);
        updateTabStyles(tv_4, false);
        updateTabStyles(tv_5, false);
        updateTabStyles(tv_6, false);
        replaceFragment(mWayPendFragment);
    }

    public void showThreeView() {
        Log.d(TAG, "showThreeView: ");
        SpUtils.putString(getContext(), "wayIndex", "3");
        updateTabStyles(tv_1, false);
        updateTabStyles(tv_2, false);
        updateTabStyles(tv_3, true);
        updateTabStyles(tv_4, false);
        updateTabStyles(tv_5, false);
        updateTabStyles(tv_6, false);
        replaceFragment(mWayOperaFragment);
    }

    public void showFourView() {
        Log.d(TAG, "showFourView: ");
        SpUtils.putString(getContext(), "wayIndex", "4");
        updateTabStyles(tv_1, false);
        updateTabStyles(tv_2, false);
        updateTabStyles(tv_3, false);
        updateTabStyles(tv_4, true);
        updateTabStyles(tv_5, false);
        updateTabStyles(tv_6, false);
        replaceFragment(mWayPayFragment);
    }

    /**
     * Private, so outside code reaches tabs 5 and 6 only through taps or a stored "wayIndex" of
     * "5" or "6".
     */
    private void showFiveView() {
        Log.d(TAG, "showFiveView: ");
        SpUtils.putString(getContext(), "wayIndex", "5");
        updateTabStyles(tv_1, false);
        updateTabStyles(tv_2, false);
        updateTabStyles(tv_3, false);
        updateTabStyles(tv_4, false);
        updateTabStyles(tv_5, true);
        updateTabStyles(tv_6, false);
        replaceFragment(mWayPendWithdrawalFragment);
    }

    private void showSixView() {
        Log.d(TAG, "showSixView: ");
        SpUtils.putString(getContext(), "wayIndex", "6");
        updateTabStyles(tv_1, false);
        updateTabStyles(tv_2, false);
        updateTabStyles(tv_3, false);
        updateTabStyles(tv_4, false);
        updateTabStyles(tv_5, false);
        updateTabStyles(tv_6, true);
        replaceFragment(mWayCompleteFragment);
    }

    /**
     * Selected labels use new_blue and all others app_black. The colours are resolved through
     * getResources, so the fragment must be attached when this runs.
     */
    private void updateTabStyles(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setTextColor(getResources().getColor(R.color.new_blue)); // 设置选中状态的文字颜色
        } else {
            textView.setTextColor(getResources().getColor(R.color.app_black)); // 设置未选中状态的文字颜色
        }
    }

    /**
     * The single place that swaps the child shown in childFragmentContent. replace removes
     * whatever was in the container, so only one tab's fragment is attached at a time.
     */
    private void replaceFragment(Fragment fragment) {
        // Exceptions from getting the manager or building the transaction are logged rather than
        // rethrown. The previous child then stays in the container.
        try {
            FragmentManager fragmentManager = getChildFragmentManager(); // 获取子Fragment管理器
            FragmentTransaction transaction = fragmentManager.beginTransaction(); // 开始事务
            transaction.replace(R.id.childFragmentContent, fragment); // 替换内容区域
            // Allows the switch even after the host's state has been saved, so a tab chosen late
            // in the lifecycle is not rejected.
            transaction.commitAllowingStateLoss(); // 提交事务
        } catch (Exception e) {
            Log.e(TAG, "replaceFragment: Error replacing fragment", e);
        }
    }
}
