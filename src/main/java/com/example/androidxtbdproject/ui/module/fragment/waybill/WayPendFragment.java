package com.example.androidxtbdproject.ui.module.fragment.waybill;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.RemarkTypeAdapter;
import com.example.androidxtbdproject.adapter.WayPendAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.bean.SettlementBean;
import com.example.androidxtbdproject.bean.WaybillViewModel;
import com.example.androidxtbdproject.listener.DataRefreshListener;
import com.example.androidxtbdproject.service.LocationServiceManager;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.authentication.PersonalActivity;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.MoreDialogFragment;
import com.example.androidxtbdproject.ui.module.logon.LoginMethodActivity;
import com.example.androidxtbdproject.ui.module.shared.ElectronicSignatureActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.PackageUtil;
import com.example.androidxtbdproject.utils.SettlementBeanUtils;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.example.androidxtbdproject.view.NoScrollGridLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class WayPendFragment extends BaseFragment implements DataRefreshListener {

    private static final String TAG = "WayPendFragment";
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 10;
    private static final int MY_PERMISSIONS_REQUEST_BACKGROUND = 11;
    private FrameLayout fl_not_message_layout;
    private XRecyclerView mXRecyclerView;
    private WayPendAdapter mWayPendAdapter;
    private List<JSONObject> listData;
    private RemarkTypeAdapter mRemarkTypeAdapter;
    private RecyclerView mRemarkRecyclerView;
    private InputMethodManager inputMethodManager;
    private int mPageNumber = 1;
    public boolean hasNextPage = true;
    private int pages = 0;
    public Dialog mReceiveDialog;

    public static WayPendFragment newInstance() {
        Bundle args = new Bundle();
        WayPendFragment fragment = new WayPendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            dismissRemarkDialog();
            dismissReceiveDialog();
        } catch (Exception e) {
            Log.d(TAG, "onSuccess: e=" + e.getMessage());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        String url = result.getData().getStringExtra("imgUrl");
                        Log.d(TAG, "onActivityResult: imgUrl=" + url);
                        addDriverName(url);
                    }
                }
        );
    }

    private void addDriverName(String imgUrl) {
        Log.d(TAG, "addDriverName: 司机签字后服务端接口");
        //签字成功了 调用下我们自己的 接口
        String userId = SpUtils.getString(getActivity(), "id");
        Map<String, Object> map2 = new HashMap<>();
        map2.put("imgUrl", imgUrl);
        map2.put("templateId",templateId);
        map2.put("userId", userId);
        Log.d(TAG, "addDriverName: map=" + map2);
        showLoadingDialog();
        ApiClient.addDriverName(getActivity(), map2, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(final int code, final Header[] headers, final String response) {
                try {
                    dismissLoadingDialog();
                    if (code == 200) {
                        if (response != null) {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            if (jsonObject != null) {
                                String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                    JSONObject jsonObject2 = JSONObject.parseObject(decrypt);
                                    if (jsonObject2 != null) {
                                        int retCode = jsonObject2.getIntValue("code");
                                        String message = (String) jsonObject2.get("message");
                                        Log.d(TAG, "onSuccess: message="+message);
                                        if (retCode == 0) {
                                            JSONObject data = (JSONObject) jsonObject2.get("data");
                                            if (data != null) {
                                                String contractId = JsonUtil.strCheckNull(data.get("contractId"));
                                                String userId = SpUtils.getString(getActivity(), "id");
                                                String userName = SpUtils.getString(getActivity(), "userName");
                                                Map<String, Object> map = new HashMap<>();
                                                map.put("contractId", contractId);
                                                map.put("waybillId", waybillId);
                                                map.put("userName", userName);
                                                map.put("userId", userId);
                                                map.put("platformId", platformId);
                                                BottomActivity mActivity = (BottomActivity) getActivity();
                                                if (mActivity == null) return;
                                                double globalLng = mActivity.getGlobalLng();
                                                double globalLat = mActivity.getGlobalLat();
                                                if (globalLng == 0 || globalLat == 0) {
                                                    dismissLoadingDialog();
                                                    CustomToast customToast = new CustomToast(getActivity(), "暂未获取有效定位，请稍后重试", 1);
                                                    customToast.show();
                                                    return;
                                                } else {
                                                    //有了经纬度才可以往下走
                                                    map.put("lng", globalLng);
                                                    map.put("lat", globalLat);
                                                    showLoadingDialog();
                                                    receivingOrders(map);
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
                    } else {
                        new CustomToast(getActivity(), "网络异常 :" + code, 1).show();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    dismissLoadingDialog();
                    new CustomToast(getActivity(), "网络异常 ", 1).show();
                }
            }

            @Override
            public void onFailure(final int code, final Header[] headers, final String errorResponse, final Throwable throwable) {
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

    private ActivityResultLauncher<Intent> mLauncher;
    private String imgUrl = null;
    private String templateId = "";
    private String waybillId = "";
    private String platformId = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_way_statue4, container, false);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initView(view);
        initNetWork();
        initData();

        return view;
    }


    private void initView(View view) {
        fl_not_message_layout = view.findViewById(R.id.fl_not_message_layout);
        mXRecyclerView = view.findViewById(R.id.mXRecyclerView);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initData() {
        Log.d(TAG, "initData: 刷新数据...");
        fl_not_message_layout.setVisibility(View.VISIBLE);
        listData = new ArrayList<>();
        hasNextPage = true;
        mPageNumber = 1;
        String userId = SpUtils.getString(getActivity(), "id");
        Map<String, Object> map = new HashMap<>();
        map.put("driverId", userId);
        map.put("selectType", "5");
        map.put("pageNum", Constants.PAGE_NUMBER);
        map.put("pageSize", Constants.PAGE_SIZE);
        mWayPendAdapter = new WayPendAdapter(getActivity(), listData);
        mXRecyclerView.setAdapter(mWayPendAdapter);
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
                if (hasNextPage) {
                    mPageNumber++;
                    if (mPageNumber <= pages) {
                        Log.d(TAG, "onLoadMore: 加载更多");
                        Log.d(TAG, "onLoadMore: mPageNumber=" + mPageNumber);
                        //加载更多数据
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("driverId", userId);
                        map1.put("selectType", "5");
                        map1.put("pageNum", mPageNumber + "");
                        map1.put("pageSize", Constants.PAGE_SIZE);
                        selectWaybillInfoById(map1);
                    }
                }
                mXRecyclerView.loadMoreComplete();
            }
        });
        selectWaybillInfoById(map);
    }

    private void selectWaybillInfoById(Map<String, Object> map) {
        Log.d(TAG, "selectWaybillInfoById: map=" + map);
        showLoadingDialog();
        final List<JSONObject> requestList = listData;
        ApiClient.selectWaybillInfoById(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(final int code, final Header[] headers, final String response) {
                try {
                    dismissLoadingDialog();
                    if (code == 200) {
                        if (response != null) {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            if (jsonObject != null) {
                                String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                    JSONObject jsonObject2 = JSONObject.parseObject(decrypt);
                                    if (jsonObject2 != null) {
                                        int retCode = jsonObject2.getIntValue("code");
                                        String message = (String) jsonObject2.get("message");
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        if (retCode == 0) {
                                            JSONObject data = jsonObject2.getJSONObject("data");
                                            if (data != null) {
                                                if (hasNextPage && requestList == listData) {
                                                    JSONArray list = data.getJSONArray("list");
                                                    for (int i = 0; i < list.size(); i++) {
                                                        //依次添加数据
                                                        JSONObject jsonObject1 = list.getJSONObject(i);
                                                        if (jsonObject1 != null) {
                                                            listData.add(jsonObject1);
                                                        }
                                                    }
                                                    mWayPendAdapter.notifyDataSetChanged();
                                                    if (listData.size() == 0) {
                                                        fl_not_message_layout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        fl_not_message_layout.setVisibility(View.GONE);
                                                    }
                                                    Log.d(TAG, "onSuccess: size=" + listData.size());
                                                    pages = data.getIntValue("pages");
                                                    Log.d(TAG, "onSuccess: pages=" + pages);
                                                    hasNextPage = (boolean) data.get("hasNextPage");
                                                    if (!hasNextPage) {
                                                        Log.d(TAG, "onSuccess: 已经加载完成");
                                                        Toast.makeText(getActivity(), "已经加载完成", Toast.LENGTH_SHORT).show();
                                                    }
                                                    mWayPendAdapter.setOnItemClickListener(new WayPendAdapter.OnItemClickListener() {
                                                        @Override
                                                        public void onReceive(@NonNull JSONObject jsonObject) {
                                                            if (jsonObject != null) {
                                                                Log.d(TAG, "onReceive: jsonObject=" + jsonObject);
                                                                waybillId = JsonUtil.strCheckNull(jsonObject.get("id"));
                                                                Log.d(TAG, "onReceive: waybillId=" + waybillId);
                                                                platformId = JsonUtil.strCheckNull(jsonObject.get("platformId"));
                                                                Log.d(TAG, "onReceive: platformId=" + platformId);
                                                                //跳转到合同预览页面
                                                                queryRenterInfo();
                                                            }
                                                        }

                                                        @Override
                                                        public void onRefuse(JSONObject jsonObject) {
                                                            if (jsonObject != null) {
                                                                Log.d(TAG, "onRefuse: jsonObject=" + jsonObject);
                                                                showRemarkDialog(jsonObject);
                                                            }
                                                        }

                                                        @Override
                                                        public void navigation(JSONObject jsonObject) {
                                                            showNavigationDialog(jsonObject);
                                                        }

                                                        @Override
                                                        public void onMore(JSONObject jsonObject) {
                                                            showMoreDialog(jsonObject);
                                                        }


                                                        @Override
                                                        public void onCallPhone(String phone) {
                                                            if (isAdded()) {
                                                                BottomActivity mBottomActivity = (BottomActivity) getActivity();
                                                                if (mBottomActivity != null) {
                                                                    mBottomActivity.openPhone(phone);
                                                                }
                                                            }
                                                        }
                                                    });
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
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final int code, final Header[] headers, final String errorResponse, final Throwable throwable) {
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
                if (requestList == listData && mPageNumber > 1 && String.valueOf(mPageNumber).equals(map.get("pageNum"))) {
                    mPageNumber--;
                }
            }
        });
    }


    private void showReceiveMsgDialog() {
        CustomDialog customDialog = new CustomDialog(requireActivity());
        customDialog.showReceiveMsgDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                //当取消 or 外部 点击消失
                Log.d(TAG, "onCancel: 什么也不做");
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 确认");
                //跳转到合同预览页面
                queryRenterInfo();
            }
        });
    }

    private void queryRenterInfo() {
        String userId = SpUtils.getString(getActivity(), "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        Log.d(TAG, "queryRenterInfo: map=" + map);
        ApiClient.queryRenterInfo(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(final int code, final Header[] headers, final String response) {
                try {
                    if (code == 200) {
                        if (response != null) {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            if (jsonObject != null) {
                                String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                    JSONObject jsonObject2 = JSONObject.parseObject(decrypt);
                                    if (jsonObject2 != null) {
                                        Log.d(TAG, "onSuccess:  queryRenterInfo############## jsonObject=" + jsonObject2);
                                        int retCode = jsonObject2.getIntValue("code");
                                        String message = (String) jsonObject2.get("message");
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        if (retCode == 0) {
                                            JSONObject data = (JSONObject) jsonObject2.get("data");
                                            if (data != null) {
                                                String verifyId = JsonUtil.strCheckNull(data.get("verifyId"));
                                                Log.d(TAG, "onSuccess: queryRenterInfo ############## verifyId=" + verifyId);
                                                if ("".equals(verifyId)) {
                                                    Log.d(TAG, "onSuccess: 拦截了信息111111111111111111111");
                                                    showInfoDialog();
                                                } else {
                                                    Log.d(TAG, "onSuccess: 不用  拦截信息22222222222222222222");
                                                    //继续走
                                                    requestLocation();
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
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final int code, final Header[] headers, final String errorResponse, final Throwable throwable) {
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

    //个人信息弹窗提示...
    private void showInfoDialog() {
        CustomDialog customDialog = new CustomDialog(requireActivity());
        customDialog.showInfoDialog();
        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Intent intent = new Intent(requireActivity(), LoginMethodActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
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

    private void requestLocation() {
        int fine = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        Log.d(TAG, "showLocationInfoDialog: fine=" + fine);
        int coarse = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        Log.d(TAG, "onClick: coarse=" + coarse);
        if (fine == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "initView: 已经授权...");
            //1.判断是否已经授权...已经有授权了
            //显示合同签字
            //开启服务，进行定位，获取经纬度
            initService();
            //开始做操作 显示合同 去签名
            showReceiveDialog();
        } else {
            //2.下面是提示去获取权限的操作
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            //3.显示获取定位权限的提示信息
            showPermissionDialog2();
        }
    }

    private void initService() {
        Log.d(TAG, "initService: 初始化定位服务");
        Log.d(TAG, "initService: 实例化Service");
        LocationServiceManager.getInstance().startLocationService(requireActivity());
    }

    private CustomDialog customLocationDialog2;

    private void showPermissionDialog2() {
        customLocationDialog2 = new CustomDialog(getActivity());
        customLocationDialog2.showAccessLocationDialog();
    }

    private void receivingOrders(Map<String, Object> map) {
        Log.d(TAG, "receivingOrders: 司机接单 map=" + map);
        ApiClient.receivingOrders(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(final int code, final Header[] headers, final String response) {
                try {
                    dismissLoadingDialog();
                    if (code == 200) {
                        if (response != null) {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            if (jsonObject != null) {
                                String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                    JSONObject jsonObject2 = JSONObject.parseObject(decrypt);
                                    if (jsonObject2 != null) {
                                        int retCode = jsonObject2.getIntValue("code");
                                        String message = (String) jsonObject2.get("message");
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        if (retCode == 0) {
                                            Log.d(TAG, "onSuccess:  司机接单 ### 成功了...");
                                            //成功了
                                            templateId = null;
                                            //刷新当前页面
                                            Log.d(TAG, "onSuccess: 刷新当前页面 88888888888888888888888888888888888888888888888888888");
                                            BottomActivity mBottomActivity = (BottomActivity) getActivity();
                                            if (mBottomActivity != null) {
                                                Log.d(TAG, "addDriverName: 切换全部 999999999999999999999999999999");
                                                if (mBottomActivity.mSecondFragment != null) {
                                                    mBottomActivity.mSecondFragment.showFirstView();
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
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final int code, final Header[] headers, final String errorResponse, final Throwable throwable) {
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

    public void dismissReceiveDialog() {
        if (mReceiveDialog != null) {
            mReceiveDialog.dismiss();
        }
    }

    private void showReceiveDialog() {
        if (mReceiveDialog == null) {
            mReceiveDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mReceiveDialog.setCanceledOnTouchOutside(true);
        mReceiveDialog.setCancelable(true);
        mReceiveDialog.show();
        View inflate = View.inflate(mContext, R.layout.dialog_receive_tip_title, null);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        TextView tv_confirm = inflate.findViewById(R.id.tv_confirm);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        Window window = mReceiveDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(inflate);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissReceiveDialog();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: 跳转至合同预览页面 去签名...");
                Log.d(TAG, "onClick: 阅读合同后，跳转签字页面签字 去签名...");
                Log.d(TAG, "onClick: 生成合同 去签名...");
                dismissReceiveDialog();
                //去签名
                addDriverBefore();
            }
        });
    }

    private void addDriverBefore() {
        showLoadingDialog();
        Log.d(TAG, "addDriverBefore: 司机签字前预览pdf模板");
        String userId = SpUtils.getString(getActivity(), "id");
        Map<String, Object> map1 = new HashMap<>();
        map1.put("userId", userId);
        map1.put("platformId", platformId);
        Log.d(TAG, "addDriverBefore: map=" + map1);
        ApiClient.addDriverBefore(getActivity(), map1, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(final int code, final Header[] headers, final String response) {
                try {
                    dismissLoadingDialog();
                    if (code == 200) {
                        if (response != null) {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            if (jsonObject != null) {
                                String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                    JSONObject jsonObject2 = JSONObject.parseObject(decrypt);
                                    if (jsonObject2 != null) {
                                        int retCode = jsonObject2.getIntValue("code");
                                        String message = (String) jsonObject2.get("message");
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        if (retCode == 0) {
                                            JSONObject data = (JSONObject) jsonObject2.get("data");
                                            if (data != null) {
                                                templateId = JsonUtil.strCheckNull(data.get("templateId"));
                                                Log.d(TAG, "onSuccess: 模板id #### templateId=" + templateId);
                                                //跳转到签字页面
                                                Intent intent = new Intent(getActivity(), ElectronicSignatureActivity.class);
                                                // 设置URL路径
                                                String url = "/hyOrdersManagement/template?templateId=" + templateId;
                                                // 构造完整的URL路径
                                                String fullUrl = Constants.BASE_URL + url;
                                                intent.putExtra("htmlUrlPath", fullUrl);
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
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final int code, final Header[] headers, final String errorResponse, final Throwable throwable) {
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

    public Dialog mRemarkDialog;

    public void dismissRemarkDialog() {
        if (mRemarkDialog != null) {
            mRemarkDialog.dismiss();
        }
    }

    private void showRemarkDialog(JSONObject jsonObject1) {
        if (mRemarkDialog == null) {
            mRemarkDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mRemarkDialog.setCanceledOnTouchOutside(true);
        mRemarkDialog.setCancelable(false);
        mRemarkDialog.show();
        View inflate = View.inflate(mContext, R.layout.dialog_show_remark_type_layout, null);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_sure = inflate.findViewById(R.id.tv_sure);
        TextView tv_show_count2 = inflate.findViewById(R.id.tv_show_count2);
        EditText et_remarks = inflate.findViewById(R.id.et_remarks);

        mRemarkRecyclerView = inflate.findViewById(R.id.mRemarkRecyclerView);
        mRemarkRecyclerView.setLayoutManager(new NoScrollGridLayoutManager(getActivity(), 3));

        Window window = mRemarkDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(inflate);

        inflate.setOnTouchListener(new View.OnTouchListener() {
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
                if (s.length() > 0) {
                    int count = s.length();
                    tv_show_count2.setText(count + "/100");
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
                String text = et_remarks.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    CustomToast customToast = new CustomToast(getActivity(), "请输入拒绝原因", 0);
                    customToast.show();
                } else {
                    String remark = et_remarks.getText().toString();
                    Log.d(TAG, "onClick: remark=" + remark);
                    String id = JsonUtil.strCheckNull(jsonObject1.get("id"));
                    String userId = SpUtils.getString(getActivity(), "id");
                    String userName = SpUtils.getString(getActivity(), "userName");
                    showLoadingDialog();
                    //走接口
                    Map<String, Object> map = new HashMap<>();
                    map.put("waybillId", id);
                    map.put("userId", userId);
                    map.put("userName", userName);
                    map.put("remark", remark);
                    refuseOrders(map);
                }
            }
        });
        ArrayList<SettlementBean> remarkType = SettlementBeanUtils.getRemarkType();
        mRemarkTypeAdapter = new RemarkTypeAdapter(getActivity(), remarkType);
        mRemarkRecyclerView.setAdapter(mRemarkTypeAdapter);
        mRemarkTypeAdapter.setOnItemClickListener(new RemarkTypeAdapter.OnItemClickListener() {
            private HashSet<SettlementBean> selectedItems = new HashSet<>();

            @Override
            public void onItemClick(SettlementBean item) {
                if (item != null) {
                    Log.d(TAG, "onItemClick: item=" + item);
                    //将参加的备注信息 选中后 添加到et_remark中
                    EditText editText = inflate.findViewById(R.id.et_remarks);
                    StringBuilder etRemarkContent = new StringBuilder(editText.getText().toString());
                    String modeValue = item.getModeKey();
                    if (selectedItems.contains(item)) {
                        selectedItems.remove(item); // 已选中，取消该项
                        int start;
                        while ((start = etRemarkContent.indexOf(modeValue)) != -1) {
                            if (start == 0) {
                                // 如果要删除的 modeValue 在开头
                                if (etRemarkContent.length() > modeValue.length() && etRemarkContent.charAt(modeValue.length()) == ',') {
                                    // 在modeValue后面的字符是逗号，则删除modeValue和一个逗号
                                    etRemarkContent.delete(0, modeValue.length() + 1);
                                } else {
                                    // 否则只删除modeValue
                                    etRemarkContent.delete(0, modeValue.length());
                                }
                            } else {
                                // 对非开头的 modeValue，判断前后的逗号情况并删除
                                int end = start + modeValue.length();
                                if (start > 0 && etRemarkContent.charAt(start - 1) == ',') {
                                    start--; // 如果modeValue前有逗号，删除逗号
                                }
                                if (end < etRemarkContent.length() && etRemarkContent.charAt(end) == ',') {
                                    end++; // 如果modeValue后有逗号，删除逗号
                                }
                                etRemarkContent.delete(start, end);
                            }
                        }

                        // 清理多余的空格和逗号
                        String finalRemarkText = etRemarkContent.toString().trim();
                        if (finalRemarkText.endsWith(",")) {
                            finalRemarkText = finalRemarkText.substring(0, finalRemarkText.length() - 1);
                        }
                        editText.setText(finalRemarkText);
                    } else {
                        selectedItems.add(item); // 未选中，选中该项
                        if (etRemarkContent.length() == 0) {
                            etRemarkContent.append(modeValue);
                        } else {
                            // 检查是否需要添加逗号
                            if (!etRemarkContent.toString().endsWith(",")) {
                                etRemarkContent.append(", ");
                            }
                            // 添加新的modeValue
                            etRemarkContent.append(modeValue);
                        }
                        editText.setText(etRemarkContent.toString().trim());
                    }
                    Log.d(TAG, "onItemClick: item=" + item);
                }
            }
        });
    }

    //拒绝接单
    private void refuseOrders(Map<String, Object> map) {
        Log.d(TAG, "refuseOrders: 司机拒绝接单 map=" + map);
        ApiClient.refuseOrders(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(final int code, final Header[] headers, final String response) {
                try {
                    dismissLoadingDialog();
                    if (code == 200) {
                        if (response != null) {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            if (jsonObject != null) {
                                String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                    JSONObject jsonObject2 = JSONObject.parseObject(decrypt);
                                    if (jsonObject2 != null) {
                                        int retCode = jsonObject2.getIntValue("code");
                                        String message = (String) jsonObject2.get("message");
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        if (retCode == 0) {
                                            //关闭dialog
                                            dismissRemarkDialog();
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
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final int code, final Header[] headers, final String errorResponse, final Throwable throwable) {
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

    private void initNetWork() {

    }

    private void handleEditTextTouch(EditText editText, MotionEvent event, InputMethodManager imm) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        // 获取EditText的边界
        int[] location = new int[2];
        editText.getLocationOnScreen(location);
        int editTextLeft = location[0];
        int editTextTop = location[1];
        int editTextRight = editTextLeft + editText.getWidth();
        int editTextBottom = editTextTop + editText.getHeight();

        // 判断点击事件是否在EditText区域之外
        if (eventX < editTextLeft || eventX > editTextRight || eventY < editTextTop || eventY > editTextBottom) {
            // 点击在EditText之外
            editText.clearFocus(); // 移除焦点

            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 隐藏键盘
            }
        }
    }

    private void showMoreDialog(JSONObject jsonObject) {
        showLoadingDialog();
        String id = JsonUtil.strCheckNull(jsonObject.get("id"));
        Log.d(TAG, "showMoreDialog: id=" + id);
        Constants.WAYBILL_ID = id;
        Map<String, Object> map = new HashMap<>();
        map.put("waybillId", id);
        selectWaybillInfoForedit(map);
    }

    private void selectWaybillInfoForedit(Map<String, Object> map) {
        ApiClient.selectWaybillInfoForedit(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(final int code, final Header[] headers, final String response) {
                try {
                    dismissLoadingDialog();
                    if (code == 200) {
                        if (response != null) {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            if (jsonObject != null) {
                                String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                                if (retAESJsonStr != null) {
                                    String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                    JSONObject jsonObject2 = JSONObject.parseObject(decrypt);
                                    if (jsonObject2 != null) {
                                        int retCode = jsonObject2.getIntValue("code");
                                        String message = (String) jsonObject2.get("message");
                                        Log.d(TAG, "onSuccess: message=" + message);
                                        if (retCode == 0) {
                                            JSONObject dataObject = jsonObject2.getJSONObject("data");
                                            if (dataObject != null) {
                                                Log.d(TAG, "onSuccess: dataObject=" + dataObject);
                                                ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
                                                WaybillViewModel waybillViewModel = viewModelProvider.get(WaybillViewModel.class);
                                                waybillViewModel.setWaybillData(dataObject);
                                                // 创建并显示Modal弹窗
                                                MoreDialogFragment modalDialogFragment = MoreDialogFragment.newInstance();
                                                modalDialogFragment.setRefreshListener(WayPendFragment.this);
                                                modalDialogFragment.show(getChildFragmentManager(), "more_dialog");
                                            }
                                        } else {
                                            CustomToast customToast = new CustomToast(getActivity(), "" + message, 1);
                                            customToast.show();
                                        }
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
            public void onFailure(final int code, final Header[] headers, final String errorResponse, final Throwable throwable) {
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

    private void gotoGaoDeMap(@Nullable JSONObject jsonObject) {
        Log.d(TAG, "gotoGaoDeMap: 高德地图");
        if (PackageUtil.isInstallApk(getActivity(), "com.autonavi.minimap")) {
            if (jsonObject != null) {
                try {
                    String latitude = JsonUtil.strCheckNull(jsonObject.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(jsonObject.get("longitude"));
                    String detailedAddress = JsonUtil.strCheckNull(jsonObject.get("detailedAddress"));
                    String addressProvinceName = JsonUtil.strCheckNull(jsonObject.get("addressProvinceName"));
                    String addressCityName = JsonUtil.strCheckNull(jsonObject.get("addressCityName"));
                    String addressDistrictName = JsonUtil.strCheckNull(jsonObject.get("addressDistrictName"));
                    String addressName = addressProvinceName + addressCityName + addressDistrictName;
                    startActivity(Intent.getIntent("androidamap://navi?sourceApplication=" +
                            "&poiname=" + Uri.encode(addressName + detailedAddress) + "&lat=" + latitude + "&lon=" + longitude + "&dev=0"));

                } catch (URISyntaxException e) {
                    Log.e("goError", e.getMessage());
                }
            }
        } else {
            Toast.makeText(getActivity(), "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }

    private void gotoBaiDuMap(@Nullable JSONObject jsonObject) {
        Log.d(TAG, "gotoBaiDuMap: 百度地图");
        if (PackageUtil.isInstallApk(getActivity(), "com.baidu.BaiduMap")) {
            if (jsonObject != null) {
                try {
                    String latitude = JsonUtil.strCheckNull(jsonObject.get("latitude"));
                    String longitude = JsonUtil.strCheckNull(jsonObject.get("longitude"));
                    String detailedAddress = JsonUtil.strCheckNull(jsonObject.get("detailedAddress"));
                    String addressProvinceName = JsonUtil.strCheckNull(jsonObject.get("addressProvinceName"));
                    String addressCityName = JsonUtil.strCheckNull(jsonObject.get("addressCityName"));
                    String addressDistrictName = JsonUtil.strCheckNull(jsonObject.get("addressDistrictName"));
                    String addressName = addressProvinceName + addressCityName + addressDistrictName;
                    startActivity(Intent.getIntent("intent://map/direction?destination=latlng:"
                            + latitude + "," + longitude + "|name:" + Uri.encode(addressName + detailedAddress) + "&mode=driving&region="
                            + "&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(getActivity(), "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }

    private void goSystemSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: grantResults.length=" + grantResults.length);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                Log.d(TAG, "onRequestPermissionsResult: 定位权限00000000000000");
                // 如果请求被取消，则结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 定位权限已通过，现在请求后台定位权限
                    requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, MY_PERMISSIONS_REQUEST_BACKGROUND);
                } else {
                    // 定位权限被拒绝，可以提示用户
                    Log.d(TAG, "onRequestPermissionsResult: 定位1111111111111");
                    new AlertDialog.Builder(getActivity())
                            .setTitle("权限请求")
                            .setMessage("为了更好地使用本应用的功能，我们需要[定位]权限。请在设置中授予权限。")
                            .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    goSystemSetting();
                                }
                            })
                            .setNegativeButton("暂不授权", null)
                            .show();
                }
                return;
            case MY_PERMISSIONS_REQUEST_BACKGROUND:
                Log.d(TAG, "onRequestPermissionsResult: 定位权限333333333333333333");
                // 无论后台定位权限结果如何，都启动定位服务
                Log.d(TAG, "onRequestPermissionsResult: MY_PERMISSIONS_REQUEST_BACKGROUND #### grantResults[0]=" + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : "empty"));
                initService();
                return;
        }
    }

    @Override
    public void onRefreshData() {
        Log.d(TAG, "onRefreshData: 触发刷新事件.......WayPendFragment.............");
        initData();
    }
}
