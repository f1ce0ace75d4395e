/*
 * Shows the driver's waybills for one fixed selectType in a paged pull-to-refresh list and lets
 * the driver act on each row. initData resets the paging state and sends the first request.
 * onLoadMore sends requests for later pages. Both go through selectWaybillInfoById, which decrypts
 * the reply and appends rows to listData, the list the adapter shares. A row can fetch editable
 * details and open MoreDialogFragment, dial a phone through BottomActivity, or pass its
 * coordinates to an installed map app, and the dialog calls back into onRefreshData to reload from
 * page one.
 */
package com.example.androidxtbdproject.ui.module.fragment.waybill;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.WayPayAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.bean.WaybillViewModel;
import com.example.androidxtbdproject.listener.DataRefreshListener;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.MoreDialogFragment;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.PackageUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DataRefreshListener so the MoreDialogFragment it opens can ask it to reload the list.
 */
public class WayPayFragment extends BaseFragment implements DataRefreshListener {

    private static final String TAG = "WayPayFragment";
    private FrameLayout fl_not_message_layout;
    private XRecyclerView mXRecyclerView;
    /**
     * Backing list handed to the current WayPayAdapter; responses append to it in place, and
     * initData replaces it together with the adapter.
     */
    private List<JSONObject> listData;
    private WayPayAdapter mWayPayAdapter;
    /**
     * Last page index requested through onLoadMore; reset to 1 by initData and onRefresh, so the
     * first load-more asks for page 2.
     */
    private int mPageNumber = 1;


    /**
     * Set from the server's hasNextPage after every applied response; while false, onLoadMore
     * requests nothing and selectWaybillInfoById discards page data.
     */
    public boolean hasNextPage = true;
    /**
     * Total page count from the last response, used as the upper bound for onLoadMore; 0 until a
     * response arrives, so a load-more before then sends no request.
     */
    private int pages = 0;

    public static WayPayFragment newInstance() {
        Bundle args = new Bundle();
        WayPayFragment fragment = new WayPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * initView has to run before initData because initData uses the RecyclerView and the
     * empty-state layout it looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_way_statue3, container, false);
        initView(view);
        initNetWork();
        initData();
        return view;
    }

    /**
     * Looks up the empty-state overlay and the list view and gives the list a vertical linear
     * layout.
     */
    private void initView(View view) {
        fl_not_message_layout = view.findViewById(R.id.fl_not_message_layout);
        mXRecyclerView = view.findViewById(R.id.mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    /**
     * Starts over from page one: a new list, a new adapter and a new loading listener each time,
     * so rows from earlier loads are dropped rather than merged.
     */
    public void initData() {
        Log.d(TAG, "initData: 刷新数据...");
        // The empty-state overlay stays shown until a response adds at least one row.
        fl_not_message_layout.setVisibility(View.VISIBLE);
        listData = new ArrayList<>();
        // Reset to true so the first response is always applied, even if the previous load had
        // reached the last page.
        hasNextPage = true;
        mPageNumber = 1;
        // The driver id comes from SharedPreferences under "id" and is captured by the load-more
        // listener below, so later pages use the same id.
        String userId = SpUtils.getString(getActivity(), "id");
        Map<String, Object> map = new HashMap<>();

        map.put("driverId", userId);
        map.put("selectType", "2");
        // The first page uses Constants.PAGE_NUMBER, while load-more counts from mPageNumber,
        // which is set to 1 above.
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);
        // The adapter holds the same listData instance that selectWaybillInfoById appends to,
        // which is why notifyDataSetChanged is enough to show new rows.
        mWayPayAdapter = new WayPayAdapter(getActivity(), listData);
        mXRecyclerView.setAdapter(mWayPayAdapter);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Redundant with initData's own reset, but it keeps the counter consistent before
                // the reload starts.
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                initData();
                // Runs right after the request is issued, not when its reply arrives, so the
                // refresh indicator closes before the new data is shown.
                mXRecyclerView.refreshComplete();

            }

            @Override
            public void onLoadMore() {
                // Example with pages = 3: the first load-more sets mPageNumber to 2 and requests
                // "2", the next requests "3", and the one after that raises it to 4, fails the
                // bound and sends nothing.
                if (hasNextPage) {
                    mPageNumber += 1;
                    if (mPageNumber <= pages) {
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        Map<String, Object> map = new HashMap<>();
                        map.put("driverId", userId);
                        map.put("selectType", "2");
                        // pageNum is sent as a String here, which matches the string form used for
                        // the other map values.
                        map.put("pageNum", mPageNumber + "");
                        map.put("pageSize", Constants.PAGE_SIZE);
                        selectWaybillInfoById(map);
                    }
                }
                // Called whether or not a request was sent, so the footer never stays in its
                // loading state.
                mXRecyclerView.loadMoreComplete();
            }
        });

        selectWaybillInfoById(map);
    }

    /**
     * Sends one page request and, on a usable reply, appends its rows, updates the empty state,
     * pages and hasNextPage, and rebinds the row click handlers; it is used for both the first
     * page and later pages.
     */
    private void selectWaybillInfoById(Map<String, Object> map) {
        Log.d(TAG, "selectWaybillInfoById: map=" + map);
        showLoadingDialog();
        final List<JSONObject> requestList = listData;
        ApiClient.selectWaybillInfoById(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // Dismissed first inside the try so the loading dialog closes even if parsing
                    // below throws.
                    dismissLoadingDialog();
                    if (requestList != listData) {
                        return;
                    }
                    if (statusCode == 200) {
                        JSONObject resultObject = JSONObject.parseObject(response);
                        if (resultObject != null) {
                            // The payload sits encrypted in retAESJsonStr; a non-200 status,
                            // missing JSON or a missing field leaves the list unchanged without
                            // any message.
                            String retAESJsonStr = resultObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject decryptJsonObject = JSONObject.parseObject(decrypt);
                                if (decryptJsonObject != null) {
                                    int code = decryptJsonObject.getIntValue("code");
                                    String message = (String) decryptJsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // A code of 0 means success; any other code shows the server's
                                    // message as a long toast.
                                    if (code == 0) {
                                        JSONObject dataObject = decryptJsonObject.getJSONObject("data");
                                        if (dataObject != null) {
                                            // After the last page has been applied, further
                                            // responses are ignored until initData sets this back
                                            // to true.
                                            if (hasNextPage) {
                                                JSONArray dataArray = dataObject.getJSONArray("list");
                                                // Null entries in the list array are skipped, so the
                                                // row count may be smaller than the array size.
                                                for (int i = 0; i < dataArray.size(); i++) {
                                                    JSONObject jsonObject = dataArray.getJSONObject(i);
                                                    if (jsonObject != null) {
                                                        listData.add(jsonObject);
                                                    }
                                                }
                                                mWayPayAdapter.notifyDataSetChanged();
                                                if (listData.size() == 0) {
                                                    fl_not_message_layout.setVisibility(View.VISIBLE);
                                                } else {
                                                    fl_not_message_layout.setVisibility(View.GONE);
                                                }
                                                Log.d(TAG, "onSuccess: size=" + listData.size());
                                                // getIntValue yields 0 when "pages" is absent, which
                                                // blocks every later load-more through the bound in
                                                // onLoadMore.
                                                pages = dataObject.getIntValue("pages");
                                                Log.d(TAG, "onSuccess: pages=" + pages);
                                                // The value is unboxed directly, so a reply without
                                                // hasNextPage throws here and ends in the catch
                                                // below, after the rows have already been added.
                                                hasNextPage = (boolean) dataObject.get("hasNextPage");
                                                if (!hasNextPage) {
                                                    Log.d(TAG, "onSuccess: 已经加载完成");
                                                    Toast.makeText(getActivity(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                                }
                                                // The listener is set again on each applied page.
                                                // The call handler checks isAdded and a non-null
                                                // activity because a click can arrive after the
                                                // fragment has been detached.
                                                mWayPayAdapter.setOnItemClickListener(new WayPayAdapter.OnItemClickListener() {
                                                    @Override
                                                    public void onMore(JSONObject jsonObject) {
                                                        showMoreDialog(jsonObject);
                                                    }

                                                    @Override
                                                    public void onCallPhone(String phone) {
                                                        if (isAdded()) {
                                                            // Assumes the host activity is a BottomActivity; any
                                                            // other host would throw ClassCastException here.
                                                            BottomActivity mActivity = (BottomActivity) getActivity();
                                                            if (mActivity != null) {
                                                                mActivity.openPhone(phone);
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void navigation(JSONObject jsonObject) {
                                                        showNavigationDialog(jsonObject);
                                                    }
                                                });

                                            }
                                        }


                                    } else {
                                        new CustomToast(getActivity(), message + "", Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any parse, decrypt or cast failure is only logged, and the user is not shown
                    // a message.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            // Network failure shows the error text when there is one, otherwise only the generic
            // prefix.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                dismissLoadingDialog();
                if (requestList == listData && mPageNumber > 1 && ("" + mPageNumber).equals(map.get("pageNum"))) mPageNumber--;
                String sResult;
                if (error != null) {
                    sResult = "网络异常 :" + error.getMessage();
                } else {
                    sResult = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + sResult);
                new CustomToast(getContext(), sResult + "", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens the loading dialog, which the callbacks of selectWaybillInfoForedit close, then
     * requests the editable details for the tapped waybill.
     */
    private void showMoreDialog(JSONObject jsonObject) {
        showLoadingDialog();
        // strCheckNull converts the raw id value to the String that is sent as waybillId.
        String waybillId = JsonUtil.strCheckNull(jsonObject.get("id"));
        Log.d(TAG, "showMoreDialog: id=" + waybillId);
        // Writes the id into the static Constants.WAYBILL_ID, state that lives across the whole
        // app and that each tap replaces.
        Constants.WAYBILL_ID = waybillId;

        Map<String, Object> map = new HashMap<>();
        map.put("waybillId", waybillId);
        selectWaybillInfoForedit(map);

    }

    /**
     * Fetches the waybill details and, when code is 0, passes them to MoreDialogFragment through
     * the activity-scoped WaybillViewModel instead of fragment arguments.
     */
    private void selectWaybillInfoForedit(Map<String, Object> map) {
        ApiClient.selectWaybillInfoForedit(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject resultObject = JSONObject.parseObject(response);
                        if (resultObject != null) {
                            String retAESJsonStr = resultObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject decryptJsonObject = JSONObject.parseObject(decrypt);
                                if (decryptJsonObject != null) {
                                    int code = decryptJsonObject.getIntValue("code");
                                    String message = (String) decryptJsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    if (code == 0) {
                                        JSONObject dataObject = decryptJsonObject.getJSONObject("data");
                                        if (dataObject != null) {
                                            Log.d(TAG, "onSuccess: dataObject=" + dataObject);

                                            // The ViewModel is scoped to requireActivity so the
                                            // dialog fragment, which is a child of this fragment,
                                            // sees the same instance. requireActivity throws if
                                            // the fragment has been detached, and the catch below
                                            // then absorbs that.
                                            WaybillViewModel model = new ViewModelProvider(requireActivity()).get(WaybillViewModel.class);
                                            model.setWaybillData(dataObject);
                                            MoreDialogFragment moreDialogFragment = MoreDialogFragment.newInstance();
                                            // Registering this fragment lets the dialog trigger
                                            // onRefreshData, which reloads the list after an edit.
                                            moreDialogFragment.setRefreshListener(WayPayFragment.this);
                                            moreDialogFragment.show(getChildFragmentManager(), "more_dialog");
                                        }
                                    } else {
                                        new CustomToast(getActivity(), message + "", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Failures are printed only; the loading dialog has already been closed above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                dismissLoadingDialog();
                String sResult;
                if (error != null) {
                    sResult = "网络异常 :" + error.getMessage();
                } else {
                    sResult = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + sResult);
                new CustomToast(getActivity(), sResult + "", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Shows the map-choice dialog and sends the chosen option to the matching gotoXxxMap method,
     * together with the row's data.
     */
    private void showNavigationDialog(JSONObject jsonObject) {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.showNavigationDialog();
        dialog.setNavigationClickListener(new CustomDialog.NavigationClickListener() {
            @Override
            public void onGaoDeClick() {
                Log.d(TAG, "onGaoDeClick: 高德");
                gotoGaoDeMap(jsonObject);
            }

            @Override
            public void onBaiDuClick() {
                Log.d(TAG, "onBaiDuClick: 百度");
                gotoBaiDuMap(jsonObject);
            }
        });
    }

    /**
     * Sends a driving-direction request to the com.baidu.BaiduMap app when it is installed,
     * otherwise shows a toast; a null row does nothing.
     */
    private void gotoBaiDuMap(JSONObject jsonObject) {
        Log.d(TAG, "gotoBaiDuMap: 百度地图");
        if (PackageUtil.isInstallApk(getActivity(), "com.baidu.BaiduMap")) {
            if (jsonObject != null) {
                try {
                    String latitude = JsonUtil.strCheckNull(jsonObject.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(jsonObject.get("longitude"));
                    String detailedAddress = JsonUtil.strCheckNull(jsonObject.get("detailedAddress"));
                    // The destination name is the province, city and district names joined
                    // together, followed by the detailed address, each made a String by
                    // strCheckNull.
                    String homeAddress = JsonUtil.strCheckNull(jsonObject.get("addressProvinceName")) + JsonUtil.strCheckNull(jsonObject.get("addressCityName")) + JsonUtil.strCheckNull(jsonObject.get("addressDistrictName"));
                    // Intent.getIntent parses this intent: URI, including the scheme and target
                    // package in the #Intent part, and throws URISyntaxException if the built
                    // string cannot be parsed.
                    Intent intent = Intent.getIntent("intent://map/direction?" +
                            "destination=latlng:" + latitude + "," + longitude + "|name:" + Uri.encode(homeAddress + detailedAddress) + "&" +
                            "mode=driving&" +
                            "region=" +
                            "&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

        } else {
            Toast.makeText(getActivity(), "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }

    }

    private void gotoGaoDeMap(JSONObject jsonObject) {
        Log.d(TAG, "gotoGaoDeMap: 高德地图");
        if (PackageUtil.isInstallApk(getActivity(), "com.autonavi.minimap")) {
            if (jsonObject != null) {
                try {
                    String latitude = JsonUtil.strCheckNull(jsonObject.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(jsonObject.get("longitude"));
                    String detailedAddress = JsonUtil.strCheckNull(jsonObject.get("detailedAddress"));
                    String homeAddress = JsonUtil.strCheckNull(jsonObject.get("addressProvinceName")) + JsonUtil.strCheckNull(jsonObject.get("addressCityName")) + JsonUtil.strCheckNull(jsonObject.get("addressDistrictName"));

                    // The joined address becomes poiname, and lat and lon are taken from the row's
                    // latitude and longitude fields.
                    Intent intent = Intent
                            .getIntent("androidamap://navi?sourceApplication=" + "" + "&poiname=" +
                                    Uri.encode(homeAddress + detailedAddress) + "&lat=" +
                                    latitude + "&lon=" +
                                    longitude + "&dev=" + 0);
                    startActivity(intent);


                } catch (URISyntaxException e) {
                    Log.e("goError", e.getMessage());

                }

            }

        } else {
            Toast.makeText(getActivity(), "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }

    private void initNetWork() {

    }

    /**
     * Callback from the MoreDialogFragment that selectWaybillInfoForedit registered; it rebuilds
     * the list from page one.
     */
    @Override
    public void onRefreshData() {
        Log.d(TAG, "onRefreshData: 触发刷新事件.......WayPayFragment.............");
        initData();
    }


}
