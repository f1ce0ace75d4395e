/*
 * J21: taking an order by scanning the shipper's QR code on the main screen.
 */
package com.example.androidxtbdproject.ui.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.order.OrderInfoDetailsActivity;
import com.example.androidxtbdproject.ui.module.shared.CustomSignatureActivity;
import com.example.androidxtbdproject.ui.module.shared.ElectronicSignatureActivity;
import com.example.androidxtbdproject.ui.module.shared.SigningBase;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.TestDrivers;

public class ScanOrderTest extends SigningBase {

    @Test
    public void scanningAnOrderCodeAddsAWaybill() {
       String id = signIn("13900000001").getString("id");
       TestDrivers.certify(server, id, "1", "张三");
        TestDrivers.giveVehicle(server, id, 32);
        readyToSign(id, "13900000001");
       givePosition(39.03, 117.73);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
       BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
       home.findViewById(R.id.rl_scan).performClick();
        waitFor(() -> started(home) != null);        Intent scan = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", new HmsScan("https://shipper.example/order?orderId=ORD202605001")));
        waitFor(() -> started(home) != null);        OrderInfoDetailsActivity order = open(home);
        waitFor(() -> texts(order.getWindow().getDecorView()).contains("螺纹钢"));        order.findViewById(R.id.tv_commit).performClick();
        Dialog weight = latestDialog();
        ((EditText) weight.findViewById(R.id.et_number)).setText("30");
        weight.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> started(order) != null);        ElectronicSignatureActivity contract = open(order);
        readContract(contract);
        contract.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> started(contract) != null);        CustomSignatureActivity pad = open(contract);
        sign(pad);
        returnTo(contract, pad);
        returnTo(order, contract);
        waitFor(order::isFinishing);        returnTo(home, order);
        JSONObject list = api("V9/AppDriver/hyWaybillInfo/selectWaybillInfoById",
                json("driverId", id, "selectType", "1", "pageNum", 1, "pageSize", 10)).getJSONObject("data");
        assertEquals(1, list.getJSONArray("list").size());
        assertEquals(30.0, list.getJSONArray("list").getJSONObject(0).getDoubleValue("assignmentWeight"), 0);
        assertTrue(texts(home.findViewById(R.id.fragmentContent)).contains("到达装货地"));
    }
}
