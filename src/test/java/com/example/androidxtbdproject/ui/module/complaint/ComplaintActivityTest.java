/*
 * Complaints: filing one from the mine tab's complaint dialog (latest finished waybill first, a
 * reason, another waybill picked, the text and a photo), its history and details, and the checks
 * of the form and of the server. The waybills are those shippers dispatched to the seeded driver.
 */
package com.example.androidxtbdproject.ui.module.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ComplaintActivityTest extends AppTest {

    /**
     * The seeded driver has dispatched waybills in several statuses, while
     * formAndServerRefuseIncompleteComplaints signs in another number that has none.
     */
    private static final String DRIVER = "13800000000";

    /** The seeded driver's waybills (the waybill domain's list, newest first) with this status (E1). */
    private static List<JSONObject> waybills(String driverId, int status) {
        // Only the first page of 20 is filtered, by transportationStatus on the client, so each
        // status a test asks for must appear among the newest 20 or get(0) finds nothing.
        return api("V9/AppDriver/hyWaybillInfo/selectWaybillInfoById", json("driverId", driverId, "selectType", "4",
                "pageNum", 1, "pageSize", 20)).getJSONObject("data").getJSONArray("list").toJavaList(JSONObject.class)
                .stream().filter(w -> w.getIntValue("transportationStatus") == status).collect(Collectors.toList());
    }

    @Test
    public void fileComplaintFromMineTab() {
        String driverId = signIn(DRIVER).getString("id");
        // Newer ones are dispatched (7), on the way (0) or loaded (3): the form starts with the unloaded one (5).
        String unloaded = waybills(driverId, 5).get(0).getString("waybillNumber");
        // The signed-off waybill (status 6) is the other waybill picked later, which has to
        // replace the one the form started with.
        String signedOff = waybills(driverId, 6).get(0).getString("waybillNumber");
        BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
        // The tools list row opens the complaint dialog, and its complaint button must start
        // ComplaintActivity.
        row(home, R.id.mToolsRecyclerView, "投诉咨询").performClick();
        latestDialog().findViewById(R.id.tv_touShu).performClick();
        Intent intent = started(home);
        assertEquals(ComplaintActivity.class.getName(), intent.getComponent().getClassName());

        ComplaintActivity form = Robolectric.buildActivity(ComplaintActivity.class, intent).setup().get();
        TextView number = form.findViewById(R.id.tv_waybill_number);
        // contentEquals compares the CharSequence from getText without converting it, and waitFor
        // allows for the waybill arriving from the server after setup.
        waitFor(() -> unloaded.contentEquals(number.getText()));
        form.findViewById(R.id.tv_type2).performClick();
        // Here row is only looked up, not clicked, to show that tab 2 lists "提现问题"; tab 1 then
        // lists "运费拖欠", which is chosen.
        row(form, R.id.mNameRecyclerView, "提现问题");
        form.findViewById(R.id.tv_type1).performClick();
        row(form, R.id.mNameRecyclerView, "运费拖欠").performClick();
        form.findViewById(R.id.tv_all).performClick();
        // The supplier form gives row the dialog's list each time it asks, so the list is looked
        // up anew instead of being read once.
        row(() -> form.mShareDialog.findViewById(R.id.mXRecyclerView), signedOff).performClick();
        // Per vehicle at 2600 yuan, no deductions.
        assertEquals("¥2780.00", ((TextView) form.findViewById(R.id.tv_payable_driver_amount)).getText().toString());
        ((EditText) form.findViewById(R.id.et_content)).setText("运费两个月未结");
        // Granting CAMERA first lets the camera option go straight on to taking the photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The lambda opens the picker through the add button and its camera option, and pickMedia
        // delivers "proof.jpg" with three bytes as what was taken.
        pickMedia(() -> {
            form.findViewById(R.id.img_add).performClick();
            latestDialog().findViewById(R.id.camera_id).performClick();
        }, "proof.jpg", new byte[] {1, 2, 3});
        // Exactly one photo must be in the grid before submitting, so the upload result is part of
        // what is stored.
        waitFor(() -> ((RecyclerView) form.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() == 1);
        form.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "已提交，请等待处理结果".equals(latestToast()));

        JSONObject stored = api("V9/AppDriver/selectHyComplaintInfoPageList", json("complaintType", 1))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(signedOff, stored.getString("waybillNumber"));
        // The starting point comes from the signed-off waybill, so the stored complaint refers to
        // the waybill picked and not to the one the form started with.
        assertEquals("河北省唐山市路北区建设北路99号", stored.getString("transportationStartingPoint"));
        assertEquals("运费拖欠", stored.getString("complaintName"));
        assertEquals("运费两个月未结", stored.getString("complaintInfo"));
        // proofsUrl is the server's stored path rather than the local name, for example
        // "upload/2026/ab12.jpg": one folder of digits, one word of letters, digits or
        // underscores, then ".jpg".
        assertTrue(stored.getString("proofsUrl").matches("upload/\\d+/\\w+\\.jpg"));
    }

    @Test
    public void historyShowsComplaintDetails() {
        String driverId = signIn(DRIVER).getString("id");
        // Two complaints are seeded directly: one of type 1 against the signed-off waybill, and
        // one of type 2 with no waybill and two comma-separated proof paths.
        api("V9/AppDriver/addHyComplaintInfo", json("waybillId", waybills(driverId, 6).get(0).get("id"),
                "complaintType", 1, "complaintName", "装卸刁难", "complaintInfo", "卸货等了一天"));
        api("V9/AppDriver/addHyComplaintInfo", json("waybillId", "", "complaintType", 2, "complaintName", "提现问题",
                "complaintInfo", "提现未到账", "proofsUrl", "upload/2026/a.jpg,upload/2026/b.jpg"));
        ComplaintActivity form = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        form.findViewById(R.id.tv_history).performClick();
        ComplaintHistoryActivity history = Robolectric.buildActivity(ComplaintHistoryActivity.class, started(form))
                .setup().get();
        // The type 1 complaint is found on the history's first tab without switching, and tv_type2
        // then switches to the platform complaints.
        row(history, R.id.mXRecyclerView, "卸货等了一天");
        history.findViewById(R.id.tv_type2).performClick();
        row(history, R.id.mXRecyclerView, "提现未到账").performClick();

        ComplaintDetailsActivity details = Robolectric.buildActivity(ComplaintDetailsActivity.class, started(history))
                .setup().get();
        TextView info = details.findViewById(R.id.tv_complaintInfo);
        waitFor(() -> "提现未到账".contentEquals(info.getText()));
        assertEquals("投诉平台", ((TextView) details.findViewById(R.id.tv_complaintType)).getText().toString());
        // "--" is shown while the complaint has no handling information.
        assertEquals("--", ((TextView) details.findViewById(R.id.tv_handleInfo)).getText().toString());
        // The two comma-separated proof paths seeded above give two images.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void formAndServerRefuseIncompleteComplaints() {
        signIn("13800000003");
        ComplaintActivity form = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        // The reason list is only waited for, not clicked, so the first submit has no content and
        // no type, and the content check comes first.
        row(form, R.id.mNameRecyclerView, "运费拖欠");
        form.findViewById(R.id.tv_sure).performClick();
        assertEquals("请填写投诉内容！", latestToast());
        ((EditText) form.findViewById(R.id.et_content)).setText("内容");
        form.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择投诉类型！", latestToast());
        // No waybill to start with: a complaint against the shipper needs one picked.
        row(form, R.id.mNameRecyclerView, "运费拖欠").performClick();
        form.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "请选择要投诉的运单".equals(latestToast()));
        // After the server refuses, the submit button is enabled again so the driver can retry.
        assertTrue(form.findViewById(R.id.tv_sure).isEnabled());

        assertEquals("运单不存在", api("V9/AppDriver/addHyComplaintInfo", json("waybillId", "nope",
                "complaintType", 1, "complaintName", "其他", "complaintInfo", "x")).getString("message"));
        // A type 1 complaint with no waybill is refused even with a reason from the platform tab.
        assertEquals(-1, api("V9/AppDriver/addHyComplaintInfo", json("waybillId", "", "complaintType", 1,
                "complaintName", "提现问题", "complaintInfo", "x")).getIntValue("code"));
        // Two proof paths were accepted above, while four are refused.
        assertEquals(-1, api("V9/AppDriver/addHyComplaintInfo", json("waybillId", "", "complaintType", 2,
                "complaintName", "其他", "complaintInfo", "x", "proofsUrl", "a,b,c,d")).getIntValue("code"));
        // None of the refused complaints was stored: this driver has no complaints of type 1.
        assertEquals(0, api("V9/AppDriver/selectHyComplaintInfoPageList", json("complaintType", 1))
                .getJSONObject("data").getIntValue("total"));
        // Details for an id that does not exist answer with a message instead of data.
        assertEquals("投诉不存在", api("hyComplaintTypeInfo/detailsHyComplaintInfo", json("id", "1"))
                .getString("message"));
    }
}
