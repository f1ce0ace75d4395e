/*
 * Shows a waybill's price, fees, settlement, loss-deduction and rounding terms, its loading and
 * unloading weights, and four photos, and lets the user change the weights and photos. An
 * activity-scoped WaybillViewModel feeds renderData, which turns fastjson code numbers into
 * Chinese labels, toggles views, loads images with Glide and keeps weights and photo paths in
 * fields. Every click goes through onClick. It opens an image viewer, a reusable bottom Dialog
 * that posts a new weight through ApiClient, or a child DialogFragment whose chosen path returns
 * through one of four listener callbacks.
 */
package com.example.androidxtbdproject.ui.module.fragment.waybill.more.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.TransportDeductionInfoAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseFragment;
import com.example.androidxtbdproject.bean.WaybillViewModel;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.fragment.dialogfragment.LoadDialogFragment;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.fragment.dialogfragment.LoadPersonCarDialogFragment;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.fragment.dialogfragment.UnLoadDialogFragment;
import com.example.androidxtbdproject.ui.module.fragment.waybill.more.fragment.dialogfragment.UnLoadPersonCarDialogFragment;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;
import com.example.androidxtbdproject.view.NoScrollLayoutManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the four listener interfaces so that the photo picker dialogs, shown on this
 * fragment's child FragmentManager, can hand back a new image path. It also acts as the single
 * click handler for every button and image that initView wires up.
 */
public class   MoreInfoFragment extends BaseFragment implements View.OnClickListener, LoadDialogFragment.OnLoadPathSelectedListener,LoadPersonCarDialogFragment.LoadPersonCarListener, UnLoadDialogFragment.UnLoadPathSelectedListener, UnLoadPersonCarDialogFragment.UnLoadPersonCarListener {
    private static final String TAG = "MoreInfoFragment";
    /**
     * Label views that renderData fills on every emission from the view model. Because the same
     * instances are reused across renders, a code value that matches no branch leaves whatever
     * text the previous render or the layout put there.
     */
    private TextView tv_transportUnitPrice,tv_loadingFee,tv_settlementMethod,tv_settlementCycle,tv_settlementType,
            tv_settlementType_tip,tv_weightDeduction,tv_weightDeduction_tip,tv_roundingType,tv_kou_tips,tv_kou_tips2,
            tv_load_weight,tv_unload_weight,tv_change1,tv_change2;
    private RecyclerView mTransportDeductionInfoRecyclerView;
    /**
     * The first four photo containers are hidden by renderData when the matching path is empty.
     * They are shown again when a later render or a selection callback supplies a path.
     */
    private LinearLayout ll_container_load, ll_container_unload,ll_unload1_container,ll_unload2_container,ll_unload3_container,ll_unload4_container;
    private ImageView img_load_path1, img_load_ren_car_path2, img_unload_path1, img_unload_ren_car_path2;
    private TextView tv_load_change1, tv_load_ren_car_change2, tv_unload_change1, tv_unload_ren_car_change2;
    /**
     * Relative image paths that are appended to Constants.BASE_IMAGE_URL. renderData and the four
     * selection callbacks write them, and onClick reads them to open the full-screen viewer. They
     * start as "" rather than null.
     */
    private String loadPic = "", loadPicWithCar = "", unloadPic = "", unloadPicWithCar = "";
    private WaybillViewModel  viewModel;
    /**
     * Created lazily by showChangeLoadDialog and reused on every later open. It is kept as a field
     * so that dismissLoadDialog can close it from the cancel button, from a successful server
     * reply and from onDestroyView.
     */
    public Dialog mLoadDialog;
    /**
     * Same lifecycle as mLoadDialog, but for the unloading weight. It is created in
     * showChangeUnLoadDialog and closed through dismissUnLoadDialog.
     */
    public Dialog mUnLoadDialog;
    /**
     * Content view of the loading-weight dialog, inflated only once. Each later open finds the
     * same EditText again, so text typed earlier stays in it unless a non-zero shippingWeight
     * overwrites it.
     */
    private View rootView1;
    private View rootView2;
    /**
     * Point at the single EditText inside rootView1 and rootView2. The network callbacks write the
     * confirmed weight back into them, so they must be assigned by the show methods before a
     * commit can happen.
     */
    private EditText et_load, et_unload;
    /**
     * Built once per view creation in initView and applied to the weight fields each time a dialog
     * opens. filters1 goes to et_load and filters2 goes to et_unload.
     */
    private InputFilter[] filters1,filters2;
    /**
     * Last known loading weight, in the same unit as the server value. It is seeded by renderData
     * when the key exists and overwritten on commit. A value of exactly 0.00 means the edit dialog
     * opens without a pre-filled value.
     */
    private double shippingWeight = 0.00;
    /**
     * Unloading counterpart of shippingWeight. It is only read from the data when the unloading
     * information string contains "3", and it is overwritten when the unloading weight is
     * committed.
     */
    private double unloadingWeight = 0.00;
    /**
     * Fetched in initView from the hosting activity. handleEditTextTouch uses it to hide the soft
     * keyboard, and it is passed in as a parameter there, which is why that method null-checks it.
     */
    private InputMethodManager inputMethodManager;


    /**
     * Attaches an empty Bundle as arguments. The fragment gets all its data from the shared view
     * model instead of from arguments.
     */
    public static MoreInfoFragment newInstance() {
        Bundle bundle = new Bundle();
        MoreInfoFragment fragment = new MoreInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: release resource...");
        Log.d(TAG, "onDestroyView: 触发原因：当前Fragment是否被移除？"+ this.isRemoving());
        Log.d(TAG, "onDestroyView: 当前Fragment是否可见？"+ isVisible());
        dismissLoadDialog();
        dismissUnLoadDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: 111111111111111111111111111");
        // 获取共享的 ViewModel 实例
        viewModel = new ViewModelProvider(requireActivity()).get(WaybillViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more_info, container, false);
        initView(rootView);
        initNetWork();
        observeData();
        return rootView;
    }

    /**
     * Observes with getViewLifecycleOwner, so the observer is tied to this view's life. When the
     * view is destroyed and recreated, a new observer is added and renders into the new views
     * rather than the old ones.
     */
    private void observeData() {
        Log.d(TAG, "observeData: 2222222222222222222222222222");
        // 监听数据变化
        viewModel.getWaybillData().observe(getViewLifecycleOwner(), this::renderData);
    }

    /**
     * Null data is ignored, leaving the previous render on screen. All parsing happens inside one
     * try block, so any exception, such as a hyTransportDeductionInfo element that is not a JSON
     * object, is only logged and stops the render at that point, leaving the later views as they
     * were.
     */
    private void renderData(JSONObject jsonObject) {
        if(jsonObject != null) {
            try {
                Log.d(TAG, "renderData: 66666666666666");
                Log.d(TAG, "renderData: jsonObject=" + jsonObject);
                // fastjson's getIntValue and getDoubleValue return 0 for a missing key. An absent
                // code therefore matches no branch below, and an absent amount prints as 0.00.
                int transportationStatus = jsonObject.getIntValue("transportationStatus");//运输状态
                Log.d(TAG, "renderData: transportationStatus=" + transportationStatus);
                int unitPriceForTransportation = jsonObject.getIntValue("unitPriceForTransportation");//运输单价（单位）:1-元/吨 2-元/车
                double transportationUnitPrice = jsonObject.getDoubleValue("transportationUnitPrice");//运输单价
                int hidePrice = jsonObject.getIntValue("hidePrice");//为 1 时隐藏价格信息
                Log.d(TAG, "renderData: unitPriceForTransportation=" + unitPriceForTransportation);
                Log.d(TAG, "renderData: transportationUnitPrice=" + transportationUnitPrice);
                // A unit code other than 1 or 2 leaves the suffix empty. For example, price 85.5
                // with unit 1 gives "运输单价：85.50元/吨", while unit 0 gives just "运输单价：85.50".
                String unitPriceForTransportation_str = "";
                if (unitPriceForTransportation == 1) {
                    unitPriceForTransportation_str = "元/吨";
                } else if (unitPriceForTransportation == 2) {
                    unitPriceForTransportation_str = "元/车";
                }
                // hidePrice only hides the unit price line. The text is still set below, and the
                // fees, settlement and deduction lines stay visible.
                if (hidePrice == 1) {
                    tv_transportUnitPrice.setVisibility(View.GONE);
                } else {
                    tv_transportUnitPrice.setVisibility(View.VISIBLE);
                }
                Log.d(TAG, "renderData: unit=" + unitPriceForTransportation_str);
                tv_transportUnitPrice.setText("运输单价：" + String.format("%.2f", transportationUnitPrice) + unitPriceForTransportation_str);
                double loadingFee = jsonObject.getDoubleValue("loadingFee");//装车费
                double unloadingCharge = jsonObject.getDoubleValue("unloadingCharge");//卸车费
                double emptyDrivingFee = jsonObject.getDoubleValue("emptyDrivingFee");//空驶费
                Log.d(TAG, "renderData: loadingFee=" + loadingFee);
                Log.d(TAG, "renderData: unloadingCharge=" + unloadingCharge);
                Log.d(TAG, "renderData: emptyDrivingFee=" + emptyDrivingFee);
                // String.format uses the default locale. For example, fees 120, 80 and 0 give
                // "装车费：¥120.00", "卸车费：¥80.00" and "空驶费：¥0.00", separated by a tab.
                tv_loadingFee.setText("装车费：¥" + String.format("%.2f", loadingFee) + "\t 卸车费：¥" + String.format("%.2f", unloadingCharge) + "\t 空驶费：¥" + String.format("%.2f", emptyDrivingFee));
                int paymentMethod = jsonObject.getIntValue("paymentMethod");//结算方式（1:到付 2:预付按比例 3:预付固定金额）
                Log.d(TAG, "renderData: paymentMethod=" + paymentMethod);

                // tv_settlementCycle is shared. It shows the cycle in days for payment method 1
                // and the prepaid amount for methods 2 and 3, so for example 7 gives "结算周期：7天" and
                // 500 gives "预付金额：¥500.00".
                if (paymentMethod == 1) {
                    tv_settlementMethod.setText("结算方式：到付");
                    //到付-结算周期
                    int settlementCycle = jsonObject.getIntValue("settlementCycle");//结算周期
                    Log.d(TAG, "renderData: settlementCycle=" + settlementCycle);
                    tv_settlementCycle.setText("结算周期：" + settlementCycle + "天");
                } else if (paymentMethod == 2) {
                    tv_settlementMethod.setText("结算方式：预付按比例");
                    double prepaidAmount = jsonObject.getDoubleValue("prepaidAmount");//预付金额
                    Log.d(TAG, "renderData: prepaidAmount=" + prepaidAmount);
                    tv_settlementCycle.setText("预付金额：¥" + String.format("%.2f", prepaidAmount));
                } else if (paymentMethod == 3) {
                    tv_settlementMethod.setText("结算方式：预付按固定金额");
                    double prepaidAmount = jsonObject.getDoubleValue("prepaidAmount");//预付金额
                    Log.d(TAG, "renderData: prepaidAmount=" + prepaidAmount);
                    tv_settlementCycle.setText("预付金额：¥" + String.format("%.2f", prepaidAmount));
                }
                // The JSON key is read exactly as spelled here. Renaming it on either side would
                // make getIntValue return 0, and the settlement type labels would then keep their
                // old text.
                int paymensettlementTypetMethod = jsonObject.getIntValue("paymensettlementTypetMethod");//结算类型（1:按原发 2:按实收 3:按原发实收最小值 4:按原发实收最大值）
                Log.d(TAG, "renderData: paymensettlementTypetMethod=" + paymensettlementTypetMethod);
                if (paymensettlementTypetMethod == 1) {
                    tv_settlementType.setText("结算类型：按原发");
                    tv_settlementType_tip.setText("即按照装货数量进行结算");
                } else if (paymensettlementTypetMethod == 2) {
                    tv_settlementType.setText("结算类型：按实收");
                    tv_settlementType_tip.setText("即按照卸货数量进行结算");
                } else if (paymensettlementTypetMethod == 3) {
                    tv_settlementType.setText("结算类型：按原发实收最小值");
                    tv_settlementType_tip.setText("即按照装货数量、卸货数量最小值结算");
                } else if (paymensettlementTypetMethod == 4) {
                    tv_settlementType.setText("结算类型：按原发实收最大值");
                    tv_settlementType_tip.setText("即按照装货数量、卸货数量最大值结算");
                }
                int deductionForLossOfTons = jsonObject.getIntValue("deductionForLossOfTons");//亏吨扣款（1:不扣款 2:亏吨即扣款 3、4:部分扣款）
                Log.d(TAG, "renderData: deductionForLossOfTons=" + deductionForLossOfTons);
                int travelConsumptionStandard = jsonObject.getIntValue("travelConsumptionStandard");//亏吨标准
                Log.d(TAG, "renderData: travelConsumptionStandard=" + travelConsumptionStandard);
                int standardUnitOfTravelConsumption = jsonObject.getIntValue("standardUnitOfTravelConsumption");//亏吨标准单位（1:千克/元 2:%）
                // The unit string is built before the branch because only the partial-deduction
                // cases 3 and 4 print the threshold. For example, standard 2 with unit 2 under
                // case 3 gives "亏吨扣款：超出2%部分扣款".
                String standardUnitOfTravelConsumption_str = "";
                if (standardUnitOfTravelConsumption == 1) {
                    standardUnitOfTravelConsumption_str = "千克/元";
                } else if (standardUnitOfTravelConsumption == 2) {
                    standardUnitOfTravelConsumption_str = "%";
                }
                // The tip line is hidden for cases 1 and 2 and shown with fixed text for 3 and 4.
                // Any other code leaves both the label and the tip's visibility unchanged.
                if (deductionForLossOfTons == 1) {
                    //1:不扣款
                    tv_weightDeduction.setText("亏吨扣款：不扣款");
                    tv_weightDeduction_tip.setVisibility(View.GONE);
                } else if (deductionForLossOfTons == 2) {
                    //2:亏吨即扣款
                    tv_weightDeduction.setText("亏吨扣款：亏吨即扣款");
                    tv_weightDeduction_tip.setVisibility(View.GONE);
                } else if (deductionForLossOfTons == 3) {
                    //3:部分扣款
                    tv_weightDeduction.setText("亏吨扣款：超出" + travelConsumptionStandard + standardUnitOfTravelConsumption_str + "部分扣款");
                    tv_weightDeduction_tip.setText("按照货物价值扣款");
                    tv_weightDeduction_tip.setVisibility(View.VISIBLE);
                } else if (deductionForLossOfTons == 4) {
                    //4:部分扣款
                    tv_weightDeduction.setText("亏吨扣款：超出原发" + travelConsumptionStandard + standardUnitOfTravelConsumption_str + "部分扣款");
                    tv_weightDeduction_tip.setText("按照货物价值扣款");
                    tv_weightDeduction_tip.setVisibility(View.VISIBLE);
                }
                String zeroingType_str = "";
                int zeroingType = jsonObject.getIntValue("zeroingType");//抹零类型：1 不抹零；2 小数抹零；3 个位抹零；4 十位抹零
                Log.d(TAG, "renderData: zeroingType=" + zeroingType);
                if (zeroingType == 1) {
                    zeroingType_str = "不抹零";
                } else if (zeroingType == 2) {
                    zeroingType_str = "小数抹零";
                } else if (zeroingType == 3) {
                    zeroingType_str = "个位抹零";
                } else if (zeroingType == 4) {
                    zeroingType_str = "十位抹零";
                }
                // An unmatched zeroing code leaves an empty suffix, so the line reads only "运费计算时"
                // followed by a tab.
                tv_roundingType.setText("运费计算时" + "\t" + zeroingType_str);
                //运费计算时的扣款明细
                List<JSONObject> list = new ArrayList<>();
                JSONArray jsonArrays2 = jsonObject.getJSONArray("hyTransportDeductionInfo");
                if (jsonArrays2 != null && jsonArrays2.size() > 0) {
                    for (int i = 0; i < jsonArrays2.size(); i++) {
                        JSONObject ittemObj = (JSONObject) jsonArrays2.get(i);
                        if (ittemObj != null) {
                            list.add(ittemObj);
                        }
                    }
                }
                if (list.size() > 0) {
                    tv_kou_tips.setVisibility(View.VISIBLE);
                    tv_kou_tips2.setVisibility(View.VISIBLE);
                    // A new adapter is created for every emission, so the list always matches the
                    // latest data. The layout manager it needs was already set in initView.
                    TransportDeductionInfoAdapter mTransportDeductionInfoAdapter = new TransportDeductionInfoAdapter(mContext, list);
                    mTransportDeductionInfoRecyclerView.setAdapter(mTransportDeductionInfoAdapter);
                    mTransportDeductionInfoAdapter.notifyDataSetChanged();
                } else {
                    tv_kou_tips.setVisibility(View.GONE);
                    tv_kou_tips2.setVisibility(View.GONE);
                }

                String unloadingMustTransmitInformation = JsonUtil.strCheckNull(jsonObject.get("unloadingMustTransmitInformation"));
                Log.d(TAG, "renderData: unloadingMustTransmitInformation=" + unloadingMustTransmitInformation);
                // These locals shadow the fields of the same names. That is why the assignments
                // below go through MoreInfoFragment.this to store them for onClick.
                String loadPic = JsonUtil.strCheckNull(jsonObject.get("loadPic"));
                String loadPicWithCar = JsonUtil.strCheckNull(jsonObject.get("loadPicWithCar"));
                String unloadPic = JsonUtil.strCheckNull(jsonObject.get("unloadPic"));
                String unloadPicWithCar = JsonUtil.strCheckNull(jsonObject.get("unloadPicWithCar"));
                Log.d(TAG, "renderData: loadPic=" + loadPic);
                Log.d(TAG, "renderData: loadPicWithCar=" + loadPicWithCar);
                Log.d(TAG, "renderData: unloadPic=" + unloadPic);
                Log.d(TAG, "renderData: unloadPicWithCar=" + unloadPicWithCar);
                MoreInfoFragment.this.loadPic = loadPic;
                MoreInfoFragment.this.loadPicWithCar = loadPicWithCar;
                MoreInfoFragment.this.unloadPic = unloadPic;
                MoreInfoFragment.this.unloadPicWithCar = unloadPicWithCar;

                // The loading-weight edit button and both loading photo change buttons appear only
                // for status codes 2 to 5. Any other code, including a missing one that reads as
                // 0, hides all three.
                if (transportationStatus == 2 || transportationStatus == 3 || transportationStatus == 4 || transportationStatus == 5) {
                    tv_change1.setVisibility(View.VISIBLE);
                    tv_load_change1.setVisibility(View.VISIBLE);
                    tv_load_ren_car_change2.setVisibility(View.VISIBLE);
                } else {
                    tv_change1.setVisibility(View.GONE);
                    tv_load_change1.setVisibility(View.GONE);
                    tv_load_ren_car_change2.setVisibility(View.GONE);
                }

                //装货磅单
                if (jsonObject.containsKey("shippingWeight")) {
                    shippingWeight = jsonObject.getDoubleValue("shippingWeight");//装货重量
                    Log.d(TAG, "renderData: shippingWeight=" + shippingWeight);
                    tv_load_weight.setText("" + String.format("%.3f", shippingWeight));
                } else {
                    tv_load_weight.setText("0.000");
                }
                // This is a substring test on the string returned by strCheckNull. For example,
                // "1,3" passes and "1,2" does not. When the test fails, the unloading weight shows
                // "--" and all unloading change controls are hidden whatever the status.
                if (unloadingMustTransmitInformation.contains("3")) {
                    //卸货磅单
                    if (jsonObject.containsKey("unloadingWeight")) {
                        unloadingWeight = jsonObject.getDoubleValue("unloadingWeight");//卸货重量
                        Log.d(TAG, "renderData: unloadingWeight=" + unloadingWeight);
                        tv_unload_weight.setText("" + String.format("%.3f", unloadingWeight));
                    } else {
                        tv_unload_weight.setText("0.000");
                    }
                    // Within the unloading branch, the unloading edit and photo change buttons
                    // appear only for status code 5.
                    if (transportationStatus == 5) {
                        tv_change2.setVisibility(View.VISIBLE);
                        tv_unload_change1.setVisibility(View.VISIBLE);
                        tv_unload_ren_car_change2.setVisibility(View.VISIBLE);
                    } else {
                        tv_change2.setVisibility(View.GONE);
                        tv_unload_change1.setVisibility(View.GONE);
                        tv_unload_ren_car_change2.setVisibility(View.GONE);
                    }
                } else {
                    tv_unload_weight.setText("--");
                    tv_change2.setVisibility(View.GONE);
                    tv_unload_change1.setVisibility(View.GONE);
                    tv_unload_ren_car_change2.setVisibility(View.GONE);
                }


                // An empty path hides the whole container instead of loading just the base URL. A
                // failed load puts img_error_image into the view, because the listener returns
                // false and lets Glide handle the result.
                if (!"".equals(loadPic)) {
                    //加载装货磅单
                    ll_unload1_container.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(Constants.BASE_IMAGE_URL + loadPic)
                            .error(R.mipmap.img_error_image)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("Glide", "Image Load Failed", e);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                               com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    Log.d("Glide", "Image Loaded Successfully");
                                    // Only success dismisses the loading dialog in these four
                                    // renderData loads. Failure only logs, and the error
                                    // placeholder is still drawn.
                                    dismissLoadingDialog();
                                    return false;
                                }
                            })
                            .into(img_load_path1);
                } else {
                    ll_unload1_container.setVisibility(View.GONE);
                }

                // Same pattern as the loading pound slip: an empty path hides the second
                // container, and otherwise the image is loaded into img_load_ren_car_path2.
                if (!"".equals(loadPicWithCar)) {
                    //加载装货人车合照
                    ll_unload2_container.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(Constants.BASE_IMAGE_URL + loadPicWithCar)
                            .error(R.mipmap.img_error_image)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("Glide", "Image Load Failed", e);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                               com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    Log.d("Glide", "Image Loaded Successfully");
                                    dismissLoadingDialog();
                                    return false;
                                }
                            })
                            .into(img_load_ren_car_path2);
                } else {
                    ll_unload2_container.setVisibility(View.GONE);
                }

                // The unloading photos follow the same rule, but there is no "3" check here. A
                // non-empty unloadPic is loaded even when the unloading weight shows "--".
                if (!"".equals(unloadPic)) {
                    //加载卸货磅单
                    ll_unload3_container.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(Constants.BASE_IMAGE_URL + unloadPic)
                            .error(R.mipmap.img_error_image)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("Glide", "Image Load Failed", e);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                               com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    Log.d("Glide", "Image Loaded Successfully");
                                    dismissLoadingDialog();
                                    return false;
                                }
                            })
                            .into(img_unload_path1);
                } else {
                    ll_unload3_container.setVisibility(View.GONE);
                }

                if (!"".equals(unloadPicWithCar)) {
                    //加载卸货人车合照
                    ll_unload4_container.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(Constants.BASE_IMAGE_URL + unloadPicWithCar)
                            .error(R.mipmap.img_error_image)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("Glide", "Image Load Failed", e);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                               com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    Log.d("Glide", "Image Loaded Successfully");
                                    dismissLoadingDialog();
                                    return false;
                                }
                            })
                            .into(img_unload_ren_car_path2);
                } else {
                    ll_unload4_container.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Logged under an onSuccess tag, but this catch belongs to renderData. Whatever
                // views were already updated before the exception keep their new state.
                Log.d(TAG, "onSuccess: e=" + e.getMessage());
            }
        }
    }

    private void initView(View rootView) {
        // getActivity() must be non-null here. This holds because initView is only called from
        // onCreateView while the fragment is attached.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_transportUnitPrice = rootView.findViewById(R.id.tv_transportUnitPrice);//运输单价
        tv_loadingFee = rootView.findViewById(R.id.tv_loadingFee);//装车费、卸车费、空驶费
        tv_settlementMethod = rootView.findViewById(R.id.tv_settlementMethod);//结算方式
        tv_settlementCycle = rootView.findViewById(R.id.tv_settlementCycle);//结算周期、预付金额
        tv_settlementType = rootView.findViewById(R.id.tv_settlementType);//结算类型
        tv_settlementType_tip = rootView.findViewById(R.id.tv_settlementType_tip);//结算类型-tips文字描述
        tv_weightDeduction = rootView.findViewById(R.id.tv_weightDeduction);//亏吨扣款
        tv_weightDeduction_tip = rootView.findViewById(R.id.tv_weightDeduction_tip);//亏吨扣款文字描述
        tv_roundingType = rootView.findViewById(R.id.tv_roundingType);//抹零类型
        tv_kou_tips = rootView.findViewById(R.id.tv_kou_tips);//抹零类型下面的tips
        tv_kou_tips2 = rootView.findViewById(R.id.tv_kou_tips2);//抹零类型下面的tips2
        mTransportDeductionInfoRecyclerView = rootView.findViewById(R.id.mTransportDeductionInfoRecyclerView);
        // The layout manager is set once here. renderData later only swaps adapters on this
        // RecyclerView.
        mTransportDeductionInfoRecyclerView.setLayoutManager(new NoScrollLayoutManager(getActivity()));

        tv_change1 = rootView.findViewById(R.id.tv_change1);//更换装货重量
        tv_change2 = rootView.findViewById(R.id.tv_change2);//更换卸货重量
        tv_load_weight = rootView.findViewById(R.id.tv_load_weight);//装货重量
        tv_unload_weight = rootView.findViewById(R.id.tv_unload_weight);//卸货重量
        ll_container_load = rootView.findViewById(R.id.ll_container_load);//装货照片
        ll_container_unload = rootView.findViewById(R.id.ll_container_unload);//卸货照片
        ll_unload1_container = rootView.findViewById(R.id.ll_unload1_container);//装货磅单
        ll_unload2_container = rootView.findViewById(R.id.ll_unload2_container);//装货人车合照
        ll_unload3_container = rootView.findViewById(R.id.ll_unload3_container);//卸货磅单
        ll_unload4_container = rootView.findViewById(R.id.ll_unload4_container);//卸货人车合照
        img_load_path1 = rootView.findViewById(R.id.img_load_path1);
        img_load_ren_car_path2 = rootView.findViewById(R.id.img_load_ren_car_path2);
        img_unload_path1 = rootView.findViewById(R.id.img_unload_path1);
        img_unload_ren_car_path2 = rootView.findViewById(R.id.img_unload_ren_car_path2);
        tv_load_change1 = rootView.findViewById(R.id.tv_load_change1);
        tv_load_ren_car_change2 = rootView.findViewById(R.id.tv_load_ren_car_change2);
        tv_unload_change1 = rootView.findViewById(R.id.tv_unload_change1);
        tv_unload_ren_car_change2 = rootView.findViewById(R.id.tv_unload_ren_car_change2);
        // Rebuilds the whole field value the edit would produce and accepts it only if it is a
        // non-negative decimal with at most three fraction digits. Returning null keeps the typed
        // text and returning "" drops it. For example, "12.34" plus "5" gives "12.345" and is
        // accepted, while plus "6" gives "12.3456" and is dropped.
        filters1 = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        try {
                            // The candidate is the text before dstart, then the inserted text,
                            // then the text after dend. This is exactly what the field would hold
                            // if the edit were allowed.
                            String newVal = dest.toString().substring(0, dstart) + source.toString() + dest.toString().substring(dend);
                            // For a pure deletion the source is empty, so returning "" still lets
                            // the deletion through. Clearing the field completely therefore always
                            // works.
                            if (newVal.isEmpty()) {
                                return "";
                            }
                            double num = Double.parseDouble(newVal);
                            Log.d(TAG, "filter: num=" + num);
                            // 只允许非负数，最多三位小数
                            if (num >= 0 && newVal.matches("^\\d+(\\.\\d{0,3})?$")) {
                                return null;
                            }
                        } catch (NumberFormatException e) {
                        }
                        return "";
                    }
                }
        };
        // Identical rule to filters1, kept as a separate array for et_unload. For example,
        // "30.250" is allowed but "30.2501" is not.
        filters2 = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        try {
                            String newVal = dest.toString().substring(0, dstart) + source.toString() + dest.toString().substring(dend);
                            if (newVal.isEmpty()) {
                                return "";
                            }
                            double num = Double.parseDouble(newVal);
                            Log.d(TAG, "filter: num=" + num);
                            // 只允许非负数，最多三位小数
                            if (num >= 0 && newVal.matches("^\\d+(\\.\\d{0,3})?$")) {
                                return null;
                            }
                        } catch (NumberFormatException e) {
                        }
                        return "";
                    }
                }
        };
        // All ten controls share this fragment as their listener. onClick tells them apart by view
        // id, so any new clickable view needs its own case there.
        tv_change1.setOnClickListener(this);
        tv_change2.setOnClickListener(this);
        img_load_path1.setOnClickListener(this);
        img_load_ren_car_path2.setOnClickListener(this);
        img_unload_path1.setOnClickListener(this);
        img_unload_ren_car_path2.setOnClickListener(this);
        tv_load_change1.setOnClickListener(this);
        tv_load_ren_car_change2.setOnClickListener(this);
        tv_unload_change1.setOnClickListener(this);
        tv_unload_ren_car_change2.setOnClickListener(this);
    }


    private void initNetWork() {

    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Cases fall into three groups. The image views open ImageViewShowActivity with the full
        // URL, tv_change1 and tv_change2 open the weight Dialogs, and the four change labels open
        // the photo picker DialogFragments.
        switch (v.getId()) {
            case R.id.img_load_path1:
                //装货磅单
                Log.d(TAG, "onClick: 查看装货磅单");
                // The extra key "imageUrl" carries Constants.BASE_IMAGE_URL plus the stored
                // relative path, which is the same URL Glide loaded into the thumbnail.
                if (loadPic != null) {
                    intent = new Intent(getActivity(), ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + loadPic);
                    startActivity(intent);
                }
                break;
            case R.id.img_load_ren_car_path2:
                //装货人车合照
                Log.d(TAG, "onClick: 查看车货合照(装货)");
                if (loadPicWithCar != null) {
                    intent = new Intent(getActivity(), ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + loadPicWithCar);
                    startActivity(intent);
                }
                break;
            case R.id.img_unload_path1:
                //卸货磅单
                Log.d(TAG, "onClick: 卸货磅单(装货)");
                if (unloadPic != null) {
                    intent = new Intent(getActivity(), ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + unloadPic);
                    startActivity(intent);
                }
                break;
            case R.id.img_unload_ren_car_path2:
                //卸货人车合照
                Log.d(TAG, "onClick: 查看车货合照(卸货)");
                if (unloadPicWithCar != null) {
                    intent = new Intent(getActivity(), ImageViewShowActivity.class);
                    intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + unloadPicWithCar);
                    startActivity(intent);
                }
                break;

            //更换-start
            case R.id.tv_change1:
                Log.d(TAG, "onClick: 111111111111111111");
                showChangeLoadDialog();
                break;
            case R.id.tv_change2:
                Log.d(TAG, "onClick: 222222222222222222");
                showChangeUnLoadDialog();
                break;

            // The picker is shown as a child DialogFragment. This class implements
            // LoadDialogFragment.OnLoadPathSelectedListener, and the chosen path comes back
            // through onLoadPathSelected.
            case R.id.tv_load_change1:
                //更换-装货磅单
                Log.d(TAG, "onClick: 更换-装货磅单");
                showLoadDialog();
                break;
            case R.id.tv_load_ren_car_change2:
                //更换-车货合照
                Log.d(TAG, "onClick: 更换-车货合照");
                showLoadPersonCarDialog();
                break;
            case R.id.tv_unload_change1:
                //更换-卸货磅单
                Log.d(TAG, "onClick: 更改-卸货磅单");
                showUnLoadDialog();
                break;
            case R.id.tv_unload_ren_car_change2:
                //更换-车货合照
                Log.d(TAG, "onClick: 更改-车货合照(卸货)");
                showUnLoadPersonCarDialog();
                break;
            //更换-end
        }
    }

    /**
     * 显示上传图片对话框-卸货人车合照
     */
    private void showUnLoadPersonCarDialog() {
        // Returns without showing anything when the fragment is detached, has no view or is being
        // removed. A late click then does not add a child dialog to a fragment that is going away.
        if (isDetached() || getView() == null || isRemoving()) {
            Log.e(TAG, "showUnLoadDialog: MoreInfoFragment 状态异常，无法显示对话框");
            return;
        }
        UnLoadPersonCarDialogFragment unLoadPersonCarDialogFragment = UnLoadPersonCarDialogFragment.newInstance();
        // The tag identifies this dialog in the child FragmentManager. Each call creates a new
        // instance, so the guard above is the only check before showing.
        unLoadPersonCarDialogFragment.show(getChildFragmentManager(), "UnLoadPersonCar_dialog");
    }

    /**
     * 显示上传图片对话框-卸货磅单
     */
    private void showUnLoadDialog() {
        // Same guard as the other picker methods. The unloading photo choice returns through
        // onUnLoadPathSelected.
        if (isDetached() || getView() == null || isRemoving()) {
            Log.e(TAG, "showUnLoadDialog: MoreInfoFragment 状态异常，无法显示对话框");
            return;
        }
        UnLoadDialogFragment unLoadDialogFragment = UnLoadDialogFragment.newInstance();
        unLoadDialogFragment.show(getChildFragmentManager(), "UnLoad_dialog");
    }

    /**
     * 显示上传图片对话框-装车合照
     */
    private void showLoadPersonCarDialog() {
        // Same guard, so the loading person-and-car photo picker is only shown on a live view. The
        // chosen path comes back through onLoadPersonCarSelected.
        if (isDetached() || getView() == null || isRemoving()) {
            Log.e(TAG, "showLoadPersonCarDialog: MoreInfoFragment 状态异常，无法显示对话框");
            return;
        }
        LoadPersonCarDialogFragment loadPersonCarDialogFragment = LoadPersonCarDialogFragment.newInstance();
        loadPersonCarDialogFragment.show(getChildFragmentManager(), "LoadPersonCar_dialog");
    }

    /**
     * 显示上传图片对话框-装货磅单
     */
    private void showLoadDialog() {
        // Same guard before showing the loading pound slip picker under the tag "Load_dialog".
        if (isDetached() || getView() == null || isRemoving()) {
            Log.e(TAG, "showLoadDialog: MoreInfoFragment 状态异常，无法显示对话框");
            return;
        }
        LoadDialogFragment loadDialogFragment = LoadDialogFragment.newInstance();
        loadDialogFragment.show(getChildFragmentManager(), "Load_dialog");
    }

    /**
     * 关闭对话框
     */
    public void dismissUnLoadDialog() {
        // Safe to call before the dialog has been created, which is why onDestroyView can call it
        // unconditionally.
        if (mUnLoadDialog != null) {
            mUnLoadDialog.dismiss();
        }
    }


    /**
     * 更换-卸货重量
     */
    private void showChangeUnLoadDialog() {
        // The Dialog and its content view are created once and reused on later opens.
        // setCancelable(false) comes after setCanceledOnTouchOutside(true) and wins, so neither
        // back nor an outside tap closes it; only cancel or a successful commit dismisses it.
        if (mUnLoadDialog == null) {
            mUnLoadDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mUnLoadDialog.setCanceledOnTouchOutside(true);
        mUnLoadDialog.setCancelable(false);
        mUnLoadDialog.show();

        if (rootView2 == null) {
            rootView2 = View.inflate(mContext, R.layout.dialog_change_unload_layout, null);
        }
        et_unload = rootView2.findViewById(R.id.et_unload);
        // The reused EditText keeps old text when unloadingWeight is 0.00. For example, a stored
        // weight of 30.25 is pre-filled as "30.250".
        if (unloadingWeight != 0.00) {
            et_unload.setText("" + String.format("%.3f", unloadingWeight));
        }
        TextView tv_cancel, tv_commit;
        tv_cancel = rootView2.findViewById(R.id.tv_cancel);
        tv_commit = rootView2.findViewById(R.id.tv_commit);

        // 设置过滤器
        et_unload.setFilters(filters2);

        Window window = mUnLoadDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//设置显示在底部
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);//宽度包满屏
        // The content view is set on every open. The cancel and commit listeners below are set
        // again each time, which replaces the previous ones instead of adding to them.
        window.setContentView(rootView2);
        // Returns false so the touch keeps flowing to the child views. The only side effect is
        // dropping focus and the keyboard when the touch is judged outside et_unload.
        rootView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent mEvent) {
                handleEditTextTouch(et_unload, mEvent, inputMethodManager);
                return false;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissUnLoadDialog();
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and a value that parses to zero get the same toast. Text that passed
                // filters2 is digits with an optional decimal part, so parseDouble normally
                // succeeds here.
                if (TextUtils.isEmpty(et_unload.getText().toString())) {
                    new CustomToast(getActivity(), "请输入卸货重量", 1).show();
                    return;
                }
                if (Double.parseDouble(et_unload.getText().toString()) == 0) {
                    new CustomToast(getActivity(), "请输入卸货重量", 1).show();
                    return;
                }
                // The field and the label are updated before the request is sent. Neither is
                // rolled back if the server rejects the change or the call fails.
                unloadingWeight = Double.parseDouble(et_unload.getText().toString());
                Log.d(TAG, "onClick: unloadingWeight=" + unloadingWeight);
                tv_unload_weight.setText("" + String.format("%.3f", unloadingWeight));
                showLoadingDialog();
                String userId = SpUtils.getString(getActivity(), "id");
                String userName = SpUtils.getString(getActivity(), "userName");
                String renterId = SpUtils.getString(getActivity(), "renterId");
                // Map sent to the server: type "2" goes with unloadingWeight, while the loading
                // path sends type "1" with shippingWeight. The waybill id is the global
                // Constants.WAYBILL_ID, and the user ids come from SpUtils.
                Map<String, Object> map = new HashMap<>();
                map.put("waybillId", Constants.WAYBILL_ID);
                map.put("type", "2");
                map.put("userId", userId);
                map.put("userName", userName);
                map.put("renterId", renterId);
                map.put("unloadingWeight", unloadingWeight);
                editWaybillInfo2(map);

            }
        });
    }

    /**
     * Handles the unloading-weight reply. The loading dialog is always dismissed first. Only HTTP
     * 200 with a decryptable retAESJsonStr whose code is 0 closes the edit dialog. Any other
     * non-zero code shows the server message. A non-200 status or missing fields do nothing, so
     * the dialog stays open.
     */
    private void editWaybillInfo2(Map<String, Object> map) {
        Log.d(TAG, "editWaybillInfo2: map=" + map);
        ApiClient.editWaybillInfo(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                // The payload is wrapped: the outer JSON carries an AES-encrypted
                                // string, and AESEncrypt.decrypt must return JSON text for the
                                // inner parse. Any exception on the way is caught below and only
                                // logged.
                                JSONObject jsonObject2 = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject2 != null) {
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: jsonObject=" + jsonObject2);
                                        // Writes the confirmed weight back in three-decimal form,
                                        // so the next open shows the normalized value. For
                                        // example, "30.25" becomes "30.250".
                                        et_unload.setText("" + String.format("%.3f", unloadingWeight));
                                        //关闭编辑弹窗
                                        dismissUnLoadDialog();
                                    } else {
                                        new CustomToast(getActivity(), "" + message, 1).show();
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg;
                // A null throwable still produces a toast, just without the detail. For example, a
                // timeout gives "网络异常 :" followed by the exception message.
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getActivity(), "" + errorMsg, 1).show();
            }
        });
    }

    /**
     * 关闭对话框
     */
    public void dismissLoadDialog() {
        // Null-safe in the same way as dismissUnLoadDialog, for calls that arrive before the
        // loading-weight Dialog exists.
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
    }

    /**
     * 更换-装货重量
     */
    private void showChangeLoadDialog() {
        // Mirrors showChangeUnLoadDialog. The Dialog and rootView1 are created once and reused,
        // and the later setCancelable(false) keeps it open until cancel or a successful commit.
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        }
        mLoadDialog.setCanceledOnTouchOutside(true);
        mLoadDialog.setCancelable(false);
        mLoadDialog.show();

        if (rootView1 == null) {
            rootView1 = View.inflate(mContext, R.layout.dialog_change_load_layout, null);
        }
        et_load = rootView1.findViewById(R.id.et_load);
        // Pre-fills only a non-zero shippingWeight. For example, 31.5 appears as "31.500".
        if (shippingWeight != 0.00) {
            et_load.setText("" + String.format("%.3f", shippingWeight));
        }
        TextView tv_cancel, tv_commit;
        tv_cancel = rootView1.findViewById(R.id.tv_cancel);
        tv_commit = rootView1.findViewById(R.id.tv_commit);

        // The numeric keyboard with a decimal point keeps most typing within what filters1
        // accepts, and the filter still enforces the three-decimal limit.
        et_load.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 设置过滤器
        et_load.setFilters(filters1);

        Window window = mLoadDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//设置显示在底部
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);//宽度包满屏
        window.setContentView(rootView1);

        rootView1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent mEvent) {
                handleEditTextTouch(et_load, mEvent, MoreInfoFragment.this.inputMethodManager);
                return false;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadDialog();
            }
        });

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same validation as the unloading commit. On success the label is updated at
                // once, and the map is sent with type "1" and shippingWeight.
                if (TextUtils.isEmpty(et_load.getText().toString())) {
                    new CustomToast(getActivity(), "请输入装货重量", 1).show();
                    return;
                }
                if (Double.parseDouble(et_load.getText().toString()) == 0) {
                    new CustomToast(getActivity(), "请输入装货重量", 1).show();
                    return;
                }
                shippingWeight = Double.parseDouble(et_load.getText().toString());
                Log.d(TAG, "onClick: shippingWeight=" + shippingWeight);
                tv_load_weight.setText("" + String.format("%.3f", shippingWeight));
                showLoadingDialog();
                String userId = SpUtils.getString(getActivity(), "id");
                String userName = SpUtils.getString(getActivity(), "userName");
                String renterId = SpUtils.getString(getActivity(), "renterId");
                Map<String, Object> map = new HashMap<>();
                map.put("waybillId", Constants.WAYBILL_ID);
                map.put("type", "1");
                map.put("userId", userId);
                map.put("userName", userName);
                map.put("renterId", renterId);
                map.put("shippingWeight", shippingWeight);
                editWaybillInfo(map);
            }
        });
    }

    /**
     * Loading-weight version of editWaybillInfo2, using the same reply decoding. Success writes
     * the formatted shippingWeight into et_load and closes mLoadDialog, while failure paths leave
     * the dialog open.
     */
    private void editWaybillInfo(Map<String, Object> map) {
        Log.d(TAG, "editWaybillInfo: map=" + map);
        ApiClient.editWaybillInfo(getActivity(), map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject != null) {
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                // Decrypt-then-parse, as in the unloading reply. A null or
                                // non-JSON decrypt result only leads to a logged exception or a
                                // skipped branch.
                                JSONObject jsonObject2 = JSONObject.parseObject(AESEncrypt.decrypt(retAESJsonStr));
                                if (jsonObject2 != null) {
                                    int code = jsonObject2.getIntValue("code");
                                    String message = (String) jsonObject2.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        Log.d(TAG, "onSuccess: jsonObject=" + jsonObject2);
                                        et_load.setText("" + String.format("%.3f", shippingWeight));
                                        //关闭编辑弹窗
                                        dismissLoadDialog();
                                    } else {
                                        new CustomToast(getActivity(), "" + message, 1).show();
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg;
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getActivity(), "" + errorMsg, 1).show();
            }
        });
    }


    /**
     * 重量输入框-触摸事件：点击输入框以外区域时清除焦点并收起软键盘
     */
    private void handleEditTextTouch(EditText mEditText, MotionEvent mEvent, InputMethodManager inputMethodManager) {
        // Compares the touch point from getX/getY against a box built from the EditText's
        // getLocationOnScreen plus its width and height, with inclusive edges. For example, a
        // field at (40,300) sized 600x120 spans x 40..640 and y 300..420, so a touch at (20,350)
        // counts as outside and clears focus and the keyboard.
        int x = (int) mEvent.getX();
        int y = (int) mEvent.getY();
        int[] location = new int[2];
        mEditText.getLocationOnScreen(location);
        int editTextLeft = location[0];
        int editTextTop = location[1];
        int editTextRight = editTextLeft + mEditText.getWidth();
        int editTextBottom = editTextTop + mEditText.getHeight();
        if (x < editTextLeft || x > editTextRight || y < editTextTop || y > editTextBottom) {
            mEditText.clearFocus();
            // The token comes from the EditText itself, so the keyboard attached to the dialog's
            // window is the one that gets hidden.
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onLoadPathSelected(String loadPic) {
        this.loadPic = loadPic;
        ll_unload1_container.setVisibility(View.VISIBLE);
        showLoadingDialog();
        Glide.with(getActivity())
                .load(Constants.BASE_IMAGE_URL + loadPic)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("Glide", "Image Load Failed", e);
                        dismissLoadingDialog();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("Glide", "Image Loaded Successfully");
                        dismissLoadingDialog();
                        return false;
                    }
                }).into(img_load_path1);
    }

    @Override
    public void onLoadPersonCarSelected(String loadPicWithCar) {
        this.loadPicWithCar = loadPicWithCar;
        ll_unload2_container.setVisibility(View.VISIBLE);
        showLoadingDialog();
        Glide.with(getActivity())
                .load(Constants.BASE_IMAGE_URL + loadPicWithCar)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("Glide", "Image Load Failed", e);
                        dismissLoadingDialog();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("Glide", "Image Loaded Successfully");
                        dismissLoadingDialog();
                        return false;
                    }
                }).into(img_load_ren_car_path2);
    }

    @Override
    public void onUnLoadPathSelected(String unloadPic) {
        this.unloadPic = unloadPic;
        ll_unload3_container.setVisibility(View.VISIBLE);
        showLoadingDialog();
        Glide.with(getActivity())
                .load(Constants.BASE_IMAGE_URL + unloadPic)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("Glide", "Image Load Failed", e);
                        dismissLoadingDialog();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("Glide", "Image Loaded Successfully");
                        dismissLoadingDialog();
                        return false;
                    }
                }).into(img_unload_path1);
    }

    @Override
    public void onUnLoadPersonCarSelected(String unloadPicWithCar) {
        this.unloadPicWithCar = unloadPicWithCar;
        ll_unload4_container.setVisibility(View.VISIBLE);
        showLoadingDialog();
        Glide.with(getActivity())
                .load(Constants.BASE_IMAGE_URL + unloadPicWithCar)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("Glide", "Image Load Failed", e);
                        dismissLoadingDialog();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("Glide", "Image Loaded Successfully");
                        dismissLoadingDialog();
                        return false;
                    }
                }).into(img_unload_ren_car_path2);
    }
}
