/*
 * The withdrawal records the mine tab opens: a withdrawal of paid freight (to the card, the amount)
 * and, in its details, the waybill parts it paid and when the money arrived.
 */
package com.example.androidxtbdproject.ui.module.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.tixian.WalletBase;

import org.junit.Test;

public class WithdrawalRecordsTest extends WalletBase {

    @Test
    public void listsAWithdrawalAndThePartsItPaid() {
        driver("1");
        JSONObject prepayment = awaiting().getJSONObject(0);
        withdraw(prepayment, addCard(CARD, "中国工商银行"), 800);
        BottomActivity home = mine();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the main screen opened on its own
        }
        home.mFourFragment.getView().findViewById(R.id.tv_tx_record).performClick();
        WithdrawalRecordsActivity records = open(home);
        RecyclerView rows = records.findViewById(R.id.mXRecyclerView);
        waitFor(() -> texts(rows).contains("提现-到(6222****0123)"));
        assertTrue(texts(rows).contains("+800.00"));

        tap(rows, "详情");
        WithdrawalInfoActivity info = open(records);
        assertEquals("+800.00", ((TextView) info.findViewById(R.id.tv_withdrawal_amount)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.tv_registered_time)).getText().length() > 0);
        RecyclerView parts = info.findViewById(R.id.mRecyclerView);
        waitFor(() -> texts(parts).contains(prepayment.getString("waybillNumber") + "\n"));
        assertTrue(texts(parts).contains("+800.00"));
    }
}
