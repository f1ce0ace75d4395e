/*
 * The certification status: opened from the mine tab's "个人信息", it shows each document's
 * state as the earlier jobs left it, and a row opens that document for editing (markType "2").
 */
package com.example.androidxtbdproject.ui.module.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.authentication.CertificationTest;
import com.example.androidxtbdproject.ui.module.authentication.JiaShiZhengActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Extends CertificationTest, so the driver is signed in with camera and gallery granted. The three
 * documents are put into three states through the API. The status screen is then opened the way a
 * user reaches it, from the mine tab of BottomActivity. Each row's text and the edit Intent of the
 * licence row are checked.
 */
public class PersonInfoActivityTest extends CertificationTest {

    @Test
    public void showsEachDocumentsStateAndEditsOne() {
        // The ID card goes through the shared helper and ends approved, "审核通过".
        certify("张三", "340102199003071232");
        String userId = user.getString("id");
        // Submitted with type "1"; the server leaves this licence rejected, shown as "已驳回".
        api("V9/AppDriver/CYPersionDriverLicenseAuthenIn", json("licenseFrontUrl", upload("m.jpg", new byte[1]), "licenseBackUrl",
                upload("s.jpg", new byte[1]), "licenseName", "张三", "licenseNumber", "340102199003071232", "licenseDateStart",
                "2020-01-01", "licenseDateEnd", "2020-06-01", "drivingType", new String[]{"A2"}, "licenseAuthority",
                "合肥市公安局交通警察支队", "userId", userId, "type", "1"));
        // The staging call saves the qualification without a photo (empty certImageUrl), which the
        // screen shows as the draft state "草稿".
        api("V9/AppDriver/CYPersionQualificertAuthenStaging", json("certImageUrl", "", "certName", "张三", "userId", userId));

        BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
        home.findViewById(R.id.rl_mine).performClick();
        tap(home.findViewById(R.id.fragmentContent), "个人信息");
        // next returns the Intent BottomActivity started for PersonInfoActivity, and the screen is
        // built from it as the host would.
        PersonInfoActivity screen = Robolectric.buildActivity(PersonInfoActivity.class, next(home, PersonInfoActivity.class)).setup().get();
        TextView qualification = screen.findViewById(R.id.tv_zgz);
        // The row texts arrive with a server reply, so the qualification row is awaited before all
        // three are read.
        waitFor(() -> qualification.getText().length() > 0);
        assertEquals("审核通过", ((TextView) screen.findViewById(R.id.tv_sfz)).getText().toString());
        assertEquals("已驳回", ((TextView) screen.findViewById(R.id.tv_jsz)).getText().toString());
        assertEquals("草稿", qualification.getText().toString());

        screen.findViewById(R.id.fl_jsz).performClick();
        Intent edit = started(screen);
        assertEquals(JiaShiZhengActivity.class.getName(), edit.getComponent().getClassName());
        // markType "2" is the edit mode used when a document is opened from the profile.
        assertEquals("2", edit.getStringExtra("markType"));
    }
}
