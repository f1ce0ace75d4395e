/*
 * The driving licence of a single vehicle, saved as a draft on the way out and loaded back,
 * completed with its annual-inspection record and submitted; reviewed as it arrives, then on to
 * the road transport certificate.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo.zheng;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.vehicleinfo.ChaKanValidityActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.ValidityActivity;
import com.example.androidxtbdproject.ui.module.vehicleinfo.VehicleTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class XingShiZhengActivityTest extends VehicleTest {

    @Test
    public void licenceIsSubmittedAndApproved() {
        String userId = driver();
        vehicle(userId, "厢式", 6.8);
        // The same markType "1" intent opens both screens, so the second one reads back the draft
        // the first one saved.
        Intent intent = new Intent().putExtra("markType", "1");
        XingShiZhengActivity first = Robolectric.buildActivity(XingShiZhengActivity.class, intent).setup().get();
        // A dialog opens with the screen; the test waits for it before filling the form.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        fillLicence(first, "皖", "A12345");
        first.findViewById(R.id.tv_back).performClick();
        // Confirming the dialog on the way out saves the draft, and the screen then finishes.
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(first::isFinishing);

        XingShiZhengActivity screen = Robolectric.buildActivity(XingShiZhengActivity.class, intent).setup().get();
        // The number field filled from the saved draft shows the draft was loaded; the province
        // prefix is kept apart from it.
        waitFor(() -> "A12345".equals(((EditText) screen.findViewById(R.id.et_number)).getText().toString()));
        // The energy type was never chosen in this test, so 柴油 comes from the draft or the
        // screen's own default.
        assertEquals("柴油", ((TextView) screen.findViewById(R.id.tv_energy_type)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_load)).setText("150");
        screen.findViewById(R.id.tv_commit).performClick();
        // With a load already typed, the first refusal is the missing inspection date, so that
        // check runs before the load check.
        assertEquals("请选择检验有效期", latestToast());

        screen.findViewById(R.id.tv_operator).performClick();
        // next(screen, …) takes the intent the tap started and checks its target, and the page is
        // then built from that same intent.
        ValidityActivity validity = Robolectric.buildActivity(ValidityActivity.class, next(screen, ValidityActivity.class)).setup().get();
        validity.findViewById(R.id.tv_commit).performClick();
        // The validity page refuses to commit until the inspection photo is uploaded.
        assertEquals("请上传驾驶证主副页", latestToast());
        validity.findViewById(R.id.tv_operator).performClick();
        // The example page is opened once from the validity page; the test does not check what it
        // shows.
        Robolectric.buildActivity(ChaKanValidityActivity.class, next(validity, ChaKanValidityActivity.class)).setup();
        photo(validity.findViewById(R.id.img_nsjt), "inspection.png");
        // tv_zheng appears once the uploaded photo is in place; picking the date before that would
        // race the upload.
        waitFor(() -> validity.findViewById(R.id.tv_zheng).isShown());
        int next = LocalDate.now().getYear() + 1;
        // Picks the 1st of March next year; the licence screen keeps only the year and month, e.g.
        // next + "-03".
        date(validity.findViewById(R.id.tv_validity_time), next, 3, 1);
        validity.findViewById(R.id.tv_commit).performClick();
        assertEquals(next + "-03", ((TextView) screen.findViewById(R.id.tv_validity_time)).getText().toString());

        screen.findViewById(R.id.tv_commit).performClick();
        // 150 t of load is refused with the same prompt as an empty field; 3 passes.
        assertEquals("请输入核定载质量", latestToast());
        ((EditText) screen.findViewById(R.id.et_load)).setText("3");
        ((EditText) screen.findViewById(R.id.et_total)).setText("0");
        screen.findViewById(R.id.tv_commit).performClick();
        // A total mass of 0 is refused as if it were missing.
        assertEquals("请输入车辆总质量", latestToast());
        ((EditText) screen.findViewById(R.id.et_total)).setText("4.49");
        screen.findViewById(R.id.tv_commit).performClick();
        // An accepted commit moves on to the road transport certificate screen.
        next(screen, DaoLuYunShuZhengActivity.class);
        JSONObject licence = api("V9/AppDriver/queryDrivingLicense", json("userId", userId)).getJSONObject("data");
        assertEquals("2", licence.getString("auditStatus"));
        // The backend stores the plate as province plus number, "皖" + "A12345".
        assertEquals("皖A12345", licence.getString("vehicleNumber"));
        // A delta of 0 demands that the stored mass be exactly the 4.49 typed.
        assertEquals(4.49, licence.getDoubleValue("vehicleFullQuality"), 0);
    }
}
