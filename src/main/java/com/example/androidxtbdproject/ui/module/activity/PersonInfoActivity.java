/*
 * Shows the review state of three credentials and links each one to its edit screen. On every
 * onResume it sends the stored user id through ApiClient.selectHomePersonInfoStatus. It then
 * decrypts the retAESJsonStr reply with AESEncrypt and writes a label and a color into tv_sfz,
 * tv_jsz and tv_zgz for each status key present in data. The views must already be bound by
 * initView, which onCreate runs before the first onResume. Tapping fl_sfz, fl_jsz or fl_zgz opens
 * PersonalActivity, JiaShiZhengActivity or ZhiGeZhengActivity, and coming back triggers onResume
 * again, so the labels pick up any change made there.
 */
package com.example.androidxtbdproject.ui.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.base.BaseActivity;
import com.example.androidxtbdproject.ui.module.authentication.JiaShiZhengActivity;
import com.example.androidxtbdproject.ui.module.authentication.PersonalActivity;
import com.example.androidxtbdproject.ui.module.authentication.ZhiGeZhengActivity;
import com.example.androidxtbdproject.utils.AESEncrypt;
import com.example.androidxtbdproject.utils.JsonUtil;
import com.example.androidxtbdproject.utils.SpUtils;
import com.example.androidxtbdproject.view.CustomToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 我的--个人信息状态展示
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PersonInfoActivity";
    // 标题
    private TextView tv_back;
    // 身份证
    private FrameLayout fl_sfz;
    // 驾驶证
    private FrameLayout fl_jsz;
    // 资格证
    private FrameLayout fl_zgz;
    // 身份证-状态
    private TextView tv_sfz;
    // 驾驶证-状态
    private TextView tv_jsz;
    // 资格证-状态
    private TextView tv_zgz;

    // 每次回到该页面时刷新认证状态
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: 刷新状态");
        // This also runs on first display, since onResume follows onCreate, and a failed request
        // leaves the labels as they were.
        selectHomePersonInfoStatus();
    }

    /**
     * Builds a one-entry request map and hands it to ApiClient with a callback. The labels change
     * only inside onSuccess, so until a reply arrives they keep the layout text or the values from
     * the last refresh.
     */
    private void selectHomePersonInfoStatus() {
        Log.d(TAG, "selectHomePersonInfoStatus: 我的（个人信息状态展示）");
        // Reads the value saved under "id" through SpUtils; whatever comes back is sent as userId
        // with no check here.
        String userId = SpUtils.getString(PersonInfoActivity.this, "id");
        Map map = new HashMap<>();
        map.put("userId", userId);
        Log.d(TAG, "selectHomePersonInfoStatus: map=" + map);
        ApiClient.selectHomePersonInfoStatus(this, map, new ApiClient.HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseData) {
                // Any status other than 200 that reaches onSuccess is dropped, with no message and
                // no label change.
                if (statusCode == 200) {
                    // Parse errors, a failed decrypt or a wrong type in the casts below all land
                    // in the catch, which logs the error and shows a toast to the user.
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(responseData);
                        if (jsonObject != null) {
                            // The reply body carries the payload encrypted under retAESJsonStr; a
                            // body without that key is ignored.
                            String retAESJsonStr = jsonObject.getString("retAESJsonStr");
                            if (retAESJsonStr != null) {
                                String decrypt = AESEncrypt.decrypt(retAESJsonStr);
                                JSONObject decryptJSON = JSONObject.parseObject(decrypt);
                                if (decryptJSON != null) {
                                    Log.d(TAG, "onSuccess:  ############## jsonObject=" + decryptJSON);
                                    // getIntValue returns a primitive, so a payload with no code
                                    // reads as 0 and takes the success path.
                                    int code = decryptJSON.getIntValue("code");
                                    // 获取message
                                    String message = (String) decryptJSON.get("message");
                                    Log.d(TAG, "onSuccess: message=" + message);
                                    // Only code 0 updates the labels. Any other code shows the
                                    // server message as a toast, and a null message appears as the
                                    // text "null" because of the string concatenation.
                                    if (code == 0) {
                                        // The cast throws ClassCastException if data is not a JSON
                                        // object, and that goes to the catch below.
                                        JSONObject data = (JSONObject) decryptJSON.get("data");
                                        if (data != null) {
                                            // Each of the three keys is handled on its own. A
                                            // missing key or an unlisted value leaves that label
                                            // untouched, so one card can update while another
                                            // keeps its old text.
                                            if (data.containsKey("identityAuditAtatus")) {
                                                // 身份证-审核状态（0审核中 1审核通过 2已驳回 3草稿）
                                                String identityAuditAtatus = JsonUtil.strCheckNull(data.get("identityAuditAtatus"));
                                                // Orange marks the draft and in-review states,
                                                // new_blue marks approval and c_red marks rejection,
                                                // the same in all three blocks.
                                                if ("0".equals(identityAuditAtatus)) {
                                                    tv_sfz.setText("审核中");
                                                    tv_sfz.setTextColor(getResources().getColor(R.color.c_orange));
                                                } else if ("1".equals(identityAuditAtatus)) {
                                                    tv_sfz.setText("审核通过");
                                                    tv_sfz.setTextColor(getResources().getColor(R.color.new_blue));
                                                } else if ("2".equals(identityAuditAtatus)) {
                                                    tv_sfz.setText("已驳回");
                                                    tv_sfz.setTextColor(getResources().getColor(R.color.c_red));
                                                } else if ("3".equals(identityAuditAtatus)) {
                                                    tv_sfz.setText("草稿");
                                                    tv_sfz.setTextColor(getResources().getColor(R.color.c_orange));
                                                }
                                            }
                                            // This numbering differs from the identityAuditAtatus
                                            // one above. For example, a value of "1" gives 审核中
                                            // here but 审核通过 for identityAuditAtatus, so the two
                                            // sets of branches cannot be merged without changing
                                            // what is shown.
                                            if (data.containsKey("driverLicenseAuditAtatus")) {
                                                // 驾驶证-审核状态（0草稿 1审核中 2审核通过3已驳回）
                                                String driverLicenseAuditAtatus = JsonUtil.strCheckNull(data.get("driverLicenseAuditAtatus"));
                                                if ("0".equals(driverLicenseAuditAtatus)) {
                                                    tv_jsz.setText("草稿");
                                                    tv_jsz.setTextColor(getResources().getColor(R.color.c_orange));
                                                } else if ("1".equals(driverLicenseAuditAtatus)) {
                                                    tv_jsz.setText("审核中");
                                                    tv_jsz.setTextColor(getResources().getColor(R.color.c_orange));
                                                } else if ("2".equals(driverLicenseAuditAtatus)) {
                                                    tv_jsz.setText("审核通过");
                                                    tv_jsz.setTextColor(getResources().getColor(R.color.new_blue));
                                                } else if ("3".equals(driverLicenseAuditAtatus)) {
                                                    tv_jsz.setText("已驳回");
                                                    tv_jsz.setTextColor(getResources().getColor(R.color.c_red));
                                                }
                                            }
                                            // Uses the same numbering and colors as the
                                            // driverLicenseAuditAtatus block above.
                                            if (data.containsKey("qualifCentAuditAtatus")) {
                                                // 资格证-审核状态（0草稿 1审核中 2审核通过3已驳回）
                                                String qualifCentAuditAtatus = JsonUtil.strCheckNull(data.get("qualifCentAuditAtatus"));
                                                if ("0".equals(qualifCentAuditAtatus)) {
                                                    tv_zgz.setText("草稿");
                                                    tv_zgz.setTextColor(getResources().getColor(R.color.c_orange));
                                                } else if ("1".equals(qualifCentAuditAtatus)) {
                                                    tv_zgz.setText("审核中");
                                                    tv_zgz.setTextColor(getResources().getColor(R.color.c_orange));
                                                } else if ("2".equals(qualifCentAuditAtatus)) {
                                                    tv_zgz.setText("审核通过");
                                                    tv_zgz.setTextColor(getResources().getColor(R.color.new_blue));
                                                } else if ("3".equals(qualifCentAuditAtatus)) {
                                                    tv_zgz.setText("已驳回");
                                                    tv_zgz.setTextColor(getResources().getColor(R.color.c_red));
                                                }
                                            }
                                        }
                                    } else {
                                        new CustomToast(PersonInfoActivity.this.getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onSuccess: e=" + e.getMessage());
                        new CustomToast(PersonInfoActivity.this.getApplicationContext(), "数据解析异常", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                // Builds the toast text from the throwable's message when there is one; with a
                // null throwable only the fixed prefix is shown.
                String errorMsg;
                if (throwable != null) {
                    errorMsg =  "网络异常 :" + throwable.getMessage();
                } else {
                    errorMsg = "网络异常 ";
                }
                Log.d(TAG, "onFailure: errorMsg=" + errorMsg);
                new CustomToast(PersonInfoActivity.this.getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止虚拟键盘顶起底部布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_person_info);
        // initView must run after setContentView so findViewById finds the views, and before
        // onResume, whose reply writes to them.
        initView();
        initNetWork();
    }

    private void initNetWork() {

    }

    @Override
    protected void initView() {
        super.initView();
        // All seven lookups assume the ids exist in activity_person_info; a missing one leaves a
        // null field, and the listener calls below then fail.
        tv_back = findViewById(R.id.tv_back);
        fl_sfz = findViewById(R.id.fl_sfz);
        fl_jsz = findViewById(R.id.fl_jsz);
        fl_zgz = findViewById(R.id.fl_zgz);
        tv_sfz = findViewById(R.id.tv_sfz);
        tv_jsz = findViewById(R.id.tv_jsz);
        tv_zgz = findViewById(R.id.tv_zgz);
        // This activity is the single listener for all four views, and onClick tells them apart by
        // id.
        tv_back.setOnClickListener(this);
        fl_sfz.setOnClickListener(this);
        fl_jsz.setOnClickListener(this);
        fl_zgz.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Back only calls finish(); nothing is saved or returned to the caller.
            case R.id.tv_back:
                finish();
                break;
            case R.id.fl_sfz:
                Log.d(TAG, "onClick: 身份证");
                // Each card passes markType "2" to its screen, while ChooseActivity opens
                // PersonalActivity with "1", so the value depends on where the screen was opened
                // from.
                intent = new Intent(this, PersonalActivity.class);
                intent.putExtra("markType", "2");
                startActivity(intent);
                break;
            case R.id.fl_jsz:
                Log.d(TAG, "onClick: 驾驶证");
                intent = new Intent(this, JiaShiZhengActivity.class);
                intent.putExtra("markType", "2");
                startActivity(intent);
                break;
            case R.id.fl_zgz:
                Log.d(TAG, "onClick: 从业资格证");
                intent = new Intent(this, ZhiGeZhengActivity.class);
                intent.putExtra("markType", "2");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
