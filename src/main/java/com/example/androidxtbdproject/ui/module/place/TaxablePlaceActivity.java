/*
 * Lets the user pick a taxable-place type and an invoicing hall for a waybill, then sends them on
 * to invoice details or to the tax login page. Intent extras supply the waybill, platform and
 * apply ids, and the first entry from ModelBeanUtils.getTaxableData is the starting type. initData
 * posts that type with the waybill id and fills the taxable area label and the hall list from an
 * AES-encrypted response; choosing another type clears both labels and fetches again. Next
 * requires both labels to be filled, then asks the server whether the person is online: true opens
 * invoice details through mLauncher, false opens the login page. A RESULT_OK from invoice details
 * also closes this page with RESULT_OK.
 */
package com.example.androidxtbdproject.ui.module.place;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.PlaceAdapter;
import com.example.androidxtbdproject.adapter.TaxableAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.ModelBean;
import com.example.androidxtbdproject.bean.TaxableBean;
import com.example.androidxtbdproject.ui.module.invoice.InvoiceDetailsActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.ModelBeanUtils;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 应税地
 */
public class TaxablePlaceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TaxablePlaceActivity";
    private TextView tv_back;
    private TextView tv_next;
    private TextView tv_name;
    private TextView tv_adDivisionName;
    private TextView tv_baseAddress;
    RecyclerView mRecyclerView;
    RecyclerView mRecyclerView2;
    private TaxableAdapter mTaxableAdapter;
    PlaceAdapter mPlaceAdapter;
    /**
     * Replaced in updateUI by the list from ModelBeanUtils; showChangeDialog resets and sets the
     * select flags on these same objects each time it opens.
     */
    private ArrayList<TaxableBean> taxableBeans = new ArrayList<>();
    /**
     * Used only to mark the matching row when the type dialog opens; changed together with
     * currentType when a row is picked.
     */
    private String currentName = "";//当前名称
    /**
     * Sent as taxablePlaceType in the initData request and passed to both follow-up pages.
     */
    private String currentType = "";//当前type
    public Dialog mShareDialog;
    public Dialog mPlaceDialog;
    /**
     * Rebuilt as a new list on every initData call; holds one ModelBean per invoicing hall,
     * wrapping the hall's JSON object, and is handed directly to PlaceAdapter.
     */
    private ArrayList<ModelBean> listData;
    private String waybillId = "";//运单号
    private String platformId = "";//平台所属主体id
    private String personalApplyId;//个人开戳申请id

    /**
     * Filled from the initData response and sent as areaCode in the online-status check.
     */
    private String areaCode = "";//应税区域地
    private String baseAddress = "";//应税区域地名称

    /**
     * Defaults to the first hall in each initData response and is replaced when a hall is picked
     * in the hall dialog.
     */
    private String adDivisionName = "";//开票-区域名称
    private String adDivisionCode = "";//开票-区域地编码
    /**
     * Used only for invoice details, so only that page's RESULT_OK closes this page.
     */
    private ActivityResultLauncher<Intent> mLauncher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxable_place);
        // Registration must happen here, before the activity starts, as the Activity Result API
        // requires. initView runs before updateUI because updateUI writes tv_name, and updateUI
        // runs before initData because the request reads waybillId and currentType.
        registerCodeLauncher();
        initView();
        updateUI();
        initData();
    }

    /**
     * 注册监听事件
     */
    private void registerCodeLauncher() {
        Log.d(TAG, "registerCodeLauncher: 监听事件");
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Any other result code, including a back press on the next page, leaves
                        // this page open.
                        if (result.getResultCode() == RESULT_OK) {
                            // 后续页面成功返回时，关闭本页面并回传结果
                            Log.d(TAG, "应税地---关闭页面TaxablePlaceActivity  ###### ");
                            // An empty Intent is returned, so the caller receives only the result
                            // code.
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        // getStringExtra gives null for a missing extra, so that null goes into the request maps
        // and the next page's extras.
        waybillId = getIntent().getStringExtra("waybillId");//运单号
        platformId = getIntent().getStringExtra("platformId");//平台所属主体id
        personalApplyId = getIntent().getStringExtra("personalApplyId");//个人开戳申请id

        Log.d(TAG, "updateUI: waybillId=" + waybillId);
        Log.d(TAG, "updateUI: platformId=" + platformId);
        Log.d(TAG, "updateUI: personalApplyId=" + personalApplyId);
        taxableBeans = ModelBeanUtils.getTaxableData();
        // Index 0 is the default type until the user picks another in the type dialog.
        TaxableBean bean = taxableBeans.get(0);
        currentName = bean.getName();
        currentType = bean.getTaxableType();
        Log.d(TAG, "updateUI: currentName=" + currentName);
        Log.d(TAG, "updateUI: currentType=" + currentType);
        // The "" + prefix shows a null name as the text "null" rather than failing.
        tv_name.setText("" + currentName);
    }

    /**
     * 初始化加载数据
     */
    private void initData() {
        // Both callbacks dismiss this dialog, so it never stays up after a response or an error.
        showLoadingDialog();
        // A fresh list means halls from a previously chosen type are discarded before the new ones
        // arrive.
        listData = new ArrayList<>();
        Map map = new HashMap<>();
        map.put("waybillId", waybillId);
        map.put("taxablePlaceType", currentType);
        Log.d(TAG, "getTaxablePlace: map=" + map);
        ApiClient.getTaxablePlace(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String result) {
                try {
                    // Dismissed first, so an exception later in parsing still leaves the dialog
                    // closed.
                    dismissLoadingDialog();
                    if (code == HttpStatus.SC_OK) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject != null) {
                            // The outer JSON carries the real payload as an encrypted string;
                            // after decryption the inner JSON has code, message and data. If the
                            // field is absent, nothing is shown and no toast appears.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject obj = JSONObject.parseObject(decrypt);
                                if (obj != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + obj);
                                    int message_code = obj.getIntValue("code");
                                    String message = (String) obj.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 means success; any other code shows the server's
                                    // message and leaves both labels as they were.
                                    if (message_code == 0) {
                                        JSONObject data = obj.getJSONObject("data");
                                        if (data != null) {
                                            areaCode = JsonUtil.strCheckNull(data.get("areaCode"));
                                            baseAddress = JsonUtil.strCheckNull(data.get("baseAddress"));
                                            Log.d(TAG, "onSuccess:areaCode=" + areaCode);
                                            Log.d(TAG, "onSuccess:baseAddress=" + baseAddress);
                                            tv_baseAddress.setText("" + baseAddress);
                                            // Each non-null hall becomes an unselected ModelBean;
                                            // selection is decided later, when the hall dialog
                                            // opens.
                                            JSONArray invoiceHalls = data.getJSONArray("invoiceHalls");
                                            for (int i = 0; i < invoiceHalls.size(); i++) {
                                                JSONObject o = (JSONObject) invoiceHalls.get(i);
                                                if (o != null) {
                                                    ModelBean applicationBean = new ModelBean();
                                                    applicationBean.setJsonObject(o);
                                                    applicationBean.setSelect(false);
                                                    listData.add(applicationBean);
                                                }
                                            }
                                            // The first hall becomes the default. For example,
                                            // with three halls returned, index 0's code and name
                                            // are stored and shown. With no halls the hall label
                                            // stays as cleared, and checkVerify then blocks Next.
                                            if (listData.size() > 0) {
                                                JSONObject jsonObject0 = listData.get(0).getJsonObject();
                                                if (jsonObject0 != null) {
                                                    adDivisionCode = JsonUtil.strCheckNull(jsonObject0.get("adDivisionCode"));
                                                    adDivisionName = JsonUtil.strCheckNull(jsonObject0.get("adDivisionName"));
                                                    Log.d(TAG, "onSuccess: adDivisionName=" + adDivisionName);
                                                    Log.d(TAG, "onSuccess: adDivisionCode=" + adDivisionCode);
                                                    tv_adDivisionName.setText("" + adDivisionName);
                                                }
                                            }
                                        }
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    // Decryption or parse errors are only logged; the user sees no message.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String result, Throwable throwable) {
                dismissLoadingDialog();
                // For example, a throwable with message "timeout" gives "网络异常 :timeout"; without a
                // throwable only the prefix is shown.
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = errorMsg + ":" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        tv_back = findViewById(R.id.tv_back);
        tv_next = findViewById(R.id.tv_next);

        tv_name = findViewById(R.id.tv_name);
        tv_baseAddress = findViewById(R.id.tv_baseAddress);
        tv_adDivisionName = findViewById(R.id.tv_adDivisionName);

        // tv_baseAddress gets no listener: it is filled only by initData and read by the checks.
        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        tv_name.setOnClickListener(this);
        tv_adDivisionName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://关闭
                finish();
                break;
            case R.id.tv_next://下一步
                Log.d(TAG, "onClick: 判断");
                //应税地、应税区域地、开票大厅
                checkVerify();
                break;

            case R.id.tv_name://选择框
                Log.d(TAG, "onClick: 选择框");
                showChangeDialog();
                break;

            case R.id.tv_adDivisionName://选择框2
                Log.d(TAG, "onClick: 选择框2");
                // The hall dialog opens only after a taxable area has loaded, because the hall
                // list comes from the same response.
                if (TextUtils.isEmpty(tv_baseAddress.getText().toString())) {
                    Log.d(TAG, "onClick: 地址信息不能为空");
                    new CustomToast(this, "地址信息不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                showPlaceDialog();
                break;
        }
    }

    /**
     * 判断
     */
    private void checkVerify() {
        // The checks read the labels, not the stored fields. After a type change both labels are
        // empty until initData refills them, even though adDivisionCode still holds the old value.
        if (TextUtils.isEmpty(tv_baseAddress.getText().toString()) || TextUtils.isEmpty(tv_adDivisionName.getText().toString())) {
            Log.d(TAG, "onClick: 地址信息或开票大厅不能为空");
            new CustomToast(this, "地址信息或开票大厅不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        Log.d(TAG, "onClick: 判断自然人是否在线(加密接口)");
        checkNatureOnlineStatus();
    }

    /**
     * 判断自然人是否在线(加密接口)
     */
    private void checkNatureOnlineStatus() {
        Log.d(TAG, "checkNatureOnlineStatus: 判断自然人是否在线(加密接口)");
        showLoadingDialog();
        // The user id is read from SpUtils under the key "id" and sent with the area and platform
        // ids.
        String userId = SpUtils.getString(this, "id");
        Map map = new HashMap<>();
        map.put("areaCode", areaCode);
        map.put("platformId", platformId);
        map.put("userId", userId);
        Log.d(TAG, "checkNatureOnlineStatus: map=" + map);
        ApiClient.checkNatureOnlineStatus(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int code, Header[] headers, String result) {
                try {
                    dismissLoadingDialog();
                    if (code == HttpStatus.SC_OK) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject obj = JSONObject.parseObject(decrypt);
                                if (obj != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + obj);
                                    int message_code = obj.getIntValue("code");
                                    String message = (String) obj.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // data is the online flag: true goes straight to invoice
                                    // details, false goes to the tax login page.
                                    if (message_code == 0) {
                                        boolean data = obj.getBoolean("data");
                                        Log.d(TAG, "onSuccess: data=" + data);
                                        if (data) {
                                            Log.d(TAG, "onSuccess: \u767b\u5f55\u72b6\u60011111111111111");
                                            Log.d(TAG, "onSuccess: 登录状态：执行提交代开申请");
                                            goInvoiceDetailsActivity();
                                        } else {
                                            Log.d(TAG, "onSuccess: \u975e\u767b\u5f55\u72b6\u6001222222222222");
                                            Log.d(TAG, "onSuccess: 非登录状态：进入登录环节");
                                            goTaxationLoginActivity();
                                        }

                                    } else {//返回码不等于0
                                        // A non-zero code shows the server message and stays on
                                        // this page.
                                        new CustomToast(TaxablePlaceActivity.this, "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int code, Header[] headers, String result, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "网络异常 ";
                if (throwable != null) {
                    errorMsg = errorMsg + ":" + throwable.getMessage();
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 电子税务登录
     */
    private void goTaxationLoginActivity() {
        Log.d(TAG, "goTaxationLoginActivity: 电子税务登录");
        // Started with startActivity rather than mLauncher, so whatever this page returns does not
        // close TaxablePlaceActivity.
        Intent intent = new Intent(this, TaxationLoginActivity.class);
        intent.putExtra("platformId", platformId);//平台所属主体id
        intent.putExtra("waybillId", waybillId);//运单号ID
        intent.putExtra("taxablePlaceType", currentType);//类型值
        intent.putExtra("areaCode", areaCode);//应税区域地编码
        intent.putExtra("baseAddress", baseAddress);//应税区域地名称
        intent.putExtra("adDivisionCode", adDivisionCode);//开票-区域地编码
        intent.putExtra("adDivisionName", adDivisionName);//开票-区域名称
        startActivity(intent);
    }

    /**
     * 提交代开申请
     */
    private void goInvoiceDetailsActivity() {
        Log.d(TAG, "goInvoiceDetailsActivity: 发票详情");
        // Launched through mLauncher so that its RESULT_OK reaches the callback registered in
        // registerCodeLauncher. Unlike the login page, it also receives personalApplyId.
        Intent intent = new Intent(this, InvoiceDetailsActivity.class);
        intent.putExtra("platformId", platformId);//平台所属主体id
        intent.putExtra("waybillId", waybillId);//运单号ID
        intent.putExtra("taxablePlaceType", currentType);//类型值
        intent.putExtra("areaCode", areaCode);//应税区域地编码
        intent.putExtra("baseAddress", baseAddress);//应税区域地名称
        intent.putExtra("adDivisionCode", adDivisionCode);//开票-区域地编码
        intent.putExtra("adDivisionName", adDivisionName);//开票-区域名称
        intent.putExtra("personalApplyId", personalApplyId);//个人开戳申请id
        mLauncher.launch(intent);

    }

    /**
     * 基座地选择框
     */
    public void dismissPlaceDialog() {
        // The dialog is created lazily on first show, so it may still be null here.
        if (mPlaceDialog != null) {
            mPlaceDialog.dismiss();
        }
    }

    private void showPlaceDialog() {
        // One Dialog instance is reused, but every opening inflates a new layout and builds a new
        // adapter over the current listData.
        if (mPlaceDialog == null) {
            mPlaceDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mPlaceDialog.setCanceledOnTouchOutside(true);
        mPlaceDialog.setCancelable(true);
        mPlaceDialog.show();
        View dialog = View.inflate(mContext, R.layout.dialog_show_place2_layout, null);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        mRecyclerView2 = dialog.findViewById(R.id.mRecyclerView2);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(this));

        // The window is sized to full width and pinned to the bottom, so the dialog appears as a
        // bottom sheet.
        Window window = mPlaceDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(dialog);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPlaceDialog();
            }
        });
        // All flags are cleared first; then only the first hall whose code equals the stored
        // adDivisionCode is marked, so at most one row is selected even if codes repeat.
        for (ModelBean item : listData) {
            item.setSelect(false);
        }
        for (int i = 0; i < listData.size(); i++) {
            JSONObject jsonObject = listData.get(i).getJsonObject();
            if (jsonObject != null) {
                // This local variable shadows the field; this.adDivisionCode is the current choice
                // being compared against.
                String adDivisionCode = JsonUtil.strCheckNull(jsonObject.get("adDivisionCode"));
                if (adDivisionCode.equals(this.adDivisionCode)) {
                    listData.get(i).setSelect(true);
                    break;
                }
            }
        }

        mPlaceAdapter = new PlaceAdapter(this, listData);
        mRecyclerView2.setAdapter(mPlaceAdapter);
        // Called after the adapter is attached, so the target position already exists in the
        // RecyclerView.
        scrollToSelectedPosition();
        mPlaceAdapter.setOnItemClickListener(new PlaceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(JSONObject jsonObject) {

                if (jsonObject != null) {
                    Log.d(TAG, "onItemClick: jsonObject=" + jsonObject);
                    // Picking a hall changes only the hall code and name; areaCode and baseAddress
                    // stay as loaded for the current type.
                    dismissPlaceDialog();
                    adDivisionCode = JsonUtil.strCheckNull(jsonObject.get("adDivisionCode"));
                    adDivisionName = JsonUtil.strCheckNull(jsonObject.get("adDivisionName"));
                    Log.d(TAG, "onItemClick: adDivisionName=" + adDivisionName);
                    Log.d(TAG, "onItemClick: adDivisionCode=" + adDivisionCode);
                    tv_adDivisionName.setText("" + adDivisionName);

                }

            }
        });
    }

    /**
     * 选中定位
     */
    private void scrollToSelectedPosition() {
        Log.d(TAG, "scrollToSelectedPosition: 遍历列表找到选中项的位置");
        // 遍历列表找到选中项的位置
        int selectedPosition = -1;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                selectedPosition = i;
                break;
            }
        }
        Log.d(TAG, "scrollToSelectedPosition: selectedPosition=" + selectedPosition);
        // 如果找到选中项，则滚动列表到该项的位置
        if (selectedPosition != -1) {
            mRecyclerView2.smoothScrollToPosition(selectedPosition);
            Log.d(TAG, "scrollToSelectedPosition: 平滑滚动到选中项 selectedPosition=" + selectedPosition);
        }
    }


    /**
     * 名称选择框
     */
    public void dismissDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    private void showChangeDialog() {
        // Created lazily and reused, the same way as mPlaceDialog.
        if (mShareDialog == null) {
            mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        mShareDialog.show();
        View dialog = View.inflate(mContext, R.layout.dialog_show_place_layout, null);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        mRecyclerView = dialog.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(dialog);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        for (TaxableBean item : taxableBeans) {
            item.setSelect(false);
        }
        // Matched by name, so if two types share a name only the first is marked.
        for (int i = 0; i < taxableBeans.size(); i++) {
            String name = taxableBeans.get(i).getName();
            if (name.equals(currentName)) {
                taxableBeans.get(i).setSelect(true);
                break;
            }
        }

        mTaxableAdapter = new TaxableAdapter(this, taxableBeans);
        mRecyclerView.setAdapter(mTaxableAdapter);
        mTaxableAdapter.setOnItemClickListener(new TaxableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TaxableBean item) {
                if (item != null) {
                    Log.d(TAG, "onItemClick: item=" + item);
                    dismissDialog();
                    // The new type changes what the server returns, so both labels are cleared,
                    // which blocks Next. initData then reloads the area and the halls and resets
                    // the hall to the first returned.
                    currentName = item.getName();
                    currentType = item.getTaxableType();
                    tv_name.setText(currentName);
                    Log.d(TAG, "onClick: 先清空");
                    tv_baseAddress.setText("");
                    tv_adDivisionName.setText("");
                    initData();

                }
            }
        });
    }
}
