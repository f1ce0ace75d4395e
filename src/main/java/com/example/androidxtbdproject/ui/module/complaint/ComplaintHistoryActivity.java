/*
 * Lists the logged-in user's complaint history in a paged XRecyclerView, filtered by complaint
 * type 1 or 2, which two tabs toggle. initData resets paging, builds the query from ids stored
 * through SpUtils, installs a fresh list and adapter, and requests the first page. onLoadMore
 * requests later pages while hasNextPage is true and mPageNumber does not exceed pages. Each
 * successful reply is decrypted and appended to listData, and the pages and hasNextPage it carries
 * gate the next load. Tapping a row opens ComplaintDetailsActivity with that row's id.
 */
package com.example.androidxtbdproject.ui.module.complaint;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.ComplaintHistoryAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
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
 * 历史投诉
 */
public class ComplaintHistoryActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ComplaintHistoryActivity";

    private TextView tv_back, tv_type1, tv_type2;
    private ImageView img_not_message;

    /**
     * Shared with ComplaintHistoryAdapter. initData replaces it with a new empty list each time,
     * so a refresh or tab switch starts from an empty list rather than appending to the old rows.
     */
    private List<JSONObject> listData;
    /**
     * RecyclerView
     */
    private XRecyclerView mXRecyclerView;
    /**
     * Recreated on every initData call so that it wraps the current listData.
     */
    private ComplaintHistoryAdapter mComplaintHistoryAdapter;
    /**
     * 页码
     */
    private int mPageNumber = 1;
    /**
     * 是否有下一页
     */
    public boolean hasNextPage = true;
    /**
     * 总的页数
     */
    private int pages = 0;

    //1-投诉货主 2-投诉平台
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_history);
        initView();
        // initView must run first, because initData uses the XRecyclerView and the image view that
        // initView finds.
        initData();
    }

    @Override
    protected void initView() {
        super.initView();

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_type1 = (TextView) findViewById(R.id.tv_type1);
        tv_type2 = (TextView) findViewById(R.id.tv_type2);
        img_not_message = (ImageView) findViewById(R.id.img_not_message);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        tv_back.setOnClickListener(this);
        tv_type1.setOnClickListener(this);
        tv_type2.setOnClickListener(this);
    }

    private void initData() {

        // A new list is created here instead of clearing the old one. The old adapter keeps the
        // old list and is dropped when the new adapter is set below.
        listData = new ArrayList<>();

        //刷新和分页
        hasNextPage = true;
        // mPageNumber is reset to 1 while the first request sends Constants.PAGE_NUMBER, and
        // onLoadMore counts upward from mPageNumber.
        mPageNumber = 1;

        // Both ids are read from values stored under "renterId" and "id". The load-more listener
        // below captures them, so they stay fixed until the next initData.
        String renterId = SpUtils.getString(this, "renterId");//车主账号Id
        String userId = SpUtils.getString(this, "id");//登录者账号Id
        Map<String, Object> map = new HashMap();
        map.put("userId", userId);//当前登录者账号id
        map.put("renterId", renterId);//车主账号Id
        // type is the currently selected tab, 1 or 2. onClick changes it and then calls initData
        // so the query picks up the new value.
        map.put("complaintType", type);//投诉类型 1-投诉货主 2-投诉平台
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);


        //设置适配器
        mComplaintHistoryAdapter = new ComplaintHistoryAdapter(this, listData);
        // Setting a new adapter discards the rows shown for the previous type or the previous
        // refresh.
        mXRecyclerView.setAdapter(mComplaintHistoryAdapter);

        //刷新和分页
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                // Refresh reruns the whole setup: a new list, a new adapter, a new listener and a
                // page-1 request.
                initData();
                // The header is closed right away rather than when the reply arrives; the loading
                // dialog covers the wait.
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Worked trace with pages = 3: calls move mPageNumber to 2 and then 3, and each of
                // those sends a request. The next call moves it to 4, which exceeds pages, so
                // nothing is sent.
                if (hasNextPage) {
                    mPageNumber += 1;
                    if (mPageNumber <= pages) {
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        Map<String, Object> map1 = new HashMap();
                        map1.put("userId", userId);//当前登录者账号id
                        map1.put("renterId", renterId);//车主账号Id
                        map1.put("complaintType", type);//投诉类型 1-投诉货主 2-投诉平台
                        // Later pages send pageNum as a string built from mPageNumber.
                        map1.put("pageNum", "" + mPageNumber);
                        map1.put("pageSize", Constants.PAGE_SIZE);
                        //查询我的投诉运单信息
                        selectHyComplaintInfoPageList(map1);
                    }
                }
                // The footer is closed right away whether or not a request was sent.
                mXRecyclerView.loadMoreComplete();
            }
        });

        //查询我的投诉运单信息
        selectHyComplaintInfoPageList(map);
    }

    /**
     * 查询我的投诉运单信息
     *
     * @param map 查询参数
     */
    private void selectHyComplaintInfoPageList(Map<String, Object> map) {
        Log.d(TAG, "selectHyComplaintInfoPageList: map=" + map);

        // Both callbacks dismiss this dialog.
        showLoadingDialog();
        ApiClient.selectHyComplaintInfoPageList(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String retAESJsonStr) {
                try {
                    //隐藏进度条
                    dismissLoadingDialog();
                    if (statusCode == 200) {

                        JSONObject dataObject = JSONObject.parseObject(retAESJsonStr);
                        if (dataObject != null) {
                            // The payload sits encrypted under "retAESJsonStr" and must be
                            // decrypted before code, message and data can be read.
                            String retAESJsonStr1 = dataObject.getString("retAESJsonStr");
                            if (retAESJsonStr1 != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr1);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  selectHyComplaintInfoPageList############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    if (code == 0) {
                                        //处理投诉运单数据
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        if (data != null) {
                                            // Rows from each page are appended in order after
                                            // earlier pages, and null entries are skipped.
                                            JSONArray jsonArray = data.getJSONArray("list");
                                            for (int i = 0; i < jsonArray.size(); i++) {
                                                JSONObject itemObject = jsonArray.getJSONObject(i);
                                                if (itemObject != null) {
                                                    listData.add(itemObject);
                                                }
                                            }
                                            //更新数据
                                            mComplaintHistoryAdapter.notifyDataSetChanged();

                                            // The empty-state image depends on the total across
                                            // all loaded pages, not on the size of this page
                                            // alone.
                                            if (listData.size() == 0) {
                                                img_not_message.setVisibility(View.VISIBLE);
                                            } else {
                                                img_not_message.setVisibility(View.GONE);

                                            }
                                            //总的页数
                                            pages = data.getIntValue("pages");
                                            Log.d(TAG, "onSuccess: pages=" + pages);

                                            //是否有下一页
                                            hasNextPage = (Boolean) data.get("hasNextPage");
                                            // pages and hasNextPage from this reply decide whether
                                            // onLoadMore sends another request. A false value also
                                            // toasts that loading is finished, which happens even
                                            // when the first page is the only one.
                                            if (!hasNextPage) {
                                                Log.d(TAG, "onSuccess: 已经加载完成");
                                                Toast.makeText(getApplicationContext(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                            }

                                            // The listener is installed again with every page;
                                            // each call replaces the previous one with identical
                                            // behavior.
                                            mComplaintHistoryAdapter.setOnItemClickListener(new ComplaintHistoryAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(JSONObject itemObject) {
                                                    if (itemObject != null) {
                                                        Log.d(TAG, "onItemClick: itemObject=" + itemObject);
                                                        // The complaint id is passed as the "id" string
                                                        // extra that ComplaintDetailsActivity reads.
                                                        String id = JsonUtil.strCheckNull(itemObject.get("id"));//投诉id
                                                        Intent intent = new Intent(ComplaintHistoryActivity.this, ComplaintDetailsActivity.class);
                                                        intent.putExtra("id", id);
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        // A non-zero code shows the server message, and the list
                                        // keeps its current rows.
                                        CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any parsing or decryption failure is only printed, so rows appended before
                    // the failure stay in the list.
                    e.printStackTrace();
                }
            }

            // Called on network or HTTP failure. It hides the dialog and toasts a network-error
            // text.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody
                    , Throwable error) {
                //隐藏进度条
                dismissLoadingDialog();
                // A failed load-more page steps the counter back so the same page is requested again.
                if (mPageNumber > 1 && ("" + mPageNumber).equals(map.get("pageNum"))) {
                    mPageNumber -= 1;
                }
                String errorMsg = "";
                // When error is non-null, its message follows the colon; otherwise only the prefix
                // is shown.
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.tv_type1://投诉货主-投诉名称
                Log.d(TAG, "onClick: 投诉货主-投诉名称");
                // Selecting tab 1 highlights it, greys tab 2 and reloads from the first page with
                // complaintType 1.
                type = 1;

                tv_type1.setTextColor(getResources().getColor(R.color.new_blue));
                tv_type2.setTextColor(getResources().getColor(R.color.app_black));
                //刷新重新加载
                initData();
                break;
            case R.id.tv_type2://投诉平台-投诉名称
                Log.d(TAG, "onClick: 投诉平台-投诉名称");
                // Selecting tab 2 mirrors tab 1, with complaintType 2 and the colors swapped.
                type = 2;
                tv_type1.setTextColor(getResources().getColor(R.color.app_black));
                tv_type2.setTextColor(getResources().getColor(R.color.new_blue));
                //刷新重新加载
                initData();
                break;
            default:
                break;
        }
    }

}
