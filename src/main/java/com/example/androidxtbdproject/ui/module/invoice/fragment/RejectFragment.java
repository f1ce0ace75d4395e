/*
 * Shows the signed-in user's waybill list for app tab type "3" as a paged XRecyclerView with
 * pull-to-refresh. Tapping a row opens RecordInvoiceActivity with that row's JSON, and a RESULT_OK
 * return reloads the list from page one. A row's more action loads the waybill's edit details into
 * the activity's WaybillViewModel and shows MoreDialogFragment. initData resets paging and
 * requests page one, and onLoadMore asks for later pages while the server reports more. Every
 * response is decrypted from its envelope before its rows are appended to listData.
 */
package com.example.androidxtbdproject.ui.module.invoice.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.RejectAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.bean.WaybillViewModel;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.MoreDialogFragment;
import com.example.androidxtbdproject.ui.module.invoice.RecordInvoiceActivity;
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

public class RejectFragment extends BaseFragment {

    private static final String TAG = "RejectFragment";


    /**
     * Empty-state image. It is shown at every reload and hidden only when an applied page leaves
     * listData non-empty.
     */
    private ImageView img_not_message;

    private XRecyclerView mXRecyclerView;

    private RejectAdapter mRejectAdapter;

    /**
     * Backing list shared with mRejectAdapter. It is replaced by initData, and each applied page
     * appends to it before notifyDataSetChanged.
     */
    private List<JSONObject> listData;

    /**
     * Page number for the next load-more request. It is reset to 1 on reload and incremented on
     * each load-more gesture while hasNextPage is true and it is below pages.
     */
    private int mPageNumber = 1;

    /**
     * Launcher for RecordInvoiceActivity. It is created in onCreate because
     * registerForActivityResult has to be called before the fragment is started.
     */
    private ActivityResultLauncher<Intent> invoiceLauncher;

    /**
     * Server's last hasNextPage value. While it is false, further load-more requests and response
     * handling are skipped until initData resets it to true.
     */
    public boolean hasNextPage = true;

    /**
     * Page count from the last applied response; onLoadMore never requests a page number above it.
     * It is 0 before any response.
     */
    private int pages = 0;

    /**
     * Incremented by each reload; page responses from an earlier reload are not applied.
     */
    private int mRequestGeneration = 0;

    public static RejectFragment newInstance() {
        return new RejectFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化返回开票页面回调
        invoiceLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Log.d(TAG, "返回开票页面回调");
                    // Only RESULT_OK reloads the list. A cancelled or other result leaves the
                    // current rows and paging state as they are.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // 刷新列表
                        Log.d(TAG, "onCreate: 开票完成刷新列表6666666666666");
                        // A full reload from page one, so all rows already loaded are replaced by
                        // fresh ones from the server.
                        initData();
                    }
                }
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait_reject, container, false);

        // Must come before initData, which uses the views that initView looks up.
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
     * Rebuilds the list from scratch: it resets paging, binds a new list and adapter, installs the
     * loading listener, and requests the first page. It is called from onCreateView,
     * pull-to-refresh and a RESULT_OK invoice return.
     */
    private void initData() {

        Log.d(TAG, "initData: 刷新数据...");

        img_not_message.setVisibility(View.VISIBLE);

        listData = new ArrayList<>();
        hasNextPage = true;
        mPageNumber = 1;
        pages = 0;
        mRequestGeneration++;

        // 查询列表数据
        String userId = SpUtils.getString(getActivity(), "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("appTabType", "3");
        // The first request uses Constants.PAGE_NUMBER, whereas load-more requests send
        // mPageNumber converted to a string.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);

        // The new adapter wraps the new listData, so rows loaded before the reload disappear from
        // the view.
        mRejectAdapter = new RejectAdapter(getActivity(), listData);
        //设置Adapter
        mXRecyclerView.setAdapter(mRejectAdapter);

        //RecyclerView滑动监听
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);

                initData();
                // The pull header is closed right after the request is sent, while the loading
                // dialog stays up until the response.
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Worked example: with pages = 2, the first gesture sets mPageNumber to 2 and
                // requests it. If hasNextPage were still true at the next gesture, mPageNumber
                // would stay 2 and fail the check, so no request is made.
                if (hasNextPage) {

                    if (mPageNumber < pages) {
                        mPageNumber++;
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        Map<String, Object> map = new HashMap<>();
                        map.put("userId", userId);
                        map.put("appTabType", "3");
                        map.put("pageNum", mPageNumber + "");
                        map.put("pageSize", Constants.PAGE_SIZE);

                        wayBillListForPersonalInvoice(map);
                    }

                }
                // Always called, whether or not a request went out, so the footer never stays in
                // its loading state.
                mXRecyclerView.loadMoreComplete();
            }
        });


        // userId is read once per reload and captured by the listener, so later pages use the same
        // user id as this first request.
        wayBillListForPersonalInvoice(map);
    }

    /**
     * Requests one page and, on success, appends its rows, updates the empty-state image, stores
     * pages and hasNextPage, and re-installs the row listener. Both the first page and load-more
     * pages use it.
     */
    private void wayBillListForPersonalInvoice(Map<String, Object> map) {
        Log.d(TAG, "wayBillListForPersonalInvoice: map=" + map);
        showLoadingDialog();
        final int generation = mRequestGeneration;

        ApiClient.wayBillListForPersonalInvoice(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {

                    // Dismissing first inside the try ensures the loading dialog closes even if
                    // the handling below throws.
                    dismissLoadingDialog();

                    if (generation != mRequestGeneration) {
                        return;
                    }

                    // Non-200 statuses, a missing retAESJsonStr, or a body that parses to null are
                    // ignored silently; no toast is shown.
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

                                    // Only code 0 changes the list; any other code shows the
                                    // server's message and keeps the current rows.
                                    if (code == 0) {

                                        // 返回数据
                                        JSONObject dataObj = retObj.getJSONObject("data");

                                        if (dataObj != null) {
                                            // Guards against applying a page once the server has
                                            // reported the last one. The first page always passes
                                            // because initData set the flag to true.
                                            if (hasNextPage) {
                                                JSONArray listJsonArray = dataObj.getJSONArray("list");
                                                for (int i = 0; i < listJsonArray.size(); i++) {
                                                    JSONObject jObj = listJsonArray.getJSONObject(i);
                                                    // Null array entries are skipped, so listData only
                                                    // ever holds non-null rows.
                                                    if (jObj != null) {
                                                        listData.add(jObj);
                                                    }
                                                }

                                                mRejectAdapter.notifyDataSetChanged();

                                                // Example: an empty first page keeps the image
                                                // visible; a page with three rows makes it GONE.
                                                if (listData.size() == 0) {
                                                    img_not_message.setVisibility(View.VISIBLE);
                                                } else {
                                                    img_not_message.setVisibility(View.GONE);
                                                }

                                                Log.d(TAG, "onSuccess: size=" + listData.size());

                                                pages = dataObj.getIntValue("pages");
                                                Log.d(TAG, "onSuccess: pages=" + pages);

                                                // Updated after this page's rows are added, so the
                                                // final page is shown before load-more stops.
                                                hasNextPage = (Boolean) dataObj.get("hasNextPage");

                                                if (!hasNextPage) {
                                                    Log.d(TAG, "onSuccess: 已经加载完成");
                                                    // Shown whenever a page reports no next page, so a
                                                    // single-page list shows it right after the first
                                                    // load.
                                                    Toast.makeText(getActivity(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                                }

                                                // Re-installed on every applied page with the same
                                                // two actions: opening the invoice screen and
                                                // opening the more dialog.
                                                mRejectAdapter.setOnItemClickListener(new RejectAdapter.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(JSONObject jsonObject) {
                                                        if (jsonObject != null) {
                                                            Log.d(TAG, "onItemClick: jsonObject=" + jsonObject);
                                                            Intent intent = new Intent(requireActivity(), RecordInvoiceActivity.class);
                                                            // The whole row is passed as JSON text under the
                                                            // extra "json" for RecordInvoiceActivity to read.
                                                            intent.putExtra("json", jsonObject.toJSONString());
                                                            if (invoiceLauncher != null) {
                                                                // Launched through the registered launcher so that
                                                                // its result comes back to the callback set in
                                                                // onCreate.
                                                                invoiceLauncher.launch(intent);
                                                            }
                                                        }
                                                    }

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
                    // Exceptions in response handling are only printed, and the rows already
                    // loaded stay in place.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Closes the dialog and shows the network-error text, with the throwable's message
                // appended when there is one.
                dismissLoadingDialog();

                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);

                if (generation == mRequestGeneration && mPageNumber > 1) {
                    mPageNumber--;
                }

                CustomToast toast = new CustomToast(getContext(), "" + errorMsg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Opens the loading dialog, which is closed by selectWaybillInfoForedit's callbacks. It stores
     * the selected id and requests the waybill's editable details.
     */
    private void showMoreDialog(JSONObject jsonObject) {
        showLoadingDialog();

        String id = JsonUtil.strCheckNull(jsonObject.get("id"));
        Log.d(TAG, "showMoreDialog: id=" + id);
        // Stored in the static Constants.WAYBILL_ID, which each new selection overwrites.
        Constants.WAYBILL_ID = id;

        // 查询运单信息
        Map<String, Object> map = new HashMap<>();
        map.put("waybillId", id);
        selectWaybillInfoForedit(map);

    }

    /**
     * Fetches one waybill's edit details through the encrypted envelope. When code is 0 and data
     * is present, it puts the data in the activity's WaybillViewModel and shows the more-actions
     * dialog.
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
                                            // The ViewModel comes from the activity's store, so
                                            // any fragment of the same activity that asks for
                                            // WaybillViewModel gets this data.
                                            waybillViewModel.setWaybillData(dataObj);

                                            // 更多编辑入口
                                            MoreDialogFragment moreDialogFragment = MoreDialogFragment.newInstance();
                                            // Passing null means this fragment registers nothing
                                            // to refresh its list when the dialog acts.
                                            moreDialogFragment.setRefreshListener(null);
                                            // Added through the child fragment manager under tag
                                            // more_dialog, so the dialog belongs to this fragment.
                                            moreDialogFragment.show(getChildFragmentManager(), "more_dialog");
                                        }

                                    } else {
                                        // A non-zero code shows the server's message and opens no
                                        // dialog.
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
