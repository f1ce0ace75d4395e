/*
 * Hosts a two-tab message screen and swaps an unread list or a read list into the
 * childFragmentContent container through the child fragment manager. Both child fragments are
 * built once with this fragment and reused on every switch, so they live as long as this instance
 * does. Each switch recolours the two tab labels and then replaces the container's content. The
 * unread tab is selected every time the view is created.
 */
package com.example.androidxtbdproject.ui.module.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.ui.module.fragment.message.ReadFragment;
import com.example.androidxtbdproject.ui.module.fragment.message.UnReadFragment;

public class MsgFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MsgFragment";

    /**
     * Created eagerly for each MsgFragment instance, so switching tabs puts the same two objects
     * back into the container rather than new ones.
     */
    private final UnReadFragment mUnReadFragment = UnReadFragment.newInstance();
    private final ReadFragment mReadFragment = ReadFragment.newInstance();

    /**
     * Public so outside code can reach the badge directly or through getBadgeTv1. This fragment
     * only ever hides it, when the read tab is tapped.
     */
    public TextView badge_tv_1;
    private FrameLayout rl_1;
    private FrameLayout rl_2;
    public TextView tv_1;
    public TextView tv_2;


    public static MsgFragment newInstance() {
        Bundle args = new Bundle();
        MsgFragment fragment = new MsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TextView getBadgeTv1() {
        return badge_tv_1;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice, container, false);
        initView(view);
        initNetWork();
        return view;
    }

    private void initView(View view) {
        badge_tv_1 = (TextView) view.findViewById(R.id.badge_tv_1);
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tv_2 = (TextView) view.findViewById(R.id.tv_2);
        rl_1 = (FrameLayout) view.findViewById(R.id.rl_1);
        rl_2 = (FrameLayout) view.findViewById(R.id.rl_2);

        // Runs before the listeners are attached, so the unread tab is selected and loaded
        // whenever the view is created or recreated.
        showIndexView();
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
    }

    private void initNetWork() {
    }

    public void showIndexView() {
        tv_1.setTextColor(getResources().getColor(R.color.new_blue));
        tv_2.setTextColor(getResources().getColor(R.color.c_888888));
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.childFragmentContent, mUnReadFragment);
        // commitAllowingStateLoss lets the switch go through even after the host's state has been
        // saved, at the cost of the change being lost if that state is later restored.
        transaction.commitAllowingStateLoss();
    }


    public void showSecondView() {
        tv_1.setTextColor(getResources().getColor(R.color.c_888888));
        tv_2.setTextColor(getResources().getColor(R.color.new_blue));
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.childFragmentContent, mReadFragment);
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_1:
                showIndexView();
                break;
            case R.id.rl_2:
                // Opening the read tab clears the badge. Tapping back to the unread tab does not
                // show it again.
                badge_tv_1.setVisibility(View.GONE);
                showSecondView();
                break;
        }
    }
}
