/*
 * Withdrawing paid freight: the mine tab's withdrawal list (the parts awaiting withdrawal of
 * the driver's platform), a part sent to a chosen card from DrawMoneyActivity, the bank polled
 * until the money arrives; the stale part and the missing card the screens refuse; and the older
 * list (opened by its Intent alone) that withdraws several parts at once.
 */
package com.example.androidxtbdproject.ui.module.tixian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.bankcard.BankCardListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WithdrawalTest extends WalletBase {

    private static int rows(android.app.Activity screen) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(R.id.mXRecyclerView)).getAdapter();
        // Returns -1 while the list has no adapter yet, so a wait for 0 rows cannot pass before
        // the list is set up.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static String shown(android.app.Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    private static boolean dialogSays(String text) {
        // True only if the most recent dialog is still showing and some text in its view tree
        // equals the given text.
        return latestDialog() != null && latestDialog().isShowing() && texts(latestDialog().getWindow().getDecorView()).contains(text);
    }

    /** The withdrawal list as the mine tab opens it, its rows loaded. */
    private WithdrawalListPageActivity list(int expectedRows) {
        BottomActivity home = mine();
        // Drains the intents the main screen started by itself, so open(home) below gets the
        // withdrawal list.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the main screen opened on its own
        }
        home.mFourFragment.getView().findViewById(R.id.tv_tx).performClick();
        WithdrawalListPageActivity list = open(home);
        waitFor(() -> rows(list) == expectedRows);
        return list;
    }

    @Test
    public void withdrawsThePrepaymentToTheChosenCard() {
        driver("1");
        addCard(CARD, "中国工商银行");
        addCard("6217001234567890", "中国建设银行");
        WithdrawalListPageActivity list = list(2);
        // The list header shows the driver's platform name.
        assertEquals("津冀网络货运平台有限公司", shown(list, R.id.tv_name));
        tap(list.findViewById(R.id.mXRecyclerView), "详情");
        // Tapping "详情" on the first row shows a dialog fragment tagged "more_dialog" instead of
        // starting a screen.
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("more_dialog") != null);
        tap(list.findViewById(R.id.mXRecyclerView), "提现");
        Intent intent = started(list);
        // The withdrawal screen is started with flag "withdrawType", and it shows the tapped row's
        // 800.00.
        assertEquals("withdrawType", intent.getStringExtra("flag"));
        DrawMoneyActivity draw = open(list);
        assertEquals("800.00", shown(draw, R.id.tv_show_money));
        // The card preselected is the second one added, ending 7890, not the first.
        waitFor(() -> "中国建设银行7890".equals(shown(draw, R.id.tv_bank_name)));

        draw.findViewById(R.id.rl_bank).performClick();
        BankCardListActivity cards = open(draw);
        tap(cards.findViewById(R.id.mXRecyclerView), "中国工商银行");
        // Picking a card finishes the card list, and the withdrawal screen shows it without
        // returnTo being called.
        assertTrue(cards.isFinishing());
        assertEquals("中国工商银行0123", shown(draw, R.id.tv_bank_name));

        draw.findViewById(R.id.tv_next).performClick();
        // runClockUntil advances the app's timers between bank polls until the success dialog
        // appears, and then until the screen closes itself.
        runClockUntil(() -> dialogSays("提现成功"));
        runClockUntil(draw::isFinishing);
        returnTo(list, draw);
        waitFor(() -> rows(list) == 1);
        // Only the freight is left: 2,780.00 − 800.00 = 1,980.00. The first withdrawal record
        // shows the chosen card masked to its first four and last four digits.
        assertEquals("1980.00", balance());
        JSONObject record = api("V9/AppWallet/selectWithdrawalListForDriverByParams", json("userId", id, "pageNum", 1, "pageSize", 10))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("6222****0123", record.getString("cardNumber"));
        // An unread system message must report the 800.00 as arrived.
        assertTrue(api("sysMessageInfo/selectSysMessageInfoByRead", json("msgStatus", "0")).toJSONString().contains("800.00元已到账"));
    }

    @Test
    public void refusesAStalePartAndAMissingCard() {
        driver("1");
        WithdrawalListPageActivity list = list(2);
        tap(list.findViewById(R.id.mXRecyclerView), "提现");
        DrawMoneyActivity draw = open(list);
        draw.findViewById(R.id.tv_next).performClick();
        // With no card added, submitting is stopped by the "请选择银行卡卡号" toast.
        assertEquals("请选择银行卡卡号", latestToast());

        String card = addCard(CARD, "中国工商银行");
        // The same part is withdrawn through the backend behind the open screen's back, which
        // makes the screen's row stale.
        withdraw(awaiting().getJSONObject(0), card, 800);
        // A fresh screen is built from the same intent, so it now loads the added card but still
        // offers the withdrawn part.
        DrawMoneyActivity again = Robolectric.buildActivity(DrawMoneyActivity.class, draw.getIntent()).setup().get();
        waitFor(() -> shown(again, R.id.tv_bank_name).length() > 0);
        again.findViewById(R.id.tv_next).performClick();
        waitFor(() -> dialogSays("不可提现，请刷新后重试"));
        // The refused submit leaves the balance at 1,980.00, with only the backend withdrawal
        // taken.
        assertEquals("1980.00", balance());
    }

    @Test
    public void theOlderListWithdrawsEveryPartOfAWaybillWhichIsThenDone() {
        driver("1");
        addCard(CARD, "中国工商银行");
        // The older list is built with no extras, as it is opened by its Intent alone.
        OldWithdrawalListPageActivity list = Robolectric.buildActivity(OldWithdrawalListPageActivity.class).setup().get();
        waitFor(() -> rows(list) == 2);
        // The select-all control picks both parts: 800.00 + 1,980.00 = 2,780.00.
        list.findViewById(R.id.ll_statue).performClick();
        assertEquals("2780.00", shown(list, R.id.tv_show_money));
        list.findViewById(R.id.tv_next).performClick();
        DrawMoneyActivity draw = open(list);
        waitFor(() -> shown(draw, R.id.tv_bank_name).length() > 0);
        draw.findViewById(R.id.tv_next).performClick();
        runClockUntil(() -> dialogSays("提现成功"));
        // Withdrawing every part empties the balance to 0.00 and moves the waybill to the
        // completed list.
        assertEquals("0.00", balance());
        // Completed: the seeded one and this one.
        assertEquals(2, api("V9/AppDriver/hyWaybillInfo/selectWaybillInfoById", json("driverId", id, "selectType", "3",
                "pageNum", 1, "pageSize", 20)).getJSONObject("data").getIntValue("total"));
    }
}
