/*
 * Settings: log out from the mine tab, cancel the account, the cache size and its clearing and
 * the permission states.
 */
package com.example.androidxtbdproject.ui.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.ui.module.activity.BottomActivity;
import com.example.androidxtbdproject.ui.module.logon.LoginMethodActivity;
import com.example.androidxtbdproject.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class SettingTest extends AppTest {

    /**
     * Reads the text of the TextView with this id on the given screen. The cast fails if the id
     * belongs to another kind of view.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void logOutFromTheMineTab() {
        signIn("13800000021");
        BottomActivity home = Robolectric.buildActivity(BottomActivity.class).setup().get();
        // The mine tab's settings icon is looked for in the main screen's view tree. The check is
        // polled because the tab's content may not exist right after setup.
        waitFor(() -> home.findViewById(R.id.img_setting) != null);
        home.findViewById(R.id.img_setting).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The main screen can start other activities on its own. Those intents are skipped until
        // the one for SettingActivity comes up. The loop relies on that intent being queued at
        // some point.
        while (!SettingActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(home).getNextStartedActivity();
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        setting.findViewById(R.id.tv_exit).performClick();
        // Logging out only happens after the confirm button of the dialog the exit tap shows.
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginMethodActivity.class.getName(), next.getComponent().getClassName());
        // After logout, the stored token reads back as an empty string, and the app has moved to
        // the login-method screen.
        assertEquals("", SpUtils.getString(setting, "token"));
    }

    @Test
    public void cancelAccountDeletesIt() {
        // The account id is kept so the test can later check that signing in with the same number
        // creates a different account.
        String id = signIn("13800000022").getString("id");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.fl_security).performClick();
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        security.findViewById(R.id.rl_account).performClick();
        CancelAccountActivity cancel = Robolectric.buildActivity(CancelAccountActivity.class,
                shadowOf(security).getNextStartedActivity()).setup().get();
        // The cancellation prompt shows the signed-in phone number inside its sentence.
        assertEquals("将13800000022所绑定的账号注销", text(cancel, R.id.tv_phone_unregister));
        cancel.findViewById(R.id.tv_cancel).performClick();
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        // The cancellation goes through the backend asynchronously. The wait peeks rather than
        // takes the started intent, so the assertion below can still consume it.
        waitFor(() -> shadowOf(cancel).peekNextStartedActivity() != null);
        assertEquals(LoginMethodActivity.class.getName(),
                shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SpUtils.getString(cancel, "phoneNumber"));
        // The old session is gone and the number signs up afresh.
        assertEquals(17, api("V9/AppDriver/LogOut", json("mobile", "13800000022")).getIntValue("code"));
        // A new id proves the old account record was deleted, not just signed out.
        assertNotEquals(id, signIn("13800000022").getString("id"));
    }

    @Test
    public void cacheAndPermissionStates() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        // 2048 bytes in the internal cache directory show as 2048 / 1024 = "2.00KB".
        Files.write(cache.toPath(), new byte[2048]);
        // The external cache folder is not what the screen clears, so it is not counted.
        Files.write(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "x.jpg").toPath(), new byte[4096]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.00KB", text(setting, R.id.tv_cache_size));
        setting.findViewById(R.id.fl_cache).performClick();
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        // After confirming the clear dialog, the size is recomputed and shown as "0.00B".
        assertEquals("0.00B", text(setting, R.id.tv_cache_size));

        // The camera feature is set on, and the camera and image-reading permissions are granted.
        // Location is not granted, so that row shows "去设置" while the other two show "已开启".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        setting.findViewById(R.id.fl_system).performClick();
        SystemPermissionManagementActivity states = Robolectric.buildActivity(SystemPermissionManagementActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        assertEquals("已开启", text(states, R.id.tv_camera));
        assertEquals("已开启", text(states, R.id.tv_gallery));
        assertEquals("去设置", text(states, R.id.tv_location));
        // Tapping the location row sends the user to the system's app-details settings page, where
        // the permission can be changed.
        states.findViewById(R.id.ll_location).performClick();
        Intent next = shadowOf(states).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
    }
}
