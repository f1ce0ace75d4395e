/*
 * Screen for adding a bank card: the user enters a card number, picks a bank from a list loaded
 * from the server, and enters a reserved mobile number. On creation it builds the empty bank list,
 * then asks the server for bank entries and appends each entry's label to that list. The bank
 * field opens a dialog built from the list and copies the chosen name back into the field. The
 * confirm button runs local checks in a fixed order and, once they all pass, posts the card with
 * the stored user identifiers, closing the screen when the server answers with code 0.
 */
package com.example.androidxtbdproject.ui.module.bankcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.bean.ZhunJiaBean;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomDialog;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MyBankCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag shared by every debug message on this screen, including those logged from the
     * anonymous callbacks.
     */
    private static final String TAG = "MyBankCardActivity";
    private TextView tv_back;
    private TextView tv_next;

    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private EditText et_cardNumber;
    private EditText et_reserveNumber;
    private TextView tv_bankName;


    //银行列表
    private ArrayList<ZhunJiaBean> bankTypeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 强制控制 窗口尺寸变化 不改变原来页面大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_my_bankcard);
        // Views must be bound before the network steps, because the callbacks and the dialog write
        // into these fields.
        initView();
        // Must run before selectDataType, which appends to bankTypeList in its success callback;
        // reversing the two calls would leave the list null when entries arrive.
        initNetWork();
        selectDataType();
    }

    @Override
    protected void initView() {
        super.initView();
        // tv_1 to tv_4 are looked up here, but only tv_back, tv_next and tv_bankName get click
        // listeners, so only those three reach onClick.
        tv_next = findViewById(R.id.tv_next);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_bankName = (TextView) findViewById(R.id.tv_bankName);
        et_cardNumber = (EditText) findViewById(R.id.et_cardNumber);
        et_reserveNumber = (EditText) findViewById(R.id.et_reserveNumber);

        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_bankName.setOnClickListener(this);
    }

    /**
     * 查询银行数据类型
     */
    private void selectDataType() {
        Log.d(TAG, "selectDataType: 查询数据字典信息");
        // Request body naming the dictionary to query; the key is sent with the exact spelling
        // shown.
        Map<String, Object> map = new HashMap<>();
        map.put("dataTYpe", "BankCode");
        Log.d(TAG, "selectDataType: map=" + map);

        ApiClient.selectDataType(MyBankCardActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any status other than 200 is ignored, leaving bankTypeList empty, so the bank
                // dialog then has nothing to offer.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            // The server wraps its real reply in an encrypted string under
                            // retAESJsonStr, which is decrypted and parsed again before code,
                            // message and data are read.
                            String responseAES = jsonObject.getString("retAESJsonStr");
                            if (responseAES != null) {
                                String decrypt = AESEncrypt.decrypt(responseAES);
                                JSONObject jsonObjectDecrypt = JSONObject.parseObject(decrypt);
                                if (jsonObjectDecrypt != null) {
                                    Log.d(TAG, "onSuccess:  selectDataType##############"
                                            + " jsonObject=" + jsonObjectDecrypt);
                                    int code = jsonObjectDecrypt.getIntValue("code");
                                    String message = (String) jsonObjectDecrypt.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Only code 0 fills the list; any other code is just logged
                                    // and no toast is shown.
                                    if (code == 0) {
                                        JSONArray dataArr = jsonObjectDecrypt.getJSONArray("data");
                                        if (dataArr !=null && dataArr.size()>0){
                                            for (int i = 0; i < dataArr.size(); i++) {
                                                // Each data element becomes one ZhunJiaBean whose
                                                // name is the element's dataLabel, passed through
                                                // JsonUtil.strCheckNull; all start unselected, and
                                                // elements that are null are skipped.
                                                JSONObject bankObj = (JSONObject) dataArr.get(i);
                                                if (bankObj != null){
                                                    ZhunJiaBean bean =new ZhunJiaBean();
                                                    bean.setName(JsonUtil.strCheckNull(bankObj.get("dataLabel")));
                                                    bean.setSelect(false);
                                                    // Entries are appended, never cleared, so this
                                                    // request is expected to run once per screen, as
                                                    // onCreate does.
                                                    bankTypeList.add(bean);
                                                }
                                            }
                                        }

                                    } else {
                                        Log.d(TAG, "onSuccess: message=" + message);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse or decrypt errors are only logged, so a malformed reply leaves the
                        // list as far as it had been filled.
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                    }

                }
            }

        });
    }

    private void initNetWork() {
        bankTypeList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; only the three views registered in initView can arrive here.
        switch (v.getId()) {
            case R.id.tv_next: //添加银行卡 确定 下一步
                Log.d(TAG, "onClick: 添加银行卡");
                checkVerify();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_bankName: //银行种类
                showBankTypeDialog();
                break;


        }
    }

    /**
     * 这是一个验证银行卡的方法
     */
    public boolean isValidCardLength(String cardNumber) {
        // The whole string must match one of several prefix and length patterns; for example a 4
        // followed by 12 digits (13 digits) or by 15 digits (16 digits) matches, as does 51 to 55
        // followed by 14 digits.
        String regex = "^(?:4[0-9]{12}(?:[0-9]{3})?|5[1-5][0-9]{14}|3[47][0-9]{13}|6(?:011|5[0-9][0-9])[0-9]{12}|(?:2131|1800|35[0-9]{2})[0-9]{11}|3[47][0-9]{13}|3(?:0[0-5]|[68][0-9])[0-9]{11}|(?:2131|1800|35[0-9]{2})[0-9]{11}|5[1-5][0-9]{14}|6(?:011|5[0-9][0-9])[0-9]{12}|7[0-9]{15}|9[0-9]{15}|(?:2131|1800|35[0-9]{2})[0-9]{11})$";
        return Pattern.compile(regex).matcher(cardNumber).matches();
    }

    /**
     * 校验相关信息
     */
    private void checkVerify() {
        // Checks run in a fixed order and each failure shows one toast and stops, so the user sees
        // only the first problem.
        if (TextUtils.isEmpty(et_cardNumber.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入银行卡卡号", Toast.LENGTH_LONG).show();
            return;
        }
        // Length is the only card rule checked here: 12 characters are rejected, 13 or more pass,
        // whatever the characters are.
        if (et_cardNumber.getText().toString().length() < 13) {
            new CustomToast(getApplicationContext(), "请输入合法银行卡卡号", Toast.LENGTH_LONG).show();
            return;
        }


        // The bank name is only filled by choosing from the dialog, so this fails until a bank has
        // been picked.
        if (TextUtils.isEmpty(tv_bankName.getText().toString())) {
            new CustomToast(getApplicationContext(), "请选择银行名称", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(et_reserveNumber.getText().toString())) {
            new CustomToast(getApplicationContext(), "请输入预留手机号", Toast.LENGTH_LONG).show();
            return;
        }

        String mobilePhoneStr = et_reserveNumber.getText().toString();
        // Accepts exactly 11 digits starting with 1 whose second digit is 3 to 9; for example an
        // 11-digit number starting 13 passes and one starting 12 fails.
        String regex = "^1[3-9]\\d{9}$";
        if (Pattern.compile(regex).matcher(mobilePhoneStr).matches()) {
            Log.d(TAG, "checkVerify: 合法手机号......");
            addBankByParam();
        }else {
            Log.d(TAG, "onClick: 手机号码不合正则表达式");
            new CustomToast(getApplicationContext(), "请填写手机号码", Toast.LENGTH_LONG).show();
        }

    }

    //添加银行卡
    private void addBankByParam() {
        Log.d(TAG, "addBankByParam: 添加银行卡");
        // Identifiers are read from stored preferences rather than passed into this screen, so
        // they must have been saved beforehand, for instance at login.
        String userId = SpUtils.getString(MyBankCardActivity.this, "id");
        String renterId = SpUtils.getString(MyBankCardActivity.this, "renterId");
        String userName = SpUtils.getString(MyBankCardActivity.this, "userName");
        String departId = SpUtils.getString(MyBankCardActivity.this, "departId");

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("renterId", renterId);
        map.put("userName", userName);
        map.put("departId", departId);
        map.put("cardNumber", et_cardNumber.getText().toString());
        map.put("bankName", tv_bankName.getText().toString());
        // The account opening bank is always sent as an empty string; the form has no field for
        // it.
        map.put("accountOpeningBank", "");
        map.put("bankMobile", et_reserveNumber.getText().toString());
        Log.d(TAG, "addBankByParam: map=" + map);
        // The loading dialog shown here is dismissed in both callbacks, so every reply path closes
        // it.
        showLoadingDialog();
        ApiClient.addBankByParam(MyBankCardActivity.this, map, new ApiClient.HttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                String errorMsg = "";
                if (throwable != null) {
                    errorMsg = "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Dismissed before the status check, so a non-200 reply also closes the
                    // dialog, although nothing else is shown to the user.
                    dismissLoadingDialog();
                    if (statusCode == 200) {
                        JSONObject jsonObject = JSONObject.parseObject(responseString);
                        if (jsonObject != null) {
                            String responseAES = jsonObject.getString("retAESJsonStr");
                            if (responseAES != null) {
                                String decrypt = AESEncrypt.decrypt(responseAES);
                                JSONObject jsonObjectDecrypt = JSONObject.parseObject(decrypt);
                                if (jsonObjectDecrypt != null) {
                                    Log.d(TAG, "onSuccess:  addBankByParam##############"
                                            + " jsonObject=" + jsonObjectDecrypt);
                                    int code = jsonObjectDecrypt.getIntValue("code");
                                    String message = (String) jsonObjectDecrypt.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // On code 0 the screen closes without a toast; any other code
                                    // shows the server's message, which reads "null" if the
                                    // message field is missing.
                                    if (code == 0) {
                                        finish();
                                    } else {
                                        new CustomToast(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors while decrypting or parsing are only logged, and the loading dialog
                    // was already dismissed at the top of this block.
                    Log.d(TAG, "onSuccess: e=" + e.getMessage());
                }


            }


        });
    }

    /**
     * 选择银行
     */
    private void showBankTypeDialog() {
        // The current label is passed into the dialog together with the list, and the list is
        // empty if the bank query has not succeeded yet.
        String name = tv_bankName.getText().toString();
        Log.d(TAG, "showBankTypeDialog: name="+name);
        CustomDialog customDialog = new CustomDialog(MyBankCardActivity.this);
        customDialog.showBankTypeDialog(bankTypeList,name);
        customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Object obj) {
                // A null selection leaves the field unchanged; otherwise the chosen bean's name
                // becomes the bankName that checkVerify requires and addBankByParam sends.
                if (obj != null) {
                    ZhunJiaBean itemBean = (ZhunJiaBean) obj;
                    Log.d(TAG, "onItemClick: itemBean="+itemBean);
                    String name = itemBean.getName();
                    tv_bankName.setText(""+name);

                }
            }
        });
    }


}
