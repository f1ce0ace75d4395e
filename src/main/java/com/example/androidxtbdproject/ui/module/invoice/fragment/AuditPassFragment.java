/*
 * Shows a paged list of waybills for invoicing, filtered by one chosen platform, and lets the user
 * select waybills and go on to an invoice screen with their ids and total. The platform list loads
 * first; its first entry becomes the default filter, and only then does initData fetch the first
 * page of waybills. The waybill, page and selection state lives in fragment fields that initData
 * resets and the network callbacks fill in. The adapter reports selection changes, which update
 * the id list, the running total and the Next button. Returning from the invoice screen with
 * RESULT_OK, or picking another platform in the bottom dialog, reloads the list from scratch.
 */
package com.example.androidxtbdproject.ui.module.invoice.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.AuditPassAdapter;
import com.example.androidxtbdproject.adapter.PlatformAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.bean.ModelBean;
import com.example.androidxtbdproject.bean.PlatformBean;
import com.example.androidxtbdproject.bean.WaybillViewModel;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.MoreDialogFragment;
import com.example.androidxtbdproject.ui.module.tixian.DrawMoneyActivity;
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

/**
 * Every clickable view in the layout routes through the single onClick below, keyed by view id.
 */
public class AuditPassFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "AuditPassFragment";
    private ImageView img_not_message;
    private XRecyclerView mXRecyclerView;
    /**
     * Last requested page; reset to 1 by initData and incremented by each load-more request.
     */
    public int mPageNumber = 1;
    /**
     * Copied from the server's hasNextPage after each page arrives; onLoadMore does nothing while
     * it is false.
     */
    public boolean hasNextPage = true;
    /**
     * Total page count from the last response; onLoadMore requests a page only while mPageNumber
     * stays at or below it.
     */
    private int pages = 0;
    private ImageView img_statue;
    /**
     * Whether the last bulk toggle selected everything; setStatue flips it, and it does not follow
     * item-by-item selection.
     */
    private boolean isOk = false;
    private TextView tv_next;
    /**
     * Backing list shared with the current AuditPassAdapter; each page's rows are appended to it,
     * and initData replaces it with a new list.
     */
    private ArrayList<ModelBean> listData;
    private AuditPassAdapter mAuditPassAdapter;
    private LinearLayout ll_statue;
    private TextView tv_show_money;
    /**
     * Selected total rounded to two decimals; zero keeps Next disabled and makes checkVerify
     * refuse to continue.
     */
    private double currentMoney = 0;
    private TextView tv_name;
    private ImageView img_change;
    /**
     * Platform picker dialog, created once and reused; its content is inflated again each time it
     * is shown.
     */
    public Dialog mShareDialog;
    PlatformAdapter mPlatformAdapter;
    RecyclerView mRecyclerView;
    /**
     * Ids of the waybills the adapter last reported as selected, rebuilt on every selection change
     * and passed to the invoice screen.
     */
    private List<String> waybillIdList = new ArrayList<>();
    /**
     * Platforms from the server in response order; the "select" flag on each entry drives the
     * highlight and the scroll position in the picker.
     */
    private ArrayList<PlatformBean> beanArrayList = new ArrayList<>();
    /**
     * Platform filter sent with every waybill request; starts empty, then takes the first
     * platform's id or the user's pick.
     */
    private String platformId = "";
    /**
     * Opens the invoice screen and reloads the list when that screen finishes with RESULT_OK.
     */
    private ActivityResultLauncher<Intent> invoiceLauncher;

    /**
     * Takes no arguments; all state comes from the server after the view is created.
     */
    public static AuditPassFragment newInstance() {
        AuditPassFragment fragment = new AuditPassFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Activity Result API needs the launcher registered before the fragment reaches
        // STARTED, which is why this happens in onCreate and not on click.
        invoiceLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Log.d(TAG, "返回开票页面回调");
                    // Only RESULT_OK reloads; a cancel or back press leaves the list and selection
                    // as they were.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Log.d(TAG, "onCreate: 支付完成刷新列表333333333333");
                        initData();
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audit_pass, container, false);
        // The views must be bound before initPlatform, because its callback writes to img_change
        // and tv_name.
        initView(view);
        initPlatform();
        return view;
    }

    /**
     * Fetches the platform list, fills beanArrayList, sets up the switcher views and, when at
     * least one platform exists, starts the first waybill load.
     */
    private void initPlatform() {
        Map<String, Object> map = new HashMap<>();
        Log.d(TAG, "initPlatform: map=" + map);
        // An empty map, so the request carries no filter or paging fields.
        ApiClient.selectSysPlatformInfoPageList(requireActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            // The payload arrives AES-encrypted in the retAESJsonStr field; after
                            // decryption it holds code, message and data, and data.list holds the
                            // platforms.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  selectSysPlatformInfoPageList############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Only code 0 counts as success; any other code shows the
                                    // server's message as a toast.
                                    if (code == 0) {
                                        jsonObject = jsonObject.getJSONObject("data");
                                        if (jsonObject != null) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                                            if (jsonArray != null && jsonArray.size() > 0) {
                                                // Clearing first keeps a repeated call from doubling
                                                // the list.
                                                beanArrayList.clear();
                                                for (int i = 0; i < jsonArray.size(); i++) {
                                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                                    if (jsonObject1 != null) {
                                                        String id = JsonUtil.strCheckNull(jsonObject1.get("id"));
                                                        String platformName = JsonUtil.strCheckNull(jsonObject1.get("platformName"));
                                                        PlatformBean bean = new PlatformBean();
                                                        bean.setId(id);
                                                        bean.setPlatformName(platformName);
                                                        bean.setSelect(false);
                                                        beanArrayList.add(bean);
                                                    }
                                                }

                                                // With zero or one platform there is nothing to
                                                // switch to, so the switch icon is hidden and the
                                                // name below stops responding to taps.
                                                if (beanArrayList.size() <= 1) {
                                                    img_change.setVisibility(View.GONE);
                                                } else {
                                                    Log.d(TAG, "onSuccess: %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
                                                    img_change.setVisibility(View.VISIBLE);
                                                }

                                                if (beanArrayList.size() > 1) {
                                                    // setOnClickListener in initView already made
                                                    // tv_name clickable, so this line and the one in the
                                                    // else branch decide whether taps reach onClick.
                                                    tv_name.setClickable(true);
                                                    Log.d(TAG, "onSuccess:true 111111111111111111111111111");
                                                } else {
                                                    tv_name.setClickable(false);
                                                    Log.d(TAG, "onSuccess:false 222222222222222222222222222");
                                                }
                                                // The first platform becomes the default filter, and
                                                // initData runs only here, so with no platforms the
                                                // waybill list never loads from this path.
                                                if (!beanArrayList.isEmpty()) {
                                                    PlatformBean platformBean = beanArrayList.get(0);
                                                    if (platformBean != null) {
                                                        platformId = platformBean.getId();
                                                        String platformName = platformBean.getPlatformName();
                                                        Log.d(TAG, "onSuccess: platformId=" + platformId);
                                                        Log.d(TAG, "onSuccess: name=" + platformName);
                                                        tv_name.setText(platformName);
                                                    }
                                                    initData();
                                                }
                                            } else {
                                                // An empty or missing list disables switching and
                                                // leaves the waybill list unloaded.
                                                Log.d(TAG, "onSuccess: 3333333333333333333333333");
                                                img_change.setVisibility(View.GONE);
                                                tv_name.setClickable(false);
                                            }
                                        }
                                    } else {
                                        new CustomToast(requireActivity(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure to parse or decrypt is only logged; the user sees nothing
                        // and the views keep their earlier state.
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(requireActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds views and hooks up click handlers; Next starts grey and disabled until a selection
     * gives a positive total.
     */
    private void initView(View view) {
        img_not_message = view.findViewById(R.id.img_not_message);
        mXRecyclerView = view.findViewById(R.id.mXRecyclerView);
        img_statue = view.findViewById(R.id.img_statue);
        tv_next = view.findViewById(R.id.tv_next);
        ll_statue = view.findViewById(R.id.ll_statue);
        tv_show_money = view.findViewById(R.id.tv_show_money);
        tv_name = view.findViewById(R.id.tv_name);
        img_change = view.findViewById(R.id.img_change);
        tv_next.setBackgroundResource(R.drawable.app_next_gray_bg);
        tv_next.setEnabled(false);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        tv_next.setOnClickListener(this);
        ll_statue.setOnClickListener(this);
        img_change.setOnClickListener(this);
        tv_name.setOnClickListener(this);
    }

    /**
     * Resets paging, selection and total, builds a fresh list and adapter, installs the
     * pull-to-refresh and load-more handlers, then requests the first page for the current
     * platformId.
     */
    private void initData() {
        img_not_message.setVisibility(View.VISIBLE);
        hasNextPage = true;
        mPageNumber = 1;
        pages = 0;
        tv_next.setBackgroundResource(R.drawable.app_next_gray_bg);
        tv_next.setEnabled(false);
        img_statue.setImageResource(R.mipmap.img_no);
        isOk = false;
        currentMoney = 0;
        // The total shows two decimals, so after a reset the label reads 0.00.
        tv_show_money.setText("" + String.format("%.2f", currentMoney));
        // A new list object is needed because the new adapter below is built on it, which leaves
        // the old adapter and its rows behind.
        listData = new ArrayList<>();
        String userId = SpUtils.getString(requireActivity(), "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("appTabType", "2");
        // The first request takes its page number from the shared constant, while later pages send
        // mPageNumber as a string.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);
        // A null filter is left out of the request, but the initial empty string is still sent.
        if (platformId != null) {
            map.put("platformId", platformId);
        }
        mAuditPassAdapter = new AuditPassAdapter(requireActivity(), listData);
        mXRecyclerView.setAdapter(mAuditPassAdapter);
        // Each call replaces the previous listener, so the handlers always see the latest list and
        // filter.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                // A refresh rebuilds everything through initData; refreshComplete runs right away,
                // before the new data arrives.
                initData();
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Worked example with pages = 3: the first scroll to the end bumps mPageNumber to
                // 2 and requests page 2, the next requests page 3, and after that mPageNumber stays
                // at 3, which is not below 3, so no request is sent.
                if (hasNextPage) {
                    if (mPageNumber < pages) {
                        mPageNumber += 1;
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        Map<String, Object> map = new HashMap<>();
                        // Uses the userId captured when initData ran, so a later change in SpUtils
                        // does not reach load-more until the next initData.
                        map.put("userId", userId);
                        map.put("appTabType", "2");
                        map.put("pageNum", "" + mPageNumber);
                        map.put("pageSize", Constants.PAGE_SIZE);
                        if (platformId != null) {
                            map.put("platformId", platformId);
                        }
                        wayBillListForPersonalInvoice(map);
                    }
                }
                // Called whether or not a request was sent, so the footer spinner always stops.
                mXRecyclerView.loadMoreComplete();
            }
        });
        wayBillListForPersonalInvoice(map);
    }

    /**
     * Requests one page of waybills and appends its rows to listData; it also updates the paging
     * fields and re-attaches the adapter's selection and item listeners.
     */
    private void wayBillListForPersonalInvoice(Map<String, Object> map) {
        Log.d(TAG, "wayBillListForPersonalInvoice: map=" + map);
        showLoadingDialog();
        final ArrayList<ModelBean> requestList = listData;
        ApiClient.wayBillListForPersonalInvoice(requireActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // The loading dialog is dismissed before parsing, so it closes even when
                    // parsing throws.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        jsonObject = jsonObject.getJSONObject("data");
                                        // A response sent before a later reload is ignored.
                                        if (jsonObject != null && requestList == listData) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                                            // Rows are appended rather than replaced, so pages
                                            // pile up in listData until initData starts over.
                                            for (int i = 0; i < jsonArray.size(); i++) {
                                                JSONObject object = (JSONObject) jsonArray.get(i);
                                                if (object != null) {
                                                    ModelBean bean = new ModelBean();
                                                    bean.setJsonObject(object);
                                                    bean.setSelect(false);
                                                    listData.add(bean);
                                                }
                                            }
                                            mAuditPassAdapter.notifyDataSetChanged();
                                            // The empty-state image follows the whole accumulated
                                            // list, not just this page.
                                            if (listData.isEmpty()) {
                                                img_not_message.setVisibility(View.VISIBLE);
                                            } else {
                                                img_not_message.setVisibility(View.GONE);
                                            }
                                            Log.d(TAG, "onSuccess: listData.size=" + listData.size());
                                            // pages and hasNextPage from this response are what
                                            // onLoadMore checks next time.
                                            pages = jsonObject.getIntValue("pages");
                                            Log.d(TAG, "onSuccess: pages=" + pages);
                                            hasNextPage = (boolean) jsonObject.get("hasNextPage");
                                            if (!hasNextPage) {
                                                Log.d(TAG, "onSuccess: 已经加载完成");
                                                // Shown whenever a response says there are no more
                                                // pages, including a first page that is also the
                                                // last.
                                                Toast.makeText(requireActivity(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                            }

                                            // Re-registered on every page load; the latest
                                            // registration replaces the earlier one, so only one
                                            // handler is active.
                                            mAuditPassAdapter.setOnStatueListener(new AuditPassAdapter.OnStatueListener() {
                                                @Override
                                                public void onStatue(List<ModelBean> list, double money) {
                                                    if (list != null) {
                                                        // Rebuilt from the reported list each time, so the
                                                        // ids always match the latest report and never
                                                        // collect stale entries.
                                                        waybillIdList.clear();
                                                        for (int i = 0; i < list.size(); i++) {
                                                            ModelBean modelBean = list.get(i);
                                                            JSONObject jsonObject = modelBean.getJsonObject();
                                                            if (jsonObject != null) {
                                                                String id = JsonUtil.strCheckNull(jsonObject.get("id"));
                                                                waybillIdList.add(id);
                                                            }
                                                        }
                                                    }
                                                    int count = list.size();
                                                    Log.d(TAG, "onStatue: count=" + count);
                                                    // The all-selected icon appears only when the
                                                    // reported count equals every loaded row, for
                                                    // example 5 of 5; with 4 of 5 it shows the
                                                    // unselected icon.
                                                    if (count == listData.size()) {
                                                        img_statue.setImageResource(R.mipmap.img_yes);
                                                    } else {
                                                        img_statue.setImageResource(R.mipmap.img_no);
                                                    }
                                                    // Rounds to two decimals through formatting; for
                                                    // example 12.3456 becomes "12.35" and then 12.35,
                                                    // and that value is both shown and sent to the
                                                    // invoice screen.
                                                    currentMoney = Double.parseDouble(String.format(Locale.US, "%.2f", money));
                                                    Log.d(TAG, "onStatue: currentMoney=" + currentMoney);
                                                    // Next is usable only for a positive total; a total
                                                    // of zero disables it again.
                                                    if (currentMoney > 0) {
                                                        tv_next.setBackgroundResource(R.drawable.app_next_blue_bg);
                                                        tv_next.setEnabled(true);
                                                    } else {
                                                        tv_next.setBackgroundResource(R.drawable.app_next_gray_bg);
                                                        tv_next.setEnabled(false);
                                                    }
                                                    tv_show_money.setText("" + String.format("%.2f", currentMoney));
                                                }
                                            });

                                            mAuditPassAdapter.setOnItemClickListener(new AuditPassAdapter.OnItemClickListener() {
                                                @Override
                                                public void onMore(JSONObject jsonObject) {
                                                    if (jsonObject != null) {
                                                        Log.d(TAG, "onMore: jsonObject=" + jsonObject);
                                                        showMoreDialog(jsonObject);
                                                    }
                                                }

                                                @Override
                                                public void onPreview(JSONObject jsonObject) {
                                                    if (jsonObject != null) {
                                                        Log.d(TAG, "onPreview: jsonObject=" + jsonObject);
                                                        // A PDF opens in an external viewer, and any other
                                                        // file type opens in the in-app image viewer; both
                                                        // use BASE_IMAGE_URL joined to the relative path, so
                                                        // "x/inv.pdf" becomes BASE_IMAGE_URL followed by
                                                        // "x/inv.pdf".
                                                        String previewUrl = JsonUtil.strCheckNull(jsonObject.get("invoiceUrl"));
                                                        Log.d(TAG, "onPreview: invoiceUrl=" + previewUrl);
                                                        if (!previewUrl.isEmpty()) {
                                                            String finalUrl = Constants.BASE_IMAGE_URL + previewUrl;
                                                            if (finalUrl.endsWith(".pdf")) {
                                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                                                                // NO_HISTORY keeps the viewer activity off the back
                                                                // stack once the user leaves it.
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                                try {
                                                                    startActivity(intent);
                                                                } catch (Exception e) {
                                                                    new CustomToast(requireActivity(), "打开链接失败", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } else {
                                                                Intent intent = new Intent(requireActivity(), ImageViewShowActivity.class);
                                                                intent.putExtra("imageUrl", finalUrl);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    }

                                                }
                                            });

                                        }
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                dismissLoadingDialog();
                if (mPageNumber > 1 && ("" + mPageNumber).equals(map.get("pageNum"))) {
                    mPageNumber -= 1;
                }
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(requireActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens the loading dialog that selectWaybillInfoForedit's callbacks close, and stores the
     * waybill id in the shared static Constants.WAYBILL_ID before fetching its details.
     */
    private void showMoreDialog(JSONObject jsonObject) {
        showLoadingDialog();
        String id = JsonUtil.strCheckNull(jsonObject.get("id"));
        Log.d(TAG, "showMoreDialog: id=" + id);
        Constants.WAYBILL_ID = id;
        Map<String, Object> map = new HashMap<>();
        map.put("waybillId", id);
        selectWaybillInfoForedit(map);
    }

    /**
     * Fetches one waybill's editable data, puts it in the activity-scoped WaybillViewModel, then
     * shows MoreDialogFragment as a child dialog.
     */
    private void selectWaybillInfoForedit(Map<String, Object> params) {
        ApiClient.selectWaybillInfoForedit(getActivity(), params, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        jsonObject = jsonObject.getJSONObject("data");
                                        if (jsonObject != null) {
                                            // The ViewModel is scoped to the activity, so any
                                            // component that asks the same activity's provider for
                                            // WaybillViewModel gets this data; it is set before
                                            // the dialog is shown.
                                            ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
                                            WaybillViewModel viewModel = viewModelProvider.get(WaybillViewModel.class);
                                            viewModel.setWaybillData(jsonObject);

                                            MoreDialogFragment mMoreDialogFragment = MoreDialogFragment.newInstance();
                                            // No refresh listener is passed, so nothing the dialog
                                            // does triggers a reload of this list through this
                                            // path.
                                            mMoreDialogFragment.setRefreshListener(null);
                                            mMoreDialogFragment.show(getChildFragmentManager(), "more_dialog");
                                        }
                                    } else {
                                        // Uses getActivity() here, which can return null if the
                                        // fragment has been detached by the time the response
                                        // arrives.
                                        new CustomToast(getActivity(), "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The switch icon and the platform name open the same picker; the status row toggles
        // select-all; Next goes to the invoice screen.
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
            case R.id.tv_next:
                Log.d(TAG, "onClick: 调用接口");
                checkVerify();
                break;
        }
    }

    /**
     * Applies the opposite of isOk to every loaded row and then flips isOk; with isOk false, the
     * first tap selects all rows and the second tap clears them, whatever single rows the user
     * picked in between.
     */
    private void setStatue() {
        Log.d(TAG, "setStatue: 设置状态");
        if (listData != null && !listData.isEmpty()) {
            Log.d(TAG, "setStatue: isOk=" + isOk);
            for (int i = 0; i < listData.size(); i++) {
                ModelBean bean = listData.get(i);
                bean.setSelect(!isOk);
            }
            isOk = !isOk;
            if (mAuditPassAdapter != null) {
                // The rows are passed back to the adapter; the total, ids and icon change only
                // when the adapter calls onStatue.
                mAuditPassAdapter.setData(listData);
            }
        }
    }

    private void checkVerify() {
        // This check repeats the disabled state of Next, which stays off while the total is zero.
        if (currentMoney == 0) {
            new CustomToast(requireActivity(), "请选择合计金额", Toast.LENGTH_LONG).show();
        } else {
            Bundle bundle = new Bundle();
            // waybillIdList is always an ArrayList, which implements Serializable, so the cast
            // holds for this field.
            bundle.putSerializable("LIST_KEY", (Serializable) waybillIdList);
            Intent intent = new Intent(requireActivity(), DrawMoneyActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("platformId", platformId);
            intent.putExtra("currentMoney", currentMoney);
            // The flag extra tells DrawMoneyActivity which flow opened it, alongside the platform,
            // the total and the ids.
            intent.putExtra("flag", "invoiceType");
            if (invoiceLauncher != null) {
                // The result comes back to the callback registered in onCreate.
                invoiceLauncher.launch(intent);
            }
        }
    }

    /**
     * Public so code outside the fragment can close the picker; it does nothing if the picker was
     * never created.
     */
    public void dismissChangeDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Shows a bottom-anchored platform picker, marks the current platform, scrolls to it, and on a
     * pick sets the new filter and reloads the waybill list.
     */
    private void showChangeDialog() {
        if (mShareDialog == null) {
            mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        // The content is inflated again on every open, so mRecyclerView and the cancel button
        // always belong to the layout now on screen.
        View inflate = View.inflate(mContext, R.layout.dialog_show_change_layout, null);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        mRecyclerView = inflate.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        Window window = mShareDialog.getWindow();
        // Gravity and full-width layout together make the dialog sit as a sheet along the bottom
        // edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(inflate);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissChangeDialog();
            }
        });
        // Clears every flag, then flags the first entry whose id equals platformId.
        for (PlatformBean b : beanArrayList) {
            b.setSelect(false);
        }
        for (int i = 0; i < beanArrayList.size(); i++) {
            PlatformBean bean = beanArrayList.get(i);
            if (bean.getId().equals(platformId)) {
                beanArrayList.get(i).setSelect(true);
                break;
            }
        }
        // A new adapter is built over the same beanArrayList each time, so the flags set just
        // above are the ones it shows.
        mPlatformAdapter = new PlatformAdapter(requireActivity(), beanArrayList);
        mRecyclerView.setAdapter(mPlatformAdapter);
        // This must run after the adapter is attached, because it scrolls the RecyclerView to an
        // adapter position.
        scrollToSelectedPosition();
        mPlatformAdapter.setOnItemClickListener(new PlatformAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PlatformBean bean) {
                // The picker closes before the reload; picking the current platform again still
                // resets and refetches the list.
                dismissChangeDialog();
                if (bean != null) {
                    platformId = bean.getId();
                    String platformName = bean.getPlatformName();
                    Log.d(TAG, "onItemClick: platformId=" + platformId);
                    Log.d(TAG, "onItemClick: name=" + platformName);
                    tv_name.setText(platformName);
                    initData();
                }
            }
        });
    }

    /**
     * Finds the first flagged platform and scrolls the picker to it; if none is flagged, the
     * position stays -1 and no scroll happens.
     */
    private void scrollToSelectedPosition() {
        Log.d(TAG, "scrollToSelectedPosition: 遍历列表找到选中项的位置");
        int selectedPosition = -1; // 默认值，表示未找到选中项
        // 遍历列表找到选中项的位置
        for (int i = 0; i < beanArrayList.size(); i++) {
            if (beanArrayList.get(i).isSelect()) {
                selectedPosition = i; // 找到了选中项的位置
                break; // 退出循环
            }
        }
        Log.d(TAG, "scrollToSelectedPosition: selectedPosition=" + selectedPosition);
        // 如果找到了选中项的位置，则使用 RecyclerView 的方法平滑滚动到该位置
        if (selectedPosition != -1) {
            mRecyclerView.smoothScrollToPosition(selectedPosition);
            Log.d(TAG, "scrollToSelectedPosition: 平滑滚动到选中项 selectedPosition=" + selectedPosition);
        }
    }


}
