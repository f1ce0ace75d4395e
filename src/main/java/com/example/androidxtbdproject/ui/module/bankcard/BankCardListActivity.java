/*
 * Shows the signed-in user's bank cards in a paged XRecyclerView. A click either hands the chosen
 * card back to a waiting screen or opens its details, depending on the "type" extra. Every
 * onResume calls initData, which resets the list, page number and adapter, installs the refresh
 * and load-more listener, and requests the first page. Each successful page is decrypted, appended
 * to listData and used to update hasNextPage. Pagination state (listData, mPageNumber,
 * hasNextPage) is shared between initData, the loading listener and the response callback.
 */
package com.example.androidxtbdproject.ui.module.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.BCardAdapter;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的银行卡列表
 */
public class BankCardListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BankCardListActivity";

    private TextView tv_next;
    private TextView tv_back;
    private FrameLayout fl_not_message_layout;
    private XRecyclerView mXRecyclerView;
    private BCardAdapter mBCardAdapter;
    /**
     * Backing list for the adapter; initData replaces it with a new empty list and builds a new
     * adapter around it, so responses append to the list currently shown.
     */
    private ArrayList<JSONObject> listData;
    /**
     * One-based page index: initData resets it to 1, and load-more increments it before each
     * request.
     */
    public int mPageNumber = 1;
    /**
     * Copied from the server's data.hasNextPage after each page. It decides both whether load-more
     * sends a request and whether a reply is appended.
     */
    public boolean hasNextPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_bank_card_list);
        // No data is loaded here; the first request comes from onResume, which always follows
        // onCreate.
        initView();
    }

    /**
     * "draw" means pick a card and send it back to the caller. Any other value, including null
     * when the extra is absent, opens the details screen; comparing on the literal keeps null from
     * throwing.
     */
    private String type = "";//draw 选择银行卡返回去 其他是 列表进去银行卡
    @Override
    protected void initView() {
        super.initView();

        type = getIntent().getStringExtra("type");
        Log.d(TAG, "initView: type=" + type);

        fl_not_message_layout = findViewById(R.id.fl_not_message_layout);

        mXRecyclerView = findViewById(R.id.mXRecyclerView);
        tv_next = findViewById(R.id.tv_next);
        tv_back = findViewById(R.id.tv_back);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tv_next.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: 刷新数据");
        // Reloading on every resume means that after adding a card or unbinding one, the list
        // starts again from page 1.
        initData();
    }

    private void initData(){
        // Resetting to an empty list and page 1 with hasNextPage true guarantees that the first
        // page's reply is appended.
        listData = new ArrayList<JSONObject>();
        hasNextPage = true;
        mPageNumber = 1;

        String userId = SpUtils.getString(this, "id");

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // The first request takes its page number from Constants.PAGE_NUMBER, while load-more
        // sends mPageNumber converted to a string.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);

        //设置适配器
        mBCardAdapter = new BCardAdapter(this, listData);
        // A fresh adapter wraps the new listData, and the response callback notifies this adapter.
        mXRecyclerView.setAdapter(mBCardAdapter);
        //刷新和加载更多接口
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                // A refresh rebuilds everything through initData. refreshComplete is called at
                // once, not when the reply arrives; the loading dialog covers the wait.
                initData();
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                if (hasNextPage) {
                    // For example, after page 1 reports hasNextPage true, the first load-more asks
                    // for page 2 and the next for page 3. Once a reply reports false, scrolling to
                    // the end sends nothing.
                    mPageNumber++;
                    Log.d(TAG, "onLoadMore: 加载更多");
                    Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                    Map<String, Object> param = new HashMap<>();
                    // userId is the effectively final local captured from the enclosing initData
                    // call.
                    param.put("userId", userId);
                    param.put("pageNum", "" + mPageNumber);
                    param.put("pageSize", Constants.PAGE_SIZE);
                    getBankPageList(param);
                }
                // Called whether or not a request was sent, so the footer indicator always stops.
                mXRecyclerView.loadMoreComplete();
            }
        });

        // Sent only after the listener is installed, and uses the map built above with the
        // constant page number.
        getBankPageList(map);
    }

    private void getBankPageList(Map<String, Object> map) {
        Log.d(TAG, "getBankPageList: map=" + map);
        final ArrayList<JSONObject> requestList = listData;
        showLoadingDialog();
        ApiClient.getBankPageList(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                if (requestList == listData && mPageNumber > 1) {
                    mPageNumber--;
                }
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Dismissed first, so the dialog closes even when parsing below throws.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            // Same envelope as the other card calls: decrypt "retAESJsonStr", then
                            // read code and message from the decrypted JSON.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                retAESJsonStr = AESEncrypt.decrypt(retAESJsonStr);

                                JSONObject retJsonObject = JSONObject.parseObject(retAESJsonStr);
                                if (retJsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## reply received");
                                    int code = retJsonObject.getIntValue("code");
                                    String message = (String) retJsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);


                                    if (code == 0) {
                                        JSONObject dataObj = retJsonObject.getJSONObject("data");
                                        if (dataObj != null) {
                                            // Replies are appended only while hasNextPage is true;
                                            // initData sets it true, so the first page is always
                                            // added.
                                            if (hasNextPage && requestList == listData) {
                                                JSONArray jsonArray = dataObj.getJSONArray("list");
                                                // A missing "list" makes jsonArray null, and the
                                                // size call throws; the catch below logs it and
                                                // leaves listData as it was.
                                                for (int i = 0; i < jsonArray.size(); i++) {
                                                    JSONObject object = jsonArray.getJSONObject(i);
                                                    if (object != null) {
                                                        listData.add(object);
                                                    }
                                                }
                                                mBCardAdapter.notifyDataSetChanged();

                                                // The empty view depends on the accumulated list,
                                                // not on this page. For example, it shows only when
                                                // page 1 returns no cards.
                                                if (listData.size() == 0) {
                                                    fl_not_message_layout.setVisibility(View.VISIBLE);
                                                } else {
                                                    fl_not_message_layout.setVisibility(View.GONE);
                                                }

                                                Log.d(TAG, "onSuccess: size=" + listData.size());
                                                // Unboxing a missing "hasNextPage" throws, and the
                                                // catch leaves hasNextPage true. A false value also
                                                // triggers the toast below, even when it arrives on
                                                // the first page.
                                                hasNextPage = (boolean)dataObj.get("hasNextPage");
                                                if (!hasNextPage){
                                                    Log.d(TAG, "onSuccess: 已经加载完成");
                                                    Toast.makeText(getApplicationContext(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                                }

                                                // Installed after each successful page. The click
                                                // routes on type: "draw" sends the card back,
                                                // anything else opens the details screen.
                                                mBCardAdapter.setOnItemClickListener(new BCardAdapter.OnItemClickListener() {
                                                    @Override
                                                    public void OnItemClick(JSONObject jsonObject) {
                                                        if (jsonObject != null){
                                                            Log.d(TAG, "OnItemClick: id=" + jsonObject.get("id"));

                                                            if ("draw".equals(type)){
                                                                //选择完,返回取钱界面
                                                                String bankName = JsonUtil.strCheckNull(jsonObject.get("bankName"));
                                                                String cardNumber = JsonUtil.strCheckNull(jsonObject.get("cardNumber"));
                                                                String cardId = JsonUtil.strCheckNull(jsonObject.get("id"));

                                                                // The event is a plain Map holding the card's name,
                                                                // number and id. The extra "bank" entry lets
                                                                // subscribers tell this event apart from other Map
                                                                // events.
                                                                Map<String, Object> map = new HashMap<>();
                                                                map.put("bankName", bankName);
                                                                map.put("cardNumber", cardNumber);
                                                                map.put("id", cardId);
                                                                map.put("bank", "bank");

                                                                // Posted sticky so the waiting screen receives it
                                                                // even if it registers after the post. Its
                                                                // subscriber must declare sticky = true, as the
                                                                // inline note says.
                                                                EventBus.getDefault().postSticky(map);//发送粘性事件, 其它界面注册的时候必须加上 sticky = true

                                                                // Closing this picker returns to the screen that
                                                                // asked for a card.
                                                                finish();

                                                            }else {
                                                                Intent intent = new Intent(BankCardListActivity.this, BankCardDetailsActivity.class);
                                                                // The whole card travels as a JSON string under
                                                                // "json", which BankCardDetailsActivity parses in
                                                                // updateUI.
                                                                intent.putExtra("json", jsonObject.toJSONString());
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                    } else {
                                        if (requestList == listData && mPageNumber > 1) {
                                            mPageNumber--;
                                        }
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.tv_back:
                finish();
                break;

            //添加银行卡
            case R.id.tv_next:
                Log.d(TAG, "onClick: 添加银行卡");
                // Opens the add-card screen. When it closes, onResume reloads the list from page
                // 1.
                startActivity(new Intent(getApplicationContext(), MyBankCardActivity.class));
                break;
                default:
                    break;
        }
    }

}
