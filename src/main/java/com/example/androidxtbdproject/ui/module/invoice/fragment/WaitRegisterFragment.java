/*
 * Shows a paged list of waybills requested with appTabType "0". From each row the user can either
 * open RecordInvoiceActivity or open an action dialog. initData builds a fresh list and adapter,
 * attaches refresh and load-more handlers, and requests the first page, whose rows
 * wayBillListForPersonalInvoice appends to listData. The fields mPageNumber, pages and hasNextPage
 * carry paging state between responses and the load-more handler. invoiceLauncher, registered in
 * onCreate, reruns initData when RecordInvoiceActivity returns RESULT_OK, so the list reloads from
 * page one.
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
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.WaitRegisterAdapter;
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

/**
 * WaitRegisterFragment
 * 待登记-个人发票
 */
public class WaitRegisterFragment extends BaseFragment {
    private static final String TAG = "WaitRegisterFragment";
    private ImageView img_not_message;
    private XRecyclerView mXRecyclerView;
    /**
     * Page last requested. initData resets it to 1, each load-more request raises it by one, and a
     * failed load-more request lowers it again.
     */
    private int mPageNumber = 1;
    /**
     * Raised by each initData, so responses to requests sent for an earlier load are ignored.
     */
    private int mLoadGeneration = 0;
    /**
     * Copied from the latest page's hasNextPage field. While it is false, load-more sends nothing
     * and responses are not appended, until initData sets it back to true.
     */
    public boolean hasNextPage = true;
    private WaitRegisterAdapter mWaitRegisterAdapter;
    /**
     * Backing list handed to the adapter. Responses append to it in place, and initData swaps in a
     * new list and a new adapter.
     */
    private List<JSONObject> listData;
    /**
     * Total page count from the latest response. It stays 0 until the first page arrives, so an
     * early load-more finds no next page and sends no request.
     */
    private int pages = 0;
    /**
     * Created once in onCreate and used by the row tap handler. The handler launches only when
     * this is non-null.
     */
    private ActivityResultLauncher<Intent> invoiceLauncher;

    public static WaitRegisterFragment newInstance() {
        return new WaitRegisterFragment();
    }

    /**
     * 结果返回处理
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The launcher is registered here because registerForActivityResult has to be called
        // before the fragment is started, not later from a click.
        super.onCreate(savedInstanceState);

        //返回结果回调
        //注册Activity结果回调
        invoiceLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Log.d(TAG, "返回开票页面回调");
                    // Only RESULT_OK triggers a reload. A cancel or any other code leaves the
                    // current list and paging state as they are.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Log.d(TAG, "onCreate: 开票完成刷新列表6666666666666" );
                        //去刷新列表
                        initData();
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData uses the image and recycler view
        // found there.
        View view = inflater.inflate(R.layout.fragment_wait_register, container, false);

        initView(view);
        initData();

        return view;
    }

    private void initView(View view) {
        img_not_message = view.findViewById(R.id.img_not_message);
        mXRecyclerView = view.findViewById(R.id.mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
    }

    private void initData() {
        //去刷新数据
        Log.d(TAG, "initData: 刷新数据...");
        // The empty-state image shows from the start and is hidden only once a response leaves at
        // least one row in the list.
        img_not_message.setVisibility(View.VISIBLE);
        listData = new ArrayList<>();
        hasNextPage = true;
        mPageNumber = 1;
        pages = 0;
        mLoadGeneration++;
        // userId is read once per initData and captured by the load-more handler below, so all
        // later pages of this load use the same id.
        final String userId = SpUtils.getString(getActivity(), "id");
        final Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("appTabType", "0");
        // The first request takes its page number from the shared constant, while load-more sends
        // mPageNumber converted to a string.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);

        // A new adapter is built over the new empty list, so old rows disappear as soon as it is
        // set. This also happens when initData runs from the invoice result.
        mWaitRegisterAdapter = new WaitRegisterAdapter(getActivity(), listData);
        mXRecyclerView.setAdapter(mWaitRegisterAdapter);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // initData rebuilds the list, the adapter and this listener. refreshComplete runs
                // right after the request is sent, not when the response arrives.
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                //去刷新数据
                initData();
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Example: the first page reports pages = 2. Load-more raises mPageNumber to 2 and
                // asks for page "2". The next call finds that 3 exceeds pages, so nothing is
                // sent.
                if (hasNextPage) {
                    if (mPageNumber < pages) {
                        mPageNumber++;
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        //去加载更多数据
                        Map<String, Object> map = new HashMap<>();
                        map.put("userId", userId);
                        map.put("appTabType", "0");
                        map.put("pageNum", mPageNumber + "");
                        map.put("pageSize", Constants.PAGE_SIZE);
                        wayBillListForPersonalInvoice(map);
                    }
                }
                //加载结束
                mXRecyclerView.loadMoreComplete();
            }
        });

        //去获取运单列表
        wayBillListForPersonalInvoice(map);
    }

    /**
     * 个人开票-运单列表
     *
     * @param map
     */
    private void wayBillListForPersonalInvoice(Map<String, Object> map) {
        // Sends the list request. On a 200 reply it reads retAESJsonStr, decrypts it with
        // AESEncrypt, parses the result and proceeds only when its code is 0. Every other path
        // only dismisses the loading dialog, shows a message or logs.
        Log.d(TAG, "wayBillListForPersonalInvoice: map=" + map);
        final int generation = mLoadGeneration;
        final int requestedPage = mPageNumber;
        // Both callbacks dismiss this dialog, so each request shows it and hides it once.
        showLoadingDialog();
        ApiClient.wayBillListForPersonalInvoice(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    dismissLoadingDialog();
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    if (statusCode == 200) {
                        JSONObject jsonParent = JSONObject.parseObject(result);
                        if (jsonParent != null) {
                            String retAESJsonStr = jsonParent.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decryptResult = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(decryptResult);
                                if (jsonObject != null) {
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    if (code == 0) {
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                        // A response that arrives while hasNextPage is false is
                                        // ignored, so nothing is appended after the last page has
                                        // been reported.
                                        if (jsonObject1 != null && hasNextPage) {
                                            JSONArray listArray = jsonObject1.getJSONArray("list");
                                            // Rows are appended and never replaced, and null
                                            // entries in the array are skipped.
                                            for (int i = 0; i < listArray.size(); i++) {
                                                JSONObject jsonObject2 = listArray.getJSONObject(i);
                                                if (jsonObject2 != null) {
                                                    listData.add(jsonObject2);
                                                }
                                            }

                                            //去刷新列表
                                            mWaitRegisterAdapter.notifyDataSetChanged();
                                            if (listData.size() == 0) {
                                                img_not_message.setVisibility(View.VISIBLE);
                                            } else {
                                                img_not_message.setVisibility(View.GONE);
                                            }
                                            Log.d(TAG, "onSuccess: size=" + listData.size());

                                            // pages and hasNextPage are read only after the rows
                                            // are appended. If hasNextPage is missing, the cast
                                            // throws into the catch below, so the flag keeps its
                                            // old value and no click listener is set.
                                            pages = jsonObject1.getIntValue("pages");
                                            Log.d(TAG, "onSuccess: pages=" + pages);

                                            hasNextPage = (boolean) jsonObject1.get("hasNextPage");
                                            if (!hasNextPage) {
                                                Log.d(TAG, "onSuccess: 已经加载完成");
                                                //加载结束
                                                Toast.makeText(getActivity(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                            }

                                            //去添加Item点击事件
                                            mWaitRegisterAdapter.setOnItemClickListener(new WaitRegisterAdapter.OnItemClickListener() {
                                                // The listener is set again after every successful
                                                // page. It handles two actions: a row tap that opens
                                                // the invoice screen, and a more action that opens
                                                // the dialog.
                                                @Override
                                                public void onItemClick(JSONObject jsonObject) {
                                                    if (jsonObject != null) {
                                                        Log.d(TAG, "onItemClick: jsonObject=" + jsonObject);

                                                        //去开票（准备数据，跳转页面）
                                                        Intent intent = new Intent(requireActivity(), RecordInvoiceActivity.class);
                                                        // The whole row is passed as a JSON string under the
                                                        // key "json". It is a snapshot, so later changes to
                                                        // listData do not reach the opened screen.
                                                        intent.putExtra("json", jsonObject.toJSONString());
                                                        // 使用新的结果回调处理
                                                        if (invoiceLauncher != null) {
                                                            // Launching through the registered launcher is what
                                                            // lets the RESULT_OK callback in onCreate reload
                                                            // this list afterwards.
                                                            invoiceLauncher.launch(intent);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onMore(JSONObject jsonObject) {
                                                    // The more action passes the tapped row to
                                                    // showMoreDialog, which fetches fresh details by the
                                                    // row's id.
                                                    if (jsonObject != null) {
                                                        Log.d(TAG, "onMore: jsonObject=" + jsonObject);
                                                        //去显示选择弹窗
                                                        showMoreDialog(jsonObject);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        // A non-zero code shows the server's message. If there is
                                        // no message, the concatenation prints "null".
                                        if (requestedPage > 1 && mPageNumber == requestedPage) {
                                            mPageNumber--;
                                        }
                                        new CustomToast(getActivity(), message + "", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse, decrypt or cast failure ends here and is only printed, so the
                    // list keeps the rows it already had.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable tr) {
                //关闭加载圈
                dismissLoadingDialog();
                if (generation == mLoadGeneration && requestedPage > 1 && mPageNumber == requestedPage) {
                    mPageNumber--;
                }
                String errorMsg;
                // The throwable's message is appended only when a throwable is given.
                if (tr != null) {
                    errorMsg = "网络异常 :" + tr.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getContext(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 显示更多弹窗
     *
     * @param jsonObject
     */
    private void showMoreDialog(JSONObject jsonObject) {
        //去显示加载圈
        showLoadingDialog();

        //取运单id
        String id = JsonUtil.strCheckNull(jsonObject.get("id"));
        // The id is also stored in the static Constants.WAYBILL_ID before the detail request is
        // sent, so it stays set even if that request fails.
        Log.d(TAG, "showMoreDialog: id=" + id);
        //设置运单id
        Constants.WAYBILL_ID = id;

        //组装参数
        Map<String, Object> map = new HashMap<>();
        // The loading dialog shown above is dismissed by the callbacks of
        // selectWaybillInfoForedit.
        map.put("waybillId", id);

        //获取运单信息
        selectWaybillInfoForedit(map);
    }

    /**
     * 根据运单id查询运单详细信息
     *
     * @param map
     */
    private void selectWaybillInfoForedit(Map<String, Object> map) {
        // Fetches one waybill's details with the same encrypted-reply handling as the list
        // request. It never shows the loading dialog itself and relies on showMoreDialog having
        // done so.
        ApiClient.selectWaybillInfoForedit(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                //关闭加载圈
                try {
                    // The dialog is dismissed first, so it closes even when parsing below throws.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonParent = JSONObject.parseObject(result);
                        if (jsonParent != null) {
                            String retAESJsonStr = jsonParent.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decryptResult = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject = JSONObject.parseObject(decryptResult);
                                if (jsonObject != null) {
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    if (code == 0) {
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                        if (jsonObject1 != null) {
                                            //在Activity传递
                                            WaybillViewModel viewModel = new ViewModelProvider(requireActivity()).get(WaybillViewModel.class);
                                            // The ViewModel is scoped to the activity, so every
                                            // fragment in that activity, the dialog included, gets
                                            // this same instance with its waybill data.
                                            viewModel.setWaybillData(jsonObject1);

                                            //show
                                            MoreDialogFragment dialog = MoreDialogFragment.newInstance();
                                            dialog.setRefreshListener(null);
                                            // Showing the dialog through the child fragment
                                            // manager ties it to this fragment's lifecycle. No
                                            // refresh listener is given to it, so it cannot reload
                                            // this list through one.
                                            dialog.show(getChildFragmentManager(), "more_dialog");
                                        }
                                    } else {
                                        // A non-zero code shows the server's message instead of
                                        // the dialog.
                                        new CustomToast(getActivity(), message + "", Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String result, Throwable tr) {
                //关闭加载圈
                dismissLoadingDialog();
                String errorMsg;
                if (tr != null) {
                    // The throwable's message is appended only when a throwable is given.
                    errorMsg = "网络异常 :" + tr.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getActivity(), errorMsg + "", Toast.LENGTH_LONG).show();
            }
        });
    }
}
