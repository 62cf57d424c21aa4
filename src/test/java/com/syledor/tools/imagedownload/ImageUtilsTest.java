/*
 * Checks ImageUtils.shareImage: once ImageLoader has put the icon in the disk cache, sharing must
 * start a chooser wrapping an ACTION_SEND of image/png, and its EXTRA_STREAM must be a file Uri
 * holding the cached bytes. waitForCachedFile is public and static so MediaFileUtilsTest can use
 * the same cached-file precondition before saving.
 */
package com.syledor.tools.imagedownload;

import static com.syledor.tapatalkpro.TestSteps.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.syledor.stub.StandInServer;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tools.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** A picture of a post, once the loader has it, goes to another app through the chooser. */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    /** Held here: the loader keeps its views weakly and drops a load whose view is collected. */
    private ImageView view;

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void cachedPictureIsSharedAsAFileThroughTheChooser() throws Exception {
        String url = StandInServer.start("stubs/data/world.json") + "/icons/reef-keepers.png";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ImageView(activity);
        ImageLoader.loadImage(url, view);
        File cached = waitForCachedFile(url);

        ImageUtils.shareImage(activity, url, url);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send Intent in EXTRA_INTENT, so its action, type and
        // stream are checked there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", stream.getScheme());
        // Byte equality ties the shared file to the cached download, whether the share points at
        // the cache file itself or at a copy.
        assertArrayEquals(Files.readAllBytes(cached.toPath()), Files.readAllBytes(new File(stream.getPath()).toPath()));
    }

    /** The loader downloads on its own threads; its disk cache renames the file in when complete. */
    public static File waitForCachedFile(String url) throws Exception {
        return await(() -> {
            // The lambda yields null until the cache both maps the URL and the file exists on
            // disk; a mapped file that is not yet there does not end the wait.
            File file = TapatalkApp.getInstance().diskCache.get(url);
            return file != null && file.exists() ? file : null;
        });
    }
}
