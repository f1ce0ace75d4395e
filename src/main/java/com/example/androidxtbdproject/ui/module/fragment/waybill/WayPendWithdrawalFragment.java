/*
 * Shows the driver's waybills that are waiting for withdrawal as a paged, pull-to-refresh list and
 * offers actions on each row. initData resets the paging state, builds a new adapter and loading
 * listener, and requests the first page. selectWaybillInfoById unwraps the AES-encrypted reply,
 * appends its "list" rows to listData, and stores "pages" and "hasNextPage", which onLoadMore
 * reads to decide whether to fetch the next page. Row actions open a navigation chooser that
 * launches a map app through an intent URI, fetch details into a WaybillViewModel for
 * MoreDialogFragment, dial through BottomActivity, or open WithdrawalListPageActivity. The details
 * dialog gets this fragment as its DataRefreshListener, so onRefreshData reloads from page one.
 */
package com.example.androidxtbdproject.ui.module.fragment.waybill;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.WayPendWithdrawalAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.bean.WaybillViewModel;
import com.example.androidxtbdproject.listener.DataRefreshListener;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.MoreDialogFragment;
import com.example.androidxtbdproject.ui.module.tixian.WithdrawalListPageActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.PackageUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 待提现订单
 */
public class WayPendWithdrawalFragment extends BaseFragment implements DataRefreshListener {


    /**
     * Tag used by every Log call in this class except the error log in gotoGaoDeMap.
     */
    private final static String TAG = "WayPendWithdrawalFragment";
    private XRecyclerView mXRecyclerView;
    /**
     * Empty-state overlay: every reload shows it, and it is hidden only once a successful reply
     * leaves listData non-empty.
     */
    private FrameLayout fl_not_message_layout;
    /**
     * Recreated on every initData call, so the item click listener must be attached to the current
     * instance; onSuccess does this after each page.
     */
    private WayPendWithdrawalAdapter mWayPendWithdrawalAdapter;


    /**
     * Shared by reference with the adapter, which renders these rows; initData swaps in a new list
     * and a new adapter together, so the two always point at the same list.
     */
    private List<JSONObject> listData;
    /**
     * Page most recently asked for. Refresh resets it to 1, and onLoadMore increments it only when
     * the next page does not exceed pages.
     */
    private int mPageNumber = 1;
    /**
     * Set to true on reload and then taken from the server's "hasNextPage". It gates both
     * onLoadMore and the appending of rows in onSuccess, so a reply that arrives while it is false
     * adds nothing.
     */
    public boolean hasNextPage = true;
    /**
     * Total page count from the last successful reply. It stays 0 until the first reply arrives,
     * so a load-more before then never sends a request.
     */
    private int pages = 0;


    /**
     * Arguments are an empty Bundle; the instance carries no parameters, and everything it shows
     * comes from the stored driver id.
     */
    public static WayPendWithdrawalFragment newInstance() {
        Bundle args = new Bundle();
        WayPendWithdrawalFragment fragment = new WayPendWithdrawalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * initView must run before initData, because initData uses the empty-state layout and the
     * recycler view that initView looks up.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_way_statue5, container, false);
        initView(view);
        initNetWork();
        initData();
        return view;
    }


    private void initNetWork() {

    }

    /**
     * Looks up the two views used throughout the class and gives the list a vertical linear
     * layout.
     */
    private void initView(View view) {
        fl_not_message_layout = view.findViewById(R.id.fl_not_message_layout);
        mXRecyclerView = view.findViewById(R.id.mXRecyclerView);
        //线性布局
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    /**
     * Full reload from page one, called from onCreateView, pull-to-refresh and onRefreshData. The
     * first request sends Constants.PAGE_NUMBER as pageNum, while later pages send mPageNumber as
     * a string. Both use the same driverId and selectType.
     */
    public void initData() {
        Log.d(TAG, "initData: 刷新数据...");
        fl_not_message_layout.setVisibility(View.VISIBLE);
        listData = new ArrayList<>();
        hasNextPage = true;
        mPageNumber = 1;
        // Read once per reload and captured by the load-more listener below, so every later page
        // uses the id read at the last reload.
        String userId = SpUtils.getString(getActivity(), "id");
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("driverId", userId);
        stringObjectMap.put("selectType", "6");//待提现
        stringObjectMap.put("pageNum", Constants.PAGE_NUMBER);
        stringObjectMap.put("pageSize", Constants.PAGE_SIZE);
        // Binding a fresh adapter to the new empty list clears the rows on screen before the first
        // page arrives.
        mWayPendWithdrawalAdapter = new WayPendWithdrawalAdapter(getActivity(), listData);
        mXRecyclerView.setAdapter(mWayPendWithdrawalAdapter);
        // Replaces the previous loading listener, so only the closure over the current userId is
        // active.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // initData resets mPageNumber as well. refreshComplete is called as soon as
                // initData returns, and the loading dialog stays up until the reply is handled.
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                initData();
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Example: with pages = 3 after page 1, a scroll to the end asks for page 2, and
                // then page 3. After page 3 the server's hasNextPage false stops further requests,
                // and mPageNumber stays at 3.
                if (hasNextPage) {
                    if (mPageNumber + 1 <= pages) {
                        mPageNumber = mPageNumber + 1;
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        //加载更多 --> 继续选完数据
                        Map<String, Object> stringObjectMap = new HashMap<>();
                        stringObjectMap.put("driverId", userId);
                        stringObjectMap.put("selectType", "6");
                        stringObjectMap.put("pageNum", "" + mPageNumber);
                        stringObjectMap.put("pageSize", Constants.PAGE_SIZE);
                        selectWaybillInfoById(stringObjectMap);
                    }
                }
                // Called on every load-more attempt, including when no request is sent, so the
                // footer's loading state always ends.
                mXRecyclerView.loadMoreComplete();
            }
        });

        //获取待提现数据
        selectWaybillInfoById(stringObjectMap);
    }


    /**
     * 查询待提现订单
     */
    private void selectWaybillInfoById(Map<String, Object> stringObjectMap) {
        // The loading dialog shown here is dismissed at the start of onSuccess and in onFailure,
        // so each request shows it exactly once.
        final List<JSONObject> requestList = listData;
        Log.d(TAG, "selectWaybillInfoById: map=" + stringObjectMap);
        showLoadingDialog();
        ApiClient.selectWaybillInfoById(getActivity(), stringObjectMap, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responeseString) {
                try {
                    dismissLoadingDialog();
                    if (requestList != listData) {
                        return;
                    }
                    if (statusCode == 200) {
                        // The reply is an outer JSON object whose "retAESJsonStr" is decrypted by
                        // AESEncrypt into an inner object with code, message and data. If any of
                        // these is missing, the reply is quietly ignored.
                        JSONObject mJSONObject = JSONObject.parseObject(responeseString);
                        if (mJSONObject != null) {
                            String retAESJsonStr = mJSONObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject mACacheJSONObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (mACacheJSONObject != null) {
                                    int code = mACacheJSONObject.getIntValue("code");
                                    String message = (String) mACacheJSONObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Only code 0 is treated as success; any other code shows the
                                    // server's message in a long CustomToast.
                                    if (code == 0) {
                                        JSONObject dataObject = mACacheJSONObject.getJSONObject("data");
                                        if (dataObject != null) {
                                            // Rows are appended rather than replacing the list, so
                                            // page N is added after pages 1 to N-1 already on
                                            // screen.
                                            if (hasNextPage) {
                                                JSONArray list = dataObject.getJSONArray("list");
                                                for (int i = 0; i < list.size(); i++) {
                                                    JSONObject jsonObject = list.getJSONObject(i);
                                                    if (jsonObject != null) {
                                                        listData.add(jsonObject);
                                                    }
                                                }
                                                mWayPendWithdrawalAdapter.notifyDataSetChanged();
                                                // Visibility follows the accumulated total, not the
                                                // size of this page, so an empty later page keeps
                                                // the earlier rows visible.
                                                if (listData.size() == 0) {
                                                    fl_not_message_layout.setVisibility(View.VISIBLE);
                                                } else {
                                                    fl_not_message_layout.setVisibility(View.GONE);
                                                }
                                                Log.d(TAG, "onSuccess: size=" + listData.size());
                                                // pages and hasNextPage are updated after the rows
                                                // are appended, and the next onLoadMore reads these
                                                // values.
                                                pages = dataObject.getIntValue("pages");
                                                Log.d(TAG, "onSuccess: pages=" + pages);
                                                hasNextPage = (Boolean) dataObject.get("hasNextPage");
                                                if (!hasNextPage) {
                                                    Log.d(TAG, "onSuccess: 已经加载完成");
                                                    // The toast also appears when the first page is the
                                                    // only page, including when it is empty.
                                                    Toast.makeText(getActivity(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                                }
                                                // Attached after every successful page because
                                                // initData may have replaced the adapter. Each call
                                                // replaces the previous listener.
                                                mWayPendWithdrawalAdapter.setOnItemClickListener(new WayPendWithdrawalAdapter.OnItemClickListener() {
                                                    @Override
                                                    public void navigation(JSONObject jsonObject) {
                                                        showNavigationDialog(jsonObject);
                                                    }

                                                    @Override
                                                    public void onCallPhone(String phoneNumber) {
                                                        //拨打电话
                                                        if (WayPendWithdrawalFragment.this.isAdded()) {
                                                            //当前Fragment 已经与Activity发生关联
                                                            BottomActivity mBottomActivity = (BottomActivity) getActivity();
                                                            if (mBottomActivity != null) {
                                                                mBottomActivity.openPhone(phoneNumber);
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onMore(JSONObject jsonObject) {
                                                        //查看更多信息
                                                        showMoreDialog(jsonObject);
                                                    }

                                                    @Override
                                                    public void onItemClick() {
                                                        //跳转提现页面
                                                        Intent intent = new Intent(getActivity(), WithdrawalListPageActivity.class);
                                                        startActivity(intent);
                                                    }

                                                });

                                            }
                                        }
                                    } else {
                                        new CustomToast(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing is only logged. The loading dialog was already
                    // dismissed at the top of the try block.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responeseString, Throwable throwable) {
                dismissLoadingDialog();
                // Uses the throwable's message when one is given; otherwise just the generic
                // network-error text.
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                if (requestList == listData && mPageNumber > 1 && ("" + mPageNumber).equals(stringObjectMap.get("pageNum"))) {
                    mPageNumber = mPageNumber - 1;
                }
                new CustomToast(getContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 显示对话框 -- 更多信息
     */
    private void showMoreDialog(JSONObject jsonObject) {
        // The loading dialog shown here is dismissed in both callbacks of
        // selectWaybillInfoForedit.
        showLoadingDialog();
        //获取waybillId
        String waybillId = JsonUtil.strCheckNull(jsonObject.get("id"));
        Log.d(TAG, "showMoreDialog: id=" + waybillId);
        // Stores the row's "id" in the static Constants.WAYBILL_ID before the request, so it holds
        // this waybill even if the request fails.
        Constants.WAYBILL_ID = waybillId;
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("waybillId", waybillId);
        selectWaybillInfoForedit(stringObjectMap);
    }

    /**
     * 编辑状态下查询运单详情
     */
    private void selectWaybillInfoForedit(Map<String, Object> stringObjectMap) {
        ApiClient.selectWaybillInfoForedit(getActivity(), stringObjectMap, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responeseString) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject mJSONObject = JSONObject.parseObject(responeseString);
                        if (mJSONObject != null) {
                            String retAESJsonStr = mJSONObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject mACacheJSONObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (mACacheJSONObject != null) {
                                    int code = mACacheJSONObject.getIntValue("code");
                                    String message = (String) mACacheJSONObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        //更多信息
                                        JSONObject dataObject = mACacheJSONObject.getJSONObject("data");
                                        if (dataObject != null) {
                                            Log.d(TAG, "onSuccess: dataObject=" + dataObject);
                                            // 将数据存入ViewModel
                                            WaybillViewModel viewModel = new ViewModelProvider(requireActivity()).get(WaybillViewModel.class);
                                            viewModel.setWaybillData(dataObject);
                                            MoreDialogFragment mMoreDialogFragment = MoreDialogFragment.newInstance();
                                            // 将刷新回调接口传递给对话框
                                            mMoreDialogFragment.setRefreshListener(WayPendWithdrawalFragment.this);
                                            // The dialog is attached to the child fragment
                                            // manager, so it belongs to this fragment rather than
                                            // to the activity.
                                            mMoreDialogFragment.show(getChildFragmentManager(), "more_dialog");
                                        }
                                    } else {
                                        new CustomToast(getActivity(), "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String responeseString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    // 显示导航对话框的方法
    private void showNavigationDialog(JSONObject jsonObject) {
        // Both map choices get the same row object, whose coordinates and address fields build the
        // destination.
        CustomDialog customDialog = new CustomDialog(this.getActivity());

        // 显示导航对话框
        customDialog.showNavigationDialog();

        customDialog.setNavigationClickListener(new CustomDialog.NavigationClickListener() {
            @Override
            public void onBaiDuClick() {
                Log.d(TAG, "onBaiDuClick: 百度");
                gotoBaiDuMap(jsonObject);
            }

            @Override
            public void onGaoDeClick() {
                Log.d(TAG, "onGaoDeClick: 高德");
                gotoGaoDeMap(jsonObject);
            }
        });
    }


    //打开百度地图
    private void gotoBaiDuMap(JSONObject jsonObject) {
        Log.d(TAG, "gotoBaiDuMap: 百度地图");
        // The intent is built only when the map package is installed; otherwise the user gets a
        // short toast.
        boolean b = PackageUtil.isInstallApk(getActivity(), "com.baidu.BaiduMap");
        if (b) {
            if (jsonObject != null) {
                try {
                    String latitude = JsonUtil.strCheckNull(jsonObject.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(jsonObject.get("longitude"));
                    //动态获取url拼接地址
                    String detailedAddress = JsonUtil.strCheckNull(jsonObject.get("detailedAddress"));
                    // Destination name is province + city + district followed by detailedAddress.
                    // For example, "A", "B", "C" and "D" become "ABCD". Missing fields come back
                    // from JsonUtil.strCheckNull and are joined in the same way.
                    String addr = JsonUtil.strCheckNull(jsonObject.get("addressProvinceName"))
                            + JsonUtil.strCheckNull(jsonObject.get("addressCityName"))
                            + JsonUtil.strCheckNull(jsonObject.get("addressDistrictName"));

                    // Intent.getIntent parses an intent: URI whose fragment names the scheme and
                    // package. A URISyntaxException is only logged, and no activity is started.
                    Intent intent = Intent.getIntent("intent://map/direction?" +
                            "destination=latlng:" + latitude + "," + longitude +"|name:" + Uri.encode(addr + detailedAddress) +
                            "&mode=driving&region=" +
                            "&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    startActivity(intent); //启动调用

                } catch (URISyntaxException e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }
        } else {
            Toast.makeText(getActivity(), "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }


    //打开高德地图
    private void gotoGaoDeMap(JSONObject dataObject) {
        Log.d(TAG, "gotoGaoDeMap: 高德地图");
        boolean b = PackageUtil.isInstallApk(getActivity(), "com.autonavi.minimap");
        if (b) {
            if (dataObject != null) {
                try {
                    String latitude = JsonUtil.strCheckNull(dataObject.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(dataObject.get("longitude"));
                    String detailedAddress = JsonUtil.strCheckNull(dataObject.get("detailedAddress"));
                    String addr = JsonUtil.strCheckNull(dataObject.get("addressProvinceName"))
                            + JsonUtil.strCheckNull(dataObject.get("addressCityName"))
                            + JsonUtil.strCheckNull(dataObject.get("addressDistrictName"));

                    // Unlike the other map app, this URI puts the name first, then lat and lon as
                    // separate query parameters. A parse failure is logged under a different tag.
                    Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=&" +
                            "poiname=" + Uri.encode(addr + detailedAddress) +
                            "&lat=" + latitude +
                            "&lon=" + longitude +
                            "&dev=0");
                    startActivity(intent); //启动调用
                } catch (URISyntaxException e) {
                    Log.e("goError", e.getMessage());
                }
            }
        } else {
            Toast.makeText(getActivity(), "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Callback from MoreDialogFragment. It discards the current rows and paging state and requests
     * page one again.
     */
    @Override
    public void onRefreshData() {
        //接收到刷新事件可以在这个方法中执行自己的刷新逻辑
        Log.d(TAG, "onRefreshData: 触发刷新事件.......WayPendWithdrawalFragment.............");
        initData();
    }


}
