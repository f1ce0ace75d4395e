/*
 * Lists the current user's withdrawal records page by page, with pull-to-refresh and load-more,
 * and opens a detail screen for a tapped record. onCreate binds the views, then initData resets
 * the paging state, binds a new adapter over a fresh list, registers the loading handlers and
 * requests the first page. Each successful reply is decrypted from its retAESJsonStr envelope. Its
 * rows are appended to listData, and its pages and hasNextPage fields decide whether onLoadMore
 * sends another request. Tapping a row serializes it into the "json" extra of
 * WithdrawalInfoActivity, which parses it back to fill its views.
 */
package com.example.androidxtbdproject.ui.module.record;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.WithdrawalRecordAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WithdrawalRecordsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WithdrawalRecordsActivity";
    private TextView tv_back;
    private XRecyclerView mXRecyclerView;
    private ImageView img_not_message;
    private WithdrawalRecordAdapter mWithdrawalRecordAdapter;
    private ArrayList<JSONObject> listData;
    /**
     * Page most recently asked for; onLoadMore advances it before checking it against pages, and
     * initData sets it back to 1.
     */
    public int mPageNumber = 1;
    /**
     * Copied from each reply's hasNextPage field. Once it is false, onLoadMore stops advancing and
     * replies stop adding rows, until initData sets it back to true.
     */
    public boolean hasNextPage = true;
    //总页数
    private int pages = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_withdrawal_records);
        initView();
        initNetWork();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        //关闭
        tv_back = (TextView) findViewById(R.id.tv_back);
        img_not_message = (ImageView) findViewById(R.id.img_not_message);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tv_back.setOnClickListener(this);
    }

    private void initData() {
        // The empty image shows until a reply with at least one row hides it.
        img_not_message.setVisibility(View.VISIBLE);
        //有数据
        hasNextPage = true;
        //下拉刷新初始化为1
        mPageNumber = 1;
        // The list and adapter are replaced on each initData, so a refresh drops all loaded pages.
        listData = new ArrayList<>();
        final String userId = SpUtils.getString(this, "id");
        final Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // The first request sends Constants.PAGE_NUMBER as stored; later pages send mPageNumber.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);
        mWithdrawalRecordAdapter = new WithdrawalRecordAdapter(this, listData);
        mXRecyclerView.setAdapter(mWithdrawalRecordAdapter);
        // Registered again on every initData call, and it captures this call's userId for
        // load-more requests.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                // refreshComplete follows as soon as initData returns, without waiting for the
                // reply.
                initData();
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Two gates apply: the server's hasNextPage flag and the page total. Example: with
                // pages = 2 after the first reply, the first pull sends page 2; if that reply
                // reports hasNextPage false, later pulls send nothing.
                if (hasNextPage) {
                    //加载更多功能的代码
                    mPageNumber++;
                    if (mPageNumber <= pages) {
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        Map<String, Object> newMap = new HashMap<>();
                        newMap.put("userId", userId);
                        // Here the page number is sent as a string.
                        newMap.put("pageNum", "" + mPageNumber);
                        newMap.put("pageSize", Constants.PAGE_SIZE);
                        selectWithdrawalListForDriverByParams(newMap);
                    }
                }
                // Always called, so the footer is released even when no request was sent.
                mXRecyclerView.loadMoreComplete();
            }
        });
        selectWithdrawalListForDriverByParams(map);
    }

    /**
     * Sends one page request and appends the reply's rows to listData without clearing it; a fresh
     * first page relies on initData having replaced the list.
     */
    private void selectWithdrawalListForDriverByParams(Map<String, Object> map) {
        Log.d(TAG, "selectWithdrawalListForDriverByParams: map=" + map);
        final ArrayList<JSONObject> requestList = listData;
        //显示加载框
        showLoadingDialog();
        ApiClient.selectWithdrawalListForDriverByParams(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                //隐藏加载框
                dismissLoadingDialog();
                String errorMsg = "网络异常 ";
                if (error != null) {
                    errorMsg += ":" + error.getMessage();
                }
                if (requestList == listData && mPageNumber > 1) {
                    mPageNumber--;
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, 1).show();
            }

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
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject jsonData = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonData != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonData);
                                    int code = jsonData.getIntValue("code");
                                    String message = (String) jsonData.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = jsonData.getJSONObject("data");
                                        // hasNextPage is checked again here, so once it is false,
                                        // any reply that arrives later adds no rows.
                                        if (data != null && hasNextPage) {
                                            //分页加载数据
                                            JSONArray json = data.getJSONArray("list");
                                            for (int i = 0; i < json.size(); i++) {
                                                JSONObject object = json.getJSONObject(i);
                                                if (object != null) {
                                                    listData.add(object);
                                                }
                                            }
                                            mWithdrawalRecordAdapter.notifyDataSetChanged();
                                            if (listData.size() == 0) {
                                                img_not_message.setVisibility(View.VISIBLE);
                                            } else {
                                                img_not_message.setVisibility(View.GONE);
                                            }
                                            Log.d(TAG, "onSuccess: size=" + listData.size());
                                            // pages is updated on every page, so the load-more
                                            // bound follows the server's current total.
                                            pages = data.getIntValue("pages");
                                            Log.d(TAG, "onSuccess: pages=" + pages);
                                            // The cast unboxes the field. If a reply has no
                                            // hasNextPage, unboxing null throws, and the catch
                                            // below reports it; by then the rows and pages have
                                            // already been applied.
                                            hasNextPage = (Boolean) data.get("hasNextPage");
                                            if (!hasNextPage) {
                                                Log.d(TAG, "onSuccess: 已经加载完成");
                                                // The toast shows once, on the reply that reports no
                                                // further pages.
                                                Toast.makeText(getApplicationContext(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                            }
                                            //子项目的点击监听器
                                            mWithdrawalRecordAdapter.setOnItemClickListener(new WithdrawalRecordAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(JSONObject object) {
                                                    Log.d(TAG, "onItemClick: jsonObject=" + object);
                                                    if (object != null) {
                                                        Intent intent = new Intent(WithdrawalRecordsActivity.this, WithdrawalInfoActivity.class);
                                                        // The whole row is passed as a JSON string;
                                                        // WithdrawalInfoActivity reads it back from the same
                                                        // "json" key.
                                                        intent.putExtra("json", object.toJSONString());
                                                        startActivity(intent);
                                                    }

                                                }
                                            });
                                        }
                                    } else {
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        new CustomToast(getApplicationContext(), "" + message, 1).show();
                                    }

                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // A payload that fails to decrypt or parse, or lacks a list, is logged and
                    // shown to the user; the dialog was already dismissed above.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    new CustomToast(getApplicationContext(), "数据解析异常", 1).show();
                }
            }
        });
    }

    private void initNetWork() {
    }


    @Override
    public void onClick(View v) {
        // Only the back view is registered in initView, so any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
