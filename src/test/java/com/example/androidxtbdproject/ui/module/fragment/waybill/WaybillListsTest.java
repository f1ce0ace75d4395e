/*
 * The waybill tab of the main screen, for the driver the shippers dispatched waybills to (seed
 * data): accepting and refusing a dispatched waybill, the six lists, a waybill's details and
 * corrections, navigation and calling a contact.
 */
package com.example.androidxtbdproject.ui.module.fragment.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.shared.ElectronicSignatureActivity;
import com.example.androidxtbdproject.ui.module.shared.SigningBase;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.TestDrivers;

/**
 * Every test starts from home(), which signs in as DRIVER and sets id. The waybills() helper and
 * the direct api calls read id, so home() must run before them. Row positions are matched to
 * server list order, so the app and the server must list waybills in the same order.
 */
public class WaybillListsTest extends SigningBase {
    private static final String DRIVER = "13800000000";
    /**
     * Null until home() runs. Each test reassigns it for the driver it signs in.
     */
    private String id;

    /** The main screen of the certified driver with a vehicle, on the waybill tab. */
    private BottomActivity home() {
        id = signIn(DRIVER).getString("id");
        // The driver's server state is set up before the activity is built, so the screen's first
        // load already sees a certified driver with a vehicle.
        TestDrivers.certify(server, id, "1", "王建军");
        TestDrivers.giveVehicle(server, id, 32);
        // Stored under "R" plus the driver id, the same form that InvoiceBase and the card call
        // use.
        SpUtils.putString(RuntimeEnvironment.getApplication(), "renterId", "R" + id);
        // The same coordinates the accept test later sends to receivingOrders as lat 39.9 and lng
        // 116.4.
        givePosition(39.90, 116.40);
        BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
        // rows() returns -1 until the tab fragment and its view exist, so waiting for a count
        // above 0 covers both attachment and the first data load.
        waitFor(() -> rows(home) > 0);
        return home;
    }

    /**
     * This is whichever fragment currently fills childFragmentContent. Clicking a tab header
     * replaces it, so callers look it up again each time instead of keeping it.
     */
    private static Fragment tab(BottomActivity home) {
        return home.mSecondFragment.getChildFragmentManager().findFragmentById(R.id.childFragmentContent);
    }

    private static RecyclerView list(BottomActivity home) {
        RecyclerView list = tab(home).getView().findViewById(R.id.mXRecyclerView);
        // Idling the main looper for 50 ms runs pending adapter updates and layout passes before
        // the caller reads the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list;
    }

    private static int rows(BottomActivity home) {
        Fragment tab = tab(home);
        // The -1 keeps "no fragment or view yet" apart from a loaded but empty list, which gives
        // 0.
        return tab == null || tab.getView() == null ? -1 : list(home).getAdapter().getItemCount();
    }

    /** The row showing the waybill at this position, scrolled into view. */
    private static View row(BottomActivity home, int position) {
        RecyclerView list = list(home);
        list.scrollToPosition(position);
        // Idling after the scroll lets layout bind the row. findViewByPosition returns null for a
        // position that is not laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void showTab(BottomActivity home, int tabId, int expectedRows) {
        home.mSecondFragment.getView().findViewById(tabId).performClick();
        // Waiting for the exact count shows that the new tab's list has loaded rather than the old
        // one. For example, the tv_2 tab shows the driver's 2 dispatched waybills.
        waitFor(() -> rows(home) == expectedRows);
    }

    private JSONArray waybills(String selectType) {
        // Only page 1 with 20 entries is fetched. Tests compare these entries by index with
        // on-screen rows, for example "5" with the tv_2 tab and "4" with the tab shown first.
        return api("V9/AppDriver/hyWaybillInfo/selectWaybillInfoById",
                json("driverId", id, "selectType", selectType, "pageNum", 1, "pageSize", 20)).getJSONObject("data").getJSONArray("list");
    }

    private JSONObject detail(String waybillId) {
        return api("V9/AppDriver/hyWaybillInfo/selectWaybillInfoForedit", json("waybillId", waybillId)).getJSONObject("data");
    }

    private static void drag(View view, float fromY, float toY) {
        // All three events share one timestamp and x = 50. A drag from y 100 down to 600 is the
        // pull-down gesture the list refreshes on.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void acceptingADispatchedWaybillSignsTheContractAndStartsIt() {
        BottomActivity home = home();
        // Done before accepting, because accepting leads straight into the
        // ElectronicSignatureActivity that is agreed to and signed below.
        readyToSign(id, DRIVER);
        showTab(home, R.id.tv_2, 2);
        // Assumes row 0 on screen is this same waybill, the first entry of the server's list.
        String waybillId = waybills("5").getJSONObject(0).getString("id");
        row(home, 0).findViewById(R.id.tv_opera_statue).performClick();
        // Requiring tv_content tells the confirm dialog apart from any earlier dialog that
        // latestDialog() might still return.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(R.id.tv_content) != null);
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> started(home) != null);
        ElectronicSignatureActivity contract = open(home);
        agree(contract);
        sign(contract);
        returnTo(home, contract);
        // After signing, the screen switches to the WayAllFragment tab.
        waitFor(() -> tab(home) instanceof WayAllFragment);
        assertEquals(0, detail(waybillId).getIntValue("transportationStatus"));
        // The dispatched list drops from 2 waybills to 1.
        assertEquals(1, waybills("5").size());
        // Sending receivingOrders again for the accepted waybill is refused with this message, so
        // an acceptance cannot be repeated.
        assertEquals("运单状态已变更，请刷新后重试", api("V9/AppDriver/hyWaybillInfo/receivingOrders", json("waybillId", waybillId,
                "userId", id, "contractId", detail(waybillId).get("contractId"), "lng", 116.4, "lat", 39.9)).getString("message"));
    }

    @Test
    public void refusingADispatchedWaybillNeedsAReason() {
        BottomActivity home = home();
        showTab(home, R.id.tv_2, 2);
        String waybillId = waybills("5").getJSONObject(0).getString("id");
        row(home, 0).findViewById(R.id.tv_opera_refuse).performClick();
        Dialog remark = latestDialog();
        // Confirming with an empty reason only toasts. Nothing is sent and the dialog stays open
        // for the next steps.
        remark.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入拒绝原因", latestToast());
        RecyclerView reasons = remark.findViewById(R.id.mRemarkRecyclerView);
        // The reasons list must be laid out before findViewByPosition(0) returns a view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        reasons.getLayoutManager().findViewByPosition(0).performClick();
        // Tapping a preset reason fills the remark field, so the second confirm goes through.
        assertTrue(((EditText) remark.findViewById(R.id.et_remarks)).getText().length() > 0);
        remark.findViewById(R.id.tv_sure).performClick();
        // The tab goes from 2 rows to 1 once the refusal is accepted.
        waitFor(() -> rows(home) == 1);
        assertTrue(waybills("4").stream().noneMatch(w -> ((JSONObject) w).getString("id").equals(waybillId)));
    }

    @Test
    public void theSixListsPageRefreshAndRememberTheTab() {
        // Pages of 3 make the driver's 8 waybills load as 3, then 6, then 8 rows. The finally
        // block puts 10 back even if an assertion fails, so the static value does not leak into
        // other tests.
        Constants.PAGE_SIZE = 3;
        try {
            BottomActivity home = home();
            assertEquals(3, rows(home));
            // A scroll far past the end reaches the bottom and triggers loading the next page.
            list(home).scrollBy(0, 100000);
            waitFor(() -> rows(home) == 6);
            list(home).scrollBy(0, 100000);
            waitFor(() -> rows(home) == 8);
            // The third page brings only 2 of 3 rows, and the list toasts that loading is
            // finished.
            assertEquals("已经加载完成", latestToast());
            showTab(home, R.id.tv_2, 2);
            showTab(home, R.id.tv_3, 3);
            showTab(home, R.id.tv_4, 1);
            showTab(home, R.id.tv_5, 1);
            showTab(home, R.id.tv_2, 2);
            // Refusing through the server leaves the shown list stale at 2 rows until the
            // pull-down refresh below reloads it to 1.
            api("V9/AppDriver/hyWaybillInfo/refuseOrders", json("waybillId", waybills("5").getJSONObject(0).get("id"),
                    "userId", id, "remark", "运价太低"));
            drag(list(home), 100, 600);
            waitFor(() -> rows(home) == 1);
            showTab(home, R.id.tv_6, 1);
            // The message button leaves the waybill page. showSecondView then comes back to it.
            home.findViewById(R.id.rl_msg).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            home.showSecondView();
            waitFor(() -> rows(home) == 1);
            // The tab chosen last, tv_6, is the one shown again, so the selection survives leaving
            // the page.
            assertTrue(tab(home) instanceof WayCompleteFragment);
        } finally {
            Constants.PAGE_SIZE = 10;
        }
    }

    @Test
    public void detailsShowTheTermsAndCorrectWeightsAndPhotos() {
        BottomActivity home = home();
        // The first waybill with transportationStatus 5 in list "1". get() throws if there is
        // none.
        JSONObject unloaded = waybills("1").stream().map(w -> (JSONObject) w)
                .filter(w -> w.getIntValue("transportationStatus") == 5).findFirst().get();
        String waybillId = unloaded.getString("id");
        // Each photo type, 3 to 6, is given an old upload under its field first, so a later
        // replacement can be detected as a changed value.
        for (String[] photo : new String[][]{{"3", "loadPic"}, {"4", "loadPicWithCar"}, {"5", "unloadPic"}, {"6", "unloadPicWithCar"}}) {
            api("V9/AppDriver/hyWaybillInfo/editWaybillInfo", json("waybillId", waybillId, "type", photo[0], "userId", id, photo[1], upload("old.jpg", "photo".getBytes())));
        }
        int position = 0;
        // Walks list "4" until it finds the waybill. If the waybill is absent, the index runs past
        // the end and the test fails.
        while (!waybills("4").getJSONObject(position).getString("id").equals(waybillId)) {
            position++;
        }
        row(home, position).findViewById(R.id.tv_cha).performClick();
        // tv_cha opens a DialogFragment tagged "more_dialog" in the tab's own child fragment
        // manager.
        waitFor(() -> tab(home).getChildFragmentManager().findFragmentByTag("more_dialog") != null);
        DialogFragment more = (DialogFragment) tab(home).getChildFragmentManager().findFragmentByTag("more_dialog");
        // Idling attaches the sheet's child fragment in fragmentContent2 before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment info = more.getChildFragmentManager().findFragmentById(R.id.fragmentContent2);
        View sheet = info.getView();
        assertTrue(texts(sheet).contains("运输单价：85.50元/吨"));
        assertTrue(texts(sheet).contains("31.050"));

        sheet.findViewById(R.id.tv_change1).performClick();
        Dialog weight = latestDialog();
        EditText load = weight.findViewById(R.id.et_load);
        load.setText("");
        weight.findViewById(R.id.tv_commit).performClick();
        // A blank load weight is rejected with a toast before anything is sent.
        assertEquals("请输入装货重量", latestToast());
        load.setText("31.5");
        weight.findViewById(R.id.tv_commit).performClick();
        // The server, not the dialog, is polled, so this waits until 31.5 is actually saved.
        waitFor(() -> detail(waybillId).getDoubleValue("shippingWeight") == 31.5);
        sheet.findViewById(R.id.tv_change2).performClick();
        weight = latestDialog();
        ((EditText) weight.findViewById(R.id.et_unload)).setText("30.8");
        weight.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> detail(waybillId).getDoubleValue("unloadingWeight") == 30.8);

        // Granted in advance, so the photo picker opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Each entry holds the button that opens a photo dialog, that dialog's fragment tag, the
        // detail field it edits, and the toast shown on commit when no new photo was picked.
        Object[][] photos = {{R.id.tv_load_change1, "Load_dialog", "loadPic", "请上传装货磅单！"},
                {R.id.tv_load_ren_car_change2, "LoadPersonCar_dialog", "loadPicWithCar", "请上传车货合照！"},
                {R.id.tv_unload_change1, "UnLoad_dialog", "unloadPic", "请上传卸货磅单！"},
                {R.id.tv_unload_ren_car_change2, "UnLoadPersonCar_dialog", "unloadPicWithCar", "请上传车货合照！"}};
        for (Object[] photo : photos) {
            // Read before editing, so the wait below can detect that the stored value has changed.
            String old = detail(waybillId).getString((String) photo[2]);
            sheet.findViewById((Integer) photo[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The photo dialogs live in the sheet fragment's child fragment manager, under the
            // tags in the table.
            View dialog = info.getChildFragmentManager().findFragmentByTag((String) photo[1]).getView();
            dialog.findViewById(R.id.tv_commit).performClick();
            assertEquals(photo[3], latestToast());
            // pickMedia answers with new.jpg while the action taps tv_load_change1 inside the
            // photo dialog, then image_id in the chooser that opens. The same view id is used in
            // all four dialogs.
            pickMedia(() -> {
                dialog.findViewById(R.id.tv_load_change1).performClick();
                latestDialog().findViewById(R.id.image_id).performClick();
            }, "new.jpg", new byte[]{1, 2, 3});
            waitFor(() -> dialog.findViewById(R.id.tv_load_change1).getVisibility() == View.VISIBLE);
            dialog.findViewById(R.id.tv_commit).performClick();
            // The field changes from the old upload, so the commit stored a new file.
            waitFor(() -> !detail(waybillId).getString((String) photo[2]).equals(old));
        }
        more.getView().findViewById(R.id.btn_close).performClick();
        // A copy is made because the lambda below needs an effectively final value.
        int finalPosition = position;
        // Closing the sheet reloads the list: all 8 rows are back and the edited row shows the new
        // 31.5 load weight.
        waitFor(() -> rows(home) == 8 && texts(row(home, finalPosition)).contains("31.5吨"));
    }

    @Test
    public void navigatingOpensAMapAppAndContactsAreDialled() {
        BottomActivity home = home();
        // Row 2 of the tab shown first, the one whose navigation and contact buttons are tried.
        View waiting = row(home, 2);
        waiting.findViewById(R.id.tv_nav_statue).performClick();
        latestDialog().findViewById(R.id.tv_baiDu).performClick();
        // With no Baidu map package installed, the app only toasts.
        assertEquals("您尚未安装百度地图", latestToast());
        for (String app : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            // Both map packages are installed in the shadow package manager, so the second tap
            // launches an app.
            shadowOf(home.getPackageManager()).installPackage(installed);
        }
        waiting.findViewById(R.id.tv_nav_statue).performClick();
        latestDialog().findViewById(R.id.tv_baiDu).performClick();
        Intent baidu = shadowOf(home).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // The intent targets the Baidu package and carries a latlng destination.
        assertTrue(baidu.getDataString().contains("latlng:39.0312,117.7329"));
        waiting.findViewById(R.id.tv_nav_statue).performClick();
        latestDialog().findViewById(R.id.tv_gaoDe).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("androidamap://navi?"));

        RecyclerView loading = waiting.findViewById(R.id.mNodeRecyclerView);
        // The first node in the row's node list carries the contact's phone number.
        loading.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_contactInformation).performClick();
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        // The permission result is delivered to the activity by hand. A grant code of 0 means
        // PERMISSION_GRANTED.
        home.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, new int[]{0, 0});
        Intent dial = shadowOf(home).getNextStartedActivity();
        // The dial intent only fills in the number. It does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13902200011", dial.getDataString());
    }
}
