/*
 * Lets a logged-in user cancel their account. A cancel tap opens a confirm dialog, and confirming
 * sends the stored phone number to ApiClient.LogOut. A decrypted reply with code 0 wipes SpUtils
 * storage and restarts at LoginMethodActivity in a cleared task. The phone number is read from
 * SpUtils under "phoneNumber" both for the label and for the request, so both use the same stored
 * value. The loading dialog opened before the request is closed on both the success and the
 * failure callback.
 */
package com.example.androidxtbdproject.ui.module.setting;

import android.content.Intent;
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
import com.example.androidxtbdproject.ui.module.logon.LoginMethodActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号注销
 */
public class CancelAccountActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CancelAccountActivity";
    /**
     * Bound in initView; only tv_back and tv_cancel take clicks, while tv_phone_unregister just
     * shows the stored number.
     */
    private TextView tv_back,tv_cancel,tv_phone_unregister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it if the
        // keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_cancel_account);
        // Must follow setContentView, since findViewById in initView needs the inflated layout.
        initView();
        initNetWork();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back=findViewById(R.id.tv_back);
        tv_cancel=findViewById(R.id.tv_cancel);
        tv_phone_unregister=findViewById(R.id.tv_phone_unregister);

        tv_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);


        // 获取用户账号
        String phoneNumber = SpUtils.getString(this, "phoneNumber");
        // The label is replaced only for a non-empty stored number; otherwise the layout's own
        // text stays.
        if (!"".equals(phoneNumber)){
            tv_phone_unregister.setText("将"+phoneNumber+"所绑定的账号注销");
        }


    }

    private void initNetWork() {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; any other id is ignored.
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_cancel:
                // 弹出提示框
                showExitDialog();
                break;
        }

    }

    /**
     * 弹窗提示是否注销
     */
    private void showExitDialog() {
        // Final so the anonymous listener can capture it; onCancel only logs and leaves the
        // account untouched, and only onConfirm reaches LogOut.
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.showDelOrCancelDialog("是否确认注销？");
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 什么也不做");
            }

            @Override
            public void onConfirm() {
                // 注销操作
                LogOut();
            }
        });
    }

    /**
     * 注销账号
     * 1.网络请求注销账号
     * 2.注销成功后 清空sp并跳转登录界面
     */
    private void LogOut() {
        Log.d(TAG, "LogOut: 司机app注销接口");
        // 获取用户号码
        String phoneNumber = SpUtils.getString(this, "phoneNumber");
        Log.d(TAG, "LogOut: phoneNumber="+phoneNumber);

        // The request body holds a single entry, "mobile", set to the stored phone number.
        Map<String,Object> map=new HashMap<>();

        map.put("mobile",phoneNumber);

        Log.d(TAG, "LogOut: map="+map);

        // Shown before the call; both onSuccess and onFailure dismiss it first, so it does not
        // outlive the request.
        showLoadingDialog();
        ApiClient.LogOut(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String responseString) {


                try {
                    dismissLoadingDialog();
                    // The reply is unwrapped in layers: HTTP 200, then a JSON body, then its
                    // retAESJsonStr field passed through AESEncrypt.decrypt and parsed again. If
                    // any layer is missing, the method ends without telling the user anything.
                    if (code == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject object = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (object != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + object);

                                    // 返回code 0:注销成功
                                    int resultCode = object.getIntValue("code");

                                    String message = (String) object.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    // Code 0 means the account was cancelled. Any other code, for
                                    // example 1 with some message, shows that message in a long
                                    // toast and leaves the user on this screen.
                                    if (0==resultCode){
                                        exitApp();
                                    }else {
                                        // 其他信息 直接toast
                                        new CustomToast(getApplicationContext(), ""+message, Toast.LENGTH_LONG).show();
                                    }
                                }

                            }

                        }

                    }

                }catch (Exception e){
                    // Parse or decrypt errors are logged and shown in a toast; the loading dialog
                    // was already dismissed at the top of the try.
                    Log.d(TAG, "onSuccess: e="+e.getMessage());
                    new CustomToast(getApplicationContext(), "注销失败，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                // The throwable's message is added when present so the cause reaches the toast;
                // the HTTP code and response body are not shown.
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg="+errorMsg);
                new CustomToast(getApplicationContext(), ""+errorMsg, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Order matters: SpUtils storage is cleared before the login screen starts, and finish() then
     * ends this screen.
     */
    private void exitApp(){
        // 清空sp
        SpUtils.clear(this);
        // 跳转到登录界面（登录/注册界面）
        Intent intent=new Intent(CancelAccountActivity.this, LoginMethodActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity in the task, so back from the
        // login screen cannot return to screens of the cancelled account.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
