/*
 * The driver-with-vehicle photo ends the vehicle onboarding: the vehicle goes to review, which
 * approves it as every document passed, and the whole onboarding stack closes.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class PeopleCarActivityTest extends VehicleTest {

    @Test
    public void photoSubmitsTheVehicleForReview() {
        String userId = driver();
        // 9.6 stays within the limit, so this is a single vehicle; the licence with flag null and
        // the transport certificate then complete its documents.
        String vehicleId = vehicle(userId, "高栏", 9.6);
        // Next year's March in yyyy-MM form; the transport certificate's validity appends -31 to
        // it.
        String validity = LocalDate.now().getYear() + 1 + "-03";
        licence(userId, null, "皖A12345", 18, validity);
        transport(userId, vehicleId, "皖A12345", validity + "-31");
        Intent intent = new Intent().putExtra("markType", "1");
        // The vehicle-type screen is started first so the test can check that the submit closes it
        // too.
        ChoiceVehicleTypeActivity type = Robolectric.buildActivity(ChoiceVehicleTypeActivity.class, intent).setup().get();
        PeopleCarActivity screen = Robolectric.buildActivity(PeopleCarActivity.class, intent).setup().get();
        // A dialog opens when the screen loads; dismissing it clears the way to the commit button.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        latestDialog().dismiss();
        screen.findViewById(R.id.tv_commit).performClick();
        assertEquals("请上传人车合照", latestToast());
        photo(screen.findViewById(R.id.img_person_car), "people.png");
        // tv_zheng is shown once the photo upload is done, so commit only runs after that.
        waitFor(() -> screen.findViewById(R.id.tv_zheng).isShown());
        screen.findViewById(R.id.tv_commit).performClick();
        waitFor(screen::isFinishing);
        assertTrue(type.isFinishing());
        JSONObject vehicle = api("V9/AppDriver/queryVehicleInfo", json("userId", userId)).getJSONObject("data");
        // auditStatus "2" is the approved state given when every document passed.
        assertEquals("2", vehicle.getString("auditStatus"));
        assertEquals("皖A12345", vehicle.getString("vehicleNumber"));
    }
}
