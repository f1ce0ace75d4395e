/*
 * Runs the driver's waybill list: it fetches the driver's waybills in pages, unwraps each
 * encrypted reply and routes every row button to its server step (accept with contract signing,
 * refuse, arrive, load, depart, unload). Every reply passes HTTP 200, the outer retAESJsonStr
 * field, AESEncrypt.decrypt and an inner code where 0 means success, and most successes end in
 * initData, reloading from page one. After each page, geofences are rebuilt around nodes of
 * waybills still heading to a loading or unloading place, and MyBroadcastReceiver reports arrival
 * on entry. Fields carry state across these asynchronous steps, and the reporting steps read
 * coordinates from BottomActivity.
 */
package com.example.androidxtbdproject.ui.module.fragment.waybill;

import android.Manifest;
import android.app.Activity;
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import com.example.androidxtbdproject.adapter.RemarkTypeAdapter;
import com.example.androidxtbdproject.adapter.TransportDeductionInfoAdapter;
import com.example.androidxtbdproject.adapter.WayAllOperaAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.bean.CurrentModel;
import com.example.androidxtbdproject.bean.SettlementBean;
import com.example.androidxtbdproject.bean.UploadResponse;
import com.example.androidxtbdproject.bean.WaybillViewModel;
import com.example.androidxtbdproject.listener.DataRefreshListener;
import com.example.androidxtbdproject.listener.UploadListener;
import com.example.androidxtbdproject.precenter.NetWorkPresenter;
import com.example.androidxtbdproject.precenter.UploadPresenter;
import com.example.androidxtbdproject.service.LocationServiceManager;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.ui.module.authentication.PersonalActivity;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.MoreDialogFragment;
import com.example.androidxtbdproject.ui.module.logon.LoginMethodActivity;
import com.example.androidxtbdproject.ui.module.shared.ElectronicSignatureActivity;
import com.example.androidxtbdproject.ui.module.tixian.WithdrawalListPageActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.LocationOpenSdkApiUtils;
import com.example.androidxtbdproject.utils.LocationSaveUtils;
import com.example.androidxtbdproject.utils.PackageUtil;
import com.example.androidxtbdproject.utils.PermissionUtilsRole;
import com.example.androidxtbdproject.utils.SettlementBeanUtils;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.example.androidxtbdproject.view.NoScrollGridLayoutManager;
import com.example.androidxtbdproject.view.NoScrollLayoutManager;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives refresh requests through DataRefreshListener: selectWaybillInfoForedit hands this
 * instance to MoreDialogFragment, and onRefreshData then reloads the list from page one. The
 * reporting flows cast getActivity() to BottomActivity with no instanceof check, so the host
 * activity must be BottomActivity or the first report throws ClassCastException.
 */
public class WayAllFragment extends BaseFragment implements DataRefreshListener {

    private static final String TAG = "WayAllFragment";
    // 权限请求码定义
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 10;
    /**
     * Location request codes matched in onRequestPermissionsResult. Code 10 covers the fine plus
     * coarse request made from onOperator; when its first result is granted, the fragment asks for
     * background location under code 11, and the answer to code 11 starts the location service
     * whatever the user chose.
     */
    private static final int MY_PERMISSIONS_REQUEST_BACKGROUND = 11;
    /**
     * Gallery and camera request codes; their answers go to handlePhotoCodePermissionResult and
     * handleCameraCodePermissionResult, which open the picker straight away only when every entry
     * in the answer is granted.
     */
    private static final int PHOTO_REQ_CODE = 0x33; //相册
    private static final int CAMERA_REQ_CODE = 0x37;//相机权限

    /**
     * Each of these dialogs is created on first use and then reused: mReceiveDialog asks for
     * accept confirmation, mShareDialog holds the load/unload form and mRemarkDialog the refusal
     * form. Each show inflates a fresh content view into the same Dialog, so no typed text or
     * selection survives between openings. onDestroy dismisses the receive and remark dialogs;
     * mShareDialog closes only through dialogDismiss.
     */
    public Dialog mReceiveDialog, mShareDialog, mRemarkDialog;


    /**
     * Fetched from the activity in onCreateView and passed to handleEditTextTouch to hide the
     * keyboard in the refusal form; it is only read after the view exists.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Empty-list placeholder: initData makes it visible before each first-page request, and
     * selectWaybillInfoById hides it once listData holds at least one row.
     */
    private FrameLayout fl_not_message_layout;

    private XRecyclerView mXRecyclerView;
    private WayAllOperaAdapter mWayAllOperaAdapter;//列表适配器
    /**
     * Row data shared with mWayAllOperaAdapter by reference: initData replaces it with a new list
     * and a new adapter together, and each page reply appends to it before notifyDataSetChanged,
     * so the adapter shows exactly what this list holds. The geofence rebuild also walks every row
     * in it, across all loaded pages.
     */
    private ArrayList<JSONObject> listData;//列表数据集合
    private RecyclerView mRemarkRecyclerView;


    private RemarkTypeAdapter mRemarkTypeAdapter;
    /**
     * Paging state: mPageNumber is the last page asked for, while hasNextPage and pages come from
     * the latest reply. Example with pages = 3: after page 3 arrives, onLoadMore raises
     * mPageNumber to 4, fails the mPageNumber <= pages test and sends nothing; once a reply says
     * hasNextPage is false, onLoadMore stops counting up at all.
     */
    public int mPageNumber = 1;//当前页
    public boolean hasNextPage = true;
    private int pages = 0;
    /**
     * customDialog and customDialog2 are built once and kept, so showPermissionDialog1 and
     * showPermissionGalleryDialog2 show their explanation only on the first call in this
     * fragment's life. customLocationDialog2 is rebuilt on every location permission request.
     */
    private CustomDialog customDialog, customDialog2, customLocationDialog2;
    /**
     * Registered in onCreate because an activity result launcher has to be registered before the
     * fragment is started; addDriverBefore launches it with the signature activity, and the
     * callback set in onCreate passes the returned imgUrl to addDriverName.
     */
    private ActivityResultLauncher<Intent> mLauncher;
    private NetWorkPresenter mNetWorkPresenter;

    /**
     * Factory with an empty argument bundle; nothing in this class reads arguments, so all state
     * comes from server replies and shared preferences.
     */
    public static WayAllFragment newInstance() {
        Bundle bundle = new Bundle();
        WayAllFragment fragment = new WayAllFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Created once in initGeoFence; selectWaybillInfoById clears and re-adds its fences after
     * every page reply and onDestroy removes them. Every use checks for null because a failed
     * creation is only logged.
     */
    private GeoFenceClient mGeoFenceClient = null;
    /**
     * One action string serves as the pending-intent action handed to GeoFenceClient, as the
     * receiver's IntentFilter action and as the value onReceive compares against, so all three
     * have to stay equal for fence events to arrive.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.example.androidxtbdproject";
    /**
     * Receiver for fence broadcasts, created once and registered in initGeoFence against the
     * activity context; onDestroy unregisters it from that same context.
     */
    private MyBroadcastReceiver mMyBroadcastReceiver = null;

    /**
     * Sets up what must exist before the view: the fence client and its receiver, so fences added
     * by the first list load can already deliver events, and the signature result launcher, which
     * must be registered before the fragment starts. getActivity() is non-null here because
     * onAttach has already run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: 初始化广播................");
        //初始化广播
        initGeoFence();


        //自定义初始化签字合同回调数据
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Only a confirmed result that carries an intent continues the accept chain; a
            // cancelled signature stops here and leaves templateId, waybillId and platformId as
            // they are, to be overwritten the next time the driver accepts a row.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                Intent intent = result.getData();
                String imgUrl = intent.getStringExtra("imgUrl");
                Log.d(TAG, "onActivityResult: imgUrl=" + imgUrl);
                addDriverName(imgUrl);
            }
        });
    }

    /**
     * EventBus registration here is paired with unregistration in onDetach, so each attach
     * registers exactly once. Because onMessageSignEvent is sticky, a signature map posted while
     * the fragment was detached is delivered right after registering.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: 111111111111111注册 EventBus");
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters before super.onDetach, mirroring the registration order in onAttach, so no event
     * reaches a detached fragment.
     */
    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach:22222222222222 注销 EventBus");
        EventBus.getDefault().unregister(this);// 注销 EventBus
        super.onDetach();
    }

    /**
     * Takes any Map posted on the bus, since the parameter is the raw Map type. Only a map whose
     * signature key holds the string signature reloads the list; in every case that does not
     * throw, the sticky event is removed afterwards so it is not delivered again on the next
     * attach.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageSignEvent(Map map) {
        if (map != null) {
            try {
                String type = (String) map.get("signature");
                if ("signature".equals(type)) {
                    Log.d(TAG, "################  onMessageSignEvent: type=" + type);
                    initData();
                }
                EventBus.getDefault().removeStickyEvent(map);
            } catch (Exception e) {
                Log.d(TAG, "onSuccess: e=" + e.getMessage());
            }
        }
    }

    /**
     * Reports whether the device location switch is on. With no context it answers false; on API
     * 28 and above it asks LocationManager directly; below that it reads the secure LOCATION_MODE
     * setting, where any mode other than off counts as on.
     */
    private boolean isLocationEnable() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //28及以上
        if (Build.VERSION.SDK_INT >= 28) {
            return lm.isLocationEnabled();
        }
        //28以下
        try {
            int locationMode = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE
            );
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            // 读取失败时兜底判定定位开启
            Log.w(TAG, "isLocationEnable: 读取定位设置异常，兜底判定定位开启", e);
            // A setting that cannot be read counts as on, so onOperator goes on to the permission
            // check instead of showing the location settings prompt.
            return true;
        }
    }

    /**
     * Called back by MoreDialogFragment through the listener set in selectWaybillInfoForedit; it
     * restarts the list from page one, which also resets the fence node table and the automatic
     * report guard.
     */
    @Override
    public void onRefreshData() {
        Log.d(TAG, "onRefreshData: 触发刷新事件.......WayAllFragment.............");
        initData();
    }

    /**
     * Second server step of accepting a waybill, reached from the signature result. It sends the
     * signature image URL, the templateId saved by addDriverBefore and the user id; on code 0 it
     * takes the returned contractId and, with waybillId and platformId saved in onOperator type 7
     * plus the current coordinates, calls receivingOrders. The loading dialog is closed when this
     * reply arrives and shown again for the follow-up request.
     */
    private void addDriverName(String imgUrl) {
        Log.d(TAG, "addDriverName: 司机签字后服务端接口######################################################");
        String userId = SpUtils.getString(getActivity(), "id");
        Map map = new HashMap();
        map.put("imgUrl", imgUrl);
        map.put("templateId", templateId);
        map.put("userId", userId);
        Log.d(TAG, "addDriverName: map=" + map);
        //刷新当前页面
        Log.d(TAG, "addDriverName: 刷新当前页面............");
        showLoadingDialog();
        ApiClient.addDriverName(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int result, Header[] headers, String retAESJsonStrs) {
                try {
                    dismissLoadingDialog();
                    if (result == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(retAESJsonStrs);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String plaintext = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                if (jsonObject2 != null) {
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject2.get("data");
                                        if (data != null) {
                                            String contractId = JsonUtil.strCheckNull(data.get("contractId"));
                                            Log.d(TAG, "onSuccess: 合同 contractId=" + contractId);
                                            String userId = SpUtils.getString(getActivity(), "id");
                                            String userName = SpUtils.getString(getActivity(), "userName");
                                            Map paramsMap = new HashMap();
                                            paramsMap.put("contractId", contractId);
                                            paramsMap.put("waybillId", waybillId);
                                            paramsMap.put("userName", userName);
                                            paramsMap.put("userId", userId);
                                            paramsMap.put("platformId", platformId);
                                            // Without a host activity there are no coordinates to
                                            // send, so the chain stops quietly; the loading dialog
                                            // was already closed at the top of this callback.
                                            BottomActivity roleActivity = (BottomActivity) getActivity();
                                            if (roleActivity == null) {
                                                return;
                                            }
                                            double globalLng = roleActivity.getGlobalLng();
                                            double globalLat = roleActivity.getGlobalLat();
                                            // A zero in either coordinate is treated as having no
                                            // fix yet: the follow-up request is not sent, the
                                            // loading dialog is closed and the driver is asked to
                                            // retry. The same non-zero test guards every report in
                                            // this class that sends coordinates.
                                            if (globalLng != 0 && globalLat != 0) {
                                                paramsMap.put("lng", globalLng);
                                                paramsMap.put("lat", globalLat);
                                                showLoadingDialog();
                                                receivingOrders(paramsMap);
                                            } else {
                                                dismissLoadingDialog();
                                                CustomToast customToast = new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", 1);
                                                customToast.show();
                                            }
                                        }
                                    } else {
                                        CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                        customToast.show();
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
            public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                // Failure handling repeated by every request in this class: close the loading
                // dialog and toast a network message, adding the throwable's text when one is
                // supplied.
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getActivity(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }


    /**
     * Final accept step: posts contract, waybill, user, platform and coordinates. On code 0
     * templateId and platformId are set to null while waybillId keeps its value, and the list
     * reloads so the accepted waybill shows its new status. A non-zero code only shows the server
     * message.
     */
    private void receivingOrders(Map paramsMap) {
        Log.d(TAG, "receivingOrders: 司机接单 map=" + paramsMap);
        ApiClient.receivingOrders(getActivity(), paramsMap, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int result, Header[] headers, String retAESJsonStr) {
                try {
                    dismissLoadingDialog();
                    if (result == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(retAESJsonStr);
                        if (jsonObject != null) {
                            String retAESJsonStrs = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStrs != null) {
                                String plaintext = AESEncrypt.decrypt(retAESJsonStrs);
                                JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                if (jsonObject2 != null) {
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess:  司机接单 ### 成功了...");
                                        // Nulls rather than empty strings; on the onOperator type
                                        // 7 path platformId is set again before addDriverBefore
                                        // reads it, and templateId is set by addDriverBefore
                                        // before addDriverName reads it, so that order keeps these
                                        // nulls from being sent.
                                        templateId = null;
                                        platformId = null;
                                        //刷新当前页面
                                        Log.d(TAG, "onSuccess: 刷新当前页面 88888888888888888888888888888888888888888888888888888");
                                        initData();
                                    } else {
                                        CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                        customToast.show();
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
            public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getActivity(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * Registers the fence receiver and, on the first call, creates the fence client bound to the
     * same broadcast action with mGeoFenceListener as its creation callback. RECEIVER_NOT_EXPORTED
     * keeps other apps from delivering broadcasts to this receiver.
     * LocationClient.setAgreePrivacy(true) runs before GeoFenceClient is constructed. Any
     * exception is only logged, which can leave mGeoFenceClient null; every later use checks for
     * that.
     */
    private void initGeoFence() {
        //注册围栏监听
        try {
            Log.d(TAG, "initView: 注册广播");
            IntentFilter filter = new IntentFilter();
            filter.addAction(GEOFENCE_BROADCAST_ACTION);
            // The receiver instance is reused when it already exists, so a repeated call registers
            // the same object instead of creating a second one.
            if (mMyBroadcastReceiver == null) {
                mMyBroadcastReceiver = new MyBroadcastReceiver();
            }
            ContextCompat.registerReceiver(getActivity(), mMyBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            //设置围栏的事件监听
            if (mGeoFenceClient == null) {
                LocationClient.setAgreePrivacy(true);
                mGeoFenceClient = new GeoFenceClient(getActivity());
                // 进入围栏时触发
                mGeoFenceClient.setActivateAction(1);
                // The pending intent carries GEOFENCE_BROADCAST_ACTION, so fence events reach the
                // receiver registered just above.
                mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
                mGeoFenceClient.setGeoFenceListener(mGeoFenceListener);
            }
        } catch (Exception e) {
            Log.d(TAG, "onSuccess: e=" + e.getMessage());
            Log.d(TAG, "initGeoFence: 异常信息...");
        }
    }


    /**
     * Order matters: initView must bind fl_not_message_layout and mXRecyclerView before initData
     * touches them, and initNetWork must create uploadPresenter before any photo can be picked.
     * The activity is non-null while the view is being created, so the keyboard service lookup can
     * go through it directly.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_way_statue, container, false);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initView(view);
        initNetWork();
        initData();
        return view;
    }

    /**
     * Tears down what onCreate and the dialogs set up: closes the receive and remark dialogs,
     * removes every fence and unregisters the receiver from the activity context it was registered
     * with. All of it sits in a Throwable catch because unregisterReceiver throws
     * IllegalArgumentException for a receiver the system does not hold, and that must not break
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.d(TAG, "onDestroy: 释放...");
            dismissReceiveDialog();
            dismissRemarkDialog();
            if (mGeoFenceClient != null) {
                // 移除围栏
                mGeoFenceClient.removeGeoFence();
            }
            if (mMyBroadcastReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(mMyBroadcastReceiver);
                Log.d(TAG, "onDestroy: 注销了......");
            }
        } catch (Throwable throwable) {
            Log.d(TAG, "onDestroy: e=" + throwable.getMessage());
        }
    }

    /**
     * Created in initNetWork against the activity; its results arrive in uploadListener below.
     */
    private UploadPresenter uploadPresenter;
    /**
     * One listener serves both photo slots: imageType, set by a slot's click handler before the
     * picker opens, decides whether the returned path goes to bd_path and img_bd_path (1) or to
     * cargo_path and img_cargo_path (2). The stored path is relative; display and preview prefix
     * it with Constants.BASE_IMAGE_URL. A null response only closes the loading dialog.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onSuccess(UploadResponse response) {
            dismissLoadingDialog();
            if (response == null) {
                return;
            }
            //图片
            if (response.getCode() == 0) {
                if (imageType == 1) {
                    Log.d(TAG, "onSuccess: response=" + response);
                    String data = response.getData().getPath();
                    Log.d(TAG, "onSuccess: path=" + data);
                    bd_path = data;
                    Log.d(TAG, "onSuccess: bd_path=" + bd_path);
                    Glide.with(getActivity()).load(Constants.BASE_IMAGE_URL + data)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("Glide", "Image Load Failed", e);
                                    return false; // 返回 false 让 Glide 继续处理错误
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d("Glide", "Image Loaded Successfully");
                                    // The change label appears only after the image actually
                                    // loads, so a failed load leaves bd_path set but the label
                                    // hidden; tapping the image then opens the preview instead of
                                    // the picker, because the path is no longer empty.
                                    tv_zheng_change.setVisibility(View.VISIBLE);
                                    return false; // 返回 false 让 Glide 继续处理资源
                                }
                            }).into(img_bd_path);
                } else if (imageType == 2) {
                    String data = response.getData().getPath();
                    Log.d(TAG, "onSuccess: path=" + data);
                    cargo_path = data;
                    Log.d(TAG, "onSuccess: cargo_path=" + cargo_path);
                    Glide.with(getActivity()).load(Constants.BASE_IMAGE_URL + data)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("Glide", "Image Load Failed", e);
                                    return false; // 返回 false 让 Glide 继续处理错误
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.d("Glide", "Image Loaded Successfully");
                                    tv_fan_change.setVisibility(View.VISIBLE);
                                    return false; // 返回 false 让 Glide 继续处理资源
                                }
                            }).into(img_cargo_path);
                }
            } else {
                // A non-zero code leaves bd_path and cargo_path unchanged and only shows the
                // server message.
                String message = response.getMessage();
                Log.d(TAG, "onSuccess: message =" + message);
                dismissLoadingDialog();
                CustomToast customToast = new CustomToast(getContext(), "" + message, 1);
                customToast.show();
            }
        }

        @Override
        public void onError(String result) {
            // Upload errors only close the loading dialog and log; the driver sees no message and
            // the slot keeps its earlier path.
            Log.d(TAG, "onError: result=" + result);
            dismissLoadingDialog();
        }
    };

    /**
     * Creates both presenters against the activity and connects upload results to uploadListener;
     * it runs once per view creation, before initData.
     */
    private void initNetWork() {
        mNetWorkPresenter = new NetWorkPresenter(getActivity());
        mNetWorkPresenter.onCreate();
        uploadPresenter = new UploadPresenter(getActivity());
        uploadPresenter.onCreate();
        uploadPresenter.setUpLoadFileListener(uploadListener);
    }

    /**
     * Binds the placeholder and the list and gives the list a vertical linear layout; the adapter
     * and the loading listener are attached later by initData.
     */
    private void initView(View view) {
        fl_not_message_layout = (FrameLayout) view.findViewById(R.id.fl_not_message_layout);
        mXRecyclerView = view.findViewById(R.id.mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Restarts the list from page one. It clears the automatic report guard and the fence node
     * table, shows the placeholder, swaps in a new listData with a new adapter, resets paging,
     * reinstalls the pull and load-more listener and requests the first page with
     * Constants.PAGE_NUMBER and PAGE_SIZE. Every successful report ends here, so each status
     * change is followed by a fresh first page and rebuilt fences.
     */
    public void initData() {
        Log.d(TAG, "initData: 刷新数据...");
        isFinishPermission = false;
        currentLoadData.clear();
        fl_not_message_layout.setVisibility(View.VISIBLE);
        listData = new ArrayList<>();
        hasNextPage = true;
        mPageNumber = 1;
        // The driver id read from preferences here is captured by onLoadMore, so later pages use
        // the id that was current at this reset.
        String userId = SpUtils.getString(getActivity(), "id");
        Map map = new HashMap();
        map.put("driverId", userId);
        // selectType is sent unchanged for the first page and every later one, so all pages come
        // from the same filtered set.
        map.put("selectType", "4");
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);
        mWayAllOperaAdapter = new WayAllOperaAdapter(getActivity(), listData);
        mXRecyclerView.setAdapter(mWayAllOperaAdapter);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh: initData resets the page number itself; refreshComplete runs
                // right after the request is sent, so the header closes before the reply and the
                // loading dialog shows progress instead.
                mPageNumber = 1;
                Log.d(TAG, "onRefresh: 刷新");
                Log.d(TAG, "onRefresh: mPageNumber=" + mPageNumber);
                initData();
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Asks for another page only while the last reply said more exist and the new
                // number does not pass pages. The later page number is sent as a string, while the
                // first page uses Constants.PAGE_NUMBER. loadMoreComplete runs on every path so
                // the footer never stays open.
                if (hasNextPage) {
                    mPageNumber += 1;
                    if (mPageNumber <= pages) {
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        Map map = new HashMap();
                        map.put("driverId", userId);
                        map.put("selectType", "4");
                        map.put("pageNum", "" + mPageNumber);
                        map.put("pageSize", Constants.PAGE_SIZE);
                        selectWaybillInfoById(map);
                    }
                }
                mXRecyclerView.loadMoreComplete();
            }
        });
        selectWaybillInfoById(map);
    }

    /**
     * Sends one page request and, on code 0, appends its rows, updates the placeholder and paging
     * state, installs the row action listener and rebuilds every fence from all rows loaded so
     * far. Any exception in the success path, such as a missing field, is logged and ends
     * processing of that reply, keeping whatever rows were already appended.
     */
    private void selectWaybillInfoById(Map map) {
        Log.d(TAG, "selectWaybillInfoById: map=" + map);
        //获取运单数据
        showLoadingDialog();
        final List<JSONObject> requestList = listData;
        ApiClient.selectWaybillInfoById(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int result, Header[] headers, String retAESJsonStrs) {
                try {
                    dismissLoadingDialog();
                    if (result == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(retAESJsonStrs);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String plaintext = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                if (jsonObject2 != null) {
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    if (code == 0) {
                                        // A fresh page reply makes automatic arrival reporting
                                        // possible again, also while later pages load.
                                        isFinishPermission = false;
                                        JSONObject data = jsonObject2.getJSONObject("data");
                                        // hasNextPage still holds the previous reply's value here;
                                        // initData sets it to true, so the first page is always
                                        // taken.
                                        if (data != null && hasNextPage && requestList == listData) {
                                            JSONArray list = data.getJSONArray("list");
                                            for (int j = 0; j < list.size(); j++) {
                                                JSONObject jsonObjectChild = list.getJSONObject(j);
                                                if (jsonObjectChild != null) {
                                                    listData.add(jsonObjectChild);
                                                }
                                            }
                                            mWayAllOperaAdapter.notifyDataSetChanged();
                                            if (listData.size() == 0) {
                                                fl_not_message_layout.setVisibility(View.VISIBLE);
                                            } else {
                                                fl_not_message_layout.setVisibility(View.GONE);
                                            }
                                            Log.d(TAG, "onSuccess: size=" + listData.size());
                                            pages = data.getIntValue("pages");
                                            Log.d(TAG, "onSuccess: pages=" + pages);
                                            // The cast unboxes the field; if hasNextPage is absent
                                            // the NullPointerException goes to the catch below,
                                            // and the row listener and fence rebuild for this
                                            // reply are skipped.
                                            hasNextPage = (boolean) data.get("hasNextPage");
                                            if (!hasNextPage) {
                                                Log.d(TAG, "onSuccess: 已经加载完成");
                                                Toast.makeText(getActivity(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                            }
                                            // The row listener is set again on every page reply;
                                            // each version routes row buttons the same way, to
                                            // dialogs or straight to server steps.
                                            mWayAllOperaAdapter.setOnItemClickListener(new WayAllOperaAdapter.OnItemClickListener() {
                                                @Override
                                                public void onCallPhone(String phone) {
                                                    // Ignores taps after the fragment is detached and
                                                    // hands the number to BottomActivity.openPhone.
                                                    if (isAdded()) {
                                                        BottomActivity roleActivity = (BottomActivity) getActivity();
                                                        if (roleActivity != null) {
                                                            roleActivity.openPhone(phone);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void navigation(JSONObject jsonObject) {
                                                    showNavigationDialog(jsonObject);
                                                }

                                                @Override
                                                public void onRefuse(JSONObject jsonObject) {
                                                    if (jsonObject != null) {
                                                        Log.d(TAG, "onRefuse: jsonObject=" + jsonObject);
                                                        showRemarkDialog(jsonObject);
                                                    }
                                                }

                                                @Override
                                                public void onMore(JSONObject jsonObject) {
                                                    showMoreDialog(jsonObject);
                                                }

                                                // Gate for every row action, including type 6: the
                                                // device location switch must be on, otherwise a
                                                // dialog offers the system location settings and
                                                // nothing else runs. After that type 6 needs no
                                                // permission, while every other type needs both fine
                                                // and coarse location granted. Type numbers follow
                                                // transportationStatus as listed in the log line
                                                // below, with 7 for accepting.
                                                @Override
                                                public void onOperator(int type, JSONObject jsonObject) {
                                                    // 检查定位开关是否开启
                                                    if (!isLocationEnable()) {
                                                        new AlertDialog.Builder(requireActivity())
                                                                .setTitle("定位未开启")
                                                                .setMessage("请开启手机定位后再使用")
                                                                .setPositiveButton("去设置", (dialog, which) -> {
                                                                    Intent settingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                                    startActivity(settingIntent);
                                                                })
                                                                .setNegativeButton("取消", null)
                                                                .show();
                                                        return;
                                                    }
                                                    if (type == 6) {//获取保证金和货款结算状态
                                                        int downstreamSettlementStatus = jsonObject.getIntValue("downstreamSettlementStatus");
                                                        int upstreamSettlementStatus = jsonObject.getIntValue("upstreamSettlementStatus");
                                                        Log.d(TAG, "onOperator: upstreamSettlementStatus=" + upstreamSettlementStatus);
                                                        Log.d(TAG, "onOperator: downstreamSettlementStatus=" + downstreamSettlementStatus);
                                                        // Opens the withdrawal list only for
                                                        // upstreamSettlementStatus 1 with
                                                        // downstreamSettlementStatus 0; any other pair does
                                                        // nothing, including a row missing both fields,
                                                        // which getIntValue reads as 0 and 0.
                                                        if (upstreamSettlementStatus == 1 && downstreamSettlementStatus == 0) {
                                                            Intent intent = new Intent(getActivity(), WithdrawalListPageActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    } else {
                                                        // 检查精准定位和粗略定位权限
                                                        int status = ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
                                                        Log.d(TAG, "showLocationInfoDialog: fine=" + status);
                                                        int status2 = ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
                                                        Log.d(TAG, "onClick: coarse=" + status2);
                                                        //判断是否获取定位权限
                                                        if (status == PackageManager.PERMISSION_GRANTED && status2 == PackageManager.PERMISSION_GRANTED) {
                                                            Log.d(TAG, "onOperator: '运输状态（0-待到达装货地；1-待装货；2-待发车；3-待到达卸货地；4-待卸货；5-待签收；6-已完成; 7-接单）'");
                                                            // Loading (1) and unloading (4) need weight and
                                                            // photos first, so they open the form instead of
                                                            // calling the server.
                                                            if (type == 1 || type == 4) {//装货 卸货
                                                                Log.d(TAG, "onOperator: 1-待装货；4-待卸货；");
                                                                initShareDialog(type, jsonObject);
                                                            } else if (type == 0) {//到达装货地址
                                                                Log.d(TAG, "onOperator: 0-待到达装货地");
                                                                showLoadingDialog();
                                                                String waybillId = JsonUtil.strCheckNull(jsonObject.get("id"));
                                                                String userId = SpUtils.getString(getActivity(), "id");
                                                                String userName = SpUtils.getString(getActivity(), "userName");
                                                                Map paramsMap = new HashMap();
                                                                paramsMap.put("waybillId", waybillId);
                                                                paramsMap.put("driverId", userId);
                                                                paramsMap.put("driverName", userName);
                                                                paramsMap.put("dzwlType", "2");
                                                                BottomActivity roleActivity = (BottomActivity) getActivity();
                                                                if (roleActivity == null) {
                                                                    return;
                                                                }
                                                                double globalLng = roleActivity.getGlobalLng();
                                                                double globalLat = roleActivity.getGlobalLat();
                                                                if (globalLng != 0 && globalLat != 0) {
                                                                    paramsMap.put("lng", globalLng);
                                                                    paramsMap.put("lat", globalLat);
                                                                    arrivaAddress(paramsMap);
                                                                } else {
                                                                    dismissLoadingDialog();
                                                                    CustomToast customToast = new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", 1);
                                                                    customToast.show();
                                                                }
                                                            } else if (type == 2) {
                                                                Log.d(TAG, "onOperator: 2-待发车；");
                                                                showStartDialog(jsonObject);
                                                            } else if (type == 3) {
                                                                Log.d(TAG, "onOperator: 3-待到达卸货地；");
                                                                showLoadingDialog();
                                                                String waybillId = JsonUtil.strCheckNull(jsonObject.get("id"));
                                                                Map paramsMap = new HashMap();
                                                                paramsMap.put("waybillId", waybillId);
                                                                Log.d(TAG, "onOperator: compileMap=" + paramsMap);
                                                                checkIfArriveUnloadAddress(paramsMap,waybillId);
                                                            } else if (type == 7) {//接单功能
                                                                Log.d(TAG, "onOperator: 7777777777777777777777   接单");
                                                                waybillId = JsonUtil.strCheckNull(jsonObject.get("id"));
                                                                Log.d(TAG, "onReceive: waybillId=" + waybillId);

                                                                platformId = JsonUtil.strCheckNull(jsonObject.get("platformId"));
                                                                Log.d(TAG, "onReceive: platformId=" + platformId);
                                                                //获取用户信息
                                                                queryRenterInfo();
                                                            }
                                                        } else {
                                                            // With a permission missing, the system request and
                                                            // the explanatory dialog are shown together; the
                                                            // answer arrives in onRequestPermissionsResult, and
                                                            // the driver has to tap the action again after
                                                            // granting, because nothing re-runs it.
                                                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                                                            showPermissionDialog2();
                                                        }

                                                    }
                                                }
                                            });


                                            Log.d(TAG, "onSuccess: 9999999999999999999999");
                                            //清空围栏
                                            if (mGeoFenceClient != null) {
                                                Log.d(TAG, "onSuccess: 清空围栏......");
                                                mGeoFenceClient.removeGeoFence();
                                            }
                                            //添加围栏
                                            if (listData.size() > 0) {
                                                currentLoadData.clear();
                                                for (int i = 0; i < listData.size(); i++) {
                                                    JSONObject waybillObject = listData.get(i);
                                                    if (waybillObject != null) {
                                                        String curWaybillId = JsonUtil.strCheckNull(waybillObject.get("id"));
                                                        int transportationStatus = waybillObject.getIntValue("transportationStatus");
                                                        JSONArray hyTransportNodeInfo = waybillObject.getJSONArray("hyTransportNodeInfo");
                                                        if (hyTransportNodeInfo != null) {
                                                            if (hyTransportNodeInfo.size() > 0) {
                                                                for (int j = 0; j < hyTransportNodeInfo.size(); j++) {
                                                                    JSONObject nodeObject = (JSONObject) hyTransportNodeInfo.get(j);
                                                                    if (nodeObject != null) {
                                                                        // Only waybills in status 0 or 3 get fences, and
                                                                        // every node of such a waybill is added whatever its
                                                                        // addressType; the receiver later acts only for a
                                                                        // loading node at status 0 or an unloading node at
                                                                        // status 3. Example: a status 0 waybill with one
                                                                        // loading and one unloading node adds two entries,
                                                                        // and entering the unloading fence does nothing.
                                                                        if (transportationStatus == 0 || transportationStatus == 3) {//0-待到达装货地 3-待到达卸货地
                                                                            CurrentModel mCurrentModel = new CurrentModel();
                                                                            mCurrentModel.setItemObj(nodeObject);
                                                                            mCurrentModel.setWaybillId(curWaybillId);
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
                                                    }
                                                }
                                                //添加围栏
                                                Log.d(TAG, "onSuccess: currentLoadData.size=" + currentLoadData.size());
                                                // Each stored node becomes a circular fence at its
                                                // latitude and longitude with radius
                                                // Constants.RADIUS and the node id as custom id,
                                                // which onReceive matches against this table. An
                                                // empty coordinate makes Double.parseDouble throw,
                                                // which the outer catch logs, so the remaining nodes
                                                // in this pass get no fence.
                                                for (int index = 0; index < currentLoadData.size(); index++) {
                                                    CurrentModel currentModel = currentLoadData.get(index);
                                                    JSONObject itemObj = currentModel.getItemObj();
                                                    if (itemObj != null) {
                                                        String nodeId = JsonUtil.strCheckNull(itemObj.get("id"));
                                                        String latitude = JsonUtil.strCheckNull(itemObj.get("latitude"));
                                                        String longitude = JsonUtil.strCheckNull(itemObj.get("longitude"));
                                                        double lat = Double.parseDouble(latitude);
                                                        double lon = Double.parseDouble(longitude);
                                                        DPoint centerPoint = new DPoint(lat, lon);
                                                        if (mGeoFenceClient != null) {
                                                            mGeoFenceClient.addGeoFence(centerPoint, "bd09ll", Constants.RADIUS, nodeId);
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    } else {
                                        CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                        customToast.show();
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
            public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                dismissLoadingDialog();
                if (requestList == listData && mPageNumber > 1 && ("" + mPageNumber).equals(map.get("pageNum"))) mPageNumber--;
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getContext(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * Confirmation that continues into the same accept path as type 7, starting with
     * queryRenterInfo; cancelling only logs.
     */
    private void showReceiveMsgDialog() {
        CustomDialog customDialog = new CustomDialog(requireActivity());
        customDialog.showReceiveMsgDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 什么也不做");
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 确认");
                //获取用户信息
                queryRenterInfo();
            }
        });
    }


    /**
     * 查询用户信息
     */
    private void queryRenterInfo() {
        // Checks the driver's profile before accepting: on code 0 an empty verifyId sends the
        // driver to showInfoDialog, any other value continues to showReceiveDialog. No loading
        // dialog is shown for this request, and a status other than 200 ends it without any
        // message.
        String userId = SpUtils.getString(getActivity(), "id");
        Map map = new HashMap();
        map.put("userId", userId);
        Log.d(TAG, "queryRenterInfo: map=" + map);
        ApiClient.queryRenterInfo(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int result, Header[] headers, String retAESJsonStrs) {
                if (result == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(retAESJsonStrs);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String plaintext = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                if (jsonObject2 != null) {
                                    Log.d(TAG, "onSuccess:  queryRenterInfo############## jsonObject=" + jsonObject2);
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject2.get("data");
                                        if (data != null) {
                                            String verifyId = JsonUtil.strCheckNull(data.get("verifyId"));
                                            Log.d(TAG, "onSuccess: queryRenterInfo ############## verifyId=" + verifyId);
                                            if ("".equals(verifyId)) {//拦截
                                                Log.d(TAG, "onSuccess: 拦截了信息111111111111111111111");
                                                showInfoDialog();
                                            } else {
                                                Log.d(TAG, "onSuccess: 不用 拦截信息22222222222222222222");
                                                showReceiveDialog();
                                            }
                                        }
                                    } else {
                                        CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getActivity(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }


    /**
     * Shown when the profile is not verified. Cancel opens the login screen with NEW_TASK and
     * CLEAR_TASK, which finishes every activity in the current task; confirm opens
     * PersonalActivity with markType 2 and keeps this screen underneath.
     */
    private void showInfoDialog() {
        CustomDialog customDialog = new CustomDialog(requireActivity());
        customDialog.showInfoDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Intent intent = new Intent(requireActivity(), LoginMethodActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onConfirm() {
                Intent intent = new Intent(requireActivity(), PersonalActivity.class);
                intent.putExtra("markType", "2");
                startActivity(intent);
            }
        });
    }

    /**
     * Server timing gate for manual arrival at the unloading place. When data.allow is Y it builds
     * the same parameters as the manual loading arrival, dzwlType 2 included, and calls
     * arriveUnloadAddress with the current coordinates; otherwise it shows data.allowTime as
     * minutes. The inner paramsMap shadows the parameter, and the waybill id comes from the
     * argument.
     */
    private void checkIfArriveUnloadAddress(Map paramsMap,String waybillId) {
        Log.d(TAG," 到达卸货地跟上一个时间对比 ### checkIfArriveUnloadAddress: compileMap=" + paramsMap);
        ApiClient.checkIfArriveUnloadAddress(getContext(), paramsMap, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int result, Header[] headers, String retAESJsonStrs) {
                try {
                    dismissLoadingDialog();
                    if (result == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(retAESJsonStrs);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String plaintext = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                if (jsonObject2 != null) {
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject2.get("data");
                                        if (data != null) {
                                            Log.d(TAG, "onSuccess: 判断当前时间距离操作发车时间是否超过 ########## 成功反馈了信息.........");
                                            String allow = JsonUtil.strCheckNull(data.get("allow"));
                                            if ("Y".equals(allow)) {
                                                Log.d(TAG, "onSuccess: ");
                                                String userId = SpUtils.getString(getActivity(), "id");
                                                String userName = SpUtils.getString(getActivity(), "userName");
                                                Map paramsMap = new HashMap();
                                                paramsMap.put("waybillId", waybillId);
                                                paramsMap.put("driverId", userId);
                                                paramsMap.put("driverName", userName);
                                                paramsMap.put("dzwlType", "2");
                                                BottomActivity roleActivity = (BottomActivity) getActivity();
                                                if (roleActivity == null) {
                                                    return;
                                                }
                                                double globalLng = roleActivity.getGlobalLng();
                                                double globalLat = roleActivity.getGlobalLat();
                                                if (globalLng != 0 && globalLat != 0) {
                                                    paramsMap.put("lng", globalLng);
                                                    paramsMap.put("lat", globalLat);
                                                    arriveUnloadAddress(paramsMap);
                                                } else {
                                                    dismissLoadingDialog();
                                                    CustomToast customToast = new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", 1);
                                                    customToast.show();
                                                }
                                            } else {
                                                String allowTime = JsonUtil.strCheckNull(data.get("allowTime"));
                                                Log.d(TAG, "onSuccess: 判断当前时间距离操作发车时间是否超过 allowTime=" + allowTime);
                                                CustomToast customToast = new CustomToast(getActivity(), allowTime+"min内不可操作到达卸货地", 1);
                                                customToast.show();
                                            }
                                        }
                                    } else {
                                        CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                        customToast.show();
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
            public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getActivity(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * Builds a new location permission explanation on every call, unlike the camera and gallery
     * dialogs, which are built once.
     */
    private void showPermissionDialog2() {
        customLocationDialog2 = new CustomDialog(getActivity());
        customLocationDialog2.showAccessLocationDialog();
    }

    /**
     * Starts the shared location service from LocationServiceManager after the background location
     * request returns, whatever its outcome.
     */
    private void initService() {
        //初始化定位服务
        Log.d(TAG, "initService: 初始化定位服务");
        //初始化Service管理器
        Log.d(TAG, "initService: 实例化Service");
        LocationServiceManager serviceManager = LocationServiceManager.getInstance();
        serviceManager.startLocationService(requireActivity());
    }

    public void dismissRemarkDialog() {
        if (mRemarkDialog != null) {
            mRemarkDialog.dismiss();
        }
    }

    /**
     * Refusal form. A fresh view is inflated into the reused Dialog on every call, so the remark
     * text, its counter and the chip selection start empty each time; the row's jsonObject is
     * captured for the waybill id. The dialog closes on cancel or after refuseOrders succeeds.
     */
    private void showRemarkDialog(JSONObject jsonObject) {
        if (mRemarkDialog == null) {
            mRemarkDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mRemarkDialog.setCanceledOnTouchOutside(true);
        mRemarkDialog.setCancelable(false);
        mRemarkDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_remark_type_layout, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_show_count2 = (TextView) view.findViewById(R.id.tv_show_count2);
        EditText et_remarks = (EditText) view.findViewById(R.id.et_remarks);
        mRemarkRecyclerView = (RecyclerView) view.findViewById(R.id.mRemarkRecyclerView);
        // Reason chips are laid out three per row by NoScrollGridLayoutManager.
        mRemarkRecyclerView.setLayoutManager(new NoScrollGridLayoutManager(getActivity(), 3));
        Window window = mRemarkDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        //点击输入框以外区域时关闭键盘
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleEditTextTouch(et_remarks, event, inputMethodManager);
                return false;
            }
        });
        et_remarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length against 100, e.g. 12 characters shows
                // 12/100; this listener only displays the count and does not cut the text.
                if (s.length() > 0) {
                    int length = s.length();
                    tv_show_count2.setText(length + "/100");
                } else {
                    tv_show_count2.setText("0/100");
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRemarkDialog();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text blocks the request, while whitespace counts as text for
                // TextUtils.isEmpty; text typed by hand and text built from chips go out together
                // as one remark.
                if (TextUtils.isEmpty(et_remarks.getText().toString())) {
                    CustomToast customToast = new CustomToast(getActivity(), "请输入拒绝原因", 0);
                    customToast.show();
                } else {
                    String remark = et_remarks.getText().toString();
                    Log.d(TAG, "onClick: remark=" + remark);
                    String waybillId = JsonUtil.strCheckNull(jsonObject.get("id"));
                    String userId = SpUtils.getString(getActivity(), "id");
                    String userName = SpUtils.getString(getActivity(), "userName");
                    Map map = new HashMap();
                    map.put("waybillId", waybillId);
                    map.put("userId", userId);
                    map.put("userName", userName);
                    map.put("remark", remark);
                    refuseOrders(map);
                }
            }
        });
        // Chip list comes from SettlementBeanUtils.getRemarkType; each tap toggles that chip's
        // modeKey in the remark text.
        ArrayList<SettlementBean> typeList = SettlementBeanUtils.getRemarkType();
        mRemarkTypeAdapter = new RemarkTypeAdapter(getActivity(), typeList);
        mRemarkRecyclerView.setAdapter(mRemarkTypeAdapter);
        mRemarkTypeAdapter.setOnItemClickListener(new RemarkTypeAdapter.OnItemClickListener() {
            // The selection set lives in this listener, so it is new for each opening of the
            // dialog; membership relies on SettlementBean's equals and hashCode.
            private HashSet<SettlementBean> selectedItems = new HashSet<>();

            @Override
            public void onItemClick(SettlementBean item) {
                if (item != null) {
                    Log.d(TAG, "onItemClick: item=" + item);

                    // Reads the same et_remarks view that the confirm button reads, so manual
                    // edits and chip edits share one text.
                    EditText editText = (EditText) view.findViewById(R.id.et_remarks);
                    StringBuilder stringBuilder = new StringBuilder(editText.getText().toString());

                    String targetStr = item.getModeKey();

                    // Deselect: every occurrence of the key is deleted along with one neighbouring
                    // comma, including occurrences typed by hand or inside longer words. Example:
                    // text A,B with key A at index 0 has a comma next, so the key and that comma
                    // are deleted, leaving B.
                    if (selectedItems.contains(item)) {
                        // 移除选中项并从EditText中删除所有相关内容
                        selectedItems.remove(item);

                        int startIndex;
                        while ((startIndex = stringBuilder.indexOf(targetStr)) != -1) {
                            if (startIndex == 0) {
                                // 如果在字符串开头，检查后面是否有逗号
                                if (stringBuilder.length() > targetStr.length() && stringBuilder.charAt(targetStr.length()) == ',') {
                                    stringBuilder.delete(0, targetStr.length() + 1);
                                } else {
                                    stringBuilder.delete(0, targetStr.length());
                                }
                            } else {
                                // Mid-text occurrence: the deletion widens to a comma just before
                                // it, then to a comma just after it. Example: in A, B, C removing
                                // B at index 3 finds a space before and a comma at index 4, so B
                                // and that comma go, leaving A,  C.
                                int endIndex = startIndex + targetStr.length();
                                // 检查前面的逗号
                                if (startIndex > 0 && stringBuilder.charAt(startIndex - 1) == ',') {
                                    startIndex--;
                                }
                                // 检查后面的逗号
                                if (endIndex < stringBuilder.length() && stringBuilder.charAt(endIndex) == ',') {
                                    endIndex++;
                                }
                                stringBuilder.delete(startIndex, endIndex);
                            }
                        }
                        // Trimming and dropping one trailing comma keep the text from ending in a
                        // separator once the last key is removed.
                        String updatedText = stringBuilder.toString().trim();
                        // 确保没有末尾逗号
                        if (updatedText.endsWith(",")) {
                            updatedText = updatedText.substring(0, updatedText.length() - 1);
                        }
                        editText.setText(updatedText);
                    } else {
                        // 添加选中项到EditText
                        selectedItems.add(item);

                        // Select: an empty field takes the key alone; otherwise a comma and space
                        // go first unless the text already ends in a comma. Example: A then
                        // selecting B gives A, B, while A, then selecting B gives A,B.
                        if (stringBuilder.length() == 0) {
                            // 如果字符串为空，直接添加到开头
                            stringBuilder.append(targetStr);
                        } else {
                            // 如果字符串不为空，先检查结尾是否已有逗号
                            if (!stringBuilder.toString().endsWith(",")) {
                                stringBuilder.append(", ");
                            }
                            stringBuilder.append(targetStr);
                        }

                        editText.setText(stringBuilder.toString().trim());
                    }
                    Log.d(TAG, "onItemClick: item=" + item);
                }
            }
        });
    }

    /**
     * Posts the refusal; on code 0 it closes the remark dialog and reloads, on any other code the
     * dialog stays open with the server message shown.
     */
    private void refuseOrders(Map map) {
        Log.d(TAG, "refuseOrders: 司机拒绝接单 map=" + map);
        ApiClient.refuseOrders(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int result, Header[] headers, String retAESJsonStrs) {
                try {
                    dismissLoadingDialog();
                    if (result == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(retAESJsonStrs);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String plaintext = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                if (jsonObject2 != null) {
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        dismissRemarkDialog();
                                        //刷新页面
                                        Log.d(TAG, "onSuccess: 拒绝后#### 刷新数据");
                                        initData();
                                    } else {
                                        CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                        customToast.show();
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
            public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getActivity(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * Hides the keyboard when a touch falls outside the rectangle built from the field's
     * getLocationOnScreen position plus its width and height. The comparisons are inclusive, so a
     * touch exactly on an edge counts as inside and keeps the keyboard.
     */
    private void handleEditTextTouch(EditText editText, MotionEvent event, InputMethodManager imm) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        int[] location = new int[2];
        editText.getLocationOnScreen(location);

        int left = location[0];
        int top = location[1];
        int right = left + editText.getWidth();
        int bottom = top + editText.getHeight();

        if (eventX < left || eventX > right || eventY < top || eventY > bottom) {
            // 用户点击了 EditText 以外的区域，关闭键盘
            editText.clearFocus(); // 清除焦点
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public void dismissReceiveDialog() {
        if (mReceiveDialog != null) {
            mReceiveDialog.dismiss();
        }
    }

    /**
     * Centred accept confirmation; a new view is inflated into the reused Dialog on each call.
     * Confirm closes it and continues with addDriverBefore, the first server step of the accept
     * chain; cancel or a tap outside ends the chain with nothing sent.
     */
    private void showReceiveDialog() {
        if (mReceiveDialog == null) {
            mReceiveDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mReceiveDialog.setCanceledOnTouchOutside(true);
        mReceiveDialog.setCancelable(true);
        mReceiveDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_receive_tip_title, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        Window window = mReceiveDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                dismissReceiveDialog();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 跳转至合同预览页面 去签名...");
                Log.d(TAG, "onClick: 阅读合同后，跳转签字页面签字 去签名...");
                Log.d(TAG, "onClick: 生成合同 去签名...");
                dismissReceiveDialog();
                addDriverBefore();
            }
        });
    }


    /**
     * Accept-chain state: templateId comes from addDriverBefore and is sent by addDriverName;
     * waybillId and platformId come from onOperator type 7 and are sent by addDriverBefore and
     * addDriverName. receivingOrders sets templateId and platformId to null after success.
     */
    private String templateId = "";
    private String waybillId = "";
    private String platformId = "";

    /**
     * First server step after confirming: fetches the contract template for platformId, then opens
     * ElectronicSignatureActivity on the template page through mLauncher. Whole chain: onOperator
     * type 7, queryRenterInfo, showReceiveDialog, addDriverBefore, signature activity,
     * addDriverName, receivingOrders, initData. A reply without a data object ends the chain with
     * no message.
     */
    private void addDriverBefore() {
        showLoadingDialog();
        Log.d(TAG, "addDriverBefore: 司机签字前预览pdf模板");
        String userId = SpUtils.getString(getActivity(), "id");
        Map map = new HashMap();
        map.put("userId", userId);
        map.put("platformId", platformId);
        Log.d(TAG, "addDriverBefore: map=" + map);
        ApiClient.addDriverBefore(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int result, Header[] headers, String retAESJsonStrs) {
                try {
                    dismissLoadingDialog();
                    if (result == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(retAESJsonStrs);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String plaintext = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                if (jsonObject2 != null) {
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = (JSONObject) jsonObject2.get("data");
                                        if (data != null) {
                                            templateId = JsonUtil.strCheckNull(data.get("templateId"));
                                            Log.d(TAG, "onSuccess: 模板id #### templateId=" + templateId);
                                            //跳转合同签字页面
                                            Intent intent = new Intent(getActivity(), ElectronicSignatureActivity.class);
                                            // The page address is Constants.BASE_URL followed by
                                            // the template path, with templateId as the query
                                            // value.
                                            intent.putExtra("htmlUrlPath", Constants.BASE_URL+"/hyOrdersManagement/template?templateId=" +templateId);
                                            mLauncher.launch(intent);
                                        }
                                    } else {
                                        CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getActivity(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * Reports arrival at the unloading place after the time check passed; success reloads, which
     * moves the row to its next status and rebuilds the fences.
     */
    private void arriveUnloadAddress(Map map) {
        Log.d(TAG, "arriveUnloadAddress: 到达卸货地 ### map=" + map);
        ApiClient.arriveUnloadAddress(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int result, Header[] headers, String retAESJsonStrs) {
                try {
                    dismissLoadingDialog();
                    if (result == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(retAESJsonStrs);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String plaintext = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                if (jsonObject2 != null) {
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        initData();
                                    } else {
                                        CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getActivity(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * 立即发车
     */
    private void showStartNowDialog(JSONObject jsonObject) {
        // Extra confirmation step: confirming opens showStartDialog, whose own confirmation sends
        // the depart request.
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.showStartNowDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 取消了");
            }

            @Override
            public void onConfirm() {
                showStartDialog(jsonObject);
            }
        });
    }

    /**
     * Departure confirmation for type 2 rows. Confirm builds waybill and driver parameters, adds
     * the current coordinates and calls depart; with a null row object confirm does nothing.
     */
    private void showStartDialog(JSONObject jsonObject) {
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.showStartDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 取消了");
            }

            @Override
            public void onConfirm() {
                if (jsonObject != null) {
                    String waybillId = JsonUtil.strCheckNull(jsonObject.get("id"));
                    String userId = SpUtils.getString(getActivity(), "id");
                    String userName = SpUtils.getString(getActivity(), "userName");
                    showLoadingDialog();
                    Map paramsMap = new HashMap();
                    paramsMap.put("waybillId", waybillId);
                    paramsMap.put("driverId", userId);
                    paramsMap.put("driverName", userName);
                    BottomActivity roleActivity = (BottomActivity) getActivity();
                    if (roleActivity == null) {
                        return;
                    }
                    double globalLng = roleActivity.getGlobalLng();
                    double globalLat = roleActivity.getGlobalLat();
                    if (globalLng != 0 && globalLat != 0) {
                        paramsMap.put("lng", globalLng);
                        paramsMap.put("lat", globalLat);
                        depart(paramsMap);
                    } else {
                        dismissLoadingDialog();
                        CustomToast customToast = new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", 1);
                        customToast.show();
                    }
                }
            }
        });
    }

    /**
     * Posts the departure; code 0 reloads the list, any other code shows the server message.
     */
    private void depart(Map map) {
        Log.d(TAG, "depart：发车  ###  map=" + map);
        ApiClient.depart(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int result, Header[] headers, String retAESJsonStrs) {
                try {
                    dismissLoadingDialog();
                    if (result == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(retAESJsonStrs);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String plaintext = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                if (jsonObject2 != null) {
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        initData();
                                    } else {
                                        CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getActivity(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }


    /**
     * Posts the manual arrival at the loading place built in onOperator type 0; code 0 reloads the
     * list.
     */
    private void arrivaAddress(Map map) {
        Log.d(TAG, "到达装货地 arrivaAddress: map=" + map);
        ApiClient.arrivaAddress(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int result, Header[] headers, String retAESJsonStrs) {
                try {
                    dismissLoadingDialog();
                    if (result == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(retAESJsonStrs);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String plaintext = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                if (jsonObject2 != null) {
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        initData();
                                    } else {
                                        CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getActivity(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }


    /**
     * Closes the load/unload form; used by its cancel button and before each submit that passed
     * validation.
     */
    public void dialogDismiss() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Views of the form currently open, replaced on every initShareDialog call; uploadListener
     * writes into whichever form is showing.
     */
    private ImageView img_bd_path, img_cargo_path;
    private TextView tv_zheng_change, tv_fan_change;
    /**
     * Relative paths of uploaded images, where empty means nothing uploaded. initShareDialog
     * clears both on opening, uploadListener fills them, and loadGoods and unloadGoods clear them
     * after success.
     */
    private String bd_path = "";//磅单
    private String cargo_path = "";//车货合照

    /**
     * Builds the load (status 1) or unload (status 4) form for one row. It clears earlier photo
     * paths, limits the weight field to two decimals, shows only the sections the row's
     * requirement strings ask for, labels the form, wires photo slots to the picker or preview and
     * lists deductions. Confirm validates weight, photos and coordinates in that order, then
     * submits and starts or stops location tracking.
     */
    private void initShareDialog(int transportationStatus, JSONObject jsonObject) {
        Log.d(TAG, "initShareDialog: transportationStatus=" + transportationStatus);
        bd_path = "";
        cargo_path = "";
        if (mShareDialog == null) {
            mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_show_operator_order_details_layout, null);
        FrameLayout fl_unload_bd = (FrameLayout) view.findViewById(R.id.fl_unload_bd);
        FrameLayout rl_img_cargo = (FrameLayout) view.findViewById(R.id.rl_img_cargo);
        FrameLayout fl_container_number = (FrameLayout) view.findViewById(R.id.fl_container_number);
        LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        img_bd_path = (ImageView) view.findViewById(R.id.img_bd_path);
        img_cargo_path = (ImageView) view.findViewById(R.id.img_cargo_path);
        tv_zheng_change = (TextView) view.findViewById(R.id.tv_zheng_change);
        tv_fan_change = (TextView) view.findViewById(R.id.tv_fan_change);

        EditText et_number = (EditText) view.findViewById(R.id.et_number);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_path_tips = (TextView) view.findViewById(R.id.tv_path_tips);
        TextView tv_path_tips2 = (TextView) view.findViewById(R.id.tv_path_tips2);
        TextView tv_kou_tips = (TextView) view.findViewById(R.id.tv_kou_tips);
        TextView tv_kou_tips2 = (TextView) view.findViewById(R.id.tv_kou_tips2);

        //数字（整数或小数）的虚拟键盘
        et_number.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        //设置输入数字文本限制位数，小数点只保留两位
        InputFilter inputFilter = new InputFilter() {
            // Returning an empty string rejects the typed text; null accepts it. A point as the
            // first character is rejected. Once the existing text holds a point, its length minus
            // the point index must not exceed 2. Example: 12.3 gives 4 - 2 = 2, so one more digit
            // is accepted; 12.34 gives 3, so insertions after the point are rejected; the
            // whole-number part stays editable. Deletions still work, since their source is
            // already empty.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "";
                } else if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int length = dest.toString().length() - index;
                    if (length > 2 && dstart > index) {
                        return "";
                    }
                }
                return null;
            }
        };
        // setFilters replaces the field's whole filter array, so this is the only filter on the
        // weight field.
        et_number.setFilters(new InputFilter[]{inputFilter});
        //要求运输信息（1-运输磅单 2-车货合照）
        String requiredInformationForLoading = JsonUtil.strCheckNull(jsonObject.get("requiredInformationForLoading"));
        //卸货必须传输信息（1-卸货磅单 2-车货合照 3-卸货重量）
        String unloadingMustTransmitInformation = JsonUtil.strCheckNull(jsonObject.get("unloadingMustTransmitInformation"));
        // Both requirement strings are tested with contains, so any string holding a digit turns
        // that section on. Example: 1,2 shows both photo slots, 2 alone shows only the cargo photo
        // slot, and an empty string hides the whole photo area.
        Log.d(TAG, "initShareDialog: requiredInformationForLoading=" + requiredInformationForLoading);
        Log.d(TAG, "initShareDialog: unloadingMustTransmitInformation=" + unloadingMustTransmitInformation);
        // Loading leaves the weight container as the layout defines it, and its confirm always
        // requires a weight.
        if (transportationStatus == 1) {//装货
            if ("".equals(requiredInformationForLoading)) {//为空
                ll_container.setVisibility(View.GONE);
                tv_path_tips.setVisibility(View.GONE);
                tv_path_tips2.setVisibility(View.GONE);
            } else {
                ll_container.setVisibility(View.VISIBLE);
                tv_path_tips.setVisibility(View.VISIBLE);
                if (requiredInformationForLoading.contains("1")) {//运输磅单
                    fl_unload_bd.setVisibility(View.VISIBLE);
                    tv_path_tips.setVisibility(View.VISIBLE);
                } else {
                    fl_unload_bd.setVisibility(View.GONE);
                    tv_path_tips.setVisibility(View.GONE);
                }
                if (requiredInformationForLoading.contains("2")) {//车货合照
                    rl_img_cargo.setVisibility(View.VISIBLE);
                    tv_path_tips2.setVisibility(View.VISIBLE);
                } else {
                    rl_img_cargo.setVisibility(View.GONE);
                    tv_path_tips2.setVisibility(View.GONE);
                }
            }
        } else if (transportationStatus == 4) {//卸货
            if ("".equals(unloadingMustTransmitInformation)) {//为空
                ll_container.setVisibility(View.GONE);
                fl_container_number.setVisibility(View.GONE);
                tv_path_tips.setVisibility(View.GONE);
                tv_path_tips2.setVisibility(View.GONE);
            } else {
                ll_container.setVisibility(View.VISIBLE);
                tv_path_tips.setVisibility(View.VISIBLE);
                // Unloading rewrites the slip tip text; loading keeps the layout's own text.
                tv_path_tips.setText("卸货磅单必须上传");
                if (unloadingMustTransmitInformation.contains("1")) {//卸货磅单
                    fl_unload_bd.setVisibility(View.VISIBLE);
                    tv_path_tips.setVisibility(View.VISIBLE);
                } else {
                    fl_unload_bd.setVisibility(View.GONE);
                    tv_path_tips.setVisibility(View.GONE);
                }
                if (unloadingMustTransmitInformation.contains("2")) {//车货合照
                    rl_img_cargo.setVisibility(View.VISIBLE);
                    tv_path_tips2.setVisibility(View.VISIBLE);
                } else {
                    rl_img_cargo.setVisibility(View.GONE);
                    tv_path_tips2.setVisibility(View.GONE);
                }
                if (unloadingMustTransmitInformation.contains("3")) {//卸货重量
                    fl_container_number.setVisibility(View.VISIBLE);
                } else {
                    fl_container_number.setVisibility(View.GONE);
                }
            }
        }
        // Deduction rows use NoScrollLayoutManager; the adapter is attached at the end of this
        // method only when rows exist.
        RecyclerView mTransportDeductionInfoRecyclerView = (RecyclerView) view.findViewById(R.id.mTransportDeductionInfoRecyclerView);
        mTransportDeductionInfoRecyclerView.setLayoutManager(new NoScrollLayoutManager(getActivity()));

        if (transportationStatus == 1) {
            tv_title.setText("装货上传");
            tv_confirm.setText("装货");
            et_number.setHint("请输入装货重量");
            fl_unload_bd.setBackgroundResource(R.mipmap.img_load_bd);
        } else if (transportationStatus == 4) {
            tv_title.setText("卸货上传");
            tv_confirm.setText("卸货");
            et_number.setHint("请输入卸货重量");
            fl_unload_bd.setBackgroundResource(R.mipmap.img_unload_bd);
        }
        // Anchored at the bottom, full width; the content view is set after show, in the same
        // order the other dialogs in this class use.
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//              卸货或者装货
                Log.d(TAG, "onClick: 分类型 transportationStatus=" + transportationStatus);
                // Loading submit. The weight must be non-empty and non-zero: 12. parses to 12.0
                // and passes, 0.00 parses to zero and is refused. Then each required photo path
                // must be set, then the coordinates must be non-zero. A failed check returns with
                // the form still open.
                if (transportationStatus == 1) {//装货
                    Log.d(TAG, "onClick: 装货");
                    if (TextUtils.isEmpty(et_number.getText().toString())) {
                        CustomToast customToast = new CustomToast(getActivity(), "请输入装货重量", 1);
                        customToast.show();
                        return;
                    } else {
                        //重量不能为0
                        double weight = Double.parseDouble(et_number.getText().toString());
                        if (weight == 0) {
                            CustomToast customToast = new CustomToast(getActivity(), "请输入装货重量", 1);
                            customToast.show();
                            return;
                        }
                    }
                    //上传图片判断
                    if (!"".equals(requiredInformationForLoading)) {
                        if (requiredInformationForLoading.contains("1")) {//运输磅单
                            //判断路径bd_path为空
                            if ("".equals(bd_path)) {
                                CustomToast customToast = new CustomToast(getActivity(), "请上传装货磅单", 1);
                                customToast.show();
                                return;
                            }
                        }
                        if (requiredInformationForLoading.contains("2")) {//车货合照
                            //判断路径cargo_path为空
                            if ("".equals(cargo_path)) {
                                CustomToast customToast = new CustomToast(getActivity(), "请上传车货合照", 1);
                                customToast.show();
                                return;
                            }
                        }
                    }
                    Log.d(TAG, "onClick: bd_path=" + bd_path);
                    Log.d(TAG, "onClick: cargo_path=" + cargo_path);
                    // isOpen is written as 1 before submitting and back to 0 when a picker
                    // finishes; this class only writes the flag.
                    SpUtils.putString(getActivity(), "isOpen", "1");
                    String waybillId = JsonUtil.strCheckNull(jsonObject.get("id"));
                    String userId = SpUtils.getString(getActivity(), "id");
                    String userName = SpUtils.getString(getActivity(), "userName");
                    Map paramsMap = new HashMap();
                    paramsMap.put("waybillId", waybillId);
                    paramsMap.put("driverId", userId);
                    paramsMap.put("driverName", userName);
                    paramsMap.put("shippingWeight", et_number.getText().toString());
                    paramsMap.put("loadImageUrl", bd_path);
                    paramsMap.put("carWithGoodsUrl", cargo_path);
                    BottomActivity roleActivity = (BottomActivity) getActivity();
                    if (roleActivity == null) {
                        return;
                    }
                    double globalLng = roleActivity.getGlobalLng();
                    double globalLat = roleActivity.getGlobalLat();
                    // With valid coordinates the form closes, the load request is sent and
                    // position saving starts at once, without waiting for the server reply.
                    if (globalLng != 0 && globalLat != 0) {
                        paramsMap.put("lng", globalLng);
                        paramsMap.put("lat", globalLat);
                        dialogDismiss();
                        showLoadingDialog();
                        loadGoods(paramsMap);
                        String vehicleId = JsonUtil.strCheckNull(jsonObject.get("vehicleId"));
                        String vehicleNumber = JsonUtil.strCheckNull(jsonObject.get("vehicleNumber"));
                        String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                        Log.d(TAG, "onClick: vehicleId=" + vehicleId);
                        Log.d(TAG, "onClick: vehicleNumber=" + vehicleNumber);
                        Log.d(TAG, "onClick: waybillNumber=" + waybillNumber);
                        //开始保存位置
                        LocationSaveUtils.startSavePosition(getContext(), transportationStatus, vehicleId, vehicleNumber, userId, userName, waybillId, waybillNumber);
                        // The LocationOpenSdkApiUtils report runs only when the preference
                        // retValue holds Y; otherwise only the server request and local position
                        // saving happen.
                        String retValue = SpUtils.getString(getContext(), "retValue");
                        Log.d(TAG, "onClick: retValue=" + retValue);
                        if ("Y".equals(retValue)) {
                            String phoneNumber = SpUtils.getString(getActivity(), "phoneNumber");
                            Log.d(TAG, "onClick: phoneNumber=" + phoneNumber);
                            JSONArray hyTransportNodeInfo = jsonObject.getJSONArray("hyTransportNodeInfo");
                            if (hyTransportNodeInfo != null && hyTransportNodeInfo.size() > 0) {
                                List<JSONObject> loadAddress = new ArrayList<>();
                                List<JSONObject> unloadAddress = new ArrayList<>();
                                for (int j = 0; j < hyTransportNodeInfo.size(); j++) {
                                    JSONObject jsonObject2 = (JSONObject) hyTransportNodeInfo.get(j);
                                    if (jsonObject2 != null) {
                                        int addressType = jsonObject2.getIntValue("addressType");
                                        if (addressType == 1) {//装货地址
                                            loadAddress.add(jsonObject2);
                                        } else if (addressType == 2) {//卸货地址
                                            unloadAddress.add(jsonObject2);
                                        }
                                    }
                                }
                                // A loading and an unloading node are both needed. Start is the
                                // loading node with the smallest sortOrder, end the unloading node
                                // with the largest; strict comparisons keep the earlier node on
                                // ties. Example: loading sortOrders 2 and 1 give start 1,
                                // unloading 3 and 5 give end 5.
                                if (loadAddress.size() > 0 && unloadAddress.size() > 0) {
                                    JSONObject minJsonObject = loadAddress.get(0);
                                    for (int j = 0; j < loadAddress.size(); j++) {
                                        JSONObject jsonObject2 = loadAddress.get(j);
                                        if (jsonObject2 != null) {
                                            int curSortOrder = jsonObject2.getIntValue("sortOrder");
                                            int sortOrder = minJsonObject.getIntValue("sortOrder");
                                            if (curSortOrder < sortOrder) {
                                                minJsonObject = jsonObject2;
                                            }
                                        }
                                    }
                                    JSONObject maxJsonObject = unloadAddress.get(0);
                                    for (int j = 0; j < unloadAddress.size(); j++) {
                                        JSONObject jsonObject2 = unloadAddress.get(j);
                                        if (jsonObject2 != null) {
                                            int curSortOrder = jsonObject2.getIntValue("sortOrder");
                                            int sortOrder = maxJsonObject.getIntValue("sortOrder");
                                            if (curSortOrder > sortOrder) {
                                                maxJsonObject = jsonObject2;
                                            }
                                        }
                                    }
                                    Log.d(TAG, "onClick:最小值 ### minJsonObject=" + minJsonObject);
                                    Log.d(TAG, "onClick: -------------------------------------------------");
                                    Log.d(TAG, "onClick:最大值 ### maxJsonObject=" + maxJsonObject);
                                    // Shipping note built from the waybill number and the chosen
                                    // start and end nodes; the serial number is the literal 0000,
                                    // vehicle number and driver name stay blank with interval 0,
                                    // and the vehicle, phone and user name travel to SDKAuth as
                                    // separate arguments.
                                    ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
                                    shippingNoteInfo.setShippingNoteNumber(waybillNumber);
                                    shippingNoteInfo.setSerialNumber("0000");
                                    String startCountrySubdivisionCode = JsonUtil.strCheckNull(minJsonObject.get("addressDistrictCode"));
                                    String endCountrySubdivisionCode = JsonUtil.strCheckNull(maxJsonObject.get("addressDistrictCode"));
                                    shippingNoteInfo.setStartCountrySubdivisionCode(startCountrySubdivisionCode);
                                    shippingNoteInfo.setEndCountrySubdivisionCode(endCountrySubdivisionCode);
                                    String startLongitude = JsonUtil.strCheckNull(minJsonObject.get("longitude"));
                                    String startLatitude = JsonUtil.strCheckNull(minJsonObject.get("latitude"));
                                    String endLongitude = JsonUtil.strCheckNull(maxJsonObject.get("longitude"));
                                    String endLatitude = JsonUtil.strCheckNull(maxJsonObject.get("latitude"));
                                    shippingNoteInfo.setStartLongitude(Double.parseDouble(startLongitude));
                                    shippingNoteInfo.setStartLatitude(Double.parseDouble(startLatitude));
                                    shippingNoteInfo.setEndLongitude(Double.parseDouble(endLongitude));
                                    shippingNoteInfo.setEndLatitude(Double.parseDouble(endLatitude));
                                    String detailedAddress = JsonUtil.strCheckNull(minJsonObject.get("detailedAddress"));
                                    String endDetailedAddress = JsonUtil.strCheckNull(maxJsonObject.get("detailedAddress"));
                                    shippingNoteInfo.setStartLocationText(detailedAddress);
                                    shippingNoteInfo.setEndLocationText(endDetailedAddress);
                                    shippingNoteInfo.setVehicleNumber("");
                                    shippingNoteInfo.setDriverName("");
                                    shippingNoteInfo.setInterval(0);
                                    Log.d(TAG, "onClick: ===========================================================");
                                    Log.d(TAG, "onClick: shippingNoteInfo=" + shippingNoteInfo);
                                    ShippingNoteInfo[] data = new ShippingNoteInfo[]{shippingNoteInfo};
                                    LocationOpenSdkApiUtils.SDKAuth(getContext(), waybillNumber, vehicleNumber, phoneNumber, userName, data, mNetWorkPresenter);
                                }
                            }
                        }
                    } else {
                        dismissLoadingDialog();
                        CustomToast customToast = new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", 1);
                        customToast.show();
                    }
                } else if (transportationStatus == 4) {//卸货
                    Log.d(TAG, "onClick: 卸货");
                    // Unloading validates only when its requirement string is non-empty, and asks
                    // for a weight only when it contains 3; with an empty string the form submits
                    // at once with whatever weight text was typed, possibly none.
                    if (!"".equals(unloadingMustTransmitInformation)) {
                        if (unloadingMustTransmitInformation.contains("3")) {
                            if (TextUtils.isEmpty(et_number.getText().toString())) {
                                CustomToast customToast = new CustomToast(getActivity(), "请输入卸货质量", 1);
                                customToast.show();
                                return;
                            } else {//重量不能为0
                                double weight = Double.parseDouble(et_number.getText().toString());
                                if (weight == 0) {
                                    CustomToast customToast = new CustomToast(getActivity(), "请输入卸货质量", 1);
                                    customToast.show();
                                    return;
                                }
                            }
                        }
                        if (unloadingMustTransmitInformation.contains("1")) {//卸货磅单
                            //判断路径bd_path为空
                            if ("".equals(bd_path)) {
                                CustomToast customToast = new CustomToast(getActivity(), "请上传卸货磅单", 1);
                                customToast.show();
                                return;
                            }
                        }
                        if (unloadingMustTransmitInformation.contains("2")) {//车货合照
                            //判断路径cargo_path为空
                            if ("".equals(cargo_path)) {
                                CustomToast customToast = new CustomToast(getActivity(), "请上传车货合照", 1);
                                customToast.show();
                                return;
                            }
                        }
                    }
                    Log.d(TAG, "onClick: bd_path=" + bd_path);
                    Log.d(TAG, "onClick: cargo_path=" + cargo_path);
                    SpUtils.putString(getActivity(), "isOpen", "1");
                    String waybillId = JsonUtil.strCheckNull(jsonObject.get("id"));
                    String userId = SpUtils.getString(getActivity(), "id");
                    String userName = SpUtils.getString(getActivity(), "userName");
                    Map paramsMap = new HashMap();
                    paramsMap.put("waybillId", waybillId);
                    paramsMap.put("driverId", userId);
                    paramsMap.put("driverName", userName);
                    paramsMap.put("unloadingWeight", et_number.getText().toString());
                    paramsMap.put("unloadImageUrl", bd_path);
                    paramsMap.put("unLoadcarWithGoodsUrl", cargo_path);
                    BottomActivity roleActivity = (BottomActivity) getActivity();
                    if (roleActivity == null) {
                        return;
                    }
                    double globalLng = roleActivity.getGlobalLng();
                    double globalLat = roleActivity.getGlobalLat();
                    if (globalLng != 0 && globalLat != 0) {
                        paramsMap.put("lng", globalLng);
                        paramsMap.put("lat", globalLat);
                        dialogDismiss();
                        showLoadingDialog();
                        //卸货处理结果
                        unloadGoods(paramsMap);
                        // Unloading stops the position saving that loading started and, when
                        // retValue is Y, sends SDKStop with a note built the same way as the
                        // loading one.
                        LocationSaveUtils.stopSavePosition();
                        String retValue = SpUtils.getString(getContext(), "retValue");
                        Log.d(TAG, "onClick: retValue=" + retValue);
                        if ("Y".equals(retValue)) {
                            String phoneNumber = SpUtils.getString(getActivity(), "phoneNumber");
                            Log.d(TAG, "onClick: phoneNumber=" + phoneNumber);
                            String vehicleNumber = JsonUtil.strCheckNull(jsonObject.get("vehicleNumber"));
                            String waybillNumber = JsonUtil.strCheckNull(jsonObject.get("waybillNumber"));
                            Log.d(TAG, "onClick: vehicleNumber=" + vehicleNumber);
                            Log.d(TAG, "onClick: waybillNumber=" + waybillNumber);
                            JSONArray hyTransportNodeInfo = jsonObject.getJSONArray("hyTransportNodeInfo");
                            if (hyTransportNodeInfo != null && hyTransportNodeInfo.size() > 0) {
                                List<JSONObject> loadAddress = new ArrayList<>();
                                List<JSONObject> unloadAddress = new ArrayList<>();
                                for (int j = 0; j < hyTransportNodeInfo.size(); j++) {
                                    JSONObject jsonObject2 = (JSONObject) hyTransportNodeInfo.get(j);
                                    if (jsonObject2 != null) {
                                        int addressType = jsonObject2.getIntValue("addressType");
                                        if (addressType == 1) {//装货地址
                                            loadAddress.add(jsonObject2);
                                        } else if (addressType == 2) {//卸货地址
                                            unloadAddress.add(jsonObject2);
                                        }
                                    }
                                }
                                if (loadAddress.size() > 0 && unloadAddress.size() > 0) {
                                    JSONObject minJsonObject = loadAddress.get(0);
                                    for (int j = 0; j < loadAddress.size(); j++) {
                                        JSONObject jsonObject2 = loadAddress.get(j);
                                        if (jsonObject2 != null) {
                                            int curSortOrder = jsonObject2.getIntValue("sortOrder");
                                            int sortOrder = minJsonObject.getIntValue("sortOrder");
                                            if (curSortOrder < sortOrder) {
                                                minJsonObject = jsonObject2;
                                            }
                                        }
                                    }
                                    JSONObject maxJsonObject = unloadAddress.get(0);
                                    for (int j = 0; j < unloadAddress.size(); j++) {
                                        JSONObject jsonObject2 = unloadAddress.get(j);
                                        if (jsonObject2 != null) {
                                            int curSortOrder = jsonObject2.getIntValue("sortOrder");
                                            int sortOrder = maxJsonObject.getIntValue("sortOrder");
                                            if (curSortOrder > sortOrder) {
                                                maxJsonObject = jsonObject2;
                                            }
                                        }
                                    }
                                    Log.d(TAG, "onClick:最小值 ### minJsonObject=" + minJsonObject);
                                    Log.d(TAG, "onClick: -------------------------------------------------");
                                    Log.d(TAG, "onClick:最大值 ### maxJsonObject=" + maxJsonObject);
                                    ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
                                    shippingNoteInfo.setShippingNoteNumber(waybillNumber);
                                    shippingNoteInfo.setSerialNumber("0000");
                                    String startCountrySubdivisionCode = JsonUtil.strCheckNull(minJsonObject.get("addressDistrictCode"));
                                    String endCountrySubdivisionCode = JsonUtil.strCheckNull(maxJsonObject.get("addressDistrictCode"));
                                    shippingNoteInfo.setStartCountrySubdivisionCode(startCountrySubdivisionCode);
                                    shippingNoteInfo.setEndCountrySubdivisionCode(endCountrySubdivisionCode);
                                    String startLongitude = JsonUtil.strCheckNull(minJsonObject.get("longitude"));
                                    String startLatitude = JsonUtil.strCheckNull(minJsonObject.get("latitude"));
                                    String endLongitude = JsonUtil.strCheckNull(maxJsonObject.get("longitude"));
                                    String endLatitude = JsonUtil.strCheckNull(maxJsonObject.get("latitude"));
                                    shippingNoteInfo.setStartLongitude(Double.parseDouble(startLongitude));
                                    shippingNoteInfo.setStartLatitude(Double.parseDouble(startLatitude));
                                    shippingNoteInfo.setEndLongitude(Double.parseDouble(endLongitude));
                                    shippingNoteInfo.setEndLatitude(Double.parseDouble(endLatitude));
                                    String detailedAddress = JsonUtil.strCheckNull(minJsonObject.get("detailedAddress"));
                                    String endDetailedAddress = JsonUtil.strCheckNull(maxJsonObject.get("detailedAddress"));
                                    shippingNoteInfo.setStartLocationText(detailedAddress);
                                    shippingNoteInfo.setEndLocationText(endDetailedAddress);
                                    shippingNoteInfo.setVehicleNumber("");
                                    shippingNoteInfo.setDriverName("");
                                    shippingNoteInfo.setInterval(0);
                                    Log.d(TAG, "onClick: ===========================================================");
                                    Log.d(TAG, "onClick: shippingNoteInfo=" + shippingNoteInfo.toString());
                                    ShippingNoteInfo[] data = new ShippingNoteInfo[]{shippingNoteInfo};
                                    LocationOpenSdkApiUtils.SDKStop(getContext(), waybillNumber, vehicleNumber, phoneNumber, userName, data, mNetWorkPresenter);
                                }
                            }
                        }
                    } else {
                        dismissLoadingDialog();
                        CustomToast customToast = new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", 1);
                        customToast.show();
                    }
                }
            }
        });
        //上传照片
        img_bd_path.setOnClickListener(new View.OnClickListener() {
            // Slip slot (imageType 1): with no uploaded path the camera/gallery choice opens,
            // otherwise the full image opens in ImageViewShowActivity. imageType is set before the
            // picker opens because uploadListener reads it when the upload returns.
            @Override
            public void onClick(View v) {
                imageType = 1;
                Log.d(TAG, "onClick: imageType=" + imageType);
                if (bd_path == null || "".equals(bd_path)) {
                    initCameraGalleryDialog();
                } else {
                    Intent intent = new Intent(getActivity(), ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + bd_path);
                    startActivity(intent);
                }

            }
        });
        // The change label picks a new slip even when a path exists; the next successful upload
        // overwrites bd_path.
        tv_zheng_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 1;
                Log.d(TAG, "onClick: imageType=" + imageType);
                initCameraGalleryDialog();
            }
        });
        // Cargo photo slot (imageType 2), same rule: empty path picks, a set path previews.
        img_cargo_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 2;
                Log.d(TAG, "onClick: imageType=" + imageType);
                if (cargo_path == null || "".equals(cargo_path)) {
                    initCameraGalleryDialog();
                } else {
                    Intent intent = new Intent(getActivity(), ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + cargo_path);
                    startActivity(intent);
                }
            }
        });
        // Change label for the cargo photo; sets imageType 2 before picking so the upload lands in
        // cargo_path.
        tv_fan_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = 2;
                Log.d(TAG, "onClick: imageType=" + imageType);
                initCameraGalleryDialog();
            }
        });
        // Deduction rows are copied from hyTransportDeductionInfo, skipping null entries; the tips
        // and the list appear only when at least one row exists.
        List<JSONObject> mDeductionInfoDat = new ArrayList<>();//扣款列表数据集合
        JSONArray hyTransportDeductionInfo = jsonObject.getJSONArray("hyTransportDeductionInfo");
        if (hyTransportDeductionInfo != null && hyTransportDeductionInfo.size() > 0) {
            for (int i = 0; i < hyTransportDeductionInfo.size(); i++) {
                JSONObject jsonObject2 = (JSONObject) hyTransportDeductionInfo.get(i);
                if (jsonObject2 != null) {
                    mDeductionInfoDat.add(jsonObject2);
                }
            }
        }
        if (mDeductionInfoDat.size() > 0) {
            tv_kou_tips.setVisibility(View.VISIBLE);
            tv_kou_tips2.setVisibility(View.VISIBLE);
            TransportDeductionInfoAdapter deductionInfoAdapter = new TransportDeductionInfoAdapter(getActivity(), mDeductionInfoDat);
            mTransportDeductionInfoRecyclerView.setAdapter(deductionInfoAdapter);
            deductionInfoAdapter.notifyDataSetChanged();
        } else {
            tv_kou_tips.setVisibility(View.GONE);
            tv_kou_tips2.setVisibility(View.GONE);
        }
    }

    /**
     * Which slot the next upload fills; starts at 1 and is set by each slot's click handler before
     * the picker opens.
     */
    private int imageType = 1;//1-磅单 2-车货合照

    /**
     * Camera or gallery choice; both branches check permissions before opening PictureSelector.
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
     * Posts the unload; on code 0 both photo paths are cleared and the list reloads.
     */
    private void unloadGoods(Map map) {
        Log.d(TAG, "unloadGoods: 卸货 map=" + map);
        ApiClient.unloadGoods(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int result, Header[] headers, String retAESJsonStrs) {
                try {
                    dismissLoadingDialog();
                    if (result == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(retAESJsonStrs);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String plaintext = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                if (jsonObject2 != null) {
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    if (code == 0) {
                                        bd_path = "";
                                        cargo_path = "";
                                        Log.d(TAG, "onSuccess: 卸货 ### message=" + message);
                                        initData();
                                    } else {
                                        CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getActivity(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    /**
     * Posts the load; on code 0 clears the photo paths and reloads. Position saving and the SDK
     * report were already started by the confirm handler, whatever this reply says.
     */
    private void loadGoods(Map map) {
        Log.d(TAG, "loadGoods: 发货 map=" + map);
        ApiClient.loadGoods(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int result, Header[] headers, String retAESJsonStrs) {
                try {
                    dismissLoadingDialog();
                    if (result == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(retAESJsonStrs);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String plaintext = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                if (jsonObject2 != null) {
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        bd_path = "";
                                        cargo_path = "";
                                        Log.d(TAG, "onSuccess: 发货 ### message=" + message);
                                        initData();
                                    } else {
                                        CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getActivity(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    private void initGallery() {
        // 判断版本并请求对应相册权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//13以上
            // Gallery permission depends on platform level: API 33 and above need
            // READ_MEDIA_IMAGES, lower levels need both read and write external storage. When
            // missing, the request and the explanation dialog appear together, and
            // handlePhotoCodePermissionResult opens the gallery once every entry is granted.
            Log.d(TAG, "initGallery: 13以上.......");
            // 检查新版总权限 READ_MEDIA_IMAGES
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, PHOTO_REQ_CODE);
                showPermissionGalleryDialog2();
            } else {
                openSystemGallery();
            }
        } else {//Android 12及以下版本
            Log.d(TAG, "initGallery: 低版本的处理逻辑，可参考前面 Android 6.0 - Android 12 的部分");
            // 检查读写权限
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQ_CODE);
                showPermissionGalleryDialog2();
            } else {
                openSystemGallery();
            }
        }
    }


    /**
     * Single-image system gallery pick. The chosen file's real path is checked for existence and
     * size before uploadPresenter.upload; the limit is Constants.APP_FILE_SIZE megabytes, e.g. a
     * setting of 5 gives 5 × 1024 × 1024 = 5,242,880 bytes. A missing file does nothing and shows
     * no message.
     */
    private void openSystemGallery() {
        PictureSelector.create(this)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: path=" + path);
                        // isOpen returns to 0 both after a pick and after cancelling.
                        SpUtils.putString(getActivity(), "isOpen", "0");//关闭相机
                        File originalFile = new File(path);
                        if (originalFile.exists() && originalFile.isFile()) {
                            long originalSize = originalFile.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + originalSize + " 字节");
                            if (originalSize > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                CustomToast customToast = new CustomToast(getActivity(), "图片过大，请重新上传", 0);
                                customToast.show();
                            } else {
                                showLoadingDialog();
                                uploadPresenter.upload(path);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: 取消了拍照");
                        SpUtils.putString(getActivity(), "isOpen", "0");//关闭相机
                    }
                });
    }

    private void initCamera() {
        //调取相机权限
        Log.d(TAG, "initCamera: 相机权限");
        //申请CAMERA运行时权限 ---> 权限名称都在AndroidManifest文件里
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//检查系统权限
            // Only CAMERA is checked, but when it is missing the version-specific set from
            // PermissionUtilsRole is requested; handleCameraCodePermissionResult then needs every
            // entry granted before opening the camera.
            requestPermissions(PermissionUtilsRole.getCameraAndStoragePermissionsForVersion(), CAMERA_REQ_CODE);//申请系统权限
            showPermissionDialog1();
        } else {
            openCamera();
        }
    }

    /**
     * Camera capture through PictureSelector, with the same size check and upload path as the
     * gallery pick.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        String path = result.get(0).getRealPath();
                        Log.d(TAG, "onResult: WayOperaFragment ### path=" + path);
                        SpUtils.putString(getActivity(), "isOpen", "0");//关闭相机
                        File originalFile = new File(path);
                        if (originalFile.exists() && originalFile.isFile()) {
                            long originalSize = originalFile.length();
                            Log.d(TAG, "onResult: 原始图片大小 = " + originalSize + " 字节");
                            if (originalSize > Constants.APP_FILE_SIZE * 1024.0 * 1024.0) {
                                Log.d(TAG, "onResult: 图片过大，请重新上传");
                                CustomToast customToast = new CustomToast(getActivity(), "图片过大，请重新上传", 0);
                                customToast.show();
                            } else {
                                showLoadingDialog();
                                uploadPresenter.upload(path);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        SpUtils.putString(getActivity(), "isOpen", "0");//关闭相机
                        Log.d(TAG, "onCancel: WayOperaFragment 取消了拍照");
                    }
                });
    }

    /**
     * Opens the more-actions dialog for a row: stores the id in Constants.WAYBILL_ID, shows the
     * loading dialog and fetches the editable detail first.
     */
    private void showMoreDialog(JSONObject jsonObject) {
        showLoadingDialog();
        String id = JsonUtil.strCheckNull(jsonObject.get("id"));
        Log.d(TAG, "showMoreDialog: id=" + id);
        Constants.WAYBILL_ID = id;
        Map map = new HashMap();
        map.put("waybillId", id);
        selectWaybillInfoForedit(map);
    }

    /**
     * On code 0 it puts the detail into the WaybillViewModel scoped to the host activity, where
     * any fragment of that activity asking the same provider gets it, then shows
     * MoreDialogFragment as a child with this fragment as refresh listener. The data is set before
     * show, so it is already present when the dialog starts.
     */
    private void selectWaybillInfoForedit(Map map) {
        ApiClient.selectWaybillInfoForedit(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int result, Header[] headers, String retAESJsonStrs) {
                try {
                    dismissLoadingDialog();
                    if (result == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(retAESJsonStrs);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String plaintext = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                if (jsonObject2 != null) {
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        JSONObject data = jsonObject2.getJSONObject("data");
                                        if (data != null) {
                                            ViewModelProvider provider = new ViewModelProvider(requireActivity());
                                            WaybillViewModel waybillViewModel = provider.get(WaybillViewModel.class);
                                            waybillViewModel.setWaybillData(data);
                                            MoreDialogFragment moreDialogFragment = MoreDialogFragment.newInstance();
                                            moreDialogFragment.setRefreshListener(WayAllFragment.this);
                                            moreDialogFragment.show(getChildFragmentManager(), "more_dialog");
                                        }
                                    } else {
                                        CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getActivity(), "" + errorMsg, 1);
                customToast.show();
            }
        });

    }


    /**
     * 导航
     */
    private void showNavigationDialog(JSONObject jsonObject) {
        // Lets the driver pick one of two map apps; each choice passes the row object to its
        // launch method.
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
     * Launches the map app whose package isInstallApk checks first, with a driving route to the
     * row's coordinates. A malformed intent string is caught and only printed; without the app a
     * toast says so.
     */
    private void gotoBaiDuMap(JSONObject jsonObject) {
        Log.d(TAG, "gotoBaiDuMap: 百度地图 ");
        if (PackageUtil.isInstallApk(getActivity(), "com.baidu.BaiduMap")) {// 判断是否安装百度地图
            if (jsonObject != null) {
                try {
                    String latitude = JsonUtil.strCheckNull(jsonObject.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(jsonObject.get("longitude"));
                    String detailedAddress = JsonUtil.strCheckNull(jsonObject.get("detailedAddress"));
                    String addressProvinceName = JsonUtil.strCheckNull(jsonObject.get("addressProvinceName"));//省
                    String addressCityName = JsonUtil.strCheckNull(jsonObject.get("addressCityName"));//市
                    String addressDistrictName = JsonUtil.strCheckNull(jsonObject.get("addressDistrictName"));//区
                    // The destination name joins province, city and district names with no
                    // separators, and the detailed address follows directly. Example: A, B, C and
                    // D give ABCD.
                    String poiname = addressProvinceName + addressCityName + addressDistrictName;//当前地址
                    Intent intent = Intent.getIntent("intent://map/direction?" +
                            "destination=latlng:" + latitude + "," + longitude + "|name:" + Uri.encode(poiname + detailedAddress) +
                            "&mode=driving&" +
                            "region=" + "&" +
                            "src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    startActivity(intent); // 启动调用
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(getActivity(), "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern for the second map app: checks its package, builds its navigation URI with the
     * same joined name, latitude and longitude, and logs a malformed URI instead of launching.
     */
    private void gotoGaoDeMap(JSONObject jsonObject) {
        Log.d(TAG, "gotoGaoDeMap: 高德地图");
        if (PackageUtil.isInstallApk(getActivity(), "com.autonavi.minimap")) {// 判断是否安装高德地图
            if (jsonObject != null) {
                try {
                    String latitude = JsonUtil.strCheckNull(jsonObject.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(jsonObject.get("longitude"));
                    String detailedAddress = JsonUtil.strCheckNull(jsonObject.get("detailedAddress"));
                    String addressProvinceName = JsonUtil.strCheckNull(jsonObject.get("addressProvinceName"));//省
                    String addressCityName = JsonUtil.strCheckNull(jsonObject.get("addressCityName"));//市
                    String addressDistrictName = JsonUtil.strCheckNull(jsonObject.get("addressDistrictName"));//区
                    String poiname = addressProvinceName + addressCityName + addressDistrictName;//当前地址

                    Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=" + "" + "&poiname=" + Uri.encode(poiname + detailedAddress) + "&lat=" + latitude + "&lon=" + longitude + "&dev=" + 0);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    // 异常处理
                    Log.e("goError", e.getMessage());
                }
            }
        } else {
            Toast.makeText(getActivity(), "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shown once per fragment life; later calls leave the existing dialog as it is.
     */
    private void showPermissionDialog1() {
        if (customDialog == null) {
            customDialog = new CustomDialog(getActivity());
            customDialog.showCameraDialog1();
        }
    }

    private void showPermissionGalleryDialog2() {
        if (customDialog2 == null) {
            customDialog2 = new CustomDialog(getActivity());
            customDialog2.showCameraDialog2();
        }
    }

    /**
     * 跳转至系统设置页面
     */
    private void goSystemSetting() {
        //打开本应用的应用详情设置页
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's details page in system settings, where the driver can grant denied
        // permissions by hand.
        localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(localIntent);
    }

    /**
     * Routes permission answers. Location: only the first result, fine location, decides; granted
     * leads to the background request, denied leads to a dialog pointing to settings. Background:
     * the service starts whatever the answer. Gallery and camera go to their handlers, and other
     * codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: grantResults.length=" + grantResults.length);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                Log.d(TAG, "onRequestPermissionsResult: 定位权限00000000000");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户已经授予了前台定位权限
                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_BACKGROUND_LOCATION}, MY_PERMISSIONS_REQUEST_BACKGROUND);
                } else {
                    // 定位权限被拒绝，引导用户到应用设置中手动授予权限
                    Log.d(TAG, "onRequestPermissionsResult: 定位1111111111111");
                    new AlertDialog.Builder(getActivity())
                            .setTitle("权限请求")
                            .setMessage("为了更好地使用本应用的功能，我们需要[定位]权限。请在设置中授予权限。")
                            .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d(TAG, "onClick: 引导用户前往设置页面授予权限============99999999999999999999999999999999999=======================");
                                    // 引导用户前往应用设置，手动授予定位权限
                                    goSystemSetting();
                                }
                            })
                            .setNegativeButton("暂不授权", null)
                            .show();
                }
                break;
            case MY_PERMISSIONS_REQUEST_BACKGROUND:
                Log.d(TAG, "onRequestPermissionsResult: 定位权限333333333333333333");
                Log.d(TAG, "onRequestPermissionsResult: MY_PERMISSIONS_REQUEST_BACKGROUND #### grantResults[0]=" + (grantResults.length > 0 ? grantResults[0] : -1));
                //申请后台定位权限结果
                initService();
                break;
            case PHOTO_REQ_CODE://相册回调
                handlePhotoCodePermissionResult(grantResults);
                break;
            case CAMERA_REQ_CODE://相机回调
                handleCameraCodePermissionResult(grantResults);
                break;
        }
    }

    private void handlePhotoCodePermissionResult(int[] grantResults) {
        Log.d(TAG, "handlePhotoCodePermissionResult:  相册22222222222222222222");
        // Every result must be granted. An empty result array, which the system returns when the
        // request is interrupted, passes the loop and opens the gallery.
        boolean isAllow = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isAllow = false;
                break;
            }
        }
        if (isAllow) {
            openSystemGallery();
        } else {
            Log.d(TAG, "handlePhotoCodePermissionResult:   权限被拒绝，可以提示用户需要权限的原因");
            new AlertDialog.Builder(getActivity())
                    .setTitle("权限请求")
                    .setMessage("为了更好地使用本应用的功能，我们需要[相册]权限。请在设置中授予权限。")
                    .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goSystemSetting();
                        }
                    })
                    .setNegativeButton("暂不授权", null)
                    .show();
        }
    }

    private void handleCameraCodePermissionResult(int[] grantResults) {
        Log.d(TAG, "handleCameraCodePermissionResult:  相机1111111111111111111");
        // Same all-granted rule as the gallery handler; an empty result array also opens the
        // camera.
        boolean isAllow = true;
        for (int grantResult : grantResults) {
            Log.d(TAG, "handleCameraCodePermissionResult:  grantResult=" + grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isAllow = false;
                break;
            }
        }
        Log.d(TAG, "handleCameraCodePermissionResult: allGranted=" + isAllow);
        if (isAllow) {
            openCamera();
        } else {
            Log.d(TAG, "handleCameraCodePermissionResult:  相机2222222222222");
            Log.d(TAG, "handleCameraCodePermissionResult:  相机555555555555");
            new AlertDialog.Builder(getContext())
                    .setTitle("权限请求")
                    .setMessage("为了更好地使用本应用的功能，我们需要[相机]权限。请在设置中授予权限。")
                    .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goSystemSetting();
                        }
                    })
                    .setNegativeButton("暂不授权", null)
                    .show();
        }
    }

    //广播接收
    public class MyBroadcastReceiver extends BroadcastReceiver {


        /**
         * Handles fence broadcasts. Events after the fragment is detached are dropped. Extras are
         * read under the string keys labelled below. Only the event logged as entering a fence
         * acts: it finds the node by custom id in currentLoadData and, if that node's waybill is
         * still waiting for that kind of place, reports arrival automatically, at most once per
         * list load.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded() || getActivity() == null) {
                Log.w(TAG, "onReceive: Fragment已脱离Activity，丢弃围栏事件");
                return;
            }
            if (intent.getAction().equals(GEOFENCE_BROADCAST_ACTION)) {
                Bundle bundle = intent.getExtras();
                //获取围栏行为：
                int status = bundle.getInt("3");
                //获取自定义的围栏标识：
                String customId = bundle.getString("2");
                //获取围栏ID:
                String fenceId = bundle.getString("1");
                //获取围栏地理信息：
                GeoFence fence = (GeoFence) bundle.getParcelable("5");
                // Only the entering case acts; the other two logged cases only write to the log.
                switch (status) {
                    case 24:
                        Log.d(TAG, "onReceive: 进入围栏内 customId=" + customId);
                        //查找围栏对应的节点
                        int j = -1;
                        // The first entry whose node id equals customId wins; j stays -1 when the
                        // fence belongs to a node no longer in the table, and nothing is reported.
                        for (int i = 0; i < currentLoadData.size(); i++) {
                            CurrentModel currentModel = currentLoadData.get(i);
                            JSONObject jsonObject = currentModel.getItemObj();
                            if (jsonObject != null) {
                                String nodeId = JsonUtil.strCheckNull(jsonObject.get("id"));
                                if (customId.equals(nodeId)) {
                                    j = i;
                                    break;
                                }
                            }
                        }
                        //处理装货或卸货节点
                        if (j != -1) {
                            CurrentModel currentModel = currentLoadData.get(j);
                            if (currentModel != null) {
                                JSONObject itemObj = currentLoadData.get(j).getItemObj();//当前节点对象
                                if (itemObj != null) {
                                    int addressType = itemObj.getIntValue("addressType");//地址类型 装货:1 ； 卸货:2
                                    Log.d(TAG, "onReceive: addressType=" + addressType);
                                    int transportationStatus = currentModel.getTransportationStatus();
                                    Log.d(TAG, "onReceive: &&&&&&&&&&&&&&&&&&&&&&&77777777777777777777777777777777&&&&&&&&&&&&&&&&&&&&&&&& transportationStatus=" + transportationStatus);
                                    // A loading node reports only when its waybill waits to reach
                                    // the loading place (status 0) and no automatic report has
                                    // gone out since the last list load.
                                    if (addressType == 1) {//上货节点
                                        Log.d(TAG, "onReceive: 上货节点");
                                        if (transportationStatus == 0 && !isFinishPermission) {//运输状态：0-待到达装货地；1-待装货；2-待发车；3-待到达卸货地；4-待卸货；5-待签收；6-已完成
                                            // Set before the request so further fence events are
                                            // ignored; initData and each successful page reply
                                            // clear it again.
                                            isFinishPermission = true;
                                            Log.d(TAG, "onReceive:  WayOperaFragment ### 到达装货地 jsonObject=" + itemObj);
                                            Log.d(TAG, "onReceive: &&&&&&&&&&&&&&&&&&&&&&&到达装货地77777777777777777777777777777777&&&&&&&&&&&&&&&&&&&&&&&& longitude=" + itemObj.get("longitude"));
                                            Log.d(TAG, "onReceive:&&&&&&&&&&&&&&&&&&&&&&&到达装货地77777777777777777777777777777777&&&&&&&&&&&&&&&&&&&&&&&& latitude=" + itemObj.get("latitude"));
                                            String waybillId = currentModel.getWaybillId();
                                            Log.d(TAG, "onReceive: $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ waybillId=" + waybillId);
                                            String userId = SpUtils.getString(getActivity(), "id");
                                            String userName = SpUtils.getString(getActivity(), "userName");
                                            //自动上报到达装货地
                                            Map paramsMap = new HashMap();
                                            paramsMap.put("waybillId", waybillId);
                                            paramsMap.put("driverId", userId);
                                            paramsMap.put("driverName", userName);
                                            // Automatic reports send dzwlType 1, manual ones 2;
                                            // otherwise the request matches the one arrivaAddress
                                            // sends.
                                            paramsMap.put("dzwlType", "1");
                                            BottomActivity roleActivity = (BottomActivity) getActivity();
                                            if (roleActivity == null) {
                                                return;
                                            }
                                            double globalLng = roleActivity.getGlobalLng();
                                            double globalLat = roleActivity.getGlobalLat();
                                            if (globalLng != 0 && globalLat != 0) {
                                                paramsMap.put("lng", globalLng);
                                                paramsMap.put("lat", globalLat);
                                                Log.d(TAG, "onReceive:  WayOperaFragment ### 到达装货地 transportationStatus=" + transportationStatus);
                                                Log.d(TAG, "onReceive: WayOperaFragment ### 到达装货地   自动调用 -------000000000000000000000000000000000000000000");
                                                // Inline copy of the arrivaAddress handling: code 0
                                                // reloads the list, any other code shows the server
                                                // message.
                                                ApiClient.arrivaAddress(getActivity(), paramsMap, new ApiClient.HttpCallback() {
                                                    @Override
                                                    public void onSuccess(int result, Header[] headers, String retAESJsonStrs) {
                                                        try {
                                                            dismissLoadingDialog();
                                                            if (result == 200) {
                                                                JSONObject jsonObject = JSONObject.parseObject(retAESJsonStrs);
                                                                if (jsonObject != null) {
                                                                    String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                                                                    if (retAESJsonStr != null) {
                                                                        String plaintext = AESEncrypt.decrypt(retAESJsonStr);
                                                                        JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                                                        if (jsonObject2 != null) {
                                                                            int code = jsonObject2.getIntValue("code");
                                                                            String message = (String) jsonObject2.get("message");
                                                                            Log.d(TAG, "onSuccess: message=" + message);
                                                                            if (code == 0) {
                                                                                initData();
                                                                            } else {
                                                                                CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                                                                customToast.show();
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
                                                    public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                                                        dismissLoadingDialog();
                                                        String errorMsg = "";
                                                        if (throwable != null) {
                                                            errorMsg = "网络异常 :" + throwable.getMessage();
                                                        } else {
                                                            errorMsg = "网络异常 ";
                                                        }
                                                        Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                                                        CustomToast customToast = new CustomToast(getActivity(), "" + errorMsg, 1);
                                                        customToast.show();
                                                    }
                                                });
                                            } else {
                                                dismissLoadingDialog();
                                                CustomToast customToast = new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", 1);
                                                customToast.show();
                                                // Without coordinates the guard stays set, so no
                                                // further automatic report is made until the list
                                                // reloads.
                                                return;
                                            }
                                        }
                                    } else if (addressType == 2) {//卸货节点
                                        Log.d(TAG, "onReceive: 卸货节点");
                                        // An unloading node reports only at status 3; unlike the
                                        // manual type 3 path it calls arriveUnloadAddress
                                        // directly, without the server time check.
                                        if (transportationStatus == 3 && !isFinishPermission) {
                                            isFinishPermission = true;
                                            Log.d(TAG, "onReceive:  WayOperaFragment ### 到达卸货地 jsonObject=" + itemObj);
                                            Log.d(TAG, "onReceive: &&&&&&&&&&&&&&&&&&&&&&&到达卸货地77777777777777777777777777777777&&&&&&&&&&&&&&&&&&&&&&&& longitude=" + itemObj.get("longitude"));
                                            Log.d(TAG, "onReceive:&&&&&&&&&&&&&&&&&&&&&&&到达卸货地77777777777777777777777777777777&&&&&&&&&&&&&&&&&&&&&&&& latitude=" + itemObj.get("latitude"));
                                            String waybillId = currentModel.getWaybillId();
                                            Log.d(TAG, "onReceive: $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ waybillId=" + waybillId);
                                            String userId = SpUtils.getString(getActivity(), "id");
                                            String userName = SpUtils.getString(getActivity(), "userName");
                                            Map paramsMap = new HashMap();
                                            paramsMap.put("waybillId", waybillId);
                                            paramsMap.put("driverId", userId);
                                            paramsMap.put("driverName", userName);
                                            paramsMap.put("dzwlType", "1");
                                            BottomActivity roleActivity = (BottomActivity) getActivity();
                                            if (roleActivity == null) {
                                                return;
                                            }
                                            double globalLng = roleActivity.getGlobalLng();
                                            double globalLat = roleActivity.getGlobalLat();
                                            if (globalLng != 0 && globalLat != 0) {
                                                paramsMap.put("lng", globalLng);
                                                paramsMap.put("lat", globalLat);
                                                Log.d(TAG, "onReceive: WayOperaFragment ### 到达卸货地  transportationStatus=" + transportationStatus);
                                                Log.d(TAG, "onReceive: WayOperaFragment ### 到达卸货地 自动调用 -------33333333333333333333333333333333333333333");

                                                // Same handling as arriveUnloadAddress: code 0
                                                // reloads, which also clears the guard and rebuilds
                                                // fences.
                                                ApiClient.arriveUnloadAddress(getActivity(), paramsMap, new ApiClient.HttpCallback() {
                                                    @Override
                                                    public void onSuccess(int result, Header[] headers, String retAESJsonStrs) {
                                                        try {
                                                            dismissLoadingDialog();
                                                            if (result == 200) {
                                                                JSONObject jsonObject = JSONObject.parseObject(retAESJsonStrs);
                                                                if (jsonObject != null) {
                                                                    String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                                                                    if (retAESJsonStr != null) {
                                                                        String plaintext = AESEncrypt.decrypt(retAESJsonStr);
                                                                        JSONObject jsonObject2 = JSONObject.parseObject(plaintext);
                                                                        if (jsonObject2 != null) {
                                                                            int code = jsonObject2.getIntValue("code");
                                                                            String message = (String) jsonObject2.get("message");
                                                                            Log.d(TAG, "onSuccess: message=" + message);
                                                                            if (code == 0) {
                                                                                initData();
                                                                            } else {
                                                                                CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                                                                customToast.show();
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
                                                    public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                                                        dismissLoadingDialog();
                                                        String errorMsg = "";
                                                        if (throwable != null) {
                                                            errorMsg = "网络异常 :" + throwable.getMessage();
                                                        } else {
                                                            errorMsg = "网络异常 ";
                                                        }
                                                        Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                                                        CustomToast customToast = new CustomToast(getActivity(), "" + errorMsg, 1);
                                                        customToast.show();
                                                    }
                                                });
                                            } else {
                                                dismissLoadingDialog();
                                                CustomToast customToast = new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", 1);
                                                customToast.show();
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 17:
                        Log.d(TAG, "onReceive: 在围栏内停留");
                        break;
                    case 25:
                        Log.d(TAG, "onReceive: 在围栏外");
                        break;


                }
            }
        }
    }


    /**
     * The creation callback is empty, so the outcome of each addGeoFence call has no effect on
     * this screen.
     */
    GeoFenceListener mGeoFenceListener = new GeoFenceListener() {

        @Override
        public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
        }
    };
    /**
     * Fence node table: each entry pairs a node object with its waybill id and
     * transportationStatus. It is filled from listData in selectWaybillInfoById, cleared by
     * initData and searched by onReceive.
     */
    private List<CurrentModel> currentLoadData = new ArrayList<>();

    /**
     * Once-per-load guard for automatic arrival reports: set when one is sent, cleared by initData
     * and by every successful page reply.
     */
    private boolean isFinishPermission = false;

}
