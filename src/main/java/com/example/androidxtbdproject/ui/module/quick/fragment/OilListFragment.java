/*
 * Shows a paged, filterable list of fuel stations inside QuickOilActivity, loaded through
 * ApiClient.stationOilPageList, whose reply carries a retAESJsonStr field that is decrypted with
 * AESEncrypt before the rows are read. The host activity pushes positions into
 * mCurrentLng/mCurrentLat through a listener registered in onAttach, and the first request starts
 * only once a position arrives with an oil type set, or when initData is called directly. initData
 * resets paging, rebuilds the adapter and the refresh/load-more listener, then asks for page one;
 * onLoadMore sends the same filters for later pages, and every reply appends to the shared
 * listData. Tapping a row opens a detail screen through stationLauncher, whose OK result reloads
 * the list, and the navigation action hands the station's coordinates to one of two external map
 * apps.
 */
package com.example.androidxtbdproject.ui.module.quick.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.RefuelingAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.ui.module.quick.QuickOilActivity;
import com.example.androidxtbdproject.ui.module.quick.StationDetailsActivity;
import com.example.androidxtbdproject.ui.module.quick.WanJinYouStationDetailsActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.PackageUtil;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OilListFragment extends BaseFragment {
    private static final String TAG = "OilListFragment";

    /**
     * Empty-list image: every initData makes it visible, and it is hidden only after a reply has
     * added at least one row.
     */
    private ImageView img_not_message;

    /**
     * Handles the pull-to-refresh and load-more gestures; initData gives it a new adapter and
     * loading listener on every call.
     */
    private XRecyclerView mXRecyclerView;
    private RefuelingAdapter mRefuelingAdapter;
    //一共多少页
    private int pages;
    //当前是第几页
    private int mPageNumber = 1;
    //是否还有更多
    public boolean hasNextPage = true;

    /**
     * Replaced by a fresh list on every initData and handed to the adapter built in the same call,
     * so rows that stationOilPageList appends show up after notifyDataSetChanged.
     */
    private List<JSONObject> listData;


    /**
     * Empty means no platform filter, and the platformId key is then left out of the request map;
     * setPlatformId turns null into empty.
     */
    private String platformId = "";
    /**
     * Sent as oilBranch when non-empty, and also required before a location callback may trigger
     * the first load.
     */
    private String selectOilType = "";


    // 当前位置
    private double mCurrentLng = 0.0;
    /**
     * 0.0 serves as "no position yet": clearOilFilter and onResume will not reload while either
     * coordinate is zero, although initData itself still sends whatever values are stored.
     */
    private double mCurrentLat = 0.0;

    // 标记是否已经完成第一次加载
    private boolean mFirstLoadFinished = false;


    // 静态方法，用于创建Fragment实例
    public static OilListFragment newInstance() {
        OilListFragment fragment = new OilListFragment();
        return fragment;
    }

    /**
     * Only stores the value; it takes effect on the next initData or on the first location
     * callback.
     */
    public void setSelectOilType(String oilType) {
        this.selectOilType = oilType;
        Log.d(TAG, "setSelectOilType: oilType=" + oilType);
    }
    public void setPlatformId(String platformId) {
        this.platformId = (platformId == null) ? "" : platformId;
        Log.d(TAG, "setPlatformId: platformId=" + this.platformId);
    }



    public void clearOilFilter() {
        this.selectOilType = "";
        Log.d(TAG, "clearOilFilter: selectOilType=" + this.selectOilType);
        // initData touches img_not_message and mXRecyclerView, which exist only after
        // onCreateView, so the reload also waits for a view and a known position.
        if (getView() != null && mCurrentLng != 0 && mCurrentLat != 0) initData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: 关联");
        // Positions arrive only when the host is QuickOilActivity; under any other host the
        // coordinates stay 0.0 and only direct initData calls load data.
        if (context instanceof QuickOilActivity) {
            QuickOilActivity activity = (QuickOilActivity) context;
            // 1. 注册监听
            activity.setLocationUpdateListener(new QuickOilActivity.LocationUpdateListener() {
                @Override
                public void onLocationUpdate(double lng, double lat) {
                    mCurrentLng = lng;
                    mCurrentLat = lat;
                    // 只在首次加载时，由 Activity 主动回调，或可见时刷新
                    if (!mFirstLoadFinished && getView() != null) {
                        if (selectOilType != null && !selectOilType.isEmpty()) {
                            mFirstLoadFinished = true;
                            initData();
                        }
                    }
                }
            });
            // 2. 主动获取缓存的位置
            double[] location = activity.getCurrentLocation();
            Log.d(TAG, "onAttach: location=" + location);
            // The array is read as [lng, lat]; a null result leaves both coordinates at 0.0, and
            // the first load then waits for the listener.
            if (location != null) {
                mCurrentLng = location[0];
                mCurrentLat = location[1];
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        QuickOilActivity activity = (QuickOilActivity) getActivity();
        if (activity != null) {
            Log.d(TAG, "onDetach: 注销接口");
            activity.setLocationUpdateListener(null);
        }
    }

    // 启动站点详情并在返回后刷新列表
    private ActivityResultLauncher<Intent> stationLauncher;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before the fragment starts, as the Activity Result API requires;
        // a RESULT_OK return reloads the list from page one, unless onResume is about to do so.
        stationLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Log.d(TAG, "onCreate 收到返回回调");
                    if (result.getResultCode() == Activity.RESULT_OK
                            && !(mFirstLoadFinished && mCurrentLng != 0 && mCurrentLat != 0)) {
                        Log.d(TAG, "onCreate 触发刷新列表");
                        initData();
                    }
                });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载 Fragment 的布局文件
        View view = inflater.inflate(R.layout.fragment_wait_register, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        img_not_message = view.findViewById(R.id.img_not_message);
        mXRecyclerView = view.findViewById(R.id.mXRecyclerView);
        // The view is built here, but the adapter is attached later, by initData.
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until some path has run initData, resuming does not request anything, so the first load
        // is left to the location callback or a direct initData call.
        if (!mFirstLoadFinished) {
            Log.d(TAG, "onResume: 首次进入不自动请求，等 oilTypeList 回来后由 Activity 主动调 initData()");
            return;
        }
        // Fragment 可见（切回 Tab）时尝试刷新
        Log.d(TAG, "onResume: Fragment可见（Tab切回来）尝试刷新");
        // Returning to this tab reloads page one, provided a position is known and the view
        // exists.
        if (mCurrentLng != 0 && mCurrentLat != 0 && getView() != null) {
            initData();
        }
    }



    /**
     * Starts a full reload: clears the rows, resets paging, binds a new adapter and loading
     * listener, and requests the first page. Callers need a created view, because this touches
     * img_not_message and mXRecyclerView.
     */
    public void initData() {
        Log.d(TAG, "initData: 请求接口");
        // 标记已完成首次加载（后续可见性刷新可用缓存位置）
        mFirstLoadFinished = true;
        img_not_message.setVisibility(View.VISIBLE);
        // A new list rather than clear(), so the adapter created below owns a fresh, empty list.
        listData = new ArrayList<>();
        // 初始化数据
        hasNextPage = true;
        // Later pages are counted up from here by onLoadMore.
        mPageNumber=1;

        Map<String, Object> map = new HashMap<String, Object>();
        // Page one uses Constants.PAGE_NUMBER; filters are added only when non-empty, and the
        // coordinates are always sent.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);
        // 根据类型筛选
        if (selectOilType != null && !selectOilType.isEmpty()) {
            map.put("oilBranch", selectOilType);
        }
        // 根据加油平台筛选
        if (platformId != null && !platformId.isEmpty()) {
            map.put("platformId", platformId);
        }
        // 添加位置信息
        map.put("lng", mCurrentLng);  // 使用类成员变量
        map.put("lat", mCurrentLat);  // 使用类成员变量

        // Recreated on every reload and bound to the new listData; its callbacks receive the
        // tapped row's JSON object.
        mRefuelingAdapter = new RefuelingAdapter(requireActivity(), listData);
        mRefuelingAdapter.setOnItemClickListener(new RefuelingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Log.d(TAG, "onItemClick: 传递到后面 jsonObject=" + jsonObject);
                    // Each field is turned into a String through JsonUtil.strCheckNull before it
                    // is passed on as an Intent extra.
                    String stationName = JsonUtil.strCheckNull(jsonObject.get("stationName"));
                    String stationAddress = JsonUtil.strCheckNull(jsonObject.get("stationAddress"));
                    String platformId = JsonUtil.strCheckNull(jsonObject.get("platformId"));
                    String stationId = JsonUtil.strCheckNull(jsonObject.get("stationId"));
                    String customerId = JsonUtil.strCheckNull(jsonObject.get("customerId"));
                    String selectOilType = JsonUtil.strCheckNull(jsonObject.get("oilBranch"));
                    String latitude = JsonUtil.strCheckNull(jsonObject.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(jsonObject.get("longitude"));
                    String openTime = JsonUtil.strCheckNull(jsonObject.get("openTime"));
                    String logoUrl = JsonUtil.strCheckNull(jsonObject.get("logoUrl"));
                    Log.d(TAG, "onItemClick: 传递到后面 oilBranch=" + selectOilType);
                    String stationType= JsonUtil.strCheckNull(jsonObject.get("stationType"));
                    Log.d(TAG, "onItemClick: stationType=" + stationType);
                    Intent intent;
                    // A stationType of "3" opens WanJinYouStationDetailsActivity, which also gets
                    // openTime and logoUrl; any other value, including an empty one, opens
                    // StationDetailsActivity.
                    if(!"3".equals(stationType)){
                        intent = new Intent(requireActivity(), StationDetailsActivity.class);
                        intent.putExtra("platformId", platformId);
                        intent.putExtra("stationId", stationId);
                        intent.putExtra("customerId", customerId);
                        intent.putExtra("selectOilType", selectOilType);
                        intent.putExtra("stationName", stationName);
                        intent.putExtra("stationAddress", stationAddress);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);


                    }else{
                        intent = new Intent(requireActivity(), WanJinYouStationDetailsActivity.class);
                        intent.putExtra("platformId", platformId);
                        intent.putExtra("stationId", stationId);
                        intent.putExtra("customerId", customerId);
                        intent.putExtra("selectOilType", selectOilType);
                        intent.putExtra("stationName", stationName);
                        intent.putExtra("stationAddress", stationAddress);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("openTime", openTime);
                        intent.putExtra("logoUrl", logoUrl);
                    }
                    // Launched through stationLauncher so that a RESULT_OK return from either
                    // screen reloads the list.
                    stationLauncher.launch(intent);
                }
            }

            @Override
            public void navigation(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Log.d(TAG, "navigation: jsonObject=" + jsonObject);
                    showNavigationDialog(jsonObject);
                }
            }
        });
        mXRecyclerView.setAdapter(mRefuelingAdapter);

        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                mPageNumber = 1;
                // initData already sets the page back to one and rebuilds everything;
                // refreshComplete runs as soon as initData returns, without waiting for the reply
                // callback.
                initData();
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // 上拉加载更多
                if (hasNextPage && mPageNumber <= pages) {
                    // pages starts at 0 and is set only by a reply, so with mPageNumber at 1
                    // nothing loads until the first reply arrives. Example: after a reply with
                    // pages=3 and mPageNumber=1, this moves to 2 and requests page 2.
                    mPageNumber++;
                    FragmentActivity activity = getActivity();
                    // Without a QuickOilActivity host, the spinner is stopped and no request is
                    // sent, even though mPageNumber has already been increased.
                    if (activity == null || !(activity instanceof QuickOilActivity)) {
                        mXRecyclerView.loadMoreComplete();
                        return;
                    }

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("pageNum", mPageNumber);
                    map.put("pageSize", Constants.PAGE_SIZE);
                    // 根据类型筛选
                    if (selectOilType != null && !selectOilType.isEmpty()) {
                        map.put("oilBranch", selectOilType);
                    }
                    // 根据加油平台筛选
                    if (platformId != null && !platformId.isEmpty()) {
                        map.put("platformId", platformId);
                    }
                    // 添加位置信息
                    map.put("lng", mCurrentLng);  // 使用类成员变量
                    map.put("lat", mCurrentLat);  // 使用类成员变量
                    stationOilPageList( map);
                }
                // The load-more spinner is stopped here whether or not a request was sent, without
                // waiting for the reply.
                mXRecyclerView.loadMoreComplete();
            }
        });

        // First-page request, sent only after the adapter and listener above are in place, so rows
        // that arrive have somewhere to go.
        stationOilPageList(map);
    }

    /**
     * Shows the loading dialog, posts the filter map, and on success appends the reply's rows to
     * listData; a failure shows a toast instead.
     */
    private void stationOilPageList(Map<String, Object> map) {
        Log.d(TAG, "stationOilPageList: map=" + map);
        showLoadingDialog();
        final List<JSONObject> requestList = listData;
        final Object requestPage = map.get("pageNum");
        ApiClient.stationOilPageList(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // Dismissed before any parsing, so a decrypt or parse error caught below still
                    // leaves the dialog closed.
                    dismissLoadingDialog();
                    if (requestList != listData) {
                        return;
                    }
                    if (statusCode == 200) {
                        JSONObject object = JSONObject.parseObject(response);
                        if (object != null) {
                            String retAESJsonStr = object.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                // The outer JSON only wraps the real payload; the decrypted string
                                // is parsed again to get code, message and data.
                                JSONObject jsonObject = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 means success; any other code shows the server
                                    // message in a CustomToast and leaves the list unchanged.
                                    if (code == 0) {
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        // hasNextPage still holds the previous reply's value, set
                                        // back to true by initData, so rows are appended only
                                        // while the server has reported more pages.
                                        if (dataObject != null && hasNextPage) {
                                            JSONArray jsonArray = dataObject.getJSONArray("list");
                                            for (int i = 0; i < jsonArray.size(); i++) {
                                                JSONObject json = jsonArray.getJSONObject(i);
                                                if (json != null) {
                                                    listData.add(json);
                                                }
                                            }
                                            // The adapter shares listData, so notifying it shows
                                            // the appended rows without building a new list.
                                            mRefuelingAdapter.notifyDataSetChanged();
                                            if (listData.size() == 0) {
                                                img_not_message.setVisibility(View.VISIBLE);
                                            } else {
                                                img_not_message.setVisibility(View.GONE);
                                            }
                                            Log.d(TAG, "onSuccess: size=" + listData.size());

                                            // Stored for onLoadMore, which compares mPageNumber
                                            // against it.
                                            pages = dataObject.getIntValue("pages");
                                            Log.d(TAG, "onSuccess: pages=" + pages);

                                            // The field is read as an Object and unboxed, so a
                                            // missing value throws NullPointerException; that is
                                            // logged by the catch below after the rows are already
                                            // shown.
                                            hasNextPage = (boolean) dataObject.get("hasNextPage");
                                            if (!hasNextPage) {
                                                Log.d(TAG, "onSuccess: 已经加载完成");
                                                Toast.makeText(getActivity(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        restorePage(requestList, requestPage);
                                        new CustomToast(getActivity(), "" + message, 1).show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Decrypt, parse and cast errors are only logged; the user sees no message,
                    // and the rows added before the error stay.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                // Any status, or a missing throwable, ends in the same generic network-error
                // toast, with the throwable's message added when present.
                dismissLoadingDialog();
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                restorePage(requestList, requestPage);
                new CustomToast(getActivity(), "" + errorMsg, 1).show();
            }
        });
    }

    private void restorePage(List<JSONObject> requestList, Object requestPage) {
        if (requestList == listData && requestPage instanceof Integer
                && (Integer) requestPage == mPageNumber && mPageNumber > 1) {
            mPageNumber--;
        }
    }


    /**
     * Lets the user pick one of two map apps, passing on the same station object that the row's
     * navigation action supplied.
     */
    private void showNavigationDialog(JSONObject jsonObject) {
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.showNavigationDialog();
        customDialog.setNavigationClickListener(new CustomDialog.NavigationClickListener() {
            @Override
            public void onBaiDuClick() {
                Log.d(TAG, "onBaiDuClick: 百度");
                gotoBaiDuMap(jsonObject);
            }

            @Override
            public void onGaoDeClick() {
                Log.d(TAG, "onGaoDeClick: 高德");
                gotoGaoDeMap(jsonObject);
            }
        });
    }

    /**
     * Runs only when the app with package com.baidu.BaiduMap is installed; otherwise a toast says
     * it is missing. The destination name joins province, city, district and street address.
     */
    private void gotoBaiDuMap(JSONObject jsonObject) {
        Log.d(TAG, "gotoBaiDuMap: 百度地图");
        if (PackageUtil.isInstallApk(requireActivity(), "com.baidu.BaiduMap")) {
            if (jsonObject != null) {
                try {
                    String latitude = JsonUtil.strCheckNull(jsonObject.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(jsonObject.get("longitude"));
                    String stationAddress = JsonUtil.strCheckNull(jsonObject.get("stationAddress"));
                    String addressProvinceName = JsonUtil.strCheckNull(jsonObject.get("addressProvinceName"));
                    String addressCityName = JsonUtil.strCheckNull(jsonObject.get("addressCityName"));
                    String addressDistrictName = JsonUtil.strCheckNull(jsonObject.get("addressDistrictName"));
                    String address = addressProvinceName + addressCityName + addressDistrictName;

                    // Each value is passed through Uri.encode so that commas, ampersands or spaces
                    // in names cannot break the query; Intent.getIntent parses the intent: URI and
                    // may throw URISyntaxException, which is only logged.
                    Intent intent = Intent.getIntent("intent://map/direction?destination=latlng:" + Uri.encode(latitude) + "," + Uri.encode(longitude) + "|name:" + Uri.encode(address + stationAddress) + "&mode=driving&region=&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    startActivity(intent); // 启动调用
                } catch (URISyntaxException e) {
                    Log.d(TAG, "gotoBaiDuMap: e=" + e.getMessage());
                }
            }
        } else {
            Toast.makeText(getActivity(), "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow for the app with package com.autonavi.minimap, but latitude and longitude go in
     * separate lat/lon parameters rather than a combined latlng value.
     */
    private void gotoGaoDeMap(JSONObject jsonObject) {
        Log.d(TAG, "gotoGaoDeMap: 高德地图");
        if (PackageUtil.isInstallApk(requireActivity(), "com.autonavi.minimap")) {
            if (jsonObject != null) {
                try {
                    String latitude = JsonUtil.strCheckNull(jsonObject.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(jsonObject.get("longitude"));
                    String stationAddress = JsonUtil.strCheckNull(jsonObject.get("stationAddress"));
                    String addressProvinceName = JsonUtil.strCheckNull(jsonObject.get("addressProvinceName"));
                    String addressCityName = JsonUtil.strCheckNull(jsonObject.get("addressCityName"));
                    String addressDistrictName = JsonUtil.strCheckNull(jsonObject.get("addressDistrictName"));
                    String address = addressProvinceName + addressCityName + addressDistrictName;
                    Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=&poiname=" + Uri.encode(address + stationAddress) + "&lat=" + Uri.encode(latitude) + "&lon=" + Uri.encode(longitude) + "&dev=0");  // dev=0：坐标为高德地图自己的（即用户提供的是高德坐标）
                    // Calling startActivity requires the fragment to be attached; the install
                    // check above relies on requireActivity, which throws if it is not.
                    startActivity(intent); // 启动调用
                } catch (URISyntaxException e) {
                    Log.d(TAG, "gotoGaoDeMap: e=" + e.getMessage());
                }
            }
        } else {
            Toast.makeText(getActivity(), "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }
}
