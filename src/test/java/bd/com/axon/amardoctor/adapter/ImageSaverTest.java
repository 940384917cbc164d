/*
 * Saves a 4×4 bitmap through ImageSaver with its default settings, twice, so that saving over an
 * earlier file is covered. It then saves again with the external flag and a file name set, and
 * checks that each load returns a bitmap.
 */
package bd.com.axon.amardoctor.adapter;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

/** A saved picture loads back, from the app's own folder and from the pictures folder. */
@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {

    @Test
    public void aSavedPictureLoadsBack() {
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ImageSaver own = new ImageSaver(RuntimeEnvironment.getApplication());
        own.save(picture);
        own.save(picture);
        assertNotNull(own.load());

        ImageSaver album = new ImageSaver(RuntimeEnvironment.getApplication()).setExternal(true).setFileName("scan.png");
        album.save(picture);
        assertNotNull(album.load());
    }
}
