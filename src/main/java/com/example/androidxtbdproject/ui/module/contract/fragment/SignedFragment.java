/*
 * Shows a paged list of signed contracts (contractStatus "1") for the renter and user ids stored
 * in SpUtils, and opens a contract's PDF view when a row is tapped. Once the view exists, initData
 * resets the list, binds a fresh ContractAdapter and XRecyclerView loading listener, and requests
 * the first page through getContractPageList. Each response is unwrapped from an AES-encrypted
 * "retAESJsonStr" field and appended to listData. Its "pages" and "hasNextPage" values then steer
 * the later refresh and load-more calls, through fields shared by the listener and the network
 * callbacks.
 */
package com.example.androidxtbdproject.ui.module.contract.fragment;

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
import com.example.androidxtbdproject.adapter.ContractAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.ui.module.shared.ContractDetailsActivity;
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

public class SignedFragment extends BaseFragment {
    private static final String TAG = "SignedFragment";


    private XRecyclerView mXRecyclerView;
    private ContractAdapter mContractAdapter;
    /**
     * The same list instance is handed to the ContractAdapter in initData, so appending here and
     * calling notifyDataSetChanged is how new rows reach the screen; initData replaces both the
     * list and the adapter.
     */
    private ArrayList<JSONObject> listData;
    private ImageView not_message_layout;
    /**
     * Incremented before it is checked against pages, so with pages 3 and page 3 loaded it becomes
     * 4 on the next load-more and no request is sent.
     */
    private int mPageNumber = 1;
    /**
     * Taken from the latest response's "hasNextPage"; it decides both whether load-more advances
     * and whether a response's list is appended at all.
     */
    public boolean hasNextPage = true;
    /**
     * Total page count from the latest response; it stays 0 until a request succeeds, so a
     * load-more before then sends nothing (2 <= 0 is false).
     */
    private int pages = 0;
    public static SignedFragment newInstance ()
    {
        // The bundle is empty; the fragment reads no arguments.
        Bundle args =new Bundle();
        SignedFragment fragment =new SignedFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, which is called later from onViewCreated and uses
        // both views found there.
        View view =inflater.inflate(R.layout.fragment_signed,container,false);
        initView(view);
        // initNetWork has an empty body.
        initNetWork();

        return view;
    }

    private void initView(View view) {
        not_message_layout =  view.findViewById(R.id.not_message_layout);
         mXRecyclerView = view.findViewById(R.id.mXRecyclerView);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: 1111111111111111");
        initData();
    }


    /**
     * Starts the list over from page one; it is called from onViewCreated and again from
     * onRefresh.
     */
    private void initData() {

        // The placeholder stays visible until a response with at least one item hides it.
        not_message_layout.setVisibility(View.VISIBLE);


        listData = new ArrayList<>();
        // Reset so that the first-page response is appended; after a response with hasNextPage
        // false, onSuccess would otherwise skip the list.
        hasNextPage = true;
        mPageNumber = 1;


        // Read once here and captured by the listener below, so load-more requests use the ids as
        // they were at the last initData.
        String renterId = SpUtils.getString(getActivity(), "renterId");
        String userId = SpUtils.getString(getActivity(), "id");

        Map<String, Object>  map =new HashMap<>();
        map.put("renterId",renterId);
        map.put("userId",userId);
        map.put("contractStatus","1");

        // The first page sends Constants.PAGE_NUMBER rather than mPageNumber; later pages send
        // mPageNumber as a string.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);
        // A new adapter over the new list replaces the previous one, so a refresh starts empty
        // instead of appending to the old rows.
        mContractAdapter =new ContractAdapter(getActivity(),listData);
        mXRecyclerView.setAdapter(mContractAdapter);

             mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                mPageNumber=1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber="+mPageNumber);
                // Rebuilds the list, adapter and listener, and sends a page-one request.
                initData();

                // Called right after the request is sent, not when its response arrives; the
                // loading dialog covers the wait.
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                if (hasNextPage)
                {
                    mPageNumber++;
                    // Example: with pages 3, after page 2 the counter becomes 3 and page 3 is
                    // requested; on the next scroll it becomes 4 and nothing is sent.
                    if (mPageNumber<=pages)
                    {
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber="+mPageNumber);
                        Map<String, Object>  map =new HashMap<>();
                        map.put("renterId",renterId);
                        map.put("userId",userId);
                        map.put("contractStatus","1");
                        map.put("pageNum", mPageNumber+"");
                        map.put("pageSize", Constants.PAGE_SIZE);
                        getContractPageList(map);
                    }
                }
                // Always ends the load-more indicator, whether or not a request went out; results
                // arrive later in onSuccess.
                mXRecyclerView.loadMoreComplete();
            }
        });


        // Loads page one with the map built above.
        getContractPageList(map);

    }

    private void initNetWork() {

    }

        /**
         * Sends one page request, and both callbacks dismiss the loading dialog shown here.
         * Results are appended to listData rather than replacing it, so starting over needs
         * initData's reset first.
         */
        private void getContractPageList(Map<String, Object> map ) {
            Log.d(TAG, "getContractPageList: map="+map);
            showLoadingDialog();
            final ArrayList<JSONObject> requestList = listData;
            ApiClient.getContractPageList(getActivity(), map, new ApiClient.HttpCallback() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    dismissLoadingDialog();
                    if (requestList == listData && mPageNumber > 1) mPageNumber--;
                    String errorMsg="";
                    // The throwable may be null, in which case only the generic text is shown.
                    if (throwable!=null)
                    {
                        errorMsg="网络异常 :"+throwable.getMessage();

                    }
                    else
                    {
                        errorMsg="网络异常 ";
                    }
                    Log.d(TAG, "onFailure: errorMsg="+errorMsg);
                    new CustomToast(getActivity(),""+errorMsg,Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    try {
                        // It is first in the try so the dialog closes on every success path,
                        // including a non-200 code or a missing field, which end silently.
                        dismissLoadingDialog();
                        if (requestList != listData) return;
                        if (statusCode ==200)
                        {
                            JSONObject jsonObject = JSONObject.parseObject(responseString);

                            if (jsonObject!=null)
                            {
                                // The payload is an AES-encrypted JSON string inside this field;
                                // it is decrypted and then parsed a second time.
                                String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                                if (retAESJsonStr!=null)
                                {
                                    retAESJsonStr = AESEncrypt.decrypt(retAESJsonStr);
                                    jsonObject = JSONObject.parseObject(retAESJsonStr);
                                    if (jsonObject!=null)
                                    {
                                        Log.d(TAG, "onSuccess:  ############## jsonObject="+jsonObject);
                                        Integer code = jsonObject.getIntValue("code");
                                        String message = (String) jsonObject.get("message");
                                        Log.d(TAG, "onSuccess: message="+message);

                                        // Code 0 means success; any other code shows the server's
                                        // message.
                                        if (code ==0)
                                        {
                                            JSONObject data = jsonObject.getJSONObject("data");

                                            if (data!=null)
                                            {
                                                // This is the value from the previous response, or
                                                // from initData's reset, so a page that arrives
                                                // after hasNextPage turned false is dropped.
                                                if (hasNextPage)
                                                {
                                                    // If "list" is absent, fastjson returns null, so
                                                    // list.size() throws; the catch below handles it and
                                                    // nothing is appended.
                                                    JSONArray list = data.getJSONArray("list");
                                                    for (int index=0;index<list.size();index++)
                                                    {
                                                        JSONObject itemData = list.getJSONObject(index);

                                                        if (itemData!=null)
                                                        {
                                                            listData.add(itemData);
                                                        }

                                                    }


                                                    // Redraws every row, since the adapter shares
                                                    // listData.
                                                    mContractAdapter.notifyDataSetChanged();

                                                    if (listData.size()==0)
                                                    {
                                                        not_message_layout.setVisibility(View.VISIBLE);
                                                    }
                                                    else {
                                                        not_message_layout.setVisibility(View.GONE);
                                                    }

                                                    Log.d(TAG, "onSuccess: size="+listData.size());

                                                    // Stored for onLoadMore's bound check.
                                                    pages = data.getIntValue("pages");
                                                    Log.d(TAG, "onSuccess: pages="+pages);
                                                    // The value is cast and then unboxed, so a missing
                                                    // field throws NullPointerException, which the catch
                                                    // below logs.
                                                    hasNextPage =  (Boolean) data.get("hasNextPage");
                                                    if (!hasNextPage)
                                                    {
                                                        Log.d(TAG, "onSuccess: 已经加载完成");
                                                        Toast.makeText(getActivity(),"已经加载完成",Toast.LENGTH_SHORT).show();
                                                    }

                                                    // Set again after every appended page, always with
                                                    // the same handler.
                                                    mContractAdapter.setOnItemClickListener(new ContractAdapter.OnItemClickListener() {
                                                        @Override
                                                        public void OnItemClick(JSONObject contractData) {
                                                            if (contractData!=null)
                                                            {
                                                                String contractId = JsonUtil.strCheckNull(contractData.get("id"));
                                                                Log.d(TAG, "OnItemClick: contractId="+contractId);
                                                                // contractStatus is fixed at 1 to match the filter
                                                                // this fragment requests.
                                                                String templateContentUrl = Constants.BASE_URL+"/V9/AppWallet/lookPDF?contractId="+contractId+"&contractStatus="+1;
                                                                Log.d(TAG, "OnItemClick: templateContentUrl="+templateContentUrl);
                                                                // The built URL is passed under the key
                                                                // "templateContentUrl".
                                                                Intent intent =new Intent(getActivity(), ContractDetailsActivity.class);
                                                                intent.putExtra("templateContentUrl",templateContentUrl);
                                                                startActivity(intent);

                                                            }
                                                        }
                                                    });

                                                }
                                            }
                                        }
                                        else
                                        {
                                            new CustomToast(getActivity(),""+message,Toast.LENGTH_LONG).show();
                                        }


                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse, decrypt or cast failure ends here with only a log entry; the
                        // list keeps whatever was appended before the failure.
                        Log.d(TAG, "onSuccess: e="+e.getMessage());
                    }
                }
            });

    }
}
