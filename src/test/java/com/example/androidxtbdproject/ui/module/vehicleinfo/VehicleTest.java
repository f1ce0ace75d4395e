/*
 * Base of the vehicle job tests: a signed-in driver with a renter, documents submitted through the
 * backend, and the pieces the vehicle screens share (photos, dates, list dialogs, licence forms).
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.DatePicker;

import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import backend.TestDrivers;

public abstract class VehicleTest extends AppTest {
    protected static final String MOBILE = "13900000009";

    /** Signs a driver in whose renter identity certification has created; returns the user id. */
    protected static String driver() {
        String userId = signIn(MOBILE).getString("id");
        TestDrivers.certify(server, userId, "1", "张三");
        signIn(MOBILE);
        return userId;
    }

    /**
     * Registers the driver's vehicle through the backend as the vehicle-type screen does; returns
     * its id (flag "4": the trailer's).
     */
    protected static String vehicle(String userId, String type, double size) {
        api("V9/AppDriver/CYPersionVehicleAuth", json("userId", userId, "renterId", renterId(),
                "vehicleCategory", type, "vehicleSize", size));
        return api("V9/AppDriver/queryVehicleInfo", json("userId", userId)).getJSONObject("data").getString("id");
    }

    /**
     * Submits a complete driving licence through the backend as the driving licence screen does
     * (flag null, "1" or "2").
     */
    protected static com.alibaba.fastjson.JSONObject licence(String userId, String flag, String plate,
            double fullMass, String validity) {
        return api("V9/AppDriver/CYPersionDrivingLicenseAuth", json("userId", userId, "renterId", renterId(),
                "flag", flag, "drivinglicenseFrontUrl", "upload/f.png", "drivinglicenseBackUrl", "upload/b.png",
                "vehicleNumber", plate, "vehicleColor", "黄色", "vehicleType", "重型半挂牵引车", "owner", "张三",
                "usingProperty", "货运", "identificationCode", "LFV2A21K6D4000001", "licenceAuthority", "合肥交警",
                "registDate", "2020-05-06", "issuingDate", "2020-05-08", "validiteDate", validity,
                "vehiclePowerType", "柴油", "vehicleQuality", "30", "vehicleFullQuality", String.valueOf(fullMass),
                "isComplete", "2", "type", "1"));
    }

    /**
     * Submits a complete road transport certificate of the vehicle through the backend as the road
     * transport certificate screen does.
     */
    protected static void transport(String userId, String vehicleId, String plate, String validity) {
        api("V9/AppDriver/CYPersionRoadTransportAuth", json("userId", userId, "renterId", renterId(),
                "vehicleId", vehicleId, "transportUrl", "upload/t.png", "businessName", "张三",
                "transportNumber", "340104000001", "vehicleNumber", plate, "validiteDate", validity,
                "isComplete", "2", "bussinessNumber", "340100001", "bussinesssCope", "道路普通货物运输",
                "provincesCode", "340000", "citiesCode", "340100", "districtCode", "340104",
                "provincesName", "安徽省", "citiesName", "合肥市", "districtName", "蜀山区", "adress", "长江西路1号"));
    }

    /** Submits the driver-with-vehicle photo through the backend as its screen does. */
    protected static void photoWithVehicle(String userId) {
        api("V9/AppDriver/CYPersionCarWithPersionAuth", json("userId", userId, "renterId", renterId(),
                "carwithpersionUrl", "upload/p.png"));
    }

    /** The signed-in driver's renterId, as the app keeps it. */
    protected static String renterId() {
        return com.example.androidxtbdproject.utils.SpUtils.getString(RuntimeEnvironment.getApplication(), "renterId");
    }

    /** Fills a driving licence screen (single vehicle, tractor or trailer) but for its inspection date and masses. */
    protected static void fillLicence(android.app.Activity screen, String province, String number) {
        photo(screen.findViewById(R.id.img_xsz_zhu), "front.png");
        waitFor(() -> screen.findViewById(R.id.tv_zheng).isShown());
        photo(screen.findViewById(R.id.img_xsz_fu), "back.png");
        waitFor(() -> screen.findViewById(R.id.tv_fan).isShown());
        choose(screen.findViewById(R.id.tv_province), province);
        ((android.widget.EditText) screen.findViewById(R.id.et_number)).setText(number);
        choose(screen.findViewById(R.id.tv_color), "黄色");
        choose(screen.findViewById(R.id.tv_vehicle_type), "重型半挂牵引车");
        ((android.widget.EditText) screen.findViewById(R.id.et_company_name)).setText("张三");
        choose(screen.findViewById(R.id.tv_nature_type), "货运");
        ((android.widget.EditText) screen.findViewById(R.id.et_identification_code)).setText("LFV2A21K6D4000001");
        ((android.widget.EditText) screen.findViewById(R.id.et_fazheng_jiguan)).setText("合肥市公安局交通警察支队");
        date(screen.findViewById(R.id.tv_register_time), 2020, 5, 6);
        date(screen.findViewById(R.id.tv_issue_time), 2020, 5, 8);
        choose(screen.findViewById(R.id.tv_energy_type), "柴油");
    }

    /** Fills and submits the trailer's driving licence screen: 皖B6789挂, 32 of 40 t, inspected until March of the year. */
    protected static void submitTrailer(android.app.Activity trailer, int year) {
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        fillLicence(trailer, "皖", "B6789挂");
        date(trailer.findViewById(R.id.tv_validity_time), year, 3, 1);
        ((android.widget.EditText) trailer.findViewById(R.id.et_load)).setText("32");
        ((android.widget.EditText) trailer.findViewById(R.id.et_total)).setText("40");
        trailer.findViewById(R.id.tv_commit).performClick();
    }

    /** Photographs a document: the tap opens the camera/gallery chooser, whose camera gives a small image. */
    protected static void photo(View tap, String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap.performClick();
        pickMedia(() -> latestDialog().findViewById(R.id.camera_id).performClick(), name, png());
    }

    /** Opens a date picker by the tap and confirms this date in it (month from 1). */
    protected static void date(View tap, int year, int month, int day) {
        tap.performClick();
        Dialog dialog = latestDialog();
        ((DatePicker) dialog.findViewById(R.id.timepicker)).updateDate(year, month - 1, day);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
