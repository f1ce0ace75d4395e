/*
 * Shows the signed-in user's waybill list for app tab type "4" as a paged XRecyclerView with
 * pull-to-refresh, and opens a more-actions dialog for a chosen row. initData resets the paging
 * state, builds a fresh adapter around a new list and requests page one. onLoadMore requests later
 * pages while the server reports more. Each successful response is decrypted, parsed and appended
 * to the shared listData. A row's more action fetches that waybill's edit details, stores them in
 * the activity's WaybillViewModel and shows MoreDialogFragment.
 */
package com.example.androidxtbdproject.ui.module.invoice.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.CompleteAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.bean.WaybillViewModel;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.MoreDialogFragment;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompleteFragment extends BaseFragment {

    private static final String TAG = "CompleteFragment";

    /**
     * Empty-state image. It is made visible at every reload and is hidden only once a successful
     * response leaves listData non-empty.
     */
    private ImageView img_not_message;

    private XRecyclerView mXRecyclerView;

    private CompleteAdapter mCompleteAdapter;

    /**
     * Rows shown by mCompleteAdapter, which holds this same list, so responses append here and
     * then call notifyDataSetChanged. initData replaces it with a new list each time.
     */
    private List<JSONObject> listData;

    /**
     * Page most recently asked for by onLoadMore. It is reset to 1 by initData and onRefresh and
     * goes up by one on each load-more gesture while hasNextPage is true and it is below pages.
     */
    private int mPageNumber = 1;

    /**
     * Copied from the server's hasNextPage after each applied page. While it is false, onLoadMore
     * sends nothing and onSuccess appends nothing; initData sets it back to true.
     */
    public boolean hasNextPage = true;

    /**
     * Total page count from the last applied response, and the upper bound onLoadMore checks
     * before sending. It stays 0 until the first response arrives.
     */
    private int pages = 0;

    public static CompleteFragment newInstance() {
        return new CompleteFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait_complete, container, false);

        // initView must run first, because initData uses img_not_message and mXRecyclerView, which
        // are still null before it.
        initView(view);

        initData();

        return view;
    }

    private void initView(View view) {
        img_not_message = view.findViewById(R.id.img_not_message);

        mXRecyclerView = view.findViewById(R.id.mXRecyclerView);

        //setLayoutManager设置布局管理器
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(
                requireActivity()));
    }

    /**
     * Reloads the list from the first page: it resets paging state, swaps in a new list and
     * adapter, installs the refresh and load-more listener, then sends the first request. It runs
     * on view creation and again on every pull-to-refresh.
     */
    private void initData() {

        Log.d(TAG, "initData: 刷新数据...");

        img_not_message.setVisibility(View.VISIBLE);

        listData = new ArrayList<>();
        hasNextPage = true;
        mPageNumber = 1;
        pages = 0;

        // 查询列表数据
        String userId = SpUtils.getString(getActivity(), "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("appTabType", "4");
        // The first page sends Constants.PAGE_NUMBER, not mPageNumber; later pages send
        // mPageNumber as a string.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);

        // A new adapter is bound to the new listData, so rows from before the reload are no longer
        // shown.
        mCompleteAdapter = new CompleteAdapter(getActivity(), listData);
        //设置Adapter
        mXRecyclerView.setAdapter(mCompleteAdapter);

        //RecyclerView滑动监听
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);

                initData();
                // refreshComplete closes the pull header as soon as the request has been sent; the
                // loading dialog covers the wait for the response.
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Worked example: after a first response with pages = 3, load-more gestures set
                // mPageNumber to 2, then 3, and request those pages. If hasNextPage is still true
                // on the next gesture, mPageNumber stays 3, fails the check below, and nothing
                // is sent.
                if (hasNextPage) {

                    if (mPageNumber < pages) {
                        mPageNumber++;
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        Map<String, Object> map = new HashMap<>();
                        map.put("userId", userId);
                        map.put("appTabType", "4");
                        map.put("pageNum", mPageNumber + "");
                        map.put("pageSize", Constants.PAGE_SIZE);

                        wayBillListForPersonalInvoice(map);
                    }

                }
                // Runs on every path, including when no request is sent, so the load-more footer
                // is always closed.
                mXRecyclerView.loadMoreComplete();
            }
        });


        wayBillListForPersonalInvoice(map);
    }

    /**
     * Sends one page request. On success it appends the page's rows to listData, updates the
     * empty-state image, and stores pages and hasNextPage for onLoadMore. The first page and every
     * later page go through this same path.
     */
    private void wayBillListForPersonalInvoice(Map<String, Object> map) {
        Log.d(TAG, "wayBillListForPersonalInvoice: map=" + map);
        showLoadingDialog();

        final List<JSONObject> requestList = listData;
        ApiClient.wayBillListForPersonalInvoice(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {

                    // Called first inside the try, so the loading dialog closes even when
                    // decryption or parsing below throws.
                    dismissLoadingDialog();

                    // Only HTTP 200 is handled. Any other status, a missing retAESJsonStr, or a
                    // body that parses to null ends here without a message to the user.
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            // 返回AES字符串
                            String aesJSONStr = jsonObject.getString("retAESJsonStr");
                            if (aesJSONStr != null) {
                                // 解密后的JSON字符串
                                String jsonContent = AESEncrypt.decrypt(aesJSONStr);

                                // 解析JSON字符串，响应内容
                                JSONObject retObj = JSONObject.parseObject(jsonContent);
                                if (retObj != null) {

                                    // 返回结果码
                                    int code = retObj.getIntValue("code");
                                    // 返回结果信息
                                    String message = (String) retObj.get("message");

                                    Log.d(TAG, "onSuccess: message=" + message);

                                    // A code of 0 means success. Any other code shows the server's
                                    // message in a CustomToast and leaves the list unchanged.
                                    if (code == 0) {

                                        // 返回数据
                                        JSONObject dataObj = retObj.getJSONObject("data");

                                        if (dataObj != null) {
                                            // Responses are applied only while hasNextPage is
                                            // true. Since initData sets it to true before the
                                            // first request, the first page is always taken.
                                            // A response sent before a later reload is ignored.
                                            if (hasNextPage && requestList == listData) {
                                                JSONArray listJsonArray = dataObj.getJSONArray("list");
                                                for (int i = 0; i < listJsonArray.size(); i++) {
                                                    JSONObject jObj = listJsonArray.getJSONObject(i);
                                                    if (jObj != null) {
                                                        listData.add(jObj);
                                                    }
                                                }

                                                mCompleteAdapter.notifyDataSetChanged();

                                                // Example: a first page with an empty list keeps the
                                                // image visible, while a page with any row makes it
                                                // GONE.
                                                if (listData.size() == 0) {
                                                    img_not_message.setVisibility(View.VISIBLE);
                                                } else {
                                                    img_not_message.setVisibility(View.GONE);
                                                }

                                                Log.d(TAG, "onSuccess: size=" + listData.size());

                                                pages = dataObj.getIntValue("pages");
                                                Log.d(TAG, "onSuccess: pages=" + pages);

                                                // Read after the rows are appended, so the page that
                                                // reports false is still shown before further pages
                                                // are blocked.
                                                hasNextPage = (Boolean) dataObj.get("hasNextPage");

                                                if (!hasNextPage) {
                                                    Log.d(TAG, "onSuccess: 已经加载完成");
                                                    // Fires each time a page reports no next page,
                                                    // including a first page that is also the last.
                                                    Toast.makeText(getActivity(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                                }

                                                // Set again on every applied page; each time it
                                                // sends a row's more action to showMoreDialog.
                                                mCompleteAdapter.setOnItemClickListener(new CompleteAdapter.OnItemClickListener() {
                                                    @Override
                                                    public void onMore(JSONObject jsonObject) {
                                                        if (jsonObject != null) {
                                                            Log.d(TAG, "onMore: jsonObject=" + jsonObject);
                                                            showMoreDialog(jsonObject);
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                    } else {
                                        CustomToast toast = new CustomToast(getActivity(), "" + message,
                                                Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any exception while handling the response is only printed, and the list
                    // keeps the rows it already has.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a transport failure the dialog closes and the throwable's message, when
                // present, is appended to the network-error text.
                dismissLoadingDialog();
                if (requestList == listData && mPageNumber > 1 && (mPageNumber + "").equals(map.get("pageNum"))) {
                    mPageNumber--;
                }

                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);

                CustomToast toast = new CustomToast(getContext(), "" + errorMsg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Opens the loading dialog that selectWaybillInfoForedit's callbacks later dismiss, records
     * the chosen waybill id, and asks the server for that waybill's editable details.
     */
    private void showMoreDialog(JSONObject jsonObject) {
        showLoadingDialog();

        String id = JsonUtil.strCheckNull(jsonObject.get("id"));
        Log.d(TAG, "showMoreDialog: id=" + id);
        // Kept in the static Constants.WAYBILL_ID, so it outlives this fragment and is overwritten
        // by each later selection.
        Constants.WAYBILL_ID = id;

        // 查询运单信息
        Map<String, Object> map = new HashMap<>();
        map.put("waybillId", id);
        selectWaybillInfoForedit(map);

    }

    /**
     * Fetches one waybill's details through the same encrypted envelope as the list request. When
     * code is 0 and data is present, it hands them to the more-actions dialog.
     */
    private void selectWaybillInfoForedit(Map<String, Object> map) {
        ApiClient.selectWaybillInfoForedit(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {

                    dismissLoadingDialog();

                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            // 返回AES字符串
                            String aesJSONStr = jsonObject.getString("retAESJsonStr");
                            if (aesJSONStr != null) {
                                // 解密后的JSON字符串
                                String jsonContent = AESEncrypt.decrypt(aesJSONStr);

                                // 解析JSON字符串，响应内容
                                JSONObject retObj = JSONObject.parseObject(jsonContent);
                                if (retObj != null) {

                                    // 返回结果码
                                    int code = retObj.getIntValue("code");
                                    // 返回结果信息
                                    String message = (String) retObj.get("message");

                                    Log.d(TAG, "onSuccess: message=" + message);

                                    if (code == 0) {

                                        // 返回数据
                                        JSONObject dataObj = retObj.getJSONObject("data");

                                        if (dataObj != null) {

                                            // 设置ViewModel数据
                                            WaybillViewModel waybillViewModel = new
                                                    ViewModelProvider(requireActivity()).get(WaybillViewModel.class);
                                            // Getting the ViewModel from the activity's store
                                            // returns the activity-scoped instance, so this data
                                            // is visible to any fragment of the same activity that
                                            // asks for WaybillViewModel.
                                            waybillViewModel.setWaybillData(dataObj);

                                            // 更多编辑入口
                                            MoreDialogFragment moreDialogFragment = MoreDialogFragment.newInstance();
                                            // A null refresh listener is passed, so this fragment
                                            // registers nothing to reload its list after the
                                            // dialog.
                                            moreDialogFragment.setRefreshListener(null);
                                            // Shown through the child fragment manager with tag
                                            // more_dialog, which ties the dialog to this
                                            // fragment's lifecycle.
                                            moreDialogFragment.show(getChildFragmentManager(), "more_dialog");
                                        }

                                    } else {
                                        CustomToast toast = new CustomToast(getActivity(), "" + message,
                                                Toast.LENGTH_LONG);
                                        toast.show();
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();

                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);

                CustomToast toast = new CustomToast(getActivity(), "" + errorMsg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }
}
