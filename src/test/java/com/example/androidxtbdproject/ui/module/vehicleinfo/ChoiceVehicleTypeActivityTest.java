/*
 * J16: choosing the vehicle type and length; the length against the configured limit decides
 * between a single vehicle and a tractor with a trailer.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.vehicleinfo.gua.CarHeadXingShiZhengActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.zheng.XingShiZhengActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChoiceVehicleTypeActivityTest extends VehicleTest {

    @Test
    public void typeAndLengthPickTheLicenceScreen() {
        String userId = driver();
        ChoiceVehicleTypeActivity screen = Robolectric.buildActivity(ChoiceVehicleTypeActivity.class,
                new Intent().putExtra("markType", "1")).setup().get();
        waitFor(() -> texts(screen.findViewById(R.id.vehicle_type)).contains("平板"));
        screen.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择车长车型", latestToast());
        tap(screen.findViewById(R.id.vehicle_type), "高栏");
        tap(screen.findViewById(R.id.vehicle_length), "13.0");
        screen.findViewById(R.id.tv_commit).performClick();
        next(screen, CarHeadXingShiZhengActivity.class);
        assertEquals("高栏", api("V9/AppDriver/queryVehicleInfo", json("userId", userId)).getJSONObject("data").getString("vehicleType"));
    }
}
