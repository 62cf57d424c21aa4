/*
 * Checks MediaFileUtils.saveImageToDevice: the photo is first loaded through ImageLoader so the
 * disk cache holds it, then saving must copy those exact bytes to a new tapatalk_<digits>.png file
 * in the public DCIM directory, broadcast a media-scanner request for that path and show the save
 * toast. The test starts StandInServer itself, and stopServer stops it after each test.
 */
package com.syledor.tapatalkpro.util.tk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.bean.MyPhotoBean;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.imagedownload.ImageUtilsTest;
import com.vbulletin.build_890.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** A photo of the reader's photo list, once the loader has it, is saved into the pictures folder. */
@RunWith(RobolectricTestRunner.class)
public class MediaFileUtilsTest {

    /** Held here: the loader keeps its views weakly and drops a load whose view is collected. */
    private ImageView view;

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void cachedPhotoIsSavedToThePicturesFolderAndScanned() throws Exception {
        String url = StandInServer.start("stubs/data/world.json") + "/icons/reef-keepers.png";
        // The test waits on url, not on the thumb address, so the image loaded through
        // getOriginImageUrl must be the one under the url field.
        MyPhotoBean photo = MyPhotoBean.parser(new JSONObject().put("url", url).put("thumb_url", url + "?thumb"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ImageView(activity);
        ImageLoader.loadImage(photo.getOriginImageUrl(), view);
        File cached = ImageUtilsTest.waitForCachedFile(url);

        MediaFileUtils.saveImageToDevice(activity, photo);

        // Only names starting with tapatalk_ count and exactly one must be there; the regex then
        // pins the rest of the name to digits and the .png suffix.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .listFiles((dir, name) -> name.startsWith("tapatalk_"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("tapatalk_\\d+\\.png"));
        assertArrayEquals(Files.readAllBytes(cached.toPath()), Files.readAllBytes(saved[0].toPath()));
        // The scan request must be the first broadcast the application sent, and it must name the
        // saved file's path.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getPath(), scan.getData().getPath());
        assertEquals(activity.getString(R.string.save_photo_to_device), ShadowToast.getTextOfLatestToast());
    }
}
