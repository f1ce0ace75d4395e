/*
 * Lets the user pick records to withdraw money for, one platform at a time. initPlatform loads the
 * platform list and takes the first entry as the filter. initData then resets the screen and asks
 * getWaybillPageList for the first page, and later pages are appended through the XRecyclerView
 * load-more callback. Each response is JSON whose "retAESJsonStr" field is decrypted with
 * AESEncrypt and parsed again before "code", "message" and "data" are read. The adapter's onStatue
 * callback updates the shared fields waybillIdList, currentMoney and currentInvoiceAmount, and
 * checkVerify hands them to DrawMoneyActivity.
 */
package com.example.androidxtbdproject.ui.module.tixian;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.OldWithdrawalAdapter;
import com.example.androidxtbdproject.adapter.PlatformAdapter;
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
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One activity is the click listener for every clickable view, and onClick tells them apart by
 * view id.
 */
public class OldWithdrawalListPageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views are bound in initView, which onCreate calls before any request starts, so the
     * network callbacks can assume they are set.
     */
    private TextView tv_name,tv_next,tv_back,tv_show_money,tv_show_invoice_amount,tv_show_dk;
    private ImageView img_change,img_not_message,img_statue;
    private XRecyclerView mXRecyclerView;
    private LinearLayout ll_statue,ll_show_invoice_amount;

    /**
     * Platforms from initPlatform, all starting unselected. The same list instance is given to
     * PlatformAdapter in the switch dialog, so the select flags set in showChangeDialog are the
     * ones that adapter sees.
     */
    private ArrayList<PlatformBean> beanArrayList = new ArrayList<>();
    /**
     * Rows of the current platform. initData replaces this list, and getWaybillPageList appends
     * each page to it. The adapter holds this same reference, so notifyDataSetChanged shows the
     * appended rows.
     */
    private ArrayList<ModelBean> listData;

    /**
     * Activity的TAG标签
     */
    private static final String TAG = "OldWithdrawalListPageActivity";
    /**
     * 自定义Dialog
     */
    public Dialog mShareDialog;
    /**
     * The list inside the platform dialog. It is bound again on every showChangeDialog, because
     * the dialog's layout is inflated again each time.
     */
    RecyclerView mRecyclerView;
    /**
     * 适配器
     */
    PlatformAdapter mPlatformAdapter;
    /**
     * 适配器
     */
    private OldWithdrawalAdapter mWithdrawalAdapter;

    /**
     * Platform filter sent with every list request and passed on to DrawMoneyActivity. It is set
     * from the first platform on load and changed when the user picks another one.
     */
    private String platformId="";

    /**
     * Page last asked for. initData and onRefresh set it back to 1, and onLoadMore raises it by
     * one before checking it against pages.
     */
    public int mPageNumber = 1;

    /**
     * Copied from the server's "hasNextPage" after each page. While it is false, onLoadMore sends
     * no request.
     */
    public boolean hasNextPage = true;
    /**
     * Total page count reported by the server. onLoadMore only requests a page while mPageNumber
     * is at most this value.
     */
    private int pages = 0;
    /**
     * Selected total, rounded to two decimals in onStatue. While it is zero, tv_next stays
     * disabled and checkVerify refuses to continue.
     */
    private double currentMoney = 0;
    /**
     * Invoice amount reported by the adapter for the current selection. When it is positive, the
     * invoice row and tv_show_dk are shown.
     */
    private double currentInvoiceAmount = 0;
    /**
     * Rebuilt from scratch on every selection change. Each entry holds the selected row's "id" and
     * "paymentMethod", and the whole list goes to DrawMoneyActivity under "LIST_KEY".
     */
    private List<Map<String, Object>> waybillIdList = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            dismissChangeDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //始终隐藏软键盘，弹起时平移布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN  | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // initView has to run before initPlatform, because the platform callback writes to tv_name
        // and img_change and then calls initData, which uses the list views.
        setContentView(R.layout.activity_withdrawal_list_page_old);
        initView();
        initPlatform();
    }

    /**
     * 初始化，异步数据
     */
    private void initPlatform() {
        // The platform request carries no parameters, so the whole platform list comes back in one
        // call with no paging.
        Map<String, Object> map = new HashMap<>();
        Log.d(TAG, "initPlatform: map="+map);
        // A non-200 status in onSuccess is ignored without any message. Only onFailure shows a
        // network toast.
        ApiClient.selectSysPlatformInfoPageList(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject != null) {
                            // The real payload sits encrypted in "retAESJsonStr". If that field is
                            // missing, nothing happens and the screen stays empty.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                // The decrypted text is parsed as a second JSON object carrying
                                // "code", "message" and "data".
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  selectSysPlatformInfoPageList############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message="+message);
                                    // Code 0 means success. Any other code shows the server's
                                    // message in a toast, and nothing else changes.
                                    if (code == 0) {
                                        JSONObject jSONObject1 = jsonObject.getJSONObject("data");
                                        if (jSONObject1 != null) {
                                            JSONArray jSONArray = jSONObject1.getJSONArray("list");
                                            if (jSONArray != null && jSONArray.size() > 0) {
                                                for (int i = 0; i < jSONArray.size(); i++) {
                                                    JSONObject toObject = (JSONObject) jSONArray.get(i);
                                                    if (toObject != null) {
                                                        // Both "id" and "platformName" pass through
                                                        // JsonUtil.strCheckNull before they go into the
                                                        // bean.
                                                        String id = JsonUtil.strCheckNull(toObject.get("id"));
                                                        String platformName = JsonUtil.strCheckNull(toObject.get("platformName"));
                                                        PlatformBean platformBean = new PlatformBean();
                                                        platformBean.setId(id);
                                                        platformBean.setPlatformName(platformName);
                                                        platformBean.setSelect(false);
                                                        beanArrayList.add(platformBean);
                                                    }
                                                }
                                                // The switch icon and the tappable name only appear
                                                // with more than one platform. With one platform,
                                                // the icon is hidden and tv_name is not clickable.
                                                // This setClickable call runs after initView has set
                                                // the listener, so its value is the one that holds.
                                                if(beanArrayList.size()<=1){
                                                    img_change.setVisibility(View.GONE);
                                                }else{
                                                    img_change.setVisibility(View.VISIBLE);
                                                }
                                                if (beanArrayList.size()>1){
                                                    tv_name.setClickable(true);
                                                    Log.d(TAG, "onSuccess:true 111111111111111111111111111");
                                                }else{
                                                    tv_name.setClickable(false);
                                                    Log.d(TAG, "onSuccess:false 222222222222222222222222222");
                                                }
                                                // The first platform becomes the default filter.
                                                // initData, and so the first list request, only runs
                                                // when at least one platform came back.
                                                if (!beanArrayList.isEmpty()) {
                                                    PlatformBean platformBean = beanArrayList.get(0);
                                                    if (platformBean != null) {
                                                        platformId = platformBean.getId();
                                                        String name = platformBean.getPlatformName();
                                                        Log.d(TAG, "onSuccess: platformId="+platformId);
                                                        Log.d(TAG, "onSuccess: name="+name);
                                                        tv_name.setText(name);
                                                    }
                                                    //初始化
                                                    initData();
                                                }
                                            }else{
                                                // With no platforms, the switcher is disabled and no
                                                // list request is ever made. The screen keeps the
                                                // state initView gave it.
                                                Log.d(TAG, "onSuccess: 3333333333333333333333333");
                                                img_change.setVisibility(View.GONE);
                                                tv_name.setClickable(false);
                                            }
                                        }
                                    } else {
                                        CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or decrypt error is only logged, so the user sees no message
                        // in that case.
                        Log.d(TAG, "onSuccess: e="+e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable error) {
                // A null Throwable still gives a toast, just without the error's message text.
                String errorMessage;
                if (error != null) {
                    errorMessage = "网络异常 :" + error.getMessage();
                } else {
                    errorMessage = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMessage);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMessage, Toast.LENGTH_LONG);
                customToast.show();
            }
        });
    }

    /**
     * Starts the current platform over from page one. It clears the selection totals and UI,
     * builds a fresh list and adapter, registers the loading listener again, and requests the
     * first page. It is called after the platforms load, on pull-to-refresh, and after the user
     * picks another platform.
     */
    private void initData() {
        // The empty-state image stays visible until a page with rows arrives.
        img_not_message.setVisibility(View.VISIBLE);
        hasNextPage = true;
        mPageNumber = 1;
        // tv_next stays disabled until onStatue reports a positive total.
        tv_next.setBackgroundResource(R.drawable.app_next_gray_bg);
        tv_next.setEnabled(false);
        img_statue.setImageResource(R.mipmap.img_no);
        // isOk is reset so that the next tap on ll_statue selects every row instead of clearing
        // them.
        isOk = false;
        currentMoney = 0;
        // "%.2f" turns 0 into "0.00".
        tv_show_money.setText(""+String.format("%.2f",currentMoney));
        currentInvoiceAmount = 0;
        tv_show_invoice_amount.setText(String.format("%.2f",currentInvoiceAmount));
        ll_show_invoice_amount.setVisibility(View.GONE);
        tv_show_dk.setVisibility(View.GONE);
        // The earlier list is dropped, not cleared. A new adapter is bound to it, so rows of the
        // previous platform or the previous refresh disappear.
        listData = new ArrayList<>();
        // The stored user id (key "id") is sent as "driverId" in both the first-page request and
        // the load-more requests.
        String userId = SpUtils.getString(this,"id");
        Map<String, Object> map = new HashMap<>();
        map.put("driverId", userId);
        // The first request uses Constants.PAGE_NUMBER, while load-more sends mPageNumber as a
        // string.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);
        // platformId is only added when it is non-null. It has been set from a platform bean
        // before initData first runs.
        if(platformId!=null){
            map.put("platformId",platformId);
        }
        mWithdrawalAdapter = new OldWithdrawalAdapter(this, listData);
        mXRecyclerView.setAdapter(mWithdrawalAdapter);
        // Each initData call sets this listener again, replacing the previous one. The anonymous
        // class keeps this call's userId.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh goes through initData, which also resets the page to 1, builds a new
                // list and requests page one again.
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                initData();
                // refreshComplete is called right after the request is sent, so the pull indicator
                // stops before the data arrives.
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Example with pages = 3: after page 1, a load-more raises mPageNumber to 2 and
                // requests it. Once page 3 is loaded, hasNextPage is normally false and nothing
                // happens. If it is still true, mPageNumber becomes 4, the check fails, and no
                // request is made.
                if (hasNextPage) {
                    mPageNumber = mPageNumber + 1;
                    if (mPageNumber <= pages) {
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        Map<String, Object> mapTwo = new HashMap<>();
                        mapTwo.put("driverId", userId);
                        // The "pageNum" value is the string form of the raised counter.
                        mapTwo.put("pageNum", "" + mPageNumber);
                        mapTwo.put("pageSize", Constants.PAGE_SIZE);
                        if(platformId!=null){
                            mapTwo.put("platformId",platformId);
                        }
                        // The result is appended to the same listData by getWaybillPageList. The
                        // adapter bound in initData stays in place.
                        getWaybillPageList(mapTwo);
                    }
                }
                // The load-more indicator is cleared at once, whether or not a request was sent.
                mXRecyclerView.loadMoreComplete();
            }
        });
        // The first page is requested with the map built above.
        getWaybillPageList(map);
    }
    /**
     * 初始化，异步数据
     */
    private void getWaybillPageList(Map<String, Object> map) {
        // Requests one page, appends its rows to listData, updates pages and hasNextPage, and
        // registers the adapter's selection and "more" listeners again on every successful page.
        Log.d(TAG, "getWaybillPageList: map="+map);
        // Both callbacks dismiss this loading dialog, so it closes on success, failure and non-200
        // replies.
        showLoadingDialog();
        ApiClient.getWaybillPageList(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    // The dismiss comes before the status check, so the dialog also closes when
                    // the reply is not a 200.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject jSONObject1 = jsonObject.getJSONObject("data");
                                        if (jSONObject1 != null) {
                                            JSONArray jSONArray = jSONObject1.getJSONArray("list");
                                            // Every row is wrapped in a ModelBean that keeps the
                                            // raw JSON and starts unselected, so new pages arrive
                                            // unselected.
                                            for (int i = 0; i < jSONArray.size(); i++) {
                                                JSONObject toObject = (JSONObject) jSONArray.get(i);
                                                if (toObject != null) {
                                                    ModelBean obj = new ModelBean();
                                                    obj.setJsonObject(toObject);
                                                    obj.setSelect(false);
                                                    listData.add(obj);
                                                }
                                            }
                                            // The adapter is told after all rows of the page are
                                            // appended, so it redraws once per page.
                                            mWithdrawalAdapter.notifyDataSetChanged();
                                            // The empty-state check uses the whole list, not just
                                            // this page. If page two comes back empty, the image
                                            // still stays hidden.
                                            if (listData.isEmpty()) {
                                                img_not_message.setVisibility(View.VISIBLE);
                                            } else {
                                                img_not_message.setVisibility(View.GONE);
                                            }
                                            Log.d(TAG, "onSuccess: listData.size=" + listData.size());
                                            pages = jSONObject1.getIntValue("pages");
                                            Log.d(TAG, "onSuccess: pages=" + pages);
                                            // hasNextPage is read from the same "data" object as
                                            // "pages". Once it is false, onLoadMore stops asking
                                            // for pages.
                                            hasNextPage = (boolean) jSONObject1.get("hasNextPage");
                                            if (!hasNextPage) {
                                                Log.d(TAG, "onSuccess: 已经加载完成");
                                                // This toast appears on every reply that reports no
                                                // next page, including a first page that is also the
                                                // last.
                                                Toast.makeText(getApplicationContext(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                            }
                                            // The adapter calls this with the currently selected
                                            // beans, their money total and the invoice amount.
                                            // Everything the next screen needs is rebuilt here.
                                            mWithdrawalAdapter.setOnStatueListener(new OldWithdrawalAdapter.OnStatueListener() {
                                                @Override
                                                public void onStatue(List<ModelBean> listSelect, double totalMoneyCount, double invoiceAmount) {
                                                    // waybillIdList is cleared and filled again from the
                                                    // full selection, so it always matches the adapter's
                                                    // latest report, with no stale entries.
                                                    if(listSelect!=null){
                                                        waybillIdList.clear();
                                                        for(int i=0;i<listSelect.size();i++){
                                                            JSONObject jsonObject = listSelect.get(i).getJsonObject();
                                                            if(jsonObject!=null){
                                                                String paymentMethod = JsonUtil.strCheckNull(jsonObject.get("paymentMethod"));
                                                                String id = JsonUtil.strCheckNull(jsonObject.get("id"));
                                                                // Only "id" and "paymentMethod" are kept per row.
                                                                // This is what DrawMoneyActivity receives under
                                                                // "LIST_KEY".
                                                                Map<String, Object> map = new HashMap<>();
                                                                map.put("id",id);
                                                                map.put("paymentMethod",paymentMethod);
                                                                waybillIdList.add(map);
                                                            }
                                                        }
                                                    }
                                                    int count = listSelect.size();
                                                    Log.d(TAG, "onStatue: count=" + count);
                                                    // The select-all icon compares against the rows
                                                    // loaded so far. With 10 loaded and 10 selected it
                                                    // shows img_yes, and with 9 selected it shows
                                                    // img_no, even if more pages remain on the server.
                                                    if (count == listData.size()) {
                                                        img_statue.setImageResource(R.mipmap.img_yes);
                                                    } else {
                                                        img_statue.setImageResource(R.mipmap.img_no);
                                                    }
                                                    // The total is rounded by formatting and then parsed
                                                    // back, so currentMoney holds exactly two decimals.
                                                    // For example, 12.3456 becomes "12.35" and then
                                                    // 12.35.
                                                    String format = String.format(Locale.US, "%.2f", totalMoneyCount);
                                                    currentMoney = Double.parseDouble(format);
                                                    Log.d(TAG, "onStatue: currentMoney="+currentMoney);
                                                    currentInvoiceAmount = invoiceAmount;
                                                    // The next button is enabled only for a positive
                                                    // total. A total of 0.00 disables it again.
                                                    if(currentMoney>0){
                                                        tv_next.setBackgroundResource(R.drawable.app_next_blue_bg);
                                                        tv_next.setEnabled(true);
                                                    }else{
                                                        tv_next.setBackgroundResource(R.drawable.app_next_gray_bg);
                                                        tv_next.setEnabled(false);
                                                    }
                                                    tv_show_money.setText(""+String.format("%.2f",currentMoney));
                                                    tv_show_invoice_amount.setText(String.format("%.2f",currentInvoiceAmount));
                                                    // The invoice row and tv_show_dk both depend on the
                                                    // invoice amount, so they are shown or hidden
                                                    // together.
                                                    if (currentInvoiceAmount > 0) {
                                                        ll_show_invoice_amount.setVisibility(View.VISIBLE);
                                                        tv_show_dk.setVisibility(View.VISIBLE);
                                                    } else {
                                                        ll_show_invoice_amount.setVisibility(View.GONE);
                                                        tv_show_dk.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                            // The "more" action of a row sends its raw JSON to
                                            // showMoreDialog. Rows are ignored if their JSON is
                                            // null.
                                            mWithdrawalAdapter.setOnItemClickListener(new OldWithdrawalAdapter.OnItemClickListener() {
                                                @Override
                                                public void onMore(JSONObject jsonObject) {
                                                    if (jsonObject != null) {
                                                        Log.d(TAG, "onMore: jsonObject=" + jsonObject);
                                                        showMoreDialog(jsonObject);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        restorePageNumber(map);
                                        CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable error) {
                String errorMessage;
                dismissLoadingDialog();
                if (error != null) {
                    errorMessage = "网络异常 :" + error.getMessage();
                } else {
                    errorMessage = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMessage);
                restorePageNumber(map);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMessage, Toast.LENGTH_LONG);
                customToast.show();
            }
        });
    }

    private void restorePageNumber(Map<String, Object> map) {
        if (mPageNumber > 1 && ("" + mPageNumber).equals(String.valueOf(map.get("pageNum")))) {
            mPageNumber = mPageNumber - 1;
        }
    }


    /**
     * The loading dialog shown here is dismissed inside the callbacks of selectWaybillInfoForedit.
     */
    private void showMoreDialog(JSONObject jsonObject) {
        showLoadingDialog();
        String id = JsonUtil.strCheckNull(jsonObject.get("id"));
        Log.d(TAG, "showMoreDialog: id="+id);
        // The row id is also written to the static Constants.WAYBILL_ID, which is shared state
        // outside this activity.
        Constants.WAYBILL_ID = id;
        Map<String, Object> map = new HashMap<>();
        map.put("waybillId", id);
        selectWaybillInfoForedit(map);
    }

    /**
     * Fetches one row's detail using "waybillId". On success it stores the detail in the
     * activity-scoped WaybillViewModel, then shows MoreDialogFragment, so the data is already set
     * when the fragment is added.
     */
    private void selectWaybillInfoForedit(Map<String, Object> map) {
        ApiClient.selectWaybillInfoForedit(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        if (data != null) {
                                            // 获取 ViewModel 实例
                                            WaybillViewModel viewModel = new ViewModelProvider(OldWithdrawalListPageActivity.this).get(WaybillViewModel.class);
                                            // 设置运单数据到 ViewModel
                                            viewModel.setWaybillData(data);
                                            // Each tap shows a new fragment under the tag
                                            // "more_dialog".
                                            MoreDialogFragment dialog = MoreDialogFragment.newInstance();
                                            // No refresh listener is passed, so closing the dialog
                                            // does not reload this list.
                                            dialog.setRefreshListener(null);
                                            dialog.show(getSupportFragmentManager(), "more_dialog");
                                        }
                                    } else {
                                        // Server errors here show the message in a toast, and no
                                        // dialog opens.
                                        CustomToast customToast = new CustomToast(OldWithdrawalListPageActivity.this, "" + message, Toast.LENGTH_LONG);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable error) {
                String errorMessage;
                dismissLoadingDialog();
                if (error != null) {
                    errorMessage = "网络异常 :" + error.getMessage();
                } else {
                    errorMessage = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMessage);
                CustomToast customToast = new CustomToast(OldWithdrawalListPageActivity.this, "" + errorMessage, Toast.LENGTH_LONG);
                customToast.show();
            }
        });
    }


    /**
     * Binds every view, starts with tv_next disabled, gives XRecyclerView its layout manager, and
     * registers this activity for the six clickable views. It runs before any request, so the
     * callbacks can write to these views.
     */
    @Override
    protected void initView() {
        super.initView();
        tv_name = (TextView) findViewById(R.id.tv_name);
        img_change = (ImageView) findViewById(R.id.img_change);
        img_not_message = (ImageView) findViewById(R.id.img_not_message);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.mXRecyclerView);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_show_money = (TextView) findViewById(R.id.tv_show_money);
        img_statue = (ImageView) findViewById(R.id.img_statue);
        ll_show_invoice_amount = (LinearLayout) findViewById(R.id.ll_show_invoice_amount);
        tv_show_invoice_amount = (TextView) findViewById(R.id.tv_show_invoice_amount);
        tv_show_dk = (TextView) findViewById(R.id.tv_show_dk);
        ll_statue = (LinearLayout)findViewById(R.id.ll_statue);

        tv_next.setBackgroundResource(R.drawable.app_next_gray_bg);
        tv_next.setEnabled(false);

        // The layout manager is set once here, while the adapter is swapped in each initData.
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        tv_next.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        img_change.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        ll_statue.setOnClickListener(this);
        tv_show_dk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // img_change and tv_name both open the platform switcher. When there is only one platform,
        // initPlatform hides the icon and makes the name non-clickable.
        switch (view.getId()) {
            case R.id.img_change:
            case R.id.tv_name:
                Log.d(TAG, "onClick: 切换...");
                showChangeDialog();
                break;
            case R.id.ll_statue:
                Log.d(TAG, "onClick: 全选/全不选");
                setStatue();
                break;
            // Back closes the activity and posts a map event whose "action" is
            // "switch_to_four_fragment" on the default EventBus.
            case R.id.tv_back:
                finish();
                Map<String, Object> map = new HashMap<>();
                map.put("action", "switch_to_four_fragment");
                EventBus.getDefault().post(map);
                break;
            case R.id.tv_next:
                Log.d(TAG, "onClick: 调用接口");

                // checkVerify decides whether the tap goes on to DrawMoneyActivity or only shows a
                // toast.
                checkVerify();
                break;
            case R.id.tv_show_dk:
                Log.d(TAG, "onClick: 判断");
                // tv_show_dk is only visible while the invoice amount is positive, so this launch
                // is only reachable then.
                Intent intent = new Intent(OldWithdrawalListPageActivity.this, InvoiceDescActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }



    /**
     * The dialog object is kept after dismissal so showChangeDialog can reuse it, and this method
     * does nothing when no dialog was ever made.
     */
    public void dismissChangeDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }
    /**
     * 显示Dialog
     */
    private void showChangeDialog() {
        // The Dialog is created once and then reused, but its content view is inflated again on
        // each show. That gives a new RecyclerView and a new adapter every time.
        if (mShareDialog == null) {
            mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        // The layout is built after show(), and the window is given gravity, size and content
        // afterwards.
        View view = View.inflate(mContext, R.layout.dialog_show_change_layout, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        //设置竖向垂直排列
        mRecyclerView.setLayoutManager(new LinearLayoutManager(OldWithdrawalListPageActivity.this));
        // The dialog sits at the bottom of the screen, full width, as tall as its content.
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissChangeDialog();
            }
        });
        // Marks the bean whose id equals platformId, stopping at the first match. This flag is
        // what PlatformAdapter and scrollToSelectedPosition read.
        for (PlatformBean bean : beanArrayList) {
            bean.setSelect(false);
        }
        for(int i=0;i<beanArrayList.size();i++){
            String id = beanArrayList.get(i).getId();
            if(id.equals(platformId)){
                beanArrayList.get(i).setSelect(true);
                break;
            }
        }
        //创建适配器
        mPlatformAdapter = new PlatformAdapter(this, beanArrayList);
        // The adapter gets the shared beanArrayList, so it sees the select flags set just above.
        mRecyclerView.setAdapter(mPlatformAdapter);

        // 滚动到当前选中项的位置
         scrollToSelectedPosition();

        // Picking a platform closes the dialog, stores the new platformId and name, and reloads
        // through initData. The select flags themselves are not changed here.
        mPlatformAdapter.setOnItemClickListener(new PlatformAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PlatformBean platformBean) {
                dismissChangeDialog();
                if (platformBean != null) {
                    platformId = platformBean.getId();
                    String name = platformBean.getPlatformName();
                    Log.d(TAG, "onItemClick: platformId="+platformId);
                    Log.d(TAG, "onItemClick: name="+name);
                    tv_name.setText(name);
                    initData();
                }
            }
        });
    }
    // 辅助方法：滚动到选中项
    private void scrollToSelectedPosition() {
        // Scrolls the dialog list to the first bean whose select flag is set. Example: with three
        // platforms and the second selected, it scrolls to position 1. If none is selected, the
        // position stays -1 and there is no scroll.
        Log.d(TAG, "scrollToSelectedPosition: 遍历列表找到选中项的位置");
        // 遍历列表找到选中项的位置
        int selectedPosition = -1;
        for (int i = 0; i < beanArrayList.size(); i++) {
            if (beanArrayList.get(i).isSelect()) {
                selectedPosition = i;
                break;
            }
        }
        Log.d(TAG, "scrollToSelectedPosition: selectedPosition="+selectedPosition);
        // -1 means no match, so the list keeps its top position.
        if (selectedPosition != -1) {
            // 滚动到选中项的位置
            mRecyclerView.smoothScrollToPosition(selectedPosition);
            Log.d(TAG, "scrollToSelectedPosition: 平滑滚动到选中项 selectedPosition="+selectedPosition);
        }
    }

    /**
     * Whether the last ll_statue tap selected every row. It starts false, and initData sets it
     * back to false.
     */
    private boolean isOk = false;
    /**
     * Toggles every loaded row between all selected and all cleared, then passes the list back to
     * the adapter. With a null or empty list, nothing changes, isOk included.
     */
    private void setStatue() {
        Log.d(TAG, "setStatue: 设置状态");
        if (listData != null && !listData.isEmpty()) {
            Log.d(TAG, "setStatue: isOk="+isOk);
            for (int i = 0; i < listData.size(); i++) {
                // Example: isOk is false, so every row is set to selected and isOk becomes true.
                // The next tap clears all rows.
                listData.get(i).setSelect(!isOk);
            }
            isOk = !isOk;
            if (mWithdrawalAdapter != null) {
                // The same listData reference is passed back, so the adapter sees the flags just
                // changed.
                mWithdrawalAdapter.setData(listData);
            }
        }
    }

    /**
     * 校验合计金额后跳转提现页面
     */
    private void checkVerify() {
        // A zero total stops the user with a toast. Any positive total moves on with the selection
        // built in onStatue.
        if(currentMoney==0){
            CustomToast customToast = new CustomToast(getApplicationContext(), "请选择合计金额", Toast.LENGTH_LONG);
            customToast.show();
        }else{
            Bundle bundle = new Bundle();
            // The cast holds because waybillIdList is an ArrayList of HashMap, and both types
            // implement Serializable.
            bundle.putSerializable("LIST_KEY", (Serializable) waybillIdList);

            Intent intent = new Intent(this, DrawMoneyActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("currentMoney",currentMoney);
            intent.putExtra("platformId",platformId);
            // The next screen also gets the total, the platform id and a "flag" extra set to
            // "withdrawType".
            intent.putExtra("flag","withdrawType");
            startActivity(intent);
            // This activity finishes after starting the next one, so going back does not return to
            // this selection screen.
            finish();
        }
    }

}
