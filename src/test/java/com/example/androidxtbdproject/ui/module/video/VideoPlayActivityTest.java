/*
 * The video page (opened by its own Intent: the dkInvoiceUrl extra) prepares the player on the
 * given address and plays it; full screen turns on and off with the button and the back key.
 */
package com.example.androidxtbdproject.ui.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VideoPlayActivityTest extends AppTest {

    /**
     * An explicit intent with dkInvoiceUrl; setup() runs create through resume, so the player has
     * been prepared by the time this returns.
     */
    private static VideoPlayActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent.putExtra("dkInvoiceUrl", url)).setup().get();
    }

    @Test
    public void playsTheVideoAndTogglesFullScreen() {
        // Uploads 2048 zero bytes; the page address is BASE_IMAGE_URL followed by the path the
        // upload returns.
        String url = Constants.BASE_IMAGE_URL + upload("guide.mp4", new byte[2048]);
        VideoPlayActivity activity = open(url);
        Player player = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        // The player's current item must point at exactly the address passed in the extra.
        assertEquals(Uri.parse(url), player.getCurrentMediaItem().localConfiguration.uri);
        // playWhenReady is true without any tap, so playback starts by itself.
        assertTrue(player.getPlayWhenReady());

        TextView fullscreen = activity.findViewById(R.id.tv_fullscreen);
        fullscreen.performClick();
        // Full screen requests landscape, renames the button and hides the title bar; the three
        // checks go together.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("切换竖屏", fullscreen.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_title_bar).getVisibility());

        // In full screen, back only returns to portrait and restores the label; the page stays
        // open.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals("切换横屏", fullscreen.getText().toString());
        assertFalse(activity.isFinishing());
        // The title bar's back button closes the page whatever the orientation.
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAddressClosesThePage() {
        // Without an address the page finishes during setup and never plays anything.
        assertTrue(open(null).isFinishing());
    }
}
