/*
 * Taking an order by scanning the shipper's QR code on the main screen; the checks before the
 * scan (location, real name, audit, vehicle) and those on the scanned order and the typed weight.
 */
package com.example.androidxtbdproject.ui.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.fragment.SecondFragment;
import com.example.androidxtbdproject.ui.module.order.OrderInfoDetailsActivity;
import com.example.androidxtbdproject.ui.module.shared.ElectronicSignatureActivity;
import com.example.androidxtbdproject.ui.module.shared.SigningBase;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.TestDrivers;

/**
 * Runs the QR-scan order path of BottomActivity on top of SigningBase, which brings the contract
 * signing steps readyToSign, agree, sign and returnTo. home() gives a position and the camera
 * grant before building the screen. scan plays the scanner by answering the activity the tap
 * started with an HmsScan result, while scanRefused and tip read what the screen shows when it
 * refuses. Certification and a vehicle are set up through TestDrivers; the tests then walk the
 * order screen and the weight dialog, and the resulting waybill is checked through the API.
 */
public class ScanOrderTest extends SigningBase {

    private static BottomActivity home() {
        givePosition(39.90, 116.40);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(BottomActivity.class).setup().get();
    }

    /** Taps scan and, once the scanner is open, hands the app the code's text. */
    private static void scan(BottomActivity home, String code) {
        home.findViewById(R.id.rl_scan).performClick();
        waitFor(() -> started(home) != null);
        // receiveResult returns RESULT_OK with the scan under "SCAN_RESULT" to whatever activity
        // the tap started, as if the scanner had finished.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", new HmsScan(code)));
    }

    /** Taps scan and waits for a dialog whose texts include this. */
    private static void scanRefused(BottomActivity home, String text) {
        home.findViewById(R.id.rl_scan).performClick();
        // Matches any text in the dialog's view tree, so tip and alert dialogs both qualify; the
        // dismiss lets the next call's isShowing check wait for a fresh dialog.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && texts(latestDialog().getWindow().getDecorView()).contains(text));
        latestDialog().dismiss();
    }

    /** The message of the tip dialog shown last, or "". */
    private static String tip() {
        Dialog dialog = latestDialog();
        // Gives "" when there is no dialog or it has no tv_content, so waitFor can poll tip()
        // before any dialog exists.
        TextView content = dialog == null ? null : dialog.findViewById(R.id.tv_content);
        return content == null ? "" : content.getText().toString();
    }

    @Test
    public void scanningAnOrderCodeAddsAWaybill() {
        String id = signIn("13900000001").getString("id");
        TestDrivers.certify(server, id, "1", "张三");
        // The vehicle's load is 32, enough for the 30 typed later.
        TestDrivers.giveVehicle(server, id, 32);
        readyToSign(id, "13900000001");
        BottomActivity home = home();
        // The order id is read from the orderId parameter of the scanned text; a full link works
        // here and a bare "orderId=..." later.
        scan(home, "https://shipper.example/order?orderId=ORD202605001");
        waitFor(() -> started(home) != null);
        OrderInfoDetailsActivity order = open(home);
        waitFor(() -> texts(order.getWindow().getDecorView()).contains("螺纹钢"));
        order.findViewById(R.id.tv_commit).performClick();
        Dialog weight = latestDialog();
        ((EditText) weight.findViewById(R.id.et_number)).setText("30");
        // A weight of 30 fits the 32 load, so confirming goes on to the e-signature screen.
        weight.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> started(order) != null);
        ElectronicSignatureActivity contract = open(order);
        agree(contract);
        sign(contract);
        // Once signing returns, the order screen finishes itself, and its result is then passed
        // back to home.
        returnTo(order, contract);
        waitFor(order::isFinishing);
        returnTo(home, order);
        // Lists this driver's waybills (selectType "1", first page of 10); a single entry with
        // assignmentWeight 30.0 shows that the typed weight was stored.
        JSONObject list = api("V9/AppDriver/hyWaybillInfo/selectWaybillInfoById",
                json("driverId", id, "selectType", "1", "pageNum", 1, "pageSize", 10)).getJSONObject("data");
        assertEquals(1, list.getJSONArray("list").size());
        assertEquals(30.0, list.getJSONArray("list").getJSONObject(0).getDoubleValue("assignmentWeight"), 0);
        waitFor(() -> texts(home.findViewById(R.id.fragmentContent)).contains("到达装货地"));
    }

    @Test
    public void scanningNeedsLocationRealNameAPassedAuditAndAVehicle() {
        String id = signIn("13900000003").getString("id");
        BottomActivity home = home();
        // Location is checked first and at once: the tap shows the alert titled "定位未开启" with no
        // server round trip.
        shadowOf(home.getSystemService(LocationManager.class)).setLocationEnabled(false);
        home.findViewById(R.id.rl_scan).performClick();
        assertEquals("定位未开启", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        shadowOf(home.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // Each certify call clears exactly one check, so the refusals come in this order: no
        // record, no real name (empty name), audit failed (status "2"), and then no vehicle.
        scanRefused(home, "您尚未完成认证");
        TestDrivers.certify(server, id, "1", "");
        scanRefused(home, "您尚未完成实名认证");
        TestDrivers.certify(server, id, "2", "赵六");
        scanRefused(home, "审核未通过");
        TestDrivers.certify(server, id, "1", "赵六");
        scanRefused(home, "您尚未添加车辆");
    }

    @Test
    public void theScannedOrderAndTheTypedWeightAreChecked() {
        String id = signIn("13800000000").getString("id");
        TestDrivers.certify(server, id, "1", "王建军");
        // A vehicle load of 200; this driver already holds ORD202605001 on the server, which
        // yields the "您已有该订单" tip below.
        TestDrivers.giveVehicle(server, id, 200);
        BottomActivity home = home();
        scan(home, "not an order");
        // After a code with no orderId, idling the looper shows that the screen stays on the
        // waybill tab.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContent) instanceof SecondFragment);
        scan(home, "orderId=NO-SUCH-ORDER");
        waitFor(() -> tip().equals("该订单不存在或已失效"));
        scan(home, "orderId=ORD202605001");
        waitFor(() -> tip().startsWith("您已有该订单"));
        // Confirming the tip opens the order this driver already holds.
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        OrderInfoDetailsActivity order = open(home);
        waitFor(() -> texts(order.getWindow().getDecorView()).contains("螺纹钢"));
        order.findViewById(R.id.tv_commit).performClick();
        Dialog weight = latestDialog();
        EditText typed = weight.findViewById(R.id.et_number);
        // Traced: "" and "0" both ask for a weight; 250 exceeds the vehicle load of 200; 150 fits
        // the load but is above what the order still has to carry.
        String[][] cases = {{"", "请输入接单重量"}, {"0", "请输入接单重量"}, {"250", "接单重量不能超过车辆载重"},
                {"150", "接单重量不能超过剩余可运输重量"}};
        for (String[] mistake : cases) {
            typed.setText(mistake[0]);
            weight.findViewById(R.id.tv_confirm).performClick();
            assertEquals(mistake[1], latestToast());
        }
    }
}
