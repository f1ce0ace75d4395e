/*
 * Shows one fuel station's details and turns a typed fuel amount into litres, a payable sum and a
 * discount before handing off to waybill selection. onCreate reads the station's identifiers from
 * the launching Intent, fills the header, and then requests the station's oil list; the first oil
 * is preselected and its oilId is kept in a field. Edits to the amount box and taps on an oil both
 * post a 500 ms delayed Runnable on one main-thread Handler, replacing any pending one, so only
 * the last change calls stationOilMoney. Its reply fills oilLiters, moneySF and moneyYH, which
 * clickPay forwards. When the next screen returns RESULT_OK, this one also returns RESULT_OK and
 * closes.
 */
package com.example.androidxtbdproject.ui.module.quick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bumptech.glide.Glide;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.BranchTypeAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.ModelBean;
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
import java.util.Map;

public class WanJinYouStationDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Money filter that judges the whole text as it would look after the edit, not only the typed
     * characters. Returning null keeps the edit, "" drops it, and any other string replaces the
     * typed text.
     */
    public static class MoneyInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {
            // 组合输入后的结果
            String dValue = dest.toString();
            String sValue = source.subSequence(start, end).toString();
            // Splices the incoming characters into the current text at the edit range, so later
            // checks see the final value. For example, dest "1.2" with dstart=dend=3 and source
            // "3" gives "1.23".
            String newValue = dValue.substring(0, dstart) + sValue + dValue.substring(dend);

            // 禁止只输入 . 号
            if (newValue.equals(".")) {
                // A lone dot is replaced by "0.", so the field never starts with a bare decimal
                // point.
                return "0.";
            }
            // 禁止多个小数点
            if (newValue.indexOf(".") != newValue.lastIndexOf(".")) {
                // The first and last positions of "." differ only when there are two or more dots,
                // as in "1.2.".
                return "";
            }
            // 检查小数位数
            int dotIndex = newValue.indexOf(".");
            // Counts the dot plus its fraction digits. "1.23" gives 4-1=3 and passes, while
            // "1.234" gives 5-1=4 and is rejected. A text starting with the dot, such as ".5", has
            // dotIndex 0 and skips this check.
            if (dotIndex > 0) {
                // 限制两位小数
                if (newValue.length() - dotIndex > 3) {
                    return "";
                }
            }
            // 禁止首位为0（除非是0.）
            if (newValue.startsWith("0") && newValue.length() > 1 && !newValue.startsWith("0.")) {
                // Rejects leading zeros such as "05" or "00" while still allowing "0" alone and
                // "0.5".
                return "";
            }
            return null;
        }
    }
    private static final String TAG = "WanJinYouStationDetailsActivity";

    public Dialog mShareDialog;
    private String selectOilType = "";
    private String platformId = "";
    private String stationId = "";
    private String customerId = "";
    private String stationName = "";
    private String stationAddress = "";
    private String latitude = "";
    private String longitude = "";
    private String openTime = "";
    private String logoUrl = "";
    /**
     * Id of the oil currently selected in the grid. It is set from the first list item by default
     * and on each tap, then sent as oilId to the calculation and to the next screen.
     */
    private String oilId = "";
    private String viewType = "";
    /**
     * These three hold values from the last successful stationOilMoney reply, which clickPay
     * forwards. disablePayButton clears only their displayed text, not these fields.
     */
    private double oilLiters = 0.00;
    private double moneySF = 0.00;
    private double moneyYH = 0.00;
    private TextView tv_back, tv_stationName, tv_address, tv_distance, tv_oilLiters,
            tv_oilAmount, tv_moneySF, tv_moneyYH, tv_openTime;
    private ImageView img_logoUrl;
    private LinearLayout ll_container_type;
    private RecyclerView mRecyclerView;
    private EditText et_money;
    private TextView tv_pay_statue, tv_navigation;
    /**
     * Each stationOilInfoList success appends one ModelBean per returned item here. The adapter is
     * built on this same list object.
     */
    private ArrayList<ModelBean> listOilBranchData = new ArrayList<>();
    private BranchTypeAdapter mBranchTypeAdapter;
    /**
     * Quiet period in milliseconds between the last edit or oil tap and the calculation request.
     */
    private static final long DEBOUNCE_DELAY = 500;
    /**
     * Bound to the main looper, so debounced tasks run on the UI thread and can touch views and
     * show the loading dialog.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The single pending calculation task, shared by the text watcher and queryOilMoneyByDebounce.
     * Each path removes the other's pending task, so only one request follows a burst of changes.
     */
    private Runnable mQueryTask;
    //按钮禁用背景
    private static final int BTN_DISABLE_BG = R.drawable.app_light_blue_bg21;
    //按钮启用背景
    private static final int BTN_ENABLE_BG = R.drawable.app_next_blue_bg21;

    /**
     * Removes any still-pending debounced task, so stationOilMoney cannot fire after the activity
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放 Handler 引用
        mHandler.removeCallbacks(mQueryTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置软键盘弹出方式为：adjustPan，并始终隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The layout must be set before initView looks up views. registerCodeLauncher is called
        // during onCreate because androidx requires result launchers to be registered before the
        // activity is started.
        setContentView(R.layout.activity_wanjinyou_station_details);

        // 注册跳转下一页面的返回回调
        registerCodeLauncher();

        //获取传值
        selectOilType = getIntent().getStringExtra("selectOilType");
        // getStringExtra yields null for any key the caller did not put, so these fields can be
        // null despite their "" initial values.
        platformId = getIntent().getStringExtra("platformId");
        stationId = getIntent().getStringExtra("stationId");
        customerId = getIntent().getStringExtra("customerId");
        stationName = getIntent().getStringExtra("stationName");
        stationAddress = getIntent().getStringExtra("stationAddress");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
        openTime = getIntent().getStringExtra("openTime");
        logoUrl = getIntent().getStringExtra("logoUrl");
        Log.d(TAG, "onCreate: selectOilType=" + selectOilType);
        Log.d(TAG, "onCreate: platformId=" + platformId);
        Log.d(TAG, "onCreate: stationId=" + stationId);
        Log.d(TAG, "onCreate: customerId=" + customerId);
        Log.d(TAG, "onCreate: stationName=" + stationName);
        Log.d(TAG, "onCreate: stationAddress=" + stationAddress);
        Log.d(TAG, "onCreate: longitude=" + longitude);
        Log.d(TAG, "onCreate: latitude=" + latitude);
        Log.d(TAG, "onCreate: openTime=" + openTime);
        Log.d(TAG, "onCreate: logoUrl=" + logoUrl);

        // initView must run before updateUI and stationOilInfoList, because both write into the
        // views it looks up.
        initView();
        updateUI();
        //加载站点油品信息
        stationOilInfoList();


    }

    /**
     * 加载站点油品信息
     */
    private void stationOilInfoList() {
        Log.d(TAG, "stationOilInfoList:  站点油品信息");

        // Both callbacks dismiss this loading dialog first, before any parsing, so a parse error
        // cannot leave it on screen.
        showLoadingDialog();
        //获取缓存中的ID
        String userId = SpUtils.getString(this, "id");

        // The request carries the user id cached under "id", the ids from the Intent, and the
        // position held in Constants.M_LONGITUDE and Constants.M_LATITUDE.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("platformId", platformId);
        map.put("customerId", customerId);
        map.put("stationId", stationId);

        map.put("lng", String.valueOf(Constants.M_LONGITUDE));
        map.put("lat", String.valueOf(Constants.M_LATITUDE));

        Log.d(TAG, "stationOilInfoList: map=" + map);
        ApiClient.stationOilInfoList(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    // Only HTTP 200 is parsed. The reply wraps an encrypted string under
                    // retAESJsonStr, whose decrypted JSON holds code, message and data; a missing
                    // level at any step silently ends handling.
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject decrypt = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (decrypt != null) {
                                    Log.d(TAG, "onSuccess:  stationOilInfoList ############## jsonObject=" + decrypt);
                                    // A code of 0 means success. Any other code shows the reply's
                                    // message in a long toast, and the oil list stays empty.
                                    int code = decrypt.getIntValue("code");
                                    String message = (String) decrypt.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    if (code == 0) {
                                        JSONObject dataObject = decrypt.getJSONObject("data");
                                        if (dataObject != null) {
                                            String walletId = JsonUtil.strCheckNull(dataObject.get("walletId"));
                                            Log.d(TAG, "onSuccess: walletId=" + walletId);
                                            //站点距离用户位置
                                            String distance = JsonUtil.strCheckNull(dataObject.get("distance"));
                                            //用于前端页面不同布局展示
                                            viewType = JsonUtil.strCheckNull(dataObject.get("viewType"));
                                            Log.d(TAG, "onSuccess: viewType=" + viewType);
                                            //当前站点可用余额
                                            double oilAmount = dataObject.getDoubleValue("oilAmount");
                                            // The distance is shown as returned, so "3.2" becomes
                                            // "距您3.2km". The balance is rounded to two decimals,
                                            // so 123.456 shows "123.46".
                                            tv_distance.setText("距您" + distance + "km");
                                            tv_oilAmount.setText(String.format("%.2f", oilAmount) + "");
                                            JSONArray oilBranchLis = dataObject.getJSONArray("oilBranchLis");
                                            if (oilBranchLis != null) {
                                                for (int i = 0; i < oilBranchLis.size(); i++) {
                                                    // Each non-null entry is wrapped unselected and
                                                    // appended to listOilBranchData, which this method
                                                    // does not clear. refreshOilBranchList then marks
                                                    // the first entry selected.
                                                    JSONObject item = (JSONObject) oilBranchLis.get(i);
                                                    if (item != null) {
                                                        ModelBean modelBean = new ModelBean();
                                                        modelBean.setJsonObject(item);
                                                        modelBean.setSelect(false);
                                                        listOilBranchData.add(modelBean);
                                                    }
                                                }
                                                if (!listOilBranchData.isEmpty()) {
                                                    refreshOilBranchList(listOilBranchData);
                                                }
                                            }
                                        }
                                    } else {
                                        String errorMsg = message + "";
                                        new CustomToast(WanJinYouStationDetailsActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from parsing or decryption are only logged, and the screen keeps
                    // whatever it already showed.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                dismissLoadingDialog();

                // The Throwable's message is appended to the toast text when the HTTP library
                // supplies one; otherwise only the generic prefix is shown.
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(WanJinYouStationDetailsActivity.this, errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * 刷新油品列表
     *
     * @param oilBranchDataList
     */
    private void refreshOilBranchList(ArrayList<ModelBean> oilBranchDataList) {

        //更新油品列表
        if (oilBranchDataList != null && !oilBranchDataList.isEmpty()) {
            // 默认选中第一个油品
            oilBranchDataList.get(0).setSelect(true);
            // The default selection sets oilId from the first item without requesting a
            // calculation. A calculation only follows a later edit of the amount or a tap on an
            // oil.
            ModelBean model = oilBranchDataList.get(0);
            if (model != null) {
                JSONObject item = model.getJsonObject();
                if (item != null) {
                    Log.d(TAG, "onItemClick:默认 ### 选中油品 ### jsonObject=" + item);
                    oilId = JsonUtil.strCheckNull(item.get("oilId"));
                    Log.d(TAG, "refreshOilBranchList: 当前选中的油品 oilId=" + oilId);
                }
            }

            // A new adapter is built on the list at each call. Its tap listener stores the tapped
            // item's oilId, then reruns the debounced calculation with the amount already typed.
            mBranchTypeAdapter = new BranchTypeAdapter(this, oilBranchDataList);
            mRecyclerView.setAdapter(mBranchTypeAdapter);
            // 设置点击监听
            mBranchTypeAdapter.setOnItemClickListener(new BranchTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        Log.d(TAG, "onItemClick: 选中油品 ### item=" + jsonObject);
                        oilId = JsonUtil.strCheckNull(jsonObject.get("oilId"));
                        Log.d(TAG, "onItemClick: 当前选中的油品 oilId=" + oilId);
                        queryOilMoneyByDebounce();
                    }
                }
            });

        }
    }

    /**
     * 带防抖地触发金额计算接口（stationOilMoney）
     * 切换油枪/切换油品复用
     */
    private void queryOilMoneyByDebounce() {
        // Reuses the text already in the amount box, so tapping another oil recalculates without
        // retyping. Empty or unparseable text, or an amount under 10, schedules nothing.
        Log.d(TAG, "queryOilMoneyByDebounce: 带防抖地触发金额计算接口（stationOilMoney），供切换油枪 / 切换油品复用");

        //获取输入框金额
        String money = et_money.getText().toString().trim();
        if (!TextUtils.isEmpty(money)) {
            try {
                double num = Double.parseDouble(money); //校验合法性
                if (num >= 10) {
                    // 清除旧任务，发起新请求
                    mHandler.removeCallbacks(mQueryTask);
                    disablePayButton();
                    // Uses the same replace-then-post pattern as the text watcher. Because the
                    // previous task is removed first, three taps within 500 ms produce a single
                    // request 500 ms after the last tap.
                    mQueryTask = new Runnable() {
                        @Override
                        public void run() {
                            stationOilMoney(money);
                        }
                    };
                    mHandler.postDelayed(mQueryTask, DEBOUNCE_DELAY);
                }
            } catch (Exception e) {
                Log.e(TAG, "切换油品/油枪金额解析异常", e);
            }
        }
    }

    private void updateUI() {
        // Fills the header from the Intent extras. The opening-time row is hidden only when that
        // extra is exactly empty; otherwise it is shown with the suffix 营业. Glide loads the logo
        // with img_station as both the placeholder and the error image.
        tv_stationName.setText(stationName + "");
        tv_address.setText(stationAddress + "");
        //营业时间
        if ("".equals(openTime)) {
            tv_openTime.setVisibility(View.GONE);
        } else {
            tv_openTime.setVisibility(View.VISIBLE);
            tv_openTime.setText(openTime + "营业");
        }
        //加载站点logo
        Glide.with(this).load(logoUrl).placeholder(R.mipmap.img_station).error(R.mipmap.img_station).into(img_logoUrl);

    }

    /**
     * Created in onCreate by registerCodeLauncher and used only by clickPay to open the waybill
     * screen.
     */
    private ActivityResultLauncher<Intent> mLauncher;

    private void registerCodeLauncher() {
        // 注册返回回调
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only RESULT_OK is passed upward: this screen answers its own caller with
                // RESULT_OK and an empty Intent, then closes. Any other result leaves this screen
                // open for another try.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent responseIntent = new Intent();
                    setResult(Activity.RESULT_OK, responseIntent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        tv_back = findViewById(R.id.tv_back); //返回
        tv_stationName = findViewById(R.id.tv_stationName); //名称
        tv_address = findViewById(R.id.tv_address); //地址
        tv_distance = findViewById(R.id.tv_distance); //距离
        tv_pay_statue = findViewById(R.id.tv_pay_statue); //去支付
        tv_navigation = findViewById(R.id.tv_navigation); //导航
        et_money = findViewById(R.id.et_money); //加油金额
        mRecyclerView = findViewById(R.id.mRecyclerView); //油品列表
        tv_oilLiters = findViewById(R.id.tv_oilLiters); //油升数
        tv_oilAmount = findViewById(R.id.tv_oilAmount); //可用余额
        tv_moneySF = findViewById(R.id.tv_moneySF); //moneySF
        tv_moneyYH = findViewById(R.id.tv_moneyYH); //优惠金额
        tv_openTime = findViewById(R.id.tv_openTime); //站点营业时间
        img_logoUrl = findViewById(R.id.img_logoUrl); //站点logo
        ll_container_type = findViewById(R.id.ll_container_type); //油品选择区域容器

        // 创建4列网格布局（一行4个）
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // Lays out four oils per row in the oil grid.
        mRecyclerView.setLayoutManager(layoutManager);

        // 只允许输数字和点
        et_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 设置自定义格式过滤器
        et_money.setFilters(new InputFilter[]{new MoneyInputFilter()});


        //输入框获得焦点，若未选择油品，则弹窗提示选择油品
        et_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Focusing the amount box with no oil selected only shows a toast. Typing is still
            // allowed, and the watcher repeats the same check on every edit.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mBranchTypeAdapter == null || mBranchTypeAdapter.getSelectedItem() == null) {
                        showToast("请选择油品");
                    }
                }
            }
        });

        //监听金额，触发金额计算接口
        initMoneyTextWatcher();
        // 初始化禁用按钮
        disablePayButton();

        // The pay button starts disabled. Only a successful calculation for the current amount and
        // oil enables it, and onClick dispatches these three views by id.
        tv_back.setOnClickListener(this);
        tv_pay_statue.setOnClickListener(this);
        tv_navigation.setOnClickListener(this);

    }

    // 初始禁用状态
    private void disablePayButton() {
        //默认背景不可点击
        tv_pay_statue.setBackgroundResource(BTN_DISABLE_BG);
        // Disabling also resets the three result labels to zero, so no stale calculation shows
        // beside an invalid amount.
        tv_pay_statue.setEnabled(false);

        //清空时，绑定的数据要清空
        Log.d(TAG, "disablePayButton: 清空时，绑定的数据要清空");
        tv_oilLiters.setText("0.00L");
        tv_moneySF.setText("0.00");
        tv_moneyYH.setText("0.00");
    }

    // 启用按钮状态
    private void enablePayButton() {
        //可点击背景
        tv_pay_statue.setBackgroundResource(BTN_ENABLE_BG);
        // Only the background and enabled state change here; the labels keep what the last
        // calculation wrote.
        tv_pay_statue.setEnabled(true);
    }

    private void showToast(String msg) {
        new CustomToast(this, msg, Toast.LENGTH_SHORT).show();
    }

    // 核心：初始化金额监听与优化规则
    private void initMoneyTextWatcher() {
        // 只允许输入：数字 + 点
        et_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 小数位＋点号过滤器（替换上面设置的过滤器）
        et_money.setFilters(new InputFilter[]{new InputFilter() {
            // Judges the current text and the typed characters separately. A dot typed into an
            // empty field becomes "0.", and a dot typed when one already exists is dropped. An edit
            // that would leave more than two digits after the dot is dropped: "12.3" accepts "4",
            // but "12.34" accepts no further fraction digit.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    // 1. 首位输点 → 转 0.
                    if (source.equals(".") && dest.toString().length() == 0) {
                        return "0.";
                    }
                    // 2. 禁止多个点
                    if (dest.toString().contains(".") && source.toString().contains(".")) {
                        return "";
                    }
                    // 3. 小数位限制 最多 2 位
                    int dotPos = -1;
                    String newText = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
                    if (newText.contains(".")) {
                        dotPos = newText.indexOf(".");
                    }
                    if (dotPos != -1) {
                        String dotAfter = newText.substring(dotPos);
                        int afterLen = dotAfter.length();
                        if (afterLen > 3) {
                            return "";
                        }
                    }
                    return null;
                } catch (NumberFormatException e) {
                    return "";
                }

            }
        }});

        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 清除旧任务
                Log.d(TAG, "afterTextChanged: 清空任务...");
                // Every edit first cancels the pending calculation, so an amount that turns
                // invalid never sends the request queued for its earlier value.
                mHandler.removeCallbacks(mQueryTask);

                final String content = s.toString().trim();

                // 为空 → 禁用
                if (TextUtils.isEmpty(content)) {
                    disablePayButton();
                    return;
                }

                // 金额不合法 → 禁用
                double amount;
                // Unparseable text disables the button just like empty text. A parsed amount under
                // 10, such as "9.99", also disables it without a request, while "10" continues.
                try {
                    amount = Double.parseDouble(content);
                } catch (Exception e) {
                    disablePayButton();
                    return;
                }
                //加油金额不得少于10元
                if (amount < 10) {
                    disablePayButton();
                    return;
                }

                //====================
                // 防抖任务：输入停止后再带着金额请求金额计算接口
                //====================

                // 未选择油品，弹窗提示
                Log.d(TAG, "clickPay:主动###需要油品");
                // With no oil selected, the button stays disabled and a toast repeats on every
                // edit. Otherwise the button stays disabled until a successful reply enables it.
                if (mBranchTypeAdapter == null || mBranchTypeAdapter.getSelectedItem() == null) {
                    showToast("请选择油品");
                    disablePayButton();
                } else {
                    //复位
                    disablePayButton();

                    // 创建新任务
                    mQueryTask = new Runnable() {
                        @Override
                        public void run() {

                            // content is the trimmed text captured at this edit, so the request
                            // sends the amount as it stood after the last keystroke.
                            Log.d(TAG, "防抖结束发起计算请求 money=" + content);
                            stationOilMoney(content);
                        }
                    };
                    // 延迟执行
                    mHandler.postDelayed(mQueryTask, DEBOUNCE_DELAY);
                }

            }

        });
    }

    // 按金额计算油升数与优惠金额
    private void stationOilMoney(String money) {

        // Called on the main thread from the debounced task. Each callback dismisses the loading
        // dialog before anything else.
        showLoadingDialog();
        Log.d(TAG, "stationOilMoney: money=" + money);
        //获取缓存中的ID
        String userId = SpUtils.getString(this, "id");

        // Sends the selected oilId with the trimmed amount text as jxMoney. The reply uses the
        // same encrypted envelope and code/message/data layout as stationOilInfoList.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("platformId", platformId);
        map.put("oilId", oilId);
        map.put("customerId", customerId);
        map.put("stationId", stationId);
        map.put("jxMoney", money);
        final String reqOilId = oilId;

        Log.d(TAG, "stationOilMoney: map=" + map);
        ApiClient.stationOilMoney(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject decrypt = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (decrypt != null) {
                                    Log.d(TAG, "onSuccess:  stationOilMoney ############## jsonObject=" + decrypt);
                                    int code = decrypt.getIntValue("code");
                                    String message = (String) decrypt.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    if (code == 0) {
                                        if (!money.equals(et_money.getText().toString().trim()) || !TextUtils.equals(reqOilId, oilId)) {
                                            return;
                                        }
                                        // Success enables the pay button and stores the three
                                        // values clickPay forwards. Litres use Java's default
                                        // double text, so 12.5 gives "12.5L", while both sums are
                                        // rounded to two decimals, so 100.0 gives "100.00".
                                        enablePayButton();
                                        //页面渲染
                                        JSONObject dataObject = decrypt.getJSONObject("data");
                                        if (dataObject != null) {
                                            Log.d(TAG, "onSuccess: dataObject=" + dataObject);
                                            String walletId = JsonUtil.strCheckNull(dataObject.get("walletId"));
                                            Log.d(TAG, "onSuccess: walletId=" + walletId);
                                            //油升数
                                            oilLiters = dataObject.getDoubleValue("oilLiters");
                                            moneySF = dataObject.getDoubleValue("moneySF");
                                            //优惠金额
                                            moneyYH = dataObject.getDoubleValue("moneyYH");
                                            tv_oilLiters.setText(oilLiters + "L");
                                            tv_moneySF.setText(String.format("%.2f", moneySF) + "");
                                            tv_moneyYH.setText(String.format("%.2f", moneyYH) + "");
                                        }
                                    } else {
                                        // A non-zero code disables paying and zeroes the labels
                                        // before showing the message.
                                        disablePayButton();
                                        String errorMsg = message + "";
                                        new CustomToast(WanJinYouStationDetailsActivity.this, errorMsg, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String
                    response, Throwable error) {
                dismissLoadingDialog();

                // A network failure only shows a toast and leaves the button state and stored
                // values as they were.
                String errorMsg;
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(WanJinYouStationDetailsActivity.this, errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // One listener serves the back, pay and navigation views, dispatched by view id.
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_pay_statue) {
            clickPay();
        } else if (id == R.id.tv_navigation) {
            showNavigationDialog();
        }
    }

    public void dismissDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Checks again on tap, independent of the button state. Empty amount text asks for an amount,
     * and no selected oil asks for an oil; otherwise the waybill screen opens.
     */
    private void clickPay() {
        // 1.未输入加油金额，不能跳转，提示"请输入金额"
        // 2.已输入金额但未选择油品，不能跳转
        // 3.已输入金额并已选择油品，可以跳转
        if (TextUtils.isEmpty(et_money.getText().toString().trim())) {
            showToast("请输入金额");
        } else {

            Log.d(TAG, "clickPay:主动###需要油品");
            // 未选择油品，点击按钮，弹窗提示
            if (mBranchTypeAdapter == null || mBranchTypeAdapter.getSelectedItem() == null) {
                Log.d(TAG, "clickPay: 选择油品");
                showToast("请选择油品");
            } else {
                Log.d(TAG, "clickPay: moneySF=" + moneySF);
                //选择运单页面
                Intent intent = new Intent(this, SelectWaybillActivity.class);
                // Forwards the ids, the amount as raw untrimmed text, and the last calculated
                // moneySF, moneyYH and oilLiters. flagType "2" is passed as is.
                intent.putExtra("platformId", platformId); //平台ID
                intent.putExtra("oilId", oilId); //油品ID
                intent.putExtra("jxMoney", et_money.getText().toString()); //金额
                intent.putExtra("customerId", customerId); //商户ID
                intent.putExtra("stationId", stationId); //站点ID
                intent.putExtra("moneySF", moneySF);
                intent.putExtra("moneyYH", moneyYH); //优惠金额
                intent.putExtra("oilLiters", oilLiters); //油升数
                intent.putExtra("flagType", "2");
                // Launched through mLauncher, so a RESULT_OK from that screen also closes this
                // one.
                mLauncher.launch(intent);

            }
        }
    }

    /**
     * 点导航，弹出地图选择框
     */
    private void showNavigationDialog() {
        // The dialog only reports which of its two buttons was tapped. Each handler checks that
        // its map app is installed before building an intent.
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.showNavigationDialog();
        customDialog.setNavigationClickListener(new CustomDialog.NavigationClickListener() {
            @Override
            public void onBaiDuClick() {
                Log.d(TAG, "选择百度地图导航");
                //百度地图导航
                gotoBaiDuMap();
            }

            @Override
            public void onGaoDeClick() {
                Log.d(TAG, "选择高德地图导航");
                //高德地图导航
                gotoGaoDeMap();
            }
        });
    }

    private void gotoBaiDuMap() {
        Log.d(TAG, "gotoBaiDuMap: 百度地图");
        // Checking the package first means a missing app produces a toast instead of a failed
        // startActivity.
        boolean isBaiduMap = PackageUtil.isInstallApk(this, "com.baidu.BaiduMap");
        if (isBaiduMap) {
            try {
                // The destination is latitude then longitude, named by stationAddress, in driving
                // mode. The string is an intent URI naming the bdapp scheme and the package, which
                // Intent.getIntent parses into an Intent bound to that package.
                String uri = "intent://map/direction?destination=latlng:" + latitude + "," + longitude + "|name:" + stationAddress + "&mode=driving&region=" +
                        "&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                Intent intent = Intent.getIntent(uri);
                startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                // A malformed URI is only logged, and nothing is shown to the user.
                Log.d(TAG, "gotoBaiDuMap: e=" + e.getMessage());
            }
        } else {
            Toast.makeText(this, "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }

    }

    private void gotoGaoDeMap() {
        Log.d(TAG, "gotoGaoDeMap: 高德地图");
        boolean isGaoDeMap = PackageUtil.isInstallApk(this, "com.autonavi.minimap");
        if (isGaoDeMap) {
            try {
                // Follows the same pattern for the second map app, using a plain URI. Its lat and
                // lon parameters carry the station position, poiname carries the address, and
                // sourceApplication is sent empty.
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=" + "" + "&poiname=" + stationAddress + "&lat=" + latitude + "&lon=" + longitude + "&dev=0");
                startActivity(intent);
            } catch (URISyntaxException e) {
                Log.d(TAG, "gotoGaoDeMap: e=" + e.getMessage());
            }
        } else {
            Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }
}
