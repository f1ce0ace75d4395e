/*
 * The README's "start the app": runs the app in Robolectric from its launcher against the backend
 * stand-in (the one at the "app.server" setting, or one started here), plays the host's part of
 * starting each activity the app starts, and prints every screen it reaches with the texts it shows.
 * A fresh install first shows the privacy agreement, which is accepted as a first-time user would.
 * Run only on demand (-Dtest=StartApp); its name keeps it out of the test run.
 */
package com.example.androidxtbdproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.androidxtbdproject.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("app.server", "");
        if (url.isEmpty()) {
            System.setProperty("app.server", Server.start(0).url());
        }
        System.out.println("backend: " + System.getProperty("app.server"));
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int step = 0; step < 10; step++) {
            settle();
            print(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_confirm) != null) {
                dialog.findViewById(R.id.tv_confirm).performClick();
                settle();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                return;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Lets the main looper run a while, so the screen's first server calls can answer. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "   ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            print(dialog.getWindow().getDecorView(), "   ");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                System.out.println(indent + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
