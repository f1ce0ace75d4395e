/*
 * The message page, opened by an Intent that carries the message's title.
 */
package com.example.androidxtbdproject.ui.module.fragment.message.info;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the message page with only a msgTitle extra, checks that the title lands in its info text
 * view, and checks that back finishes the page.
 */
public class MsgInfoActivityTest extends AppTest {

    @Test
    public void showsTheTitleItIsGiven() {
        Intent intent = new Intent().putExtra("msgTitle", "车辆审核已通过");
        // setup runs the page through create, start and resume, so its views are filled before
        // they are read.
        MsgInfoActivity page = Robolectric.buildActivity(MsgInfoActivity.class, intent).setup().get();
        assertEquals("车辆审核已通过", ((TextView) page.findViewById(R.id.tv_msg_info)).getText().toString());
        page.findViewById(R.id.tv_back).performClick();
        assertEquals(true, page.isFinishing());
    }
}
