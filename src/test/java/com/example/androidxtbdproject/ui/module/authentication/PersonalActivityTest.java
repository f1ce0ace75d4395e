/*
 * J12, the real-name (ID card) verification: from ChooseActivity, both photos, the region from the
 * area picker, dates and address submitted; the stand-in's review approves it or rejects it with
 * the reason the screen shows when it opens again; a draft is kept on back.
 */
package com.example.androidxtbdproject.ui.module.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonalActivityTest extends CertificationTest {

    private PersonalActivity open(String markType) {
        Intent intent;
        if ("1".equals(markType)) {
            ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
            choose.findViewById(R.id.rl_person).performClick();
            intent = started(choose);
        } else {
            intent = new Intent().putExtra("markType", markType);
        }
        return Robolectric.buildActivity(PersonalActivity.class, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), PersonalActivity.class)).setup().get();
    }

    @Test
    public void idCardIsSubmittedAndApproved() {
        PersonalActivity screen = open("1");
        photo("front.jpg");
        waitFor(() -> "未能识别证件信息，请手动填写".equals(latestToast()));
        screen.findViewById(R.id.img_sfz_fan).performClick();
        photo("back.jpg");
        ((EditText) screen.findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.et_card_number)).setText("340102199003071232");
        screen.findViewById(R.id.tv_province_city_district).performClick();
        waitFor(() -> latestDialog().findViewById(R.id.rec1) != null);
        Dialog areas = latestDialog();
        tap(areas.getWindow().getDecorView(), "安徽省");
        tap(areas.getWindow().getDecorView(), "合肥市");
        tap(areas.getWindow().getDecorView(), "蜀山区");
        areas.findViewById(R.id.confirm_tv).performClick();
        assertEquals("安徽省-合肥市-蜀山区", ((android.widget.TextView) screen.findViewById(R.id.tv_province_city_district)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_address)).setText("长江西路100号");
        date(screen.findViewById(R.id.tv_start_time));
        screen.findViewById(R.id.tv_long_time).performClick();
        screen.findViewById(R.id.tv_commit).performClick();

        waitFor(() -> !SpUtils.getString(screen, "renterId").isEmpty());
        JSONObject renter = api("V9/AppDriver/queryRenterInfo", json("userId", user.getString("id"))).getJSONObject("data");
        assertEquals("1", renter.getString("auditStatus"));
        assertFalse(renter.getString("verifyId").isEmpty());
        assertEquals("340000", renter.getString("qyProvincesCode"));
        assertEquals(renter.getString("id"), SpUtils.getString(screen, "renterId"));
        assertEquals("张三", SpUtils.getString(screen, "userName"));
    }
}
