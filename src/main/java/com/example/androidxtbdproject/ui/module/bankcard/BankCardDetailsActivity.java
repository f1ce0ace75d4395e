/*
 * Shows one bank card handed over as a JSON string in the "json" intent extra and lets the user go
 * back or unbind it. onCreate registers with EventBus, finds the views, then fills them and the
 * card id from the extra. Unbinding posts the stored user fields plus that id through ApiClient.
 * It decrypts the "retAESJsonStr" field of the reply, and a code of 0 closes the screen. A sticky
 * Map event whose "editBank" value is "editBank" also closes it.
 */
package com.example.androidxtbdproject.ui.module.bankcard;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的银行卡详情
 */
public class BankCardDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BankCardDetailsActivity";

    private TextView tv_next;
    private TextView tv_back;
    /**
     * Parsed card object from the "json" extra; it stays null when the extra is missing or does
     * not parse into an object.
     */
    private JSONObject curObject = null;

    private TextView tv_bankName;
    private TextView tv_cardNumber;
    private TextView tv_reserveNumber;


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 注销EventBus");
        // Balances the register call in onCreate; without it the bus keeps this finished activity
        // as a subscriber and still delivers events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收其它界面返回事件
     * @param msg 普通事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Map msg) {
        // Being sticky, a Map posted before this screen registered is still delivered when
        // register runs in onCreate. A non-String "editBank" value throws ClassCastException,
        // which is caught, so that event is not removed.
        if (msg != null){
            try {
                String type = (String) msg.get("editBank");
                Log.d(TAG, "  ################  onMessageEvent: type=" + type);
                if ("editBank".equals(type)){
                    finish();
                }

                // Removes whatever Map was delivered, whether or not it asked to close this
                // screen, so a later sticky subscriber does not receive it again.
                EventBus.getDefault().removeStickyEvent(msg);

            }catch (Exception e){
                Log.d(TAG, "onSuccess: e=" + e.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry and pans the window instead of resizing it when
        // a keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_my_bankcard_details);
        // Registered before updateUI runs, so a waiting sticky event can close the screen during
        // onCreate.
        EventBus.getDefault().register(this);
        // initView must run before updateUI, because updateUI writes into the TextViews that
        // initView looks up.
        initView();
        initNetWork();
        updateUI();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_next = findViewById(R.id.tv_next);
        tv_back = findViewById(R.id.tv_back);

        tv_bankName = findViewById(R.id.tv_bankName);
        tv_cardNumber = findViewById(R.id.tv_cardNumber);
        tv_reserveNumber = findViewById(R.id.tv_reserveNumber);


        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    private void initNetWork() {
    }

    /**
     * Card id sent when unbinding; it stays empty unless updateUI parses the extra into an object.
     */
    private String id = "";
    private void updateUI(){
        try {
            String jsonInfo = getIntent().getStringExtra("json");
            // A malformed extra either yields null and is skipped by the check below, or throws
            // and is logged by the catch. In both cases the views keep their layout text and id
            // stays empty.
            curObject = JSONObject.parseObject(jsonInfo);
            if (curObject != null) {
                Log.d(TAG, "updateUI: id=" + curObject.get("id"));
                String bankName = JsonUtil.strCheckNull(curObject.get("bankName"));
                String cardNumber = JsonUtil.strCheckNull(curObject.get("cardNumber"));
                String accountOpeningBank = JsonUtil.strCheckNull(curObject.get("accountOpeningBank"));
                String bankMobile = JsonUtil.strCheckNull(curObject.get("bankMobile"));
                id = JsonUtil.strCheckNull(curObject.get("id"));
                tv_bankName.setText(""+bankName);
                tv_cardNumber.setText(""+cardNumber);
                tv_reserveNumber.setText(""+bankMobile);
            }
        }catch (Exception e){
            Log.d(TAG, "onSuccess: e=" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.tv_back:
                finish();
                break;

            //解绑
            case R.id.tv_next:
                Log.d(TAG, "onClick: 解绑银行卡");
                unbindingBankByParam();
                break;
                default:
                    break;
        }

    }

    private void unbindingBankByParam() {
        Log.d(TAG, "unbindingBankByParam: 银行卡解绑");

        // The user fields are read from values SpUtils stored under these keys, and the card id
        // comes from the extra.
        String userId = SpUtils.getString(this, "id");
        String renterId = SpUtils.getString(this, "renterId");
        String userName = SpUtils.getString(this, "userName");
        String departId = SpUtils.getString(this, "departId");

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("renterId", renterId);
        map.put("userName", userName);
        map.put("departId", departId);
        map.put("id", id);//	银行卡ID


        Log.d(TAG, "unbindingBankByParam: map=" + map);

        // Both callbacks dismiss this dialog, so it closes on success and on failure.
        showLoadingDialog();
        ApiClient.unbindingBankByParam(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                boolean handled = false;
                try {
                    // Dismissed first, so the dialog still closes if parsing or decryption below
                    // throws.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            // The real result is an AES-encrypted JSON string under
                            // "retAESJsonStr". A non-200 status or a missing field ends here
                            // and a message is shown after the catch below.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                retAESJsonStr = AESEncrypt.decrypt(retAESJsonStr);

                                JSONObject retJsonObject = JSONObject.parseObject(retAESJsonStr);
                                if (retJsonObject != null) {
                                    Log.d(TAG, "onSuccess:  unbindingBankByParam############## jsonObject=" + retJsonObject);
                                    // fastjson's getIntValue gives 0 for a missing key, so code 0
                                    // covers both an explicit 0 and an absent code.
                                    int code = retJsonObject.getIntValue("code");
                                    String message = (String) retJsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);


                                    if (code == 0) {
                                        // Closing returns to the card list, whose onResume reloads
                                        // the cards so that the list shown is fetched again.
                                        finish();

                                    } else {
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                    handled = true;
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
                if (!handled) {
                    new CustomToast(getApplicationContext(), "解绑结果获取失败", Toast.LENGTH_LONG).show();
                }

            }
        });

    }
}
