/*
 * The submission for review of a tractor with a trailer: the checklist sends the driver to the
 * missing trailer licence, which is filled in from there; then the vehicle is submitted, approved
 * and shown with its plates.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo.gua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.vehicleinfo.VehicleTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

public class MyHeadCarActivityTest extends VehicleTest {

    @Test
    public void trailerLicenceCompletesTheVehicle() {
        String userId = driver();
        String vehicleId = vehicle(userId, "大件牵引", 17.5);
        int next = LocalDate.now().getYear() + 1;
        // Every document but the trailer licence is placed through the backend, so the checklist
        // lacks exactly that one.
        licence(userId, "1", "皖A88888", 0, next + "-03");
        transport(userId, vehicleId, "皖A88888", next + "-03-31");
        photoWithVehicle(userId);
        Intent intent = new Intent().putExtra("captainVehicleModel", "大件牵引").putExtra("captainVehicleSize", 17.5)
                .putExtra("markType", "2");
        ActivityController<MyHeadCarActivity> controller = Robolectric.buildActivity(MyHeadCarActivity.class, intent).setup();
        MyHeadCarActivity screen = controller.get();
        // img_5 becomes visible once the document statuses have loaded.
        waitFor(() -> screen.findViewById(R.id.img_5).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.tv_commit).performClick();
        // The commit is refused while the trailer licence is missing.
        assertEquals("请完善挂车行驶证", latestToast());

        // fl_3 opens the trailer licence screen; its Intent is taken from the checklist.
        screen.findViewById(R.id.fl_3).performClick();
        GuaXingShiZhengActivity trailer = Robolectric.buildActivity(GuaXingShiZhengActivity.class,
                next(screen, GuaXingShiZhengActivity.class)).setup().get();
        submitTrailer(trailer, next);
        // The trailer screen finishes after a successful submit, returning to the checklist.
        waitFor(trailer::isFinishing);

        // Pausing and resuming the checklist makes it reload the statuses, after which img_3 marks
        // the trailer licence as done.
        controller.pause().resume();
        waitFor(() -> screen.findViewById(R.id.img_3).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.tv_commit).performClick();
        waitFor(screen::isFinishing);
        // The status screen opened with the same Intent shows the tractor's plate and no commit
        // button once approved.
        GuaStatueActivity status = Robolectric.buildActivity(GuaStatueActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) status.findViewById(R.id.tv_head_vehicleNumber)).getText().length() > 0);
        assertEquals("皖A88888", ((TextView) status.findViewById(R.id.tv_head_vehicleNumber)).getText().toString());
        assertFalse(status.findViewById(R.id.tv_commit).isShown());
    }
}
