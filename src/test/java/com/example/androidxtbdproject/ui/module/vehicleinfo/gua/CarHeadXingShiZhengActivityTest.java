/*
 * The vehicle documents of a tractor with a trailer, as the onboarding chain runs them: the
 * tractor's driving licence, its road transport certificate, the trailer's driving licence, then on
 * to the driver-with-vehicle photo.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo.gua;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.vehicleinfo.PeopleCarActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.VehicleTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class CarHeadXingShiZhengActivityTest extends VehicleTest {

    @Test
    public void tractorAndTrailerDocumentsInTurn() {
        String userId = driver();
        // 17.5 is over the single-vehicle limit, so the chain is tractor licence, transport
        // certificate, then trailer licence.
        vehicle(userId, "大件牵引", 17.5);
        // Next year is used for validity dates so that none has expired.
        int next = LocalDate.now().getYear() + 1;
        Intent intent = new Intent().putExtra("markType", "1");
        CarHeadXingShiZhengActivity head = Robolectric.buildActivity(CarHeadXingShiZhengActivity.class, intent).setup().get();
        fillLicence(head, "皖", "A88888");
        date(head.findViewById(R.id.tv_validity_time), next, 3, 1);
        head.findViewById(R.id.tv_commit).performClick();
        // next checks which screen was started and hands back its Intent, which opens the
        // following step.
        Intent toTransport = next(head, GuaDaoLuYunShuZhengActivity.class);

        GuaDaoLuYunShuZhengActivity transport = Robolectric.buildActivity(GuaDaoLuYunShuZhengActivity.class, toTransport).setup().get();
        // The certificate number field is filled by the screen on load; waiting for it means
        // loading has finished before input starts.
        waitFor(() -> ((EditText) transport.findViewById(R.id.et_number)).getText().length() > 0);
        photo(transport.findViewById(R.id.img_dlysz), "transport.png");
        waitFor(() -> transport.findViewById(R.id.tv_zheng).isShown());
        ((EditText) transport.findViewById(R.id.et_yunshuzheng)).setText("340104000002");
        transport.findViewById(R.id.tv_province_city_district).performClick();
        // The region picker loads each level asynchronously, so every tap waits for its entry:
        // province, then city, then district.
        waitFor(() -> latestDialog() != null && texts(latestDialog().getWindow().getDecorView()).contains("江苏省"));
        tapInDialog("江苏省");
        waitFor(() -> texts(latestDialog().getWindow().getDecorView()).contains("苏州市"));
        tapInDialog("苏州市");
        waitFor(() -> texts(latestDialog().getWindow().getDecorView()).contains("吴中区"));
        tapInDialog("吴中区");
        // confirm_tv accepts the three picked levels and closes the picker.
        latestDialog().findViewById(R.id.confirm_tv).performClick();
        ((EditText) transport.findViewById(R.id.et_address)).setText("东吴北路2号");
        ((EditText) transport.findViewById(R.id.et_bussinessNumber)).setText("苏交运管许可字320500002号");
        // The certificate's validity is the year after next, June 30, with the month counted from
        // 1.
        date(transport.findViewById(R.id.tv_validity_time), next + 1, 6, 30);
        ((EditText) transport.findViewById(R.id.et_bussinesssCope)).setText("道路普通货物运输");
        transport.findViewById(R.id.tv_commit).performClick();
        Intent toTrailer = next(transport, GuaXingShiZhengActivity.class);

        GuaXingShiZhengActivity trailer = Robolectric.buildActivity(GuaXingShiZhengActivity.class, toTrailer).setup().get();
        // submitTrailer waits for the trailer screen's opening dialog, then fills in the trailer
        // licence and submits it.
        submitTrailer(trailer, next);
        next(trailer, PeopleCarActivity.class);

        // Asked with vehicleSize 17.5, the status query reports the tractor and trailer documents
        // separately; 2 for each means submitted and passed.
        JSONObject status = api("V9/AppDriver/queryVehicleStatus", json("userId", userId, "vehicleSize", 17.5)).getJSONObject("data");
        assertEquals(2, status.getIntValue("TDrivingLicense"));
        assertEquals(2, status.getIntValue("TRoadTransport"));
        assertEquals(2, status.getIntValue("GDrivingLicense"));
        // Flag "4" selects the trailer's vehicle record, which carries the trailer plate.
        assertEquals("皖B6789挂", api("V9/AppDriver/queryVehicleInfo", json("userId", userId, "flag", "4")).getJSONObject("data").getString("vehicleNumber"));
    }
}
