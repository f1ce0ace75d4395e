/*
 * Lets the user start personal verification, and closes itself when a sticky EventBus message
 * tells it to. onCreate registers with EventBus, stores "YES" under personKey through SpUtils and
 * binds the views; onDestroy unregisters. A Map whose "front" entry equals "front" finishes the
 * page, while tapping rl_person opens PersonalActivity with markType "1".
 */
package com.example.androidxtbdproject.ui.module.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.utils.SpUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 选择认证数据(个人)
 */
public class ChooseActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChooseActivity";
    // 标题
    private TextView tv_back;
    private FrameLayout rl_person;

    /**
     * Because the subscription is sticky, a Map posted before this activity registered is still
     * delivered during register in onCreate, and always on the main thread, so finish() can be
     * called directly.
     */
    @Subscribe(sticky = true,  threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Map map) {
        try {
            if (map != null) {
                // A non-String value under "front" throws here; the catch prints it, the removal
                // below is then skipped, and the event stays sticky.
                String front = (String) map.get("front");
                Log.d(TAG, "  ################  onMessageEvent: type=" + front);
                if ("front".equals(front)) {
                    finish();
                }
                // 注意这里取消了粘性事件，不然每次进入页面都会获取之前的粘性事件
                EventBus.getDefault().removeStickyEvent(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 注销EventBus");
        // Pairs with the register call in onCreate, so a destroyed instance no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止虚拟键盘顶起底部布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_choose);
        // Registering before initView means a pending sticky event can finish the page before its
        // views are bound.
        EventBus.getDefault().register(this);
        SpUtils.putJsonString(this.getApplicationContext(), "personKey", "YES");
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        rl_person = findViewById(R.id.rl_person);
        tv_back.setOnClickListener(this);
        rl_person.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_back:
                // 关闭页面
                finish();
                break;
            case R.id.rl_person:
                // 跳转至个人认证
                intent = new Intent(ChooseActivity.this, PersonalActivity.class);
                intent.putExtra("markType", "1");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
