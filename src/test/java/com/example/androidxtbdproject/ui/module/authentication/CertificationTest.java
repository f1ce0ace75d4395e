/*
 * Base of the certification tests: signs a driver in with camera and gallery granted, and plays
 * the pieces the certification screens share (the photo picker, the date dialog).
 */
package com.example.androidxtbdproject.ui.module.authentication;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.SpUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

public abstract class CertificationTest extends AppTest {
    protected static final String MOBILE = "13900000008";
    protected JSONObject user;

    @Before
    public void signInWithCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        user = signIn(MOBILE);
    }

    /** Waits for the camera/gallery sheet the screen opens, takes a photo, waits for its upload to show. */
    protected static void photo(String name, View shown) {
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.camera_id) != null);
        Dialog sheet = latestDialog();
        pickMedia(() -> sheet.findViewById(R.id.camera_id).performClick(), name, name.getBytes());
        waitFor(() -> shown.getVisibility() == View.VISIBLE);
    }

    /** Taps view, then confirms the date dialog it opens at today plus years. */
    protected static void date(View view, int years) {
        view.performClick();
        LocalDate day = LocalDate.now().plusYears(years);
        ((DatePicker) latestDialog().findViewById(R.id.timepicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        latestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    /** The driver's identity certified as the ID card screen does it: photos uploaded, then submitted. */
    protected JSONObject certify(String name, String idNumber) {
        JSONObject data = api("V9/AppDriver/CYPersionIdentityAuthenIn", json("grIdtFrontUrl", upload("f.jpg", new byte[1]),
                "grIdtOppositeUrl", upload("b.jpg", new byte[1]), "rtName", name, "rtIdtNumber", idNumber, "rtTel", MOBILE,
                "qyProvinces", "安徽省", "qyCities", "合肥市", "qyDistricts", "蜀山区", "qyProvincesCode", "340000",
                "qyCitiesCode", "340100", "qyDistrictsCode", "340104", "qyAddress", "长江西路100号",
                "grIdtDateStart", "2020-01-01", "grIdtDateEnd", "2099-01-01", "userId", user.getString("id"), "type", "1"))
                .getJSONObject("data");
        SpUtils.putJsonString(RuntimeEnvironment.getApplication(), "renterId", data.get("renterId"));
        SpUtils.putJsonString(RuntimeEnvironment.getApplication(), "departId", data.get("deptId"));
        SpUtils.putJsonString(RuntimeEnvironment.getApplication(), "userName", data.get("userName"));
        return data;
    }
}
