/*
 * Base of the wallet job tests (the mine tab's account summary, the bank cards, withdrawals and
 * their records): the driver the shippers dispatched waybills to (seed data), certified, whose paid
 * waybill (prepayment 800.00 and freight 1,980.00) awaits withdrawal; the mine tab that opens the
 * wallet screens; taps on shown texts; a card added and a withdrawal made through the backend's
 * own calls.
 */
package com.example.androidxtbdproject.ui.module.tixian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.base.ApiClient;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.shared.SigningBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.TestDrivers;

public abstract class WalletBase extends SigningBase {
    protected static final String DRIVER = "13800000000";
    protected static final String CARD = "6222021234567890123";
    protected String id;

    /** The driver signed in, with a renter in this audit status (E2). */
    protected void driver(String auditStatus) {
        id = signIn(DRIVER).getString("id");
        TestDrivers.certify(server, id, auditStatus, "王建军");
    }

    /** The main screen on the mine tab, its balance shown. */
    protected static BottomActivity mine() {
        BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
        home.findViewById(R.id.rl_mine).performClick();
        waitFor(() -> home.mFourFragment.getView() != null
                && ((TextView) home.mFourFragment.getView().findViewById(R.id.tv_count)).getText().length() > 0);
        return home;
    }

    /**
     * Lets the app's clock run on, half a second at a time, the server answering in between, until
     * done. While a call of the app's is unanswered the clock stands still: the bank is polled on
     * timers that a slow reply must not let run out.
     */
    protected static void runClockUntil(BooleanSupplier done) {
        waitFor(() -> {
            if (!calling()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            return done.getAsBoolean();
        });
    }

    /** Whether a call the app made through ApiClient has not been answered yet. */
    @SuppressWarnings("unchecked")
    private static boolean calling() {
        try {
            Field client = ApiClient.class.getDeclaredField("client");
            Field requests = AsyncHttpClient.class.getDeclaredField("requestMap");
            client.setAccessible(true);
            requests.setAccessible(true);
            Map<Context, List<RequestHandle>> calls = (Map<Context, List<RequestHandle>>) requests.get(client.get(null));
            synchronized (calls) {
                return calls.values().stream().flatMap(List::stream).anyMatch(call -> !call.isFinished());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected String addCard(String number, String bankName) {
        assertEquals(0, api("V9/AppWallet/addBankByParam", json("userId", id, "renterId", "R" + id, "cardNumber", number,
                "bankName", bankName, "accountOpeningBank", "", "bankMobile", "13800000001")).getIntValue("code"));
        return api("V9/AppWallet/getBankPageList", json("userId", id)).getJSONObject("data").getJSONArray("list")
                .getJSONObject(0).getString("id");
    }

    /** The parts awaiting withdrawal, as the withdrawal list gets them. */
    protected JSONArray awaiting() {
        return api("V9/AppWallet/getWaybillPageList", json("driverId", id, "platformId", "PL01", "pageNum", 1, "pageSize", 20))
                .getJSONObject("data").getJSONArray("list");
    }

    protected String balance() {
        return api("V9/AppWallet/getDriverAvailable", json("userId", id, "renterId", "R" + id)).getJSONObject("data").getString("availableJe");
    }

    /** Withdraws the part in this row to the card through the wallet calls, the bank done; its merchantSeqNo. */
    protected String withdraw(JSONObject row, String cardId, Object amount) {
        JSONObject reply = api("V9/AppWallet/submitAddMoney", json("userId", id, "renterId", "R" + id, "cardId", cardId,
                "withdrawalAmount", amount, "platformId", "PL01", "waybillIdList",
                new Object[]{json("id", row.get("id"), "paymentMethod", row.get("paymentMethod"))}));
        assertEquals(reply.getString("message"), 2, reply.getIntValue("code"));
        String seq = reply.getJSONObject("data").getString("merchantSeqNo");
        assertEquals(2, api("V9/AppWallet/queryTransStatusXNZH", json("merchantSeqNo", seq, "platformId", "PL01")).getIntValue("code"));
        assertEquals(0, api("V9/AppWallet/queryTransStatusXNZH", json("merchantSeqNo", seq, "platformId", "PL01")).getIntValue("code"));
        return seq;
    }
}
