/*
 * The messages tab: the driver's unread messages, reading one moves it to the read tab, deleting
 * one, and the server's answer for deleting one already gone.
 */
package com.example.androidxtbdproject.ui.module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Messages;

/**
 * Posts two unread messages for a signed-in user through the backend Messages module and then
 * drives the messages tab of the main screen. The handle button's intent, passed back to the main
 * screen, marks one message read, and the read tab deletes it. Deleting a message the server has
 * already removed shows the server's message. count() reads server totals so that each UI action
 * is checked against the backend.
 */
public class MsgFragmentTest extends AppTest {

    /**
     * Server total of the user's messages in one status, 0 for unread and 1 for read, as the waits
     * below use them.
     */
    private static int count(String msgStatus) {
        return api("sysMessageInfo/selectSysMessageInfoByRead", json("msgStatus", msgStatus, "pageNum", 1, "pageSize", 10))
                .getJSONObject("data").getIntValue("total");
    }

    @Test
    public void readMovesMessageToReadTabWhereItIsDeleted() {
        String userId = signIn("13800000011").getString("id");
        Messages messages = server.module(Messages.class);
        // The certificate message has an empty processing path and the contract message has a path
        // to the contracts screen; only the contract row is checked to offer the handle action.
        JSONObject passed = messages.post(userId, Messages.PASS, Messages.CERTIFICATE, "身份证审核通过", "您的身份证已审核通过", "");
        JSONObject contract = messages.post(userId, Messages.PASS, Messages.CONTRACT, "合同待签署", "请签署运输合同", Messages.TO_CONTRACTS);
        ActivityController<BottomActivity> controller = Robolectric.buildActivity(BottomActivity.class).setup();
        BottomActivity home = controller.get();
        home.findViewById(R.id.rl_msg).performClick();
        assertTrue(texts(row(home, R.id.mXRecyclerView, "合同待签署")).contains("去处理"));
        View row = row(home, R.id.mXRecyclerView, "身份证审核通过");
        assertTrue(texts(row).contains("证件审核"));
        // Handling starts an intent with the message id; passing it back to the main screen as a
        // new intent marks the message read, leaving one read and one unread.
        row.findViewById(R.id.tv_handle).performClick();
        Intent open = started(home);
        assertEquals(passed.getString("id"), open.getStringExtra("id"));
        controller.newIntent(open);
        waitFor(() -> count("1") == 1);
        assertEquals(1, count("0"));

        home.findViewById(R.id.rl_2).performClick();
        row(home, R.id.mXRecyclerView, "身份证审核通过").findViewById(R.id.tv_delete).performClick();
        // Deletion goes through a confirm dialog, and both the empty layout and a read count of
        // zero are awaited.
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> home.findViewById(R.id.not_message_layout).getVisibility() == View.VISIBLE && count("1") == 0);

        // The unread one, deleted meanwhile on another device: the server's answer is shown.
        home.findViewById(R.id.rl_1).performClick();
        View stale = row(home, R.id.mXRecyclerView, "合同待签署");
        // Removed through the API while its row is still on screen, so the delete tapped in the UI
        // reaches a missing message and must show the server's toast without finishing the screen.
        assertEquals(0, api("sysMessageInfo/deleteSysMessageInfo", json("id", contract.getString("id"))).getIntValue("code"));
        stale.findViewById(R.id.tv_delete).performClick();
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "消息不存在".equals(latestToast()));
        assertFalse(home.isFinishing());
    }
}
