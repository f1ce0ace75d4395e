/*
 * Lists contracts fetched with contractStatus 2 page by page and opens a tapped one in
 * ContractPreviewActivity. When that screen returns an image URL, it sends collectionAddName and
 * then, on success, batchPayWalletInfoCollecting. A row click copies that row's ids, amount and
 * collection type into fields that the result callback and the payment request read later, so a
 * click must come before the result. Every reply's retAESJsonStr is decrypted with AESEncrypt and
 * parsed, and only code 0 proceeds, while other codes toast the server message. A successful
 * payment clears contractId and platformId and reloads from page one.
 */
package com.example.androidxtbdproject.ui.module.contract.fragment;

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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.UnContractAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.ui.module.contract.ContractPreviewActivity;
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

public class UnSignedFragment extends BaseFragment {

    private static final String TAG = "UnSignedFragment";

    private UnContractAdapter mUnContractAdapter;

    //列表的数据源
    private ArrayList<JSONObject> listData;

    private XRecyclerView mXRecyclerView;

    /**
     * Page last requested. initData and onRefresh reset it to 1, and onLoadMore advances it before
     * checking it against pages.
     */
    private int mPageNumber = 1;  //当前的页码

    /**
     * Set from the hasNextPage of the latest page reply. While it is false, replies are not
     * appended and onLoadMore stops advancing the page.
     */
    public boolean hasNextPage = true;  //默认是有下一个

    /**
     * Total page count from the latest reply. It stays 0 until the first page arrives, so
     * onLoadMore sends nothing before that.
     */
    private int pages = 0;  //总页数

    /**
     * Empty-list placeholder. It is shown at the start of every load and hidden once a reply
     * leaves listData non-empty.
     */
    private ImageView not_message_layout;

    /**
     * Opens ContractPreviewActivity, and its result starts the image upload for the clicked
     * contract.
     */
    private ActivityResultLauncher<Intent> mLauncher;

    /**
     * Row values captured by the click handler and sent in the payment request built after a
     * successful collectionAddName. They keep the last clicked row until another click overwrites
     * them.
     */
    private String renterId = "";
    private double totalMoney = 0;
    private String waybillId = "";
    private String fleetLeaderId = "";
    private int collectionType = 0;

    /**
     * Set on click, sent as platformId in the payment request, and set to null after a successful
     * payment.
     */
    private String platformId = "";

    /**
     * Id of the contract opened for preview. The launcher callback reads it when the preview
     * returns, and a successful payment sets it to null.
     */
    private String contractId = "";

    /**
     * The arguments bundle is empty and nothing here reads it.
     */
    public static UnSignedFragment newInstance() {
        Bundle args = new Bundle();
        UnSignedFragment fragment = new UnSignedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate because AndroidX requires activity-result launchers to be
        // registered before the fragment is started.
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled preview, or one returning no data, does nothing, so no upload
                    // starts and the captured row fields stay as they were.
                    if (result.getResultCode() == Activity.RESULT_OK
                            && result.getData() != null){
                        String imgUrl = result.getData().getStringExtra("imgUrl");
                        Log.d(TAG, "onActivityResult: imgUrl=" + imgUrl);

                        // Uses the contractId field, so the row clicked before launch decides
                        // which contract the image is attached to.
                        collectionAddName(contractId, imgUrl);

                    }
                });

    }

    /**
     * Builds the upload request from the returned image URL, the contract id and the user id
     * stored under "id" in SpUtils.
     */
    private void collectionAddName(String contractId, String imgUrl) {
        Log.d(TAG, "collectionAddName: contractId=" + contractId);

        String userId = (String) SpUtils.getString(getActivity(), "id");

        Map<String, Object>  map = new HashMap<>();
        map.put("imgUrl", imgUrl);
        map.put("contractId", contractId);
        map.put("userId", userId);

        collectionAddName(map);
    }

    /**
     * Shows the loading dialog and sends the upload. On code 0 it chains straight into the payment
     * request, built from the clicked row's fields.
     */
    private void collectionAddName(Map<String, Object> map) {
        Log.d(TAG, "collectionAddName: map=" + map);

        showLoadingDialog();
        ApiClient.collectionAddName(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();

                // error may be null, so the message falls back to the bare prefix.
                String errorMsg = error != null ? "网络异常 :" + error.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast t = new CustomToast(getActivity(), errorMsg + "", Toast.LENGTH_LONG);
                t.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // Any exception in parsing or decryption is caught and only logged, so the user
                // sees no toast for it.
                try {
                    dismissLoadingDialog();

                    // Non-200 statuses that reach onSuccess produce no message and no further
                    // request.
                    if( statusCode == 200 ){
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            // The actual reply is the AES-encrypted string under retAESJsonStr. If
                            // that key is missing, nothing further happens.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String jiemi = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject retJson = JSONObject.parseObject(jiemi);
                                if (retJson != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + retJson);
                                    // getIntValue returns 0 when "code" is absent, so a reply
                                    // without a code takes the success branch.
                                    int code = retJson.getIntValue("code");
                                    String message = (String) retJson.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    if( code == 0 ){
                                        Log.d(TAG, "onSuccess: 收人签字...成功了......");
                                        // The payment request carries a one-element array for the
                                        // clicked waybill. For example, a row with waybillId "w1"
                                        // and collectionType 1 gives
                                        // [{"id":"w1","fleetLeaderId":...,"collectionType":1}].
                                        JSONArray batchNumberArr = new JSONArray();
                                        JSONObject batchMap = new JSONObject();
                                        batchMap.put("id", waybillId);
                                        batchMap.put("fleetLeaderId", fleetLeaderId);
                                        batchMap.put("collectionType", collectionType);

                                        batchNumberArr.add(batchMap);

                                        String userId = (String) SpUtils.getString(getActivity(), "id");
                                        String userName = (String) SpUtils.getString(getActivity(), "userName");
                                        String departId = (String) SpUtils.getString(getActivity(), "departId");

                                        // The key here is tenantId, though the value comes from
                                        // the row's renterId field. totalMoney is sent as a
                                        // double.
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("tenantId", renterId);
                                        map.put("userId", userId);
                                        map.put("userName", userName);
                                        map.put("departmentId", departId);
                                        map.put("totalMoney", totalMoney);
                                        map.put("batchNumberArr", batchNumberArr);
                                        map.put("platformId", platformId);

                                        batchPayWalletInfoCollecting(map);
                                    }else{
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        CustomToast t = new CustomToast(getActivity(), message + "", Toast.LENGTH_LONG);
                                        t.show();
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }
        });

    }

    /**
     * Sends the payment request. The reply is decoded the same way as the upload reply: decrypt
     * retAESJsonStr, parse, then check code.
     */
    private void batchPayWalletInfoCollecting( Map<String, Object> map){
        Log.d(TAG, "batchPayWalletInfoCollecting:  运单支付(加密接口) ### batchMap=" + map);

        ApiClient.batchPayWalletInfoCollecting(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissLoadingDialog();

                String errorMsg = error != null ? "网络异常 :" + error.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast t = new CustomToast(getActivity(), errorMsg + "", Toast.LENGTH_LONG);
                t.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    dismissLoadingDialog();

                    Log.d(TAG, "onSuccess: statusCode=" + statusCode);
                    if( statusCode == 200 ){
                        JSONObject jsonObject = JSONObject.parseObject(responseBody);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String jiemi = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject retJson = JSONObject.parseObject(jiemi);
                                if (retJson != null) {
                                    Log.d(TAG, "onSuccess: batchPayWalletInfoCollecting ############## jsonObject=" + retJson);
                                    int code = retJson.getIntValue("code");
                                    String message = (String) retJson.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    // On success the two ids are set to null, and initData reloads
                                    // from page one, replacing both the list and the adapter.
                                    if( code == 0 ){
                                        platformId = null;
                                        contractId = null;
                                        initData();
                                    }else{
                                        CustomToast t = new CustomToast(getActivity(), message + "", Toast.LENGTH_LONG);
                                        t.show();
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView must run before onViewCreated calls initData, which uses both views that
        // initView looks up.
        View root = inflater.inflate(R.layout.fragment_unsigned, container, false);

        initView(root);

        initNetWork();

        return root;
    }

    private void initView(View root) {

        not_message_layout = root.findViewById(R.id.not_message_layout);

        //recyclerview控件
        mXRecyclerView = root.findViewById(R.id.mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initNetWork() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "onViewCreated: 11111111111111111111111");
        // The first load happens here, after onCreateView has bound the views initData touches.
        initData();
    }


    /**
     * Resets the paging state and creates a new list and adapter on every call, so a refresh drops
     * everything loaded before. It then installs the loading listener and requests the first page.
     */
    private void initData() {

        not_message_layout.setVisibility( View.VISIBLE );

        //实例化数据源集合
        listData = new ArrayList<>();

        hasNextPage = true;
        mPageNumber = 1;

        // These locals shadow the renterId field. The onLoadMore listener below captures these
        // locals, not the values set by a row click.
        String renterId = (String) SpUtils.getString(getActivity(), "renterId" );
        String userId = (String) SpUtils.getString(getActivity(), "id" );

        Map<String, Object> map = new HashMap<>();
        map.put("renterId", renterId);
        map.put("userId", userId);
        map.put("contractStatus", "2");
        // The first page uses Constants.PAGE_NUMBER, while later pages send mPageNumber as a
        // string.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);

        mUnContractAdapter = new UnContractAdapter(getActivity(), listData);
        mXRecyclerView.setAdapter(mUnContractAdapter);

        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            //刷新数据的时候会被回调
            @Override
            public void onRefresh() {

                // initData sets the page to 1 again and builds a new adapter and listener.
                // refreshComplete runs right after the request is sent, not after its reply.
                mPageNumber = 1; //刷新让页面为第一页
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                initData();    //重新加载列表的数量
                mXRecyclerView.refreshComplete();

            }

            //加载更多数据的时候服务器，会被回调
            @Override
            public void onLoadMore() {

                // Example: with pages 3 and page 1 loaded, the first load-more asks for page 2 and
                // the second for page 3. Once a reply says hasNextPage is false, further calls do
                // nothing. If the counter passes pages while hasNextPage is still true, it keeps
                // rising but no request is sent.
                if (hasNextPage) {  //如果有下一页
                    mPageNumber = mPageNumber + 1;

                    if( mPageNumber <= pages ){
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);

                        Map<String, Object> map = new HashMap<>();
                        map.put("renterId", renterId);
                        map.put("userId", userId);
                        map.put("contractStatus", "2");
                        map.put("pageNum", "" + mPageNumber);
                        map.put("pageSize", Constants.PAGE_SIZE);
                        getContractPageList( map);
                    }

                }
                // Called on every load-more, whether or not a request went out, and before any
                // reply arrives.
                mXRecyclerView.loadMoreComplete();

            }
        });

        /**
         *第一次加载的时候也要展示数据
         */
        getContractPageList(map);

    }

    /**
     * Shows the loading dialog and fetches one page. Rows from the reply are appended to listData,
     * so callers must reset the list first when starting over.
     */
    private void getContractPageList(Map<String, Object> map){
        Log.d(TAG, "getContractPageList: map="+map);

        showLoadingDialog();
        final ArrayList<JSONObject> requestList = listData;

            //获取合同列表
            ApiClient.getContractPageList(getActivity(), map , new ApiClient.HttpCallback() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    dismissLoadingDialog();
                    if (requestList == listData && mPageNumber > 1 && ("" + mPageNumber).equals(map.get("pageNum"))) mPageNumber--;
                    String errorMsg = error != null ? "网络异常 :" + error.getMessage() : "网络异常 ";
                    Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                    CustomToast t = new CustomToast(getActivity(), errorMsg + "", Toast.LENGTH_LONG);
                    t.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                    try {
                        dismissLoadingDialog();

                        if (statusCode == 200) { //通信正常

                               JSONObject jsonObject = JSONObject.parseObject(responseBody);
                                if (jsonObject != null) {
                                    String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                                    if (retAESJsonStr != null) {
                                        String jiemi = AESEncrypt.decrypt(retAESJsonStr);
                                        JSONObject retJson = JSONObject.parseObject(jiemi);
                                        if (retJson != null) {
                                            Log.d(TAG, "onSuccess:  ############## jsonObject=" + retJson);
                                            int code = retJson.getIntValue("code");
                                            String message = (String) retJson.get("message");
                                            Log.d(TAG, "onSuccess: message=" + message);

                                            if ( code == 0 ) {  //请求数据成功

                                                JSONObject jsonData = retJson.getJSONObject("data");
                                                if (jsonData != null) {

                                                    // This is the hasNextPage value from the previous
                                                    // reply. After a reply with false, later replies are
                                                    // not appended until initData resets it to true.
                                                    if (hasNextPage && requestList == listData) {  //如果是true

                                                        // A missing "list" yields null, and the size() call
                                                        // then throws into the catch below, leaving listData
                                                        // unchanged.
                                                        JSONArray jsonArray = jsonData.getJSONArray("list");  //[{},{},{},{}]

                                                        for (int i = 0; i < jsonArray.size(); i++) {

                                                            JSONObject bean = jsonArray.getJSONObject(i);

                                                            // Null entries are skipped, so the adapter only
                                                            // receives objects.
                                                            if (bean != null) {
                                                                listData.add(bean);
                                                            }
                                                        }

                                                        /**
                                                         * 长度改变通知adapter更新
                                                         */
                                                        mUnContractAdapter.notifyDataSetChanged();
                                                        if( listData.size()==0 ){
                                                            not_message_layout.setVisibility( View.VISIBLE );
                                                        }else{
                                                            not_message_layout.setVisibility( View.GONE );
                                                        }
                                                        Log.d(TAG, "onSuccess: size=" + listData.size());

                                                        // pages and hasNextPage are taken from each reply,
                                                        // so onLoadMore always checks the latest totals.
                                                        pages = jsonData.getIntValue("pages");
                                                        Log.d(TAG, "onSuccess: pages=" + pages);
                                                        // The cast unboxes directly, so a missing
                                                        // hasNextPage throws a NullPointerException. The
                                                        // catch only logs it, after the rows were already
                                                        // added.
                                                        hasNextPage = (Boolean) jsonData.get("hasNextPage");
                                                        if (!hasNextPage) {
                                                            Log.d(TAG, "onSuccess: 已经加载完成");
                                                            Toast.makeText(getActivity(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                                        }

                                                        // The listener is replaced after each page. It reads
                                                        // whichever row object the adapter passes on click.
                                                        mUnContractAdapter.setOnItemClickListener(new UnContractAdapter.OnItemClickListener() {
                                                            @Override
                                                            public void OnItemClick(JSONObject jsonObject) {

                                                                if( jsonObject != null ){
                                                                    Log.d(TAG, "OnItemClick: jsonObject=" + jsonObject);

                                                                    // String fields go through strCheckNull, while
                                                                    // totalMoney and collectionType use fastjson's value
                                                                    // getters, which give 0 when the key is absent.
                                                                    contractId = JsonUtil.strCheckNull(jsonObject.get("id"));

                                                                    renterId = JsonUtil.strCheckNull(jsonObject.get("renterId"));
                                                                    totalMoney = jsonObject.getDoubleValue("totalMoney");
                                                                    waybillId = JsonUtil.strCheckNull(jsonObject.get("waybillId"));
                                                                    fleetLeaderId = JsonUtil.strCheckNull(jsonObject.get("fleetLeaderId"));
                                                                    collectionType = jsonObject.getIntValue("collectionType");

                                                                    platformId = JsonUtil.strCheckNull(jsonObject.get("platformId"));
                                                                    Log.d(TAG, "onSuccess: platformId=" + platformId);

                                                                    Log.d(TAG, "OnItemClick: contractId=" + contractId);
                                                                    // The preview URL passes the contract id and
                                                                    // contractStatus 2 as query parameters on
                                                                    // Constants.BASE_URL.
                                                                    String templateContentUrl = Constants.BASE_URL + "/V9/AppWallet/lookPDF?contractId=" + contractId + "&contractStatus=2";
                                                                    // 运单签字
                                                                    Log.d(TAG, "OnItemClick: templateContentUrl=" + templateContentUrl);

                                                                    Intent intent = new Intent(getActivity(), ContractPreviewActivity.class);
                                                                    intent.putExtra("htmlUrlPath", templateContentUrl);
                                                                    // Launching through mLauncher routes the returned
                                                                    // imgUrl back to the callback registered in
                                                                    // onCreate.
                                                                    mLauncher.launch(intent);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            } else {
                                                // A non-zero code toasts the server message. String
                                                // concatenation turns an absent message into the
                                                // text "null".
                                                Log.d(TAG, "onSuccess: message=" + message);
                                                CustomToast t = new CustomToast(getActivity(), message + "", Toast.LENGTH_LONG);
                                                t.show();
                                            }
                                        }

                                    }
                                }
                        }
                    }catch (Exception e){
                        Log.d(TAG, "onSuccess: e="+e.getMessage());
                    }
                }
            });

    }
}
