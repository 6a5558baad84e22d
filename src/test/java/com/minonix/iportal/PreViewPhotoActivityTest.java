/*
 * Checks PreViewPhotoActivity's pre_imgview. With a "url" extra it ends up showing the downloaded
 * bitmap; with no extra it shows no drawable. NATIVE graphics mode is set so that Bitmap.getPixel
 * returns the decoded image's real colours, which the colour check needs.
 */
package com.minonix.iportal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.minonix.iportal.util.Urls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreViewPhotoActivityTest {

    @Before
    public void reset() throws Exception {
        Portal.reset();
    }

    @Test
    public void showsThePhotoFromUrl() {
        // the stand-in's icon of app 2001 is a plain square of colour #85F4DA
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreViewPhotoActivity.class)
                .putExtra("url", Urls.URL_APP_STORE + "/mobile/img/app2001.png");
        ImageView view = Robolectric.buildActivity(PreViewPhotoActivity.class, intent).setup().get().findViewById(R.id.pre_imgview);
        // Keeping the first drawable lets the wait notice when it is replaced. This works whether
        // or not the activity sets a placeholder first.
        Drawable placeholder = view.getDrawable();
        assertTrue(Portal.until(() -> view.getDrawable() != placeholder));
        Bitmap photo = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Sampling the centre pixel, for example (50, 50) in a 100 by 100 bitmap, checks the
        // decoded colour away from any scaled edge.
        assertEquals(Color.parseColor("#85F4DA"), photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
    }

    @Test
    public void noUrlShowsNothing() {
        ImageView view = Robolectric.buildActivity(PreViewPhotoActivity.class).setup().get().findViewById(R.id.pre_imgview);
        // Letting the portal run quietly for 300 ms gives any load a chance to land before the
        // image view is checked for null.
        Portal.quiet(300);
        assertNull(view.getDrawable());
    }
}
