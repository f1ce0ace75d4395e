/*
 * Lets a driver pick the waybills to pay fuel against, then creates a fuel order for them. Order
 * details such as platform, customer, station, oil and amounts arrive as intent extras in
 * initView. initData then fetches the driver's waybills, decrypts the response and turns it into
 * WaybillItem rows in a list shared with the adapter. The adapter's selection count decides
 * whether the confirm button is enabled, and confirming posts the selected waybill ids with the
 * order details. The server's reply picks one of two payment-code screens, and when that screen
 * returns RESULT_OK this one passes RESULT_OK back and closes.
 */
package com.example.androidxtbdproject.ui.module.quick;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.SelectWaybillAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.WaybillItem;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择运单编号
 */
public class SelectWaybillActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SelectWaybillActivity";
    /**
     * The two backgrounds are swapped together with the enabled flag, so the button's look always
     * matches whether it can be tapped.
     */
    private static final int BTN_ENABLE_BG = R.drawable.app_next_blue_bg21;
    private static final int BTN_DISABLE_BG = R.drawable.app_light_blue_bg21;
    private TextView tv_back, tv_sure;
    private RecyclerView mRecyclerView;
    private ArrayList<WaybillItem> listData;
    private SelectWaybillAdapter mSelectWaybillAdapter;
    private ImageView img_not_message;
    /**
     * Filled from the launching intent in initView, where getStringExtra yields null for an absent
     * key and replaces these empty defaults; the values are forwarded unchanged to the order
     * request.
     */
    private String platformId = "", customerId = "", stationId = "", oilId = "", jxMoney = "";
    /**
     * Read with getDoubleExtra, so a missing extra becomes 0.0 rather than null.
     */
    private double moneySF = 0.0, moneyYH = 0.0, oilLiters = 0.0;
    private String flagType = "";


    /**
     * Created in onCreate because activity-result launchers must be registered before the activity
     * is started.
     */
    private ActivityResultLauncher<Intent> mLauncher;

    private void registerCodeLauncher() {
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only a RESULT_OK from the code screen completes the flow; a cancel or back press
                // returns here with this screen still open, so the driver can retry.
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = new Intent();
                    // An empty intent is returned, so the caller learns only that the flow
                    // finished, not which order was created.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏输入法适配
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_select_waybill);
        // Order matters: the launcher is registered first, and initView fills the fields and views
        // that initData then uses to build the request and attach the adapter.
        registerCodeLauncher();
        initView();
        initData();
    }


    @Override
    protected void initView() {
        super.initView();

        flagType = getIntent().getStringExtra("flagType");
        platformId = getIntent().getStringExtra("platformId");
        oilId = getIntent().getStringExtra("oilId");
        jxMoney = getIntent().getStringExtra("jxMoney");

        customerId = getIntent().getStringExtra("customerId");
        stationId = getIntent().getStringExtra("stationId");
        moneySF = getIntent().getDoubleExtra("moneySF", 0.0);
        moneyYH = getIntent().getDoubleExtra("moneyYH", 0.0);
        oilLiters = getIntent().getDoubleExtra("oilLiters", 0.0);

        Log.d(TAG, "initView: flagType=" + flagType);
        Log.d(TAG, "initView: platformId=" + platformId);
        Log.d(TAG, "initView: oilId=" + oilId);
        Log.d(TAG, "initView: jxMoney=" + jxMoney);

        Log.d(TAG, "initView: customerId=" + customerId);
        Log.d(TAG, "initView: stationId=" + stationId);
        Log.d(TAG, "initView: moneySF=" + moneySF);
        Log.d(TAG, "initView: moneyYH=" + moneyYH);
        Log.d(TAG, "initView: oilLiters=" + oilLiters);

        tv_back = findViewById(R.id.tv_back);
        tv_sure = findViewById(R.id.tv_sure);
        img_not_message = findViewById(R.id.img_not_message);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        tv_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        // The button starts disabled and is enabled only once the waybill list has loaded with a
        // selection, so it cannot be tapped before the adapter has data.
        disablePayButton();
    }


    /**
     * Background and enabled flag always change together here; use this pair of helpers rather
     * than touching tv_sure directly so the two never drift apart.
     */
    private void disablePayButton() {
        tv_sure.setBackgroundResource(BTN_DISABLE_BG);
        tv_sure.setEnabled(false);
    }

    private void enablePayButton() {
        tv_sure.setBackgroundResource(BTN_ENABLE_BG);
        tv_sure.setEnabled(true);
    }

    private void initData() {
        Log.d(TAG, "initData: 更新数据源...");
        // The empty-state image is shown up front and hidden only after a successful load with at
        // least one row, so it stays visible while loading, on errors and on an empty list.
        img_not_message.setVisibility(View.VISIBLE);

        // The adapter holds this same list instance; the response handler appends to it and calls
        // notifyDataSetChanged, so replacing the list object would leave the adapter showing the
        // old one.
        listData = new ArrayList<>();
        // The driver id is the value stored under "id" in shared preferences; the same key
        // supplies userId for the order request.
        String driverId = SpUtils.getString(SelectWaybillActivity.this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("driverId", driverId);//司机ID
        map.put("platformId", platformId);//平台ID
        // The same value is sent under the key oilMoneySF here, but under moneySF in the order
        // request.
        map.put("oilMoneySF", moneySF);//取万金油配置的服务费送金额（oilMoneySF）
        mSelectWaybillAdapter = new SelectWaybillAdapter(SelectWaybillActivity.this, listData);
        mRecyclerView.setAdapter(mSelectWaybillAdapter);

        oilWaybillList(map);
    }

    private void oilWaybillList(Map<String, Object> map) {
        Log.d(TAG, "oilWaybillList: map=" + map);
        // Both callbacks dismiss the loading dialog as their first step, so it closes even when
        // parsing later throws.
        showLoadingDialog();
        ApiClient.oilWaybillList(SelectWaybillActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    dismissLoadingDialog();
                    // Responses have two layers: an outer JSON holding retAESJsonStr, whose
                    // decrypted text is a second JSON with code, message and data. A missing layer
                    // at any level ends handling quietly with the list unchanged.
                    if (statusCode == 200) {
                        JSONObject jsonRes = JSONObject.parseObject(res);
                        if (jsonRes != null) {
                            String retAESJsonStr = jsonRes.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String info = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(info);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: oilWaybillList ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // code 0 means success; any other code shows the server
                                    // message and keeps the button disabled.
                                    if (code == 0) {

                                        JSONArray jsonWaybillListArray = jsonObject.getJSONArray("data");
                                        // If data is absent, getJSONArray returns null and size()
                                        // throws; the catch below then only logs it.
                                        for (int i = 0; i < jsonWaybillListArray.size(); i++) {
                                            JSONObject jsonWaybillItem = (JSONObject) jsonWaybillListArray.get(i);
                                            if (jsonWaybillItem != null) {
                                                String waybillId = JsonUtil.strCheckNull(jsonWaybillItem.get("waybillId"));//运单id
                                                String waybillNumber = JsonUtil.strCheckNull(jsonWaybillItem.get("waybillNumber"));//运单编号
                                                String startAdress = JsonUtil.strCheckNull(jsonWaybillItem.get("startAdress"));//起始地址
                                                String endAdress = JsonUtil.strCheckNull(jsonWaybillItem.get("endAdress"));//目的地地址
                                                String createTime = JsonUtil.strCheckNull(jsonWaybillItem.get("createTime"));//日期
                                                String goodsName = JsonUtil.strCheckNull(jsonWaybillItem.get("goodsName"));//货物名称
                                                // getDoubleValue gives 0 when the field is absent,
                                                // so such a waybill carries an oil amount of 0.
                                                double oilMoney = jsonWaybillItem.getDoubleValue("oilMoney");//油费金额
                                                WaybillItem waybillItem = new WaybillItem();
                                                waybillItem.setWaybillId(waybillId);
                                                waybillItem.setWaybillNumber(waybillNumber);
                                                waybillItem.setStartAdress(startAdress);
                                                waybillItem.setEndAdress(endAdress);
                                                waybillItem.setCreateTime(createTime);
                                                waybillItem.setGoodsName(goodsName);
                                                waybillItem.setOilMoney(oilMoney);
                                                // Every loaded waybill starts marked selected; the
                                                // check further down sets the button from the
                                                // adapter's selection, not from this flag.
                                                waybillItem.setSelected(true);
                                                listData.add(waybillItem);
                                            }
                                        }
                                        mSelectWaybillAdapter.notifyDataSetChanged();
                                        if (listData.isEmpty()) {
                                            img_not_message.setVisibility(View.VISIBLE);
                                        } else {
                                            img_not_message.setVisibility(View.GONE);
                                        }

                                        Log.d(TAG, "onSuccess: listData.size=" + listData.size());
                                        // The listener is attached after the rows are added, so it
                                        // only reports later selection changes; a count above zero
                                        // enables the button and zero disables it.
                                        mSelectWaybillAdapter.setOnStatueListener(new SelectWaybillAdapter.OnStatueListener() {
                                            @Override
                                            public void onStatue(int statue) {
                                                if (statue > 0) {
                                                    Log.d(TAG, "onStatue: 启用");
                                                    enablePayButton();
                                                } else {
                                                    Log.d(TAG, "onStatue: 禁用");
                                                    disablePayButton();
                                                }
                                            }
                                        });

                                        // Sets the initial button state for the freshly loaded
                                        // rows, which the listener above never saw.
                                        if (mSelectWaybillAdapter.getSelectedItem().size() > 0) {
                                            Log.d(TAG, "onStatue: 启用");
                                            enablePayButton();
                                        } else {
                                            Log.d(TAG, "onStatue: 禁用");
                                            disablePayButton();
                                        }

                                    } else {
                                        disablePayButton();
                                        new CustomToast(SelectWaybillActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse, decrypt and cast errors end up here and are only logged; rows added
                    // before the failure stay in the list.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                dismissLoadingDialog();
                // A null throwable leaves just the base message; otherwise its text is appended
                // after a colon.
                String errorMsg = "网络异常 ";
                if (e != null) {
                    errorMsg = errorMsg + ":" + e.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                // This handler builds its toast with the application context, while the order
                // failure handler uses the activity.
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_sure:
                List<WaybillItem> selectedList = mSelectWaybillAdapter.getSelectedItem();
                // Checks the selection again at tap time; an empty selection shows a short toast
                // and sends nothing.
                if (selectedList.size() == 0) {
                    showToast("请选择运单");
                    return;
                }

                Log.d(TAG, "onClick: selectedList=" + selectedList.size());
                Log.d(TAG, "onClick: 调用生成订单接口");
                stationOilOrder(selectedList);
                break;
        }
    }


    /**
     * 出示付款码，生成订单信息
     *
     * @param selectedList 选中的运单
     */
    private void stationOilOrder(List<WaybillItem> selectedList) {
        Log.d(TAG, "stationOilOrder: 出示付款码生成订单信息");
        showLoadingDialog();

        // Only the ids of the selected rows are sent; with two selected waybills whose ids are a
        // and b, waybillIds becomes [a, b] in the order getSelectedItem returns them.
        List<String> waybillIds = new ArrayList<>();
        for (WaybillItem item : selectedList) {
            waybillIds.add(item.getWaybillId());
        }
        String driverId = SpUtils.getString(SelectWaybillActivity.this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", driverId);//用户ID
        map.put("platformId", platformId);//平台ID
        map.put("oilId", oilId);//油号
        // jxMoney is forwarded as the string received in the intent, without parsing.
        map.put("jxMoney", jxMoney);
        map.put("customerId", customerId);//客户id
        map.put("stationId", stationId);//加油站id
        map.put("moneySF", moneySF);//  服务费送金额（oilMoneySF）
        map.put("moneyYH", moneyYH);//  优惠金额
        map.put("oilLiters", oilLiters);//加油升数
        // The id list goes into the map as a List, and ApiClient handles its encoding.
        map.put("waybillIds", waybillIds);//运单ids

        Log.d(TAG, "stationOilOrder: map=" + map);
        ApiClient.stationOilOrder(SelectWaybillActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonRes = JSONObject.parseObject(res);
                        if (jsonRes != null) {
                            String retAESJsonStr = jsonRes.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String info = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(info);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  stationOilOrder ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        // On success, data must be an object; if it is missing,
                                        // nothing is launched and only the loading dialog closes.
                                        JSONObject dataObj = jsonObject.getJSONObject("data");
                                        if (dataObj != null) {
                                            String viewType = JsonUtil.strCheckNull(dataObj.get("viewType"));//1:我们自己的业务；其他:万金油的业务
                                            String orderId = JsonUtil.strCheckNull(dataObj.get("orderId"));// 订单编号

                                            Intent intent;
                                            // Comparing against the literal keeps a null viewType
                                            // from throwing; any value other than "1" goes to the
                                            // second code screen.
                                            if ("1".equals(viewType)) {//我们自己的业务
                                                Log.d(TAG, "onSuccess: 我们自己的业务11111111111111");
                                                intent = new Intent(SelectWaybillActivity.this, ShowCodeActivity.class);
                                                // This branch sends only orderId; the other branch
                                                // sends refuelImgUrl, audioUrl and remark but no
                                                // orderId.
                                                intent.putExtra("orderId", orderId);
                                            } else {
                                                Log.d(TAG, "onSuccess: 万金油的业务222222222222222");
                                                String refuelImgUrl = JsonUtil.strCheckNull(dataObj.get("refuelImgUrl")); //万金油页面地址
                                                String audioUrl = JsonUtil.strCheckNull(dataObj.get("audioUrl"));// 语音地址
                                                String remark = JsonUtil.strCheckNull(dataObj.get("remark"));
                                                Log.d(TAG, "onSuccess: refuelImgUrl=" + refuelImgUrl);
                                                Log.d(TAG, "onSuccess: audioUrl=" + audioUrl);
                                                Log.d(TAG, "onSuccess: remark=" + remark);
                                                intent = new Intent(SelectWaybillActivity.this, ShowWanJinYouCodeActivity.class);
                                                intent.putExtra("refuelImgUrl", refuelImgUrl);
                                                intent.putExtra("audioUrl", audioUrl);
                                                intent.putExtra("remark", remark);
                                            }
                                            // Both screens go through mLauncher, so a RESULT_OK
                                            // from either reaches the callback registered in
                                            // onCreate and also closes this screen.
                                            mLauncher.launch(intent);
                                        }

                                    } else {
                                        // A non-zero code shows the server message and leaves the
                                        // selection and button state unchanged, so the driver can
                                        // try again.
                                        new CustomToast(SelectWaybillActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse, decrypt and launch errors end here and are only written to the log.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                dismissLoadingDialog();
                // The message is built the same way as in the list request's failure handler: base
                // text, plus a colon and the throwable's message when one is given.
                String errorMsg = "网络异常 ";
                if (e != null) {
                    errorMsg = errorMsg + ":" + e.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(SelectWaybillActivity.this, "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Short-duration toast for local validation; server and network messages use the long duration
     * instead.
     */
    private void showToast(String mgs) {
        new CustomToast(this, mgs, Toast.LENGTH_SHORT).show();
    }
}
