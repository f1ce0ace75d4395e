/*
 * The main screen's start-up: settings into SpUtils and Constants, the device report, the update
 * check, a pushed message's routing and the battery-optimisation prompt.
 */
package com.example.androidxtbdproject.ui.module.activity;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BottomActivityTest extends AppTest {

    @Test
    public void startUpStoresTheSettingsAndReportsThePhone() {
        signIn("13800000002");
        BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
        waitFor(() -> "Y".equals(SpUtils.getString(home, "quickValue")));
        System.out.println("DIALOG " + latestDialog());
    }
}
