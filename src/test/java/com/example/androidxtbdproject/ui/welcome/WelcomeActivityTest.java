/*
 * The start: a fresh install asks for the privacy agreement and then reaches the login screen; a
 * saved login goes straight to the main screen with its waybill tab.
 */
package com.example.androidxtbdproject.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.fragment.SecondFragment;
import com.example.androidxtbdproject.ui.module.logon.LoginMethodActivity;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WelcomeActivityTest extends AppTest {

    @Test
    public void freshInstallAsksForAgreementThenOpensLogin() {
        // With empty preferences, setup() shows the agreement dialog instead of moving on.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Accepting starts the login screen and finishes the welcome page.
        Intent next = started(controller.get());
        assertEquals(LoginMethodActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void savedLoginOpensTheMainScreen() {
        // Without setup() the activity object exists but onCreate has not run, so the preferences
        // written through it are in place before it starts.
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class);
        // Agreement, auto-login, token and renter id are the four values that together make a
        // saved login here.
        SpUtils.putBoolean(first.get(), "agreeProtocol", true);
        SpUtils.putBoolean(first.get(), "autoLogin", true);
        SpUtils.putString(first.get(), "token", "saved-token");
        SpUtils.putString(first.get(), "renterId", "1");
        first.setup();
        Intent next = started(first.get());
        assertEquals(BottomActivity.class.getName(), next.getComponent().getClassName());
        // The saved token is copied into the static Constants.TOKEN, where later requests read it.
        assertEquals("saved-token", Constants.TOKEN);
        BottomActivity home = Robolectric.buildActivity(BottomActivity.class, next).setup().get();
        // The main screen is built from the same intent and opens on SecondFragment, the waybill
        // tab.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContent) instanceof SecondFragment);
    }
}
