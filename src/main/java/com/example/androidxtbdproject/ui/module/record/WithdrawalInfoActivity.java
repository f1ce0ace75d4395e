/*
 * Shows the details of one withdrawal record handed over by the calling screen, then fetches and
 * lists the waybills tied to that withdrawal. onCreate runs initView, updateUI and initData in
 * that order. The views must be bound before updateUI fills them, and updateUI must set
 * withdrawalId from the "json" extra before initData sends it as the only request parameter. The
 * reply is decrypted from its retAESJsonStr envelope, and its data array is appended to listData
 * behind WithdrawalInfoAdapter. The back view finishes the activity.
 */
package com.example.androidxtbdproject.ui.module.record;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.WithdrawalInfoAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WithdrawalInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WithdrawalInfoActivity";
    private TextView tv_back;
    private RecyclerView mRecyclerView;
    /**
     * Rows for the waybill list; it is created once in initData and filled only by the request
     * callback.
     */
    private ArrayList<JSONObject> listData;
    //提现金额
    TextView tv_withdrawal_amount;
    //创建时间
    TextView tv_create_time;
    //提现卡
    TextView tv_card_number;
    //交易时间
    TextView tv_registered_time;
    //信息
    private JSONObject currentObject;
    //流水号
    private String withdrawalId = "";

    /**
     * Bound to listData in initData; the callback tells it to redraw after appending rows.
     */
    private WithdrawalInfoAdapter mWithdrawalInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry, and pans the window instead of resizing it if
        // the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_withdrawal_info);
        initView();
        // updateUI must come after initView, because it writes into the views, and before
        // initData, because it sets withdrawalId.
        updateUI();
        initData();
    }

    /**
     * Parses the record from the "json" extra and writes its amount, card number and two
     * timestamps into the views. Any failure, including an absent or malformed extra, is caught
     * and only logged, which leaves the views at their layout text and withdrawalId at its initial
     * value.
     */
    private void updateUI() {
        //获取传过来的数据
        try {
            Intent content = getIntent();
            String json = content.getStringExtra("json");
            currentObject = JSONObject.parseObject(json);
            if (currentObject != null) {
                Log.d(TAG, "updateUI: currentObject=" + currentObject);
                // The id read here is the one initData sends, so this step decides which waybills
                // are fetched.
                withdrawalId = JsonUtil.strCheckNull(currentObject.get("withdrawalId"));
                //创建时间
                String createTime = JsonUtil.strCheckNull(currentObject.get("createTime"));
                //交易时间
                String registeredTime = JsonUtil.strCheckNull(currentObject.get("registeredTime"));
                //卡号
                String cardNumber = JsonUtil.strCheckNull(currentObject.get("cardNumber"));
                //金额
                double withdrawalAmount = currentObject.getDoubleValue("withdrawalAmount");


                // Fields that come back as an empty string are skipped, leaving that view's layout
                // text in place.
                if (!"".equals(cardNumber)) {
                    tv_card_number.setText("提现-到(" + cardNumber + ")");
                }

                // The pattern groups the integer part in threes and always shows two decimals. For
                // example, 1234.5 becomes 1,234.50 and is shown as +1,234.50.
                DecimalFormat df = new DecimalFormat("###############,##0.00");
                tv_withdrawal_amount.setText("+" + df.format(withdrawalAmount));
                if (!"".equals(createTime)) {
                    String createDate = convertToDate(createTime);
                    tv_create_time.setText(createDate != null ? createDate : createTime);
                }

                if (!"".equals(registeredTime)) {
                    String registeredDate = convertToDate(registeredTime);
                    tv_registered_time.setText(registeredDate != null ? registeredDate : registeredTime);
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "onSuccess: e=" + e.getMessage());
        }
    }

    //格式转换
    public String convertToDate(String createTime) {
        // Turns a timestamp written as yyyy-MM-dd HH:mm:ss into a year-month-day form with unit
        // characters, keeping 24-hour time. DateFormat.parse(String) ignores any text after the
        // matched pattern, so a trailing fraction is dropped rather than rejected.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        //大写HH，表示24小时制，小写hh，表示12小时制
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss", Locale.getDefault());
        String formattedDate = "";
        try {
            Date date = inputFormat.parse(createTime);
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            Log.d(TAG, "onSuccess: e=" + e.getMessage());
            // Text that cannot be parsed at all gives null instead of an empty string.
            return null;
        }
        return formattedDate;
    }

    @Override
    protected void initView() {
        super.initView();
        //关闭
        tv_back = (TextView) findViewById(R.id.tv_back);
        //提现金额
        tv_withdrawal_amount = (TextView) findViewById(R.id.tv_withdrawal_amount);
        //创建时间
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        //提现卡卡号
        tv_card_number = (TextView) findViewById(R.id.tv_card_number);

        //交易时间
        tv_registered_time = (TextView) findViewById(R.id.tv_registered_time);

        // A plain RecyclerView with no paging, since this screen loads all of its waybills in one
        // request.
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tv_back.setOnClickListener(this);
    }

    /**
     * Binds an empty list and adapter before the request, so the list has an adapter while the
     * reply is pending.
     */
    private void initData() {
        final Map<String, Object> map = new HashMap<>();
        map.put("withdrawalId", withdrawalId);
        Log.d(TAG, "initData: map=" + map);
        listData = new ArrayList<>();
        mWithdrawalInfoAdapter = new WithdrawalInfoAdapter(this, listData);
        mRecyclerView.setAdapter(mWithdrawalInfoAdapter);
        selectWithdrawalWaybillListForDriverByParams(map);
    }

    /**
     * 根据提现流水号获取运单列表
     */
    private void selectWithdrawalWaybillListForDriverByParams(Map<String, Object> map) {
        // Unlike the paged screens, this reply's data field is itself the array, and every row is
        // appended without clearing. That holds because initData runs only once, from onCreate.
        Log.d(TAG, "selectWithdrawalWaybillListForDriverByParams: map=" + map);
        //显示加载框
        showLoadingDialog();
        ApiClient.selectWithdrawalWaybillListForDriverByParams(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                //隐藏加载框
                dismissLoadingDialog();
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg += ":" + error.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                // The error toast uses the application context, so it does not depend on this
                // activity still being shown.
                new CustomToast(getApplicationContext(), "" + errorMsg, 1).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    //隐藏加载框
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                // The decrypted payload carries code, message and data; only code
                                // 0 fills the list.
                                JSONObject jsonData = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonData != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonData);
                                    int code = jsonData.getIntValue("code");
                                    String message = (String) jsonData.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        // A reply without a data array throws inside the try, and
                                        // the exception is only logged.
                                        JSONArray json = jsonData.getJSONArray("data");
                                        for (int i = 0; i < json.size(); i++) {
                                            JSONObject object = json.getJSONObject(i);
                                            if (object != null) {
                                                listData.add(object);
                                            }
                                        }
                                        // Redraws after all rows are added; an empty array leaves
                                        // the list blank, since this screen has no empty-state
                                        // image.
                                        mWithdrawalInfoAdapter.notifyDataSetChanged();
                                    } else {
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        new CustomToast(getApplicationContext(), "" + message, 1).show();
                                    }

                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back view is given this listener in initView, so any other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
