/*
 * For a single vehicle, the document checklist gates the submission for review, which the
 * review approves or rejects with its reason; the status screen shows the outcome.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo.zheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.vehicleinfo.VehicleTest;
import com.example.androidxtbdproject.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

public class MyCarActivityTest extends VehicleTest {
    /**
     * getYear() + 1 is integer addition done before the string join, so the value is next year's
     * "yyyy-03" month, always in the future; the transport certificate gets "-31" appended to make
     * a full day.
     */
    private static final String VALID = LocalDate.now().getYear() + 1 + "-03";

    @Test
    public void completeVehicleIsSubmittedAndApproved() {
        // A van of 6.8 m whose licence carries an 18 t gross mass and a valid inspection, plus its
        // transport certificate; the photo with the vehicle is held back so the gate has something
        // to refuse.
        String userId = driver();
        String vehicleId = vehicle(userId, "厢式", 6.8);
        licence(userId, null, "皖A12345", 18, VALID);
        transport(userId, vehicleId, "皖A12345", VALID + "-31");
        // The size goes in as a double extra and markType as the string "2"; the status screen
        // below is opened with the same three extras.
        ActivityController<MyCarActivity> controller = Robolectric.buildActivity(MyCarActivity.class, new Intent()
                .putExtra("captainVehicleModel", "厢式").putExtra("captainVehicleSize", 6.8).putExtra("markType", "2")).setup();
        MyCarActivity screen = controller.get();
        // img_2 turning visible is the sign the checklist reply has arrived; committing earlier
        // would test an empty checklist.
        waitFor(() -> screen.findViewById(R.id.img_2).getVisibility() == View.VISIBLE);
        // The header joins model and size with a space and the metre unit, so 6.8 becomes "厢式
        // 6.8米".
        assertEquals("厢式 6.8米", ((TextView) screen.findViewById(R.id.tv_type_length)).getText().toString());
        screen.findViewById(R.id.tv_commit).performClick();
        // The first commit is refused for the missing photo with the vehicle, and the screen stays
        // open.
        waitFor(() -> "请完善人车合照".equals(latestToast()));
        photoWithVehicle(userId);
        // The photo is added behind the screen's back, so the pause/resume cycle is what this test
        // relies on to make the checklist show it, as img_4.
        controller.pause().resume();
        waitFor(() -> screen.findViewById(R.id.img_4).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.tv_commit).performClick();
        // Finishing is the only sign of an accepted submission; the result itself is read on the
        // status screen.
        waitFor(screen::isFinishing);

        ZhengStatueActivity status = Robolectric.buildActivity(ZhengStatueActivity.class, new Intent()
                .putExtra("captainVehicleModel", "厢式").putExtra("captainVehicleSize", 6.8).putExtra("markType", "2")).setup().get();
        // The plate arrives in an asynchronous reply, so the test waits for non-empty text before
        // comparing it.
        waitFor(() -> ((TextView) status.findViewById(R.id.tv_vehicleNumber)).getText().length() > 0);
        assertEquals("皖A12345", ((TextView) status.findViewById(R.id.tv_vehicleNumber)).getText().toString());
        // Once approved, the commit button is hidden, so nothing can be submitted again from here.
        assertFalse(status.findViewById(R.id.tv_commit).isShown());
        // With CALL_PHONE granted, confirming the service dialog starts the call instead of asking
        // for permission first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        status.findViewById(R.id.img_kefu).performClick();
        latestDialog().findViewById(R.id.ll_confirm).performClick();
        // getNextStartedActivity also consumes that intent; its data must be the tel: URI of the
        // service number.
        assertEquals("tel:" + Constants.PHONE_NUMBER, shadowOf(status).getNextStartedActivity().getDataString());
    }

    @Test
    public void reviewRulesAndTheGate() {
        String userId = driver();
        String vehicleId = vehicle(userId, "厢式", 6.8);
        photoWithVehicle(userId);
        // Up to 4.5 t the road transport certificate is not needed.
        licence(userId, null, "皖A12345", 4.5, VALID);
        // Submitted straight through the API with no transport certificate on file; at 4.5 t the
        // review still approves ("2").
        api("V9/AppDriver/vehicleInfoSubmit", json("userId", userId, "renterId", renterId()));
        assertEquals("2", api("V9/AppDriver/queryVehicleInfo", json("userId", userId)).getJSONObject("data").getString("auditStatus"));
        // Heavier, it is; the checklist asks for it before the submission.
        licence(userId, null, "皖A12345", 18, VALID);
        MyCarActivity screen = Robolectric.buildActivity(MyCarActivity.class, new Intent().putExtra("markType", "2")).setup().get();
        // The checklist and the licence's gross mass arrive in two replies; the check reads both.
        waitFor(() -> screen.findViewById(R.id.img_1).getVisibility() == View.VISIBLE && grossMass(screen) > 0);
        screen.findViewById(R.id.tv_commit).performClick();
        // At 18 t the missing road transport certificate blocks the commit.
        waitFor(() -> "请完善道路运输证".equals(latestToast()));
        // An expired inspection fails the review, and the reason is shown.
        transport(userId, vehicleId, "皖A12345", VALID + "-31");
        // minusMonths(1).toString() is "yyyy-MM-dd"; substring(0, 7) keeps "yyyy-MM", so the
        // inspection ran out last month.
        licence(userId, null, "皖A12345", 18, LocalDate.now().minusMonths(1).toString().substring(0, 7));
        api("V9/AppDriver/vehicleInfoSubmit", json("userId", userId, "renterId", renterId()));
        ZhengStatueActivity status = Robolectric.buildActivity(ZhengStatueActivity.class, new Intent().putExtra("markType", "2")).setup().get();
        // The remark row only appears for a rejected review; its text names the document and the
        // reason.
        waitFor(() -> status.findViewById(R.id.rl_remark).isShown());
        assertEquals("行驶证未通过审核：检验有效期已过期", ((TextView) status.findViewById(R.id.tv_remark)).getText().toString());
        // After a rejection the commit button is shown again so the driver can resubmit.
        assertTrue(status.findViewById(R.id.tv_commit).isShown());
        status.findViewById(R.id.tv_commit).performClick();
        // The rejected licence counts as incomplete in the checklist, so the commit now asks for
        // it.
        waitFor(() -> "请完善行驶证".equals(latestToast()));
    }

    /**
     * Reads the screen's private vehicleFullQuality by reflection. If the field is missing or not
     * a double, the test fails with an AssertionError instead of waiting on a value it can never
     * read.
     */
    private static double grossMass(MyCarActivity screen) {
        try {
            java.lang.reflect.Field mass = MyCarActivity.class.getDeclaredField("vehicleFullQuality");
            mass.setAccessible(true);
            return mass.getDouble(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
