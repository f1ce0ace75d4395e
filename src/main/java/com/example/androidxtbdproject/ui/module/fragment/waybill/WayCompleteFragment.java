/*
 * Lists a driver's waybills, filtered with selectType "3", in a paged XRecyclerView that supports
 * pull-to-refresh and load-more. Each page is fetched through ApiClient, and the real payload is
 * AES-decrypted from the response's retAESJsonStr field. initData resets the paging state, builds
 * a new adapter over a fresh list and requests the first page; later pages are appended to the
 * same list until the server reports no next page. Item actions do three things: open a map-app
 * chooser that launches navigation by URI, dial through the host BottomActivity, or load edit data
 * into the activity-scoped WaybillViewModel before showing MoreDialogFragment. That dialog calls
 * onRefreshData, which reloads the list.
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
import com.example.androidxtbdproject.adapter.WayCompleteAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.bean.WaybillViewModel;
import com.example.androidxtbdproject.listener.DataRefreshListener;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.MoreDialogFragment;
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
 * The fragment implements DataRefreshListener so that MoreDialogFragment can ask it to reload from
 * page one after an edit.
 */
public class WayCompleteFragment extends BaseFragment implements DataRefreshListener {

    private static final String TAG = "WayCompleteFragment";
    private FrameLayout fl_not_message_layout;
    private XRecyclerView mXRecyclerView;
    /**
     * Holds the last page number requested by load-more; initData and onRefresh reset it to 1.
     */
    private int mPageNumber = 1; // 当前页数
    /**
     * Set from the server's hasNextPage field after every successful page; while false, load-more
     * sends no request and responses are not appended.
     */
    public boolean hasNextPage = true;    // 是否还有下一页数据
    /**
     * Holds the total page count from the latest response; it stays 0 until the first page
     * arrives, so load-more cannot fire before then.
     */
    private int pages = 0;  //总页数
    /**
     * Shared by reference with the adapter, so rows appended here become visible after
     * notifyDataSetChanged without a new adapter.
     */
    private List<JSONObject> listData;

    private WayCompleteAdapter mWayCompleteAdapter;

    /**
     * The arguments Bundle is empty; it exists only so that setArguments has been called.
     */
    public static WayCompleteFragment newInstance() {
        Bundle args = new Bundle();
        WayCompleteFragment fragment = new WayCompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_way_statue4, container, false);
        // The views must be bound before initData, because initData touches fl_not_message_layout
        // and mXRecyclerView straight away.
        initView(view);
        initNetWork();
        initData();
        return view;
    }

    private void initNetWork() {

    }

    private void initView(View view) {
        fl_not_message_layout = (FrameLayout) view.findViewById(R.id.fl_not_message_layout);
        this.mXRecyclerView = (XRecyclerView) view.findViewById(R.id.mXRecyclerView);
        this.mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    public void initData() {

        Log.d(TAG, "initData: 刷新数据...");
        // The empty-state layout is shown until a response brings at least one row.
        fl_not_message_layout.setVisibility(View.VISIBLE);
        // A new list, together with the new adapter below, drops all rows from earlier loads, so a
        // refresh never appends to stale data.
        listData = new ArrayList<>();
        hasNextPage = true;
        mPageNumber = 1;
        // The driver id comes from preferences and is reused by the load-more closure for every
        // later page.
        String userId = SpUtils.getString(getActivity(), "id");
        //-----添加网络请求--------
        Map<String, Object> map = new HashMap<>();
        map.put("driverId", userId);
        map.put("selectType", "3");
        // The first page number comes from Constants, whereas load-more sends mPageNumber as a
        // string.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);
        //适配器
        this.mWayCompleteAdapter = new WayCompleteAdapter(getActivity(), listData);
        mXRecyclerView.setAdapter(mWayCompleteAdapter);
        //分页加载设置
        this.mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // initData sets this to 1 again anyway; refreshComplete runs as soon as the
                // request is issued, not when the response arrives.
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                initData();
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                if (hasNextPage) {
                    // The page number is only requested if it is within the known total. For
                    // example, with pages=3 after page 2, the counter becomes 3 and page 3 is
                    // fetched; with pages=0 before any response, the counter stays 1 and nothing
                    // is sent.
                    if (mPageNumber + 1 <= pages) {
                        mPageNumber++;
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        Map<String, Object> map = new HashMap<>();
                        map.put("driverId", userId);
                        map.put("selectType", "3");
                        map.put("pageNum", "" + mPageNumber);
                        map.put("pageSize", Constants.PAGE_SIZE);
                        selectWaybillInfoById(map);
                    }
                }
                // The load-more indicator is always stopped here, whether or not a request was
                // issued.
                mXRecyclerView.loadMoreComplete();
            }
        });
        // This first request runs after the adapter and listener are set, so the rows it returns
        // land in the list the adapter is showing.
        selectWaybillInfoById(map);
    }

    /**
     * 运单查询
     *
     * @param map
     */
    private void selectWaybillInfoById(Map<String, Object> map) {
        // This handles both the first page and load-more; on success, rows are appended to
        // listData and the paging fields are updated from the response.
        Log.d(TAG, "selectWaybillInfoById: map=" + map);
        // Each request shows the loading dialog, and both callbacks dismiss it.
        showLoadingDialog();
        final List<JSONObject> requestList = listData;
        ApiClient.selectWaybillInfoById(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    dismissLoadingDialog();
                    if (requestList != WayCompleteFragment.this.listData) {
                        return;
                    }
                    if (statusCode == 200) {
                        // The outer JSON holds only retAESJsonStr, an encrypted string; its
                        // decrypted text is parsed again to get code, message and data.
                        JSONObject JSONObject = com.alibaba.fastjson.JSONObject.parseObject(responseString);
                        if (JSONObject != null) {
                            String retAESJsonStr = JSONObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject dateJSONObject = com.alibaba.fastjson.JSONObject.parseObject(decrypt);
                                if (dateJSONObject != null) {
                                    // getIntValue returns 0 when "code" is missing, so a missing
                                    // code takes the success branch.
                                    int code = dateJSONObject.getIntValue("code");
                                    String message = (String) dateJSONObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        //获取表征data里面的数据
                                        JSONObject json = dateJSONObject.getJSONObject("data");
                                        if (json != null) {
                                            // Rows are appended only while the previous response
                                            // allowed another page; initData sets this back to
                                            // true before the first request.
                                            if (WayCompleteFragment.this.hasNextPage) {
                                                com.alibaba.fastjson.JSONArray jsonArray = json.getJSONArray("list");
                                                // getJSONArray returns null for a missing "list",
                                                // and calling size() on it throws; the outer catch
                                                // then logs the exception and no paging fields are
                                                // updated.
                                                for (int i = 0; i < jsonArray.size(); i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                    if (jsonObject != null) {
                                                        WayCompleteFragment.this.listData.add(jsonObject);
                                                    }
                                                }
                                                WayCompleteFragment.this.mWayCompleteAdapter.notifyDataSetChanged();
                                                //如果有一条或者多余一条访问数据，那么就将提示框隐藏，显示数据
                                                if (listData.size() == 0) {
                                                    fl_not_message_layout.setVisibility(View.VISIBLE); //提示无数据
                                                } else {
                                                    fl_not_message_layout.setVisibility(View.GONE); //隐藏无数据
                                                }
                                                Log.d(TAG, "onSuccess: size=" + listData.size());
                                                //总页数
                                                WayCompleteFragment.this.pages = json.getIntValue("pages");
                                                Log.d(TAG, "onSuccess: pages=" + WayCompleteFragment.this.pages);
                                                // The value is cast straight to Boolean, so a
                                                // missing key unboxes null and throws; the catch
                                                // logs it after the rows have already been shown.
                                                WayCompleteFragment.this.hasNextPage = (Boolean) json.get("hasNextPage");
                                                if (!WayCompleteFragment.this.hasNextPage) {
                                                    Log.d(TAG, "onSuccess: 已经加载完成");
                                                    Toast.makeText(getActivity(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                                }
                                                // The same click listener is set again on every
                                                // successful page; the adapter keeps one listener,
                                                // so the most recent assignment wins.
                                                WayCompleteFragment.this.mWayCompleteAdapter.setOnItemClickListener(new WayCompleteAdapter.OnItemClickListener() {

                                                    @Override
                                                    public void navigation(JSONObject jsonObject) {
                                                        //导航
                                                        showNavigationDialog(jsonObject);

                                                    }

                                                    @Override
                                                    public void onCallPhone(String phone) {
                                                        //拨打电话
                                                        if (isAdded()) {
                                                            BottomActivity activity = (BottomActivity) getActivity();
                                                            if (activity != null) {
                                                                activity.openPhone(phone);
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onMore(JSONObject jsonObject) {
                                                        //更多
                                                        showMoreDialog(jsonObject);
                                                    }


                                                });
                                            }
                                        }
                                    } else {
                                        if (mPageNumber > 1) {
                                            mPageNumber--;
                                        }
                                        // A nonzero code shows the server's message; the
                                        // concatenation turns a null message into the text "null".
                                        new CustomToast(getActivity(), message + "", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse, decryption or cast failure is only logged; the loading dialog was
                    // already dismissed at the top of the try block.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                // The throwable's message is appended when there is one; the status code and
                // response body are not used.
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 " + ":" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                if (requestList == listData && mPageNumber > 1) {
                    mPageNumber--;
                }
                new CustomToast(getContext(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * 点击更多弹框
     *
     * @param JSONObject
     */
    private void showMoreDialog(JSONObject JSONObject) {
        // The dialog shown here is dismissed by the selectWaybillInfoForedit callbacks, not in
        // this method.
        showLoadingDialog();
        //显示更多弹框...........................
        //获取运单id
        String id = JsonUtil.strCheckNull(JSONObject.get("id"));
        Log.d(TAG, "showMoreDialog: id=" + id);
        // The id goes into a static field in Constants, where other code can read it while the
        // more dialog is open.
        Constants.WAYBILL_ID = id;
        //先请求运单编辑数据
        Map<String, Object> map = new HashMap<>();

        map.put("waybillId", id);

        selectWaybillInfoForedit(map);

    }

    /**
     * 通过运单id获取运单编辑数据接口
     */
    private void selectWaybillInfoForedit(Map<String, Object> map) {

        // This fetches the edit view of one waybill and uses the same encrypted envelope and
        // code/message layout as the list query.
        ApiClient.selectWaybillInfoForedit(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject JSONObject = com.alibaba.fastjson.JSONObject.parseObject(responseString);
                        if (JSONObject != null) {
                            String retAESJsonStr = JSONObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject dateJSONObject = com.alibaba.fastjson.JSONObject.parseObject(decrypt);
                                if (dateJSONObject != null) {
                                    int code = dateJSONObject.getIntValue("code");
                                    String message = (String) dateJSONObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        //获取表征data里面的数据
                                        JSONObject json = dateJSONObject.getJSONObject("data");
                                        // The data is stored in a ViewModel scoped to the host
                                        // activity, so MoreDialogFragment can read it from the
                                        // same provider; it is stored before show() runs.
                                        if (json != null) {
                                            //将运单数据存入Activity共享的ViewModel，供弹框读取
                                            new ViewModelProvider(WayCompleteFragment.this.requireActivity()).get(WaybillViewModel.class).setWaybillData(json);
                                            //初始化更多弹框并显示
                                            MoreDialogFragment dialog = MoreDialogFragment.newInstance();
                                            // The dialog calls onRefreshData on this fragment,
                                            // which runs initData and reloads the list from page
                                            // one.
                                            dialog.setRefreshListener(WayCompleteFragment.this);
                                            // The dialog is shown through the child fragment
                                            // manager under the tag "more_dialog".
                                            dialog.show(WayCompleteFragment.this.getChildFragmentManager(), "more_dialog");

                                        }
                                    } else {
                                        new CustomToast(getActivity(), message + "", Toast.LENGTH_LONG).show();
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
                dismissLoadingDialog();
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 " + ":" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getActivity(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });


    }


    /**
     * 导航===跳转到百度地图或者高德地图的处理======开始
     */
    private void showNavigationDialog(JSONObject jsonObject) {
        // The dialog offers two map choices, and each choice launches navigation to the same row's
        // stored coordinates.
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.showNavigationDialog();
        // The listener keeps a reference to the clicked row, so the chosen map gets that row's
        // latitude, longitude and address fields.
        dialog.setNavigationClickListener(new CustomDialog.NavigationClickListener() {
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


    private void gotoBaiDuMap(JSONObject jsonObject) {

        Log.d(TAG, "gotoBaiDuMap: 百度地图");
        // Before building an intent, this checks whether the target package is installed; if it is
        // not, only a short toast appears.
        boolean isExist = PackageUtil.isInstallApk(getActivity(), "com.baidu.BaiduMap");
        if (isExist) {
            if (jsonObject != null) {
                try {
                    // Each field goes through strCheckNull, and the place name is built as
                    // province, then city, then district, with the detailed address added after
                    // it.
                    String latitude = JsonUtil.strCheckNull(jsonObject.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(jsonObject.get("longitude"));
                    String detailedAddress = JsonUtil.strCheckNull(jsonObject.get("detailedAddress"));
                    String addressProvinceName = JsonUtil.strCheckNull(jsonObject.get("addressProvinceName"));
                    String addressCityName = JsonUtil.strCheckNull(jsonObject.get("addressCityName"));
                    String addressDistrictName = JsonUtil.strCheckNull(jsonObject.get("addressDistrictName"));

                    //名字
                    String name = addressProvinceName + addressCityName + addressDistrictName;

                    //跳转百度
                    startActivity(Intent.getIntent("intent://map/direction?destination=latlng:" + latitude + "," + longitude + "|name:" + Uri.encode(name + detailedAddress) + "&mode=driving&region=&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
                } catch (URISyntaxException e) {
                    // Intent.getIntent parses the assembled URI string and throws
                    // URISyntaxException if it is malformed; that case is only logged, and no
                    // activity starts.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }
        } else {
            Toast.makeText(getActivity(), "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }

    }


    private void gotoGaoDeMap(JSONObject jsonObject) {

        Log.d(TAG, "gotoGaoDeMap: 高德地图");
        // This follows the same steps as gotoBaiDuMap, but with a different package check and a
        // navi URI that sends the name as poiname and the coordinates as lat and lon.
        boolean isExist = PackageUtil.isInstallApk(getActivity(), "com.autonavi.minimap");
        if (isExist) {
            if (jsonObject != null) {
                try {
                    String latitude = JsonUtil.strCheckNull(jsonObject.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(jsonObject.get("longitude"));
                    String detailedAddress = JsonUtil.strCheckNull(jsonObject.get("detailedAddress"));
                    String addressProvinceName = JsonUtil.strCheckNull(jsonObject.get("addressProvinceName"));
                    String addressCityName = JsonUtil.strCheckNull(jsonObject.get("addressCityName"));
                    String addressDistrictName = JsonUtil.strCheckNull(jsonObject.get("addressDistrictName"));

                    //名字
                    String name = addressProvinceName + addressCityName + addressDistrictName;

                    //跳转高德
                    startActivity(Intent.getIntent("androidamap://navi?sourceApplication=&poiname=" + Uri.encode(name + detailedAddress) + "&lat=" + latitude + "&lon=" + longitude + "&dev=0"));
                } catch (URISyntaxException e) {
                    // A parse failure is logged at error level under its own tag, and no activity
                    // starts.
                    Log.e("goError", e.getMessage());
                }
            }
        } else {
            // This runs when the package check fails; nothing else happens in that case.
            Toast.makeText(getActivity(), "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onRefreshData() {
        Log.d(TAG, "onRefreshData: 触发刷新事件.......WayCompleteFragment.............");
        // A full reload replaces the adapter and list, resets paging to page one and shows the
        // empty-state layout until the new response arrives.
        initData();
    }


}
