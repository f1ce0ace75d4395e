/*
 * The real-name (ID card) verification: from ChooseActivity, both photos, the region from the
 * area picker, dates and address submitted; the stand-in's review approves it (then the personal
 * certificate is applied for and the chain goes on to the driving licence) or rejects it with the
 * reason the screen shows when it opens again; the form's own checks; a draft kept on back.
 */
package com.example.androidxtbdproject.ui.module.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PersonalActivityTest extends CertificationTest {

    /**
     * The screen as a new driver reaches it (markType "1": the main screen's mine tab finds no renter
     * and opens ChooseActivity) or as PersonInfoActivity opens it ("2").
     */
    static PersonalActivity open(String markType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("markType", markType);
        if ("1".equals(markType)) {
            BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
            next(home, ChooseActivity.class);
            ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
            choose.findViewById(R.id.rl_person).performClick();
            intent = started(choose);
        }
        return Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
    }

    /** Both photos (the screen opens the picker itself), name, number, region, address, start date. */
    static void fill(PersonalActivity screen, String name, String idNumber) {
        photo("front.jpg", screen.findViewById(R.id.tv_zheng));
        waitFor(() -> "未能识别证件信息，请手动填写".equals(latestToast()));
        screen.findViewById(R.id.img_sfz_fan).performClick();
        photo("back.jpg", screen.findViewById(R.id.tv_fan));
        ((EditText) screen.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_card_number)).setText(idNumber);
        screen.findViewById(R.id.tv_province_city_district).performClick();
        waitFor(() -> latestDialog().findViewById(R.id.rec1) != null);
        Dialog areas = latestDialog();
        tap(areas.getWindow().getDecorView(), "安徽省");
        tap(areas.getWindow().getDecorView(), "合肥市");
        tap(areas.getWindow().getDecorView(), "蜀山区");
        areas.findViewById(R.id.confirm_tv).performClick();
        ((EditText) screen.findViewById(R.id.et_address)).setText("长江西路100号");
        date(screen.findViewById(R.id.tv_start_time), -1);
    }

    @Test
    public void idCardIsSubmittedAndApproved() {
        PersonalActivity screen = open("1");
        fill(screen, "张三", "340102199003071232");
        assertEquals("安徽省-合肥市-蜀山区", ((TextView) screen.findViewById(R.id.tv_province_city_district)).getText().toString());
        screen.findViewById(R.id.tv_long_time).performClick();
        screen.findViewById(R.id.tv_commit).performClick();

        waitFor(() -> !SpUtils.getString(screen, "renterId").isEmpty());
        JSONObject renter = api("V9/AppDriver/queryRenterInfo", json("userId", user.getString("id"))).getJSONObject("data");
        assertEquals("1", renter.getString("auditStatus"));
        assertFalse(renter.getString("verifyId").isEmpty());
        assertEquals("340000", renter.getString("qyProvincesCode"));
        assertEquals(renter.getString("id"), SpUtils.getString(screen, "renterId"));
        assertEquals("张三", SpUtils.getString(screen, "userName"));

        // Then the personal certificate: its agreement page, agreed through the page's bridge.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent applying = next(screen, PersonCertApplyActivity.class);
        PersonCertApplyActivity apply = Robolectric.buildActivity(PersonCertApplyActivity.class, applying).setup().get();
        WebView page = apply.findViewById(R.id.mWebView);
        assertEquals(applying.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
        ((PersonCertApplyActivity.CertJsBridge) shadowOf(page).getJavascriptInterface("Android")).signatureFun("isAgree",
                json("applyId", applying.getStringExtra("applyId"), "agree", true).toJSONString());
        waitFor(apply::isFinishing);
        assertEquals("签署意愿认证已失效，请重新认证", api("V9/AppDriver/certApplyExpireTime", json("userId", user.getString("id")))
                .getString("message"));
        shadowOf(screen).receiveResult(applying, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        assertEquals("1", next(screen, JiaShiZhengActivity.class).getStringExtra("markType"));
    }

    @Test
    public void formChecksRejectionReasonAndDraft() {
        PersonalActivity screen = open("1");
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        latestDialog().dismiss();
        screen.findViewById(R.id.tv_commit).performClick();
        assertEquals("请上传人脸面", latestToast());
        screen.findViewById(R.id.img_sfz_zheng).performClick();
        fill(screen, "李四", "340102199003071233");
        date(screen.findViewById(R.id.tv_end_time), 0);
        screen.findViewById(R.id.tv_commit).performClick();
        assertEquals("有效期截至时间不能是当前日期之前", latestToast());
        screen.findViewById(R.id.tv_long_time).performClick();
        screen.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> !SpUtils.getString(screen, "renterId").isEmpty());

        // Opened again from the profile: the reviewer's reason is shown; a changed form is kept as a draft.
        PersonalActivity again = open("2");
        waitFor(() -> again.findViewById(R.id.fl_remark).getVisibility() == View.VISIBLE);
        assertEquals("身份证号码有误，请核对后重新提交", ((TextView) again.findViewById(R.id.tv_remark)).getText().toString());
        ((EditText) again.findViewById(R.id.et_card_number)).setText("340102199003071232");
        again.findViewById(R.id.tv_back).performClick();
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(again::isFinishing);
        JSONObject renter = api("V9/AppDriver/queryRenterInfo", json("userId", user.getString("id"))).getJSONObject("data");
        assertEquals("3", renter.getString("auditStatus"));
        assertEquals("340102199003071232", renter.getString("rtIdtNumber"));
        assertTrue(renter.getString("verifyId").isEmpty());
    }
}
