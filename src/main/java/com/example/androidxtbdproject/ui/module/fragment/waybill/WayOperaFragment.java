/*
 * Shows the logged-in driver's active waybills in a paged list and moves each one through its
 * transport steps: arrive at loading, load, depart, arrive at unloading, unload. initData resets
 * paging and asks for page one, and selectWaybillInfoById decrypts each reply, appends items and
 * wires the item actions. Every successful step request calls initData again, so the list always
 * shows the server's current state. Each list load also rebuilds circular geofences from the
 * waybills' route nodes, and the inner receiver reports an arrival automatically at most once per
 * reload. Load and unload use one bottom dialog whose image slots are filled by a shared upload
 * listener.
 */
package com.example.androidxtbdproject.ui.module.fragment.waybill;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.geofence.GeoFence;
import com.baidu.geofence.GeoFenceClient;
import com.baidu.geofence.GeoFenceListener;
import com.baidu.geofence.model.DPoint;
import com.baidu.location.LocationClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.TransportDeductionInfoAdapter;
import com.example.androidxtbdproject.adapter.WayOperaAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.bean.CurrentModel;
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.bean.WaybillViewModel;
import com.example.androidxtbdproject.listener.DataRefreshListener;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.NetWorkPresenter;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.service.LocationServiceManager;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.MoreDialogFragment;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.LocationOpenSdkApiUtils;
import com.example.androidxtbdproject.utils.LocationSaveUtils;
import com.example.androidxtbdproject.utils.PackageUtil;
import com.example.androidxtbdproject.utils.PermissionUtilsRole;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.example.androidxtbdproject.view.NoScrollLayoutManager;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DataRefreshListener so that MoreDialogFragment, given this fragment as its refresh
 * listener, can make the list reload through onRefreshData. Most work happens in asynchronous
 * ApiClient callbacks, and these all call back into the same fields, so the order of the fields'
 * resets in initData matters.
 */
public class WayOperaFragment extends BaseFragment implements DataRefreshListener {
    private static final String TAG = "WayOperaFragment";
    private FrameLayout fl_not_message_layout;
    private XRecyclerView mXRecyclerView;
    private WayOperaAdapter mWayOperaAdapter;
    /**
     * Backing list for the adapter. initData replaces it with a new empty list on every reload,
     * and later pages are appended to the same instance, so the adapter and this field always
     * point at one list.
     */
    private List<JSONObject> listData;
    /**
     * One-based page counter used only for load-more requests; onLoadMore increments it before it
     * compares against pages, and initData and onRefresh put it back to 1.
     */
    private int mPageNumber = 1;
    /**
     * Set to true by initData before the first request, then overwritten from each response's
     * hasNextPage. It gates both whether onLoadMore asks for another page and whether a response
     * is appended at all.
     */
    public boolean hasNextPage = true;
    /**
     * Total page count from the latest response. It stays 0 until the first reply arrives, so a
     * load-more before then increments mPageNumber but sends nothing because 2 <= 0 is false.
     */
    private int pages = 0;
    /**
     * Holds the location-permission explanation dialog built each time the operator action finds
     * the location permissions missing.
     */
    private CustomDialog customLocationDialog2;

    // 定位权限请求requestCode
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 10;
    // 后台定位权限请求requestCode
    private static final int MY_PERMISSIONS_REQUEST_BACKGROUND = 11;

    /**
     * Assigned only when the host activity is a BottomActivity; the operator and receiver paths
     * instead cast getActivity() each time they need the current coordinates.
     */
    private BottomActivity bottomActivity;
    /**
     * Created once in initGeoFence and stays null if that setup throws, which is why every use
     * below checks it first. Its fences are removed and re-added after every successful list
     * response and removed for good in onDestroy.
     */
    private GeoFenceClient mGeoFenceClient = null;
    /**
     * Registered in onCreate through initGeoFence and unregistered in onDestroy, so it hears fence
     * broadcasts for the fragment's whole life, not only while the view exists.
     */
    private MyBroadcastReceiver mMyBroadcastReceiver = null;
    /**
     * Route nodes of waybills whose status is 0 or 3, each wrapped with its waybill id and status.
     * Fence customIds are the node ids, and the receiver finds the node by that id here. initData
     * clears it, and each successful page rebuilds it from the whole list.
     */
    private List<CurrentModel> currentLoadData = new ArrayList<>();

    //围栏到达是否已自动上报，防止重复调用
    private boolean isFinishPermission = false;

    /**
     * Created on the first load or unload dialog and reused afterwards; initShareDialog replaces
     * its content view each time, and dialogDismiss closes it.
     */
    public Dialog mShareDialog;
    /**
     * Request code for the gallery permissions; onRequestPermissionsResult sends this result to
     * handlePhotoCodePermissionResult.
     */
    private static final int PHOTO_REQ_CODE = 51;
    /**
     * Request code for the camera permissions; onRequestPermissionsResult sends this result to
     * handleCameraCodePermissionResult.
     */
    private static final int CAMERA_REQ_CODE = 55;

    /**
     * Created in initNetWork and passed on to LocationOpenSdkApiUtils when a load or unload is
     * confirmed with retValue "Y".
     */
    private NetWorkPresenter mNetWorkPresenter;
    /**
     * Uploads a picked image file; its outcome arrives in uploadListener, which was attached right
     * after creation.
     */
    private UploadPresenter uploadPresenter;
    /**
     * Written by the slot click handlers just before a picker opens and read when the upload
     * returns, so it must still name the slot the user tapped when uploadListener runs.
     */
    private int imageType = 1;// 1.巴单 2.车货合照

    /**
     * Image slot views of the currently open load or unload dialog; initShareDialog rebinds them
     * each time so the upload listener writes into the dialog on screen.
     */
    private ImageView img_bd_path;
    private ImageView img_cargo_path;
    private TextView tv_zheng_change;
    private TextView tv_fan_change;
    /**
     * Server-side relative path of the uploaded first image, where "" means nothing has been
     * uploaded. The confirm button checks it, and it is reset when the dialog opens and after a
     * successful load or unload.
     */
    private String bd_path = "";
    /**
     * Same rules as bd_path, for the second image slot, the combined vehicle-and-cargo photo.
     */
    private String cargo_path = "";
    /**
     * Used both as the IntentFilter action and as the pending intent action given to
     * GeoFenceClient; the two must match or fence events never reach MyBroadcastReceiver.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.example.androidxtbdproject";


    /**
     * Returns a new fragment with an empty arguments bundle; nothing is read back from it.
     */
    public static WayOperaFragment newInstance() {
        Bundle args = new Bundle();
        WayOperaFragment fragment = new WayOperaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports whether the device-wide location switch is on, and returns false when the fragment
     * has no context. From API 28 it asks LocationManager directly; below that it reads
     * Settings.Secure.LOCATION_MODE, so a mode equal to LOCATION_MODE_OFF gives false and any
     * other mode gives true. The operator action calls this first and stops with a settings prompt
     * when it returns false.
     */
    private boolean isLocationEnable() {
        Context context = getContext();
        if (context == null) return false;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Android 9+ 直接用官方方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // P = API 28
            return locationManager.isLocationEnabled();
        }

        // Android 9 以下（API < 28）手动读取系统设置
        try {
            int mode = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE
            );
            return mode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            // 读不到设置时，兜底返回 true
            Log.w(TAG, "isLocationEnable: 读取定位设置异常，兜底判定定位开启", e);
            // When the setting cannot be read, the check counts as passed, so the operator flow
            // goes on to the permission checks instead of blocking the driver.
            return true;
        }
    }

    /**
     * 刷新数据回调
     */
    @Override
    public void onRefreshData() {
        Log.d(TAG, "onRefreshData: 触发刷新事件.......WayOperaFragment.............");
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.d(TAG, "onDestroy: 释放...");
            if (mGeoFenceClient != null) {
                //不再使用围栏时，必须移除所有围栏
                mGeoFenceClient.removeGeoFence();
            }
            // Without a host activity there is no context to unregister from, so the receiver is
            // left alone in that case.
            if (mMyBroadcastReceiver != null && getActivity() != null) { // 判空 Fragment 关联的 Activity
                getActivity().unregisterReceiver(mMyBroadcastReceiver);
                Log.d(TAG, "onDestroy: onDestroy......");
            }
        } catch (Throwable e) {
            Log.d(TAG, "onDestroy: e=" + e.getMessage());
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BottomActivity) {
            this.bottomActivity = (BottomActivity) context;
            Log.d(TAG, "onAttach: bottomActivity=" + bottomActivity);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: 初始化广播................");
        initGeoFence();
    }

    /**
     * Order matters: the receiver is registered for GEOFENCE_BROADCAST_ACTION first, then the
     * client is built and told to send that same action through its pending intent. Any exception
     * is only logged, leaving mGeoFenceClient null, which the fence code later tolerates by
     * checking for null.
     */
    private void initGeoFence() {
        try {
            Log.d(TAG, "initView: 注册广播");
            //注册广播，完成地理围栏行为广播接收
            IntentFilter filter = new IntentFilter();
            //只有围栏行为完成后才能收到广播信息，此处需要采用添加action的方式。
            // 此处action定一个常量，在创建围栏时指定。
            filter.addAction(GEOFENCE_BROADCAST_ACTION);
            // Reuses an existing receiver so a second call does not create another instance.
            if (mMyBroadcastReceiver == null) {
                mMyBroadcastReceiver = new MyBroadcastReceiver();
            }
            // Android 12+ 适配：动态注册广播需指定 exported 属性
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // API 31+ 必须指定 flag
                getActivity().registerReceiver(mMyBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // 低版本（< API 31）兼容原有注册方式
                getActivity().registerReceiver(mMyBroadcastReceiver, filter);
            }
            // The client is built only once; later list loads add and remove fences on it rather
            // than creating new clients.
            if (mGeoFenceClient == null) {
                // The privacy consent flag is set before the GeoFenceClient is constructed.
                LocationClient.setAgreePrivacy(true);
                mGeoFenceClient = new GeoFenceClient(getActivity());
                //设置希望侦测的围栏触发行为，1：侦测进入围栏
                mGeoFenceClient.setActivateAction(1);
                //创建pendingIntent
                mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
                Log.d(TAG, "onSuccess: 设置监听...");
                // The listener does nothing; fence creation results are not checked, so a failed
                // addGeoFence goes unnoticed.
                mGeoFenceClient.setGeoFenceListener(mGeoFenceListener);
            }
        } catch (Exception e) {
            Log.d(TAG, "onSuccess: e=" + e.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_way_statue2, container, false);
        initView(view);
        initNetWork();
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Activity可能为null
        Log.d(TAG, "onResume: 【修改】页面可见，注册定位回调接收坐标");
        if (getActivity() != null && isAdded()) { // 判空+isAdded()避免脱离Activity调用
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Activity可能为null
        if (getActivity() != null && isAdded()) { // 判空+isAdded()避免脱离Activity调用
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: 【修改】页面销毁，解绑回调，防止内存泄漏");
    }

    /**
     * Both presenters are bound to the current activity and created each time the view is built;
     * the upload presenter gets uploadListener so every finished upload is routed back into the
     * open dialog.
     */
    private void initNetWork() {
        mNetWorkPresenter = new NetWorkPresenter(getActivity());
        mNetWorkPresenter.onCreate();
        uploadPresenter = new UploadPresenter(getActivity());
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
    }

    /**
     * One listener serves both image slots of the load or unload dialog; imageType, set when the
     * slot was tapped, chooses which path field and which ImageView receive the result.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse response) {
            // The loading dialog shown before upload started is closed first, whatever the
            // outcome.
            dismissLoadingDialog();
            if (response == null) return;
            // Code 0 means the server accepted the file, and getData().getPath() holds its
            // relative path.
            if (response.getCode() == 0){ //请求处理成功
                if(imageType == 1) { //巴单
                    Log.d(TAG, "onSuccess: response=" + response);
                    String path = response.getData().getPath();
                    Log.d(TAG, "onSuccess: path=" + path);
                    // The path is stored before the image is displayed, so the confirm button's
                    // "must upload" check passes even if the preview later fails to load.
                    bd_path = path;
                    Log.d(TAG, "onSuccess: bd_path=" + bd_path);
                    // The preview URL is BASE_IMAGE_URL followed by the relative path; for a path
                    // "a/b.jpg" the request goes to the base URL with "a/b.jpg" appended.
                    Glide.with(getActivity())
                            .load(Constants.BASE_IMAGE_URL + path)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("Glide", "Image Load Failed", e);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d("Glide", "Image Loaded Successfully");
                                    // The replace label is shown only after the image has loaded;
                                    // returning false lets Glide still place the drawable into the
                                    // target.
                                    tv_zheng_change.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(img_bd_path);
                }else if(imageType == 2){ //车货合照
                    // Same flow as the first slot, but the path goes to cargo_path and the preview
                    // goes to the cargo image.
                    String path = response.getData().getPath();
                    Log.d(TAG, "onSuccess: path=" + path);
                    cargo_path = path;
                    Log.d(TAG, "onSuccess: cargo_path=" + cargo_path);
                    Glide.with(getActivity())
                            .load(Constants.BASE_IMAGE_URL + path)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("Glide", "Image Load Failed", e);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d("Glide", "Image Loaded Successfully");
                                    tv_fan_change.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(img_cargo_path);
                }
            } else {
                // A non-zero code leaves both paths unchanged and shows the server's message as a
                // toast.
                String message = response.getMessage();
                Log.d(TAG, "onSuccess: message =" + message);
                new CustomToast(getContext(), "" + message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(String result) {
            Log.d(TAG, "onError: result=" + result);
            dismissLoadingDialog();
        }
    };

    /**
     * Binds the empty-state overlay and the list; the adapter is attached later by initData.
     */
    private void initView(View view) {
        fl_not_message_layout = view.findViewById(R.id.fl_not_message_layout);

        mXRecyclerView = view.findViewById(R.id.mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * The single reload entry point, called on view creation, pull-to-refresh, MoreDialogFragment
     * refresh and after every successful step request. It clears the fence node list, shows the
     * empty overlay, starts a fresh list and adapter, resets paging, installs the loading listener
     * and requests page one. Because the node list is cleared here, fences rebuilt afterwards
     * reflect only the freshly loaded waybills.
     */
    public void initData() {
        Log.d(TAG, "initData: 刷新数据...");
        currentLoadData.clear();
        // The empty overlay stays visible until a response reports at least one waybill; if the
        // request fails it simply stays up.
        fl_not_message_layout.setVisibility(View.VISIBLE);
        listData = new ArrayList<>();
        hasNextPage = true;
        mPageNumber = 1;

        // Driver id saved in shared preferences; it is captured by the load-more closure below, so
        // every page of this reload uses the same id.
        String id = SpUtils.getString(getActivity(), "id");
        Map<String, Object> compileMap = new HashMap<>();
        compileMap.put("driverId", id);
        // selectType "1" is sent for the first page and for every later page of this list.
        String selectType = "1";
        compileMap.put("selectType", selectType);
        // The first page number comes from Constants.PAGE_NUMBER while later pages send
        // mPageNumber as a string; mPageNumber itself was set to 1 just above.
        compileMap.put("pageNum", Constants.PAGE_NUMBER);
        compileMap.put("pageSize", Constants.PAGE_SIZE);

        // A new adapter over the new list replaces the old one, dropping all items from the
        // previous load.
        mWayOperaAdapter = new WayOperaAdapter(getActivity(), listData);
        mXRecyclerView.setAdapter(mWayOperaAdapter);
        // Installed again on every reload; the closure captures this call's id and selectType.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                initData();
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                if(hasNextPage) { //true
                    mPageNumber++;
                    if (mPageNumber <= pages) {
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        Map<String, Object> compileMap = new HashMap<>();
                        compileMap.put("driverId", id);
                        compileMap.put("selectType", selectType);
                        // The page number goes as a string here, and driverId, selectType and
                        // pageSize match the first-page request.
                        compileMap.put("pageNum", mPageNumber + "");
                        compileMap.put("pageSize", Constants.PAGE_SIZE);
                        selectWaybillInfoById(compileMap);
                    }
                }
                // Called on every load-more, even when no request was made, so the footer spinner
                // always stops.
                mXRecyclerView.loadMoreComplete();
            }
        });

        // Sends page one after the adapter and listener are in place, so the reply always finds a
        // ready adapter.
        selectWaybillInfoById(compileMap);
    }

    /**
     * 1.依据司机id查询该司机的运单列表
     */
    private void selectWaybillInfoById(Map<String, Object> compileMap) {
        Log.d(TAG, "selectWaybillInfoById: map=" + compileMap);
        // The loading dialog opened here is closed first thing in both callbacks.
        showLoadingDialog();
        final List<JSONObject> requestList = listData;
        ApiClient.selectWaybillInfoById(getActivity(), compileMap, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(results);
                        if (jsonObject != null) {
                            // All ApiClient replies in this fragment use this envelope; a missing
                            // retAESJsonStr leaves the list as it was.
                            String str = jsonObject.getString("retAESJsonStr");
                            if (str != null) {
                                String decrypt = AESEncrypt.decrypt(str);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 is success; any other code shows the decrypted
                                    // message as a toast.
                                    if (code == 0) { // 0 请求处理成功
                                        // A fresh list arrived, so one new automatic arrival
                                        // report is allowed.
                                        isFinishPermission = false;
                                        JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                                        // After a reply with hasNextPage false, later replies of
                                        // the same reload are not appended; initData sets the flag
                                        // back to true before its first request.
                                        if (jsonObject2 != null && hasNextPage && requestList == listData) {
                                            JSONArray array = jsonObject2.getJSONArray("list");
                                            // Null entries in the list array are skipped, so
                                            // listData holds only real waybill objects.
                                            for (int i = 0; i < array.size(); i++) {
                                                JSONObject object = array.getJSONObject(i);
                                                if (object != null) {
                                                    listData.add(object);
                                                }
                                            }
                                            mWayOperaAdapter.notifyDataSetChanged();

                                            // The empty overlay follows the accumulated list size,
                                            // so a later empty page does not hide earlier items.
                                            if (listData.size() == 0) {
                                                fl_not_message_layout.setVisibility(View.VISIBLE);
                                            } else {
                                                fl_not_message_layout.setVisibility(View.GONE);
                                            }
                                            Log.d(TAG, "onSuccess: size=" + listData.size());
                                            pages = jsonObject2.getIntValue("pages");
                                            Log.d(TAG, "onSuccess: pages=" + pages);
                                            // hasNextPage must be present as a boolean in data;
                                            // otherwise the cast throws, the catch below ends
                                            // handling, and the item handlers and fences below are
                                            // not set up for this page even though its items were
                                            // appended.
                                            hasNextPage = (boolean) jsonObject2.get("hasNextPage");
                                            if (!hasNextPage) {
                                                Log.d(TAG, "onSuccess: 已经加载完成");
                                                Toast.makeText(getActivity(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                            }

                                            // The handler set is replaced on every successful
                                            // page; all its callbacks work on the JSONObject of
                                            // the tapped row.
                                            mWayOperaAdapter.setOnItemClickListener(new WayOperaAdapter.OnItemClickListener() {
                                                @Override
                                                public void onCallPhone(String phoneNumber) {
                                                    // A fragment that is no longer attached ignores the
                                                    // call instead of reaching an activity that may be
                                                    // gone.
                                                    if (isAdded()) {  // 脱离Activity后不调用
                                                        BottomActivity activity = (BottomActivity) getActivity();
                                                        if (activity != null) {
                                                            activity.openPhone(phoneNumber);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void navigation(JSONObject jsonObject) {
                                                    // Opens the choice of navigation apps for the row's
                                                    // object; the chosen method reads latitude,
                                                    // longitude and address names from it.
                                                    showNavigationDialog(jsonObject);
                                                }

                                                @Override
                                                public void onMore(JSONObject jsonObject) {
                                                    //获取该条运单的id
                                                    showMoreDialog(jsonObject);
                                                }

                                                @Override
                                                public void onOperator(int transportationStatus, JSONObject jsonObject) {
                                                    if (!isLocationEnable()) {
                                                        new AlertDialog.Builder(requireActivity())
                                                                .setTitle("定位未开启")
                                                                .setMessage("请开启手机定位后再使用")
                                                                .setPositiveButton("去设置", (d, which) -> {
                                                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                                    startActivity(intent);
                                                                })
                                                                .setNegativeButton("取消", null)
                                                                .show();
                                                        // The dialog only sends the driver to settings;
                                                        // nothing resumes afterwards, and the driver has to
                                                        // tap the action again.
                                                        return; // 不继续后续逻辑
                                                    }
                                                    // 定位权限检查
                                                    int ACCESS_FINE_LOCATION = ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                                                    Log.d(TAG, "showLocationInfoDialog: fine=" + ACCESS_FINE_LOCATION);
                                                    int ACCESS_COARSE_LOCATION = ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                                                    Log.d(TAG, "onClick: coarse=" + ACCESS_COARSE_LOCATION);

                                                    // Both fine and coarse location must be granted; if
                                                    // either is missing, the else branch asks for both
                                                    // again.
                                                    if (ACCESS_FINE_LOCATION == PackageManager.PERMISSION_GRANTED
                                                            && ACCESS_COARSE_LOCATION == PackageManager.PERMISSION_GRANTED) {

                                                        // Loading and unloading share one dialog, and the
                                                        // status passed in decides its title, fields and the
                                                        // request sent on confirm.
                                                        if (transportationStatus == 1 || transportationStatus == 4) {
                                                            /**装货/卸货上传窗口*/
                                                            Log.d(TAG, "onOperator: 1-待装货；4-待卸货；");
                                                            initShareDialog(transportationStatus, jsonObject);
                                                        } else if (transportationStatus == 0) { //0-待到达装货地
                                                            // Manual arrival at loading sends dzwlType "2",
                                                            // while the geofence receiver sends "1" for the same
                                                            // request.
                                                            Log.d(TAG, "onOperator: 0-待到达装货地");
                                                            showLoadingDialog();
                                                            //司机id
                                                            String waybillId = JsonUtil.strCheckNull(jsonObject.get("id"));
                                                            String driverId2 = SpUtils.getString(getActivity(), "id");
                                                            String userName = SpUtils.getString(getActivity(), "userName");
                                                            Map<String, Object> compileMap2 = new HashMap<>();
                                                            compileMap2.put("waybillId", waybillId);
                                                            compileMap2.put("driverId", driverId2);
                                                            compileMap2.put("driverName", userName);
                                                            compileMap2.put("dzwlType", "2");
                                                            /**
                                                             * 从 BottomActivity 获取当前经纬度。
                                                             */
                                                            BottomActivity activity = (BottomActivity) getActivity();
                                                            if (activity == null) return;
                                                            double globalLng = activity.getGlobalLng();
                                                            double globalLat = activity.getGlobalLat();
                                                            // A coordinate of exactly 0 is treated as no fix
                                                            // yet; for example lng 120.1 with lat 0 stops here,
                                                            // closes the loading dialog and asks the driver to
                                                            // retry.
                                                            if (globalLng == 0 || globalLat == 0) {
                                                                dismissLoadingDialog();
                                                                new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", Toast.LENGTH_LONG).show();
                                                                return;
                                                            }
                                                            compileMap2.put("lng", globalLng);
                                                            compileMap2.put("lat", globalLat);
                                                            // On success arrivaAddress calls initData, so the
                                                            // row shows its next status after the reload.
                                                            arrivaAddress(compileMap2);
                                                        } else if (transportationStatus == 2) { //2-待发车；
                                                            Log.d(TAG, "onOperator: 2-待发车；");
                                                            /**发车*/
                                                            showStartDialog(jsonObject);
                                                        } else if (transportationStatus == 3) { //3-待到达卸货地；
                                                            Log.d(TAG, "onOperator: 3-待到达卸货地；");
                                                            showLoadingDialog();
                                                            //获取该条运单的id
                                                            String waybillId = JsonUtil.strCheckNull(jsonObject.get("id"));
                                                            Map<String, Object> compileMap3 = new HashMap<>();
                                                            compileMap3.put("waybillId", waybillId);
                                                            Log.d(TAG, "onOperator: compileMap=" + compileMap3);
                                                            // Arrival at unloading is first checked by the
                                                            // server, which may refuse it for a number of
                                                            // minutes; the waybill id goes along so the
                                                            // follow-up request can be built.
                                                            checkIfArriveUnloadAddress(compileMap3, waybillId);
                                                        }
                                                    } else {
                                                        // The system request and the explanation dialog are
                                                        // shown together; the result comes back in
                                                        // onRequestPermissionsResult under
                                                        // MY_PERMISSIONS_REQUEST_LOCATION, and on a grant a
                                                        // background location request follows.
                                                        requestPermissions(new String[]{
                                                                Manifest.permission.ACCESS_FINE_LOCATION
                                                                , Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                                                        showPermissionDialog2();
                                                    }
                                                }
                                            });
                                            // All fences are removed before new ones are added, so
                                            // fences of waybills no longer listed stop firing.
                                            if (mGeoFenceClient != null) {
                                                Log.d(TAG, "onSuccess: 清除所有围栏。。。。。。。");
                                                //不再使用围栏时，必须移除所有围栏
                                                mGeoFenceClient.removeGeoFence();
                                            }
                                            // Collects every route node of each listed waybill
                                            // whose status is 0 or 3, including both loading and
                                            // unloading nodes. For example, a waybill in status 0
                                            // with nodes n1 (loading) and n2 (unloading) adds
                                            // both, and the receiver later decides which node type
                                            // counts for that status.
                                            if (listData.size() > 0) {
                                                currentLoadData.clear();
                                                for (int i = 0; i < listData.size(); i++) {
                                                    JSONObject jsonObjectItem = listData.get(i);
                                                    if (jsonObjectItem != null) {
                                                        String id = JsonUtil.strCheckNull(jsonObjectItem.get("id"));
                                                        int transportationStatus = jsonObjectItem.getIntValue("transportationStatus");
                                                        JSONArray hyTransportNodeInfo = jsonObjectItem.getJSONArray("hyTransportNodeInfo");
                                                        if (hyTransportNodeInfo != null && hyTransportNodeInfo.size() > 0) {
                                                            for (int j = 0; j < hyTransportNodeInfo.size(); j++) {
                                                                JSONObject itemObj = (JSONObject) hyTransportNodeInfo.get(j);
                                                                // Only waybills waiting to arrive somewhere get
                                                                // fences; nodes of waybills in statuses 1, 2 and 4
                                                                // are skipped.
                                                                if (itemObj != null && (transportationStatus == 0 || transportationStatus == 3)) {
                                                                    CurrentModel mCurrentModel = new CurrentModel();
                                                                    mCurrentModel.setItemObj(itemObj);
                                                                    mCurrentModel.setWaybillId(id);
                                                                    mCurrentModel.setTransportationStatus(transportationStatus);
                                                                    Log.d(TAG, "onSuccess: mCurrentModel=" + mCurrentModel.getItemObj());
                                                                    Log.d(TAG, "onSuccess: curWaybillId=" + mCurrentModel.getWaybillId());
                                                                    Log.d(TAG, "onSuccess: transportationStatus=" + mCurrentModel.getTransportationStatus());
                                                                    currentLoadData.add(mCurrentModel);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // One fence per collected node, keyed by the node's
                                                // id so the receiver can map the broadcast customId
                                                // back to the node and its waybill.
                                                for (int i = 0; i < currentLoadData.size(); i++) {
                                                    JSONObject jsonObject3 = currentLoadData.get(i).getItemObj();
                                                    if (jsonObject3 != null) {
                                                        String id = JsonUtil.strCheckNull(jsonObject3.get("id"));
                                                        String latitude = JsonUtil.strCheckNull(jsonObject3.get("latitude"));
                                                        String longitude = JsonUtil.strCheckNull(jsonObject3.get("longitude"));

                                                        // Latitude and longitude arrive as strings; an empty
                                                        // or non-numeric value makes parseDouble throw, and
                                                        // the outer catch then stops adding the remaining
                                                        // fences.
                                                        double lat = Double.parseDouble(latitude);
                                                        double lng = Double.parseDouble(longitude);

                                                        /*创建一个圆形围栏
                                                         * 第一个参数：指定圆形的中心点经纬度；
                                                         * 第二个参数：指定圆形的中心点经纬度的坐标系；
                                                         * 第三个参数：指定圆形的半径；
                                                         * 第四个参数：customId，唯一标识一个地理围栏；
                                                         */
                                                        DPoint centerPoint = new DPoint(lat, lng);
                                                        if (mGeoFenceClient != null) {
                                                            // Circle centred on the node in the bd09ll
                                                            // coordinate type, with radius Constants.RADIUS, and
                                                            // customId set to the node id.
                                                            mGeoFenceClient.addGeoFence(centerPoint, "bd09ll", Constants.RADIUS, id);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        String message1 = (String) jsonObject1.get("message");
                                        new CustomToast(getActivity(), "" + message1, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse, decrypt or cast failure is only logged; the loading dialog was
                    // already closed at the top of the callback.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results, Throwable throwable) {
                dismissLoadingDialog();
                if (requestList == listData && mPageNumber > 1 && ("" + mPageNumber).equals(compileMap.get("pageNum"))) mPageNumber--;
                String result = "";
                if (throwable != null) {
                    result = "网络异常 :" + throwable.getMessage();
                } else {
                    result = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + result);
                new CustomToast(getContext(), "" + result, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 2.校验是否允许操作‘到达卸货地’
     *
     * @param compileMap
     * @param waybillId
     */
    private void checkIfArriveUnloadAddress(Map<String, Object> compileMap, String waybillId) {
        Log.d(TAG, " 到达卸货地跟上一个时间对比 ### checkIfArriveUnloadAddress: compileMap=" + compileMap);
        ApiClient.checkIfArriveUnloadAddress(getActivity(), compileMap, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(results);
                        if (jsonObject != null) {
                            String str = jsonObject.getString("retAESJsonStr");
                            if (str != null) {
                                String decrypt = AESEncrypt.decrypt(str);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) { // 0 成功
                                        JSONObject object = (JSONObject) jsonObject1.get("data");
                                        if (object != null) {
                                            Log.d(TAG, "onSuccess: 判断当前时间距离操作发车时间是否超过 ########## 成功反馈了信息.........");
                                            String allow = JsonUtil.strCheckNull(object.get("allow"));
                                            // Only the exact string "Y" allows the arrival; any
                                            // other value, including an empty one, goes to the
                                            // waiting message.
                                            if ("Y".equals(allow)) {
                                                Log.d(TAG, "onSuccess: ");
                                                String id = SpUtils.getString(getActivity(), "id");
                                                String userName = SpUtils.getString(getActivity(), "userName");
                                                Map<String, Object> compileMap2 = new HashMap<>();
                                                compileMap2.put("waybillId", waybillId);
                                                compileMap2.put("driverId", id);
                                                compileMap2.put("driverName", userName);
                                                compileMap2.put("dzwlType", "2");
                                                /**
                                                 * 从 BottomActivity 获取当前经纬度。
                                                 */
                                                BottomActivity activity = (BottomActivity) getActivity();
                                                if (activity == null) return;
                                                double globalLng = activity.getGlobalLng();
                                                double globalLat = activity.getGlobalLat();
                                                if (globalLng == 0 || globalLat == 0) {
                                                    dismissLoadingDialog();
                                                    new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                compileMap2.put("lng", globalLng);
                                                compileMap2.put("lat", globalLat);
                                                arriveUnloadAddress(compileMap2);
                                            } else {
                                                // allowTime is shown as the waiting period; a value
                                                // of 30 gives the toast "30min内不可操作到达卸货地".
                                                String allowTime = JsonUtil.strCheckNull(object.get("allowTime"));
                                                Log.d(TAG, "onSuccess: 判断当前时间距离操作发车时间是否超过 allowTime=" + allowTime);
                                                new CustomToast(getActivity(), allowTime + "min内不可操作到达卸货地", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } else {
                                        String message1 = (String) jsonObject1.get("message");
                                        new CustomToast(getActivity(), "" + message1, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results, Throwable throwable) {
                dismissLoadingDialog();
                String result = "";
                if (throwable != null) {
                    result = "网络异常 :" + throwable.getMessage();
                } else {
                    result = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + result);
                new CustomToast(getActivity(), "" + result, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A new explanation dialog is built each time and stored in the field, replacing the previous
     * reference.
     */
    private void showPermissionDialog2() {
        customLocationDialog2 = new CustomDialog(getActivity());
        customLocationDialog2.showAccessLocationDialog();
    }


    /**
     * Starts the shared location service through its singleton manager; the only caller is the
     * background location permission result.
     */
    private void initService() {
        Log.d(TAG, "initService: 初始化定位服务");
        Log.d(TAG, "initService: 实例化Service");
        LocationServiceManager.getInstance().startLocationService(requireActivity());
    }

    /**
     * Sends arrival at the unloading place. On code 0 the list reloads so the row moves to its
     * next status; otherwise the server message is shown.
     */
    private void arriveUnloadAddress(Map<String, Object> compileMap) {
        Log.d(TAG, "arriveUnloadAddress: 到达卸货地 ### map=" + compileMap);
        ApiClient.arriveUnloadAddress(getActivity(), compileMap, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(results);
                        if (jsonObject != null) {
                            String str = jsonObject.getString("retAESJsonStr");
                            if (str != null) {
                                String decrypt = AESEncrypt.decrypt(str);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    if (code == 0) { // 0 成功
                                        initData();
                                    } else {
                                        String message1 = (String) jsonObject1.get("message");
                                        new CustomToast(getActivity(), "" + message1, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results, Throwable throwable) {
                dismissLoadingDialog();
                String result = "";
                if (throwable != null) {
                    result = "网络异常 :" + throwable.getMessage();
                } else {
                    result = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + result);
                new CustomToast(getActivity(), "" + result, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Two-step departure: confirming this first dialog opens the regular departure dialog, which
     * sends the request.
     */
    private void showStartNowDialog(JSONObject object) {
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.showStartNowDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                showStartDialog(object);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 取消了");
            }
        });
    }

    /**
     * On confirm, builds the departure request from the row's id, the stored driver id and name,
     * and the current coordinates, then calls depart. Cancel only logs.
     */
    private void showStartDialog(JSONObject object) {
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.showStartDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                // A null row object makes confirm do nothing, and no loading dialog is shown.
                if (object != null) {
                    String waybillId = JsonUtil.strCheckNull(object.get("id"));
                    String id = SpUtils.getString(getActivity(), "id");
                    String userName = SpUtils.getString(getActivity(), "userName");
                    // The loading dialog opens before the location check; the zero-coordinate
                    // branch closes it again before returning.
                    showLoadingDialog();
                    //步骤一：我们实例化一个Map类。Map类似于一个容器，用于储存数据。
                    Map<String, Object> compileMap = new HashMap<>();
                    //步骤二：我们把司机id和司机姓名放进Map里面。
                    compileMap.put("waybillId", waybillId);//运单Id
                    compileMap.put("driverId", id);   //司机id
                    compileMap.put("driverName", userName); //司机名字
                    /**
                     * 从 BottomActivity 获取当前经纬度。
                     */
                    BottomActivity activity = (BottomActivity) getActivity();
                    if (activity == null) return;
                    double globalLng = activity.getGlobalLng();
                    double globalLat = activity.getGlobalLat();
                    if (globalLng == 0 || globalLat == 0) {
                        dismissLoadingDialog();
                        new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", Toast.LENGTH_LONG).show();
                        return;
                    }

                    compileMap.put("lng", globalLng);
                    compileMap.put("lat", globalLat);
                    //步骤三：把装有各种参数的Map放入到自定义的网络请求方法中。
                    depart(compileMap);
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 取消了");
            }
        });
    }

    /**
     * Sends the departure; on code 0 the list reloads so the row leaves status 2, otherwise the
     * server message is shown.
     */
    private void depart(Map<String, Object> map) {
        Log.d(TAG, "depart：发车  ###  map=" + map);
        ApiClient.depart(getActivity(), map, new ApiClient.HttpCallback() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(results);
                        if (jsonObject != null) {
                            String str = jsonObject.getString("retAESJsonStr");
                            if (str != null) {
                                String decrypt = AESEncrypt.decrypt(str);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        initData();
                                    } else {
                                        String message1 = (String) jsonObject1.get("message");
                                        new CustomToast(getActivity(), "" + message1, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }


            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results, Throwable throwable) {
                dismissLoadingDialog();
                String result = "";
                if (throwable != null) {
                    result = "网络异常 :" + throwable.getMessage();
                } else {
                    result = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + result);
                new CustomToast(getActivity(), "" + result, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 到达装货地
     *
     * @param map
     */
    private void arrivaAddress(Map<String, Object> map) {
        Log.d(TAG, "到达装货地 arrivaAddress: map=" + map);
        ApiClient.arrivaAddress(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(results);
                        if (jsonObject != null) {
                            String str = jsonObject.getString("retAESJsonStr");
                            if (str != null) {
                                String decrypt = AESEncrypt.decrypt(str);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) { // 0 成功
                                        initData();
                                    } else {
                                        String message1 = (String) jsonObject1.get("message");
                                        new CustomToast(getActivity(), "" + message1, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }


            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results, Throwable throwable) {
                dismissLoadingDialog();
                String result = "";
                if (throwable != null) {
                    result = "网络异常 :" + throwable.getMessage();
                } else {
                    result = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + result);
                new CustomToast(getActivity(), "" + result, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Closes the shared load or unload dialog if one was ever created; it is called by its cancel
     * button and by confirm just before the request is sent.
     */
    public void dialogDismiss() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * 装货/卸货上传界面
     */
    private void initShareDialog(int transportationStatus, JSONObject jsonObject) {
        // Clears earlier uploads so a path from another waybill can't satisfy this dialog's "must
        // upload" checks.
        bd_path = "";
        cargo_path = "";
        Log.d(TAG, "initShareDialog: transportationStatus=" + transportationStatus);
        // The dialog is created once and shown before its content is set, and a fresh root view is
        // installed below each time.
        if (mShareDialog == null) {
            mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View rootView = View.inflate(mContext, R.layout.dialog_show_operator_order_details_layout, null);
        //巴单布局
        FrameLayout fl_unload_bd = rootView.findViewById(R.id.fl_unload_bd);
        FrameLayout rl_img_cargo = rootView.findViewById(R.id.rl_img_cargo);
        FrameLayout fl_container_number = rootView.findViewById(R.id.fl_container_number);
        LinearLayout ll_container = rootView.findViewById(R.id.ll_container);

        // The shared fields are pointed at this dialog's views, which is what lets uploadListener
        // fill the dialog currently on screen.
        img_bd_path = rootView.findViewById(R.id.img_bd_path);
        img_cargo_path = rootView.findViewById(R.id.img_cargo_path);
        tv_zheng_change = rootView.findViewById(R.id.tv_zheng_change);
        tv_fan_change = rootView.findViewById(R.id.tv_fan_change);

        EditText et_number = rootView.findViewById(R.id.et_number);

        TextView tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        TextView tv_confirm = (TextView) rootView.findViewById(R.id.tv_confirm);
        TextView tv_path_tips = rootView.findViewById(R.id.tv_path_tips); //装货磅单必须上传
        TextView tv_path_tips2 = rootView.findViewById(R.id.tv_path_tips2); //车货合照必须上传

        TextView tv_kou_tips = rootView.findViewById(R.id.tv_kou_tips);
        TextView tv_kou_tips2 = rootView.findViewById(R.id.tv_kou_tips2);

        //输入限制
        et_number.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Filters the weight entry by the text already in the field. A leading "." is refused.
        // Once the current text has two digits after the point, every further insertion after
        // the point is refused: with "12.3" the point is at index 2 and 4 − 2 = 2 is not > 2, so
        // "4" is accepted, while with "12.34" 5 − 2 = 3 > 2 refuses the next key. Returning null
        // keeps the typed text unchanged.
        et_number.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "";
                }
                if (dest.toString().contains(".")
                        && dest.toString().length() - dest.toString().indexOf(".") > 2 && dstart > dest.toString().indexOf(".")) {
                    //小数点后最多保留两位
                    return "";
                }
                return null;
            }
        }
        });
        // Requirement lists for loading and unloading, compared with "" below to mean nothing
        // required; their digits pick the items: 1 the weigh slip slot, 2 the vehicle-and-cargo
        // photo, and for unloading 3 the weight.
        String requiredInformationForLoading = JsonUtil.strCheckNull(jsonObject.get("requiredInformationForLoading"));
        String unloadingMustTransmitInformation = JsonUtil.strCheckNull(jsonObject.get("unloadingMustTransmitInformation"));

        Log.d(TAG, "initShareDialog: requiredInformationForLoading=" + requiredInformationForLoading);
        Log.d(TAG, "initShareDialog: unloadingMustTransmitInformation=" + unloadingMustTransmitInformation);

        // For loading, an empty list hides the whole image area and both tips. Otherwise each slot
        // is shown by substring: "1,2" shows both slots, "2" shows only the cargo photo. The
        // weight field's visibility is not changed on this path.
        if (transportationStatus == 1) {//待装货
            //1,巴单 2车货合照
            if ("".equals(requiredInformationForLoading)) {//全部隐藏
                ll_container.setVisibility(View.GONE);
                tv_path_tips.setVisibility(View.GONE);
                tv_path_tips2.setVisibility(View.GONE);

            } else {
                ll_container.setVisibility(View.VISIBLE);
                tv_path_tips.setVisibility(View.VISIBLE);
                // The tip made visible just above is hidden again here when the weigh slip is not
                // required.
                if (requiredInformationForLoading.contains("1")) { //显示
                    fl_unload_bd.setVisibility(View.VISIBLE);
                    tv_path_tips.setVisibility(View.VISIBLE);
                } else {
                    fl_unload_bd.setVisibility(View.GONE);
                    tv_path_tips.setVisibility(View.GONE);
                }

                if (requiredInformationForLoading.contains("2")) { //显示
                    rl_img_cargo.setVisibility(View.VISIBLE);
                    tv_path_tips2.setVisibility(View.VISIBLE);
                } else {
                    rl_img_cargo.setVisibility(View.GONE);
                    tv_path_tips2.setVisibility(View.GONE);
                }
            }
        } else if (transportationStatus == 4) { //待卸货
            //1,卸货磅单 2车货合照 3卸货重量
            if ("".equals(unloadingMustTransmitInformation)) {//全部隐藏
                ll_container.setVisibility(View.GONE);
                fl_container_number.setVisibility(View.GONE);
                tv_path_tips.setVisibility(View.GONE);
                tv_path_tips2.setVisibility(View.GONE);

            } else {
                ll_container.setVisibility(View.VISIBLE);
                tv_path_tips.setVisibility(View.VISIBLE);
                // Only the unload path changes the first tip's text; the load path keeps the text
                // from the layout.
                tv_path_tips.setText("卸货磅单必须上传");
                if (unloadingMustTransmitInformation.contains("1")) { //显示
                    fl_unload_bd.setVisibility(View.VISIBLE);
                    tv_path_tips.setVisibility(View.VISIBLE);
                } else {
                    fl_unload_bd.setVisibility(View.GONE);
                    tv_path_tips.setVisibility(View.GONE);
                }

                if (unloadingMustTransmitInformation.contains("2")) {  //显示
                    rl_img_cargo.setVisibility(View.VISIBLE);
                    tv_path_tips2.setVisibility(View.VISIBLE);
                } else {
                    rl_img_cargo.setVisibility(View.GONE);
                    tv_path_tips2.setVisibility(View.GONE);
                }

                if (unloadingMustTransmitInformation.contains("3")) { //显示
                    fl_container_number.setVisibility(View.VISIBLE);
                } else {
                    fl_container_number.setVisibility(View.GONE);
                }
            }
        }

        // Holds the row's deduction entries; NoScrollLayoutManager is used for the list inside the
        // dialog.
        RecyclerView mTransportDeductionInfoRecyclerView = (RecyclerView) rootView.findViewById(R.id.mTransportDeductionInfoRecyclerView);

        mTransportDeductionInfoRecyclerView.setLayoutManager(new NoScrollLayoutManager(getActivity()));

        // Title, button text, weight hint and the first slot's background image differ between
        // loading and unloading; any other status leaves the layout defaults.
        if (transportationStatus == 1) { //待装货
            tv_title.setText("装货上传");
            tv_confirm.setText("装货");
            et_number.setHint("请输入装货重量");
            fl_unload_bd.setBackgroundResource(R.mipmap.img_load_bd);
        } else if (transportationStatus == 4) {//待卸货
            tv_title.setText("卸货上传");
            tv_confirm.setText("卸货");
            et_number.setHint("请输入卸货重量");
            fl_unload_bd.setBackgroundResource(R.mipmap.img_unload_bd);
        }

        // Bottom-anchored, full-width, content-height window; the root view becomes the window
        // content after the dialog is already showing.
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(rootView);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
            }
        });

        // Checks the inputs for the dialog's status, then sends the step with the current
        // coordinates and starts or stops the location recording and reporting tied to the
        // waybill. A failed check shows a toast and keeps the dialog open with what the driver
        // entered.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 分类型 transportationStatus=" + transportationStatus);
                if (transportationStatus == 1) {
                    Log.d(TAG, "onClick: 装货");
                    //装货重量必须输入
                    if (TextUtils.isEmpty(et_number.getText().toString())) {
                        new CustomToast(getActivity(), "请输入装货重量", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        double number = Double.parseDouble(et_number.getText().toString());
                        if (number == 0) {
                            new CustomToast(getActivity(), "请输入装货重量", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Each required image must have a stored server path; a picked image whose
                    // upload failed still counts as missing.
                    if (!"".equals(requiredInformationForLoading)) {
                        //包含1 巴单 时
                        if (requiredInformationForLoading.contains("1")) {
                            if ("".equals(bd_path)) {
                                new CustomToast(getActivity(), "请上传装货磅单", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        //包含2 车货合照 时
                        if (requiredInformationForLoading.contains("2")) {
                            if ("".equals(cargo_path)) {
                                new CustomToast(getActivity(), "请上传车货合照", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    Log.d(TAG, "onClick: bd_path=" + bd_path);
                    Log.d(TAG, "onClick: cargo_path=" + cargo_path);
                    // The "isOpen" preference is written as "1" when a load is confirmed, while
                    // the picker callbacks write "0".
                    SpUtils.putString(getActivity(), "isOpen", "1");
                    String waybillId = JsonUtil.strCheckNull(jsonObject.get("id"));
                    String id = SpUtils.getString(getActivity(), "id");
                    String userName = SpUtils.getString(getActivity(), "userName");
                    // Request fields for loading; image paths that were not required go as "".
                    Map<String, Object> map = new HashMap<>();
                    map.put("waybillId", waybillId);
                    map.put("driverId", id);
                    map.put("driverName", userName);
                    map.put("shippingWeight", et_number.getText().toString()); //装货重量
                    map.put("loadImageUrl", bd_path); //装货磅单
                    map.put("carWithGoodsUrl", cargo_path);  //车货合照

                    BottomActivity activity = (BottomActivity) getActivity();
                    if (activity == null) return;
                    double globalLng = activity.getGlobalLng();
                    double globalLat = activity.getGlobalLat();
                    // The location check comes before dialogDismiss, so without a fix the dialog
                    // stays open and the driver can confirm again later.
                    if (globalLng == 0 || globalLat == 0) {
                        dismissLoadingDialog();
                        new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", Toast.LENGTH_LONG).show();
                        return;
                    }
                    map.put("lng", globalLng);
                    map.put("lat", globalLat);

                    // Dialog closed, loading shown, then the request is sent; the server's answer
                    // is handled in loadGoods.
                    dialogDismiss();
                    showLoadingDialog();
                    loadGoods(map);

                    String vehicleId = JsonUtil.strCheckNull(jsonObject.get("vehicleId"));
                    String vehicleNumber = JsonUtil.strCheckNull(jsonObject.get("vehicleNumber"));
                    String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                    Log.d(TAG, "onClick: vehicleId=" + vehicleId);
                    Log.d(TAG, "onClick: vehicleNumber=" + vehicleNumber);
                    Log.d(TAG, "onClick: waybillNumber=" + waybillNumber);

                    // Position recording starts as soon as the request is sent, without waiting
                    // for the server's answer.
                    LocationSaveUtils.startSavePosition(getActivity(), transportationStatus, vehicleId, vehicleNumber, id, userName, waybillId, waybillNumber);

                    String retValue = SpUtils.getString(getContext(), "retValue");
                    Log.d(TAG, "onClick: retValue=" + retValue);
                    // Only when the stored retValue is exactly "Y" is a route summary built and
                    // passed to SDKAuth; otherwise this step ends here.
                    if ("Y".equals(retValue)) {
                        String phoneNumber1 = SpUtils.getString(getActivity(), "phoneNumber");
                        Log.d(TAG, "onClick: phoneNumber=" + phoneNumber1);
                        JSONArray hyTransportNodeInfo = jsonObject.getJSONArray("hyTransportNodeInfo");
                        if (hyTransportNodeInfo != null && hyTransportNodeInfo.size() > 0) {
                            // Splits the row's route nodes by addressType: 1 goes to the start
                            // list and 2 to the end list, and other types are ignored.
                            List<JSONObject> listStart = new ArrayList<>();
                            List<JSONObject> listEnd = new ArrayList<>();
                            for (int i = 0; i < hyTransportNodeInfo.size(); i++) {
                                JSONObject hyTransportNodeInfoObj = (JSONObject) hyTransportNodeInfo.get(i);
                                if (hyTransportNodeInfoObj != null) {
                                    int addressType = hyTransportNodeInfoObj.getIntValue("addressType");
                                    if (addressType == 1) { //上货节点
                                        listStart.add(hyTransportNodeInfoObj);
                                    } else if (addressType == 2) { //卸货节点
                                        listEnd.add(hyTransportNodeInfoObj);
                                    }
                                }
                            }
                            // A summary needs at least one node of each type; otherwise nothing is
                            // sent.
                            if (listStart.size() > 0 && listEnd.size() > 0) {
                                /*****************获取数值最小值*****************/
                                JSONObject minJsonObject = listStart.get(0);
                                for (int i = 0; i < listStart.size(); i++) {
                                    JSONObject mJsonObject = listStart.get(i);
                                    if (mJsonObject != null) {
                                        if (mJsonObject.getIntValue("sortOrder") < minJsonObject.getIntValue("sortOrder")) {
                                            minJsonObject = mJsonObject;
                                        }
                                    }
                                }
                                /*****************获取数值最大值*****************/
                                JSONObject maxJsonObject = listEnd.get(0);
                                for (int i = 0; i < listEnd.size(); i++) {
                                    JSONObject mJsonObject = listEnd.get(i);
                                    if (mJsonObject != null) {
                                        if (mJsonObject.getIntValue("sortOrder") > maxJsonObject.getIntValue("sortOrder")) {
                                            maxJsonObject = mJsonObject;
                                        }
                                    }
                                }
                                /*****************最小值，最大值参数*****************/
                                Log.d(TAG, "onClick:最小值 ### minJsonObject=" + minJsonObject);
                                Log.d(TAG, "onClick: -------------------------------------------------");
                                Log.d(TAG, "onClick:最大值 ### maxJsonObject=" + maxJsonObject);

                                // One note per waybill: serial "0000", district codes, coordinates
                                // and addresses from the chosen start and end nodes. Vehicle
                                // number and driver name are left blank here and passed as
                                // separate arguments to SDKAuth.
                                ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
                                // 运单号
                                shippingNoteInfo.setShippingNoteNumber(waybillNumber);
                                // 运单序号
                                shippingNoteInfo.setSerialNumber("0000");
                                // 起点地址区划代码
                                String startAreaCode = JsonUtil.strCheckNull(minJsonObject.get("addressDistrictCode"));

                                // 终点地址区划代码
                                String endAreaCode = JsonUtil.strCheckNull(maxJsonObject.get("addressDistrictCode"));

                                shippingNoteInfo.setStartCountrySubdivisionCode(startAreaCode);
                                shippingNoteInfo.setEndCountrySubdivisionCode(endAreaCode);

                                // 起点经度
                                String startLongitude = JsonUtil.strCheckNull(minJsonObject.get("longitude"));
                                // 起点纬度
                                String startLatitude = JsonUtil.strCheckNull(minJsonObject.get("latitude"));

                                // 终点经度
                                String endLongitude = JsonUtil.strCheckNull(maxJsonObject.get("longitude"));

                                // 终点纬度
                                String endLatitude = JsonUtil.strCheckNull(maxJsonObject.get("latitude"));

                                // The node coordinates are stored as strings and parsed here with
                                // no surrounding catch.
                                shippingNoteInfo.setStartLongitude(Double.parseDouble(startLongitude));
                                shippingNoteInfo.setStartLatitude(Double.parseDouble(startLatitude));
                                shippingNoteInfo.setEndLongitude(Double.parseDouble(endLongitude));
                                shippingNoteInfo.setEndLatitude(Double.parseDouble(endLatitude));

                                // 起点文本地址
                                String startLocationText = JsonUtil.strCheckNull(minJsonObject.get("detailedAddress"));
                                // 终点文本地址
                                String endLocationText = JsonUtil.strCheckNull(maxJsonObject.get("detailedAddress"));

                                shippingNoteInfo.setStartLocationText(startLocationText);
                                shippingNoteInfo.setEndLocationText(endLocationText);

                                shippingNoteInfo.setVehicleNumber("");
                                shippingNoteInfo.setDriverName("");
                                shippingNoteInfo.setInterval(0L);
                                Log.d(TAG, "onClick: ===========================================================");
                                Log.d(TAG, "onClick: shippingNoteInfo=" + shippingNoteInfo.toString());
                                ShippingNoteInfo[] shippingNoteInfos = new ShippingNoteInfo[]{shippingNoteInfo};
                                // Sends the single-note array with the waybill number, vehicle
                                // number, stored phone number and driver name, plus the presenter.
                                LocationOpenSdkApiUtils.SDKAuth(getContext(), waybillNumber, vehicleNumber, phoneNumber1, userName, shippingNoteInfos, mNetWorkPresenter);
                            }
                        }
                    }
                } else if (transportationStatus == 4) {
                    Log.d(TAG, "onClick: 卸货");
                    //卸货重量必须输入
                    if (!"".equals(unloadingMustTransmitInformation)) {
                        //包含3 卸货重量
                        if (unloadingMustTransmitInformation.contains("3")) {
                            if (TextUtils.isEmpty(et_number.getText().toString())) {
                                new CustomToast(getActivity(), "请输入卸货质量", Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                double number = Double.parseDouble(et_number.getText().toString());
                                if (number == 0) {
                                    new CustomToast(getActivity(), "请输入卸货质量", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }
                        //包含1 巴单 时
                        if (unloadingMustTransmitInformation.contains("1")) {
                            if ("".equals(bd_path)) {
                                new CustomToast(getActivity(), "请上传卸货磅单", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        //包含2 车货合照 时
                        if (unloadingMustTransmitInformation.contains("2")) {
                            if ("".equals(cargo_path)) {
                                new CustomToast(getActivity(), "请上传车货合照", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }

                    Log.d(TAG, "onClick: bd_path=" + bd_path);
                    Log.d(TAG, "onClick: cargo_path=" + cargo_path);
                    SpUtils.putString(getActivity(), "isOpen", "1");
                    String waybillId = JsonUtil.strCheckNull(jsonObject.get("id"));
                    String id = SpUtils.getString(getActivity(), "id");
                    String userName = SpUtils.getString(getActivity(), "userName");
                    Map<String, Object> map = new HashMap<>();
                    map.put("waybillId", waybillId);
                    map.put("driverId", id);
                    map.put("driverName", userName);
                    // Unloading uses its own field names; the weight is sent as typed even when it
                    // was not required, so it may be "".
                    map.put("unloadingWeight", et_number.getText().toString());
                    map.put("unloadImageUrl", bd_path); //卸货磅单
                    map.put("unLoadcarWithGoodsUrl", cargo_path);  //车货合照

                    BottomActivity activity = (BottomActivity) getActivity();
                    if (activity == null) return;
                    double globalLng = activity.getGlobalLng();
                    double globalLat = activity.getGlobalLat();
                    if (globalLng == 0 || globalLat == 0) {
                        dismissLoadingDialog();
                        new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", Toast.LENGTH_LONG).show();
                        return;
                    }

                    map.put("lng", globalLng);
                    map.put("lat", globalLat);

                    dialogDismiss();
                    showLoadingDialog();
                    // Sent after the same location gate and dialog close as loading.
                    unloadGoods(map);
                    // Stops the recording started when the waybill was loaded, right after the
                    // unload request is sent.
                    LocationSaveUtils.stopSavePosition();

                    String retValue = SpUtils.getString(getContext(), "retValue");
                    Log.d(TAG, "onClick: retValue=" + retValue);
                    // With retValue "Y", the same route summary is built and passed to SDKStop
                    // instead of SDKAuth.
                    if ("Y".equals(retValue)) {
                        String phoneNumber2 = SpUtils.getString(getActivity(), "phoneNumber");
                        Log.d(TAG, "onClick: phoneNumber=" + phoneNumber2);
                        String vehicleNumber = JsonUtil.strCheckNull(jsonObject.get("vehicleNumber"));
                        String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                        Log.d(TAG, "onClick: vehicleNumber=" + vehicleNumber);
                        Log.d(TAG, "onClick: waybillNumber=" + waybillNumber);

                        JSONArray hyTransportNodeInfo = jsonObject.getJSONArray("hyTransportNodeInfo");
                        if (hyTransportNodeInfo != null && hyTransportNodeInfo.size() > 0) {
                            List<JSONObject> listStart = new ArrayList<>();
                            List<JSONObject> listEnd = new ArrayList<>();
                            for (int i = 0; i < hyTransportNodeInfo.size(); i++) {
                                JSONObject hyTransportNodeInfoObj = (JSONObject) hyTransportNodeInfo.get(i);
                                if (hyTransportNodeInfoObj != null) {
                                    int addressType = hyTransportNodeInfoObj.getIntValue("addressType");
                                    if (addressType == 1) { //上货节点
                                        listStart.add(hyTransportNodeInfoObj);
                                    } else if (addressType == 2) { //卸货节点
                                        listEnd.add(hyTransportNodeInfoObj);
                                    }
                                }
                            }
                            if (listStart.size() > 0 && listEnd.size() > 0) {
                                /*****************获取数值最小值*****************/
                                JSONObject minJsonObject = listStart.get(0);
                                for (int i = 0; i < listStart.size(); i++) {
                                    JSONObject mJsonObject = listStart.get(i);
                                    if (mJsonObject != null) {
                                        if (mJsonObject.getIntValue("sortOrder") < minJsonObject.getIntValue("sortOrder")) {
                                            minJsonObject = mJsonObject;
                                        }
                                    }
                                }
                                /*****************获取数值最大值*****************/
                                JSONObject maxJsonObject = listEnd.get(0);
                                for (int i = 0; i < listEnd.size(); i++) {
                                    JSONObject mJsonObject = listEnd.get(i);
                                    if (mJsonObject != null) {
                                        if (mJsonObject.getIntValue("sortOrder") > maxJsonObject.getIntValue("sortOrder")) {
                                            maxJsonObject = mJsonObject;
                                        }
                                    }
                                }
                                /*****************最小值，最大值参数*****************/
                                Log.d(TAG, "onClick:最小值 ### minJsonObject=" + minJsonObject);
                                Log.d(TAG, "onClick: -------------------------------------------------");
                                Log.d(TAG, "onClick:最大值 ### maxJsonObject=" + maxJsonObject);

                                ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
                                // 运单号
                                shippingNoteInfo.setShippingNoteNumber(waybillNumber);
                                // 运单序号
                                shippingNoteInfo.setSerialNumber("0000");
                                // 起点地址区划代码
                                String startAreaCode = JsonUtil.strCheckNull(minJsonObject.get("addressDistrictCode"));

                                // 终点地址区划代码
                                String endAreaCode = JsonUtil.strCheckNull(maxJsonObject.get("addressDistrictCode"));

                                shippingNoteInfo.setStartCountrySubdivisionCode(startAreaCode);
                                shippingNoteInfo.setEndCountrySubdivisionCode(endAreaCode);

                                // 起点经度
                                String startLongitude = JsonUtil.strCheckNull(minJsonObject.get("longitude"));
                                // 起点纬度
                                String startLatitude = JsonUtil.strCheckNull(minJsonObject.get("latitude"));

                                // 终点经度
                                String endLongitude = JsonUtil.strCheckNull(maxJsonObject.get("longitude"));

                                // 终点纬度
                                String endLatitude = JsonUtil.strCheckNull(maxJsonObject.get("latitude"));

                                shippingNoteInfo.setStartLongitude(Double.parseDouble(startLongitude));
                                shippingNoteInfo.setStartLatitude(Double.parseDouble(startLatitude));
                                shippingNoteInfo.setEndLongitude(Double.parseDouble(endLongitude));
                                shippingNoteInfo.setEndLatitude(Double.parseDouble(endLatitude));

                                // 起点文本地址
                                String startLocationText = JsonUtil.strCheckNull(minJsonObject.get("detailedAddress"));
                                // 终点文本地址
                                String endLocationText = JsonUtil.strCheckNull(maxJsonObject.get("detailedAddress"));

                                shippingNoteInfo.setStartLocationText(startLocationText);
                                shippingNoteInfo.setEndLocationText(endLocationText);

                                shippingNoteInfo.setVehicleNumber("");
                                shippingNoteInfo.setDriverName("");
                                shippingNoteInfo.setInterval(0L);
                                Log.d(TAG, "onClick: ===========================================================");
                                Log.d(TAG, "onClick: shippingNoteInfo=" + shippingNoteInfo.toString());
                                ShippingNoteInfo[] shippingNoteInfos = new ShippingNoteInfo[]{shippingNoteInfo};
                                LocationOpenSdkApiUtils.SDKStop(getContext(), waybillNumber, vehicleNumber, phoneNumber2, userName, shippingNoteInfos, mNetWorkPresenter);
                            }
                        }
                    }
                }
            }
        });

        // 点击巴单框事件
        img_bd_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 1;
                Log.d(TAG, "onClick: imageType=" + imageType);
                if (bd_path != null && !"".equals(bd_path)) {
                    Intent intent = new Intent(getActivity(), ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + bd_path);
                    startActivity(intent);
                } else {
                    initCameraGalleryDialog();
                }
            }
        });

        // The replace label always opens the picker, so a new upload overwrites bd_path.
        tv_zheng_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 1;
                Log.d(TAG, "onClick: imageType=" + imageType);
                initCameraGalleryDialog();
            }
        });


        // 点击车货合照框
        img_cargo_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 2;
                Log.d(TAG, "onClick: imageType=" + imageType);
                if (cargo_path != null && !"".equals(cargo_path)) {
                    Intent intent = new Intent(getActivity(), ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + cargo_path);
                    startActivity(intent);
                } else {
                    initCameraGalleryDialog();
                }
            }
        });

        // The replace label of the second slot always re-picks, overwriting cargo_path.
        tv_fan_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 2;
                Log.d(TAG, "onClick: imageType=" + imageType);
                initCameraGalleryDialog();
            }
        });

        //扣款 租金信息
        List<JSONObject> currentLoadData = new ArrayList<>();
        JSONArray hyTransportDeductionInfo = jsonObject.getJSONArray("hyTransportDeductionInfo");
        if (hyTransportDeductionInfo != null && hyTransportDeductionInfo.size() > 0) {
            for (int i = 0; i < hyTransportDeductionInfo.size(); i++) {
                JSONObject object = (JSONObject) hyTransportDeductionInfo.get(i);
                if (object != null) {
                    currentLoadData.add(object);
                }
            }
        }

        // Both deduction tips and the list appear only when the row has at least one deduction
        // entry.
        if (currentLoadData.size() > 0) {
            tv_kou_tips.setVisibility(View.VISIBLE);
            tv_kou_tips2.setVisibility(View.VISIBLE);
            TransportDeductionInfoAdapter mTransportDeductionInfoAdapter = new TransportDeductionInfoAdapter(getActivity(), currentLoadData);
            mTransportDeductionInfoRecyclerView.setAdapter(mTransportDeductionInfoAdapter);
            mTransportDeductionInfoAdapter.notifyDataSetChanged();
        } else {
            tv_kou_tips.setVisibility(View.GONE);
            tv_kou_tips2.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the driver to choose camera or gallery; each choice runs its permission check before
     * opening.
     */
    private void initCameraGalleryDialog() {
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.initCameraGalleryDialog();
        customDialog.setOnCameraGalleryListener(new CustomDialog.OnCameraGalleryListener() {
            @Override
            public void onCameraClick() {
                Log.d(TAG, "onPhotoClick: 相机...");
                initCamera();
            }

            @Override
            public void onGalleryClick() {
                Log.d(TAG, "onGalleryClick: 相册...");
                initGallery();
            }
        });
    }


    /**
     * Sends the unload step; on code 0 both image paths are cleared and the list reloads,
     * otherwise the server message is shown.
     */
    private void unloadGoods(Map<String, Object> map) {
        Log.d(TAG, "unloadGoods: 卸货 map=" + map);
        ApiClient.unloadGoods(getActivity(), map, new ApiClient.HttpCallback() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(results);
                        if (jsonObject != null) {
                            String str = jsonObject.getString("retAESJsonStr");
                            if (str != null) {
                                String decrypt = AESEncrypt.decrypt(str);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        bd_path = "";
                                        cargo_path = "";
                                        initData();
                                    } else {
                                        String message1 = (String) jsonObject1.get("message");
                                        new CustomToast(getActivity(), "" + message1, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results, Throwable throwable) {
                dismissLoadingDialog();
                String result = "";
                if (throwable != null) {
                    result = "网络异常 :" + throwable.getMessage();
                } else {
                    result = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + result);
                new CustomToast(getActivity(), "" + result, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the load step; the result handling is the same as unloadGoods.
     */
    private void loadGoods(Map<String, Object> map) {
        Log.d(TAG, "loadGoods: 发货 map=" + map);
        ApiClient.loadGoods(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(results);
                        if (jsonObject != null) {
                            String str = jsonObject.getString("retAESJsonStr");
                            if (str != null) {
                                String decrypt = AESEncrypt.decrypt(str);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                if (jsonObject1 != null) {
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        bd_path = "";
                                        cargo_path = "";
                                        initData();
                                    } else {
                                        String message1 = (String) jsonObject1.get("message");
                                        new CustomToast(getActivity(), "" + message1, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results, Throwable throwable) {
                dismissLoadingDialog();
                String result = "";
                if (throwable != null) {
                    result = "网络异常 :" + throwable.getMessage();
                } else {
                    result = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + result);
                new CustomToast(getActivity(), "" + result, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 打开相册的方法
     */
    private void initGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.d(TAG, "initGallery: 13以上.......");
            // Android 13 (API 33) 及以上版本逻辑
            if (ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                // The request and the explanation dialog appear together; the dialog helper shows
                // its dialog only the first time.
                requestPermissions(new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                showPermissionGalleryDialog2();
            } else {
                openSystemGallery();
            }
        } else {
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            // Android 12 及以下版本逻辑
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //权限允许操作
                openSystemGallery();
            } else {
                //权限不允许，申请获取权限
                requestPermissions(new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, PHOTO_REQ_CODE);
                showPermissionGalleryDialog2();
            }
        }
    }

    /**
     * Opens the system gallery for one image, then uploads it through uploadPresenter. The slot it
     * fills depends on imageType at the moment the upload finishes.
     */
    private void openSystemGallery() {
        PictureSelector.create(this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Single selection mode, so only the first result is used.
                        LocalMedia media = result.get(0);
                        String path = media.getRealPath();
                        Log.d(TAG, "onResult: WayOperaFragment ### path=" + path);
                        Log.d(TAG, "onResult: path=" + path);
                        // Both a finished and a cancelled pick write "isOpen" as "0".
                        SpUtils.putString(getActivity(), "isOpen", "0");
                        //上传文件
                        File file = new File(path);
                        // A path that does not point at an existing regular file ends the pick
                        // quietly, with no toast and no upload.
                        if (file.exists() && file.isFile()) {
                            long fileSize = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                            // The limit is APP_FILE_SIZE megabytes in bytes; a value of 5 gives 5
                            // × 1024 × 1024 = 5,242,880, so a file of 5,242,881 bytes is refused.
                            if (fileSize > Constants.APP_FILE_SIZE * 1024 * 1024) { //超过文件大小上限
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getActivity(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                            } else {
                                showLoadingDialog();
                                // The loading dialog opened here is closed by uploadListener on
                                // success or error.
                                uploadPresenter.upload(path);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: 取消了拍照");
                        SpUtils.putString(getActivity(), "isOpen", "0");
                    }
                });
    }

    /**
     * 打开相机的方法
     */
    private void initCamera() {
        Log.d(TAG, "initCamera: 相机权限");
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 动态申请权限
            requestPermissions(PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(), CAMERA_REQ_CODE);
            showPermissionDialog1();
        } else {
            openCamera();
        }
    }

    /**
     * 动态申请权限而后去执行打开相机操作的方法
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        LocalMedia media = result.get(0);
                        String path = media.getRealPath();
                        Log.d(TAG, "onResult: WayOperaFragment ### path=" + path);
                        Log.d(TAG, "onResult: path=" + path);
                        SpUtils.putString(getActivity(), "isOpen", "0");
                        //上传文件
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            long fileSize = file.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + fileSize + " 字节");
                            if (fileSize > Constants.APP_FILE_SIZE * 1024 * 1024) { //超过文件大小上限
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                new CustomToast(getActivity(), "图片过大，请重新上传", Toast.LENGTH_SHORT).show();
                            } else {
                                showLoadingDialog();
                                uploadPresenter.upload(path);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: WayOperaFragment 取消了拍照");
                        SpUtils.putString(getActivity(), "isOpen", "0");
                    }
                });
    }

    /**
     * Stores the row's id in the static Constants.WAYBILL_ID, where other screens can read it,
     * then fetches the full waybill; the loading dialog opened here is closed by the fetch
     * callbacks.
     */
    private void showMoreDialog(JSONObject object) {
        showLoadingDialog();
        /**获取该条运单的id*/
        String waybillId = JsonUtil.strCheckNull(object.get("id"));
        Log.d(TAG, "showMoreDialog: id=" + waybillId);
        /**存储运单id*/
        Constants.WAYBILL_ID = waybillId;
        Map<String, Object> compileMap = new HashMap<>();
        compileMap.put("waybillId", waybillId);
        selectWaybillInfoForedit(compileMap);
    }

    /**
     * On success the waybill data goes into the activity-scoped WaybillViewModel before the dialog
     * is shown, so MoreDialogFragment reads it from the same activity instance; this fragment is
     * set as its refresh listener.
     */
    private void selectWaybillInfoForedit(Map<String, Object> map) {
        ApiClient.selectWaybillInfoForedit(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(results);
                        if (jsonObject != null) {
                            String str = jsonObject.getString("retAESJsonStr");
                            if (str != null) {
                                String decrypt = AESEncrypt.decrypt(str);
                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);

                                if (jsonObject1 != null) {
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) { //处理成功
                                        /**获取对应的信息*/
                                        JSONObject mJsonObject = jsonObject1.getJSONObject("data");
                                        if (mJsonObject != null) {
                                            Log.d(TAG, "onSuccess: dataObject=" + mJsonObject);
                                            WaybillViewModel viewModel = new ViewModelProvider(requireActivity()).get(WaybillViewModel.class);
                                            viewModel.setWaybillData(mJsonObject);

                                            // 数据通过 WaybillViewModel 传递
                                            MoreDialogFragment dialog = MoreDialogFragment.newInstance();
                                            dialog.setRefreshListener(WayOperaFragment.this);
                                            dialog.show(getChildFragmentManager(), "more_dialog");
                                        }
                                    } else {
                                        String message1 = (String) jsonObject1.get("message");
                                        new CustomToast(getActivity(), "" + message1, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results, Throwable throwable) {
                dismissLoadingDialog();
                String result = "";
                if (throwable != null) {
                    result = "网络异常 :" + throwable.getMessage();
                } else {
                    result = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + result);
                new CustomToast(getActivity(), "" + result, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 导航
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
     * 百度地图导航
     *
     * @param object
     */
    private void gotoBaiDuMap(JSONObject object) {
        Log.d(TAG, "gotoBaiDuMap: 百度地图 ");
        if (PackageUtil.isInstallApk(getActivity(), "com.baidu.BaiduMap")) {
            if (object != null) {
                try {
                    String latitude = JsonUtil.strCheckNull(object.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(object.get("longitude"));
                    String detailedAddress = JsonUtil.strCheckNull(object.get("detailedAddress"));
                    String addressProvinceName = JsonUtil.strCheckNull(object.get("addressProvinceName"));
                    String addressCityName = JsonUtil.strCheckNull(object.get("addressCityName"));
                    String addressDistrictName = JsonUtil.strCheckNull(object.get("addressDistrictName"));
                    String address = addressProvinceName + addressCityName + addressDistrictName;
                    //目的地名字
                    String url = "intent://map/direction?destination=latlng:"
                            + latitude + "," + longitude + "|name:" + Uri.encode(address + detailedAddress) +
                            "&mode=driving&region=&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                    // Intent.getIntent parses the intent: URI into an Intent; a malformed string
                    // throws URISyntaxException, which is only logged.
                    Intent in1 = Intent.getIntent(url);
                    startActivity(in1);
                } catch (URISyntaxException e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }
        } else {
            Toast.makeText(getActivity(), "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 高德地图导航
     *
     * @param object
     */
    private void gotoGaoDeMap(JSONObject object) {
        Log.d(TAG, "gotoGaoDeMap: 高德地图");
        if (PackageUtil.isInstallApk(getActivity(), "com.autonavi.minimap")) {
            if (object != null) {
                try {
                    String latitude = JsonUtil.strCheckNull(object.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(object.get("longitude"));
                    String detailedAddress = JsonUtil.strCheckNull(object.get("detailedAddress"));
                    String addressProvinceName = JsonUtil.strCheckNull(object.get("addressProvinceName"));
                    String addressCityName = JsonUtil.strCheckNull(object.get("addressCityName"));
                    String addressDistrictName = JsonUtil.strCheckNull(object.get("addressDistrictName"));
                    String address = addressProvinceName + addressCityName + addressDistrictName;
                    String url = "androidamap://navi?sourceApplication=" + "&poiname="
                            + Uri.encode(address + detailedAddress) + "&lat=" + latitude + "&lon=" + longitude +
                            "&dev=0";
                    Intent in1 = Intent.getIntent(url);
                    startActivity(in1);
                } catch (URISyntaxException e) {
                    Log.e("goError", e.getMessage());
                }
            }
        } else {
            Toast.makeText(getActivity(), "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * customDialog is rebuilt on every camera permission request; customDialog2 is built once.
     */
    private CustomDialog customDialog;
    private CustomDialog customDialog2;

    /**
     * Shows the camera permission explanation, with a new dialog each time.
     */
    private void showPermissionDialog1() {
        customDialog = new CustomDialog(getActivity());
        customDialog.showCameraDialog1();
    }

    /**
     * Because the dialog is kept after the first call, the gallery explanation appears only on the
     * first request per fragment instance.
     */
    private void showPermissionGalleryDialog2() {
        if (customDialog2 == null) {
            customDialog2 = new CustomDialog(getActivity());
            customDialog2.showCameraDialog2();
        }
    }

    /**
     * Opens this app's details page in system settings, where the driver can grant permissions
     * that were denied.
     */
    private void goSystemSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                Log.d(TAG, "onRequestPermissionsResult: 定位权限00000000000000");
                // Only the first result is checked, which is fine location because it was first in
                // the requested array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Background location is asked for only after foreground location is granted.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, MY_PERMISSIONS_REQUEST_BACKGROUND);
                } else {//手机拒绝了定位权限，可以提示用户该权限的作用。
                    Log.d(TAG, "onRequestPermissionsResult: 定位1111111111111");
                    // 首先创建一个Builder对象
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("权限请求"); // 设置标题
                    builder.setMessage("为了更好地使用本应用的功能，我们需要[定位]权限。请在设置中授予权限。"); // 设置消息内容

                    // 添加确定按钮和回调
                    builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //进入权限设置
                            goSystemSetting();
                        }
                    });
                    // 添加取消按钮和回调
                    builder.setNegativeButton("暂不授权", null); // null表示取消后不执行任何操作
                    // 创建并显示对话框
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            // The location service starts whatever the background answer was; grantResults is
            // only logged.
            case MY_PERMISSIONS_REQUEST_BACKGROUND:
                Log.d(TAG, "onRequestPermissionsResult: 定位权限333333333333333333");
                Log.d(TAG, "onRequestPermissionsResult: MY_PERMISSIONS_REQUEST_BACKGROUND #### grantResults=" + Arrays.toString(grantResults));
                initService();
                break;
            case PHOTO_REQ_CODE://相册
                handlePhotoCodePermissionResult(grantResults);
                break;

            case CAMERA_REQ_CODE://相机
                handleCameraCodePermissionResult(grantResults);
                break;
        }
    }

    // 相册接收拒绝或允许的结果
    private void handlePhotoCodePermissionResult(int[] grantResults) {
        Log.d(TAG, "handlePhotoCodePermissionResult:  相册22222222222222222222");
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            //打开系统相册
            openSystemGallery();
        } else {
            Log.d(TAG, "handlePhotoCodePermissionResult:  权限被拒绝，可以提示用户需要权限的原因");
            // 首先创建一个Builder对象
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("权限请求"); // 设置标题
            builder.setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。"); // 设置消息内容

            // 添加确定按钮和回调
            builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //进入权限设置
                    goSystemSetting();
                }
            });
            // 添加取消按钮和回调
            builder.setNegativeButton("暂不授权", null); // null表示取消后不执行任何操作
            // 创建并显示对话框
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    // 相机接收拒绝或允许的结果
    private void handleCameraCodePermissionResult(int[] grantResults) {
        Log.d(TAG, "handleCameraCodePermissionResult:  相机1111111111111111111");
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            Log.d(TAG, "handleCameraCodePermissionResult: grantResult=" + grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        Log.d(TAG, "handleCameraCodePermissionResult:WayOperaFragment allGranted=" + allGranted);
        if (allGranted) {
            openCamera();
        } else {
            Log.d(TAG, "handleCameraCodePermissionResult: WayOperaFragment ### 相机2222222222222");
            Log.d(TAG, "handleCameraCodePermissionResult: WayOperaFragment ### 相机555555555555");
            // 首先创建一个Builder对象
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("权限请求"); // 设置标题
            builder.setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。"); // 设置消息内容

            // 添加确定按钮和回调
            builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //进入权限设置
                    goSystemSetting();
                }
            });
            // 添加取消按钮和回调
            builder.setNegativeButton("暂不授权", null); // null表示取消后不执行任何操作

            // 创建并显示对话框
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


    /*
     * 围栏创建结果回调，无需处理
     */
    GeoFenceListener mGeoFenceListener = new GeoFenceListener() {
        @Override
        public void onGeoFenceCreateFinished(List<GeoFence> list, int errorCode, String customId) {
        }
    };

    /**
     * 创建BroadcastReceiver，完成地理围栏行为接收。
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After detachment there is no activity for preferences, coordinates or requests, so
            // the event is dropped.
            if (!isAdded() || getActivity() == null) { // 销毁后不处理事件
                Log.w(TAG, "onReceive: Fragment已脱离Activity，丢弃围栏事件");
                return;
            }
            String action = intent.getAction();
            // Only broadcasts carrying the action the fences were built with are handled.
            if (action.equals(GEOFENCE_BROADCAST_ACTION)) {
                //获取Bundle
                Bundle bundle = intent.getExtras();
                // 围栏状态
                int status = bundle.getInt("3");

                // customID 围栏唯一标识ID
                String customId = bundle.getString("2");
                Log.d(TAG, "onReceive: customId=" + customId);
                // 围栏的ID
                String fenceId = bundle.getString("1");

                GeoFence fence = bundle.getParcelable("5");

                // Statuses 17 and 25 are only logged, and any status not listed is ignored; only
                // status 24 can send an automatic arrival report.
                switch (status) {
                    case 17:
                        Log.d(TAG, "onReceive: 在围栏内停留");
                        break;
                    case 25:
                        Log.d(TAG, "onReceive: 在围栏外");
                        break;
                    case 24:
                        // 查找与 customId 对应的节点，只处理第一个匹配项
                        for (int i = 0; i < currentLoadData.size(); i++) {
                            JSONObject jsonObject = currentLoadData.get(i).getItemObj();
                            if (jsonObject != null) {
                                String id = JsonUtil.strCheckNull(jsonObject.get("id"));
                                Log.d(TAG, "onReceive: id=" + id);
                                if (!customId.equals(id)) {
                                    continue;
                                }
                                int addressType = jsonObject.getIntValue("addressType");
                                Log.d(TAG, "onReceive: addressType=" + addressType);
                                int transportationStatus = currentLoadData.get(i).getTransportationStatus();
                                Log.d(TAG, "onReceive: &&&&&&&&&&&&&&&&&&&&&&&77777777777777777777777777777777&&&&&&&&&&&&&&&&&&&&&&&& transportationStatus=" + transportationStatus);
                                // The node type must fit the waybill's status: a loading node
                                // counts only for status 0, an unloading node only for status 3.
                                // For example, a status-0 waybill's unloading-node fence matches
                                // here but sends nothing.
                                if (addressType == 1) { //上货节点
                                    Log.d(TAG, "onReceive: 上货节点");
                                    if (transportationStatus == 0 && !isFinishPermission) { //0-待到达装货地；
                                        // The flag is set before the location check, so an event
                                        // that meets no fix still uses up the single automatic
                                        // report until the next list reload.
                                        isFinishPermission = true;
                                        Log.d(TAG, "onReceive:  WayOperaFragment ### 到达装货地 jsonObject=" + jsonObject);
                                        String waybillId = currentLoadData.get(i).getWaybillId();
                                        Log.d(TAG, "onReceive:  WayOperaFragment ### 到达装货地 $$$$$$$$$$$$$$$$$$$$$$$$$$$$ waybillId=" + waybillId);
                                        //司机id
                                        String driverId2 = SpUtils.getString(getActivity(), "id");
                                        String userName = SpUtils.getString(getActivity(), "userName");
                                        Map<String, Object> compileMap2 = new HashMap<>();
                                        compileMap2.put("waybillId", waybillId);
                                        compileMap2.put("driverId", driverId2);
                                        compileMap2.put("driverName", userName);
                                        // Automatic arrival sends dzwlType "1", where the manual
                                        // actions send "2".
                                        compileMap2.put("dzwlType", "1");
                                        /**
                                         * 从 BottomActivity 获取当前经纬度。
                                         */
                                        BottomActivity activity = (BottomActivity) getActivity();
                                        if (activity == null) return;
                                        double globalLng = activity.getGlobalLng();
                                        double globalLat = activity.getGlobalLat();
                                        if (globalLng == 0 || globalLat == 0) {
                                            dismissLoadingDialog();
                                            new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        compileMap2.put("lng", globalLng);
                                        compileMap2.put("lat", globalLat);
                                        Log.d(TAG, "onReceive:  WayOperaFragment ### 到达装货地 transportationStatus=" + transportationStatus);
                                        Log.d(TAG, "onReceive: WayOperaFragment ### 到达装货地  自动调用 -------000000000000000000000000000000000000000000");
                                        // Sends the arrival directly with its own callback; on
                                        // code 0 initData reloads, and the new list response sets
                                        // isFinishPermission back to false.
                                        ApiClient.arrivaAddress(getActivity(), compileMap2, new ApiClient.HttpCallback() {
                                            @Override
                                            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results) {
                                                try {
                                                    dismissLoadingDialog();
                                                    if (statusCode == 200) {
                                                        JSONObject jsonObject = JSONObject.parseObject(results);
                                                        if (jsonObject != null) {
                                                            String str = jsonObject.getString("retAESJsonStr");
                                                            if (str != null) {
                                                                String decrypt = AESEncrypt.decrypt(str);
                                                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                                                if (jsonObject1 != null) {
                                                                    int code = jsonObject1.getIntValue("code");
                                                                    String message = (String) jsonObject1.get("message");
                                                                    Log.d(TAG, "onSuccess: message=" + message);
                                                                    if (code == 0) { // 0 成功
                                                                        initData();
                                                                    } else {
                                                                        String message1 = (String) jsonObject1.get("message");
                                                                        new CustomToast(getActivity(), "" + message1, Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                                                }
                                            }


                                            @Override
                                            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results, Throwable throwable) {
                                                dismissLoadingDialog();
                                                String result = "";
                                                if (throwable != null) {
                                                    result = "网络异常 :" + throwable.getMessage();
                                                } else {
                                                    result = "网络异常 ";
                                                }
                                                Log.d(TAG, "onFailure: errorMsg=" + result);
                                                new CustomToast(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                } else if (addressType == 2 && transportationStatus == 3) { //卸货节点，3-待到达卸货地
                                    Log.d(TAG, "onReceive: 卸货节点");
                                    if (!isFinishPermission) {
                                        isFinishPermission = true;
                                        Log.d(TAG, "onReceive:  WayOperaFragment ### 到达卸货地 jsonObject=" + jsonObject);
                                        String waybillId = currentLoadData.get(i).getWaybillId();
                                        Log.d(TAG, "onReceive:WayOperaFragment ### 到达卸货地 $$$$$$$$$$$$$$$$$$$$$$$$$$$ waybillId=" + waybillId);
                                        //司机id
                                        String driverId2 = SpUtils.getString(getActivity(), "id");
                                        String userName = SpUtils.getString(getActivity(), "userName");
                                        Map<String, Object> compileMap2 = new HashMap<>();
                                        compileMap2.put("waybillId", waybillId);
                                        compileMap2.put("driverId", driverId2);
                                        compileMap2.put("driverName", userName);
                                        compileMap2.put("dzwlType", "1");
                                        /**
                                         * 从 BottomActivity 获取当前经纬度。
                                         */
                                        BottomActivity activity = (BottomActivity) getActivity();
                                        if (activity == null) return;
                                        double globalLng = activity.getGlobalLng();
                                        double globalLat = activity.getGlobalLat();
                                        if (globalLng == 0 || globalLat == 0) {
                                            dismissLoadingDialog();
                                            new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        compileMap2.put("lng", globalLng);
                                        compileMap2.put("lat", globalLat);
                                        Log.d(TAG, "onReceive: WayOperaFragment ### 到达卸货地  transportationStatus=" + transportationStatus);
                                        Log.d(TAG, "onReceive: WayOperaFragment ### 到达卸货地 自动调用 -------33333333333333333333333333333333333333333");
                                        // Same result handling as the loading arrival: a reload on
                                        // code 0, otherwise the server message.
                                        ApiClient.arriveUnloadAddress(getActivity(), compileMap2, new ApiClient.HttpCallback() {
                                            @Override
                                            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results) {
                                                try {
                                                    dismissLoadingDialog();
                                                    if (statusCode == 200) {
                                                        JSONObject jsonObject = JSONObject.parseObject(results);
                                                        if (jsonObject != null) {
                                                            String str = jsonObject.getString("retAESJsonStr");
                                                            if (str != null) {
                                                                String decrypt = AESEncrypt.decrypt(str);
                                                                JSONObject jsonObject1 = JSONObject.parseObject(decrypt);
                                                                if (jsonObject1 != null) {
                                                                    int code = jsonObject1.getIntValue("code");
                                                                    String message = (String) jsonObject1.get("message");
                                                                    Log.d(TAG, "onSuccess: message=" + message);
                                                                    if (code == 0) { // 0 成功
                                                                        initData();
                                                                    } else {
                                                                        String message1 = (String) jsonObject1.get("message");
                                                                        new CustomToast(getActivity(), "" + message1, Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String results, Throwable throwable) {
                                                dismissLoadingDialog();
                                                String result = "";
                                                if (throwable != null) {
                                                    result = "网络异常 :" + throwable.getMessage();
                                                } else {
                                                    result = "网络异常 ";
                                                }
                                                Log.d(TAG, "onFailure: errorMsg=" + result);
                                                new CustomToast(getActivity(), "" + result, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                                // Ends the search after the first node whose id matches the
                                // broadcast.
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
