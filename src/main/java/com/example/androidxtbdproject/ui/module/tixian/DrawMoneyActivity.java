/*
 * Submits a withdrawal for one of three request kinds picked by the "flag" intent extra. It first
 * reads the amount, waybill list, platform id and apply id from the intent and loads the user's
 * first bank card; a card picked in BankCardListActivity arrives later as a sticky EventBus map.
 * Pressing next disables the button, opens a 45-second countdown dialog and sends one request.
 * Each reply is AES-wrapped JSON: code 0 shows success, 2 starts polling by merchantSeqNo, and
 * anything else shows a failure dialog. The success and processing dialogs call closeActivity
 * after two seconds, which returns RESULT_OK, and the back key is swallowed.
 */
package com.example.androidxtbdproject.ui.module.tixian;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.module.bankcard.BankCardListActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提现
 * 支持以下功能：
 * 应急资金申请（代开发票后的提现）
 * 期末结算返点提现（代开票提现）
 * 期末结算返点提现（第三方开票提现，百旺托管提现）
 */
public class DrawMoneyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DrawMoneyActivity";

    /**
     * The back view finishes the screen. The next view starts submission, and checkVerify disables
     * it until a network failure turns it back on.
     */
    private TextView tv_back, tv_next;
    /**
     * tv_bank_name shows the bank name plus the last four card characters, and checkVerify tests
     * whether it is empty. tv_show_money shows the formatted amount.
     */
    private TextView tv_bank_name, tv_show_money;
    /**
     * Tapping this container opens BankCardListActivity so another card can be chosen.
     */
    private FrameLayout rl_bank;
    /**
     * This is created only when the call-permission explanation is shown, so dismissAllDialogs
     * must null-check it.
     */
    private CustomDialog customDialog;
    /**
     * The request code passed to requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 0;
    /**
     * Rebound to the view inflated by each showTimerDialog call, so the countdown always writes to
     * the latest timer dialog.
     */
    private TextView tv_counter;
    /**
     * mCountDownTimer drives the 45-second wait dialog, and mCountDownTimer2 is a 10-second delay
     * before each status query. Both are cancelled in onDestroy, so neither onFinish runs after
     * the screen is gone.
     */
    private CountDownTimer mCountDownTimer, mCountDownTimer2;
    /**
     * The countdown dialog shown while a request is pending; it is created once and reused on
     * later calls.
     */
    public Dialog mTimerDialog;
    /**
     * Filled from data.merchantSeqNo when a submit reply has code 2; while it stays empty, polling
     * never starts.
     */
    private String merchantSeqNo = "";//交易时商户生成的流水号
    /**
     * Bound to the main looper, so the two-second close runnables run on the UI thread; onDestroy
     * removes all of them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The processing dialog is shown when the countdown ends or polling reaches its limit, and it
     * closes the screen after two seconds.
     */
    public Dialog mHandleDialog;
    /**
     * The success dialog is reached by code 0 from a submit call or a status query, and it also
     * closes the screen after two seconds.
     */
    public Dialog mTxDialog;
    /**
     * The failure dialog shows the server message, and its confirm view starts the
     * customer-service call flow.
     */
    public Dialog mFailDialog;
    /**
     * Read from the "LIST_KEY" extra and sent unchanged as waybillIdList by the invoiceType and
     * withdrawType requests.
     */
    private List<Map<String, Object>> waybillIdList;
    /**
     * From the "currentMoney" extra, defaulting to 0. It is shown formatted, and only the
     * withdrawType request sends it, as withdrawalAmount.
     */
    private double currentMoney = 0;
    /**
     * The card id sent as cardId. The first-card lookup sets it and a card chosen through EventBus
     * overwrites it, so whichever arrives last wins.
     */
    private String id;//银行信息id
    /**
     * Sent with every submit request and with each status query; it is null if the extra is
     * missing.
     */
    private String platformId = ""; //平台id
    /**
     * Only the historyInvoiceType request sends this value.
     */
    private String personalApplyId = ""; //个人申请id
    /**
     * One of invoiceType, withdrawType or historyInvoiceType. checkVerify and closeActivity both
     * branch on it, and any other value matches no branch in either.
     */
    private String flag;//区分类型，提现还是开票还是历史开发票

    /**
     * Receives every Map posted on EventBus, sticky or not, on the main thread. Only maps whose
     * "bank" entry equals "bank" update the card: id is taken first, then the label becomes
     * bankName plus the last four characters when the number has at least 13. For example, a
     * 16-digit number ending 6789 shows bankName + "6789". A shorter number keeps the old label
     * but still replaces id. Every received map is then removed as a sticky event, and a null
     * cardNumber throws, which the catch only logs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Map map) {
        if (map != null) {
            try {
                String type = (String) map.get("bank");
                if ("bank".equals(type)) {
                    Log.d(TAG, "################  onMessageEvent: type=" + type);
                    String bankName = (String) map.get("bankName");
                    String cardNumber = (String) map.get("cardNumber");
                    id = (String) map.get("id");
                    if (cardNumber.length() >= 13) {
                        tv_bank_name.setText(bankName + cardNumber.substring(cardNumber.length() - 4));

                    }


                }
                EventBus.getDefault().removeStickyEvent(map);//移除粘性事件

            } catch (Exception e) {
                Log.d(TAG, "onMessageEvent: e=" + e.getMessage());
            }
        }
    }


    /**
     * The teardown order matters. Unregistering stops EventBus delivery, and removing Handler
     * callbacks stops pending closeActivity runs. Cancelling both timers keeps a delayed status
     * query or the processing dialog from firing after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 注销EventBus");
        EventBus.getDefault().unregister(this);
        
        // 清理Handler和所有相关的Runnable
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        
        // 关闭所有Dialog
        dismissAllDialogs();
        
        // 清理CountDownTimer
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mCountDownTimer2 != null) {
            mCountDownTimer2.cancel();
            mCountDownTimer2 = null;
        }
    }
    
    /**
     * 关闭所有Dialog，防止内存泄漏
     */
    private void dismissAllDialogs() {
        // 先关闭所有自定义dialog
        dismissTimerDialog();
        // Each helper checks only for null, so dialogs that were never created are skipped;
        // dismissing a dialog that is not showing has no effect.
        dismissTxDialog();
        dismissHandleDialog();
        dismissFailDialog();
        
        // 关闭CustomDialog
        if (customDialog != null) {
            customDialog.dismissDialog();
        }
    }

    /**
     * Returns true for every KEYCODE_BACK event, both down and up, so the system back action never
     * reaches the activity; other keys pass through normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "dispatchKeyEvent: 1111111111");
//        拦截返回键
            return true;
        } else {
            Log.d(TAG, "dispatchKeyEvent: 00000000000");
//            事件继续处理，传递
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window opens and pans the layout instead of
        // resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_PAN);

        //注册订阅者
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_draw_money);
        // initView must run before updateUI and initData, because both write to views that it
        // looks up.
        initView();
        initNetWork();
        updateUI();
        // Starts the asynchronous card lookup; its result, or a later EventBus card, fills
        // tv_bank_name and id.
        initData();
    }

    //初始化默认信息卡，默认查询第一张卡
    private void initData() {
        // The logged-in user id is read from shared preferences under the key "id".
        String userId = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        getBankPageList(map);//查询银行卡
    }

    /**
     * 查询银行卡--默认查询第一张卡
     *
     * @param map
     */
    private void getBankPageList(Map<String, Object> map) {
        Log.d(TAG, "getBankPageList: map=" + map);
        // Both callbacks dismiss the loading dialog before any parsing, so a parse exception still
        // leaves it closed.
        showLoadingDialog();
        ApiClient.getBankPageList(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {

                    dismissLoadingDialog();

                    // A non-200 status or a missing retAESJsonStr shows nothing, and the label
                    // simply stays as it was.
                    if (statusCode == 200) {

                        JSONObject mJSONObject = JSONObject.parseObject(responseString);
                        if (mJSONObject != null) {

                            String retAESJsonStr = mJSONObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                // The real payload is the decrypted retAESJsonStr, which holds
                                // code, message and data; every request below unpacks the same
                                // envelope.
                                String decryptStr = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(decryptStr);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## code=" + jsonObject.get("code"));
                                    // getIntValue yields 0 when code is absent, which takes the
                                    // success branch.
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject contentObj = jsonObject.getJSONObject("data");
                                        if (contentObj != null) {
                                            JSONArray itemArray = contentObj.getJSONArray("list");
                                            // A missing or empty data.list leaves the label and id
                                            // unchanged, so checkVerify blocks submission until a
                                            // card is chosen.
                                            if (itemArray != null && itemArray.size() > 0) {
                                                for (int i = 0; i < itemArray.size(); i++) {
                                                    // Every pass reads index 0, so the card shown is
                                                    // always the first one in the list.
                                                    JSONObject itemObj = itemArray.getJSONObject(0);
                                                    if (itemObj != null) {
                                                        Log.d(TAG, "onSuccess: id=" + itemObj.get("id"));
                                                        String bankName = JsonUtil.strCheckNull(itemObj.get("bankName"));
                                                        String cardNumber = JsonUtil.strCheckNull(itemObj.get("cardNumber"));

                                                        id = JsonUtil.strCheckNull(itemObj.get("id"));
                                                        // The 13-character minimum guards substring: a
                                                        // cardNumber of length 16 gives substring(12), the
                                                        // last four characters.
                                                        if (cardNumber.length() >= 13) {
                                                            tv_bank_name.setText(bankName + cardNumber.substring(cardNumber.length() - 4));
                                                        }
                                                    }
                                                }

                                            }
                                        }

                                    } else {
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        // Non-zero codes show the server message, and message + ""
                                        // turns a null message into the text "null".
                                        new CustomToast(getApplicationContext(), message + "", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure only produces a toast, and the card can still be picked by
                // hand.
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }

                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });

    }

    private void updateUI() {
        // getExtras() must be non-null, so the screen expects to be started with extras; the cast
        // to a list of maps is unchecked.
        waybillIdList = (List<Map<String, Object>>) getIntent().getExtras().getSerializable("LIST_KEY");
        Log.d(TAG, "updateUI: waybillIdList=" + waybillIdList);
        //取值使用
        currentMoney = getIntent().getDoubleExtra("currentMoney", 0);
        Log.d(TAG, "updateUI: currentMoney=" + currentMoney);

        // The last group "##0" sets a grouping size of three and ".00" forces two decimals. For
        // example, 12345.6 becomes "12,345.60" and 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("###############,##0.00");
        tv_show_money.setText(df.format(currentMoney) + "");

        // This is null if the starter omitted it, and that null then goes into every request map.
        platformId = getIntent().getStringExtra("platformId");
        Log.d(TAG, "initView: platformId=" + platformId);

        personalApplyId = getIntent().getStringExtra("personalApplyId");
        Log.d(TAG, "updateUI: personalApplyId=" + personalApplyId);

        //获取类型 invoiceType //开票（应急资金申请 or 期末结算【平台代开票】）    historyInvoiceType 历史开票 withdrawType//提现
        flag = getIntent().getStringExtra("flag");
        Log.d(TAG, "updateUI: flag=" + flag);


    }


    /**
     * 作用： 初始化布局
     */
    @Override
    protected void initView() {
        // Wires the three click targets to onClick; the views must exist in activity_draw_money.
        super.initView();
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_back = findViewById(R.id.tv_back);
        tv_show_money = findViewById(R.id.tv_show_money);
        tv_bank_name = findViewById(R.id.tv_bank_name);
        rl_bank = findViewById(R.id.rl_bank);

        rl_bank.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    /**
     * 点击处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        if (viewId == R.id.tv_back) {//返回
            // finish only schedules the close, so the EventBus post still runs and asks the main
            // page to switch to its fourth fragment. The withdrawType branch of closeActivity
            // posts the same map.
            finish();
            Map<String, Object> map = new HashMap<>();
            map.put("action", "switch_to_four_fragment");
            EventBus.getDefault().post(map);
        } else if (viewId == R.id.rl_bank) {//选择银行卡
            Log.d(TAG, "onClick: 选择银行卡");
            // The "draw" type goes to the card list, and the choice comes back through
            // onMessageEvent rather than as an activity result.
            Intent intent = new Intent(DrawMoneyActivity.this, BankCardListActivity.class);
            intent.putExtra("type", "draw");
            startActivity(intent);
        } else if (viewId == R.id.tv_next) {//下一步
            Log.d(TAG, "onClick: 调用接口");

            // All validation and dispatch happen in checkVerify, which also disables this button
            // before any request.
            checkVerify();
        }

    }

    //清空弹窗
    private void dismissFailDialog() {
        // Only hides the dialog; the next show call reuses the same instance.
        if (mFailDialog != null) {
            mFailDialog.dismiss();
        }

    }

    //失败弹窗
    private void showFailDialog(String msg) {
        // 检查Activity状态，防止WindowManager异常
        if (!isActivityValid()) {
            Log.d(TAG, "showFailDialog: Activity is invalid, cannot show dialog");
            return;
        }
        // One Dialog instance is reused. Each call inflates a fresh layout and replaces the window
        // content, so old views and listeners are discarded.
        if (mFailDialog == null) {
            mFailDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        // Outside touches may cancel the dialog, but setCancelable(false) keeps the back key from
        // dismissing it.
        mFailDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mFailDialog.setCancelable(false);//是否可以在任何时候用后退键关闭对话框，点击物理返回按钮请求取消，没有触屏事件
        // The dialog is shown first, and the layout is then set on its already-shown window.
        mFailDialog.show();

        //加载布局文件

        View dialog_view = View.inflate(mContext, R.layout.dialog_show_fail, null);
        FrameLayout fl_layout_container = (FrameLayout) dialog_view.findViewById(R.id.fl_layout_container);
        final TextView tv_content = dialog_view.findViewById(R.id.tv_content);
        final TextView tv_confirm = dialog_view.findViewById(R.id.tv_confirm);

        // message + "" renders a null message as "null".
        tv_content.setText(msg + "");
        Window window = mFailDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Full-screen size makes fl_layout_container cover the whole screen, so taps anywhere not
        // taken by inner views reach its listener.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Hides the navigation bar, using sticky immersive mode, while the failure dialog is up.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.setContentView(dialog_view);
        // Tapping the backdrop leaves through closeActivity, which sets RESULT_OK for all three
        // flags.
        fl_layout_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // Confirm starts the call flow and leaves the dialog open.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//        拨打客服电话
                startCallPhone();
            }
        });

    }


    //清空弹窗
    private void dismissHandleDialog() {
        if (mHandleDialog != null) {
            mHandleDialog.dismiss();
        }

    }


    /**
     * 展示处理中弹窗
     */
    private void showHandleDialog() {
        // 检查Activity状态，防止WindowManager异常
        if (!isActivityValid()) {
            Log.d(TAG, "showHandleDialog: Activity is invalid, cannot show dialog");
            return;
        }
        
        // Reused like the other dialogs. Its show is guarded twice because a timer or a network
        // callback can reach it after the screen starts finishing.
        if (mHandleDialog == null) {
            mHandleDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mHandleDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mHandleDialog.setCancelable(false);//是否可以在任何时候用后退键关闭对话框，点击物理返回按钮请求取消，没有触屏事件
        // 检查Activity状态再次确认，防止WindowManager异常
        if (isActivityValid()) {
            mHandleDialog.show();
        }

        //加载布局文件

        View dialog_view = View.inflate(mContext, R.layout.dialog_show_tx_handle, null);
        Window window = mHandleDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Full width but content height, unlike the full-screen failure dialog.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(dialog_view);


        // After two seconds the screen closes. If both the countdown and polling reach this
        // dialog, two runnables are posted; the second finds the activity finishing and does
        // nothing, and onDestroy removes any still pending.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityValid()) {
                    closeActivity();
                }
            }
        }, 2000);


    }


    //清空弹窗
    private void dismissTxDialog() {
        // Only hides the dialog; the instance stays for reuse.
        if (mTxDialog != null) {
            mTxDialog.dismiss();
        }

    }

    /**
     * 展示提现成功弹窗
     */
    private void showTxSuccessDialog() {
        // 检查Activity状态，防止WindowManager异常
        if (!isActivityValid()) {
            Log.d(TAG, "showTxSuccessDialog: Activity is invalid, cannot show dialog");
            return;
        }
        
        // Reached only after code 0, from either a submit call or a status query.
        if (mTxDialog == null) {
            mTxDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mTxDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mTxDialog.setCancelable(false);//是否可以在任何时候用后退键关闭对话框，点击物理返回按钮请求取消，没有触屏事件
        // Shown before its layout is set, as with the other dialogs.
        mTxDialog.show();

        //加载布局文件

        View dialog_view = View.inflate(mContext, R.layout.dialog_show_tx_success, null);
        Window window = mTxDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(dialog_view);


        // The same two-second auto-close as the processing dialog; back cannot dismiss it, so this
        // is how the screen is left.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityValid()) {
                    closeActivity();
                }
            }
        }, 2000);


    }

    /**
     * 关闭Activity和所有Dialog
     */
    private void closeActivity() {
        // 1. 先关闭所有可能显示的Dialog，防止WindowManager异常
        if (mTxDialog != null && mTxDialog.isShowing()) {
            // Dialogs are dismissed before finish, so no dialog window outlives the activity.
            mTxDialog.dismiss();
        }
        if (mHandleDialog != null && mHandleDialog.isShowing()) {
            mHandleDialog.dismiss();
        }
        if (mFailDialog != null && mFailDialog.isShowing()) {
            mFailDialog.dismiss();
        }
        // 2. 根据不同类型返回
        if ("invoiceType".equals(flag)) {//期末结算
            Log.d(TAG, "closeActivity: 开票....");
            // 返回结果
            Intent intent = new Intent();
            // The result intent carries no extras; RESULT_OK alone signals the caller.
            setResult(RESULT_OK, intent);
            // 结束当前Activity
            finish();
        } else if ("withdrawType".equals(flag)) {//提现
            Log.d(TAG, "closeActivity: 提现....");
            // 返回结果
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            // 结束当前Activity
            finish();
            
            // 发送事件通知主页面切换到FourFragment
            Map<String, Object> map = new HashMap<>();
            // This is the same action map the back view posts. This instance's onMessageEvent also
            // receives it and skips the card update, because it has no bank marker.
            map.put("action", "switch_to_four_fragment");
            EventBus.getDefault().post(map);
        } else if ("historyInvoiceType".equals(flag)) {//历史开票
            Log.d(TAG, "closeActivity: 历史开票....");
            // 返回结果
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            // 结束当前Activity
            finish();
        }
    }


    //清空弹窗
    private void dismissTimerDialog() {
        // Only dismisses the dialog; callers stop the countdown separately.
        if (mTimerDialog != null) {
            mTimerDialog.dismiss();
        }

    }

    /**
     * 展示定时弹窗
     */
    private void showTimerDialog() {
        // Called from the next-button click path, while the screen is in the foreground, before
        // any request is sent.
        if (mTimerDialog == null) {
            mTimerDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mTimerDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mTimerDialog.setCancelable(false);//是否可以在任何时候用后退键关闭对话框，点击物理返回按钮请求取消，没有触屏事件
        mTimerDialog.show();

        //加载布局文件

        View dialog_view = View.inflate(mContext, R.layout.dialog_show_timer, null);
        // tv_counter is rebound to this newly inflated view before runCounter starts writing to
        // it.
        tv_counter = dialog_view.findViewById(R.id.tv_counter);
        Window window = mTimerDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(dialog_view);

        //从45秒开始计时.
        runCounter();


    }

    // 启动定时器
    private void runCounter() {
        //防止重复嵌套
        if (mCountDownTimer != null) {
            // Cancelling first keeps only one countdown running if this path is entered again.
            mCountDownTimer.cancel();
        }
        // 45,000 ms in total, with one tick per second.
        mCountDownTimer = new CountDownTimer((45 * 1000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 44,980 ms remaining shows "44s"; the text counts
                // down to about "1s" before onFinish.
                tv_counter.setText(millisUntilFinished / 1000 + "s");

            }

            @Override
            public void onFinish() {
                // Reached only if no request result cancelled the timer within 45 seconds. A code
                // 2 reply does not cancel it, so polling that runs long also ends here.
                dismissTimerDialog();

                if (isActivityValid()) {
                    // The processing dialog then closes the screen after two seconds, and
                    // onDestroy cancels any pending status query.
                    showHandleDialog();
                }


            }
        };
        mCountDownTimer.start();

    }

    /**
     * 必填参数验证
     */
    private void checkVerify() {

        // The label is written only when a card with at least 13 characters is loaded or chosen,
        // so this check stands in for a selected card; id itself is not checked.
        if (TextUtils.isEmpty(tv_bank_name.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择银行卡卡号", Toast.LENGTH_LONG).show();
            return;
        }

        //防止重复提交
        tv_next.setBackgroundResource(R.drawable.app_next_gray_bg);//灰色
        // Disabling before dispatch blocks a second submit; only the onFailure branches of the
        // three submit calls turn it back on.
        tv_next.setEnabled(false);

        Log.d(TAG, "checkVerify: flag===========" + flag);
        // Each flag sends exactly one request. An unrecognised flag sends nothing and leaves the
        // button disabled.
        if ("invoiceType".equals(flag)) {//期末结算（财务代开发票）
            registerPersonalWithdraw();

        } else if ("withdrawType".equals(flag)) {//提现
            submitAddMoney();

        } else if ("historyInvoiceType".equals(flag)) {//历史开票 （第三方 ）
            withdrawMoneyBW();
        }

    }


    /**
     * 百旺托管百旺托管机代开发票提现
     */
    private void withdrawMoneyBW() {

        // The historyInvoiceType path.
        Log.d(TAG, "withdrawMoneyBW: 百旺托管机代开发票金额提现");
        //启动倒计时弹窗
        showTimerDialog();
       // 返回码：成功为0；业务处理中为2；其他情况均为业务处理失败。
      /*  入参
        userId       用户id
        personalApplyId    开票申请id（历史开票接口）
        platformId     平台id
        cardId             银行卡Id*/
        String userId = SpUtils.getString(this, "id");

        // The request carries only the user, apply, platform and card ids, with no amount or
        // waybill list.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("personalApplyId", personalApplyId);
        map.put("platformId", platformId);
        map.put("cardId", id);

        Log.d(TAG, "withdrawMoneyBW: map=" + map);
        // The reply handling matches the other two submit methods. Code 0 means success, 2 starts
        // polling, other codes show the failure dialog, and a network failure re-enables the
        // button.
        ApiClient.withdrawMoneyBW(this, map, new ApiClient.HttpCallback() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A non-200 status, a missing envelope or a parse exception falls through
                    // silently. The countdown then runs until its 45-second onFinish shows the
                    // processing dialog.
                    if (statusCode == 200) {
                        JSONObject mJSONObject = JSONObject.parseObject(responseString);
                        if (mJSONObject != null) {

                            String retAESJsonStr = mJSONObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decryptStr = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(decryptStr);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  withdrawMoneyBW############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");

                                    Log.d(TAG, "onSuccess: withdrawMoneyBW #### message=" + message);

                                    // The countdown stops before the success dialog, so its
                                    // onFinish cannot later replace that dialog with the
                                    // processing one.
                                    if (code == 0) {//提现成功
                                        Log.d(TAG, "onSuccess: 成功0000000000000000000000");
                                        //停止计时
                                        if (mCountDownTimer != null) {
                                            mCountDownTimer.cancel();
                                        }
                                        //关闭计时弹窗
                                        dismissTimerDialog();

                                        if (isActivityValid()) {
                                            //展示成功提示弹窗
                                            showTxSuccessDialog();
                                        }


                                    } else if (code == 2) {//处理中 （处理中需进行轮询请求）
                                        Log.d(TAG, "onSuccess: 处理中222222222222222222222");
                                        // The timer keeps running here, so the wait dialog stays
                                        // up during polling.
                                        JSONObject contentObj = jsonObject.getJSONObject("data");
                                        if (contentObj != null) {

                                            merchantSeqNo = JsonUtil.strCheckNull(contentObj.get("merchantSeqNo"));

                                            // A code 2 reply without merchantSeqNo starts no
                                            // polling, and the countdown then ends in the
                                            // processing dialog.
                                            if (!"".equals(merchantSeqNo)) {//进入定时任务执行查询

                                                Log.d(TAG, "onSuccess: 进入查询逻辑定时任务 ### merchantSeqNo=" + merchantSeqNo);
                                                // The first status query runs 10 seconds later, with
                                                // attempt still at 1.
                                                scheduleNextQuery();
                                            }
                                        }


                                    } else {//失败
                                        Log.d(TAG, "onSuccess: 其它......................");
                                        //停止计时
                                        if (mCountDownTimer != null) {
                                            mCountDownTimer.cancel();
                                        }
                                        //关闭计时弹窗
                                        dismissTimerDialog();

                                        if (isActivityValid()) {
                                            // message + "" shows "null" when the server sent no
                                            // message.
                                            showFailDialog(message + "");
                                        }


                                    }


                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                //停止计时
                if (mCountDownTimer != null) {
                    // On network failure the wait dialog closes, the button is restored so the
                    // user can retry, and a toast shows the error.
                    mCountDownTimer.cancel();
                }
                //关闭计时弹窗
                dismissTimerDialog();

                // Restores the blue background, pairing with the gray one set in checkVerify.
                tv_next.setBackgroundResource(R.drawable.app_next_blue_bg);//可点击
                tv_next.setEnabled(true);

                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }

                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * 期末结算（财务代开发票）
     */
    private void registerPersonalWithdraw() {

        // The invoiceType path sends the user, platform, tenant and card ids plus the waybill
        // list, but no amount.
        Log.d(TAG, "registerPersonalWithdraw: 代开发票提现");
        //启动倒计时弹窗
        showTimerDialog();
        // The user id, userName and renterId all come from shared preferences.
        String userId = SpUtils.getString(this, "id");
        String userName = SpUtils.getString(this, "userName");
        String renterId = SpUtils.getString(this, "renterId");
       /* 企业个人代开发票提现

        userName      用户名
        userId       用户id
        platformId     平台id
        renterId   租户ID
        cardId  银行卡ID
        waybillIdList：Array         运单id
        Object
*/
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("platformId", platformId);
        map.put("renterId", renterId);
        map.put("cardId", id);
        // The list object from the intent goes into the map directly, and ApiClient decides how to
        // send it.
        map.put("waybillIdList", waybillIdList);

        Log.d(TAG, "registerPersonalWithdraw: map=" + map);
        // The reply handling is the same as in withdrawMoneyBW.
        ApiClient.registerPersonalWithdraw(this, map, new ApiClient.HttpCallback() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    if (statusCode == 200) {
                        JSONObject mJSONObject = JSONObject.parseObject(responseString);
                        if (mJSONObject != null) {

                            String retAESJsonStr = mJSONObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decryptStr = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(decryptStr);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  registerPersonalWithdraw############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");

                                    Log.d(TAG, "onSuccess: registerPersonalWithdraw #### message=" + message);

                                    // Code 0 cancels the countdown first, then shows the success
                                    // dialog.
                                    if (code == 0) {//提现成功
                                        Log.d(TAG, "onSuccess: 成功0000000000000000000000");
                                        //停止计时
                                        if (mCountDownTimer != null) {
                                            mCountDownTimer.cancel();
                                        }
                                        //关闭计时弹窗
                                        dismissTimerDialog();

                                        if (isActivityValid()) {
                                            //展示成功提示弹窗
                                            showTxSuccessDialog();
                                        }


                                    } else if (code == 2) {//处理中 （处理中需进行轮询请求）
                                        Log.d(TAG, "onSuccess: 处理中222222222222222222222");
                                        // Code 2 records merchantSeqNo and starts polling while
                                        // the countdown keeps running.
                                        JSONObject contentObj = jsonObject.getJSONObject("data");
                                        if (contentObj != null) {

                                            merchantSeqNo = JsonUtil.strCheckNull(contentObj.get("merchantSeqNo"));

                                            if (!"".equals(merchantSeqNo)) {//进入定时任务执行查询

                                                Log.d(TAG, "onSuccess: 进入查询逻辑定时任务 ### merchantSeqNo=" + merchantSeqNo);
                                                scheduleNextQuery();
                                            }
                                        }


                                    } else {//失败
                                        // Any other code ends the wait and shows the server
                                        // message in the failure dialog, with the button left
                                        // disabled.
                                        Log.d(TAG, "onSuccess: 其它......................");
                                        //停止计时
                                        if (mCountDownTimer != null) {
                                            mCountDownTimer.cancel();
                                        }
                                        //关闭计时弹窗
                                        dismissTimerDialog();

                                        if (isActivityValid()) {
                                            showFailDialog(message + "");
                                        }


                                    }


                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                //停止计时
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                //关闭计时弹窗
                dismissTimerDialog();

                // Only a network failure re-enables the next button.
                tv_next.setBackgroundResource(R.drawable.app_next_blue_bg);//可点击
                tv_next.setEnabled(true);

                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }

                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * 应急资金申请
     */
    private void submitAddMoney() {

        // The withdrawType path, and the only request that sends the amount.
        Log.d(TAG, "submitAddMoney: 提现");
        //启动倒计时弹窗
        showTimerDialog();
        // Five profile values come from shared preferences. phoneNumber here is a local and leaves
        // the field used for dialing unchanged.
        String userId = SpUtils.getString(this, "id");
        String renterId = SpUtils.getString(this, "renterId");
        String userName = SpUtils.getString(this, "userName");
        String departId = SpUtils.getString(this, "departId");
        String phoneNumber = SpUtils.getString(this, "phoneNumber");


        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("renterId", renterId);
        map.put("userName", userName);
        map.put("departId", departId);
        map.put("phoneNumber", phoneNumber);
        map.put("cardId", id);
        // Sent as the raw double, for example 12345.6, not the formatted "12,345.60".
        map.put("withdrawalAmount", currentMoney);
        map.put("waybillIdList", waybillIdList);
        map.put("platformId", platformId);//平台ID

        Log.d(TAG, "submitAddMoney: map=" + map);
        // On success, closeActivity later also posts the switch action, because flag is
        // withdrawType.
        ApiClient.submitAddMoney(this, map, new ApiClient.HttpCallback() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    if (statusCode == 200) {
                        JSONObject mJSONObject = JSONObject.parseObject(responseString);
                        if (mJSONObject != null) {

                            String retAESJsonStr = mJSONObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decryptStr = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(decryptStr);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  submitAddMoney############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");

                                    Log.d(TAG, "onSuccess: submitAddMoney #### message=" + message);

                                    if (code == 0) {//提现成功
                                        Log.d(TAG, "onSuccess: 成功0000000000000000000000");
                                        //停止计时
                                        if (mCountDownTimer != null) {
                                            mCountDownTimer.cancel();
                                        }
                                        //关闭计时弹窗
                                        dismissTimerDialog();
                                        if (isActivityValid()) {
                                            //展示成功提示弹窗
                                            showTxSuccessDialog();
                                        }


                                    } else if (code == 2) {//处理中
                                        // All three paths share polling through merchantSeqNo and
                                        // attempt.
                                        Log.d(TAG, "onSuccess: 处理中222222222222222222222");
                                        JSONObject contentObj = jsonObject.getJSONObject("data");
                                        if (contentObj != null) {

                                            merchantSeqNo = JsonUtil.strCheckNull(contentObj.get("merchantSeqNo"));

                                            if (!"".equals(merchantSeqNo)) {//进入定时任务执行查询

                                                Log.d(TAG, "onSuccess: 进入查询逻辑定时任务 ### merchantSeqNo=" + merchantSeqNo);
                                                scheduleNextQuery();
                                            }
                                        }


                                    } else {
                                        // A failure stops the timer, closes the wait dialog and
                                        // shows the failure dialog.
                                        Log.d(TAG, "onSuccess: 其它......................");
                                        //停止计时
                                        if (mCountDownTimer != null) {
                                            mCountDownTimer.cancel();
                                        }
                                        //关闭计时弹窗
                                        dismissTimerDialog();

                                        if (isActivityValid()) {
                                            showFailDialog(message + "");
                                        }


                                    }


                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                //停止计时
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                //关闭计时弹窗
                dismissTimerDialog();
                // Lets the user retry after a network failure.
                tv_next.setBackgroundResource(R.drawable.app_next_blue_bg);//可点击
                tv_next.setEnabled(true);

                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }

                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * 提现轮询查询
     */
    int attempt = 1;
    /**
     * Caps the polling. attempt starts at 1, and each code 2 reply below 3 increments it and
     * schedules another query. Queries therefore run about 10, 20 and 30 seconds after the submit
     * reply, and the third code 2 shows the processing dialog.
     */
    final int MAX_ATTEMPTS = 3;

    /**
     * Asks for the transaction state by merchantSeqNo and platformId; it is called only from
     * scheduleNextQuery's onFinish.
     */
    private void queryTransStatusXNZH() {
        Log.d(TAG, "queryTransStatusXNZH: 提现交易状态查询 attempt=" + attempt);
        // 提现交易状态查询
        /* 1．	接口说明
        本接口提供给合作方查询交易状态。
        2．	入参
        传入json串数据，商户订单号为必填,平台id必填
        {
           "merchantSeqNo"：“商户订单号”  ,
           "platformId"：“平台id”
        }*/

        Map<String, Object> map = new HashMap<>();
        // The value stored from the submit reply identifies the transaction.
        map.put("merchantSeqNo", merchantSeqNo);
        map.put("platformId", platformId);

        Log.d(TAG, "queryTransStatusXNZH: map=" + map);
        ApiClient.queryTransStatusXNZH(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    if (statusCode == 200) {
                        JSONObject mJSONObject = JSONObject.parseObject(responseString);
                        if (mJSONObject != null) {

                            String retAESJsonStr = mJSONObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decryptStr = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(decryptStr);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    // As with the submit replies, a missing code reads as 0 and
                                    // counts as success.
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess:queryTransStatusXNZH message=" + message);
                                    // Final success stops the countdown, closes the wait dialog
                                    // and shows the success dialog, which closes the screen.
                                    if (code == 0) {//提现成功
                                        Log.d(TAG, "onSuccess: queryTransStatusXNZH 成功0000000000000000000000");
                                        //停止计时
                                        if (mCountDownTimer != null) {
                                            mCountDownTimer.cancel();
                                        }
                                        //关闭计时弹窗
                                        dismissTimerDialog();

                                        //展示成功提示弹窗
                                        if (isActivityValid()) {
                                            Log.d(TAG, "onSuccess: queryTransStatusXNZH 999999999999999999999999999999999");
                                            showTxSuccessDialog();
                                        }


                                    } else if (code == 2) {//处理中222
                                        Log.d(TAG, "onSuccess:  queryTransStatusXNZH 处理中222222222222222222222,延时10秒查询... attempt=" + attempt);

                                        // When attempt has reached 3, the third processing reply
                                        // stops polling, and the processing dialog closes the
                                        // screen two seconds later.
                                        if (attempt >= MAX_ATTEMPTS) {
                                            Log.d(TAG, "queryTransStatusXNZH: 达到最大查询次数，停止轮询");
                                            Log.d(TAG, "scheduleNextQuery: 显示处理中对话框666666666666666666666666666666");
                                            showHandleDialog();//达到最大次数，显示处理中弹窗
                                            return;
                                        }

                                        // The increment happens before scheduling, so
                                        // scheduleNextQuery logs the number of the upcoming query.
                                        attempt++; // 递增计数器
                                        scheduleNextQuery();

                                    } else {//其它
                                        // Any other code ends polling with the failure dialog.
                                        Log.d(TAG, "onSuccess: 其它......................");
                                        //停止计时
                                        if (mCountDownTimer != null) {
                                            mCountDownTimer.cancel();
                                        }
                                        //关闭计时弹窗
                                        dismissTimerDialog();

                                        if (isActivityValid()) {
                                            showFailDialog(message + "");
                                        }


                                    }


                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: queryTransStatusXNZH ### e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed status query shows a toast and schedules nothing further, so the
                // running countdown ends in the processing dialog.
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }

                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * 检查Activity是否有效，防止WindowManager异常
     * @return true如果Activity有效，false如果Activity即将销毁或已销毁
     */
    private boolean isActivityValid() {
        // Dialog shows and delayed closes check this first, because showing a dialog over a
        // finishing or destroyed activity makes WindowManager throw.
        return !isFinishing() && !isDestroyed() && getWindow() != null 
                && getWindow().getDecorView() != null;
    }

    //10秒后查询提现状态
    private void scheduleNextQuery() {
        // attempt is logged as the number of the query being scheduled.
        Log.d(TAG, "scheduleNextQuery: 安排第" + attempt + "次查询，10秒后执行");
        // 先取消之前的计时器，防止重复执行
        if (mCountDownTimer2 != null) {
            // Cancelling the previous delay keeps at most one query pending.
            mCountDownTimer2.cancel();
        }
        // Serves purely as a 10-second delay: onTick is empty and only onFinish acts.
        mCountDownTimer2 = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            
            @Override
            public void onFinish() {
                // 检查Activity是否有效（未销毁），防止在Activity销毁后执行网络请求
                if (isActivityValid()) {
                    // The query runs only while the screen is valid, and onDestroy also cancels
                    // this timer.
                    Log.d(TAG, "onFinish: 555555555555555555555555555555555");
                    queryTransStatusXNZH();
                } else {
                    Log.w(TAG, "scheduleNextQuery:33333333333333333333 Activity is not valid, skipping query");
                }
            }
        }.start();
    }

    /**
     * The customer-service number from Constants, dialed from the failure dialog.
     */
    private String phoneNumber = Constants.PHONE_NUMBER;

    /**
     * 启动拨打电话
     */
    private void startCallPhone() {
        //先判断是否有拨打电话的权限
        int callPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        // Without CALL_PHONE, the system prompt and the explanation dialog appear together, and
        // dialing waits for onRequestPermissionsResult.
        if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            //向用户解释为什么需要该权限
            showPermissionDialog();
            return;
        }

        //执行拨打电话
        Log.d(TAG, "startCallPhone: 已经授权...");

        // With the permission already held, the dialer opens at once.
        callPhone();
    }

    /**
     * 拨打电话
     */
    private void callPhone() {

        // ACTION_DIAL opens the dialer with the number filled in, and the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // NEW_TASK starts the dialer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * 展示权限弹窗
     */
    private void showPermissionDialog() {
        Log.d(TAG, "showPermissionDialog: 向用户解释为什么需要该权限");
        // A new CustomDialog replaces any earlier one in the field, so dismissAllDialogs reaches
        // only the latest.
        customDialog = new CustomDialog(this);
        customDialog.showPhoneInfoDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // An empty result array, such as when the prompt is interrupted, counts as a denial
            // and also opens the dialer.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult: 授权成功，可以进行相应的操作 7777777777777...");
                callPhone();
            } else {
                // A denial still opens the dialer, because ACTION_DIAL needs no permission.
                Log.d(TAG, "onRequestPermissionsResult: 拒绝 99999999999999");
                Log.d(TAG, "onRequestPermissionsResult: 打开拨号界面");

                //拨号界面无需该权限，直接打开拨号界面
                callPhone();
            }
        }
    }

    private void initNetWork() {
    }
}
