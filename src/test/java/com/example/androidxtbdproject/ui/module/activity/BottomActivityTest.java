/*
 * The main screen's own jobs: the start-up housekeeping, the update check there and in Settings,
 * a pushed message's Intent routed after it is marked read and the battery-optimisation prompt.
 */
package com.example.androidxtbdproject.ui.module.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.contract.ContractActivity;
import com.example.androidxtbdproject.ui.module.fragment.FourFragment;
import com.example.androidxtbdproject.ui.module.fragment.MsgFragment;
import com.example.androidxtbdproject.ui.module.fragment.SecondFragment;
import com.example.androidxtbdproject.ui.module.setting.SettingActivity;
import com.example.androidxtbdproject.utils.Constants;
import com.example.androidxtbdproject.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.TestDrivers;

/**
 * Drives BottomActivity, the main screen, and SettingActivity under Robolectric against the server
 * AppTest provides, with each test signing in its own mobile number first. Results are read from
 * shared preferences, Constants' static fields, the fragment placed in R.id.fragmentContent and
 * the Intents the shadow activity recorded as started. Conditions that depend on a server reply
 * are awaited with waitFor rather than asserted at once, because those replies land after setup
 * returns. pushed builds the Intent a notification delivers, and alert singles out the AlertDialog
 * among the loading dialogs the fragments also show.
 */
public class BottomActivityTest extends AppTest {

    /**
     * The message id plus its processingPath, whose text (for example "运单-待接单") decides where the
     * screen goes once the message is marked read.
     */
    private static Intent pushed(String id, String processingPath) {
        return new Intent(RuntimeEnvironment.getApplication(), BottomActivity.class)
                .putExtra("id", id).putExtra("processingPath", processingPath);
    }

    /** The last AlertDialog on screen (the screen's fragments show loading dialogs of their own). */
    private static AlertDialog alert() {
        // Walks every dialog shown so far in order and keeps the last one that is an AlertDialog
        // still showing, so a newer alert wins; null if none is showing, which makes a caller's
        // getButton throw.
        AlertDialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                last = (AlertDialog) dialog;
            }
        }
        return last;
    }

    @Test
    public void startUpStoresTheSettings() {
        signIn("13800000011");
        // Both constants are zeroed so the waitFor below can pass only after start-up has
        // overwritten them with the server's values, 9.6 and 10 here.
        Constants.VEHICLE_SIZE = 0;
        Constants.APP_FILE_SIZE = 0;
        // With notifications denied the screen must ask for POST_NOTIFICATIONS, which the test
        // answers by hand further down.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
        // All four values come from start-up's server replies; the wait ends only when every one
        // is in place.
        waitFor(() -> "Y".equals(SpUtils.getString(home, "quickValue")) && "Y".equals(SpUtils.getString(home, "retValue"))
                && Constants.VEHICLE_SIZE == 9.6 && Constants.APP_FILE_SIZE == 10);
        assertTrue(SpUtils.getBoolean(home, "autoLogin", false));
        // No renter yet: the mine tab; notifications off: the system prompt and, once it is
        // denied, the guide, whose "don't remind" is kept.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContent) instanceof FourFragment);
        // The recorded request is handed back with its own requestCode and permissions, so the
        // activity's handler recognises it as its own.
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, ask.requestedPermissions);
        // Robolectric delivers no permission result by itself; the denial is passed straight to
        // the activity, which then shows the guide.
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog guide = alert();
        // The guide's negative button is the "don't remind" choice; it must persist
        // key_notification_denied as true.
        guide.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !guide.isShowing());
        assertTrue(SpUtils.getBoolean(home, "key_notification_denied", false));
    }

    @Test
    public void updateCheckAgainstTheInstalledVersion() {
        signIn("13800000012");
        // With the installed versionCode Robolectric reports, the server's version is not newer,
        // so the Settings update row only toasts that this is already the latest version.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.fl_app_update).performClick();
        waitFor(() -> "当前已是最新版本".equals(latestToast()));

        // Forcing the installed versionCode to 0 makes the server's version newer, so the main
        // screen's start-up check shows the update dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        // Registers a handler for the market details Intent in the package manager, since the
        // update tap is expected to start that Intent.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.androidxtbdproject"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "market.app";
        store.activityInfo.name = "market.app.Details";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);
        BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
        // The update dialog is recognised by its R.id.img_version view, which is also the tap that
        // leads to the store.
        waitFor(() -> latestDialog().findViewById(R.id.img_version) != null);
        latestDialog().findViewById(R.id.img_version).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Only the data Uri is compared: the market details link for this app's package.
        assertEquals(market.getData(), next.getData());
    }

    @Test
    public void pushedMessageIsReadThenRouted() {
        // The first signIn only supplies the driver id so certification can give the driver a
        // renter; the second signs the now certified driver in.
        TestDrivers.certify(server, signIn("13800000013").getString("id"), "1", "张三");
        signIn("13800000013");
        // The path "其他" routes to the message tab.
        ActivityController<BottomActivity> controller = Robolectric.buildActivity(BottomActivity.class, pushed("1", "其他")).setup();
        BottomActivity home = controller.get();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragmentContent) instanceof MsgFragment);

        // newIntent hands further pushes to the same running activity; the waybill path opens the
        // waybill tab and stores wayIndex "2".
        controller.newIntent(pushed("2", "运单-待接单"));
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragmentContent) instanceof SecondFragment);
        assertEquals("2", SpUtils.getString(home, "wayIndex"));

        controller.newIntent(pushed("3", "我的合同-待签署合同"));
        // The contract and profile paths start activities instead of switching tabs; peek leaves
        // the Intent queued so getNextStartedActivity can still read it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(ContractActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        controller.newIntent(pushed("4", "我的-个人信息"));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(PersonInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void batteryPromptOpensTheAppSettings() {
        signIn("13800000014");
        BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
        // tv_test brings up the battery prompt: a toast and then an AlertDialog.
        home.findViewById(R.id.tv_test).performClick();
        assertEquals("即将申请忽略电池优化，保障后台轨迹上报不被休眠", latestToast());
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The certification guide the screen opens on the server's reply (no renter yet) may come on the way.
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep what it took; each poll consumes one started
        // Intent and skips any with no action, such as the certification guide's, until the
        // settings Intent arrives.
        waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null && started[0].getAction() != null);
        Intent next = started[0];
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:com.example.androidxtbdproject", next.getDataString());
    }
}
