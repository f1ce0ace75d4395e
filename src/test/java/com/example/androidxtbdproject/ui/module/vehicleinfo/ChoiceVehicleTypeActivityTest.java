/*
 * Choosing the vehicle type and length, at first and as a change; the length against the
 * configured limit decides between a single vehicle and a tractor with a trailer.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.vehicleinfo.gua.CarHeadXingShiZhengActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.zheng.MyCarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class ChoiceVehicleTypeActivityTest extends VehicleTest {

    @Test
    public void typeAndLengthPickTheLicenceScreen() {
        // markType "1" is the first-time flow; markType "2" further down is the change flow.
        String userId = driver();
        ChoiceVehicleTypeActivity screen = Robolectric.buildActivity(ChoiceVehicleTypeActivity.class,
                new Intent().putExtra("markType", "1")).setup().get();
        // The type list is filled asynchronously, so the test waits for one known entry before
        // tapping.
        waitFor(() -> texts(screen.findViewById(R.id.vehicle_type)).contains("平板"));
        screen.findViewById(R.id.tv_commit).performClick();
        // Committing with nothing chosen gives the choose-length-and-type toast.
        assertEquals("请选择车长车型", latestToast());
        tap(screen.findViewById(R.id.vehicle_type), "高栏");
        // 13.0 is over the 9.6 limit, so the commit leads to the tractor's licence screen
        // CarHeadXingShiZhengActivity.
        tap(screen.findViewById(R.id.vehicle_length), "13.0");
        screen.findViewById(R.id.tv_commit).performClick();
        next(screen, CarHeadXingShiZhengActivity.class);
        // The backend's vehicle record already holds the chosen type when the next screen opens.
        assertEquals("高栏", api("V9/AppDriver/queryVehicleInfo", json("userId", userId)).getJSONObject("data").getString("vehicleType"));

        ChoiceVehicleTypeActivity change = Robolectric.buildActivity(ChoiceVehicleTypeActivity.class,
                new Intent().putExtra("markType", "2")).setup().get();
        waitFor(() -> texts(change.findViewById(R.id.vehicle_type)).contains("平板"));
        // fl_2 switches to a typed length; 12 is over the 9.6 limit.
        change.findViewById(R.id.fl_2).performClick();
        ((EditText) change.findViewById(R.id.et_length)).setText("12");
        // The typed length is checked after a delay, so 300 ms of looper time lets the
        // not-more-than-9.6 toast appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("不能大于9.6", latestToast());
        tap(change.findViewById(R.id.vehicle_type), "面包车");
        tap(change.findViewById(R.id.vehicle_length), "4.2");
        // 4.2 is within the limit, so the change flow goes to the single-vehicle MyCarActivity.
        change.findViewById(R.id.tv_commit).performClick();
        next(change, MyCarActivity.class);
        // A delta of 0 demands exactly 4.2 in vehicleSize.
        assertEquals(4.2, api("V9/AppDriver/queryVehicleInfo", json("userId", userId)).getJSONObject("data").getDoubleValue("vehicleSize"), 0);
    }

    @Test
    public void aLengthCutToItsDotIsLeftAloneAndItsWholePartStaysEditable() {
        driver();
        ChoiceVehicleTypeActivity screen = Robolectric.buildActivity(ChoiceVehicleTypeActivity.class,
                new Intent().putExtra("markType", "1")).setup().get();
        EditText length = screen.findViewById(R.id.et_length);
        length.setText("9.");
        // Deleting the 9 from "9." leaves only the dot, and after the delay it must still be just
        // "." rather than being rewritten.
        length.getText().delete(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(".", length.getText().toString());
        length.setText("9.6");
        // Inserting before "9.6" gives 19.6 at once; the assertion runs without idling the looper,
        // so it sees only the immediate text.
        length.getText().insert(0, "1");
        assertEquals("19.6", length.getText().toString());
    }
}
