/*
 * Hosts the quick-refuel screen, with two tabs that swap a station-list fragment and an order
 * fragment into one container. It fetches the oil-type list from the server, decrypts it, and
 * makes the first type the default. That type is pushed into the list fragment, and a grid dialog
 * lets the user pick another and reloads the list. Between onResume and onPause it receives
 * location updates, caches the latest coordinates, and forwards them to a single listener.
 * Fragments can read the coordinates through getCurrentLocation or register for them with
 * setLocationUpdateListener.
 */
package com.example.androidxtbdproject.ui.module.quick;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.OilTypeAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.ZhunJiaBean;
import com.example.androidxtbdproject.service.LocationService;
import com.example.androidxtbdproject.service.LocationServiceManager;
import com.example.androidxtbdproject.ui.module.quick.fragment.OilListFragment;
import com.example.androidxtbdproject.ui.module.quick.fragment.OilOrderFragment;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class QuickOilActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "QuickOilActivity";
    public TextView tv_back;
    public TextView tv_1;
    public TextView tv_2;
    private FrameLayout rl_1;
    private FrameLayout rl_2;

    private View view_1;
    private View view_2;
    private LinearLayout ll_screen_content;
    private TextView tv_screen_content;

    /**
     * Each fragment is created once and reused across tab switches, so state pushed into
     * mOilListFragment (platform id, oil type) survives switching away and back.
     */
    private final OilListFragment mOilListFragment = OilListFragment.newInstance();
    private final OilOrderFragment mOilOrderFragment = OilOrderFragment.newInstance();

    /**
     * Zero is the "no fix yet" marker that getCurrentLocation checks. Volatile makes a write from
     * the callback's thread visible to any thread reading through getCurrentLocation.
     */
    private volatile double mLatestLat = 0;
    private volatile double mLatestLng = 0;

    private String platformId = "";

    /**
     * Only one listener slot exists, so a later setLocationUpdateListener call replaces the
     * earlier one. Passing null stops forwarding.
     */
    private LocationUpdateListener mLocationUpdateListener;
    private final LocationService.LocationReceiveCallback mLocationCallback = new LocationService.LocationReceiveCallback() {
        @Override
        public void onLocationResult(double latitude, double longitude) {
            // The cache is updated before the listener is notified, so a listener that calls
            // getCurrentLocation sees the new values.
            mLatestLat = latitude;
            mLatestLng = longitude;
            // 通知 fragment（若存在）
            if (mLocationUpdateListener != null) {
                // Arguments are passed longitude first, matching the LocationUpdateListener
                // signature, which is the reverse of this callback's parameter order.
                mLocationUpdateListener.onLocationUpdate(longitude, latitude);
            }
        }
    };

    public ArrayList<ZhunJiaBean> listOilData;
    public Dialog mShareDialog;
    RecyclerView mRecyclerView;
    OilTypeAdapter mOilTypeAdapter;
    private String currentName = "";

    public interface LocationUpdateListener {
        void onLocationUpdate(double longitude, double latitude);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 确保定位回调被移除
        LocationServiceManager.getInstance().unRegisterLocationCallback(mLocationCallback);
        Log.d(TAG, "onResume:  页面可见，注册定位回调");
        // 重新注册绑定
        LocationServiceManager.getInstance().registerLocationCallback(mLocationCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: 页面不可见，解绑定位回调");
        // No updates arrive while the screen is not visible, so the cached coordinates can be
        // stale after returning.
        LocationServiceManager.getInstance().unRegisterLocationCallback(mLocationCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 页面切后台，解绑，节省资源");
        // Repeats the removal as a last step, so the activity is no longer referenced by the
        // manager after destruction.
        LocationServiceManager.getInstance().unRegisterLocationCallback(mLocationCallback);
    }

    /**
     * 获取当前定位 Fragment 可通过此方法读取
     */
    public double[] getCurrentLocation() {
        // Each volatile field is read once into a local, so the zero check and the returned array
        // use the same pair. The array is ordered {lng, lat}. For example, lat 30.5 with lng 0
        // returns null.
        double lng = mLatestLng;
        double lat = mLatestLat;
        if (lng == 0 || lat == 0) return null;
        return new double[]{lng, lat};
    }

    // 设置Fragment监听定位更新
    public void setLocationUpdateListener(LocationUpdateListener listener) {
        this.mLocationUpdateListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_quick_oil);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);

        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);

        rl_1 = findViewById(R.id.rl_1);
        rl_2 = findViewById(R.id.rl_2);
        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);

        ll_screen_content = findViewById(R.id.ll_screen_content);
        tv_screen_content = findViewById(R.id.tv_screen_content);

        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        ll_screen_content.setOnClickListener(this);


        // The list tab is selected by default. The fragment transaction is only committed here and
        // runs later, so setPlatformId below still reaches the fragment before it starts.
        showIndexView();


        // If the extra is absent, getStringExtra yields null, and that null is passed on to the
        // fragment.
        platformId = getIntent().getStringExtra("platformId");
        Log.d(TAG, "initView: platformId=" + platformId);
        mOilListFragment.setPlatformId(platformId);


        // The list is created before the request because the success callback appends to it.
        // oilTypeList is called only from here, so the list is filled once per activity.
        listOilData = new ArrayList<>();
        //获取油品类型
        oilTypeList();

    }

    private void oilTypeList() {
        Log.d(TAG, "oilTypeList: 油品类型");
        showLoadingDialog();
        // The user id stored under the "id" preference key is the only field in the request body.
        String userId = SpUtils.getString(this, "id");

        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("userId", userId);

        ApiClient.oilTypeList(this, jsonObject1, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    // The loading dialog is dismissed first, inside the try block, so it closes
                    // even if parsing or decryption later throws.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (null != jsonObject) {
                            // The plain response only carries the encrypted payload under
                            // retAESJsonStr. After decryption it yields the object holding code,
                            // message and data.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                JSONObject jsonObject1 = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (null != jsonObject1) {
                                    Log.d(TAG, "onSuccess:  oilTypeList############## jsonObject=" + jsonObject1);
                                    int code = jsonObject1.getIntValue("code");
                                    String message = (String) jsonObject1.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 means success. Any other code shows the server's
                                    // message as a toast and leaves the list empty.
                                    if (code == 0) {
                                        JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                        if (jsonArray != null) {
                                            for (int i = 0; i < jsonArray.size(); i++) {
                                                JSONObject itemJson = (JSONObject) jsonArray.get(i);
                                                if (itemJson != null) {
                                                    ZhunJiaBean mInfo = new ZhunJiaBean();
                                                    // Each entry's dataLabel, passed through
                                                    // JsonUtil.strCheckNull, becomes the oil-type name
                                                    // that is shown and later matched against
                                                    // currentName.
                                                    mInfo.setName(JsonUtil.strCheckNull(itemJson.get("dataLabel")));
                                                    mInfo.setSelect(false);

                                                    listOilData.add(mInfo);
                                                }
                                            }

                                            // The first type becomes the default and is shown with
                                            // "#" appended. For example, a name "A" displays as
                                            // "A#".
                                            if (listOilData != null && listOilData.size() > 0) {
                                                ZhunJiaBean oilBena = listOilData.get(0);
                                                currentName = oilBena.getName();
                                                tv_screen_content.setText(currentName + "#");
                                                //设置选中的油品类型
                                                mOilListFragment.setSelectOilType(currentName);
                                            }
                                        }

                                    } else {
                                        new CustomToast(
                                                QuickOilActivity.this,
                                                "" + message,
                                                Toast.LENGTH_LONG
                                        ).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a decryption failure, is logged and shown; the types
                    // parsed before it stay, and the first of them becomes the default as above.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    if (!listOilData.isEmpty() && "".equals(currentName)) {
                        currentName = listOilData.get(0).getName();
                        tv_screen_content.setText(currentName + "#");
                        mOilListFragment.setSelectOilType(currentName);
                    }
                    new CustomToast(
                            QuickOilActivity.this,
                            "数据解析异常",
                            Toast.LENGTH_LONG
                    ).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable error) {
                dismissLoadingDialog();
                String errorMsg;
                // The error's message is appended when there is one. Otherwise a bare
                // network-error text is shown.
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(
                        QuickOilActivity.this,
                        "" + errorMsg,
                        Toast.LENGTH_LONG
                ).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_1:
                //加油
                Log.d(TAG, "onClick: 加油");
                // The filter row is shown only on the list tab. INVISIBLE rather than GONE keeps
                // its space, so the tabs do not shift.
                ll_screen_content.setVisibility(View.VISIBLE);
                showIndexView();
                break;
            case R.id.rl_2:
                //加油订单
                Log.d(TAG, "onClick: 加油订单");
                ll_screen_content.setVisibility(View.INVISIBLE);
                showSecondView();
                break;
            case R.id.ll_screen_content:
                //条件筛选
                Log.d(TAG, "onClick: 条件筛选");
                screenCondition();
                break;
        }
    }

    private void showIndexView() {
        updateTabStyles(tv_1, view_1, true);
        updateTabStyles(tv_2, view_2, false);
        replaceFragment(mOilListFragment);
    }

    private void showSecondView() {
        updateTabStyles(tv_1, view_1, false);
        updateTabStyles(tv_2, view_2, true);
        replaceFragment(mOilOrderFragment);
    }

    /**
     * The selected tab gets dark text and a blue underline. The other tab gets grey text and a
     * light background.
     */
    private void updateTabStyles(TextView tabText, View tabLine, boolean isSelected) {
        if (isSelected) {
            // 选中状态
            tabText.setTextColor(ContextCompat.getColor(this, R.color.app_black));
            tabLine.setBackgroundResource(R.drawable.app_blue_bg_r6);

        } else {
            // 未选中状态
            tabText.setTextColor(ContextCompat.getColor(this, R.color.c_888888));
            tabLine.setBackgroundResource(R.drawable.app_f9f9fb_bg_r6);
        }
    }

    /**
     * Replace removes whatever fragment is currently in childFragmentContent and adds the given
     * one. Because the instances are kept in fields, the same objects are re-added on each switch.
     */
    private void replaceFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.childFragmentContent, fragment);
            // 用 commitAllowingStateLoss，防止 Activity 此时已注销状态的崩溃
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e(TAG, "replaceFragment error", e);
        }
    }


    public void dismissDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    //显示弹窗
    private void screenCondition() {
        // Same reuse pattern as the platform picker: one lazily created Dialog whose content is
        // re-inflated on every opening.
        if (mShareDialog == null) {
            mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mShareDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        mShareDialog.setCancelable(true);
        mShareDialog.show();

        View inflate = View.inflate(mContext, R.layout.dialog_screen_condition_layout, null);
        TextView cancelView = inflate.findViewById(R.id.tv_cancel);
        mRecyclerView = inflate.findViewById(R.id.mRecyclerView);
        // Oil types are laid out four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(inflate);

        //设置点击事件
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        //设置数据
        for (ZhunJiaBean item : listOilData) {
            item.setSelect(false);
        }
        for (int i = 0; i < listOilData.size(); i++) {
            if (listOilData.get(i).getName().equals(currentName)) {
                listOilData.get(i).setSelect(true);
                break;
            }
        }
        mOilTypeAdapter = new OilTypeAdapter(QuickOilActivity.this, listOilData);
        mRecyclerView.setAdapter(mOilTypeAdapter);
        mOilTypeAdapter.setOnItemClickListener(new OilTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ZhunJiaBean item) {
                dismissDialog();
                if (item != null) {
                    Log.d(TAG, "onItemClick: item=" + item);
                    // The new name becomes the shared selection, read back the next time the
                    // dialog opens and through getCurrentName.
                    currentName = item.getName();
                    Log.d(TAG, "onItemClick: currentName=" + currentName);
                    tv_screen_content.setText(currentName + "#");

                    //刷新列表
                    mOilListFragment.setSelectOilType(currentName);
                    mOilListFragment.initData();
                }
            }
        });


    }

    /**
     * Lets code holding this activity read or overwrite the selected oil type. Setting it does not
     * update the label or the list fragment.
     */
    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }
}
