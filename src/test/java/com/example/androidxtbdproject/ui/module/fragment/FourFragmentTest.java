/*
 * The mine tab's account summary: the renter's status, the balance (the driver's paid
 * freight less what was withdrawn), the fuel money and the gate on the wallet tools (an approved renter only);
 * the banners of a rejected renter or vehicle and of a vehicle not submitted; the guarantee
 * statement it opens for everyone.
 */
package com.example.androidxtbdproject.ui.module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.tixian.GuaranteeStatementActivity;
import com.example.androidxtbdproject.ui.module.tixian.WalletBase;
import com.example.androidxtbdproject.ui.module.tixian.WithdrawalListPageActivity;

import org.junit.Test;

/**
 * Checks what the mine tab of the main screen shows and opens for the driver that WalletBase
 * prepares, whose renter status is the argument to driver. Each test builds the tab with mine()
 * and reads its text views through text(). It then changes server state by direct calls, a
 * withdrawal or a vehicle submission. It switches to another tab and back so the fragment loads
 * again before it is checked once more.
 */
public class FourFragmentTest extends WalletBase {

    /**
     * Looks the view up on the fragment's current root on every call, because switching tabs can
     * replace that root; the root must not be null.
     */
    private static String text(BottomActivity home, int viewId) {
        return ((TextView) home.mFourFragment.getView().findViewById(viewId)).getText().toString();
    }

    @Test
    public void showsTheBalanceOfAnApprovedDriverLessWhatWasWithdrawn() {
        driver("1");
        BottomActivity home = mine();
        // Seeded paid freight of 2,780.00 and fuel money of 11,042.38 for an approved renter,
        // whose open-wallet prompt stays hidden.
        assertEquals("2,780.00", text(home, R.id.tv_count));
        assertEquals("11,042.38", text(home, R.id.tv_oilAmount));
        assertEquals("已认证", text(home, R.id.tv_statue));
        assertEquals(View.GONE, home.mFourFragment.getView().findViewById(R.id.tv_open_money).getVisibility());

        // Withdrawing 800 to a newly added card leaves 2,780.00 - 800 = 1,980.00. The tab is left
        // and reopened so it reloads, and the wait also covers the moment its view is null during
        // the switch.
        withdraw(awaiting().getJSONObject(0), addCard(CARD, "中国工商银行"), 800);
        home.findViewById(R.id.rl_second).performClick();
        home.findViewById(R.id.rl_mine).performClick();
        waitFor(() -> home.mFourFragment.getView() != null && "1,980.00".equals(text(home, R.id.tv_count)));
        // Cleared so the withdrawal tool's launch is the next started activity.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the main screen opened on its own
        }
        home.mFourFragment.getView().findViewById(R.id.tv_tx).performClick();
        assertEquals(WithdrawalListPageActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void walletToolsStayShutUntilTheRenterIsApprovedAndBannersTellWhatIsRejected() {
        driver("2");
        // Vehicle details sent without submitting them show the not-submitted banner. After
        // vehicleInfoSubmit and a reload, that banner gives way to the rejected-vehicle banner.
        api("V9/AppDriver/CYPersionVehicleAuth", json("userId", id, "renterId", "R" + id, "vehicleCategory", "高栏", "vehicleSize", 9.6));
        BottomActivity home = mine();
        View tab = home.mFourFragment.getView();
        // Renter status 2 reads as rejected, with the open-wallet prompt and the rejected-info
        // banner both visible.
        assertEquals("已驳回", text(home, R.id.tv_statue));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_open_money).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fl_info_reject).getVisibility());
        waitFor(() -> tab.findViewById(R.id.fl_vehicle_no_submit).getVisibility() == View.VISIBLE);
        api("V9/AppDriver/vehicleInfoSubmit", json("userId", id));
        home.findViewById(R.id.rl_second).performClick();
        home.findViewById(R.id.rl_mine).performClick();
        waitFor(() -> home.mFourFragment.getView().findViewById(R.id.fl_vehicle_reject).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.mFourFragment.getView().findViewById(R.id.fl_vehicle_no_submit).getVisibility());

        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the main screen opened on its own
        }
        // The bank card, withdraw and withdrawal record tools each start nothing while the renter
        // isn't approved.
        for (int tool : new int[]{R.id.tv_bank_card, R.id.tv_tx, R.id.tv_tx_record}) {
            home.mFourFragment.getView().findViewById(tool).performClick();
            assertNull(started(home));
        }
        // The guarantee statement opens whatever the renter status, and its back button finishes
        // it.
        home.mFourFragment.getView().findViewById(R.id.tv_guarantee_info).performClick();
        Intent intent = started(home);
        assertEquals(GuaranteeStatementActivity.class.getName(), intent.getComponent().getClassName());
        GuaranteeStatementActivity statement = open(home);
        statement.findViewById(R.id.tv_back).performClick();
        assertTrue(statement.isFinishing());
    }
}
