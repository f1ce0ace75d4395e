/*
 * Lists the user's read system messages page by page in an XRecyclerView and lets each one be
 * deleted. initData runs on every onResume, on pull-to-refresh and after a successful delete. It
 * discards the list, adapter and paging state and requests the first page, while onLoadMore asks
 * for later pages as long as the server reports more. Each response is JSON whose retAESJsonStr
 * field is decrypted with AESEncrypt into an object holding code, message and data. On code 0 the
 * entries of data.list are appended to listData and the adapter redraws. The list, adapter and
 * paging fields are shared by all these callbacks.
 */
package com.example.androidxtbdproject.ui.module.fragment.message;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.ReadAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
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

public class ReadFragment extends BaseFragment {

    private static final String TAG = "ReadFragment";

    /**
     * The backing list handed to the adapter. initData replaces it with a new list each time, and
     * responses append to whichever list is current.
     */
    private List<JSONObject> listData;
    private XRecyclerView mXRecyclerView;
    private ReadAdapter mReadAdapter;
    private ImageView not_message_layout;

    /**
     * Page number of the latest load-more request. initData and onRefresh reset it to 1.
     */
    private int mPageNumber = 1;
    /**
     * Set from the server's hasNextPage after each page. While it is false, incoming pages are not
     * appended and load-more sends nothing.
     */
    public boolean hasNextPage = true; /* 是否有下一页 */
    /**
     * Total page count from the last response, used as the upper bound for load-more. It stays 0
     * until a page arrives, so any load-more before that sends no request.
     */
    private int pages = 0;

    public static ReadFragment newInstance() {
        Bundle args = new Bundle();
        ReadFragment fragment = new ReadFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_read, container, false);
        initView(view);
        initNetWork();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the list is rebuilt here, it is refetched from page one every time the fragment
        // returns to the foreground, not only on first display.
        initData();
    }

    private void initView(View view) {

        not_message_layout = (ImageView) view.findViewById(R.id.not_message_layout);

        mXRecyclerView = (XRecyclerView) view.findViewById(R.id.mXRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mXRecyclerView.setLayoutManager(layoutManager);

    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Stays visible until a response with at least one message hides it, so it also covers the
        // time while the first page is loading.
        not_message_layout.setVisibility(View.VISIBLE);

        listData = new ArrayList<>();
        // Must be reset before the request, because the success handler appends data only while
        // hasNextPage is true. Without this, a list that had already reached its last page would
        // never load again.
        hasNextPage = true;
        mPageNumber = 1;

        String userId = SpUtils.getString(getActivity(),"id");

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("msgStatus", "1");  // 消息状态：1已读
        // The first request uses Constants.PAGE_NUMBER, while later pages are counted from
        // mPageNumber, which starts at 1.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);

        // A new adapter over the new list is installed on each call, replacing the old adapter and
        // the item listener attached to it.
        mReadAdapter = new ReadAdapter(getContext(), listData);
        mXRecyclerView.setAdapter(mReadAdapter);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // initData resets mPageNumber as well. refreshComplete runs right after the
                // request is sent, not when its response arrives.
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                initData();
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                if (hasNextPage) {
                    // Example: with pages = 3, successive pulls request page 2 and then page 3.
                    // The next pull finds mPageNumber equal to pages, which fails the check, so no
                    // request is sent. The increment comes after the check, so the counter stays.
                    if (mPageNumber < pages) {
                        mPageNumber++;
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);

                        Map<String, Object> map2 = new HashMap<>();
                        map2.put("userId", userId);
                        map2.put("msgStatus", "1");  // 消息状态：1已读
                        // Only this key changes between pages. The user id and the read status
                        // ("1") are the same as in the first request.
                        map2.put("pageNum", mPageNumber + "");
                        map2.put("pageSize", Constants.PAGE_SIZE);

                        selectSysMessageInfoByRead(map2);
                    }
                }
                // Called on every pull, whether or not a request went out, so the footer spinner
                // stops at once. New rows appear later, when the response arrives.
                mXRecyclerView.loadMoreComplete();
            }
        });

        selectSysMessageInfoByRead(map);

    }

    /**
     * 查询消息（已读）－全部 （分页）
     * @param map
     */
    private void selectSysMessageInfoByRead(Map<String, Object> map) {

        Log.d(TAG, "selectSysMessageInfoByRead: map="+map);

        // Matched by dismissLoadingDialog as the first step of both callbacks, so the dialog
        // closes on success and on failure.
        showLoadingDialog();

        final List<JSONObject> target = listData;

        ApiClient.selectSysMessageInfoByRead(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                String errorMsg;
                dismissLoadingDialog();

                if (target == listData && mPageNumber > 1 && (mPageNumber + "").equals(map.get("pageNum"))) {
                    mPageNumber--;
                }

                if (error != null) {
                    // The toast includes the Throwable's message when one is given. Otherwise only
                    // the fixed text is shown.
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {

                    // Dismissed before any checks, so a non-200 status, an unparsable body or a
                    // missing retAESJsonStr field ends the handler without a toast but with the
                    // dialog already closed.
                    dismissLoadingDialog();

                    if (statusCode == 200) {

                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAES = jsonObject.getString("retAESJsonStr");
                            if (retAES != null) {
                                // The usable payload is only inside retAESJsonStr.
                                // AESEncrypt.decrypt turns it back into JSON text before the code,
                                // message and data fields are read.
                                JSONObject jsonObject2 = JSONObject.parseObject(AESEncrypt.decrypt(retAES));

                                if (jsonObject2 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject2);
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    // Code 0 means success. Any other code shows the server's
                                    // message in a toast and leaves the list unchanged.
                                    if (code == 0) {
                                        JSONObject data = jsonObject2.getJSONObject("data");

                                        // Because of the hasNextPage check, a page that arrives
                                        // after the last page was reported is dropped rather than
                                        // appended.
                                        if (data != null && hasNextPage && target == listData) {
                                            JSONArray list = data.getJSONArray("list");

                                            // A missing list field makes list null, so size()
                                            // throws and control goes to the catch below with
                                            // nothing appended. Null entries inside the array are
                                            // skipped one by one.
                                            for (int i = 0; i < list.size(); i++) {
                                                JSONObject obj = list.getJSONObject(i);
                                                if (obj != null) {
                                                    listData.add(obj);
                                                }
                                            }
                                            mReadAdapter.notifyDataSetChanged();

                                            // The empty-state image reflects the whole accumulated
                                            // list, not just this page, so it is hidden once any
                                            // page has delivered a message.
                                            if (listData.size() == 0) {
                                                not_message_layout.setVisibility(View.VISIBLE);
                                            } else {
                                                not_message_layout.setVisibility(View.GONE);
                                            }

                                            Log.d(TAG, "onSuccess: size=" + listData.size());
                                            // Both values come from this response. hasNextPage is
                                            // cast from the raw value, so if the field is absent
                                            // the unboxing throws, the catch below logs it and the
                                            // previous flag stays.
                                            pages = data.getIntValue("pages");
                                            Log.d(TAG, "onSuccess: pages=" + pages);
                                            hasNextPage = (Boolean) data.get("hasNextPage");

                                            if (!hasNextPage) {
                                                Log.d(TAG, "onSuccess: 已经加载完成");
                                                Toast.makeText(getActivity(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                            }

                                            // Reattached after every successful page, so the
                                            // current adapter's listener always forwards the
                                            // tapped message to the delete request.
                                            mReadAdapter.setOnItemClickListener(new ReadAdapter.OnItemClickListener() {
                                                @Override
                                                public void OnDelItemClick(JSONObject jsonObject) {
                                                    if (jsonObject != null) {
                                                        Log.d(TAG, "OnDelItemClick: jsonObject="+jsonObject);

                                                        // The message's id field, passed through
                                                        // JsonUtil.strCheckNull, is the only value sent with
                                                        // the delete request.
                                                        String id = JsonUtil.strCheckNull(jsonObject.get("id"));

                                                        deleteSysMessageInfo(id);

                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        new CustomToast(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing, decrypting or updating the list is only written
                    // to the log. The user sees nothing and the list keeps what it had.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }
        });

    }


    /**
     * 删除消息
     * @param id
     */
    private void deleteSysMessageInfo(String id) {

        Log.d(TAG, "deleteSysMessageInfo: id="+id);

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        showLoadingDialog();

        // Failure is reported the same way as a failed list load: the loading dialog closes and a
        // toast shows the error.
        ApiClient.deleteSysMessageInfo(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                String errorMsg;
                dismissLoadingDialog();

                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {

                    dismissLoadingDialog();

                    if (statusCode == 200) {

                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String retAES = jsonObject.getString("retAESJsonStr");
                            if (retAES != null) {
                                JSONObject jsonObject2 = JSONObject.parseObject(AESEncrypt.decrypt(retAES));

                                if (jsonObject2 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject2);
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    Log.d(TAG, "onSuccess: code=" + code);

                                    if (code == 0) {//code＝0，表示成功，重新加载列表
                                        // After a successful delete, the whole list is refetched
                                        // from page one rather than the single entry being
                                        // removed, so pages loaded beyond the first are dropped.
                                        initData();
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
        });

    }


    private void initNetWork() {

    }


}
