/*
 * The driving licence: after the ID card (markType "1") both pages, class, dates and
 * authority are submitted and the chain goes on to the qualification; the form's own checks; a
 * licence in another name is rejected (the driver gets a message of why), its reason shown when
 * edited from the profile (markType "2"), where the corrected submission closes the screen.
 */
package com.example.androidxtbdproject.ui.module.authentication;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.androidxtbdproject.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives JiaShiZhengActivity with CertificationTest's helpers. open builds the screen with a
 * markType, and fill completes the form in a fixed order, checks that a missing class is refused,
 * then submits. The first test follows markType "1" on to ZhiGeZhengActivity. The second submits a
 * mismatched name, reads the server's message and the rejection remark in markType "2", then
 * resubmits and expects the screen to close.
 */
public class JiaShiZhengActivityTest extends CertificationTest {

    private static JiaShiZhengActivity open(String markType) {
        return Robolectric.buildActivity(JiaShiZhengActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                JiaShiZhengActivity.class).putExtra("markType", markType)).setup().get();
    }

    /** Both pages (the screen opens the picker itself), name, number, dates, class A2, authority. */
    private static void fill(JiaShiZhengActivity screen, String name) {
        // The screen opens the picker for the front page by itself; after the upload its
        // recognition fails and it asks for manual entry.
        photo("main.jpg", screen.findViewById(R.id.tv_zheng));
        waitFor(() -> "未能识别证件信息，请手动填写".equals(latestToast()));
        screen.findViewById(R.id.img_jsz_fu).performClick();
        photo("second.jpg", screen.findViewById(R.id.tv_fan));
        ((EditText) screen.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_jiashizheng)).setText("340102199003071232");
        // The start lies two years back and the end four years ahead, so the dates are in order
        // and the licence is valid today.
        date(screen.findViewById(R.id.tv_start_time), -2);
        date(screen.findViewById(R.id.tv_end_time), 4);
        // Submitting before a class is chosen must be refused with "请选择准驾车型".
        screen.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择准驾车型", latestToast());
        // choose picks A2 in the class dialog, and its confirm closes it.
        choose(screen.findViewById(R.id.tv_car_type), "A2");
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        ((EditText) screen.findViewById(R.id.et_fazheng_jiguan)).setText("合肥市公安局交通警察支队");
        screen.findViewById(R.id.tv_commit).performClick();
    }

    @Test
    public void licenceIsSubmittedAndTheChainGoesOn() {
        certify("张三", "340102199003071232");
        JiaShiZhengActivity screen = open("1");
        fill(screen, "张三");
        waitFor(() -> started(screen) != null);
        Intent next = started(screen);
        assertEquals(ZhiGeZhengActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("markType"));
        com.alibaba.fastjson.JSONObject licence = api("V9/AppDriver/queryDriverLicenseInfo", json("userId", user.getString("id"))).getJSONObject("data");
        // A valid submission leaves auditStatus "2", the same value the corrected resubmission
        // reaches below.
        assertEquals("2", licence.getString("auditStatus"));
        assertEquals("A2", licence.getString("drivingType"));
    }

    @Test
    public void licenceInAnotherNameIsRejectedThenCorrected() {
        certify("张三", "340102199003071232");
        JiaShiZhengActivity screen = open("1");
        // The name differs from the certified ID name, so the server rejects the licence and
        // writes an unread message (msgStatus "0") with the reason.
        fill(screen, "张四");
        waitFor(() -> started(screen) != null);
        assertEquals("您的驾驶证未通过审核：证件姓名与实名认证姓名不一致", api("sysMessageInfo/selectSysMessageInfoByRead",
                json("msgStatus", "0", "pageNum", 1, "pageSize", 10)).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("msgInfo"));

        JiaShiZhengActivity edit = open("2");
        // The remark row appears once the rejected record has loaded.
        waitFor(() -> edit.findViewById(R.id.fl_remark).getVisibility() == View.VISIBLE);
        assertEquals("证件姓名与实名认证姓名不一致", ((TextView) edit.findViewById(R.id.tv_remark)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("张三");
        edit.findViewById(R.id.tv_commit).performClick();
        // In markType "2" a successful submission finishes the screen instead of starting the next
        // step.
        waitFor(edit::isFinishing);
        assertEquals("2", api("V9/AppDriver/queryDriverLicenseInfo", json("userId", user.getString("id")))
                .getJSONObject("data").getString("auditStatus"));
    }
}
