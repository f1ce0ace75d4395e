/*
 * Builds the account tab of a driver app: every resume fires three independent asynchronous
 * requests (renter profile, vehicle audit banners, vehicle length threshold) and rebuilds the
 * waybill and tool grids, then turns taps into activity launches or further requests. Every
 * response shares one envelope: an outer JSON whose retAESJsonStr field is decrypted with
 * AESEncrypt and parsed into code, message and data. State passes between methods through SpUtils
 * keys (id, renterId, auditStatus, userName, phoneNumber, quickValue, personKey) and the
 * auditStatus field, and these gate the wallet entries and most tool items. The renter-profile
 * reply drives initData, which in turn starts the balance query, so the order is profile, then
 * display, then balance.
 */
package com.example.androidxtbdproject.ui.module.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.liuzhuang.rcimageview.CircleImageView;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.ThreeRoleAdapter;
import com.example.androidxtbdproject.adapter.WayBillAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.service.LocationServiceManager;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.activity.PersonInfoActivity;
import com.example.androidxtbdproject.ui.module.authentication.ChooseActivity;
import com.example.androidxtbdproject.ui.module.authentication.PersonalActivity;
import com.example.androidxtbdproject.ui.module.bankcard.BankCardListActivity;
import com.example.androidxtbdproject.ui.module.change.ChangePhoneActivity;
import com.example.androidxtbdproject.ui.module.complaint.ComplaintActivity;
import com.example.androidxtbdproject.ui.module.contract.ContractActivity;
import com.example.androidxtbdproject.ui.module.invoice.InvoiceHistoryActivity;
import com.example.androidxtbdproject.ui.module.logon.LoginMethodActivity;
import com.example.androidxtbdproject.ui.module.quick.PlatformActivity;
import com.example.androidxtbdproject.ui.module.quick.QuickOilActivity;
import com.example.androidxtbdproject.ui.module.record.WithdrawalRecordsActivity;
import com.example.androidxtbdproject.ui.module.setting.SettingActivity;
import com.example.androidxtbdproject.ui.module.tixian.GuaranteeStatementActivity;
import com.example.androidxtbdproject.ui.module.tixian.WithdrawalListPageActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.ChoiceVehicleTypeActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.gua.GuaStatueActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.gua.MyHeadCarActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.zheng.MyCarActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.zheng.ZhengStatueActivity;
import com.example.androidxtbdproject.ui.module.webview.RecordActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;
import com.example.androidxtbdproject.view.NoScrollGridLayoutManager;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Fragment that acts as its own click listener; onClick dispatches on view id for the nine views
 * registered in initView, while the two grids and the dialogs use their own anonymous listeners.
 */
public class FourFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag passed to every android.util.Log call in this class, so filtering logcat on it shows the
     * whole request and tap trail of this screen.
     */
    private static final String TAG = "FourFragment";
    private static final Log log = LogFactory.getLog(FourFragment.class);

    /**
     * Container 1 holds the prompt shown while no renter record exists, container 2 holds the
     * status badge; initData and the failure branch of queryRenterInfo always set them to opposite
     * visibilities.
     */
    private LinearLayout ll_auth_container1, ll_auth_container2;
    private ImageView img_setting;
    private CircleImageView img_head;
    /**
     * tv_count and tv_oilAmount receive formatted balances from getDriverAvailable; tv_tx,
     * tv_tx_record and tv_bank_card are switched between an enabled look (black text, normal
     * icons) and a greyed look, and tv_band is visible only with the enabled look.
     */
    private TextView tv_authentication, tv_statue, tv_no_phone, tv_phone, tv_count, tv_oilAmount, tv_bank_card, tv_band, tv_tx;
    private TextView tv_tx_record, tv_guarantee_info, tv_user_name, tv_open_money;
    private RecyclerView mWayBillRecyclerView, mToolsRecyclerView;
    /**
     * Both label lists are recreated on every resume, so an item added or removed (for example the
     * quick fuel entry) always reflects the latest SpUtils values.
     */
    private List<String> listWayBill, listTools;
    private ThreeRoleAdapter mToolsAdapter;
    private WayBillAdapter mWayBillAdapter;
    /**
     * Created lazily by showComplaintDialog and then reused for every later show, so only one
     * complaint dialog instance exists per fragment.
     */
    public Dialog mShareDialog;
    /**
     * Renter audit status, written by queryRenterInfo and initData and read by onClick to gate the
     * wallet entries; the vehicle callbacks declare local variables of the same name and never
     * touch this field.
     */
    private String auditStatus;

    /**
     * Factory that attaches an empty argument Bundle; no arguments are read anywhere in this
     * class, so callers configure nothing through it.
     */
    public static FourFragment newInstance() {
        Bundle args = new Bundle();
        FourFragment fragment = new FourFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; passing true would attach it twice.
        View view = inflater.inflate(R.layout.fragment_four, container, false);
        //初始化控件
        initView(view);

        return view;
    }

    //初始化控件
    private void initView(View view) {
        // All views must be bound here before onResume runs, because every network callback and
        // grid listener writes to these fields and would throw on a null view.
        ll_auth_container1 = view.findViewById(R.id.ll_auth_container1);
        ll_auth_container2 = view.findViewById(R.id.ll_auth_container2);
        img_setting = view.findViewById(R.id.img_setting);
        tv_authentication = view.findViewById(R.id.tv_authentication);
        tv_statue = view.findViewById(R.id.tv_statue);
        tv_no_phone = view.findViewById(R.id.tv_no_phone);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_count = view.findViewById(R.id.tv_count);
        tv_oilAmount = view.findViewById(R.id.tv_oilAmount);
        tv_bank_card = view.findViewById(R.id.tv_bank_card);
        tv_band = view.findViewById(R.id.tv_band);
        tv_tx = view.findViewById(R.id.tv_tx);
        tv_tx_record = view.findViewById(R.id.tv_tx_record);
        tv_guarantee_info = view.findViewById(R.id.tv_guarantee_info);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        tv_open_money = view.findViewById(R.id.tv_open_money);
        fl_info_reject = view.findViewById(R.id.fl_info_reject);
        fl_vehicle_reject = view.findViewById(R.id.fl_vehicle_reject);
        fl_vehicle_no_submit = view.findViewById(R.id.fl_vehicle_no_submit);
        mWayBillRecyclerView = view.findViewById(R.id.mWayBillRecyclerView);
        mToolsRecyclerView = view.findViewById(R.id.mToolsRecyclerView);
        // Five columns give one row for the five waybill labels; four columns for the tools mean
        // six or seven labels wrap onto two rows.
        mWayBillRecyclerView.setLayoutManager(new NoScrollGridLayoutManager(getContext(), 5));
        mToolsRecyclerView.setLayoutManager(new NoScrollGridLayoutManager(getContext(), 4));
        // Every view registered here routes into onClick, which tells them apart by id, so a new
        // clickable view needs both a listener here and a case there.
        img_setting.setOnClickListener(this);
        tv_authentication.setOnClickListener(this);
        tv_bank_card.setOnClickListener(this);
        tv_tx.setOnClickListener(this);
        tv_tx_record.setOnClickListener(this);
        tv_guarantee_info.setOnClickListener(this);
        fl_info_reject.setOnClickListener(this);
        fl_vehicle_reject.setOnClickListener(this);
        fl_vehicle_no_submit.setOnClickListener(this);
    }

    /**
     * Banners for a rejected personal profile, a rejected vehicle and an unsubmitted vehicle;
     * declared after initView but assigned inside it, and their visibility is driven only by the
     * renter and vehicle callbacks.
     */
    private FrameLayout fl_info_reject, fl_vehicle_reject, fl_vehicle_no_submit;

    @Override
    public void onResume() {
        // Runs every time the tab becomes visible again, so returning from an edit or
        // authentication screen refreshes status, banners and balances. The requests are
        // asynchronous and their replies may arrive in any order; a vehicle-management tap before
        // getValueByKey answers compares against whatever Constants.VEHICLE_SIZE held before.
        super.onResume();

        //查询租户信息
        queryRenterInfo();

        //运单
        initWayBill();

        //工具集合
        initTools();

        //查询车辆信息 -- 入口判断使用
        queryVehicleInfoReject();

        //获取车辆默认长度
        getValueByKey();

    }

    //查询车辆信息 -- 入口判断使用
    private void queryVehicleInfoReject() {
        // Uses the same endpoint as queryVehicleInfo but only toggles the two vehicle banners and
        // never navigates, so it can run on every resume without opening screens.
        android.util.Log.d(TAG, "queryVehicleInfoReject: 车辆信息查询");
        // The logged-in user id is read from the SpUtils key "id" and is the only request
        // parameter.
        String userId = SpUtils.getString(getActivity(), "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        android.util.Log.d(TAG, "queryVehicleInfoReject: map=" + map);

        // The callback fires later on reply, possibly after the user has moved on, so everything
        // it touches must still be bound to the views from initView.
        ApiClient.queryVehicleInfo(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseStr, Throwable tt) {
                // The failure text is a fixed prefix, extended with the Throwable message when one
                // is present; status code and body are ignored here.
                String code = "网络异常 ";
                if (tt != null)
                    code = "网络异常 :" + tt.getMessage();
                android.util.Log.d(TAG, "onFailure: errorMsg=" + code);
                new CustomToast(getActivity(), "" + code, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseStr) {
                // Replies with any status other than 200 are dropped without a message, leaving
                // the banners as they were.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject1 = JSONObject.parseObject(responseStr);
                        if (jsonObject1 != null) {
                            // The payload travels inside retAESJsonStr; a reply without that field
                            // is skipped, and a decrypt or parse error lands in the catch below.
                            String jsonString = jsonObject1.getString("retAESJsonStr");
                            if (jsonString != null) {
                                String decrypt = AESEncrypt.decrypt(jsonString);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    android.util.Log.d(TAG, "onSuccess:  queryVehicleInfoReject############## jsonObject=" + jsonObject);
                                    // fastjson's getIntValue yields 0 for a missing key, so a
                                    // payload without code is treated like success and the data
                                    // branch is tried.
                                    int retCode = jsonObject.getIntValue("code");
                                    String retMsg = (String) jsonObject.get("message");
                                    android.util.Log.d(TAG, "onSuccess: message=" + retMsg);
                                    if (retCode == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            // Vehicle audit status, per the comment below: 0
                                            // draft, 1 in review, 2 passed, 3 rejected; held in a
                                            // local that shadows the renter status field.
                                            String auditStatus = JsonUtil.strCheckNull(dataObject.get("auditStatus"));
                                            //0:草稿, 1:审核中, 2:通过,3:驳回
                                            android.util.Log.d(TAG, "onSuccess: 0:草稿, 1:审核中, 2:通过,3:驳回 ########### auditStatus=" + auditStatus);
                                            // The two banners are mutually exclusive: "3" shows
                                            // only the reject banner, "0" only the not-submitted
                                            // banner, and "1", "2" or anything else hides both. A
                                            // null data object leaves both at their previous
                                            // visibility.
                                            if ("3".equals(auditStatus)) {
                                                fl_vehicle_reject.setVisibility(View.VISIBLE);
                                            } else {
                                                fl_vehicle_reject.setVisibility(View.GONE);
                                            }
                                            if ("0".equals(auditStatus)) {
                                                fl_vehicle_no_submit.setVisibility(View.VISIBLE);
                                            } else {
                                                fl_vehicle_no_submit.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors, decrypt failures and a ClassCastException when data is not
                        // an object all end here and are only logged; no toast is shown.
                        android.util.Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }
        });
    }

    //获取车辆默认长度
    private void getValueByKey() {
        // Asks the server for the configured value under the key VEHICLE_DEFULT_SIZE, spelled
        // exactly as the server expects it here.
        Map<String, Object> map = new HashMap<>();
        map.put("functionKey", "VEHICLE_DEFULT_SIZE");
        // Unlike the other requests, a failure here only logs, so a missing threshold never
        // interrupts the user.
        ApiClient.getValueByKey(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseStr, Throwable tt) {
                String code = "网络异常 ";
                if (tt != null)
                    code = "网络异常 :" + tt.getMessage();
                android.util.Log.d(TAG, "onFailure: errorMsg=" + code);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseStr) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject1 = JSONObject.parseObject(responseStr);
                        if (jsonObject1 != null) {
                            String jsonString = jsonObject1.getString("retAESJsonStr");
                            if (jsonString != null) {
                                String decrypt = AESEncrypt.decrypt(jsonString);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    android.util.Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int retCode = jsonObject.getIntValue("code");
                                    String retMsg = (String) jsonObject.get("message");
                                    android.util.Log.d(TAG, "onSuccess: message=" + retMsg);
                                    if (retCode == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            // Three outcomes: key absent leaves
                                            // Constants.VEHICLE_SIZE unchanged, an empty value
                                            // resets it to 9.6, and any other value is parsed; for
                                            // example retValue "13" sets it to 13.0.
                                            if (dataObject.containsKey("retValue")) {
                                                String retValue = JsonUtil.strCheckNull(dataObject.get("retValue"));
                                                if (!"".equals(retValue)) {
                                                    // The raw value is read again as a double; a
                                                    // non-numeric string throws and is caught below,
                                                    // leaving the threshold unchanged.
                                                    double defaultSize = dataObject.getDoubleValue("retValue");
                                                    android.util.Log.d(TAG, "onSuccess: defaultSize=" + defaultSize);
                                                    //保存车辆默认长度 --- 用于判断单车还是挂车
                                                    Constants.VEHICLE_SIZE = defaultSize;
                                                } else {
                                                    // Fallback used when the server sends an empty
                                                    // retValue, so the trailer check in queryVehicleInfo
                                                    // still has a threshold.
                                                    Constants.VEHICLE_SIZE = 9.6;
                                                }
                                            }
                                        }
                                    } else {
                                        android.util.Log.d(TAG, "onSuccess: message=" + retMsg);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        android.util.Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Six fixed labels are always present; the list order is the on-screen order in the
     * four-column grid.
     */
    private void initTools() {
        listTools = new ArrayList<>();
        listTools.add("个人信息");
        listTools.add("车辆管理");
        listTools.add("我的合同");
        listTools.add("更换手机号");
        listTools.add("投诉咨询");
        listTools.add("开票记录");

        // quickValue is read at resume time, so a change stored elsewhere appears after the next
        // resume; only the exact string "Y" adds the seventh item.
        String quickValue = SpUtils.getString(getActivity(), "quickValue");
        android.util.Log.d(TAG, "initTools: quickValue=" + quickValue);
        //是否可以快捷加油, Y是
        if ("Y".equals(quickValue)) {
            listTools.add("快捷加油");
        }

        // A fresh adapter replaces the previous one on every resume, and the click listener must
        // be set on this new instance, which is why it follows immediately.
        mToolsAdapter = new ThreeRoleAdapter(getActivity(), listTools);
        mToolsRecyclerView.setAdapter(mToolsAdapter);

        mToolsAdapter.setOnItemClickListener(new ThreeRoleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                // Dispatch is by label text, so renaming a label requires changing both the list
                // above and the matching branch here.
                android.util.Log.d(TAG, "onItemClick: str=" + item);
                // renterId is read at tap time; an empty value silently ignores personal info,
                // vehicle management, contracts, quick fuel and invoices, while phone change and
                // complaint stay open to everyone.
                String renterId = SpUtils.getString(getActivity(), "renterId");
                //个人信息
                if ("个人信息".equals(item)) {
                    if ("".equals(renterId)) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                    startActivity(intent);
                }

                //车辆管理
                else if ("车辆管理".equals(item)) {
                    if ("".equals(renterId)) {
                        return;
                    }
                    //车辆信息查询
                    queryVehicleInfo();
                }

                //我的合同
                else if ("我的合同".equals(item)) {
                    if ("".equals(renterId)) {
                        return;
                    }
                    android.util.Log.d(TAG, "onItemClick: 我的合同页面");
                    Intent intent = new Intent(getActivity(), ContractActivity.class);
                    startActivity(intent);
                }

                //快捷加油
                else if ("快捷加油".equals(item)) {
                    if ("".equals(renterId)) {
                        return;
                    }
                    android.util.Log.d(TAG, "onItemClick: 快捷加油页面");
                    // Both fine and coarse location must already be granted to go straight to the
                    // fuel request; for example, fine granted and coarse denied takes the request
                    // path.
                    int fine = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                    android.util.Log.d(TAG, "showLocationInfoDialog: fine=" + fine);
                    int position = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                    android.util.Log.d(TAG, "onClick: coarse=" + position);
                    if (fine == PackageManager.PERMISSION_GRANTED && position == PackageManager.PERMISSION_GRANTED) {
                        android.util.Log.d(TAG, "onItemClick: 已经有权限了");
                        //司机快捷加油
                        driverExpressFuel();
                    } else {
                        // The fragment's own requestPermissions is used so the result arrives in
                        // this fragment's onRequestPermissionsResult under code 10; the
                        // explanatory dialog is shown at the same time as the system prompt.
                        requestPermissions(new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        }, MY_PERMISSIONS_REQUEST_LOCATION);
                        //展示申请权限弹窗
                        showPermissionDialog2();
                    }
                }

                //更换手机号
                else if ("更换手机号".equals(item)) {
                    android.util.Log.d(TAG, "onItemClick: 更换手机号");
                    Intent intent = new Intent(getActivity(), ChangePhoneActivity.class);
                    startActivity(intent);
                }

                //投诉咨询
                else if ("投诉咨询".equals(item)) {
                    android.util.Log.d(TAG, "onItemClick: 投诉咨询");
                    showComplaintDialog();
                }

                //开票记录
                else if ("开票记录".equals(item)) {
                    if ("".equals(renterId)) {
                        return;
                    }
                    android.util.Log.d(TAG, "onItemClick: 开票记录页面");
                    Intent intent = new Intent(getActivity(), InvoiceHistoryActivity.class);
                    startActivity(intent);
                } else if ("录音".equals(item)) {
                    android.util.Log.d(TAG, "onItemClick: 录音");
                    //录音录像
                    Intent intent = new Intent(getActivity(), RecordActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    //司机快捷加油
    private void driverExpressFuel() {
        // Asks the server how quick fuel should proceed for this user and routes by the returned
        // code.
        android.util.Log.d(TAG, "driverExpressFuel: 快捷加油");
        // The loading dialog is dismissed in both callbacks; onSuccess dismisses before checking
        // the status, so non-200 replies also clear it.
        showLoadingDialog();
        String userId = SpUtils.getString(getActivity(), "id");
        // fastjson's JSONObject implements Map, so it serves as the parameter map just like the
        // HashMap used elsewhere.
        Map<String, Object> map = new JSONObject();
        map.put("userId", userId);
        android.util.Log.d(TAG, "driverExpressFuel: map=" + map);
        ApiClient.driverExpressFuel(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseStr, Throwable tt) {
                dismissLoadingDialog();
                String code = "网络异常 ";
                if (tt != null)
                    code = "网络异常 :" + tt.getMessage();
                android.util.Log.d(TAG, "onFailure: errorMsg=" + code);
                new CustomToast(getActivity(), "" + code, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseStr) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject1 = JSONObject.parseObject(responseStr);
                        if (jsonObject1 != null) {
                            String jsonString = jsonObject1.getString("retAESJsonStr");
                            if (jsonString != null) {
                                String decrypt = AESEncrypt.decrypt(jsonString);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    android.util.Log.d(TAG, "onSuccess:  driverExpressFuel############## jsonObject=" + jsonObject);
                                    int retCode = jsonObject.getIntValue("code");
                                    String retMsg = (String) jsonObject.get("message");
                                    android.util.Log.d(TAG, "onSuccess: message=" + retMsg);
                                    // Code 0 is a refusal shown as a toast of the server message,
                                    // 1 opens the fuel screen for one platform, 2 lets the user
                                    // choose among several, and any other code also toasts the
                                    // message.
                                    if (retCode == 0) {
                                        android.util.Log.d(TAG, "onSuccess: 000000000000 ----------0-油费为0，无法加油");
                                        new CustomToast(getActivity(), "" + retMsg, Toast.LENGTH_LONG).show();
                                    } else if (retCode == 1) {
                                        android.util.Log.d(TAG, "onSuccess: 111111111111 ----------1-直接跳转至“加油页面”");
                                        // For code 1 data must be an object carrying platformId; a
                                        // missing platformId is passed on as whatever
                                        // JsonUtil.strCheckNull returns.
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            String platformId = JsonUtil.strCheckNull(dataObject.get("platformId"));
                                            android.util.Log.d(TAG, "onSuccess: platformId=" + platformId);
                                            Intent intent = new Intent(getActivity(), QuickOilActivity.class);
                                            intent.putExtra("platformId", platformId);
                                            startActivity(intent);
                                        }
                                    } else if (retCode == 2) {
                                        android.util.Log.d(TAG, "onSuccess: 222222222222 ----------2-选择平台");
                                        // For code 2 data is an array; it is serialized back to a
                                        // JSON string because an Intent extra cannot carry the
                                        // fastjson array itself.
                                        JSONArray dataArray = jsonObject.getJSONArray("data");
                                        if (dataArray != null) {
                                            Intent intent = new Intent(getActivity(), PlatformActivity.class);
                                            intent.putExtra("platform_list_json", dataArray.toJSONString());
                                            android.util.Log.d(TAG, "onSuccess: 传给 PlatformActivity 的 data=" + dataArray);
                                            startActivity(intent);
                                        }
                                    } else {
                                        //其他值提示错误
                                        new CustomToast(getActivity(), "" + retMsg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    android.util.Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }
        });
    }

    //运单
    private void initWayBill() {
        // The five labels fill the single five-column row; their text is what the click listener
        // below matches.
        listWayBill = new ArrayList<>();
        listWayBill.add("全部运单");
        listWayBill.add("待接单");
        listWayBill.add("运输中");
        listWayBill.add("待支付");
        listWayBill.add("已完成");

        mWayBillAdapter = new WayBillAdapter(getActivity(), listWayBill);
        mWayBillRecyclerView.setAdapter(mWayBillAdapter);

        mWayBillAdapter.setOnItemClickListener(new WayBillAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                android.util.Log.d(TAG, "onItemClick: str=" + item);
                //wayIndex: 1.全部运单, 2.待接单、3.运输中、4.待支付、6.已完成
                if ("全部运单".equals(item)) {
                    BottomActivity bottomActivity = (BottomActivity) getActivity();
                    if (bottomActivity != null) {
                        SpUtils.putString(getContext(), "wayIndex", "1");
                        bottomActivity.showSecondView();
                    }
                } else if ("待接单".equals(item)) {
                    BottomActivity bottomActivity = (BottomActivity) getActivity();
                    if (bottomActivity != null) {
                        SpUtils.putString(getContext(), "wayIndex", "2");
                        bottomActivity.showSecondView();
                    }
                } else if ("运输中".equals(item)) {
                    BottomActivity bottomActivity = (BottomActivity) getActivity();
                    if (bottomActivity != null) {
                        SpUtils.putString(getContext(), "wayIndex", "3");
                        bottomActivity.showSecondView();
                    }
                }
                else if ("待支付".equals(item)) {
                    BottomActivity bottomActivity = (BottomActivity) getActivity();
                    if (bottomActivity != null) {
                        SpUtils.putString(getContext(), "wayIndex", "4");
                        bottomActivity.showSecondView();
                    }
                } else if ("已完成".equals(item)) {
                    BottomActivity bottomActivity = (BottomActivity) getActivity();
                    if (bottomActivity != null) {
                        SpUtils.putString(getContext(), "wayIndex", "6");
                        bottomActivity.showSecondView();
                    }
                }
            }
        });
    }

    //投诉咨询弹窗消失
    private void dismissDialog() {
        // Does nothing when the dialog was never created or is already hidden, so every button in
        // the complaint dialog can call it unconditionally.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    //投诉咨询弹窗
    private void showComplaintDialog() {
        // The Dialog is reused, but each call inflates a new content view and binds fresh
        // listeners to it, so the buttons always act on the current layout.
        if (mShareDialog == null) {
            mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        //点击布局外关闭对话框
        mShareDialog.setCanceledOnTouchOutside(true);
        //出现
        mShareDialog.show();
        // The window is configured after show(), so gravity and layout are applied to the visible
        // dialog.
        Window window = mShareDialog.getWindow();
        //显示在底部
        window.setGravity(Gravity.BOTTOM);
        View inflate = View.inflate(mContext, R.layout.dialog_show_complaint_layout, null);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        TextView tv_call_phone = (TextView) inflate.findViewById(R.id.tv_call_phone);
        TextView tv_touShu = (TextView) inflate.findViewById(R.id.tv_touShu);
        //设置对话框布局
        window.setLayout(-1, -2);
        // The -1 and -2 passed to setLayout just above are MATCH_PARENT and WRAP_CONTENT, giving a
        // full-width sheet anchored at the bottom.
        window.setContentView(inflate);
        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹窗消失
                dismissDialog();
            }
        });

        //投诉
        tv_touShu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹窗消失
                dismissDialog();
                //投诉
                Intent intent1 = new Intent(getActivity(), ComplaintActivity.class);
                startActivity(intent1);
            }
        });

        //联系客服
        tv_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹窗消失
                dismissDialog();
                // The dialog can outlive the fragment's attachment; isAdded and the null check
                // keep the call from casting or using a missing activity.
                if (isAdded()) {
                    //拨打客服电话
                    BottomActivity bottomActivity = (BottomActivity) getActivity();
                    if (bottomActivity != null) {
                        bottomActivity.openPhone(Constants.PHONE_NUMBER);
                    }
                }
            }
        });
    }

    //车辆信息查询
    private void queryVehicleInfo() {
        // Same request as queryVehicleInfoReject, but here the reply decides which vehicle screen
        // opens; it serves the vehicle-management tool item and both vehicle banners.
        android.util.Log.d(TAG, "queryVehicleInfo: 车辆信息查询");
        String userId = SpUtils.getString(getActivity(), "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        android.util.Log.d(TAG, "queryVehicleInfo: map=" + map);

        ApiClient.queryVehicleInfo(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseStr, Throwable tt) {
                String code = "网络异常 ";
                if (tt != null)
                    code = "网络异常 :" + tt.getMessage();
                android.util.Log.d(TAG, "onFailure: errorMsg=" + code);
                new CustomToast(getActivity(), "" + code, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseStr) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject1 = JSONObject.parseObject(responseStr);
                        if (jsonObject1 != null) {
                            String jsonString = jsonObject1.getString("retAESJsonStr");
                            if (jsonString != null) {
                                String decrypt = AESEncrypt.decrypt(jsonString);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    android.util.Log.d(TAG, "onSuccess:  ############## jsonObject=" + jsonObject);
                                    int retCode = jsonObject.getIntValue("code");
                                    String retMsg = (String) jsonObject.get("message");
                                    android.util.Log.d(TAG, "onSuccess: message=" + retMsg);
                                    if (retCode == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            // Vehicle audit status as a string; the branches below
                                            // match "0" for draft and "1", "2", "3" for the status
                                            // screens.
                                            String auditStatus = JsonUtil.strCheckNull(dataObject.get("auditStatus"));
                                            String vehicleId = JsonUtil.strCheckNull(dataObject.get("id"));
                                            android.util.Log.d(TAG, "onSuccess: vehicleId=======6666666666666============" + vehicleId);
                                            android.util.Log.d(TAG, "onSuccess: 租户审核状态  #################### auditStatus=" + auditStatus);
                                            //0:草稿, 1:审核中, 2:通过,3:驳回
                                            if ("0".equals(auditStatus)) {
                                                //草稿
                                                android.util.Log.d(TAG, "onSuccess: 0---草稿");
                                                //车辆类型
                                                String vehicleType = JsonUtil.strCheckNull(dataObject.get("vehicleType"));
                                                // getDoubleValue gives 0 when vehicleSize is
                                                // missing, so such a vehicle always counts as a
                                                // whole vehicle and opens MyCarActivity.
                                                double vehicleSize = dataObject.getDoubleValue("vehicleSize");
                                                android.util.Log.d(TAG, "onSuccess: captainVehicleSize=" + vehicleSize);
                                                Intent intent;
                                                // Lengths above the current threshold count as
                                                // trailers; for example with the 9.6 fallback, 13.0
                                                // opens MyHeadCarActivity while 9.6 itself and 4.2
                                                // open MyCarActivity, because the comparison is
                                                // strictly greater.
                                                if (vehicleSize > Constants.VEHICLE_SIZE) {
                                                    //挂车
                                                    intent = new Intent(getActivity(), MyHeadCarActivity.class);
                                                } else {
                                                    //整车
                                                    intent = new Intent(getActivity(), MyCarActivity.class);
                                                }
                                                // Both target screens receive the same three extras:
                                                // vehicle type, length and markType "2".
                                                intent.putExtra("captainVehicleModel", vehicleType);
                                                intent.putExtra("captainVehicleSize", vehicleSize);
                                                intent.putExtra("markType", "2");
                                                startActivity(intent);
                                            } else if ("1".equals(auditStatus) || "3".equals(auditStatus) || "2".equals(auditStatus)) {
                                                //审核中、通过、驳回
                                                android.util.Log.d(TAG, "onSuccess: 1---审核");
                                                //车辆类型
                                                String vehicleType = JsonUtil.strCheckNull(dataObject.get("vehicleType"));
                                                double vehicleSize = dataObject.getDoubleValue("vehicleSize");
                                                android.util.Log.d(TAG, "onSuccess:captainVehicleSize=" + vehicleSize);
                                                Intent intent;
                                                // The strictly greater comparison means a vehicle
                                                // exactly at the threshold opens
                                                // ZhengStatueActivity.
                                                if (vehicleSize > Constants.VEHICLE_SIZE) {
                                                    android.util.Log.d(TAG, "onSuccess: 挂车");
                                                    intent = new Intent(getContext(), GuaStatueActivity.class);
                                                } else {
                                                    android.util.Log.d(TAG, "onSuccess: 整车");
                                                    intent = new Intent(getContext(), ZhengStatueActivity.class);
                                                }
                                                intent.putExtra("captainVehicleModel", vehicleType);
                                                intent.putExtra("captainVehicleSize", vehicleSize);
                                                intent.putExtra("markType", "2");
                                                startActivity(intent);
                                            }
                                        }
                                    } else if (retCode == -1) {
                                        //无车辆信息
                                        Intent intent = new Intent(getActivity(), ChoiceVehicleTypeActivity.class);
                                        intent.putExtra("markType", "2");
                                        startActivity(intent);
                                    } else {
                                        new CustomToast(getActivity(), "" + retMsg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        android.util.Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }
        });
    }

    //查询租户信息
    private void queryRenterInfo() {
        // Loads the renter record, stores its fields in SpUtils and either shows the authenticated
        // state through initData or the unauthenticated prompt.
        String userId = SpUtils.getString(getActivity(), "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        android.util.Log.d(TAG, "queryRenterInfo: map=" + map);
        ApiClient.queryRenterInfo(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseStr, Throwable tt) {
                String code = "网络异常 ";
                if (tt != null)
                    code = "网络异常 :" + tt.getMessage();
                android.util.Log.d(TAG, "onFailure: errorMsg=" + code);
                new CustomToast(getActivity(), "" + code, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseStr) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject1 = JSONObject.parseObject(responseStr);
                        if (jsonObject1 != null) {
                            String jsonString = jsonObject1.getString("retAESJsonStr");
                            if (jsonString != null) {
                                String decrypt = AESEncrypt.decrypt(jsonString);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    android.util.Log.d(TAG, "onSuccess:  queryRenterInfo############## jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    android.util.Log.d(TAG, "onSuccess: message=" + message);
                                    // Code 0 means a renter record exists; any other code,
                                    // including a server error, takes the unauthenticated branch
                                    // below.
                                    if (code == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            String renterId = JsonUtil.strCheckNull(dataObject.get("id"));
                                            // The status is written to both the field and SpUtils,
                                            // because initData reads it from SpUtils and onClick
                                            // reads the field.
                                            auditStatus = JsonUtil.strCheckNull(dataObject.get("auditStatus"));
                                            android.util.Log.d(TAG, "onSuccess: renterId=" + renterId);
                                            android.util.Log.d(TAG, "onSuccess: auditStatus=" + auditStatus);
                                            SpUtils.putJsonString(getActivity(), "renterId", renterId);
                                            SpUtils.putJsonString(getActivity(), "auditStatus", auditStatus);
                                            String userName = JsonUtil.strCheckNull(dataObject.get("rtName"));
                                            SpUtils.putJsonString(getActivity(), "userName", userName);
                                            // Renter status "2" is the rejected state per
                                            // initData's mapping, so it alone shows the
                                            // personal-info reject banner.
                                            if ("2".equals(auditStatus)) {
                                                fl_info_reject.setVisibility(View.VISIBLE);
                                            } else {
                                                fl_info_reject.setVisibility(View.GONE);
                                            }
                                            // Must run after the SpUtils writes above, because
                                            // initData reads renterId, auditStatus and userName
                                            // from SpUtils under the same keys.
                                            initData();
                                            //身份证id
                                            String verifyId = JsonUtil.strCheckNull(dataObject.get("verifyId"));
                                            android.util.Log.d(TAG, "onSuccess: queryRenterInfo ############## verifyId=" + verifyId);
                                            // An empty verifyId shows the authentication dialog,
                                            // and since this runs on every resume, it reappears
                                            // each time the tab returns until verification is
                                            // recorded.
                                            if ("".equals(verifyId)) {
                                                showInfoDialog();
                                            }
                                        }
                                    } else {
                                        //个人id
                                        String personKey = SpUtils.getString(getActivity(), "personKey");
                                        android.util.Log.d(TAG, "onSuccess: personKey=" + personKey);
                                        if ("".equals(personKey)) {
                                            //为空，无任何身份信息，走引导认证流程
                                            android.util.Log.d(TAG, "onSuccess: 为空, 走引导认证流程");
                                            Intent intent = new Intent(getActivity(), ChooseActivity.class);
                                            startActivity(intent);
                                        }
                                        tv_authentication.setVisibility(View.VISIBLE);
                                        ll_auth_container1.setVisibility(View.VISIBLE);
                                        ll_auth_container2.setVisibility(View.GONE);
                                        // renterId here is whatever SpUtils already holds from an
                                        // earlier session, so the wallet entries may still look
                                        // enabled even though this reply failed.
                                        String renterId = SpUtils.getString(getActivity(), "renterId");
                                        android.util.Log.d(TAG, "onSuccess: renterId=" + renterId);
                                        if (!"".equals(renterId)) {
                                            tv_band.setVisibility(View.VISIBLE);
                                            // getResources and mContext need an attached fragment;
                                            // if the reply arrives after detachment the exception
                                            // is caught below and logged.
                                            tv_tx_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_tx_jl, null), null, null);
                                            tv_tx.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_tx, null), null, null);
                                            tv_bank_card.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_bank_card, null), null, null);
                                            tv_tx_record.setTextColor(mContext.getResources().getColor(R.color.black));
                                            tv_tx.setTextColor(mContext.getResources().getColor(R.color.black));
                                            tv_bank_card.setTextColor(mContext.getResources().getColor(R.color.black));
                                        } else {
                                            tv_band.setVisibility(View.GONE);
                                            tv_tx_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_tx_jl_n, null), null, null);
                                            tv_tx.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_tx_n, null), null, null);
                                            tv_bank_card.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_bank_card_n, null), null, null);
                                            tv_tx_record.setTextColor(mContext.getResources().getColor(R.color.c_888888));
                                            tv_tx.setTextColor(mContext.getResources().getColor(R.color.c_888888));
                                            tv_bank_card.setTextColor(mContext.getResources().getColor(R.color.c_888888));
                                        }
                                        String phoneNumber = SpUtils.getString(getActivity(), "phoneNumber");
                                        if (phoneNumber != null && !"".equals(phoneNumber)) {
                                            if (phoneNumber.length() == 11) {
                                                // Eleven-digit numbers keep the first three and last
                                                // four digits, for example "13800001234" becomes
                                                // "138****1234"; other lengths are shown unmasked.
                                                String phoneNumber1 = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length() - 4);
                                                tv_no_phone.setText("" + phoneNumber1);
                                                tv_phone.setText("" + phoneNumber1);
                                            } else {
                                                tv_no_phone.setText("" + phoneNumber);
                                                tv_phone.setText("" + phoneNumber);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        android.util.Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }
                }
            }
        });
    }

    //去认证弹窗
    private void showInfoDialog() {
        // 创建 CustomDialog 实例
        CustomDialog dialog = new CustomDialog(requireActivity());

        // 使用 CustomDialog 中的方法显示信息对话框
        dialog.showInfoDialog();

        // 设置对话框点击监听器
        dialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            // Declining verification sends the user back to the login method screen.
            @Override
            public void onCancel() {
                // 跳转到登录页面
                Intent intent = new Intent(requireActivity(), LoginMethodActivity.class);
                //设置新的任务栈
                //Task清空并创建新的Task
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                // CLEAR_TASK together with NEW_TASK empties the back stack, so pressing back from
                // the login screen cannot return to this tab.
                startActivity(intent);
            }

            @Override
            public void onConfirm() {
                // 点击确定按钮后 --- 跳转个人认证页面
                Intent intent = new Intent(requireActivity(), PersonalActivity.class);
                // markType "2" is the same marker this class passes to the vehicle screens when
                // starting from here.
                intent.putExtra("markType", "2");
                startActivity(intent);
            }
        });
    }

    //展示个人信息
    private void initData() {
        // Renter display state: renter status per the comment below is 0 in review, 1 passed, 2
        // rejected, 3 draft; any existing renter record shows container 2 with a coloured status
        // badge.
        try {
            String renterId = SpUtils.getString(getActivity(), "renterId");
            android.util.Log.d(TAG, "initData: renterId= " + renterId);
            // With a renterId present the badge text and colour follow the stored status; an
            // unlisted value leaves the containers and badge as they were.
            if (!"".equals(renterId)) {
                //租户审核状态  0-审核中，1-通过，2-不通过，3-草稿
                auditStatus = SpUtils.getString(getActivity(), "auditStatus");
                android.util.Log.d(TAG, "initData:  //租户审核状态  0-审核中，1-通过，2-不通过，3-草稿  ##### auditStatus=" + auditStatus);
                if ("0".equals(auditStatus)) {
                    tv_authentication.setVisibility(View.GONE);
                    ll_auth_container1.setVisibility(View.GONE);
                    ll_auth_container2.setVisibility(View.VISIBLE);
                    tv_statue.setText("审核中");
                    tv_statue.setBackgroundResource(R.drawable.app_orange_r4);
                } else if ("1".equals(auditStatus)) {
                    tv_authentication.setVisibility(View.GONE);
                    ll_auth_container1.setVisibility(View.GONE);
                    ll_auth_container2.setVisibility(View.VISIBLE);
                    tv_statue.setText("已认证");
                    tv_statue.setBackgroundResource(R.drawable.app_blue_r4);
                } else if ("2".equals(auditStatus)) {
                    tv_authentication.setVisibility(View.GONE);
                    ll_auth_container1.setVisibility(View.GONE);
                    ll_auth_container2.setVisibility(View.VISIBLE);
                    tv_statue.setText("已驳回");
                    tv_statue.setBackgroundResource(R.drawable.app_red_r4);
                } else if ("3".equals(auditStatus)) {
                    tv_statue.setText("草稿");
                    tv_authentication.setVisibility(View.GONE);
                    ll_auth_container1.setVisibility(View.GONE);
                    ll_auth_container2.setVisibility(View.VISIBLE);
                    tv_statue.setBackgroundResource(R.drawable.app_orange_r4);
                    android.util.Log.d(TAG, "initData: 3333333333333333333333333草稿33333333333333333333333");
                }
            } else {
                // Without a renterId the field still holds its previous value; only "3" flips back
                // to the authentication prompt, any other value leaves the containers untouched.
                if ("3".equals(auditStatus)) {
                    tv_authentication.setVisibility(View.VISIBLE);
                    ll_auth_container1.setVisibility(View.VISIBLE);
                    ll_auth_container2.setVisibility(View.GONE);
                }
            }

            // Same gate that onClick applies: only a renter with status "1" gets the enabled
            // wallet look, for example status "0" or an empty renterId gets the grey icons.
            if (!"".equals(renterId) && "1".equals(auditStatus)) {
                android.util.Log.d(TAG, "initData:11111111111111111111111111111 auditStatus=" + auditStatus);
                tv_band.setVisibility(View.VISIBLE);
                tv_tx_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_tx_jl, null), null, null);
                tv_tx.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_tx, null), null, null);
                tv_bank_card.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_bank_card, null), null, null);
                tv_tx_record.setTextColor(mContext.getResources().getColor(R.color.black));
                tv_tx.setTextColor(mContext.getResources().getColor(R.color.black));
                tv_bank_card.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                android.util.Log.d(TAG, "initData:2222222222222222222222222222 auditStatus=" + auditStatus);
                tv_band.setVisibility(View.GONE);
                tv_tx_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_tx_jl_n, null), null, null);
                tv_tx.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_tx_n, null), null, null);
                tv_bank_card.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.img_bank_card_n, null), null, null);
                tv_tx_record.setTextColor(mContext.getResources().getColor(R.color.c_888888));
                tv_tx.setTextColor(mContext.getResources().getColor(R.color.c_888888));
                tv_bank_card.setTextColor(mContext.getResources().getColor(R.color.c_888888));
            }
            // Same masking rule as in the failure branch of queryRenterInfo.
            String phoneNumber = SpUtils.getString(getActivity(), "phoneNumber");
            if (phoneNumber != null && !"".equals(phoneNumber)) {
                if (phoneNumber.length() == 11) {
                    String phoneNumber1 = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length() - 4);
                    tv_no_phone.setText("" + phoneNumber1);
                    tv_phone.setText("" + phoneNumber1);
                } else {
                    tv_no_phone.setText("" + phoneNumber);
                    tv_phone.setText("" + phoneNumber);
                }
            }

            // The name stored by queryRenterInfo from rtName is shown only when non-empty;
            // otherwise the view is hidden rather than left blank.
            String userName = SpUtils.getString(getActivity(), "userName");
            if (!"".equals(userName)) {
                tv_user_name.setText("" + userName);
                tv_user_name.setVisibility(View.VISIBLE);
            } else {
                tv_user_name.setVisibility(View.GONE);
            }
            // The balance query is chained here, so it runs once per successful renter reply and
            // never for a user without a renter record.
            getDriverAvailable();//余额查询
        } catch (Exception e) {
            android.util.Log.d(TAG, "initData: e=" + e.getMessage());
        }
    }

    //余额查询
    private void getDriverAvailable() {
        // The loading dialog is dismissed in both callbacks; onSuccess dismisses before any check
        // so a non-200 reply does not leave it spinning.
        showLoadingDialog();
        android.util.Log.d(TAG, "getDriverAvailable: 余额查询");
        String renterId = SpUtils.getString(getActivity(), "renterId");
        String userId = SpUtils.getString(getActivity(), "id");
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // Both the user id and the renter id are sent; renterId is non-empty only when initData
        // ran after a successful profile reply.
        map.put("renterId", renterId);
        android.util.Log.d(TAG, "getDriverAvailable: map=" + map);

        ApiClient.getDriverAvailable(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseStr, Throwable tt) {
                dismissLoadingDialog();
                String code = "网络异常 ";
                if (tt != null)
                    code = "网络异常 :" + tt.getMessage();
                android.util.Log.d(TAG, "onFailure: errorMsg=" + code);
                new CustomToast(getActivity(), "" + code, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseStr) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject1 = JSONObject.parseObject(responseStr);
                        if (jsonObject1 != null) {
                            String jsonString = jsonObject1.getString("retAESJsonStr");
                            if (jsonString != null) {
                                String decrypt = AESEncrypt.decrypt(jsonString);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    android.util.Log.d(TAG, "onSuccess:  getDriverAvailable############## jsonObject=" + jsonObject);
                                    int retCode = jsonObject.getIntValue("code");
                                    String retMssage = (String) jsonObject.get("message");
                                    android.util.Log.d(TAG, "onSuccess: message=" + retMssage);
                                    if (retCode == 0) {
                                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                                        if (dataObject != null) {
                                            android.util.Log.d(TAG, "onSuccess: dataObject=" + dataObject);
                                            String walletCode = JsonUtil.strCheckNull(dataObject.get("walletCode"));
                                            android.util.Log.d(TAG, "onSuccess: walletCode=" + walletCode);
                                            // An empty walletCode shows tv_open_money; any code
                                            // hides it. A failed reply below also shows it.
                                            if ("".equals(walletCode)) {
                                                tv_open_money.setVisibility(View.VISIBLE);
                                            } else {
                                                tv_open_money.setVisibility(View.GONE);
                                            }
                                            // 货款
                                            if (dataObject.containsKey("availableJe")) {
                                                // Missing key and empty value both show "0.00", so
                                                // the balance never keeps stale text in those cases.
                                                String xiaoka = JsonUtil.strCheckNull(dataObject.get("availableJe"));
                                                if (!xiaoka.isEmpty()) {
                                                    // BigDecimal keeps the exact decimal value; the
                                                    // pattern adds grouping and two decimals, for
                                                    // example "1234567.5" shows "1,234,567.50", and
                                                    // DecimalFormat's default half-even rounding turns
                                                    // "0.125" into "0.12". A non-numeric value throws,
                                                    // is caught below, and the oil amount is then left
                                                    // unset.
                                                    BigDecimal decimalValue = new BigDecimal(xiaoka);
                                                    String formattedNumber = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.CHINA)).format(decimalValue);
                                                    tv_count.setText(formattedNumber);
                                                } else {
                                                    tv_count.setText("0.00");
                                                }
                                            } else {
                                                tv_count.setText("0.00");
                                            }

                                            //油卡
                                            if (dataObject.containsKey("oilAmount")) {
                                                String oilAmount = JsonUtil.strCheckNull(dataObject.get("oilAmount"));
                                                android.util.Log.d(TAG, "onSuccess: oilAmount=======================" + oilAmount);
                                                if (!oilAmount.isEmpty()) {
                                                    // Same formatting as the payment amount; for example
                                                    // "88" becomes "88.00".
                                                    BigDecimal decimalValue = new BigDecimal(oilAmount);
                                                    String formattedNumber = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.CHINA)).format(decimalValue);
                                                    tv_oilAmount.setText(formattedNumber);
                                                } else {
                                                    tv_oilAmount.setText("0.00");
                                                }
                                            } else {
                                                tv_oilAmount.setText("0.00");
                                            }
                                        }
                                    } else {
                                        // A non-zero code both shows tv_open_money and toasts the
                                        // server message; the balance texts keep their previous
                                        // values.
                                        tv_open_money.setVisibility(View.VISIBLE);
                                        new CustomToast(getActivity(), "" + retMssage, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    android.util.Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // renterId is read fresh at every click, while auditStatus comes from the field last
        // written by queryRenterInfo or initData.
        String renterId = SpUtils.getString(getActivity(), "renterId");
        android.util.Log.d(TAG, "onClick: renterId=" + renterId);
        android.util.Log.d(TAG, "onClick: auditStatus=" + auditStatus);
        switch (v.getId()) {
            // The personal-info banner opens the same screen as the personal info tool item, but
            // without the renterId check.
            case R.id.fl_info_reject:
                android.util.Log.d(TAG, "onClick: 个人信息被驳回");
                startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                break;

            // Both vehicle banners call queryVehicleInfo, which picks the draft edit screen or the
            // status screen from the current audit status.
            case R.id.fl_vehicle_reject:
                android.util.Log.d(TAG, "onClick: 车辆信息被驳回");
                //车辆信息查询
                queryVehicleInfo();
                break;

            case R.id.fl_vehicle_no_submit:
                android.util.Log.d(TAG, "onClick: 车辆信息未提交");
                //车辆信息查询
                queryVehicleInfo();
                break;

            case R.id.img_setting:
                //设置
                Intent intent1 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent1);
                break;

            case R.id.tv_authentication:
                android.util.Log.d(TAG, "onClick: 认证");
                //实名认证页面
                Intent intent = new Intent(getActivity(), ChooseActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_bank_card://银行卡
                android.util.Log.d(TAG, "onClick: 银行卡");
                // Bank cards, withdrawal and withdrawal records all require a renterId and status
                // "1", matching the enabled look set by initData; otherwise the tap does nothing.
                if ("".equals(renterId) || !"1".equals(auditStatus)) {
                    return;
                }
                startActivity(new Intent(getActivity(), BankCardListActivity.class));
                break;

            case R.id.tv_tx:
                android.util.Log.d(TAG, "onClick: 提现");
                if ("".equals(renterId) || !"1".equals(auditStatus)) {
                    return;
                }
                //提现
                startActivity(new Intent(getActivity(), WithdrawalListPageActivity.class));
                break;

            case R.id.tv_tx_record:
                android.util.Log.d(TAG, "onClick: 提现记录");
                if ("".equals(renterId) || !"1".equals(auditStatus)) {
                    return;
                }
                //提现记录
                startActivity(new Intent(getActivity(), WithdrawalRecordsActivity.class));
                break;

            case R.id.tv_guarantee_info:
                // The guarantee statement opens regardless of authentication state.
                android.util.Log.d(TAG, "onClick: 保障说明");
                startActivity(new Intent(getActivity(), GuaranteeStatementActivity.class));
                break;
        }
    }

    /**
     * Holds the most recent location explanation dialog; each call to showPermissionDialog2
     * replaces it with a new instance.
     */
    private CustomDialog customLocationDialog2;

    //显示权限申请弹窗
    private void showPermissionDialog2() {
        // A new CustomDialog is built for every denied-permission tap, shown alongside the system
        // permission prompt.
        customLocationDialog2 = new CustomDialog(getActivity());
        customLocationDialog2.showAccessLocationDialog();
    }

    /**
     * The two request codes must differ so onRequestPermissionsResult can tell the foreground
     * location request from the background one.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 10;
    private static final int MY_PERMISSIONS_REQUEST_BACKGROUND = 11;

    /**
     * Starts the location service through the LocationServiceManager singleton; requireActivity
     * throws if the fragment is no longer attached.
     */
    private void initService() {//启动定位服务
        android.util.Log.d(TAG, "initService: 初始化定位服务");
        android.util.Log.d(TAG, "initService: 实例化Service");
        LocationServiceManager.getInstance().startLocationService(requireActivity());
    }

    /**
     * 跳转到应用信息页面，让用户手动授权定位权限。
     */
    private void goSystemSetting() {
        // The package URI makes the settings intent open this app's own details page, where the
        // user can grant location manually.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The super call is kept first so the base class also sees every permission result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                android.util.Log.d(TAG, "onRequestPermissionsResult: 定位权限00000000000000");
                // Only the first result is checked, which is fine location because it comes first
                // in the request; a granted coarse-only result takes the settings dialog path.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限申请-后台定位
                    requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, MY_PERMISSIONS_REQUEST_BACKGROUND);
                } else {
                    android.util.Log.d(TAG, "onRequestPermissionsResult: 定位1111111111111");
                    // After a denial the user is offered the system settings page; the negative
                    // button simply closes the dialog, and nothing here calls driverExpressFuel,
                    // so a later tap on quick fuel checks the permissions again.
                    new AlertDialog.Builder(getActivity()).setTitle("权限请求").setMessage("为了更好地使用本应用的功能，我们需要[定位]权限。请在设置中授予权限。").setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goSystemSetting();
                        }
                    }).setNegativeButton("暂不授权", null).show();
                }
                break;

            case MY_PERMISSIONS_REQUEST_BACKGROUND:
                android.util.Log.d(TAG, "onRequestPermissionsResult: 定位权限333333333333333333");
                // The background result is only logged; the location service is started whether or
                // not background access was granted.
                if (grantResults.length > 0) {
                    android.util.Log.d(TAG, "onRequestPermissionsResult: MY_PERMISSIONS_REQUEST_BACKGROUND #### grantResults[0]=" + grantResults[0]);
                }
                //启动定位服务
                initService();
                break;
        }
    }
}
