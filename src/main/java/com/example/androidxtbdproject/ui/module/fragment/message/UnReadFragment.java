/*
 * The unread tab of the messages screen, the counterpart of ReadFragment: it lists the user's
 * unread system messages (msgStatus "0") page by page in an XRecyclerView through UnReadAdapter,
 * reloading from page one on every onResume and pull-to-refresh. Tapping a message's handle button
 * opens BottomActivity with the message's "id" and "processingPath" extras; BottomActivity marks
 * it read and goes where the path says. A confirmed delete removes the message and reloads.
 */
package com.example.androidxtbdproject.ui.module.fragment.message;

import android.content.Intent;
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
import com.example.androidxtbdproject.adapter.UnReadAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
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
 * Loads unread messages page by page. The rows are kept in listData, the page last asked for in
 * mPageNumber, and the server's page count in pages. Each load from page one swaps in a new list
 * object, so late replies meant for an older list can be told apart and dropped.
 */
public class UnReadFragment extends BaseFragment {

    private static final String TAG = "UnReadFragment";

    private List<JSONObject> listData;
    private XRecyclerView mXRecyclerView;
    private UnReadAdapter mUnReadAdapter;
    /**
     * Empty-state image: shown at the start of each load and hidden once a reply brings at least
     * one row.
     */
    private ImageView not_message_layout;

    /**
     * The page of the most recent request. It is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int mPageNumber = 1;
    /**
     * Taken from the last reply. Once it is false, load-more sends nothing and further replies for
     * the same list are not added.
     */
    public boolean hasNextPage = true; /* 是否有下一页 */
    /**
     * Page count from the last reply. It stays 0 until the first reply arrives, so load-more does
     * nothing before then.
     */
    private int pages = 0;

    /**
     * The arguments bundle is empty; the user id is read from SpUtils instead.
     */
    public static UnReadFragment newInstance() {
        Bundle args = new Bundle();
        UnReadFragment fragment = new UnReadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_unread, container, false);
        not_message_layout = (ImageView) view.findViewById(R.id.not_message_layout);
        mXRecyclerView = (XRecyclerView) view.findViewById(R.id.mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page one each time the tab comes back into view, for example after
        // returning from BottomActivity, so the list follows the server's current unread set.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The empty image stays visible until a reply with rows hides it, so a failed or empty
        // first load leaves it showing.
        not_message_layout.setVisibility(View.VISIBLE);
        // A new list object each time. Each reply captures the list it was sent for and compares
        // it with this field.
        listData = new ArrayList<>();
        hasNextPage = true;
        mPageNumber = 1;

        // Captured by the load-more listener below, so later pages use the same user id as the
        // first.
        String userId = SpUtils.getString(getActivity(), "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("msgStatus", "0");  // 消息状态：0未读
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);

        // A new adapter and new listeners are attached on every reload, bound to the new list.
        mUnReadAdapter = new UnReadAdapter(getContext(), listData);
        mXRecyclerView.setAdapter(mUnReadAdapter);
        mUnReadAdapter.setOnItemClickListener(new UnReadAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Log.d(TAG, "OnItemClick: jsonObject=" + jsonObject);
                    // 标记已读并按处理路径跳转
                    Intent intent = new Intent(getActivity(), BottomActivity.class);
                    intent.putExtra("id", JsonUtil.strCheckNull(jsonObject.get("id")));
                    intent.putExtra("processingPath", JsonUtil.strCheckNull(jsonObject.get("processingPath")));
                    // With both flags, a BottomActivity already in the task is brought to the
                    // front, closing the activities above it. It then receives these extras in
                    // onNewIntent instead of a second instance being created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }

            @Override
            public void OnDelItemClick(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // On success the delete call reloads the list from page one.
                    deleteSysMessageInfo(JsonUtil.strCheckNull(jsonObject.get("id")));
                }
            }
        });
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // initData only starts the request, so the pull header closes at once and the
                // loading dialog covers the wait.
                initData();
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Example: after page 1 reports pages 3 and hasNextPage true, scrolling asks for
                // page 2, then page 3. At mPageNumber 3, nothing more is sent.
                if (hasNextPage) {
                    if (mPageNumber < pages) {
                        mPageNumber++;
                        Map<String, Object> map2 = new HashMap<>();
                        map2.put("userId", userId);
                        map2.put("msgStatus", "0");
                        // Sent as a String, which is the form the failure check compares against.
                        map2.put("pageNum", mPageNumber + "");
                        map2.put("pageSize", Constants.PAGE_SIZE);
                        selectSysMessageInfoByRead(map2);
                    }
                }
                // Called whether or not a request went out, so the footer never waits for the
                // reply.
                mXRecyclerView.loadMoreComplete();
            }
        });

        selectSysMessageInfoByRead(map);
    }

    /**
     * 查询消息（未读）（分页）
     */
    private void selectSysMessageInfoByRead(Map<String, Object> map) {
        Log.d(TAG, "selectSysMessageInfoByRead: map=" + map);
        showLoadingDialog();
        // Remembers which list this request fills. A refresh or delete in the meantime replaces
        // listData, and the reply is then ignored.
        final List<JSONObject> target = listData;
        ApiClient.selectSysMessageInfoByRead(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                dismissLoadingDialog();
                // Rolls back a failed load-more so the next scroll asks for the same page again: a
                // failed page 3 sets mPageNumber back to 2, and the next load-more sends 3. The
                // pageNum check stops an older failure, say page 2 while page 3 is already
                // requested, from lowering the number.
                if (target == listData && mPageNumber > 1 && (mPageNumber + "").equals(map.get("pageNum"))) {
                    mPageNumber--;
                }
                String errorMsg = error != null ? "网络异常 :" + error.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getActivity(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    dismissLoadingDialog();
                    // Replies with any other status are dropped without a message.
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            // The actual reply is the AES ciphertext in retAESJsonStr; once
                            // decrypted it holds code, message and data.
                            String retAES = jsonObject.getString("retAESJsonStr");
                            if (retAES != null) {
                                JSONObject jsonObject2 = JSONObject.parseObject(AESEncrypt.decrypt(retAES));
                                if (jsonObject2 != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject2);
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    // Code 0 means success; any other code shows the server's
                                    // message.
                                    if (code == 0) {
                                        JSONObject data = jsonObject2.getJSONObject("data");
                                        // Rows are added only while the server last said more
                                        // pages exist and the list is still the one this request
                                        // was made for.
                                        if (data != null && hasNextPage && target == listData) {
                                            JSONArray list = data.getJSONArray("list");
                                            for (int i = 0; i < list.size(); i++) {
                                                JSONObject obj = list.getJSONObject(i);
                                                if (obj != null) {
                                                    listData.add(obj);
                                                }
                                            }
                                            mUnReadAdapter.notifyDataSetChanged();
                                            if (listData.size() == 0) {
                                                not_message_layout.setVisibility(View.VISIBLE);
                                            } else {
                                                not_message_layout.setVisibility(View.GONE);
                                            }
                                            // Stored after the rows are added; the next load-more
                                            // compares mPageNumber against these.
                                            pages = data.getIntValue("pages");
                                            hasNextPage = (Boolean) data.get("hasNextPage");
                                        }
                                    } else {
                                        new CustomToast(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse or decrypt error ends here with only a log line. The loading dialog
                    // was already dismissed at the top of the try.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }
        });
    }

    /**
     * 删除消息
     */
    private void deleteSysMessageInfo(String id) {
        Log.d(TAG, "deleteSysMessageInfo: id=" + id);
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        showLoadingDialog();
        ApiClient.deleteSysMessageInfo(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                dismissLoadingDialog();
                String errorMsg = error != null ? "网络异常 :" + error.getMessage() : "网络异常 ";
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
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    if (code == 0) {
                                        // On success the whole list reloads from page one instead
                                        // of removing the row locally.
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
}
