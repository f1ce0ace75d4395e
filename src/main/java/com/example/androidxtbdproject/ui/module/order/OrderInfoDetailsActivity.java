/*
 * Shows one transport order's terms, fetched from the server, and walks the driver through
 * accepting it. onCreate registers a result launcher, binds the views, then calls
 * selectOrderInfoById, which fills the text fields and five RecyclerView lists from the decrypted
 * response and stores platformId, transportUnitPriceUnit, hidePrice and orderWeightRequired for
 * later steps. Commit either opens a weight dialog (when orderWeightRequired is 1) or goes
 * straight to addDriverBefore, whose templateId opens the signature screen; the returned imgUrl
 * feeds addDriverName, whose contractId feeds addHyWaybillInfo, which also needs the location fix
 * that the callback registered in onResume has stored. Success posts a sticky EventBus map, sets
 * RESULT_OK and finishes, while phone items in the node lists go through openPhone, a permission
 * check and the dialer.
 */
package com.example.androidxtbdproject.ui.module.order;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.LoadTransportNodeInfoAdapter;
import com.example.androidxtbdproject.adapter.TransportDeductionInfoAdapter;
import com.example.androidxtbdproject.adapter.TransportTimeAdapter;
import com.example.androidxtbdproject.adapter.UnLoadTransportNodeInfoAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.service.LocationService;
import com.example.androidxtbdproject.service.LocationServiceManager;
import com.example.androidxtbdproject.ui.module.shared.ElectronicSignatureActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.example.androidxtbdproject.view.NoScrollGridLayoutManager;
import com.example.androidxtbdproject.view.NoScrollLayoutManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener so that tv_back and tv_commit, both registered in initView,
 * share the single onClick dispatcher below.
 */
public class OrderInfoDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "OrderInfoDetailsActivity";
    private TextView tv_back;
    private TextView tv_commit;
    private TextView tv_transportUnitPrice;
    private TextView tv_loadingFee;
    private TextView tv_settlementMethod;
    private TextView tv_settlementCycle;
    private TextView tv_settlementType;
    private TextView tv_settlementType_tip;
    private TextView tv_weightDeduction;
    private TextView tv_weightDeduction_tip;
    private TextView tv_roundingType;
    private TextView tv_emissionStandardRequirement;
    private TextView tv_vehicleTypeRequirement;
    private TextView tv_cargoName;
    private TextView tv_cargoValue;
    private TextView tv_distance;
    private RecyclerView mTransportDeductionInfoRecyclerView;
    private RecyclerView mLoadRecyclerView;
    private RecyclerView mUnLoadRecyclerView;
    private RecyclerView mLoadTimeRecyclerView;
    private RecyclerView mUnLoadTimeRecyclerView;
    private TransportDeductionInfoAdapter mTransportDeductionInfoAdapter;
    private LoadTransportNodeInfoAdapter mLoadTransportNodeInfoAdapter;
    private UnLoadTransportNodeInfoAdapter mUnLoadTransportNodeInfoAdapter;
    private TransportTimeAdapter mStartTransportTimeAdapter;
    private TransportTimeAdapter mEndTransportTimeAdapter;
    /**
     * The next five lists are created fresh in selectOrderInfoById right before their adapters are
     * built over them; the response rows are then appended to these lists and each adapter's
     * notifyDataSetChanged is called, so new data must go into these lists rather than into
     * replacements.
     */
    private List<JSONObject> listTransportDeductionData;
    private List<JSONObject> hyLoadData;
    private List<JSONObject> hyUnLoadData;
    private List<JSONObject> mStartTimeData;
    private List<JSONObject> mEndTimeData;
    /**
     * tv_kou_tips and tv_kou_tips2 are shown only when listTransportDeductionData ends up
     * non-empty after a successful order query, and hidden otherwise.
     */
    private TextView tv_kou_tips;
    private TextView tv_kou_tips2;
    /**
     * Comes from the "rtName" intent extra and is sent unchanged as "renterName" in
     * addHyWaybillInfo; getStringExtra returns null when the extra is missing, which replaces this
     * "" default.
     */
    private String rtName = "";
    /**
     * Read from the intent with a default of 0; it is sent in the order query, is the upper bound
     * checked in the weight dialog, and is the weight sent in addHyWaybillInfo whenever
     * orderWeightRequired is not 1.
     */
    private double vehicleQuality = 0;      // 当前车辆载重  >= 接单重量
    /**
     * Also from the intent with a default of 0; the weight dialog checks it only when
     * transportUnitPriceUnit is 1, so per-vehicle orders ignore it.
     */
    private double remainingTransportable = 0;      // 剩余可运输重量
    /**
     * Written by mLocationCallback and read in addHyWaybillInfo; volatile makes the most recent
     * write visible to the reading thread, whichever thread the callback runs on. The value 0.0
     * means no fix yet, and addHyWaybillInfo refuses to submit while either coordinate is 0.
     */
    private volatile double mLatestLat = 0.0;
    private volatile double mLatestLng = 0.0;
    /**
     * Created on the first call to showAcceptOrderDialog and reused afterwards; dismissDialog
     * closes it from the cancel button and after a successful waybill submit.
     */
    private Dialog mShareDialog;
    /**
     * Set by addDriverBefore from the server response and read later by addDriverName, so the
     * signature upload always refers to the template from the most recent addDriverBefore call.
     */
    private String templateId = "";
    /**
     * Holds the weight typed into the accept dialog; it is assigned before validation, and
     * addHyWaybillInfo sends it only when orderWeightRequired is 1.
     */
    private double number = 0;
    /**
     * Registered in registerCodeLauncher during onCreate and launched from addDriverBefore; the
     * signature screen's result comes back through that registration's callback.
     */
    private ActivityResultLauncher<Intent> mLauncher;
    /**
     * 1 hides tv_transportUnitPrice; every other value shows it. The text is still set in both
     * cases.
     */
    private int hidePrice = 0;
    /**
     * 1 sends commit through the weight dialog and makes addHyWaybillInfo send the typed weight;
     * any other value skips the dialog and sends vehicleQuality.
     */
    private int orderWeightRequired = 0;

    // 定位对象
    private final LocationService.LocationReceiveCallback mLocationCallback = new LocationService.LocationReceiveCallback() {

        @Override
        public void onLocationResult(double latitude, double longitude) {
            Log.d(TAG, "OrderInfoDetailsActivity 定位 lat="+latitude+", lng="+longitude);
            mLatestLat = latitude;
            mLatestLng = longitude;
        }
    };

    /**
     * Read from the "orderId" intent extra in initView and sent both to the order query and to
     * addHyWaybillInfo.
     */
    private String orderId = "";
    /**
     * Filled from orderInfo.platformId by selectOrderInfoById; it stays "" if that query has not
     * succeeded before commit is tapped, and addDriverBefore sends it as it is.
     */
    private String platformId = "";
    /**
     * 1 means priced per ton and 2 per vehicle; it sets the price suffix, hides the
     * remaining-weight tip in the dialog for 2, and limits the remaining-weight check to 1.
     */
    private int transportUnitPriceUnit;

    /**
     * Unregisters again after super.onDestroy; any exception from the manager is only logged, so
     * teardown always completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.d(TAG, "onDestroy:  页面不可见解绑，节省性能");
            LocationServiceManager.getInstance().unRegisterLocationCallback(mLocationCallback);
        } catch (Exception e) {
            Log.d(TAG, "onDestroy: e="+e.getMessage());
        }
    }

    /**
     * Stops location updates to this activity while it is not in the foreground; onResume
     * registers the callback again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: 解绑定位回调");
        LocationServiceManager.getInstance().unRegisterLocationCallback(mLocationCallback);
    }

    /**
     * Every back-key event, down and up alike, is consumed here and never reaches super, so the
     * hardware back key cannot close this screen; the user leaves through tv_back, which also
     * posts the sticky signature map, or through a successful submit.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //拦截返回键
            Log.d(TAG, "dispatchKeyEvent: 1111111111");
            return true;
        }
        Log.d(TAG, "dispatchKeyEvent: 00000000000");
        return super.dispatchKeyEvent(event);
    }

    /**
     * Unregistering before registering means a resume that is not preceded by a matching onPause
     * does not stack a second registration on top of an existing one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocationServiceManager.getInstance().unRegisterLocationCallback(mLocationCallback);
        Log.d(TAG, "onResume: 页面可见时注册定位回调");
        LocationServiceManager.getInstance().registerLocationCallback(mLocationCallback);
        Log.d(TAG, "onResume: 定位回调注册完成");
    }

    /**
     * The order matters: the result launcher must be registered before the activity reaches
     * STARTED, initView must read orderId and vehicleQuality and bind the RecyclerViews before
     * selectOrderInfoById uses them, and the query comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 输入法弹出时平移视图，避免遮挡输入框；默认隐藏输入法
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_order_info_details);
        //注册回调，并且需要在调用launch之前实现
        registerCodeLauncher();
        initView();
        initNetWork();
        selectOrderInfoById();
    }

    /**
     * The callback fires when ElectronicSignatureActivity returns; only RESULT_OK with a non-null
     * Intent continues to addDriverName, so a cancelled signature ends the flow with nothing sent.
     * The imgUrl extra is passed on even if it is null.
     */
    private void registerCodeLauncher() {
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            if (result.getData() != null) {
                                String imgUrl = result.getData().getStringExtra("imgUrl");
                                Log.d(TAG, "onActivityResult: imgUrl=" + imgUrl);
                                addDriverName(imgUrl);
                            }
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        super.initView();
        orderId = getIntent().getStringExtra("orderId");
        rtName = getIntent().getStringExtra("rtName");
        vehicleQuality = getIntent().getDoubleExtra("vehicleQuality", 0);
        remainingTransportable = getIntent().getDoubleExtra("remainingTransportable", 0);
        Log.d(TAG, "initView: orderId="+orderId);
        Log.d(TAG, "initView: rtName="+rtName);
        Log.d(TAG, "initView: vehicleQuality="+vehicleQuality);
        Log.d(TAG, "initView: remainingTransportable="+remainingTransportable);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_transportUnitPrice = (TextView) findViewById(R.id.tv_transportUnitPrice);
        tv_loadingFee = (TextView) findViewById(R.id.tv_loadingFee);
        tv_settlementMethod = (TextView) findViewById(R.id.tv_settlementMethod);
        tv_settlementCycle = (TextView) findViewById(R.id.tv_settlementCycle);
        tv_settlementType = (TextView) findViewById(R.id.tv_settlementType);
        tv_settlementType_tip = (TextView) findViewById(R.id.tv_settlementType_tip);
        tv_weightDeduction = (TextView) findViewById(R.id.tv_weightDeduction);
        tv_weightDeduction_tip = (TextView) findViewById(R.id.tv_weightDeduction_tip);
        tv_roundingType = (TextView) findViewById(R.id.tv_roundingType);
        tv_emissionStandardRequirement = (TextView) findViewById(R.id.tv_emissionStandardRequirement);
        tv_vehicleTypeRequirement = (TextView) findViewById(R.id.tv_vehicleTypeRequirement);
        tv_cargoName = (TextView) findViewById(R.id.tv_cargoName);
        tv_cargoValue = (TextView) findViewById(R.id.tv_cargoValue);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_kou_tips = (TextView) findViewById(R.id.tv_kou_tips);
        tv_kou_tips2 = (TextView) findViewById(R.id.tv_kou_tips2);

        mTransportDeductionInfoRecyclerView = (RecyclerView) findViewById(R.id.mTransportDeductionInfoRecyclerView);
        mLoadRecyclerView = (RecyclerView) findViewById(R.id.mLoadRecyclerView);
        mUnLoadRecyclerView = (RecyclerView) findViewById(R.id.mUnLoadRecyclerView);
        mLoadTimeRecyclerView = (RecyclerView) findViewById(R.id.mLoadTimeRecyclerView);
        mUnLoadTimeRecyclerView = (RecyclerView) findViewById(R.id.mUnLoadTimeRecyclerView);
        // Each RecyclerView gets its own layout manager instance, because RecyclerView does not
        // allow one layout manager to be attached to two lists; the two time lists use a
        // two-column grid.
        mTransportDeductionInfoRecyclerView.setLayoutManager(new NoScrollLayoutManager(OrderInfoDetailsActivity.this));
        mLoadRecyclerView.setLayoutManager(new NoScrollLayoutManager(OrderInfoDetailsActivity.this));
        mUnLoadRecyclerView.setLayoutManager(new NoScrollLayoutManager(OrderInfoDetailsActivity.this));
        mLoadTimeRecyclerView.setLayoutManager(new NoScrollGridLayoutManager(OrderInfoDetailsActivity.this, 2));
        mUnLoadTimeRecyclerView.setLayoutManager(new NoScrollGridLayoutManager(OrderInfoDetailsActivity.this, 2));
        tv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    /**
     * Sends orderId, the stored user id and vehicleQuality, and rebuilds all five lists and
     * adapters before the request, so every call starts from empty lists instead of appending to
     * earlier results.
     */
    private void selectOrderInfoById() {
        Log.d(TAG, "selectOrderInfoById: 查询订单信息");
        Log.d(TAG, "selectOrderInfoById: orderId="+orderId);
        Log.d(TAG, "selectOrderInfoById: vehicleQuality="+vehicleQuality);
        String userId = SpUtils.getString(OrderInfoDetailsActivity.this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);              // 订单id
        map.put("userId", userId);               //当前用户id
        map.put("vehicleQuality", vehicleQuality);      // 当前车辆载重
        Log.d(TAG, "selectOrderInfoById: map="+map);

        // The loading dialog opened here is dismissed at the start of both onSuccess and
        // onFailure.
        showLoadingDialog();

        listTransportDeductionData = new ArrayList<>();
        hyLoadData = new ArrayList<>();
        hyUnLoadData = new ArrayList<>();
        mStartTimeData = new ArrayList<>();
        mEndTimeData = new ArrayList<>();
        mTransportDeductionInfoAdapter = new TransportDeductionInfoAdapter(OrderInfoDetailsActivity.this, listTransportDeductionData);
        mTransportDeductionInfoRecyclerView.setAdapter(mTransportDeductionInfoAdapter);
        mLoadTransportNodeInfoAdapter = new LoadTransportNodeInfoAdapter(OrderInfoDetailsActivity.this, hyLoadData);
        mLoadRecyclerView.setAdapter(mLoadTransportNodeInfoAdapter);
        mUnLoadTransportNodeInfoAdapter = new UnLoadTransportNodeInfoAdapter(OrderInfoDetailsActivity.this, hyUnLoadData);
        mUnLoadRecyclerView.setAdapter(mUnLoadTransportNodeInfoAdapter);
        mStartTransportTimeAdapter = new TransportTimeAdapter(OrderInfoDetailsActivity.this, mStartTimeData);
        mLoadTimeRecyclerView.setAdapter(mStartTransportTimeAdapter);
        mEndTransportTimeAdapter = new TransportTimeAdapter(OrderInfoDetailsActivity.this, mEndTimeData);
        mUnLoadTimeRecyclerView.setAdapter(mEndTransportTimeAdapter);

        ApiClient.selectOrderInfoById(OrderInfoDetailsActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // Any parse, cast or number-format exception in the block is only logged; whatever
                // fields were filled before the throw stay as they are, and the rest are left
                // untouched.
                try {
                    // 网络请求返回，取消等待动画
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        // 将 responseBody 字符串解析为 JSON
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            // 解密...
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject="+jsonObject);
                                    // 0 fills the screen and -1 shows the server message; every
                                    // other code is ignored without feedback.
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if (code == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            JSONObject orderInfoObject = (JSONObject) dataObject.get("orderInfo");
                                            if (orderInfoObject != null) {
                                                Log.d(TAG, "onSuccess: orderInfoObject="+orderInfoObject);
                                                // Stored in a field because addDriverBefore needs it
                                                // later, after this callback has returned.
                                                platformId = JsonUtil.strCheckNull(orderInfoObject.get("platformId"));
                                                Log.d(TAG, "onSuccess: platformId="+platformId);
                                                transportUnitPriceUnit = orderInfoObject.getIntValue("transportUnitPriceUnit");     // 1-每吨  2-每车
                                                double transportUnitPrice = orderInfoObject.getDoubleValue("transportUnitPrice");       // 运输单价
                                                Log.d(TAG, "onSuccess: transportUnitPrice="+transportUnitPrice);
                                                // hidePrice and orderWeightRequired are both kept in
                                                // fields: the first is applied right here and the
                                                // second decides the commit path in onClick.
                                                hidePrice = orderInfoObject.getIntValue("hidePrice");     // 是否隐藏单价0-不隐藏,1-隐藏
                                                orderWeightRequired = orderInfoObject.getIntValue("orderWeightRequired");       // 0-不需要,1-需要
                                                Log.d(TAG, "onSuccess: hidePrice="+hidePrice);
                                                Log.d(TAG, "onSuccess: orderWeightRequired="+orderWeightRequired);

                                                if(hidePrice == 1){
                                                    tv_transportUnitPrice.setVisibility(View.GONE);
                                                }else {
                                                    tv_transportUnitPrice.setVisibility(View.VISIBLE);
                                                }
                                                // Builds the suffix from the pricing unit; for
                                                // example, price 12.5 with unit 1 shows
                                                // "运输单价：12.50元/吨", and an unknown unit leaves the
                                                // suffix empty ("运输单价：12.50").
                                                String tv_tip = "";
                                                if(transportUnitPriceUnit == 1){
                                                    tv_tip = "元/吨";
                                                } else if(transportUnitPriceUnit == 2){
                                                    tv_tip = "元/车";
                                                }
                                                tv_transportUnitPrice.setText("运输单价："+String.format("%.2f", transportUnitPrice)+tv_tip);
                                                double loadingFee = orderInfoObject.getDoubleValue("loadingFee");               // 装车费
                                                double unloadingFee = orderInfoObject.getDoubleValue("unloadingFee");           // 卸车费
                                                double emptyVehicleFee = orderInfoObject.getDoubleValue("emptyVehicleFee");     // 空驶费
                                                // All three fees are formatted to two decimals and
                                                // separated by tabs; fields missing from the
                                                // response read as 0 and show as "¥0.00".
                                                tv_loadingFee.setText("装车费：¥"+String.format("%.2f", loadingFee)+"\t 卸车费：¥"+String.format("%.2f", unloadingFee)+"\t 空驶费：¥"+String.format("%.2f", emptyVehicleFee));
                                                // 1 shows the settlement cycle in days, while 2 and
                                                // 3 show the prepayment amount in the same cycle
                                                // field; any other value leaves both views with
                                                // their layout text.
                                                int settlementMethod = orderInfoObject.getIntValue("settlementMethod");         //结算方式：1-到付,2-预付,3-按固定金额
                                                Log.d(TAG, "onSuccess: settlementMethod="+settlementMethod);
                                                if(settlementMethod == 1){
                                                    tv_settlementMethod.setText("结算方式：到付");
                                                    int settlementCycle = orderInfoObject.getIntValue("settlementCycle");   //结算周期
                                                    tv_settlementCycle.setText("结算周期："+settlementCycle+"天");
                                                } else if(settlementMethod == 2){
                                                    tv_settlementMethod.setText("结算方式：预付");
                                                    double prepaymentMoney = orderInfoObject.getDoubleValue("prepaymentMoney"); //  预付金额
                                                    Log.d(TAG, "onSuccess: prepaymentMoney="+prepaymentMoney);
                                                    tv_settlementCycle.setText("预计预付金额：¥"+String.format("%.2f", prepaymentMoney));
                                                } else if(settlementMethod == 3){
                                                    tv_settlementMethod.setText("结算方式：按固定金额");
                                                    double prepaymentMoney = orderInfoObject.getDoubleValue("prepaymentMoney"); //  预付金额
                                                    Log.d(TAG, "onSuccess: prepaymentMoney="+prepaymentMoney);
                                                    tv_settlementCycle.setText("预计预付金额：¥"+String.format("%.2f", prepaymentMoney));
                                                }
                                                // The distance is treated as meters and shown in km
                                                // to three decimals, so "12345" becomes "12.345km".
                                                // An empty value skips the view, while a non-numeric
                                                // value makes parseDouble throw, which jumps to the
                                                // outer catch and skips every field filled after
                                                // this one, the lists included.
                                                String distanceStr = JsonUtil.strCheckNull(orderInfoObject.get("distance")); // 运输距离
                                                if(!"".equals(distanceStr)){
                                                    double distance = Double.parseDouble(distanceStr);
                                                    tv_distance.setText(""+String.format("%.3f", (distance/1000))+"km");
                                                }
                                                // 结算类型：1-按原发,2-按实收,3-按原发实收最小值,4-按原发实收最大值
                                                int settlementType = orderInfoObject.getIntValue("settlementType");
                                                if(settlementType == 1){
                                                    tv_settlementType.setText("结算类型：按原发");
                                                    tv_settlementType_tip.setText("即按照装货数量进行结算");
                                                } else if(settlementType == 2){
                                                    tv_settlementType.setText("结算类型：按实收");
                                                    tv_settlementType_tip.setText("即按照卸货数量进行结算");
                                                } else if(settlementType == 3){
                                                    tv_settlementType.setText("结算类型：按原发实收最小值");
                                                    tv_settlementType_tip.setText("即按照装货数量、卸货数量最小值结算");
                                                } else if(settlementType == 4){
                                                    tv_settlementType.setText("结算类型：按原发实收最大值");
                                                    tv_settlementType_tip.setText("即按照装货数量、卸货数量最大值结算");
                                                }
                                                // 亏吨扣款：1-不扣款,2-亏吨即扣款,3-超出标准部分扣款,4-超出原发部分扣款
                                                int weightDeduction = orderInfoObject.getIntValue("weightDeduction");
                                                int routeConsumptionStandard = orderInfoObject.getIntValue("routeConsumptionStandard"); // 亏耗标准
                                                int routeConsumptionStandardUnit = orderInfoObject.getIntValue("routeConsumptionStandardUnit"); // 亏耗标准单位：1-千克/元,2-%
                                                String tv_routeConsumptionStandardUnit_tip = "";
                                                // Unit 1 appends "千克/元" and unit 2 appends "%"; any
                                                // other unit appends nothing after the number.
                                                if(routeConsumptionStandardUnit == 1){
                                                    tv_routeConsumptionStandardUnit_tip = "千克/元";
                                                } else if(routeConsumptionStandardUnit == 2){
                                                    tv_routeConsumptionStandardUnit_tip = "%";
                                                }
                                                if(weightDeduction == 1){
                                                    tv_weightDeduction.setText("亏吨扣款：不扣款");
                                                    tv_weightDeduction_tip.setVisibility(View.GONE);
                                                } else if(weightDeduction == 2){
                                                    tv_weightDeduction.setText("亏吨扣款：亏吨即扣款");
                                                    tv_weightDeduction_tip.setVisibility(View.GONE);
                                                } else if(weightDeduction == 3){
                                                    tv_weightDeduction.setText("亏吨扣款：超出"+routeConsumptionStandard+tv_routeConsumptionStandardUnit_tip+"部分扣款");
                                                    tv_weightDeduction_tip.setText("按照货物价值扣款");
                                                    tv_weightDeduction_tip.setVisibility(View.VISIBLE);
                                                } else if(weightDeduction == 4){
                                                    tv_weightDeduction.setText("亏吨扣款：超出原发"+routeConsumptionStandard+tv_routeConsumptionStandardUnit_tip+"部分扣款");
                                                    tv_weightDeduction_tip.setText("按照货物价值扣款");
                                                    tv_weightDeduction_tip.setVisibility(View.VISIBLE);
                                                }
                                                // 进位：1-不抹零,2-小数抹零,3-个位抹零,4-十位抹零
                                                int roundingType = orderInfoObject.getIntValue("roundingType");
                                                String strRoundingType = "";
                                                if(roundingType == 1){
                                                    strRoundingType = "不抹零";
                                                } else if(roundingType == 2){
                                                    strRoundingType = "小数抹零";
                                                } else if(roundingType == 3){
                                                    strRoundingType = "个位抹零";
                                                } else if(roundingType == 4){
                                                    strRoundingType = "十位抹零";
                                                }
                                                tv_roundingType.setText("运费计算时\t"+strRoundingType);

                                                // An unknown emission value still sets the label,
                                                // ending in an empty value.
                                                int emissionStandardRequirement = orderInfoObject.getIntValue("emissionStandardRequirement");    //排放标准需求(1-不限制,2-新能源,3-国六)
                                                String tv_emission_tip = "";
                                                if(emissionStandardRequirement == 1){
                                                    tv_emission_tip = "不限制";
                                                } else if(emissionStandardRequirement == 2){
                                                    tv_emission_tip = "新能源";
                                                } else if(emissionStandardRequirement == 3){
                                                    tv_emission_tip = "国六";
                                                }
                                                tv_emissionStandardRequirement.setText("排放标准："+tv_emission_tip);
                                                String vehicleTypeRequirement = JsonUtil.strCheckNull(orderInfoObject.get("vehicleTypeRequirement"));             // 车辆类型需求
                                                // An empty vehicleTypeRequirement is shown as "不限制",
                                                // meaning no restriction.
                                                if("".equals(vehicleTypeRequirement)){
                                                    tv_vehicleTypeRequirement.setText("车辆类型：不限制 ");
                                                } else {
                                                    tv_vehicleTypeRequirement.setText("车辆类型："+vehicleTypeRequirement);
                                                }
                                                String cargoName = JsonUtil.strCheckNull(orderInfoObject.get("cargoName"));
                                                double cargoValue = orderInfoObject.getDoubleValue("cargoValue");         // 货物价值
                                                tv_cargoName.setText("货物名称："+cargoName);
                                                // The cargo value is always labelled per ton,
                                                // whatever transportUnitPriceUnit is.
                                                tv_cargoValue.setText("货物价值："+"¥"+String.format("%.2f", cargoValue)+"元/吨");
                                                // Visibility changes only when the key is present: 0
                                                // hides the value and any other number shows it;
                                                // without the key the layout's default visibility
                                                // stays.
                                                if(orderInfoObject.containsKey("cargoValueConceal")){
                                                    int cargoValueConceal = orderInfoObject.getIntValue("cargoValueConceal");
                                                    if(cargoValueConceal == 0){
                                                        tv_cargoValue.setVisibility(View.GONE);
                                                    } else {
                                                        tv_cargoValue.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                            // Null entries are skipped, and the adapter is
                                            // notified only when the array has at least one
                                            // element.
                                            JSONArray transportDeductionInfoArray = dataObject.getJSONArray("transportDeductionInfo");
                                            if(transportDeductionInfoArray != null && transportDeductionInfoArray.size() > 0){
                                                Log.d(TAG, "onSuccess: transportDeductionInfoArray="+transportDeductionInfoArray);
                                                for (int i = 0; i < transportDeductionInfoArray.size(); i++) {
                                                    JSONObject transportDeductionInfoObject = (JSONObject) transportDeductionInfoArray.get(i);
                                                    if (transportDeductionInfoObject != null) {
                                                        listTransportDeductionData.add(transportDeductionInfoObject);
                                                    }
                                                }
                                                mTransportDeductionInfoAdapter.notifyDataSetChanged();
                                            }
                                            // Evaluated even when the deduction array is missing,
                                            // in which case the list is empty and both tips are
                                            // hidden.
                                            if(listTransportDeductionData.size() > 0){
                                                tv_kou_tips.setVisibility(View.VISIBLE);
                                                tv_kou_tips2.setVisibility(View.VISIBLE);
                                            } else {
                                                tv_kou_tips.setVisibility(View.GONE);
                                                tv_kou_tips2.setVisibility(View.GONE);
                                            }
                                            // Nodes are split by addressType into the load list
                                            // (1) and the unload list (2), and other types are
                                            // dropped; the phone listeners are attached only when
                                            // this array is non-empty.
                                            JSONArray hyTransportNodeInfoListArray = dataObject.getJSONArray("hyTransportNodeInfoList");
                                            if(hyTransportNodeInfoListArray != null && hyTransportNodeInfoListArray.size() > 0){
                                                for (int i = 0; i < hyTransportNodeInfoListArray.size(); i++) {
                                                    JSONObject hyTransportNodeInfoObject = (JSONObject) hyTransportNodeInfoListArray.get(i);
                                                    if (hyTransportNodeInfoObject != null) {
                                                        int addressType = hyTransportNodeInfoObject.getIntValue("addressType");     //地址类型（1-装车、2-卸车）
                                                        if(addressType == 1){
                                                            hyLoadData.add(hyTransportNodeInfoObject);
                                                        } else if(addressType == 2){
                                                            hyUnLoadData.add(hyTransportNodeInfoObject);
                                                        }
                                                    }
                                                }
                                                mLoadTransportNodeInfoAdapter.notifyDataSetChanged();
                                                mUnLoadTransportNodeInfoAdapter.notifyDataSetChanged();
                                                // The number is stored in the phoneNumber field
                                                // rather than passed along, because it has to
                                                // survive the confirmation dialog and a possible
                                                // permission request before callPhone reads it.
                                                mLoadTransportNodeInfoAdapter.setOnItemClickListener(new LoadTransportNodeInfoAdapter.OnItemClickListener() {
                                                    @Override
                                                    public void onCallPhone(String toPhoneNumber) {
                                                        phoneNumber = toPhoneNumber;
                                                        openPhone();
                                                    }
                                                });
                                                mUnLoadTransportNodeInfoAdapter.setOnItemClickListener(new UnLoadTransportNodeInfoAdapter.OnItemClickListener() {
                                                    @Override
                                                    public void onCallPhone(String toPhoneNumber) {
                                                        phoneNumber = toPhoneNumber;
                                                        openPhone();
                                                    }
                                                });
                                            }
                                            // Start and end time rows are copied as they come,
                                            // minus nulls, and each feeds its own two-column grid.
                                            JSONArray hyStartTransportTimeArray = dataObject.getJSONArray("hyStartTransportTime");
                                            if(hyStartTransportTimeArray != null && hyStartTransportTimeArray.size() > 0){
                                                for (int i = 0; i < hyStartTransportTimeArray.size(); i++) {
                                                    JSONObject hyStartTransportTimeObject = (JSONObject) hyStartTransportTimeArray.get(i);
                                                    if (hyStartTransportTimeObject != null) {
                                                        mStartTimeData.add(hyStartTransportTimeObject);
                                                    }
                                                }
                                                mStartTransportTimeAdapter.notifyDataSetChanged();
                                            }
                                            JSONArray hyEndTransportTimeArray = dataObject.getJSONArray("hyEndTransportTime");
                                            if(hyEndTransportTimeArray != null && hyEndTransportTimeArray.size() > 0){
                                                for (int i = 0; i < hyEndTransportTimeArray.size(); i++) {
                                                    JSONObject hyEndTransportTimeObject = (JSONObject) hyEndTransportTimeArray.get(i);
                                                    if (hyEndTransportTimeObject != null) {
                                                        mEndTimeData.add(hyEndTransportTimeObject);
                                                    }
                                                }
                                                mEndTransportTimeAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    } else if (code == -1) {
                                        // 请求失败显示错误信息
                                        new CustomToast(getApplicationContext(), ""+message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    Log.d(TAG, "onSuccess: e="+e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg="+errorMsg);
                new CustomToast(getApplicationContext(), ""+errorMsg, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Back posts the same sticky {"signature":"signature"} map as a successful submit but calls no
     * setResult, so a caller waiting for a result receives the default RESULT_CANCELED.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_back) {
            Log.d(TAG, "onClick: 完成");
            Map<String, Object> map = new HashMap<>();
            map.put("signature", "signature");
            EventBus.getDefault().postSticky(map);
            finish();
        } else if (id == R.id.tv_commit) {
            // Orders that require a weight collect it in the dialog first; the others go straight
            // to the contract preview and later submit vehicleQuality as the weight.
            if(orderWeightRequired == 1){
                Log.d(TAG, "onClick: 弹窗");
                showAcceptOrderDialog();
            } else {
                Log.d(TAG, "onClick: 司机签字前预览pdf模板...");
                addDriverBefore();
            }

        }
    }

    /**
     * 司机签字前预览pdf模板
     */
    private void addDriverBefore() {
        // Shows the loading dialog, then sends userId and the platformId stored by
        // selectOrderInfoById.
        showLoadingDialog();
        Log.d(TAG, "addDriverBefore: 司机签字前预览pdf模板");
        String userId = SpUtils.getString(OrderInfoDetailsActivity.this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);               //当前用户id
        map.put("platformId", platformId);      // 平台订单id
        Log.d(TAG, "addDriverBefore: map="+map);
        ApiClient.addDriverBefore(OrderInfoDetailsActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // 网络请求返回，取消等待动画
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        // 将 responseBody 字符串解析为 JSON
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            // 解密...
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject="+jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if (code == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            templateId = JsonUtil.strCheckNull(dataObject.get("templateId"));   // 响应的 pdf模板id
                                            Log.d(TAG, "onSuccess: addDriverBefore #########00000000000000000000000############# templateId="+templateId);
                                            // Only a non-empty templateId opens the signature
                                            // screen; an empty one ends the flow here with the
                                            // dialog closed and no message.
                                            if(templateId != null && !"".equals(templateId)){
                                                // 电子合同
                                                Intent intent = new Intent(getApplicationContext(), ElectronicSignatureActivity.class);
                                                // The page address is Constants.BASE_URL plus a
                                                // template path with the templateId as a query
                                                // parameter, passed in the "htmlUrlPath" extra.
                                                intent.putExtra("htmlUrlPath", Constants.BASE_URL+"/hyOrdersManagement/template?templateId="+templateId);
                                                // The result comes back through the callback set up
                                                // in registerCodeLauncher, which continues with
                                                // addDriverName.
                                                mLauncher.launch(intent);
                                            }
                                        }
                                    } else {
                                        // 请求失败显示错误信息
                                        Log.d(TAG, "onSuccess: message="+message);
                                        // Unlike the order query, every non-zero code here shows
                                        // the server message.
                                        new CustomToast(getApplicationContext(), ""+message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    Log.d(TAG, "onSuccess: e="+e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg="+errorMsg);
                new CustomToast(getApplicationContext(), ""+errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 关闭打开的弹窗
     */
    public void dismissDialog() {
        // Does nothing when the dialog was never created, since the field is only set by
        // showAcceptOrderDialog.
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * 接单弹窗
     */
    private void showAcceptOrderDialog() {
        // The Dialog object is reused, but a new content view is inflated on every call, so the
        // weight field starts empty each time and the filter and listeners are attached to the new
        // view only.
        if (null == mShareDialog) {
            mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();

        // 借助view
        View view = View.inflate(mContext, R.layout.dialog_show_accept_order_layout, null);

        TextView confirmView = view.findViewById(R.id.tv_confirm);
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        TextView tv_tip1 = view.findViewById(R.id.tv_tip1);
        TextView tv_tip2 = view.findViewById(R.id.tv_tip2);
        EditText et_number = view.findViewById(R.id.et_number);

        // Both limits are shown to three decimals; for example, vehicleQuality 31.5 reads
        // "31.500吨".
        tv_tip1.setText("当前车辆载重为"+String.format("%.3f", vehicleQuality)+"吨，接单重量不能超过车辆载重");
        tv_tip2.setText("当前可运输重量"+String.format("%.3f", remainingTransportable)+"  吨，接单重量不能超过可运输重量");

        // 1-每吨  2-每车
        if(transportUnitPriceUnit == 2){
            tv_tip2.setVisibility(View.GONE);
        }

        // Limits the keyboard to digits and a decimal point; the filter below further limits the
        // decimal places.
        et_number.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        //设置只能输入两位小数
        et_number.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    if (source.equals(".") && dest.toString().length() == 0) {
                        return "";
                    }
                    if (dest.toString().contains(".")) {
                        int index = dest.toString().indexOf(".");
                        int mlength = dest.toString().substring(index).length();
                        if (mlength > 2 && dstart > index) {
                            return "";
                        }
                    }
                } catch (NumberFormatException e) {
                }
                return null;
            }
        }});

        // The window is set up after show(), and the inflated view becomes its content at this
        // point.
        Window window = mShareDialog.getWindow();
        // 底部显示
        window.setGravity(Gravity.BOTTOM);
        // 保证弹窗水平满屏
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置dialog布局
        window.setContentView(view);

        //取消
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        //确定
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty text, zero, above vehicleQuality, then above
                // remainingTransportable for per-ton orders only. For example, with vehicleQuality
                // 30, remainingTransportable 20 and unit 1, entering 25 fails the last check; with
                // unit 2 it passes. The dialog stays open while the signing flow runs.
                if(TextUtils.isEmpty(et_number.getText().toString())){
                    new CustomToast(mContext, "请输入接单重量", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The field is assigned before the checks below run, so it keeps the last parsed
                // value even when a check rejects it.
                number = Double.parseDouble(et_number.getText().toString());
                if(number == 0){
                    new CustomToast(mContext, "请输入接单重量", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(number > vehicleQuality){
                    new CustomToast(mContext, "接单重量不能超过车辆载重", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(transportUnitPriceUnit == 1){
                    // 1-每吨  2-每车
                    if(number > remainingTransportable){
                        new CustomToast(mContext, "接单重量不能超过剩余可运输重量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Log.d(TAG, "onClick: 司机签字前预览pdf模板...");
                addDriverBefore();
            }
        });
    }

    /**
     * 本接口用于：司机签字后，合同保存服务端接口
     *
     * @param imgUrl 司机签名图片
     */
    private void addDriverName(String imgUrl) {
        Log.d(TAG, "addDriverName: 司机签字后服务端接口 ########1111111111111111111####### templateId=" + templateId);
        String userId = SpUtils.getString(OrderInfoDetailsActivity.this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("imgUrl", imgUrl);             // 司机签名图片
        map.put("templateId", templateId);             // pdf模板id
        map.put("userId", userId);               // 当前用户id
        showLoadingDialog();
        ApiClient.addDriverName(OrderInfoDetailsActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // 网络请求返回，取消等待动画
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        // 将 responseBody 字符串解析为 JSON
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            // 解密...
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject="+jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if (code == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            String contractId = JsonUtil.strCheckNull(dataObject.get("contractId"));        // 响应的 当前合同id
                                            // The loading dialog was already dismissed above;
                                            // addHyWaybillInfo shows it again for its own request,
                                            // unless the location check returns first.
                                            addHyWaybillInfo(contractId);
                                        }
                                    } else {
                                        // 请求失败显示错误信息
                                        new CustomToast(getApplicationContext(), ""+message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    Log.d(TAG, "onSuccess: e="+e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg="+errorMsg);
                new CustomToast(getApplicationContext(), ""+errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Gathers the user, customer and department values from SpUtils plus orderId and rtName, then
     * adds coordinates, weight and contractId. The location check comes before showLoadingDialog,
     * so an early return leaves no spinner; nothing retries on its own, and a new commit tap
     * restarts from the beginning of the flow.
     */
    private void addHyWaybillInfo(String contractId) {
        String userId = SpUtils.getString(OrderInfoDetailsActivity.this, "id");           //用户id
        String userName = SpUtils.getString(OrderInfoDetailsActivity.this, "userName");     //用户姓名
        String userMobile = SpUtils.getString(OrderInfoDetailsActivity.this, "phoneNumber");  //用户手机号码
        String renterId = SpUtils.getString(OrderInfoDetailsActivity.this, "renterId");      //客户id
        String departmentId = SpUtils.getString(OrderInfoDetailsActivity.this, "departId");  //部门id

        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);                  //订单id
        map.put("userId", userId);                    //用户id
        map.put("userName", userName);                //用户名称
        map.put("userMobile", userMobile);            //用户手机号码
        map.put("renterName", rtName);                //客户名称
        map.put("renterId", renterId);                 //客户id
        map.put("departmentId", departmentId);         //部门id
        // A coordinate of exactly 0 means the location callback has not delivered a fix yet, so
        // the submit is refused with a toast.
        if(mLatestLng == 0 || mLatestLat == 0){
            new CustomToast(this, "暂未获取有效定位，请稍后重试", Toast.LENGTH_LONG).show();
            return;
        }
        map.put("lng", mLatestLng);
        map.put("lat", mLatestLat);
        // For example, with orderWeightRequired 1 and 12.5 typed in the dialog, the weight is
        // 12.5; otherwise it is the full vehicleQuality passed in through the intent.
        if(orderWeightRequired == 1){
            Log.d(TAG, "addHyWaybillInfo: 00000000000000000000");
            map.put("weight", number);             // 重量
        } else {
            Log.d(TAG, "addHyWaybillInfo: 11111111111111111111");
            map.put("weight", vehicleQuality);             // 重量
        }
        map.put("contractId", contractId);
        Log.d(TAG, "addHyWaybillInfo: map="+map);
        showLoadingDialog();
        ApiClient.addHyWaybillInfo(OrderInfoDetailsActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // 网络请求返回，取消等待动画
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        // 将 responseBody 字符串解析为 JSON
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            // 解密...
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject="+jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    if (code == 0) {


                                        // On success, the weight dialog closes, the sticky map
                                        // goes out so that subscribers registering later still
                                        // receive it, the caller gets RESULT_OK with a "signature"
                                        // extra, and the activity finishes.
                                        dismissDialog();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("signature", "signature");
                                        EventBus.getDefault().postSticky(map);
                                        //将返回的结果返回到调用页面
                                        Intent intent = new Intent();
                                        intent.putExtra("signature", "signature");
                                        setResult(RESULT_OK, intent);

                                        finish();
                                    } else {
                                        // 请求失败显示错误信息
                                        Log.d(TAG, "onSuccess: message="+message);
                                        // Any non-zero code leaves the weight dialog open and
                                        // shows the server message.
                                        new CustomToast(getApplicationContext(), ""+message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    Log.d(TAG, "onSuccess: e="+e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg="+errorMsg);
                new CustomToast(getApplicationContext(), ""+errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Set by the node adapters' phone callbacks and read only in callPhone.
     */
    private String phoneNumber = "";

    private void openPhone() {
        // Shows a confirmation dialog first; cancel does nothing, and confirm moves on to the
        // permission check.
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showPhoneDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {

            @Override
            public void onCancel() {
                Log.d(TAG, "onConfirm: 什么也不做...");
            }

            @Override
            public void onConfirm() {
                startCallPhone();
            }
        });
    }

    private void startCallPhone() {
        // Dialing proceeds at once only when both CALL_PHONE and READ_PHONE_STATE are already
        // granted; otherwise both are requested together and the answer arrives in
        // onRequestPermissionsResult.
        int checkSelfPermissionCALL_PHONE = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int checkSelfPermissionREAD_PHONE_STATE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (checkSelfPermissionCALL_PHONE == PackageManager.PERMISSION_GRANTED && checkSelfPermissionREAD_PHONE_STATE == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "startCallPhone: 已经授权...");
            callPhone();
        } else {
            // 申请权限: 参数一：权限的数组；参数二：请求码
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_CALL_PHONE); // 请求拨号及访问手机状态权限
            Log.d(TAG, "startCallPhone: 申请权限...");
        }
    }

    /**
     * Request code used to match the phone-permission answer in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 0;

    private void callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user; the number is whatever the last phone callback stored.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void goSystemSetting() {
        // Opens this app's system details page, where the user can grant the permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 判断请求后的返回值
     *
     * @param requestCode  你的请求码
     * @param permissions  权限数组
     * @param grantResults 请求后的结果的数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results come in the order requested, CALL_PHONE first and READ_PHONE_STATE second; both
        // must be granted to dial, and any other outcome sends the user to the settings page.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
                Log.d(TAG, "onRequestPermissionsResult: 7777777777777...");
            } else {
                goSystemSetting();
            }
        }
    }

    private void initNetWork() {

    }
}
