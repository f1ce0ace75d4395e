/*
 * The driver's bank cards: the list the mine tab opens, adding a card (a bank from the BankCode
 * dictionary, a reserved mobile number) and unbinding it from its details; the mistakes the form
 * checks and the bank's refusal of a card already bound.
 */
package com.example.androidxtbdproject.ui.module.bankcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.tixian.WalletBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * CARD, id, driver, addCard, mine and open come from WalletBase, and each test signs a driver in
 * first with driver("1").
 */
public class BankCardTest extends WalletBase {

    /**
     * The count is the adapter's item count, so a refreshed list shows up here even before its
     * rows are laid out.
     */
    private static int cards(BankCardListActivity list) {
        return ((RecyclerView) list.findViewById(R.id.mXRecyclerView)).getAdapter().getItemCount();
    }

    /** The list shown again after the screen on top of it closed. */
    private static void back(ActivityController<BankCardListActivity> list, int expected) {
        // Pausing and resuming stands in for coming back from the screen on top, so the list has
        // to refresh itself on resume for the count to change, and waitFor polls until it matches.
        list.pause().resume();
        waitFor(() -> cards(list.get()) == expected);
    }

    private static void fill(MyBankCardActivity form, String number, String mobile) {
        ((EditText) form.findViewById(R.id.et_cardNumber)).setText(number);
        ((EditText) form.findViewById(R.id.et_reserveNumber)).setText(mobile);
    }

    private static void pickBank(MyBankCardActivity form, String bank) {
        choose(form.findViewById(R.id.tv_bankName), bank);
    }

    @Test
    public void addsACardAndUnbindsIt() {
        driver("1");
        BottomActivity home = mine();
        // The loop drains every intent the main screen started by itself, so the next
        // getNextStartedActivity after the click returns the bank card list.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the main screen opened on its own
        }
        home.mFourFragment.getView().findViewById(R.id.tv_bank_card).performClick();
        ActivityController<BankCardListActivity> list = Robolectric.buildActivity(BankCardListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // The empty-state layout has to show before any card is added.
        waitFor(() -> list.get().findViewById(R.id.fl_not_message_layout).getVisibility() == View.VISIBLE);

        list.get().findViewById(R.id.tv_next).performClick();
        MyBankCardActivity form = open(list.get());
        fill(form, CARD, "13800000001");
        pickBank(form, "中国建设银行");
        form.findViewById(R.id.tv_next).performClick();
        waitFor(form::isFinishing);
        back(list, 1);
        RecyclerView rows = list.get().findViewById(R.id.mXRecyclerView);
        // The single row has to read the chosen bank and "0123".
        waitFor(() -> texts(rows).equals("中国建设银行\n0123\n"));

        tap(rows, "中国建设银行");
        BankCardDetailsActivity details = open(list.get());
        assertEquals(CARD, ((TextView) details.findViewById(R.id.tv_cardNumber)).getText().toString());
        details.findViewById(R.id.tv_next).performClick();
        waitFor(details::isFinishing);
        back(list, 0);
        // The server's total of 0 confirms the unbind reached the server, not just the list.
        assertEquals(0, api("V9/AppWallet/getBankPageList", json("userId", id)).getJSONObject("data").getIntValue("total"));
    }

    @Test
    public void theFormChecksTheCardBankAndReservedNumber() {
        driver("1");
        // Binding CARD first makes the last case below, which submits CARD again, end in the
        // bank's refusal.
        addCard(CARD, "中国工商银行");
        MyBankCardActivity form = Robolectric.buildActivity(MyBankCardActivity.class).setup().get();
        // A 12-digit number is refused as not legal, while a 13-digit one passes the number check
        // and stops at the missing bank.
        String[][] cases = {{"", "", "请输入银行卡卡号"}, {"622202123456", "", "请输入合法银行卡卡号"},
                {"6222021234567", "", "请选择银行名称"}};
        for (String[] given : cases) {
            fill(form, given[0], given[1]);
            form.findViewById(R.id.tv_next).performClick();
            assertEquals(given[2], latestToast());
        }
        waitFor(() -> latestToast() != null);
        pickBank(form, "中国工商银行");
        // Once the bank is picked, the reserved number is checked: "12800000000" fails the phone
        // check locally, and a valid number goes to the server, which answers with the
        // already-bound message.
        for (String[] given : new String[][]{{CARD, "", "请输入预留手机号"}, {CARD, "12800000000", "请填写手机号码"},
                {CARD, "13800000001", "该银行卡已绑定"}}) {
            fill(form, given[0], given[1]);
            form.findViewById(R.id.tv_next).performClick();
            // These cases use waitFor instead of assertEquals because the last refusal arrives
            // only after a server call.
            waitFor(() -> given[2].equals(latestToast()));
        }
    }
}
