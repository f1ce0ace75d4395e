/*
 * The image page opened as its callers open it (imageUrl = a stored path under
 * Constants.BASE_IMAGE_URL) shows the picture the stand-in serves and closes on a tap.
 */
package com.example.androidxtbdproject.ui.module.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.example.androidxtbdproject.AppTest;
import com.example.androidxtbdproject.R;
import com.example.androidxtbdproject.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

/**
 * Opens ImageViewShowActivity with an imageUrl extra, as its callers do, and checks what the
 * ImageView ends up holding. An uploaded file shows as a bitmap that closes the screen on a tap. A
 * path the server lacks gets R.mipmap.img_error_image, and a null extra hides the view.
 */
public class ImageViewShowActivityTest extends AppTest {
    /**
     * Image bytes decoded from Base64 once, uploaded as load.png so the server has a real file to
     * serve.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private static ImageViewShowActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewShowActivity.class);
        return Robolectric.buildActivity(ImageViewShowActivity.class, intent.putExtra("imageUrl", url)).setup().get();
    }

    @Test
    public void showsTheImageAndClosesOnTap() {
        // upload returns the stored path; prefixing BASE_IMAGE_URL gives the full address the
        // callers pass.
        ImageViewShowActivity activity = open(Constants.BASE_IMAGE_URL + upload("load.png", PNG));
        ImageView image = activity.findViewById(R.id.show_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // The drawable must not come from the error resource, that is, it is the loaded picture.
        assertNotEquals(R.mipmap.img_error_image, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingImageShowsTheErrorArt() {
        // This path was never uploaded, so the load fails and the error art is set instead.
        ImageView image = open(Constants.BASE_IMAGE_URL + "upload/none.png").findViewById(R.id.show_image);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(R.mipmap.img_error_image, shadowOf(image.getDrawable()).getCreatedFromResId());
        // A null imageUrl makes the screen hide the image view with GONE.
        assertEquals(View.GONE, open(null).findViewById(R.id.show_image).getVisibility());
    }
}
