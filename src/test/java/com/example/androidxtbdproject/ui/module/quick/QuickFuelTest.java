/*
 * Quick fuel from the mine tab's tile: buying fuel against the freight of waybills (one
 * platform and an own station's QR code; several platforms and a WanJinYou station's refuel code)
 * and cancelling a payment and the fuel orders; then the checks of the amount, the platform
 * and the waybills.
 */
package com.example.androidxtbdproject.ui.module.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.shared.SigningBase;
import com.example.androidxtbdproject.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.TestDrivers;

public class QuickFuelTest extends SigningBase {
    /** Seed driver with freight on platform PL01 only; 13800000016 has it on PL01 and PL02. */
    private static final String DRIVER = "13800000000";
    /**
     * Set from the sign-in of each test and read by payers, so payers works only after
     * tapQuickFuel or signIn has run.
     */
    private String id;

    /** The certified driver at the given place taps the quick fuel tile on the mine tab. */
    private BottomActivity tapQuickFuel(String mobile) {
        id = signIn(mobile).getString("id");
        TestDrivers.certify(server, id, "1", "王建军");
        // renterId is stored as "R" followed by the signed-in id, before the home screen is built.
        SpUtils.putString(RuntimeEnvironment.getApplication(), "renterId", "R" + id);
        // A position is supplied so the station list, which needs the phone's location, can load.
        givePosition(39.90, 116.40);
        BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
        // The home screen stores quickValue as "Y" after its startup calls; the tile is tapped
        // only after that.
        waitFor(() -> "Y".equals(SpUtils.getString(home, "quickValue")));
        home.findViewById(R.id.rl_mine).performClick();
        row(home, R.id.mToolsRecyclerView, "快捷加油").performClick();
        return home;
    }

    /** The row of the station list (or orders) showing text, once the phone's position has come in. */
    private static View row(Activity screen, String text) {
        waitFor(() -> {
            // Each try advances the clock one second, so delayed location and list work can run
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            RecyclerView list = screen.findViewById(R.id.mXRecyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return row(screen, R.id.mXRecyclerView, text);
    }

    /** Types an amount on a station screen and waits for its price. */
    private static void amount(Activity station, String money) {
        waitFor(() -> ((RecyclerView) station.findViewById(R.id.mRecyclerView)).getAdapter() != null);
        ((EditText) station.findViewById(R.id.et_money)).setText(money);
        // Advances 600 ms so the price request that follows a typed amount can go out; callers
        // still wait for the answer itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    private JSONArray payers(String platformId) {
        // The server's list of the driver's waybills that carry fuel money on the platform, in the
        // order the tests pick them.
        return api("V9/AppDriver/oilWaybillList", json("driverId", id, "platformId", platformId)).getJSONArray("data");
    }

    @Test
    public void buyingFuelAtAnOwnStationTakesItFromTheWaybillsAndShowsTheCode() {
        BottomActivity home = tapQuickFuel(DRIVER);
        waitFor(() -> started(home) != null);
        QuickOilActivity quick = open(home);
        // With freight on one platform only, the tile opens the station list directly with PL01.
        assertEquals("PL01", quick.getIntent().getStringExtra("platformId"));
        row(quick, "津冀能源西直门加油站").performClick();
        assertEquals("0#", text(quick, R.id.tv_screen_content));
        StationDetailsActivity station = open(quick);
        waitFor(() -> text(station, R.id.tv_oilAmount).equals("11042.38"));
        assertEquals("7.07", text(station, R.id.tv_discountPrice));
        amount(station, "500");
        // Pay stays disabled until the price for the typed amount has arrived.
        assertFalse(station.findViewById(R.id.tv_pay_statue).isEnabled());
        waitFor(() -> text(station, R.id.tv_oilLiters).equals("65.79L"));
        // 500 buys 65.79 L; at the discount price 7.07 that is 65.79 × 7.07 = 465.135, shown as
        // 465.14, and the saving is 500 − 465.14 = 34.86.
        assertEquals("465.14", text(station, R.id.tv_moneySF));
        assertEquals("34.86", text(station, R.id.tv_moneyYH));
        station.findViewById(R.id.tv_pay_statue).performClick();

        SelectWaybillActivity select = open(station);
        RecyclerView list = select.findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The first payer is recorded before paying, to show afterwards that the money came from
        // it.
        String first = payers("PL01").getJSONObject(0).getString("waybillId");
        // tv_sure is pressed with the list's default selection, with no rows tapped.
        select.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> started(select) != null);
        ShowCodeActivity code = open(select);
        assertNotNull(((BitmapDrawable) ((ImageView) code.findViewById(R.id.img_code)).getDrawable()).getBitmap());

        JSONObject payer = payers("PL01").getJSONObject(0);
        assertEquals(first, payer.getString("waybillId"));
        // The first waybill's fuel money falls from 2747.6 by exactly the paid 465.14.
        assertEquals(2747.6 - 465.14, payer.getDoubleValue("oilMoney"), 0.001);
        JSONObject order = api("V9/AppDriver/oilOrderPageList", json("userId", id, "pageNum", 1, "pageSize", 10))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(code.getIntent().getStringExtra("orderId"), order.getString("orderId"));
        // A new order has status 0, and its amount is the paid price, not the 500 typed.
        assertEquals(0, order.getIntValue("status"));
        assertEquals(465.14, order.getDoubleValue("paymentAmount"), 0.001);
    }

    @Test
    public void aDriverOnTwoPlatformsPicksOneAndGetsAWanJinYouRefuelCode() {
        BottomActivity home = tapQuickFuel("13800000016");
        waitFor(() -> started(home) != null);
        PlatformActivity platforms = open(home);
        platforms.findViewById(R.id.tv_commit).performClick();
        // Committing before a platform is chosen is refused.
        assertEquals("请选择平台", latestToast());
        platforms.findViewById(R.id.et_platName).performClick();
        row(() -> platforms.mShareDialog.findViewById(R.id.mRecyclerView), "冀中物流网络货运有限公司").performClick();
        platforms.findViewById(R.id.tv_commit).performClick();
        QuickOilActivity quick = open(platforms);
        // The platform chosen in the dialog decides the platformId passed to the station list.
        assertEquals("PL02", quick.getIntent().getStringExtra("platformId"));

        row(quick, "万金油合作站·石景山").performClick();
        WanJinYouStationDetailsActivity station = open(quick);
        waitFor(() -> text(station, R.id.tv_oilAmount).equals("1860.00"));
        amount(station, "500");
        waitFor(() -> station.findViewById(R.id.tv_pay_statue).isEnabled());
        // Another amount holds pay back until its own price has come.
        ((EditText) station.findViewById(R.id.et_money)).setText("1000");
        assertFalse(station.findViewById(R.id.tv_pay_statue).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // 1000 costs 900.16 here, for 131.41 L on the code screen, that is about 6.85 per litre.
        waitFor(() -> text(station, R.id.tv_moneySF).equals("900.16") && station.findViewById(R.id.tv_pay_statue).isEnabled());
        station.findViewById(R.id.tv_pay_statue).performClick();
        SelectWaybillActivity select = open(station);
        waitFor(() -> ((RecyclerView) select.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() == 1);
        select.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> started(select) != null);

        ShowWanJinYouCodeActivity code = open(select);
        assertTrue(code.getIntent().getStringExtra("refuelImgUrl").endsWith(".png"));
        assertEquals("请向加油员出示加油码：0#131.41升，¥900.16", text(code, R.id.tv_remark));
        // The one waybill on PL02 keeps 1860 − 900.16 = 959.84.
        assertEquals(1860 - 900.16, payers("PL02").getJSONObject(0).getDoubleValue("oilMoney"), 0.001);
        code.findViewById(R.id.tv_back).performClick();
        // The first back tap is ignored; after 30 seconds on the clock the same tap closes the
        // screen with RESULT_OK.
        assertFalse(code.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        code.findViewById(R.id.tv_back).performClick();
        assertTrue(code.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
    }

    @Test
    public void cancellingThePaymentGivesTheMoneyBackAndTheOrderShowsCancelled() {
        id = signIn(DRIVER).getString("id");
        JSONArray before = payers("PL01");
        // The order for 300 is placed through the API on the first waybill, so the code screen can
        // be opened straight from its orderId.
        JSONObject order = api("V9/AppDriver/stationOilOrder", json("userId", id, "platformId", "PL01", "oilId", "OIL1010",
                "jxMoney", "300", "customerId", "CU01", "stationId", "ST101",
                "waybillIds", new String[] {before.getJSONObject(0).getString("waybillId")})).getJSONObject("data");
        ShowCodeActivity code = Robolectric.buildActivity(ShowCodeActivity.class,
                new Intent().putExtra("orderId", order.getString("orderId"))).setup().get();
        // System back does not close the code screen; only tv_back and a confirmed dialog cancel.
        code.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(code.isFinishing());
        code.findViewById(R.id.tv_back).performClick();
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(code::isFinishing);
        assertEquals("已取消支付", latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        // After cancelling, the fuel money is back, so the payers list equals the one read before
        // the order.
        assertEquals(before, payers("PL01"));

        QuickOilActivity quick = Robolectric.buildActivity(QuickOilActivity.class,
                new Intent().putExtra("platformId", "PL01")).setup().get();
        // rl_2 switches the list to the orders, where the cancelled one shows the cancel icon.
        quick.findViewById(R.id.rl_2).performClick();
        View row = row(quick, "津冀能源西直门加油站");
        assertEquals(R.mipmap.type_cancel, shadowOf(((ImageView) row.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId());
        // Cancelling the same order a second time through the API returns code -1.
        assertEquals(-1, api("V9/AppDriver/stationOilOrderCancel", json("orderId", order.get("orderId"))).getIntValue("code"));

        ShowCodeActivity again = Robolectric.buildActivity(ShowCodeActivity.class,
                new Intent().putExtra("orderId", order.getString("orderId"))).setup().get();
        again.findViewById(R.id.tv_back).performClick();
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        // A second code screen for the cancelled order shows the server's refusal and stays open.
        waitFor(() -> "订单状态已变更，无法取消".equals(latestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void noFuelMoneyTooLargeAnAmountNoGunAndTooFewWaybillsAreRefused() {
        BottomActivity home = tapQuickFuel("13800000001");
        // A driver with no fuel money is stopped with a toast, and no screen is started.
        waitFor(() -> "油费为0，无法加油".equals(latestToast()));
        assertNull(started(home));

        id = signIn(DRIVER).getString("id");
        StationDetailsActivity station = Robolectric.buildActivity(StationDetailsActivity.class, new Intent()
                .putExtra("platformId", "PL01").putExtra("stationId", "ST101").putExtra("customerId", "CU01")
                .putExtra("selectOilType", "0")).setup().get();
        amount(station, "20000");
        // 20000 exceeds the available fuel money, so the toast comes and pay stays disabled.
        waitFor(() -> "加油金额超出可用油费".equals(latestToast()));
        assertFalse(station.findViewById(R.id.tv_pay_statue).isEnabled());

        StationDetailsActivity soldOut = Robolectric.buildActivity(StationDetailsActivity.class, new Intent()
                .putExtra("platformId", "PL01").putExtra("stationId", "ST102").putExtra("customerId", "CU01")
                .putExtra("selectOilType", "95")).setup().get();
        // tv_distance starting with 距您 shows the station has loaded before the amount is typed.
        waitFor(() -> text(soldOut, R.id.tv_distance).startsWith("距您"));
        ((EditText) soldOut.findViewById(R.id.et_money)).setText("100");
        // With no gun chosen yet, typing an amount only asks for one, and pay stays disabled.
        assertEquals("请选择油枪", latestToast());
        assertFalse(soldOut.findViewById(R.id.tv_pay_statue).isEnabled());
        soldOut.findViewById(R.id.tv_oilBranch).performClick();
        row(() -> soldOut.mShareDialog.findViewById(R.id.mRecyclerView), "0").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // With gun 0 chosen, 100 buys 13.19 L, that is about 7.58 per litre.
        waitFor(() -> text(soldOut, R.id.tv_oilLiters).equals("13.19L"));
        assertTrue(soldOut.findViewById(R.id.tv_pay_statue).isEnabled());

        // moneySF 2790.81 is the amount the selected waybills must cover.
        SelectWaybillActivity select = Robolectric.buildActivity(SelectWaybillActivity.class, new Intent()
                .putExtra("platformId", "PL01").putExtra("oilId", "OIL1010").putExtra("jxMoney", "3000")
                .putExtra("customerId", "CU01").putExtra("stationId", "ST101").putExtra("moneySF", 2790.81)).setup().get();
        JSONArray rows = payers("PL01");
        // Every row except the first is tapped, and their fuel money together falls short of
        // 2790.81.
        for (int i = 1; i < rows.size(); i++) {
            row(select, R.id.mRecyclerView, rows.getJSONObject(i).getString("waybillNumber")).performClick();
        }
        select.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "所选运单油费不足".equals(latestToast()));
        // The shortfall keeps the screen from going on to the code.
        assertNull(started(select));
        row(select, R.id.mRecyclerView, rows.getJSONObject(0).getString("waybillNumber")).performClick();
        // With the first waybill tapped as well, tv_sure is disabled.
        assertFalse(select.findViewById(R.id.tv_sure).isEnabled());
    }
}
