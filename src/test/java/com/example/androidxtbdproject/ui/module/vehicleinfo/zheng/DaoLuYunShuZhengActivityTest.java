/*
 * The road transport certificate of a single vehicle, saved as a draft on the way out, loaded
 * back, completed with the region picker and submitted; then on to the driver-with-vehicle photo.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo.zheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.vehicleinfo.PeopleCarActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.VehicleTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class DaoLuYunShuZhengActivityTest extends VehicleTest {

    @Test
    public void certificateIsDraftedThenSubmitted() {
        String userId = driver();
        String vehicleId = vehicle(userId, "高栏", 9.6);
        // With only the single vehicle's licence on record, this screen's certificate is the next
        // document.
        licence(userId, null, "皖A12345", 18, LocalDate.now().getYear() + 1 + "-03");
        Intent intent = new Intent().putExtra("markType", "1");
        DaoLuYunShuZhengActivity screen = Robolectric.buildActivity(DaoLuYunShuZhengActivity.class, intent).setup().get();
        // The screen shows a dialog and prefills fields from the licence; both must be in place
        // before typing.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && ((EditText) screen.findViewById(R.id.et_user_name)).length() > 0);
        assertEquals("张三", ((EditText) screen.findViewById(R.id.et_user_name)).getText().toString());
        // The plate field shows the licence plate without its first character.
        assertEquals("A12345", ((EditText) screen.findViewById(R.id.et_number)).getText().toString());
        photo(screen.findViewById(R.id.img_dlysz), "transport.png");
        waitFor(() -> screen.findViewById(R.id.tv_zheng).isShown());
        ((EditText) screen.findViewById(R.id.et_yunshuzheng)).setText("340104000001");
        screen.findViewById(R.id.tv_commit).performClick();
        // Submitting without a region gives the choose-province-city-district toast.
        assertEquals("请选择省市区", latestToast());
        screen.findViewById(R.id.tv_back).performClick();
        // Leaving through back and confirming the dialog saves the entries as a draft and closes
        // the screen.
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(screen::isFinishing);

        DaoLuYunShuZhengActivity again = Robolectric.buildActivity(DaoLuYunShuZhengActivity.class, intent).setup().get();
        // A fresh screen reloads the draft, so the certificate number comes back.
        waitFor(() -> ((EditText) again.findViewById(R.id.et_yunshuzheng)).getText().length() > 0);
        assertEquals("340104000001", ((EditText) again.findViewById(R.id.et_yunshuzheng)).getText().toString());
        again.findViewById(R.id.tv_province_city_district).performClick();
        // Each picker level loads asynchronously, so every tap waits for its entry: province,
        // city, then district.
        waitFor(() -> latestDialog() != null && texts(latestDialog().getWindow().getDecorView()).contains("安徽省"));
        tapInDialog("安徽省");
        waitFor(() -> texts(latestDialog().getWindow().getDecorView()).contains("合肥市"));
        tapInDialog("合肥市");
        waitFor(() -> texts(latestDialog().getWindow().getDecorView()).contains("蜀山区"));
        tapInDialog("蜀山区");
        latestDialog().findViewById(R.id.confirm_tv).performClick();
        // The three picked names are shown joined with hyphens.
        assertEquals("安徽省-合肥市-蜀山区", ((TextView) again.findViewById(R.id.tv_province_city_district)).getText().toString());
        ((EditText) again.findViewById(R.id.et_address)).setText("长江西路1号");
        ((EditText) again.findViewById(R.id.et_bussinessNumber)).setText("皖交运管许可合字340100001号");
        // The validity is the year after next, June 30, with the month counted from 1.
        date(again.findViewById(R.id.tv_validity_time), LocalDate.now().getYear() + 2, 6, 30);
        ((EditText) again.findViewById(R.id.et_bussinesssCope)).setText("道路普通货物运输");
        again.findViewById(R.id.tv_commit).performClick();
        next(again, PeopleCarActivity.class);
        JSONObject certificate = api("V9/AppDriver/queryRoadTransportInfo", json("userId", userId,
                "vehicleId", vehicleId, "renterId", renterId())).getJSONObject("data");
        // auditStatus "2" means the submitted certificate was approved.
        assertEquals("2", certificate.getString("auditStatus"));
        // Picking the district stores its code, 340104, with the certificate.
        assertEquals("340104", certificate.getString("districtCode"));
        assertTrue(certificate.getString("validiteDate").endsWith("-06-30"));
    }
}
