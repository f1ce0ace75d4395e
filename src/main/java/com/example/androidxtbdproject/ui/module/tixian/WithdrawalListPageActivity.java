/*
 * Shows the logged-in driver's withdrawable waybills as a paged list, filtered by a platform the
 * driver picks from a bottom dialog. onCreate registers a result launcher, binds the views and
 * fetches the platform list. When that list arrives, the first platform becomes platformId and
 * initData requests page one. Every server reply is a JSON envelope whose retAESJsonStr field goes
 * through AESEncrypt.decrypt before its code, message and data are read. A row can open a detail
 * dialog or start DrawMoneyActivity, and when that screen returns RESULT_OK the list is reloaded.
 * The callbacks share platformId, listData, mPageNumber, pages and hasNextPage, and initData
 * resets them to page one.
 */
package com.example.androidxtbdproject.ui.module.tixian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.PlatformAdapter;
import com.example.androidxtbdproject.adapter.WithdrawalAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.ModelBean;
import com.example.androidxtbdproject.bean.PlatformBean;
import com.example.androidxtbdproject.bean.WaybillViewModel;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.MoreDialogFragment;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 提现业务列表页面
 */
public class WithdrawalListPageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WithdrawalListPageActivity";

    /**
     * Shows the current platform's name. It is clickable only when the server returned more than
     * one platform, and a click opens the platform dialog.
     */
    private TextView tv_name;
    /**
     * Arrow that opens the platform dialog. It is hidden unless there are at least two platforms.
     */
    private ImageView img_change;
    /**
     * Empty-list image. initData shows it, and a successful page response hides it once rows
     * exist.
     */
    private ImageView img_not_message;

    private XRecyclerView mXRecyclerView;
    private WithdrawalAdapter mWithdrawalAdapter;
    /**
     * Rows backing mWithdrawalAdapter. initData replaces it with a new list, and each page
     * response appends to it.
     */
    private ArrayList<ModelBean> listData;
    /**
     * Filled once by initPlatform, since that runs only from onCreate. The platform dialog shows
     * these entries and marks their selection flags.
     */
    private ArrayList<PlatformBean> beanArrayList = new ArrayList<>();
    /**
     * Platform id sent with every list request. It stays empty until the platform response sets it
     * to the first entry, and a pick in the dialog changes it.
     */
    private String platformId = "";

    /**
     * Last page number asked for. onLoadMore raises it, and initData and onRefresh set it back to
     * 1.
     */
    public int mPageNumber = 1;
    /**
     * Copied from the last page response. When false, onLoadMore sends nothing.
     */
    public boolean hasNextPage = true;
    /**
     * Total page count from the last page response. onLoadMore requests no page above it.
     */
    private int pages = 0;

    private TextView tv_back;
    /**
     * 平台选择弹框
     */
    public Dialog mShareDialog;
    /**
     * List inside the platform dialog. It is rebuilt each time the dialog is shown.
     */
    RecyclerView mRecyclerView;
    PlatformAdapter mPlatformAdapter;

    /**
     * Starts DrawMoneyActivity and gets its result. Registered in onCreate.
     */
    private ActivityResultLauncher<Intent> mLauncher;


    @Override
    protected void onDestroy() {
        // The dialog is dismissed on destroy, because a dialog still showing when its activity is
        // destroyed leaks its window.
        super.onDestroy();
        try {
            dismissChangeDialog();
        } catch (Exception e) {
            Log.d(TAG, "onDestroy: e=" + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry and pans the window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_withdrawal_list_page);
        // registerForActivityResult must be called before the activity reaches STARTED, so it is
        // done here, ahead of any launch.
        registerCodeLauncher();
        initView();
        // The list is not loaded here. initPlatform loads it only after a platform id is known.
        initPlatform();
    }

    /**
     * 监听事件
     */
    private void registerCodeLauncher() {
        Log.d(TAG, "registerCodeLauncher: 监听事件");
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Cancel or back gives a code other than RESULT_OK, and the list is then
                        // left as it is.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // 提现页面返回后刷新列表
                            Log.d(TAG, "关闭提现列表页面-WithdrawalListPageActivity");
                            // Reloads from page one with the current platform, so rows changed by
                            // the withdrawal screen show their new state.
                            initData();
                        }
                    }
                });
    }

    /**
     * 系统平台信息 获取接口
     */
    private void initPlatform() {
        // The platform endpoint takes no parameters.
        Map<String, Object> paramsMap = new HashMap<>();
        Log.d(TAG, "initPlatform: map=" + paramsMap);
        ApiClient.getSysPlatformListForDriverApp(this, paramsMap, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // Non-200 responses are dropped without any message.
                if (statusCode == 200) {
                    try {
                        JSONObject JSONObject = com.alibaba.fastjson.JSONObject.parseObject(responseBody);
                        if (null != JSONObject) {
                            // The useful payload sits in retAESJsonStr. If that field is missing,
                            // nothing happens.
                            String retAESJsonStr = JSONObject.getString("retAESJsonStr");
                            if (null != retAESJsonStr) {
                                String jsonResult = AESEncrypt.decrypt(retAESJsonStr);
                                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(jsonResult);
                                if (null != jsonObject) {
                                    Log.d(TAG, "onSuccess:  getSysPlatformListForDriverApp############## jsonObject=" + jsonObject);
                                    // fastjson's getIntValue gives 0 for a missing key, so a reply
                                    // without code is handled as success.
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (0 == code) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        // A success with an empty or missing data array goes to
                                        // the else branch below, and no list request is ever made.
                                        if (null != jsonArray && jsonArray.size() > 0) {
                                            for (int ii = 0; ii < jsonArray.size(); ii++) {
                                                com.alibaba.fastjson.JSONObject JSONObject1 = (com.alibaba.fastjson.JSONObject) jsonArray.get(ii);
                                                if (null != JSONObject1) {
                                                    String platformIdStr = JsonUtil.strCheckNull(JSONObject1.get("platformId"));
                                                    String platformName = JsonUtil.strCheckNull(JSONObject1.get("platformName"));
                                                    PlatformBean bean = new PlatformBean();
                                                    bean.setId(platformIdStr);
                                                    bean.setPlatformName(platformName);
                                                    // Every entry starts unselected. showChangeDialog
                                                    // later marks the one matching platformId.
                                                    bean.setSelect(false);
                                                    beanArrayList.add(bean);
                                                }
                                            }
                                            // For example, one platform hides the arrow and makes
                                            // the name unclickable. Three platforms show the arrow
                                            // and make the name clickable, so switching is offered
                                            // only when there is a choice.
                                            if (beanArrayList.size() <= 1) {
                                                img_change.setVisibility(View.GONE);
                                            } else {
                                                img_change.setVisibility(View.VISIBLE);
                                            }
                                            if (beanArrayList.size() > 1) {
                                                tv_name.setClickable(true);
                                                Log.d(TAG, "onSuccess:true 111111111111111111111111111");
                                            } else {
                                                tv_name.setClickable(false);
                                                Log.d(TAG, "onSuccess:false 222222222222222222222222222");
                                            }
                                            if (!beanArrayList.isEmpty()) {
                                                // The first platform returned is the default filter.
                                                PlatformBean bean1 = beanArrayList.get(0);
                                                if (null != bean1) {
                                                    platformId = bean1.getId();
                                                    String name = bean1.getPlatformName();
                                                    Log.d(TAG, "onSuccess: platformId=" + platformId);
                                                    Log.d(TAG, "onSuccess: name=" + name);
                                                    tv_name.setText(name);
                                                }
                                                // This is the only place the first list load starts,
                                                // so the list waits for the platform reply.
                                                initData();
                                            }
                                        } else {
                                            // No platforms: the switch controls are disabled, and
                                            // the empty image set in XML is not changed.
                                            Log.d(TAG, "onSuccess: 3333333333333333333333333");
                                            img_change.setVisibility(View.GONE);
                                            tv_name.setClickable(false);
                                        }
                                    } else {
                                        // A non-zero code shows the server's message as a long
                                        // toast.
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // JSON, decrypt or cast failures are only logged, and the screen stays as
                        // it was.
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Same error handling as the other requests: the throwable's message is added when
                // there is one, and the text is shown as a long toast.
                String errorMsg;
                if (null != throwable) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG);
                customToast.show();
            }
        });
    }

    /**
     * 请求列表
     * 参数：  driverId 司机id
     */
    private void initData() {
        // The empty image shows until a response with rows hides it.
        img_not_message.setVisibility(View.VISIBLE);
        // Paging state goes back to the start, so a platform switch or refresh never continues the
        // old page count.
        hasNextPage = true;
        mPageNumber = 1;
        // A new list and a new adapter drop every row already loaded, and the responses below
        // append to this list.
        listData = new ArrayList<>();
        // The driver id is read from shared preferences under the key "id". The listener below
        // captures it for later pages.
        String id = SpUtils.getString(this, "id");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("driverId", id);
        // The first request uses Constants.PAGE_NUMBER and Constants.PAGE_SIZE. Later pages send
        // mPageNumber as a string.
        paramsMap.put("pageNum", Constants.PAGE_NUMBER);
        paramsMap.put("pageSize", Constants.PAGE_SIZE);
        // platformId starts as an empty string, so this key is sent even before a platform is
        // chosen.
        if (null != platformId) {
            // 平台标识 platformId
            paramsMap.put("platformId", platformId);
        }
        mWithdrawalAdapter = new WithdrawalAdapter(this, listData);
        mXRecyclerView.setAdapter(mWithdrawalAdapter);
        // The listener is set again on every reload, so it always reads the current platformId and
        // shared paging fields.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                // Refresh starts a full reload, and the refresh indicator is cleared right after
                // the request is sent.
                initData();
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                //加载更多
                if (hasNextPage) {
                    mPageNumber = mPageNumber + 1;
                    if (mPageNumber <= pages) {
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("driverId", id);
                        paramsMap.put("pageNum", "" + mPageNumber);
                        paramsMap.put("pageSize", Constants.PAGE_SIZE);
                        if (null != platformId) {
                            // 平台标识 platformId
                            paramsMap.put("platformId", platformId);
                        }
                        // The page's rows are appended to the current listData by the response
                        // handler.
                        getWaybillPageList(paramsMap);
                    }
                }
                // Ends the footer's loading state at once, whether a request was sent or not.
                mXRecyclerView.loadMoreComplete();
            }
        });
        getWaybillPageList(paramsMap);
    }

    /**
     * 获取司机运单分页列表
     * 参数：  driverId 司机id
     */
    private void getWaybillPageList(Map<String, Object> paramsMap) {
        Log.d(TAG, "getWaybillPageList: map=" + paramsMap);
        // Both callbacks below dismiss this loading dialog.
        showLoadingDialog();
        ApiClient.getWaybillPageList(this, paramsMap, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg;
                if (null != throwable) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                restorePageNumber(paramsMap);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG);
                customToast.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        // The outer envelope is parsed first. The real data is in its
                        // retAESJsonStr field, which is decrypted and parsed again.
                        JSONObject JSONObject = com.alibaba.fastjson.JSONObject.parseObject(responseBody);
                        if (null != JSONObject) {
                            String retAESJsonStr = JSONObject.getString("retAESJsonStr");
                            if (null != retAESJsonStr) {
                                String jsonResult = AESEncrypt.decrypt(retAESJsonStr);
                                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(jsonResult);
                                if (null != jsonObject) {
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (0 == code) {
                                        // data holds list, pages and hasNextPage for the requested
                                        // page.
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                        if (null != jsonObject1) {
                                            JSONArray jsonArray = jsonObject1.getJSONArray("list");
                                            // Rows are appended, not replaced, so after page two
                                            // listData holds the rows of both pages. A missing
                                            // list throws, and the catch below handles it.
                                            for (int ii = 0; ii < jsonArray.size(); ii++) {
                                                com.alibaba.fastjson.JSONObject JSONObject1 = (com.alibaba.fastjson.JSONObject) jsonArray.get(ii);
                                                if (null != JSONObject1) {
                                                    ModelBean bean = new ModelBean();
                                                    bean.setJsonObject(JSONObject1);
                                                    bean.setSelect(false);
                                                    listData.add(bean);
                                                }
                                            }
                                            // The adapter holds the same listData instance, so a
                                            // refresh of the whole data set shows the appended
                                            // rows.
                                            mWithdrawalAdapter.notifyDataSetChanged();
                                            if (listData.isEmpty()) {
                                                img_not_message.setVisibility(View.VISIBLE);
                                            } else {
                                                img_not_message.setVisibility(View.GONE);
                                            }
                                            Log.d(TAG, "onSuccess: listData.size=" + listData.size());
                                            // getIntValue gives 0 when pages is missing.
                                            // onLoadMore then requests nothing, because any page
                                            // above 1 is more than 0.
                                            pages = jsonObject1.getIntValue("pages");
                                            Log.d(TAG, "onSuccess: pages=" + pages);
                                            // A missing or non-boolean hasNextPage makes this cast
                                            // throw. The catch below logs it, and the flag keeps
                                            // its old value.
                                            hasNextPage = (boolean) jsonObject1.get("hasNextPage");
                                            if (!hasNextPage) {
                                                Log.d(TAG, "onSuccess: 已经加载完成");
                                                // Shown every time the last page arrives, including
                                                // the first response when everything fits on one
                                                // page.
                                                Toast.makeText(getApplicationContext(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                            }
                                            // Both row callbacks are set again after every
                                            // successful page. onMore sends the row to the detail
                                            // dialog, and onCalc sends it to the withdrawal flow.
                                            mWithdrawalAdapter.setOnItemClickListener(new WithdrawalAdapter.OnItemClickListener() {
                                                @Override
                                                public void onMore(com.alibaba.fastjson.JSONObject jsonObject) {
                                                    if (null != jsonObject) {
                                                        Log.d(TAG, "onMore: jsonObject=" + jsonObject);
                                                        showMoreDialog(jsonObject);
                                                    }
                                                }
                                            });

                                            mWithdrawalAdapter.setOnCalcListener(new WithdrawalAdapter.CalcListener() {
                                                @Override
                                                public void onCalc(com.alibaba.fastjson.JSONObject jsonObject) {
                                                    if (null != jsonObject) {
                                                        Log.d(TAG, "onCalc: calcItemObj=" + jsonObject);
                                                        handleCalcBusiness(jsonObject);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        restorePageNumber(paramsMap);
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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

    private void restorePageNumber(Map<String, Object> map) {
        if (mPageNumber > 1 && ("" + mPageNumber).equals(String.valueOf(map.get("pageNum")))) {
            mPageNumber = mPageNumber - 1;
        }
    }


    /**
     * 处理提现跳转业务
     *
     * @param calcItemObj
     */
    private void handleCalcBusiness(com.alibaba.fastjson.JSONObject calcItemObj) {
        // A null row is ignored. The adapter callback already checks for null, so this only guards
        // other callers.
        if (null == calcItemObj) {
            return;
        }
        Log.d(TAG, "handleCalcBusiness: 处理提现跳转业务");
        // DrawMoneyActivity gets a list, but this path always puts exactly one waybill in it.
        List<Map<String, Object>> calcItemList = new ArrayList<>();
        String id = JsonUtil.strCheckNull(calcItemObj.get("id"));
        Log.d(TAG, "handleCalcBusiness: id=" + id);
        String paymentMethod = JsonUtil.strCheckNull(calcItemObj.get("paymentMethod"));
        Log.d(TAG, "handleCalcBusiness: paymentMethod=" + paymentMethod);
        // 按付款方式取金额：1 到付，2 预付款
        double currentMoney = 0.00;
        // Example: paymentMethod "1" with payableDriverAmount 120.5 gives currentMoney 120.5.
        // Method "2" reads prepaidAmount instead. Any other method leaves 0.00.
        if ("1".equals(paymentMethod)) {
            currentMoney = calcItemObj.getDoubleValue("payableDriverAmount");
            Log.d(TAG, "handleCalcBusiness: 到付 ### payableDriverAmount=" + currentMoney);
        } else if ("2".equals(paymentMethod)) {
            currentMoney = calcItemObj.getDoubleValue("prepaidAmount");
            Log.d(TAG, "handleCalcBusiness:  预付款 ###  prepaidAmount=" + currentMoney);
        }
        // A zero amount stops the flow with a toast. This covers an unknown payment method, a
        // missing amount field (getDoubleValue gives 0 for it) and a real zero.
        if (0 == currentMoney) {
            CustomToast customToast = new CustomToast(this, "请选择金额", Toast.LENGTH_LONG);
            customToast.show();
        } else {
            // 跳转提现页面
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            map.put("paymentMethod", paymentMethod);
            calcItemList.add(map);
            Bundle bundle = new Bundle();
            // The ArrayList of HashMaps is Serializable, which lets the list go in the Bundle
            // under LIST_KEY.
            bundle.putSerializable("LIST_KEY", (Serializable) calcItemList);
            Intent intent = new Intent(this, DrawMoneyActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("currentMoney", currentMoney);
            // The amount, platform id and "withdrawType" flag travel as separate extras next to
            // the bundle.
            intent.putExtra("platformId", platformId);
            intent.putExtra("flag", "withdrawType");
            // Launching through mLauncher sends a RESULT_OK result back to the callback above,
            // which then reloads the list.
            mLauncher.launch(intent);
        }
    }


    /**
     * 查看更多详情
     *
     * @param jsonObject
     */
    private void showMoreDialog(com.alibaba.fastjson.JSONObject jsonObject) {
        // The loading dialog opens here, and the callbacks of selectWaybillInfoForedit close it.
        showLoadingDialog();
        String id = JsonUtil.strCheckNull(jsonObject.get("id"));
        Log.d(TAG, "showMoreDialog: id=" + id);
        // The waybill id is saved in the static Constants.WAYBILL_ID before the detail request is
        // sent.
        Constants.WAYBILL_ID = id;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("waybillId", id);
        selectWaybillInfoForedit(paramsMap);
    }

    /**
     * 通过运单id查询运单信息，并显示详情弹框
     */
    private void selectWaybillInfoForedit(Map<String, Object> paramsMap) {
        ApiClient.selectWaybillInfoForedit(this, paramsMap, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // The loading dialog is closed first, so it goes away even when the parsing
                    // below throws.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject JSONObject = com.alibaba.fastjson.JSONObject.parseObject(responseBody);
                        if (null != JSONObject) {
                            String retAESJsonStr = JSONObject.getString("retAESJsonStr");
                            if (null != retAESJsonStr) {
                                String jsonResult = AESEncrypt.decrypt(retAESJsonStr);
                                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(jsonResult);
                                if (null != jsonObject) {
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (0 == code) {
                                        com.alibaba.fastjson.JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                        if (null != jsonObject1) {
                                            // The ViewModel is scoped to this activity, so any
                                            // fragment that asks this activity for
                                            // WaybillViewModel gets the same instance with this
                                            // data.
                                            ViewModelProvider provider = new ViewModelProvider(WithdrawalListPageActivity.this);
                                            WaybillViewModel waybillViewModel = provider.get(WaybillViewModel.class);
                                            // The waybill data is stored before the fragment is
                                            // shown, so it is there when the fragment starts.
                                            waybillViewModel.setWaybillData(jsonObject1);
                                            // 详情
                                            MoreDialogFragment fragment = MoreDialogFragment.newInstance();
                                            // No refresh listener is passed, so closing the detail
                                            // dialog does not reload this list.
                                            fragment.setRefreshListener(null);
                                            fragment.show(getSupportFragmentManager(), "more_dialog");
                                        }
                                    } else {
                                        // A non-zero code shows the server's message, and no
                                        // dialog opens.
                                        new CustomToast(WithdrawalListPageActivity.this, "" + message, Toast.LENGTH_LONG).show();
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
                // On failure the loading dialog is closed here as well, so it never stays open.
                dismissLoadingDialog();
                String errorMsg;
                if (null != throwable) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(WithdrawalListPageActivity.this, "" + errorMsg, Toast.LENGTH_LONG);
                customToast.show();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        tv_name = (TextView) findViewById(R.id.tv_name);
        img_change = (ImageView) findViewById(R.id.img_change);
        img_not_message = (ImageView) findViewById(R.id.img_not_message);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.mXRecyclerView);
        tv_back = (TextView) findViewById(R.id.tv_back);
        // XRecyclerView needs a layout manager before initData sets its adapter.
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tv_back.setOnClickListener(this);
        // The arrow and the name open the same platform dialog. Whether the name reacts depends on
        // the clickable flag set by initPlatform.
        img_change.setOnClickListener(this);
        tv_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            // The activity closes, and then a map with action "switch_to_four_fragment" is posted
            // on the default EventBus.
            this.finish();
            Map<String, Object> map = new HashMap<>();
            map.put("action", "switch_to_four_fragment");
            EventBus.getDefault().post(map);
        } else if (id == R.id.img_change || id == R.id.tv_name) {
            // 切换平台
            Log.d(TAG, "onClick: 切换...");
            showChangeDialog();
        }
    }

    /**
     * dismiss Share Dialog
     */
    public void dismissChangeDialog() {
        // mShareDialog stays null until the dialog is first shown, so calls before that, including
        // from onDestroy, do nothing.
        if (null != mShareDialog) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Show Share Dialog
     */
    private void showChangeDialog() {
        // The Dialog object is created once and reused. Its content view is inflated again on each
        // show.
        if (null == mShareDialog) {
            mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        // A tap outside or back closes the dialog without changing the platform.
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View dialogView = View.inflate(mContext, R.layout.dialog_show_change_layout, null);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        mRecyclerView = (RecyclerView) dialogView.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getWindow is called after show(). The window is placed at the bottom, full width, and
        // sized to its content.
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(dialogView);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissChangeDialog();
            }
        });
        // Marks the entry whose id equals platformId, so the adapter can highlight it and the
        // scroll below can find it. Every other entry is unmarked.
        for (int ii = 0; ii < beanArrayList.size(); ii++) {
            String iiId = beanArrayList.get(ii).getId();
            beanArrayList.get(ii).setSelect(iiId.equals(platformId));
        }
        //显示数据
        mPlatformAdapter = new PlatformAdapter(this, beanArrayList);
        mRecyclerView.setAdapter(mPlatformAdapter);
        // Runs after the adapter is set, so the selected position exists in the list.
        scrollToSelectedPosition();
        mPlatformAdapter.setOnItemClickListener(new PlatformAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PlatformBean bean) {
                // Picking a platform closes the dialog, stores its id and name, and reloads from
                // page one through initData.
                dismissChangeDialog();
                if (null != bean) {
                    platformId = bean.getId();
                    String name = bean.getPlatformName();
                    Log.d(TAG, "onItemClick: platformId=" + platformId);
                    Log.d(TAG, "onItemClick: name=" + name);
                    tv_name.setText(name);
                    initData();
                }
            }
        });
    }

    /**
     * 遍历列表找到选中项的位置
     */
    private void scrollToSelectedPosition() {
        Log.d(TAG, "scrollToSelectedPosition: 遍历列表找到选中项的位置");
        // -1 means no entry is flagged. The first flagged entry wins: with flags [false, true,
        // true], selectedPosition is 1.
        int selectedPosition = -1;
        for (int ii = 0; ii < beanArrayList.size(); ii++) {
            if (beanArrayList.get(ii).isSelect()) {
                selectedPosition = ii;
                break;
            }
        }
        Log.d(TAG, "scrollToSelectedPosition: selectedPosition=" + selectedPosition);
        // When nothing is flagged, the list stays at the top.
        if (selectedPosition != -1) {
            mRecyclerView.smoothScrollToPosition(selectedPosition);
            Log.d(TAG, "scrollToSelectedPosition: 平滑滚动到选中项 selectedPosition=" + selectedPosition);
        }
    }
}
