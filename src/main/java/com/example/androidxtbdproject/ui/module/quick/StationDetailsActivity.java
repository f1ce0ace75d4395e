/*
 * Shows one fuel station, lets the user pick a fuel grade and a pump gun, and turns a typed amount
 * into a server-priced purchase before handing off to a payment page. onCreate reads the station
 * from the launching Intent and requests the station's grades; the first grade's gun list fills a
 * four-column grid and selects its first gun. Typing in the amount box, changing gun or changing
 * grade all schedule one debounced call to stationOilMoney through the shared mHandler and
 * mQueryTask. That call stores liters, payable and discount in fields that clickPay forwards. A
 * RESULT_OK from any page started through codeLauncher closes this page with RESULT_OK as well.
 */
package com.example.androidxtbdproject.ui.module.quick;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.OilBranchAdapter;
import com.example.androidxtbdproject.adapter.TestGunAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.ModelBean;
import com.example.androidxtbdproject.bean.OilGunItem;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.PackageUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <pre>
 *     desc   : 站点详情
 * </pre>
 */
public class StationDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "StationDetailsActivity";

    /**
     * 防抖间隔：500ms（500毫秒，避免频繁请求）
     */
    private static final long DEBOUNCE_DELAY = 500;

    /**
     * 支付按钮 禁用状态背景 drawable
     */
    private static final int BTN_DISABLE_BG = R.drawable.app_light_blue_bg21;

    /**
     * 支付按钮 启用状态背景 drawable
     */
    private static final int BTN_ENABLE_BG = R.drawable.app_next_blue_bg21;

    private TextView tv_back;
    private TextView tv_oilBranch;
    private TextView tv_stationName;
    private TextView tv_address;
    private TextView tv_distance;
    private TextView tv_discountPrice;
    private TextView tv_listingPrice;
    private TextView tv_pay_statue;
    private TextView tv_navigation;
    /**
     * Amount to spend, as typed; its text drives the debounced calculation, the pay button state
     * and the jxMoney value sent on.
     */
    private EditText et_money;
    private TextView tv_oilLiters;
    private TextView tv_oilAmount;
    private TextView tv_moneySF;
    private TextView tv_moneyYH;

    private RecyclerView mRecyclerView;

    /**
     * Stays null until the first non-empty gun list arrives; a null adapter, or one with no
     * selected item, blocks calculation and payment.
     */
    private TestGunAdapter mTestGunAdapter;

    RecyclerView mRecyclerView2;

    OilBranchAdapter mOilBranchAdapter;

    /**
     * Replaced by a fresh list on every refresh, never edited in place, and handed to a new
     * adapter each time.
     */
    public ArrayList<OilGunItem> listGunData;

    /**
     * Created on first use and reused for every later grade picker; its content view is rebuilt on
     * each opening.
     */
    public Dialog mShareDialog;

    /**
     * Shared by the waybill page and the code page, so a RESULT_OK from either one closes this
     * page the same way.
     */
    private ActivityResultLauncher<Intent> codeLauncher;

    private String selectOilType = "";//从主界面点进来的 选择的类型请求参数
    private String platformId = "";//对接的某个第三方平台的编号
    private String stationId = "";//站点id
    private String customerId = "";//客户编号
    private String stationName = "";//站点名
    private String stationAddress = "";//站点地址
    private String latitude = "";//站点维度
    private String longitude = "";//站点经度

    private String oilId = "";//当前选中油枪的 oilId
    /**
     * These three hold the last successful calculation; a failed request or a non-zero code leaves
     * the old numbers here even though disablePayButton zeroes the labels.
     */
    private double oilLiters = 0.00;//升数
    private double moneySF = 0.00;
    private double moneyYH = 0.00;//优惠金额

    /**
     * Each bean wraps one raw grade object whose oilGunList feeds the gun grid; the picker dialog
     * rewrites the select flags every time it opens.
     */
    private ArrayList<ModelBean> listOilBranchData = new ArrayList<>();

    /**
     * Bound to the main looper, so the delayed calculation runs on the UI thread and may touch
     * views and show the loading dialog.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One slot shared by the text watcher and queryOilMoneyByDebounce, so at most one calculation
     * is pending at any time.
     */
    private Runnable mQueryTask;

    /**
     * <p>Describe  : 页面销毁时，移除所有未执行的任务</p>
     * <p>Function  : onDestroy</p>
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a calculation still waiting in the handler so it cannot fire a request or show a
        // dialog after the page is gone.
        mHandler.removeCallbacks(mQueryTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The keyboard stays hidden when the page opens and pans the layout over the amount box
        // instead of resizing it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_station_details);

        // registerForActivityResult has to run before the activity is started, so it stays in
        // onCreate ahead of any launch.
        registerCodeLauncher();

        //获取从上个界面传递过来的参数
        selectOilType = getIntent().getStringExtra("selectOilType");
        // A missing extra reads as null; updateUI then prints "null" through string concatenation,
        // and the picker finds no matching grade.
        platformId = getIntent().getStringExtra("platformId");
        stationId = getIntent().getStringExtra("stationId");
        customerId = getIntent().getStringExtra("customerId");
        stationName = getIntent().getStringExtra("stationName");
        stationAddress = getIntent().getStringExtra("stationAddress");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");

        Log.d(TAG, "onCreate: selectOilType=" + selectOilType);
        Log.d(TAG, "onCreate: platformId=" + platformId);
        Log.d(TAG, "onCreate: stationId=" + stationId);
        Log.d(TAG, "onCreate: customerId=" + customerId);
        Log.d(TAG, "onCreate: stationName=" + stationName);
        Log.d(TAG, "onCreate: stationAddress=" + stationAddress);
        Log.d(TAG, "onCreate: longitude=" + longitude);
        Log.d(TAG, "onCreate: latitude=" + latitude);

        // Views must be looked up first, because updateUI and the station callback both write into
        // them.
        initView();
        updateUI();

        // Runs once per page creation; its callback fills listOilBranchData and the first gun
        // grid.
        stationOilInfoList();
    }

    /**
     * <p>Describe  : 站点油品信息列表</p>
     * <p>Function  : stationOilInfoList</p>
     */
    private void stationOilInfoList() {
        // Loads distance, the amount shown in tv_oilAmount and every grade with its guns, all in
        // one encrypted round trip.
        Log.d(TAG, "stationOilInfoList:  站点油品信息");
        showLoadingDialog();

        // The user id is read through SpUtils under the key "id" and sent with every request on
        // this page.
        String userId = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("platformId", platformId);
        map.put("customerId", customerId);
        map.put("stationId", stationId);
        // These are the coordinates held in Constants, not the station's own; the server answers
        // with the distance between them.
        map.put("lng", Constants.M_LONGITUDE);
        map.put("lat", Constants.M_LATITUDE);

        Log.d(TAG, "stationOilInfoList: map=" + map);
        ApiClient.stationOilInfoList(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String response) {
                try {
                    // Closed first so that a parse or decrypt exception further down still leaves
                    // no loading dialog behind.
                    dismissLoadingDialog();
                    if (code == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            // The reply is wrapped twice: the HTTP body holds retAESJsonStr, which
                            // decrypts to JSON with code, message and data.
                            String result = jsonObject.getString("retAESJsonStr");
                            if (result != null) {
                                //解密 处理后的data数据
                                String decryptBody = AESEncrypt.decrypt(result);
                                JSONObject jsonObject1 = JSONObject.parseObject(decryptBody);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  stationOilInfoList ############## jsonObject=" + jsonObject1);
                                    // Code 0 means success; any other code only shows the server
                                    // message and leaves the page without guns.
                                    int oCode = jsonObject1.getIntValue("code");
                                    String oMsg = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + oMsg);
                                    if (oCode == 0) {
                                        JSONObject dataObject = jsonObject1.getJSONObject("data");
                                        if (dataObject != null) {
                                            String walletId = JsonUtil.strCheckNull(dataObject.get("walletId"));
                                            Log.d(TAG, "onSuccess: walletId=" + walletId);

                                            String distance = JsonUtil.strCheckNull(dataObject.get("distance"));
                                            double oilAmount = dataObject.getDoubleValue("oilAmount");

                                            // The distance string is shown as received, e.g. "3.2"
                                            // becomes "距您3.2km".
                                            tv_distance.setText("距您" + distance + "km");
                                            // Two decimals, e.g. 1234.5 shows as "1234.50"; a
                                            // missing field reads as 0.
                                            tv_oilAmount.setText("" + String.format("%.2f", oilAmount));

                                            JSONArray jsonArray = dataObject.getJSONArray("oilBranchLis");
                                            if (jsonArray != null) {
                                                for (int i = 0; i < jsonArray.size(); i++) {
                                                    JSONObject jsonObjectSub = (JSONObject) jsonArray.get(i);
                                                    if (jsonObjectSub != null) {
                                                        ModelBean bean = new ModelBean();
                                                        bean.setJsonObject(jsonObjectSub);
                                                        bean.setSelect(false);

                                                        // Appended without clearing, which holds one
                                                        // response only because this request runs once per
                                                        // page.
                                                        listOilBranchData.add(bean);
                                                    }
                                                }

                                                // The first grade in the response seeds the gun
                                                // grid, whichever grade selectOilType names.
                                                if (!listOilBranchData.isEmpty()) {
                                                    ModelBean modelBean = listOilBranchData.get(0);
                                                    if (modelBean != null) {
                                                        JSONObject jsonObjectObj = modelBean.getJsonObject();
                                                        Log.d(TAG, "onSuccess: jsonObjectObj=" + jsonObjectObj);
                                                        JSONArray jsonArray1 = jsonObjectObj.getJSONArray("oilGunList");
                                                        if (jsonArray1 != null) {
                                                            refreshOilGunList(jsonArray1);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    } else {
                                        new CustomToast(StationDetailsActivity.this, "" + oMsg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception while parsing or updating views is only logged; the user sees
                    // nothing and the page keeps its old state.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String response, Throwable error) {
                // Transport failures leave every earlier value in place and only report the error
                // text.
                dismissLoadingDialog();
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }

                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);

                new CustomToast(StationDetailsActivity.this, "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * <p>Describe  : 刷新油枪列表</p>
     * <p>Function  : refreshOilGunList</p>
     */
    private void refreshOilGunList(JSONArray jsonArray1) {
        // Rebuilt from scratch, so guns of the previous grade never mix with the new grade's guns.
        listGunData = new ArrayList<>();
        for (int k = 0; k < jsonArray1.size(); k++) {
            JSONObject jsonObjectSub1 = (JSONObject) jsonArray1.get(k);
            if (jsonObjectSub1 != null) {
                String oilId = JsonUtil.strCheckNull(jsonObjectSub1.get("oilId"));
                String customerId = JsonUtil.strCheckNull(jsonObjectSub1.get("customerId"));
                String oilBranch = JsonUtil.strCheckNull(jsonObjectSub1.get("oilBranch"));//油号
                String stationId1 = JsonUtil.strCheckNull(jsonObjectSub1.get("stationId"));//站点编号
                double listingPrice = jsonObjectSub1.getDoubleValue("listingPrice");//挂牌价
                double discountPrice = jsonObjectSub1.getDoubleValue("discountPrice");//折扣价
                double customerDiscountRate = jsonObjectSub1.getDoubleValue("customerDiscountRate");//客户折扣率
                double platformSubsidyRate = jsonObjectSub1.getDoubleValue("platformSubsidyRate");//平台补贴率
                // Missing numeric fields read as 0 or 0.0 through fastjson's getIntValue and
                // getDoubleValue.
                int oilGun = jsonObjectSub1.getIntValue("oilGun");//油枪号
                OilGunItem item = new OilGunItem();
                item.setOilId(oilId);
                item.setCustomerId(customerId);
                item.setOilBranch(oilBranch);
                item.setStationId(stationId1);
                item.setListingPrice(listingPrice);
                item.setDiscountPrice(discountPrice);
                item.setCustomerDiscountRate(customerDiscountRate);
                item.setPlatformSubsidyRate(platformSubsidyRate);
                item.setOilGun(oilGun);
                item.setSelect(false);
                listGunData.add(item);
            }
        }

        // With an empty array nothing else changes: the old adapter, grid and oilId stay as they
        // were.
        if (!listGunData.isEmpty()) {
            //默认第一项设为选中
            listGunData.get(0).setSelect(true);

            OilGunItem curGunItem = listGunData.get(0);//当前选中的油枪
            if (curGunItem != null) {
                Log.d(TAG, "onSuccess:  当前选中的油枪 curGunItem=" + curGunItem);
                double listingPrice1 = curGunItem.getListingPrice();
                double discountPrice1 = curGunItem.getDiscountPrice();
                // oilId is the gun identity that both stationOilMoney and clickPay send, so it
                // must follow the selection.
                oilId = curGunItem.getOilId();
                Log.d(TAG, "onSuccess: 当前选中的油枪 oilId=" + oilId);
                // Prices are shown to two decimals, e.g. a discount price of 7.5 shows "7.50" and
                // a listing price of 7.8 shows "油站价 ￥7.80/升".
                tv_discountPrice.setText("" + String.format("%.2f", discountPrice1));
                tv_listingPrice.setText("油站价 ￥" + String.format("%.2f", listingPrice1) + "/升");
            }

            //初始化油枪列表
            initGunData();
        }
    }

    /**
     * <p>Describe  : 初始化油枪列表</p>
     * <p>Function  : initGunData</p>
     */
    private void initGunData() {
        // 4. 配置适配器和数据
        mTestGunAdapter = new TestGunAdapter(this, listGunData);
        // Each refresh installs a new adapter, which also drops the listener set on the previous
        // one.
        mRecyclerView.setAdapter(mTestGunAdapter);

        // 5. 设置监听
        mTestGunAdapter.setOnItemClickListener(new TestGunAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OilGunItem oilGunItem) {
                // A tap makes the chosen gun current: its oilId and prices replace the old ones,
                // then the amount is recomputed for that gun.
                Log.d(TAG, "onItemClick: 选中油枪：curGunItem=" + oilGunItem);
                Log.d(TAG, "onSuccess: 当前选中的油枪 curGunItem=" + oilGunItem);

                double listingPrice1 = oilGunItem.getListingPrice();
                double discountPrice1 = oilGunItem.getDiscountPrice();
                oilId = oilGunItem.getOilId();
                Log.d(TAG, "onSuccess: 当前选中的油枪 oilId=" + oilId);
                tv_discountPrice.setText("" + String.format("%.2f", discountPrice1));
                tv_listingPrice.setText("油站价 ￥" + String.format("%.2f", listingPrice1) + "/升");

                //防抖发起计算请求
                queryOilMoneyByDebounce();
            }
        });
    }

    /**
     * <p>Describe  : 延迟发起计算请求防抖操作（避免频繁请求）</p>
     *                金额为空或小于10时不发起请求
     * <p>Function  : queryOilMoneyByDebounce</p>
     */
    private void queryOilMoneyByDebounce() {
        // Reruns the calculation for the current amount after a gun or grade change; like the
        // text watcher it requires the 10 floor.
        Log.d(TAG, "queryOilMoneyByDebounce: 带防抖地触发金额计算接口（stationOilMoney），供切换油枪 / 切换油品复用");
        // An empty box means there is nothing to recompute, so no request is scheduled.
        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            return;
        }
        // 金额解析校验（不小于10元才发起请求，避免无效请求）
        try {
            // An amount under 10, such as "0." or "9", schedules nothing; text that does not parse
            // is logged and also ignored.
            double parsedMoney = Double.parseDouble(money);
            if (parsedMoney >= 10) {
                // Any pending request is cancelled before the new one is posted, so quick changes
                // produce one call.
                mHandler.removeCallbacks(mQueryTask);
                disablePayButton();
                mQueryTask = new Runnable() {
                    @Override
                    public void run() {
                        // The amount is captured when the task is scheduled, not when it runs 500
                        // ms later.
                        stationOilMoney(money);
                    }
                };
                mHandler.postDelayed(mQueryTask, DEBOUNCE_DELAY);
            }
        } catch (Exception e) {
            Log.e(TAG, "切换油品/油枪金额解析异常", e);
        }
    }

    /**
     * <p>Describe  : 更新UI</p>
     * <p>Function  : updateUI</p>
     */
    private void updateUI() {
        // Fills the header from the Intent values, e.g. selectOilType "92" shows "92#".
        tv_oilBranch.setText(selectOilType + "#");
        tv_stationName.setText("" + stationName);
        tv_address.setText("" + stationAddress);
    }

    /**
     * <p>Describe  : 注册二维码页面回调</p>
     * <p>Function  : registerCodeLauncher</p>
     */
    private void registerCodeLauncher() {
        //替代 onActivityResult：自动管理请求码，无需手动处理
        codeLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only RESULT_OK closes this page, passing RESULT_OK upward; a back press
                        // on the child returns RESULT_CANCELED and keeps the page open.
                        if (result.getResultCode() == RESULT_OK) {
                            Log.d(TAG, "二维码页面取消支付，向上透传结果关闭页面");
                            Intent data = new Intent();
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                }
        );
    }

    /**
     * <p>Describe  : 初始化View</p>
     * <p>Function  : initView</p>
     */
    @Override
    protected void initView() {
        // Looks up every view, sets up the grid and the amount box, and starts with payment
        // disabled.
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_oilBranch = findViewById(R.id.tv_oilBranch);
        tv_stationName = findViewById(R.id.tv_stationName);
        tv_address = findViewById(R.id.tv_address);
        tv_distance = findViewById(R.id.tv_distance);
        tv_discountPrice = findViewById(R.id.tv_discountPrice);
        tv_listingPrice = findViewById(R.id.tv_listingPrice);
        tv_pay_statue = findViewById(R.id.tv_pay_statue);
        tv_navigation = findViewById(R.id.tv_navigation);
        et_money = findViewById(R.id.et_money);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        tv_oilLiters = findViewById(R.id.tv_oilLiters);
        tv_oilAmount = findViewById(R.id.tv_oilAmount);
        tv_moneySF = findViewById(R.id.tv_moneySF);
        tv_moneyYH = findViewById(R.id.tv_moneyYH);

        // 3. 设置 RecyclerView 布局管理器
        //GridLayoutManager：按网格排列，一行排满后换行；
        //LinearLayoutManager：按直线排列，纵向或横向一个接一个，不会换行；
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4); // 4列网格
        // Four columns, so guns wrap onto a new row after every fourth item.
        mRecyclerView.setLayoutManager(layoutManager);

        //输入类型（输入带小数点）
        et_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 设置输入过滤器（只允许数字和小数点，且小数点后两位）
        et_money.setFilters(new InputFilter[]{new MoneyInputFilter()});
        // 监听焦点变化
        et_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Focusing the amount box before any gun is selected only shows a hint; it does not
            // block typing.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) { // 当输入框获得焦点时
                    if (mTestGunAdapter == null || mTestGunAdapter.getSelectedItem() == null) {
                        // 未选中任何油枪项，显示提示
                        showToast("请选择油枪");
                    }
                }
            }
        });
        // The amount filter and the debounce watcher are set up here, after the input type is set.
        initMoneyTextWatcher();

        // The page starts with payment disabled and zeroed figures until a valid amount and a gun
        // are both present.
        disablePayButton();

        // All four clickable views go through the shared onClick switch on view id.
        tv_back.setOnClickListener(this);
        tv_pay_statue.setOnClickListener(this);
        tv_navigation.setOnClickListener(this);
        tv_oilBranch.setOnClickListener(this);
    }

    /**
     * <p>Describe  : 禁用支付按钮</p>
     * <p>Function  : disablePayButton</p>
     */
    private void disablePayButton() {
        // Disabling also zeroes the summary labels, so invalid input never shows a stale result;
        // the stored fields keep their values.
        tv_pay_statue.setBackgroundResource(BTN_DISABLE_BG);
        tv_pay_statue.setEnabled(false);

        Log.d(TAG, "disablePayButton: 清空时，绑定的数据要清空");

        tv_oilLiters.setText("0.00L");
        tv_moneySF.setText("0.00");
        tv_moneyYH.setText("0.00");
    }

    /**
     * <p>Describe  : 启用支付按钮</p>
     * <p>Function  : enablePayButton</p>
     */
    private void enablePayButton() {
        // Only the button changes here; the figures come from a successful stationOilMoney reply.
        tv_pay_statue.setBackgroundResource(BTN_ENABLE_BG);
        tv_pay_statue.setEnabled(true);
    }

    /**
     * <p>Describe  : 显示Toast</p>
     * <p>Function  : showToast</p>
     */
    private void showToast(String s) {
        // Short-lived hint in the app's own toast style, used for missing input.
        new CustomToast(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * <p>Describe  : 输入框变化监听</p>
     *                输入校验（非空+≥10元）
     * <p>Function  : initMoneyTextWatcher</p>
     */
    private void initMoneyTextWatcher() {
        // 强制软键盘显示数字和小数点（双重保险）
        et_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 设置输入过滤器（只允许数字和小数点，且小数点后两位）
        et_money.setFilters(new InputFilter[]{new InputFilter() {
            // The dot checks use the text already in the box and the decimal limit the text that
            // would result; null accepts the typed source unchanged.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    // 处理开头就是小数点的情况
                    if (source.equals(".") && dest.toString().length() == 0) {
                        return "0.";
                    }
                    // 禁止输入多个小数点
                    if (dest.toString().contains(".") && source.toString().contains(".")) {
                        return "";
                    }
                    // 小数点后超过两位不输入
                    String newText = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
                    int index = newText.contains(".") ?
                            newText.substring(newText.indexOf(".")).length() : 0;
                    // Judges the text as it would be after the edit, and the length counts the dot
                    // itself: "12.34" gives ".34", length 3, accepted; "12.345" gives 4, refused,
                    // while the integer part can still be edited.
                    if (index > 3) {
                        return "";
                    }
                } catch (NumberFormatException e) {
                    return "";
                }
                return null;
            }
        }});

        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit first cancels the pending task, so typing "1", "12", "120" quickly
                // leads to one request for "120", sent 500 ms after the last key.
                Log.d(TAG, "afterTextChanged: 清空任务...");
                // 取消之前的任务（防抖核心：每次输入取消上一次）
                mHandler.removeCallbacks(mQueryTask);
                final String content = s.toString().trim();
                // 输入校验：非空 + ≥10元
                if (TextUtils.isEmpty(content)) {
                    // Clearing the box disables payment and zeroes the labels without any request.
                    disablePayButton();
                    return;
                }
                // 解析金额，校验是否≥10元
                double money;
                try {
                    // Text that fails to parse counts as invalid and disables payment.
                    money = Double.parseDouble(content);
                } catch (Exception e) {
                    disablePayButton();
                    return;
                }
                // Payment needs at least 10, e.g. "9.99" disables and "10" passes.
                if (money < 10) {
                    disablePayButton();
                    return;
                }

                // 1. 先判断是否选中油枪
                if (mTestGunAdapter == null || mTestGunAdapter.getSelectedItem() == null) {
                    // 未选中任何油枪项，显示提示
                    showToast("请选择油枪");
                    // Without a selected gun there is no oilId to price, so nothing is scheduled.
                    disablePayButton();
                    return;
                }

                // The button stays disabled until a successful reply enables it.
                disablePayButton();

                // 启动新任务（延迟 500ms 执行请求）
                mQueryTask = new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "防抖结束发起计算请求 money=" + content);
                        // Uses the text captured at schedule time; a newer edit would have
                        // cancelled this task.
                        stationOilMoney(content);
                    }
                };
                // 延迟执行任务
                mHandler.postDelayed(mQueryTask, DEBOUNCE_DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * <p>Describe  : 站点油品金额接口</p>
     * <p>Function  : stationOilMoney</p>
     */
    private void stationOilMoney(String money) {
        // Asks the server to price jxMoney for the current gun and stores the liters, payable and
        // discount it returns.
        showLoadingDialog();

        Log.d(TAG, "stationOilMoney: money=" + money);
        String userId = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("platformId", platformId);
        // oilId comes from the selected gun, and jxMoney is sent as the typed string.
        map.put("oilId", oilId);
        map.put("customerId", customerId);
        map.put("stationId", stationId);
        map.put("jxMoney", money);
        final String reqOilId = oilId;

        Log.d(TAG, "stationOilMoney: map=" + map);
        ApiClient.stationOilMoney(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if (code == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String result = jsonObject.getString("retAESJsonStr");
                            if (result != null) {
                                //解密 处理后的data数据
                                String decryptBody = AESEncrypt.decrypt(result);
                                JSONObject jsonObject1 = JSONObject.parseObject(decryptBody);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  stationOilMoney ############## jsonObject=" + jsonObject1);
                                    int oCode = jsonObject1.getIntValue("code");
                                    String oMsg = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + oMsg);
                                    if (oCode == 0) {
                                        if (!money.equals(et_money.getText().toString().trim()) || !TextUtils.equals(reqOilId, oilId)) {
                                            return;
                                        }
                                        // Code 0 enables payment even if the data object turns out
                                        // missing.
                                        enablePayButton();

                                        JSONObject dataObject = jsonObject1.getJSONObject("data");
                                        if (dataObject != null) {
                                            Log.d(TAG, "onSuccess: dataObject=" + dataObject);
                                            String walletId = JsonUtil.strCheckNull(dataObject.get("walletId"));
                                            Log.d(TAG, "onSuccess: walletId=" + walletId);
                                            // Stored in fields as well as shown, because clickPay
                                            // forwards these exact numbers.
                                            oilLiters = dataObject.getDoubleValue("oilLiters");// 升
                                            moneySF = dataObject.getDoubleValue("moneySF");
                                            moneyYH = dataObject.getDoubleValue("moneyYH");//优惠

                                            // Liters are shown without rounding, e.g. 25.5 becomes
                                            // "25.5L", while money uses two decimals, e.g. 180
                                            // becomes "180.00".
                                            tv_oilLiters.setText("" + oilLiters + "L");
                                            tv_moneySF.setText("" + String.format("%.2f", moneySF));
                                            tv_moneyYH.setText("" + String.format("%.2f", moneyYH));
                                        }

                                    } else {
                                        // A rejected amount disables payment and zeroes the labels
                                        // before the server message is shown.
                                        disablePayButton();

                                        new CustomToast(StationDetailsActivity.this, "" + oMsg, Toast.LENGTH_LONG).show();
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
            public void onFailure(int code, Header[] headers, String response, Throwable error) {
                // A network failure leaves both the button state and the previous figures
                // untouched.
                dismissLoadingDialog();

                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }

                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);

                new CustomToast(StationDetailsActivity.this, "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * <p>Describe  : 点击事件</p>
     * <p>Function  : onClick</p>
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id to back, navigation, grade picker and payment.
        switch (view.getId()) {
            case R.id.tv_back://返回
                this.finish();
                break;
            case R.id.tv_navigation://位置导航，唤起3方地图
                showNavigationDialog();
                break;
            case R.id.tv_oilBranch://切换油品
                Log.d(TAG, "onClick: 查询");
                screenCondition();
                break;
            case R.id.tv_pay_statue://支付
                clickPay();
                break;
        }
    }

    /**
     * <p>Describe  : 关闭弹窗</p>
     * <p>Function  : dismissDialog</p>
     */
    public void dismissDialog() {
        // Safe to call before the picker was ever opened, since the dialog may still be null.
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * <p>Describe  : 切换油品</p>
     * <p>Function  : screenCondition</p>
     */
    private void screenCondition() {
        // 1. 初始化并显示弹窗
        Log.d(TAG, "screenCondition: 切换油品");
        // One dialog instance is reused, but its layout, grid and adapter are rebuilt on every
        // opening.
        if (mShareDialog == null) {
            mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();

        // 2. 加载弹窗布局
        View popupView = View.inflate(mContext, R.layout.dialog_screen_condition_layout, null);
        // 3. 在弹窗布局中查找控件
        TextView tv_cancel = popupView.findViewById(R.id.tv_cancel);
        // Replaced with the freshly inflated grid each time the picker opens.
        mRecyclerView2 = popupView.findViewById(R.id.mRecyclerView);
        // 3. 设置 RecyclerView 布局管理器（4列网格）
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        mRecyclerView2.setLayoutManager(layoutManager);

        // 3. 获取弹窗的Window，设置属性
        Window window = mShareDialog.getWindow();
        // Shown at the bottom, full width, with its height taken from the content.
        window.setGravity(Gravity.BOTTOM); // 弹窗底部显示
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 宽度全屏，高度自适应
        window.setContentView(popupView); // 设置弹窗内容布局

        // 4. 弹窗内取消按钮点击事件
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();// 关闭弹窗
            }
        });

        // Flags are cleared, then only the first grade whose oilBranch equals selectOilType is
        // marked; if none matches, nothing is marked.
        for (ModelBean modelBean : listOilBranchData) {
            modelBean.setSelect(false);
        }

        for (int i = 0; i < listOilBranchData.size(); i++) {
            JSONObject item = listOilBranchData.get(i).getJsonObject();
            if (item != null) {
                String oilBranchOwn = JsonUtil.strCheckNull(item.get("oilBranch"));
                if (oilBranchOwn.equals(selectOilType)) {
                    listOilBranchData.get(i).setSelect(true);
                    break;
                }
            }
        }

        // A fresh adapter over the same shared bean list reflects the flags just set.
        mOilBranchAdapter = new OilBranchAdapter(this, listOilBranchData);
        mRecyclerView2.setAdapter(mOilBranchAdapter);

        // 5. 设置监听
        mOilBranchAdapter.setOnItemClickListener(new OilBranchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ModelBean item) {
                // The picker closes before the new grade is applied, even when the tapped item has
                // no data.
                dismissDialog();// 关闭弹窗

                if (item != null) {
                    JSONObject jsonObjectSub = item.getJsonObject();
                    if (jsonObjectSub != null) {
                        Log.d(TAG, "onItemClick: 切换油品 item=" + jsonObjectSub);
                        // selectOilType is updated so the label and the next picker opening both
                        // reflect the new grade.
                        selectOilType = JsonUtil.strCheckNull(jsonObjectSub.get("oilBranch"));
                        Log.d(TAG, "onItemClick: selectOilType=" + selectOilType);
                        tv_oilBranch.setText(selectOilType + "#");

                        Log.d(TAG, "onItemClick: 更新油枪 列表...");
                        JSONArray jsonArray1 = jsonObjectSub.getJSONArray("oilGunList");
                        if (jsonArray1 != null) {
                            // The new grade's guns replace the grid, and its first gun becomes
                            // current with a new oilId.
                            refreshOilGunList(jsonArray1);
                        }

                        //防抖发起计算请求
                        queryOilMoneyByDebounce();
                    }
                }
            }
        });
    }

    /**
     * <p>Describe  : 点击支付</p>
     * <p>Function  : clickPay</p>
     */
    private void clickPay() {
        // Requires a non-empty amount and a selected gun; the 10 floor is not rechecked here and
        // relies on the disabled button.
        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            showToast("请输入金额");
            return;
        }

        // 1. 先判断是否选中油枪
        if (mTestGunAdapter == null || mTestGunAdapter.getSelectedItem() == null) {
            // 未选中任何油枪项，显示提示
            showToast("请选择油枪");
            // Without a selected gun the waybill page would receive the last oilId, so the click
            // is stopped here.
            return;
        }

        // Forwards the figures from the last successful calculation together with the untrimmed
        // amount text.
        Intent intent = new Intent(StationDetailsActivity.this, SelectWaybillActivity.class);
        intent.putExtra("platformId", platformId);
        intent.putExtra("oilId", oilId);
        intent.putExtra("jxMoney", et_money.getText().toString());
        intent.putExtra("customerId", customerId);
        intent.putExtra("stationId", stationId);
        intent.putExtra("moneySF", moneySF);
        intent.putExtra("moneyYH", moneyYH);
        intent.putExtra("oilLiters", oilLiters);
        intent.putExtra("flagType", "1");//站点详情过来的
        // Started through codeLauncher, so a RESULT_OK from the waybill page also closes this
        // page.
        codeLauncher.launch(intent);
    }

    /**
     * <p>Describe  : 出示付款码生成订单信息(加密接口)</p>
     * <p>Function  : stationOilOrder</p>
     */
    private void stationOilOrder() {
        // Creates an order from the current gun, amount and calculated figures, then opens the
        // code page with its orderId.
        Log.d(TAG, "stationOilOrder: 出示付款码生成订单信息(加密接口)");
        showLoadingDialog();

        String userId = SpUtils.getString(this, "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("platformId", platformId);
        map.put("oilId", oilId);
        map.put("jxMoney", et_money.getText().toString());
        map.put("customerId", customerId);
        map.put("stationId", stationId);
        map.put("moneySF", moneySF);
        map.put("moneyYH", moneyYH);
        // The numeric figures go in as doubles, while jxMoney is the raw text of the box.
        map.put("oilLiters", oilLiters);

        Log.d(TAG, "stationOilOrder: map=" + map);
        ApiClient.stationOilOrder(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if (code == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String result = jsonObject.getString("retAESJsonStr");
                            if (result != null) {
                                //解密 处理后的data数据
                                String decryptBody = AESEncrypt.decrypt(result);
                                JSONObject jsonObject1 = JSONObject.parseObject(decryptBody);
                                if (jsonObject1 != null) {
                                    Log.d(TAG, "onSuccess:  stationOilOrder ############## jsonObject=" + jsonObject1);
                                    int oCode = jsonObject1.getIntValue("code");
                                    String oMsg = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + oMsg);
                                    if (oCode == 0) {
                                        JSONObject dataObject = jsonObject1.getJSONObject("data");
                                        if (dataObject != null) {
                                            // A missing orderId still opens the code page, passing
                                            // JsonUtil.strCheckNull's result for null.
                                            String orderId = JsonUtil.strCheckNull(dataObject.get("orderId"));

                                            Intent intent = new Intent(StationDetailsActivity.this, ShowCodeActivity.class);
                                            intent.putExtra("orderId", orderId);
                                            // Uses the same launcher, so a RESULT_OK from the code
                                            // page closes this page too.
                                            codeLauncher.launch(intent);
                                        }

                                    } else {

                                        new CustomToast(StationDetailsActivity.this, "" + oMsg, Toast.LENGTH_LONG).show();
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
            public void onFailure(int code, Header[] headers, String response, Throwable error) {
                dismissLoadingDialog();

                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }

                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);

                new CustomToast(StationDetailsActivity.this, "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * <p>Describe  : 显示导航弹窗</p>
     * <p>Function  : showNavigationDialog</p>
     */
    private void showNavigationDialog() {
        // 1. 创建dialog对象
        CustomDialog dialog = new CustomDialog(this);
        // Offers two map apps; each choice builds its own navigation Intent from the station's
        // coordinates and address.
        dialog.showNavigationDialog();
        // 2.设置点击事件监听
        dialog.setNavigationClickListener(new CustomDialog.NavigationClickListener() {
            @Override
            public void onBaiDuClick() {
                Log.d(TAG, "选择百度地图导航");
                gotoBaiDuMap();
            }

            @Override
            public void onGaoDeClick() {
                Log.d(TAG, "选择高德地图导航");
                gotoGaoDeMap();
            }
        });
    }

    /**
     * <p>Describe  : 唤起百度地图</p>
     * <p>Function  : gotoBaiDuMap</p>
     */
    private void gotoBaiDuMap() {
        Log.d(TAG, "gotoBaiDuMap: 百度地图");
        // 检测是否安装软件
        boolean isInstallPkg = PackageUtil.isInstallApk(StationDetailsActivity.this, "com.baidu.BaiduMap");
        if (isInstallPkg) {

            String appPkg = "com.baidu.BaiduMap";//百度地图包名
            String startFlag = "intent://map/direction?";//唤起协议标识
            String latLon = latitude + "," + longitude;//目的地经纬度
            String targetPlace = stationAddress;//目的地

            String url = startFlag +
                    "destination=latlng:" + latLon + "|name:" + Uri.encode(targetPlace) +
                    "&mode=driving&region=&src=#Intent;scheme=bdapp;package=" + appPkg + ";end";

            try {
                // Intent.getIntent parses the intent: URI format, taking the scheme and target
                // package from the fragment after #Intent.
                Intent intent = Intent.getIntent(url);
                startActivity(intent);
            } catch (URISyntaxException e) {
                // A malformed URI is only logged; the user gets no message.
                Log.d(TAG, "gotoBaiDuMap: e=" + e.getMessage());
            }

        } else {
            // Without the app, only a short toast is shown.
            Toast.makeText(this, "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * <p>Describe  : 唤起高德地图</p>
     * <p>Function  : gotoGaoDeMap</p>
     */
    private void gotoGaoDeMap() {
        Log.d(TAG, "gotoGaoDeMap: 高德地图");
        // 检测是否安装软件
        boolean isInstallPkg = PackageUtil.isInstallApk(StationDetailsActivity.this, "com.autonavi.minimap");
        // Checked by package name before any Intent is built.
        if (isInstallPkg) {

            String startFlag = "androidamap://navi?";// 开始标志

            String appName = "sourceApplication=";//第三方软件名称
            String spotName = "&poiname=" + Uri.encode(stationAddress);//目的地名称
            String spotLatitude = "&lat=" + latitude;//目的地纬度
            String spotLongitude = "&lon=" + longitude;//目的地经度
            String isOffset = "&dev=0";

            String address = startFlag + appName + spotName + spotLatitude + spotLongitude + isOffset;

            try {
                // A plain URI without an #Intent fragment becomes an ACTION_VIEW Intent carrying
                // that URI as its data.
                Intent intent = Intent.getIntent(address);
                startActivity(intent);
            } catch (URISyntaxException e) {
                Log.d(TAG, "gotoGaoDeMap: e=" + e.getMessage());
            }

        } else {
            Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }

    // 自定义输入过滤器（限制金额格式）
    public static class MoneyInputFilter implements InputFilter {
        /**
         * Builds the full text the edit would produce and accepts or refuses the whole change, so
         * pastes and edits in mid-text are judged as a whole.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 最终输入框文本拼接结果（当前已有文本 + 新增文本）
            String newText = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);

            // 1. 文本仅为小数点时自动补0
            if (newText.equals(".")) {
                // Typing "." into an empty box yields "0." instead.
                return "0.";
            }

            // 2. 禁止输入多个小数点
            if (newText.indexOf(".") != newText.lastIndexOf(".")) {
                // Two dots anywhere are refused, e.g. "1.2" plus "." gives "1.2.", whose first and
                // last dot differ.
                return "";
            }

            // 3. 禁止小数点后超过2位（核心限制）
            int dotIndex = newText.indexOf(".");
            // More than two decimals are refused: "12.34" plus "5" gives "12.345", dot at 2,
            // 6-2=4>3; "12.3" plus "4" gives 5-2=3, accepted. A dot at index 0 is not limited by
            // this rule.
            if (dotIndex > 0 && newText.length() - dotIndex > 3) {
                return "";
            }

            // 4. 禁止首字符为0（除非是0.开头）
            if (newText.startsWith("0") && newText.length() > 1 && !newText.startsWith("0.")) {
                // A leading zero must be followed by a dot: "05" is refused, while "0" alone and
                // "0.5" pass.
                return "";
            }

            // 允许修改（返回null表示不拦截，正常显示）
            return null;
        }
    }
}
