/*
 * Shows the details of one complaint. It reads the complaint id from the launching Intent, posts
 * it to the complaint-details API and fills the labels, the icon and a grid of proof images from
 * the reply. The reply is an outer JSON object whose "retAESJsonStr" field is decrypted with
 * AESEncrypt and parsed again. Only code 0 with a non-null data object updates the screen; any
 * other code shows the server message in a toast. The proof grid and ComplaintUrlAdapter share
 * proofsUrlList, and tapping an image opens ImageViewShowActivity with the full image URL.
 */
package com.example.androidxtbdproject.ui.module.complaint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.adapter.ComplaintUrlAdapter;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.module.authentication.ImageViewShowActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 投诉详情
 */
public class ComplaintDetailsActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "ComplaintDetailsActivity";

    private TextView tv_back, tv_complaintType, tv_complaintName, tv_waybill_number;
    private TextView tv_transportation_starting_point, transportation_endpoint, tv_name_of_goods;//运输起点,运输终点,货物名称
    private TextView tv_payable_driver_amount, tv_complaintInfo, tv_handleInfo;//应付司机金额,投诉信息,处理信息
    private ImageView img_complaintIconUrl;
    //RecyclerView
    private RecyclerView mRecyclerView;
    private ComplaintUrlAdapter mComplaintUrlAdapter;
    /**
     * This is the same list object handed to ComplaintUrlAdapter, so the grid changes by adding to
     * it and then calling notifyDataSetChanged. It is filled once per activity instance and never
     * cleared.
     */
    private ArrayList<String> proofsUrlList = new ArrayList<>();

    /**
     * Holds the Intent extra "id". If the caller did not supply one, it is null and goes into the
     * request map as null.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_details);
        // initView must run before initData, because initData sets the adapter on the RecyclerView
        // that initView finds.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_complaintType = (TextView) findViewById(R.id.tv_complaintType);
        tv_complaintName = (TextView) findViewById(R.id.tv_complaintName);
        img_complaintIconUrl = (ImageView) findViewById(R.id.img_complaintIconUrl);
        tv_waybill_number = (TextView) findViewById(R.id.tv_waybill_number);
        tv_transportation_starting_point = (TextView) findViewById(R.id.tv_transportation_starting_point);
        transportation_endpoint = (TextView) findViewById(R.id.transportation_endpoint);
        tv_name_of_goods = (TextView) findViewById(R.id.tv_name_of_goods);
        tv_payable_driver_amount = (TextView) findViewById(R.id.tv_payable_driver_amount);
        tv_complaintInfo = (TextView) findViewById(R.id.tv_complaintInfo);
        tv_handleInfo = (TextView) findViewById(R.id.tv_handleInfo);
        // The 4 in the GridLayoutManager below sets the number of columns, so 6 proof images lay
        // out as one row of 4 and one row of 2.
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        //网格布局管理器,每行4列
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));


        tv_back.setOnClickListener(this);
    }

    private void initData() {

        id = getIntent().getStringExtra("id");
        Log.d(TAG, "initView: id=" + id);

        // The details request carries a single key, "id".
        Map<String, Object> map = new HashMap();
        map.put("id", id);
        Log.d(TAG, "initData: map=" + map);
        // Both callbacks dismiss this dialog, on success and on failure.
        showLoadingDialog();

        //设置图片列表适配器
        mComplaintUrlAdapter = new ComplaintUrlAdapter(this, proofsUrlList);
        // The adapter is attached before the request, so the grid stays empty until a reply adds
        // URLs to proofsUrlList.
        mRecyclerView.setAdapter(mComplaintUrlAdapter);

        //投诉详情
        ApiClient.detailsHyComplaintInfo(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String retAESJsonStr) {
                // The dialog is dismissed as the first step, so it closes even when decryption or
                // parsing later throws into the catch below.
                try {
                    //隐藏进度条
                    dismissLoadingDialog();
                    // A status other than 200 leaves the screen unchanged with no message.
                    if (statusCode == 200) {

                        JSONObject dataObject = JSONObject.parseObject(retAESJsonStr);
                        if (dataObject != null) {
                            // The server wraps the real payload as an encrypted string under
                            // "retAESJsonStr". It must be decrypted before the code, message and
                            // data fields can be read.
                            String retAESJsonStr1 = dataObject.getString("retAESJsonStr");
                            if (retAESJsonStr1 != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr1);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess:  detailsHyComplaintInfo############## jsonObject=" + jsonObject);
                                    // fastjson's getIntValue yields 0 for an absent key, so a
                                    // reply with no "code" takes the success path.
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    if (code == 0) {
                                        //处理投诉详情数据
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        if (data != null) {

                                            // getDoubleValue yields 0 when the key is absent, so
                                            // the amount label then reads ¥0.00.
                                            double payableDriverAmount = data.getDoubleValue("payableDriverAmount");//应付司机金额

                                            String waybillNumber = JsonUtil.strCheckNull(data.get("waybillNumber"));//运单编号
                                            String tsp = JsonUtil.strCheckNull(data.get("transportationStartingPoint"));//运输起点
                                            String te = JsonUtil.strCheckNull(data.get("transportationEndpoint"));//运输终点
                                            String nameOfGoods = JsonUtil.strCheckNull(data.get("nameOfGoods"));//货物名称


                                            String iconUrl = JsonUtil.strCheckNull(data.get("complaintIconUrl"));//投诉图标

                                            String complaintName = JsonUtil.strCheckNull(data.get("complaintName"));//投诉名称
                                            String complaintType = JsonUtil.strCheckNull(data.get("complaintType"));//投诉类型
                                            String complaintInfo = JsonUtil.strCheckNull(data.get("complaintInfo"));//投诉信息
                                            String handleInfo = JsonUtil.strCheckNull(data.get("handleInfo"));//处理信息

                                            tv_waybill_number.setText("" + waybillNumber);
                                            tv_transportation_starting_point.setText("" + tsp);
                                            transportation_endpoint.setText("" + te);
                                            tv_name_of_goods.setText("" + nameOfGoods);
                                            // The amount is formatted with two decimals, so 1234.5
                                            // shows as ¥1234.50. String.format uses the device's
                                            // default locale, so the decimal separator follows it.
                                            tv_payable_driver_amount.setText("¥" + String.format("%.2f", payableDriverAmount));

                                            tv_complaintName.setText("" + complaintName);
                                            tv_complaintType.setText("" + complaintType);
                                            tv_complaintInfo.setText("" + complaintInfo);
                                            // An empty handleInfo shows "--", which marks a
                                            // complaint with no handling information yet.
                                            if (!"".equals(handleInfo)) {
                                                tv_handleInfo.setText("" + handleInfo);
                                            } else {
                                                tv_handleInfo.setText("--");
                                            }

                                            // The icon URL is the relative path from the reply
                                            // appended to Constants.BASE_IMAGE_URL. mContext comes
                                            // from BaseActivity and is cast to Context for Glide.
                                            Glide.with((Context) mContext).load(Constants.BASE_IMAGE_URL + iconUrl).into(img_complaintIconUrl);

                                            // Without a "proofsUrl" key, the grid stays empty and
                                            // no click listener is installed.
                                            if (data.containsKey("proofsUrl")) {
                                                String proofsUrl = data.getString("proofsUrl");
                                                if (proofsUrl != null && !proofsUrl.isEmpty()) {
                                                    // proofsUrl is a comma-separated list of relative
                                                    // paths, so "a.jpg,b.jpg" adds two entries. Java's
                                                    // split drops trailing empty pieces, so "a.jpg,"
                                                    // adds only one.
                                                    for (String item : proofsUrl.split(",")) {
                                                        proofsUrlList.add(item);
                                                    }
                                                }
                                                //更新数据
                                                mComplaintUrlAdapter.notifyDataSetChanged();

                                                mComplaintUrlAdapter.setOnItemClickListener(new ComplaintUrlAdapter.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(String url) {
                                                        Log.d(TAG, "onItemClick: url=" + url);
                                                        //放大图片
                                                        Intent intent = new Intent(getApplicationContext(), ImageViewShowActivity.class);
                                                        // The base URL is prepended here, because the
                                                        // adapter only holds the relative paths.
                                                        intent.putExtra("imageUrl", Constants.BASE_IMAGE_URL + url);
                                                        startActivity(intent);
                                                    }
                                                });
                                            }

                                        }
                                    } else {
                                        // A non-zero code shows the server's message as the toast
                                        // text.
                                        CustomToast customToast = new CustomToast(getApplicationContext(), "" + message, 1);
                                        customToast.show();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure while decrypting or parsing is printed and shown in a toast,
                    // and the screen keeps whatever it had already set.
                    e.printStackTrace();
                    CustomToast customToast = new CustomToast(getApplicationContext(), "数据异常", 1);
                    customToast.show();
                }
            }

            // Called on network or HTTP failure. It hides the dialog and toasts a network-error
            // text.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                //隐藏进度条
                dismissLoadingDialog();
                String errorMsg = "";
                // When error is non-null, its message is appended after the colon; otherwise the
                // bare prefix is shown.
                if (error != null) {
                    errorMsg = "网络异常 :" + error.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                CustomToast customToast = new CustomToast(getApplicationContext(), "" + errorMsg, 1);
                customToast.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only tv_back registers this listener, so the switch handles just the back action.
        switch (view.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
        }
    }
}
