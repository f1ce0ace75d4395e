/*
 * Shows the invoice details for one waybill and drives the application to have it issued, from
 * first submission to a result handed back to the caller. onCreate reads the waybill and place
 * data from the launching Intent, fetches the invoice detail and fills the text views; the Next
 * button submits an application built from both sets of values. Every server reply takes the same
 * path: HTTP 200, parse the body, decrypt its "retAESJsonStr" field with AESEncrypt, parse again,
 * then branch on "code" and, for submissions, on "data.subCode" in checkStatus. checkStatus either
 * closes the screen with RESULT_OK, shows a dialog, or starts a follow-up request, and the
 * face-recognition and missing-file steps resubmit through applicationCreateAgain, which leads
 * back into checkStatus. The fields personalApplyId and files carry state between these
 * asynchronous steps, and the two launchers registered in onCreate feed results from the face and
 * payment screens back into this loop.
 */
package com.example.androidxtbdproject.ui.module.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.module.place.TaxationLoginActivity;
import com.example.androidxtbdproject.ui.module.webview.FaceRecognitionActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 发票详情
 */
public class InvoiceDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag shared by every Log call in this activity.
     */
    private static final String TAG = "InvoiceDetailsActivity";
    /**
     * Back button; onClick only calls finish() for it, with no setResult, so the caller gets
     * RESULT_CANCELED.
     */
    private TextView tv_back;
    /**
     * Next button; every tap calls applicationCreate, which submits a new application built from
     * the field values at that moment.
     */
    private TextView tv_next;

    /**
     * Display views, written only by a successful getInvoiceDetail reply; until then they keep
     * whatever the layout defines.
     */
    private TextView tv_buyerName;
    private TextView tv_buyerTaxNo;
    private TextView tv_sellerIdCardNo;
    private TextView tv_waybillNumber;
    private TextView tv_invoiceAmount;

    /**
     * Set from the launching Intent in initLocalData; getStringExtra returns null for a missing
     * extra, so these "" defaults are replaced by null in that case. They go into the application
     * map and are forwarded unchanged to TaxationLoginActivity.
     */
    private String platformId = "";
    private String waybillId = "";
    private String taxablePlaceType = "";
    private String areaCode = "";
    private String baseAddress = "";
    private String adDivisionName = "";
    private String adDivisionCode = "";
    /**
     * Application id: first read from the Intent, then overwritten by each applicationCreate
     * reply. getStringObjectMap sends its current value, so a second Next tap sends the id
     * returned by the first submission.
     */
    private String personalApplyId;

    /**
     * Filled from the detail reply; buyerName, buyerTaxNo and invoiceAmount are also sent by
     * applicationCreate, so tapping Next before the detail arrives submits these "" and 0.0
     * defaults.
     */
    private String sellerIdCardNo = "";//证件号码
    private String waybillNumber = "";//运单号
    private String buyerTaxNo = "";//购买方纳税人识别号
    private String buyerName = "";//购方名称

    /**
     * Invoice amount from the detail reply; shown with two decimals and put into the submission
     * map as a boxed Double.
     */
    double invoiceAmount = 0.0;
    /**
     * File list stored by queryMissingFiles and sent by applicationCreateAgain. It stays set after
     * that resubmission; only the face-recognition callback clears it before its own resubmission.
     */
    JSONArray files = null;

    /**
     * Launches PaymentCodeActivity; a RESULT_OK from that screen closes this one with RESULT_OK as
     * well.
     */
    private ActivityResultLauncher<Intent> mLauncher;
    /**
     * Launches FaceRecognitionActivity; its RESULT_OK data carries the application id used to
     * resubmit.
     */
    private ActivityResultLauncher<Intent> mFaceLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_details);

        // The launchers are registered first because AndroidX requires registerForActivityResult
        // before the activity is started. Views are bound before the request so its callback can
        // write to them, and the Intent is read before getInvoiceDetail because the request sends
        // waybillId.
        registerCodeLauncher();
        //初始化视图
        initView();
        //获取传入的本地数据
        initLocalData();
        //获取发票的详情信息
        getInvoiceDetail();
    }

    /**
     * Registers both result callbacks. Each reacts only to RESULT_OK; any other result, such as
     * the user backing out of the launched screen, leaves this activity open with its state
     * unchanged.
     */
    private void registerCodeLauncher() {
        Log.d(TAG, "registerCodeLauncher: 监听事件");
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Payment finished: this screen closes and passes RESULT_OK on to its own caller,
                // the same signal every other success branch sends.
                if (result.getResultCode() == RESULT_OK) {
                    Log.d(TAG, "关闭发票详情页面-InvoiceDetailsActivity");
                    // The Intent carries no extras; the caller can only tell success from the
                    // result code.
                    Intent intent = new Intent();
                    //操作成功-返回标记
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        mFaceLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Face recognition ended successfully; the application is resubmitted with the id
                // the face screen returns.
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData(); // 获取返回的 Intent
                    // If there is no data Intent or no "personalApplyId" extra, nothing further
                    // happens and the flow stops here.
                    if (data != null) {
                        // 提取 personalApplyId
                        String personalApplyId = data.getStringExtra("personalApplyId");
                        // This local personalApplyId shadows the field, so the field keeps its
                        // earlier value; only the resubmission uses the returned id.
                        Log.d(TAG, "人脸识别成功回调-FaceRecognitionActivity - personalApplyId=" + personalApplyId);
                        if (personalApplyId!=null){
                            // Clearing files makes this resubmission send "files" as null instead
                            // of a list left from an earlier missing-file round.
                            files = null;
                            applicationCreateAgain(personalApplyId);
                        }
                    }
                }
            }
        });

    }

    /**
     * 获取发票的详情信息
     */
    private void getInvoiceDetail() {
        // Requests the detail of the waybill identified by waybillId and, on code 0 with a "data"
        // object, stores the buyer, seller, waybill and amount values and writes them to the
        // views. A null waybillId is put into the map as it is.
        Log.d(TAG, "getInvoiceDetail: 获取发票详情");
        //显示弹窗
        showLoadingDialog();

        Map<String, String> map = new HashMap<>();
        map.put("waybillId", waybillId);//运单ID

        Log.d(TAG, "getInvoiceDetail: map=" + map);

        //获取发票的详情信息
        ApiClient.getInvoiceDetail(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                // Dismissing first, inside the try, hides the loading dialog even when parsing or
                // decrypting below throws; such exceptions are only logged.
                try {
                    // 隐藏弹窗
                    dismissLoadingDialog();

                    // Any other status code reaching onSuccess ends here with the dialog hidden
                    // and nothing shown to the user.
                    if (statusCode == 200) {
                        JSONObject jsonObjectRes = JSONObject.parseObject(res);
                        if (jsonObjectRes != null) {
                            // The real payload is the encrypted string under "retAESJsonStr";
                            // without it, or if decryption yields no JSON object, nothing is
                            // shown.
                            String result = jsonObjectRes.getString("retAESJsonStr");
                            if (result != null) {
                                String decrypt = AESEncrypt.decrypt(result);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    // For this request code 0 means success; the submission
                                    // requests treat 1 as success instead.
                                    int code = jsonObject.getIntValue("code");
                                    // The cast throws ClassCastException if "message" is not a
                                    // string; the catch below only logs it.
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        //成功获取数据
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        if (dataObject != null) {
                                            Log.d(TAG, "onSuccess: dataObject=" + dataObject);

                                            sellerIdCardNo = JsonUtil.strCheckNull(dataObject.get("sellerIdCardNo"));
                                            waybillNumber = JsonUtil.strCheckNull(dataObject.get("waybillNumber"));
                                            buyerTaxNo = JsonUtil.strCheckNull(dataObject.get("buyerTaxNo"));

                                            buyerName = JsonUtil.strCheckNull(dataObject.get("buyerName"));
                                            invoiceAmount = dataObject.getDoubleValue("invoiceAmount");

                                            tv_buyerName.setText("" + buyerName);
                                            tv_buyerTaxNo.setText("" + buyerTaxNo);
                                            tv_waybillNumber.setText("" + waybillNumber);

                                            // Only the masked form is shown; the full number stays
                                            // in sellerIdCardNo.
                                            String showIdCard = desensitizeIdNumber(sellerIdCardNo);
                                            Log.d(TAG, "onSuccess: showIdCard=" + showIdCard);
                                            tv_sellerIdCardNo.setText("" + showIdCard);

                                            // Two decimals with the device's default locale; for
                                            // example 1234.5 is shown as "¥1234.50".
                                            tv_invoiceAmount.setText("¥" + String.format("%.2f", invoiceAmount));
                                        }
                                    } else {
                                        // A non-zero code shows the server message and leaves the
                                        // views as they were.
                                        new CustomToast(InvoiceDetailsActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }

            }

            // Network or HTTP failure: the dialog is hidden and a toast reports the error; no
            // retry is made.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // 隐藏弹窗
                dismissLoadingDialog();

                // With a throwable the text is the prefix plus its message; with none it is the
                // prefix alone.
                String errorMsg = t != null ? "网络异常 :" + t.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                // The application context is used for the toast, so it does not depend on this
                // activity still showing.
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 将身份证脱敏
     *
     * @param idNumber 传入的身份证号
     * @return 返回带有星号隐藏中间位数的身份证号
     */
    private String desensitizeIdNumber(String idNumber) {
        // Keeps the first 6 and last 4 characters and puts one "*" for each character between
        // them, so the length is kept. For 18 characters: 6 kept + 8 stars + 4 kept. For 11
        // characters exactly one star is used. Null, empty or shorter values are returned
        // unchanged.
        if (!TextUtils.isEmpty(idNumber) && idNumber.length() >= 11) {
            // 取身份证前6位和后4位，中间用星号隐藏
            String startPart = idNumber.substring(0, 6);
            String endPart = idNumber.substring(idNumber.length() - 4);
            // Never below 1 here, because the check above demands at least 11 characters.
            int middleLength = idNumber.length() - 10;
            StringBuilder middlePart = new StringBuilder();

            // 通过循环生成中间星号部分
            for (int i = 0; i < middleLength; i++) {
                middlePart.append("*");
            }

            // 拼接起来得到最终结果
            idNumber = startPart + middlePart + endPart;
        }
        return idNumber;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        // Finds the buttons and display views; both buttons use this activity as listener, and
        // onClick tells them apart by view id.
        super.initView();

        tv_back = (TextView)findViewById( R.id.tv_back);
        tv_next = (TextView)findViewById( R.id.tv_next);

        tv_buyerName = (TextView)findViewById( R.id.tv_buyerName);
        tv_buyerTaxNo = (TextView)findViewById( R.id.tv_buyerTaxNo);
        tv_sellerIdCardNo = (TextView)findViewById( R.id.tv_sellerIdCardNo);
        tv_waybillNumber = (TextView)findViewById( R.id.tv_waybillNumber);
        tv_invoiceAmount = (TextView)findViewById( R.id.tv_invoiceAmount);

        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    /**
     * 获取传入的本地数据
     */
    private void initLocalData() {
        // Reads the values the launching screen put into the Intent; any missing extra leaves the
        // field null.
        waybillId = getIntent().getStringExtra("waybillId");
        platformId = getIntent().getStringExtra("platformId");
        taxablePlaceType = getIntent().getStringExtra("taxablePlaceType");
        areaCode = getIntent().getStringExtra("areaCode");
        baseAddress = getIntent().getStringExtra("baseAddress");
        adDivisionCode = getIntent().getStringExtra("adDivisionCode");
        adDivisionName = getIntent().getStringExtra("adDivisionName");
        personalApplyId = getIntent().getStringExtra("personalApplyId");

        Log.d(TAG, "initLocalData: waybillId=" + waybillId);
        Log.d(TAG, "initLocalData: platformId=" + platformId);
        Log.d(TAG, "initLocalData: taxablePlaceType=" + taxablePlaceType);
        Log.d(TAG, "initLocalData: areaCode=" + areaCode);
        Log.d(TAG, "initLocalData: baseAddress=" + baseAddress);
        Log.d(TAG, "initLocalData: adDivisionCode=" + adDivisionCode);
        Log.d(TAG, "initLocalData: adDivisionName=" + adDivisionName);
        Log.d(TAG, "initLocalData: personalApplyId="+personalApplyId);
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; clicks from any other view do nothing.
        int vId = v.getId();
        if (vId == R.id.tv_back) {
            finish();
        } else if (vId == R.id.tv_next) {
            Log.d(TAG, "onClick: 下一步");

            //提交代开申请
            applicationCreate();
        }

    }

    /**
     * 提交代开申请
     */
    private void applicationCreate() {
        // Submits the full application; on code 1 the reply's "hyInvoicePersonalApplyId" and
        // "subCode" are passed to checkStatus, which picks the next step. The loading dialog shown
        // here is dismissed in both callbacks.
        Log.d(TAG, "applicationCreate: 提交代开申请");
        //显示弹窗
        showLoadingDialog();

        // The map is built at tap time, so it holds the detail values loaded so far and the
        // current personalApplyId.
        Map<String, Object> map = getStringObjectMap();
        Log.d(TAG, "applicationCreate: map=" + map);

        //提交代开申请
        ApiClient.applicationCreate(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    // 隐藏弹窗
                    dismissLoadingDialog();

                    if (statusCode == 200) {
                        JSONObject jsonObjectRes = JSONObject.parseObject(res);
                        if (jsonObjectRes != null) {
                            String result = jsonObjectRes.getString("retAESJsonStr");
                            if (result != null) {
                                String decrypt = AESEncrypt.decrypt(result);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Submission success is code 1; any other code shows the
                                    // server message and the flow stops.
                                    if (code == 1) {
                                        //成功获取数据
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        if (dataObject != null) {
                                            // Stored in the field so the next Next tap sends this
                                            // id; the same value is passed to checkStatus as its
                                            // parameter.
                                            personalApplyId = JsonUtil.strCheckNull(dataObject.get("hyInvoicePersonalApplyId"));
                                            String subCode = JsonUtil.strCheckNull(dataObject.get("subCode"));
                                            Log.d(TAG, "onSuccess: personalApplyId="+personalApplyId);
                                            Log.d(TAG, "onSuccess: subCode="+subCode);

                                            //检测状态
                                            checkStatus(personalApplyId,subCode,message);

                                        }
                                    } else {
                                        // Server rejected the submission; only its message is
                                        // shown and the screen stays open.
                                        new CustomToast(InvoiceDetailsActivity.this, "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // 隐藏弹窗
                dismissLoadingDialog();

                String errorMsg = t != null ? "网络异常 :" + t.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Builds the submission body from the Intent-derived place values and the fetched detail;
     * HashMap accepts null values, so missing extras are sent as null entries.
     */
    private @NonNull Map<String, Object> getStringObjectMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("waybillId", waybillId);//运单ID
        map.put("province", areaCode);//省份-省份证编码-区域编码
        map.put("buyerName", buyerName);//购买方
        map.put("buyerTaxNo", buyerTaxNo);//购买方纳税人识别号
        map.put("taxablePlaceStreetCode", adDivisionCode);//代开地区街道编码
        map.put("taxablePlaceStreet", adDivisionName);//代开地区街道名称
        map.put("invoiceAmount", invoiceAmount);//开票金额
        map.put("taxablePlaceType", taxablePlaceType);
        map.put("taxablePlace", baseAddress);//自开地址
        // On the first tap this is the id from the Intent; after a submission it is the id the
        // server returned.
        map.put("hyInvoicePersonalApplyId", personalApplyId);//个人登记申请单id
        return map;
    }

    /**
     * 检测状态
     */
    private void checkStatus(String personalApplyId,String subCode,String message) {
        // Chooses the next step from subCode using "literal".equals(subCode), so a null subCode
        // matches no branch and ends in the last one. Each branch closes the screen with
        // RESULT_OK, shows a dialog, or starts a request that may come back here through
        // applicationCreateAgain. message is the one from the reply that produced subCode.
        Log.d(TAG, "checkStatus: 检测状态 subCode="+subCode);
        if ("04".equals(subCode)){//正在审核
            // Fixed-text dialog; cancel leaves the screen open, confirm closes it with RESULT_OK.
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.showSubMsgDialog("该运单票据正在审核中，请勿重复提交");
            customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel: 什么也不做");
                }

                @Override
                public void onConfirm() {
                    Log.d(TAG, "onConfirm: 返回上面，并传标记");
                    //操作成功-返回标记
                    Intent intent = new Intent();
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });

        }else if ("831000".equals(subCode)){
            // Same dialog handling as above, but the text is the server message from the
            // submission reply.
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.showSubMsgDialog(message);
            customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel: 什么也不做");
                }

                @Override
                public void onConfirm() {
                    Log.d(TAG, "onConfirm: 返回上面，并传标记");
                    //操作成功-返回标记
                    Intent intent = new Intent();
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });

        }else if ("831011".equals(subCode)){
            // Face-recognition chain: getPersonCode, then getIframeUrlBW, then
            // FaceRecognitionActivity through mFaceLauncher, whose callback resubmits through
            // applicationCreateAgain.
            Log.d(TAG, "checkStatus: 831011-执行人脸识别");
            //获取人脸识别编码
            getPersonCode(personalApplyId);
        }
        else if ("05".equals(subCode)){
            // Closes at once with RESULT_OK, with no dialog.
            Log.d(TAG, "checkStatus: 05-审核不通过----开票记录列表");
            //操作成功-返回标记
            Intent intent = new Intent();
            setResult(RESULT_OK,intent);
            finish();

        }else if ("06".equals(subCode)){
            // Payment chain: paymentQuery opens PaymentCodeActivity through mLauncher, and this
            // screen closes only when that screen returns RESULT_OK.
            Log.d(TAG, "checkStatus: 06-待缴款----执行缴款流程");
            //缴款流程
            paymentQuery(personalApplyId);

        }else if ("07".equals(subCode)){
            // invoiceIssue closes this screen after any reply that decrypts to a JSON object.
            Log.d(TAG, "checkStatus: "
                    + "07-待开具----调用开具发票接口(11)，详见后续开具发票接口");
            //开具发票
            invoiceIssue(personalApplyId);

        }else if ("08".equals(subCode)){
            // Handled exactly like "05": RESULT_OK and close.
            Log.d(TAG, "checkStatus: 08-已开具-根据标记返回");
            //操作成功-返回标记
            Intent intent = new Intent();
            setResult(RESULT_OK,intent);
            finish();

        }
        else if ("822016".equals(subCode)){
            // Missing-file chain: the file list is stored in files and the application is
            // resubmitted with it, which brings a new subCode back into checkStatus.
            Log.d(TAG, "checkStatus: 822016-执行需要上传的文件查询 -querMissingFiles");
            //需要上传的文件查询
            queryMissingFiles(personalApplyId);

        }else if ("833003".equals(subCode)||"833002".equals(subCode)){
            Log.d(TAG, "checkStatus: "
                    + "833003或833002，页面提示登录，如下图："
            );
            // Both codes use one dialog; subCode is passed on to CustomDialog.showSubCodeDialog.
            showSubCodeDialog(subCode);

        }else {
            // Any other subCode, null or empty included, logs a warning and shows the submission
            // message; the screen stays open.
            Log.w(TAG, "checkStatus: 未知subCode="+subCode);
            new CustomToast(this, "" + message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 获取人脸识别的编码
     */
    private void getPersonCode(String personalApplyId) {
        // First step of the face chain: on code 0 the reply's "data" value is taken as the
        // recognition code and passed with the same id to getIframeUrlBW, which starts the next
        // request.
        Log.d(TAG, "getPersonCode: 获取人脸识别编码 ### personalApplyId="+personalApplyId);
        //显示弹窗
        showLoadingDialog();

        Map<String, String> map = new HashMap<>();
        map.put("personalApplyId", personalApplyId);//个人登记申请单id

        Log.d(TAG, "getPersonCode: map=" + map);

        //获取人脸识别的编码
        ApiClient.getPersonCode(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    // 隐藏弹窗
                    dismissLoadingDialog();

                    if (statusCode == 200) {
                        JSONObject jsonObjectRes = JSONObject.parseObject(res);
                        if (jsonObjectRes != null) {
                            String result = jsonObjectRes.getString("retAESJsonStr");
                            if (result != null) {
                                String decrypt = AESEncrypt.decrypt(result);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Here "data" is a single value, not an object, so it is read
                                    // directly from the top level.
                                    if (code == 0) {
                                        //成功获取数据
                                        String code1 = JsonUtil.strCheckNull(jsonObject.get("data"));
                                        //获取人脸识别的页面地址
                                        getIframeUrlBW(personalApplyId, code1);
                                    } else {
                                        // A failure here ends the face chain; the user must tap
                                        // Next again to restart it.
                                        new CustomToast(InvoiceDetailsActivity.this, "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // 隐藏弹窗
                dismissLoadingDialog();

                String errorMsg = t != null ? "网络异常 :" + t.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * 获取人脸识别的页面地址
     */
    private void getIframeUrlBW(String personalApplyId, String code) {
        // Second step of the face chain: on code 0 the reply's "data" is passed as the "url" extra
        // to FaceRecognitionActivity together with personalApplyId.
        Log.d(TAG, "getIframeUrlBW: personalApplyId="+personalApplyId);
        Log.d(TAG, "getIframeUrlBW: code="+code);

        //显示弹窗
        showLoadingDialog();

        Map<String, String> map = new HashMap<>();
        map.put("personalApplyId", personalApplyId);//个人登记申请单id
        map.put("code", code);//人脸识别编码

        Log.d(TAG, "getIframeUrlBW: map=" + map);

        //获取人脸识别的页面地址
        ApiClient.getIframeUrlBW(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    // 隐藏弹窗
                    dismissLoadingDialog();

                    if (statusCode == 200) {
                        JSONObject jsonObjectRes = JSONObject.parseObject(res);
                        if (jsonObjectRes != null) {
                            String result = jsonObjectRes.getString("retAESJsonStr");
                            if (result != null) {
                                String decrypt = AESEncrypt.decrypt(result);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Success is code 0; any other code shows the message and no
                                    // face screen is opened.
                                    if (code == 0) {
                                        //成功获取数据
                                        String data = JsonUtil.strCheckNull(jsonObject.get("data"));

                                        Intent faceIntent =  new Intent(InvoiceDetailsActivity.this, FaceRecognitionActivity.class);
                                        faceIntent.putExtra("url", data);
                                        faceIntent.putExtra("personalApplyId", personalApplyId);
                                        // Launching through mFaceLauncher rather than
                                        // startActivity sends the face screen's result to the
                                        // callback in registerCodeLauncher, which resubmits the
                                        // application.
                                        mFaceLauncher.launch(faceIntent);




                                    } else {
                                        new CustomToast(InvoiceDetailsActivity.this, "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // 隐藏弹窗
                dismissLoadingDialog();

                String errorMsg = t != null ? "网络异常 :" + t.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * 需要上传的文件查询
     */
    private void queryMissingFiles(String personalApplyId) {
        // On code 0 with a "data" object, stores its "files" array in the field and resubmits the
        // application with it; without "data" no resubmission happens.
        Log.d(TAG, "queryMissingFiles: 需要上传的文件查询");
        //显示弹窗
        showLoadingDialog();

        Map<String, String> map = new HashMap<>();
        map.put("personalApplyId", personalApplyId);//个人登记申请单id

        Log.d(TAG, "queryMissingFiles: map=" + map);

        //需要上传的文件查询
        ApiClient.queryMissingFiles(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {

                try {
                    // 隐藏弹窗
                    dismissLoadingDialog();

                    if (statusCode == 200) {
                        JSONObject jsonObjectRes = JSONObject.parseObject(res);
                        if (jsonObjectRes != null) {
                            String result = jsonObjectRes.getString("retAESJsonStr");
                            if (result != null) {
                                String decrypt = AESEncrypt.decrypt(result);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        //成功获取数据
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        if (dataObject != null) {
                                            // getJSONArray gives null when "files" is absent, and
                                            // applicationCreateAgain then sends null.
                                            files = dataObject.getJSONArray("files");
                                            Log.d(TAG, "onSuccess: files="+files);

                                            // The id passed in is reused, not the field, which may
                                            // hold a different value.
                                            applicationCreateAgain(personalApplyId);

                                        }

                                    } else {
                                        new CustomToast(InvoiceDetailsActivity.this, "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // 隐藏弹窗
                dismissLoadingDialog();

                String errorMsg = t != null ? "网络异常 :" + t.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * 提交代开申请
     */
    private void applicationCreateAgain(String personalApplyId) {
        // Resubmits only the id and the current files list; on code 1 the new subCode goes back to
        // checkStatus with the same id, so steps can repeat, for example another missing-file
        // round. The personalApplyId field is not updated here.
        Log.d(TAG, "applicationCreateAgain: 提交代开申请 personalApplyId="+personalApplyId);
        //显示弹窗
        showLoadingDialog();

        Map<String, Object> map = new HashMap<>();
        map.put("hyInvoicePersonalApplyId", personalApplyId);//个人登记申请单id
        // Null after a face-recognition resubmission or when the file query returned no array.
        map.put("files", files);//文件列表

        Log.d(TAG, "applicationCreateAgain: map="+map);

        //提交代开申请
        ApiClient.applicationCreateAgain(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    // 隐藏弹窗
                    dismissLoadingDialog();

                    if (statusCode == 200) {
                        JSONObject jsonObjectRes = JSONObject.parseObject(res);
                        if (jsonObjectRes != null) {
                            String result = jsonObjectRes.getString("retAESJsonStr");
                            if (result != null) {
                                String decrypt = AESEncrypt.decrypt(result);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Same success code as applicationCreate; other codes show the
                                    // message and stop the flow.
                                    if (code == 1) {
                                        //成功获取数据
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        if (dataObject != null) {
                                            // Only subCode is read from this reply; the id passed
                                            // in is used for the next step.
                                            String subCode = JsonUtil.strCheckNull(dataObject.get("subCode"));
                                            Log.d(TAG, "onSuccess: subCode=" + subCode);
                                            //检测状态
                                            checkStatus(personalApplyId, subCode, message);

                                        }
                                    } else {
                                        new CustomToast(InvoiceDetailsActivity.this, "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // 隐藏弹窗
                dismissLoadingDialog();

                String errorMsg = t != null ? "网络异常 :" + t.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * 开具发票
     */
    private void invoiceIssue(String personalApplyId) {
        // Asks the server to issue the invoice. Every reply that decrypts to a JSON object,
        // whatever its code, shows the message and closes with RESULT_OK; a reply that fails
        // earlier checks leaves the screen open.
        Log.d(TAG, "invoiceIssue: 开具发票");
        //显示弹窗
        showLoadingDialog();

        Map<String, String> map = new HashMap<>();
        map.put("hyInvoicePersonalApplyId", personalApplyId);//personalApplyId 个人登记申请单ID

        Log.d(TAG, "invoiceIssue: map=" + map);

        //开具发票
        ApiClient.invoiceIssue(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    // 隐藏弹窗
                    dismissLoadingDialog();

                    if (statusCode == 200) {
                        JSONObject jsonObjectRes = JSONObject.parseObject(res);
                        if (jsonObjectRes != null) {
                            String result = jsonObjectRes.getString("retAESJsonStr");
                            if (result != null) {
                                String decrypt = AESEncrypt.decrypt(result);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);

                                    // The toast uses the activity context and is shown just before
                                    // finish() below.
                                    new CustomToast(InvoiceDetailsActivity.this, "" + message, Toast.LENGTH_LONG).show();

                                    Log.d(TAG, "onSuccess: 07-待开具----根据标记返回");
                                    //操作成功-返回标记
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK,intent);
                                    finish();

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // 隐藏弹窗
                dismissLoadingDialog();

                String errorMsg = t != null ? "网络异常 :" + t.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * 缴款流程
     */
    private void paymentQuery(String personalApplyId) {
        // On code 0 with a "data" object, opens PaymentCodeActivity with the reply's "path" and
        // "hyInvoicePersonalApplyId"; this screen stays open until that screen returns RESULT_OK.
        Log.d(TAG, "paymentQuery: 缴款流程");
        //显示弹窗
        showLoadingDialog();

        Map<String, String> map = new HashMap<>();
        map.put("hyInvoicePersonalApplyId", personalApplyId);//个人登记申请单id

        Log.d(TAG, "paymentQuery: map=" + map);

        //缴款查询
        ApiClient.paymentQuery(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    // 隐藏弹窗
                    dismissLoadingDialog();

                    if (statusCode == 200) {
                        JSONObject jsonObjectRes = JSONObject.parseObject(res);
                        if (jsonObjectRes != null) {
                            String result = jsonObjectRes.getString("retAESJsonStr");
                            if (result != null) {
                                String decrypt = AESEncrypt.decrypt(result);
                                JSONObject jsonObject = JSONObject.parseObject(decrypt);
                                if (jsonObject != null) {
                                    Log.d(TAG, "onSuccess: jsonObject=" + jsonObject);
                                    int code = jsonObject.getIntValue("code");
                                    String message = (String) jsonObject.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    if (code == 0) {
                                        //成功获取数据
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        if (data != null) {
                                            String path = JsonUtil.strCheckNull(data.get("path"));
                                            String hyInvoicePersonalApplyId = JsonUtil.strCheckNull(data.get("hyInvoicePersonalApplyId"));
                                            Log.d(TAG, "onSuccess:二维码 ### path=" + path);
                                            Log.d(TAG, "onSuccess: hyInvoicePersonalApplyId=" + hyInvoicePersonalApplyId);

                                            //使用Intent对象,java代码跳转到指定Activity的方式
                                            Intent intent = new Intent(InvoiceDetailsActivity.this, PaymentCodeActivity.class);
                                            intent.putExtra("path", path);
                                            // The id forwarded comes from this reply, not from the
                                            // method parameter.
                                            intent.putExtra("personalApplyId", hyInvoicePersonalApplyId);

                                            // mLauncher sends the payment screen's result back to
                                            // registerCodeLauncher, where RESULT_OK closes this
                                            // screen.
                                            mLauncher.launch(intent);
                                        }
                                    } else {
                                        new CustomToast(InvoiceDetailsActivity.this, "" + message, Toast.LENGTH_LONG).show();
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
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // 隐藏弹窗
                dismissLoadingDialog();

                String errorMsg = t != null ? "网络异常 :" + t.getMessage() : "网络异常 ";
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * 833003 或 833002 时提示登录
     */
    private void showSubCodeDialog(String subCode) {
        // Shows the login prompt for these sub codes; cancel leaves the screen as it is, confirm
        // opens the tax login screen.
        Log.d(TAG, "showSubCodeDialog: subCode="+subCode);

        CustomDialog customDialog = new CustomDialog(this);

        customDialog.showSubCodeDialog(subCode);

        customDialog.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 什么也不做");
            }

            @Override
            public void onConfirm() {
                Log.d(TAG, "onConfirm: 现在去登录");
                //跳转-税务登录页面
                goTaxationLoginActivity();
            }
        });
    }

    /**
     * 跳转-税务登录页面
     */
    private void goTaxationLoginActivity() {
        //使用Intent对象,java代码跳转到指定Activity的方式
        Intent intent = new Intent(InvoiceDetailsActivity.this, TaxationLoginActivity.class);
        // Forwards the same place values this activity received, so the login screen starts from
        // the same waybill; personalApplyId is not forwarded.
        intent.putExtra("platformId", platformId);
        intent.putExtra("waybillId", waybillId);
        intent.putExtra("taxablePlaceType", taxablePlaceType);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("baseAddress", baseAddress);
        intent.putExtra("adDivisionCode", adDivisionCode);
        intent.putExtra("adDivisionName", adDivisionName);
        // Started with startActivity, not a launcher, so no result comes back; this screen stays
        // underneath and nothing here resubmits when the user returns.
        startActivity(intent);
    }
}
