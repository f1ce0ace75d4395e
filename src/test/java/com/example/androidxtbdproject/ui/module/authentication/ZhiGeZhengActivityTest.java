/*
 * The qualification certificate in the onboarding chain (markType "1"): submitted, or kept as
 * a draft on back and then skipped; either way the chain goes on to the vehicle type.
 */
package com.example.androidxtbdproject.ui.module.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.vehicleinfo.ChoiceVehicleTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test first runs certify with the same name and ID number, then opens the screen in chain
 * mode, and both end in goesOnToTheVehicle, so submitting and skipping must lead to the same next
 * screen.
 */
public class ZhiGeZhengActivityTest extends CertificationTest {

    /**
     * Each call builds a new screen with markType "1", so draftIsKeptThenSkipped's second screen
     * can only show the first one's input if it loads the saved draft.
     */
    private static ZhiGeZhengActivity open() {
        return Robolectric.buildActivity(ZhiGeZhengActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ZhiGeZhengActivity.class).putExtra("markType", "1")).setup().get();
    }

    private static void goesOnToTheVehicle(ZhiGeZhengActivity screen) {
        // The started intent must be the vehicle type picker and must carry markType "1" on, or
        // the chain would leave onboarding mode.
        waitFor(() -> started(screen) != null);
        assertEquals(ChoiceVehicleTypeActivity.class.getName(), started(screen).getComponent().getClassName());
        assertEquals("1", started(screen).getStringExtra("markType"));
    }

    @Test
    public void certificateIsSubmittedAndTheChainGoesOn() {
        certify("张三", "340102199003071232");
        ZhiGeZhengActivity screen = open();
        photo("cert.jpg", screen.findViewById(R.id.tv_zheng));
        ((EditText) screen.findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.et_zhigezheng)).setText("340102199003071232");
        // The offsets -1 and 5 given to date put the end date after the start date, so the
        // validity checks pass.
        date(screen.findViewById(R.id.tv_start_time), -1);
        date(screen.findViewById(R.id.tv_end_time), 5);
        screen.findViewById(R.id.tv_commit).performClick();
        // The first commit leaves out the qualification category, and the toast shows that the
        // form stops there even with every field above filled in.
        assertEquals("请输入从业资格类别", latestToast());
        choose(screen.findViewById(R.id.tv_zgz_type), "道路货物运输驾驶员");
        // Picking the category alone is not enough: the dialog that appears next has to be
        // confirmed before the form can be committed.
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        screen.findViewById(R.id.tv_commit).performClick();

        goesOnToTheVehicle(screen);
        JSONObject cert = api("V9/AppDriver/queryQualificertInfo", json("userId", user.getString("id"))).getJSONObject("data");
        // A full submit stores auditStatus "2", where the draft kept by draftIsKeptThenSkipped
        // stores "0".
        assertEquals("2", cert.getString("auditStatus"));
        assertEquals("道路货物运输驾驶员", cert.getString("certType"));
    }

    @Test
    public void draftIsKeptThenSkipped() {
        certify("张三", "340102199003071232");
        ZhiGeZhengActivity screen = open();
        photo("cert.jpg", screen.findViewById(R.id.tv_zheng));
        ((EditText) screen.findViewById(R.id.et_user_name)).setText("张三");
        screen.findViewById(R.id.tv_back).performClick();
        // Confirming the back dialog keeps the form as a draft and closes the screen, and the
        // server then holds the certificate with auditStatus "0".
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(screen::isFinishing);
        assertEquals("0", api("V9/AppDriver/queryQualificertInfo", json("userId", user.getString("id")))
                .getJSONObject("data").getString("auditStatus"));

        ZhiGeZhengActivity again = open();
        // The name typed before leaving comes back once the draft loads, so the test waits for it
        // instead of reading the field at once.
        waitFor(() -> "张三".equals(((TextView) again.findViewById(R.id.et_user_name)).getText().toString()));
        again.findViewById(R.id.tv_next).performClick();
        goesOnToTheVehicle(again);
        // After the skip, the certificate lookup answers code -1 and the home status has no
        // qualifCentAuditAtatus key, where before the skip it returned the draft with status "0".
        assertEquals(-1, api("V9/AppDriver/queryQualificertInfo", json("userId", user.getString("id"))).getIntValue("code"));
        assertFalse(api("V9/AppDriver/selectHomePersonInfoStatus", json("userId", user.getString("id")))
                .getJSONObject("data").containsKey("qualifCentAuditAtatus"));
    }
}
