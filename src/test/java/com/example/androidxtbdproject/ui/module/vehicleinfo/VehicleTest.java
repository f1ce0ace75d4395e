/*
 * Base of the vehicle job tests: a signed-in driver with a renter, and taps on list rows by text.
 */
package com.example.androidxtbdproject.ui.module.vehicleinfo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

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

    /** Registers the driver's vehicle through the backend as J16 does; returns its id (flag "4": the trailer's). */
    protected static String vehicle(String userId, String type, double size) {
        api("V9/AppDriver/CYPersionVehicleAuth", json("userId", userId, "renterId", renterId(),
                "vehicleCategory", type, "vehicleSize", size));
        return api("V9/AppDriver/queryVehicleInfo", json("userId", userId)).getJSONObject("data").getString("id");
    }

    /** Submits a complete driving licence through the backend as J17 does (flag null, "1" or "2"). */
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

    /** Submits a complete road transport certificate of the vehicle through the backend as J18 does. */
    protected static void transport(String userId, String vehicleId, String plate, String validity) {
        api("V9/AppDriver/CYPersionRoadTransportAuth", json("userId", userId, "renterId", renterId(),
                "vehicleId", vehicleId, "transportUrl", "upload/t.png", "businessName", "张三",
                "transportNumber", "340104000001", "vehicleNumber", plate, "validiteDate", validity,
                "isComplete", "2", "bussinessNumber", "340100001", "bussinesssCope", "道路普通货物运输",
                "provincesCode", "340000", "citiesCode", "340100", "districtCode", "340104",
                "provincesName", "安徽省", "citiesName", "合肥市", "districtName", "蜀山区", "adress", "长江西路1号"));
    }

    /** Submits the driver-with-vehicle photo through the backend as J19 does. */
    protected static void photoWithVehicle(String userId) {
        api("V9/AppDriver/CYPersionCarWithPersionAuth", json("userId", userId, "renterId", renterId(),
                "carwithpersionUrl", "upload/p.png"));
    }

    /** The signed-in driver's renterId, as the app keeps it. */
    protected static String renterId() {
        return com.example.androidxtbdproject.utils.SpUtils.getString(RuntimeEnvironment.getApplication(), "renterId");
    }

    /** Waits until the app starts a screen of this class; returns its Intent (other starts on the way are dropped). */
    protected static android.content.Intent next(android.app.Activity screen, Class<?> expected) {
        android.content.Intent[] found = new android.content.Intent[1];
        waitFor(() -> {
            android.content.Intent intent = shadowOf(screen).getNextStartedActivity();
            found[0] = intent != null && expected.getName().equals(intent.getComponent().getClassName()) ? intent : found[0];
            return found[0] != null;
        });
        return found[0];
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

    /** Photographs a document: the tap opens the camera/gallery chooser, whose camera gives a small image. */
    protected static void photo(View tap, String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap.performClick();
        try {
            // The picker's double-tap guard is static: a time left from an earlier test (whose clock
            // ran further) would make it ignore this test's first picks.
            java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        pickMedia(() -> latestDialog().findViewById(R.id.camera_id).performClick(), name, png());
    }

    /** Opens a date picker by the tap and confirms this date in it (month from 1). */
    protected static void date(View tap, int year, int month, int day) {
        tap.performClick();
        Dialog dialog = latestDialog();
        ((DatePicker) dialog.findViewById(R.id.timepicker)).updateDate(year, month - 1, day);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** Opens a list dialog by the tap and picks the row with this text. */
    protected static void choose(View tap, String text) {
        tap.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(latestDialog().getWindow().getDecorView(), text);
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Clicks the row (or the view) under root that shows exactly this text. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
