/*
 * Shows a paged pull-to-refresh list of order records for the user id stored under "id", and
 * starts again from the first page every time the fragment resumes. onResume calls initData, which
 * resets the paging state, binds a new adapter over a fresh list, registers the refresh and
 * load-more handlers, and requests the first page through oilOrderPageList. Each successful reply
 * is decrypted. Its rows are appended to listData, and its page total is stored in pages, which
 * later load-more calls compare against. listData, mPageNumber, pages and hasNextPage are shared
 * by the handlers and the network callback on this one fragment instance.
 */
package com.example.androidxtbdproject.ui.module.quick.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.OilOrderAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OilOrderFragment extends BaseFragment {
    private static final String TAG = "OilOrderFragment";
    private ImageView img_not_message;
    private XRecyclerView mXRecyclerView;
    private OilOrderAdapter mOilOrderAdapter;
    /**
     * Page most recently asked for: it starts at 1, onLoadMore moves it forward, and initData and
     * onRefresh reset it.
     */
    private int mPageNumber = 1;
    private List<JSONObject> listData;
    //是否还有下一页
    public boolean hasNextPage = true;
    //总页数
    private int pages = 0;

    public static OilOrderFragment newInstance() {
        OilOrderFragment fragment = new OilOrderFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait_register, container, false);
        initView(view);
        return view;
    }


    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        img_not_message = (ImageView) view.findViewById(R.id.img_not_message);
        mXRecyclerView = (XRecyclerView) view.findViewById(R.id.mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Because data loads here, coming back to the fragment drops any extra pages and shows
        // page one again.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Log.d(TAG, "initData: ");
        // The empty image stays visible until a reply with at least one row hides it.
        img_not_message.setVisibility(View.VISIBLE);
        // A new list and adapter are made on every call, so earlier rows are dropped by replacing
        // the list rather than clearing it.
        listData = new ArrayList<>();
        //有数据
        hasNextPage = true;
        //下拉刷新初始化为1
        mPageNumber = 1;
        final String userId = SpUtils.getString(getActivity(), "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // The first request sends Constants.PAGE_NUMBER; only later pages send mPageNumber.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);
        mOilOrderAdapter = new OilOrderAdapter(requireActivity(), listData);
        mXRecyclerView.setAdapter(mOilOrderAdapter);
        // The listener is registered again on each initData call, and it captures this call's
        // userId for its later requests.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                // Refresh rebuilds everything through initData, and refreshComplete runs as soon
                // as initData returns, without waiting for the callback.
                initData();
                mXRecyclerView.refreshComplete();

            }

            @Override
            public void onLoadMore() {
                // Within this class hasNextPage is only ever set to true, so the pages bound is
                // what stops requests. Example: with pages = 3 and page 3 loaded, the next pull
                // moves mPageNumber to 4, which fails the check, so nothing is sent.
                if (hasNextPage) {
                    //加载更多功能的代码
                    mPageNumber++;
                    if (mPageNumber <= pages) {
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        Map<String, Object> newMap = new HashMap<>();
                        newMap.put("userId", userId);
                        newMap.put("pageNum", mPageNumber);
                        newMap.put("pageSize", Constants.PAGE_SIZE);
                        oilOrderPageList(newMap);
                    }
                }
                // Always called, so the load-more footer is released whether or not a request went
                // out.
                mXRecyclerView.loadMoreComplete();
            }
        });
        oilOrderPageList(map);
    }

    /**
     * Sends one page request and appends the returned rows to listData; it never clears the list,
     * so a new first page relies on initData having replaced it.
     */
    private void oilOrderPageList(Map<String, Object> map) {
        Log.d(TAG, "oilOrderPageList: map=" + map);
        //显示加载框
        showLoadingDialog();
        final List<JSONObject> requestList = listData;
        final Object requestPage = map.get("pageNum");
        ApiClient.oilOrderPageList(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    //隐藏加载框
                    dismissLoadingDialog();
                    if (requestList != listData) {
                        return;
                    }
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if (jsonObject != null) {
                            // The reply body is an envelope whose retAESJsonStr field holds the
                            // encrypted payload; once decrypted, that payload is JSON carrying
                            // code, message and data.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject jsonData = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonData != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonData);
                                    int code = jsonData.getIntValue("code");
                                    String message = (String) jsonData.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 is the only success case; any other code shows the
                                    // server's message in a toast and leaves the list unchanged.
                                    if (code == 0) {
                                        JSONObject data = jsonData.getJSONObject("data");
                                        if (data != null && hasNextPage) {
                                            //分页加载数据
                                            JSONArray json = data.getJSONArray("list");
                                            for (int i = 0; i < json.size(); i++) {
                                                JSONObject object = json.getJSONObject(i);
                                                if (object != null) {
                                                    // Stale replies returned above, so rows go into
                                                    // the list this request was made for.
                                                    listData.add(object);
                                                }
                                            }
                                            mOilOrderAdapter.notifyDataSetChanged();
                                            if (listData.size() == 0) {
                                                img_not_message.setVisibility(View.VISIBLE);
                                            } else {
                                                img_not_message.setVisibility(View.GONE);
                                            }
                                            Log.d(TAG, "onSuccess: listData.size=" + listData.size());
                                            // pages is taken from every page reply, so the
                                            // load-more bound follows the server's current total.
                                            pages = data.getIntValue("pages");
                                            Log.d(TAG, "onSuccess: pages=" + pages);
                                        }
                                    } else {
                                        restorePage(requestList, requestPage);
                                        new CustomToast(getActivity(), "" + message, 1).show();
                                    }

                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // A missing list or a payload that fails to decrypt or parse throws inside the
                    // try, is logged and gives the page back; the dialog was already dismissed.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    restorePage(requestList, requestPage);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                //隐藏加载框
                dismissLoadingDialog();
                // A transport failure shows a generic network-error toast, with the throwable's
                // message appended when one is given.
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg += ":" + error.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                restorePage(requestList, requestPage);
                new CustomToast(getActivity(), "" + errorMsg, 1).show();
            }
        });
    }

    private void restorePage(List<JSONObject> requestList, Object requestPage) {
        if (requestList == listData && requestPage instanceof Integer
                && (Integer) requestPage == mPageNumber && mPageNumber > 1) {
            mPageNumber--;
        }
    }

}
