/*
 * Checks that pictures served by the local server reach views through the app's image loaders,
 * that a failed load shows the failure image, that loading leaves HttpURLConnection's redirect
 * setting on, that a picked PNG keeps its format for upload, and that an oval RoundedImageView
 * hides the picture's corners. Native graphics mode lets bitmaps hold real pixels, so the helper
 * pixel can read a loaded image's centre colour, and await polls on it. A fresh server is started
 * before each test and stopped after it, and base holds its address.
 */
package com.syledor.tools;

import static com.syledor.tapatalkpro.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.stub.StandInServer;
import com.syledor.tools.image.ImageAttachment;
import com.syledor.tools.imagedownload.ImageDownloadManager;
import com.syledor.tools.imagedownload.TapatalkImageDownloader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Pictures named by the stand-in server's data reach the app's views through its image loader, and a
 * picture picked to go up keeps its format.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /** The colour of stubs/data/icons/reef-keepers.png (48x48). */
    private static final int ICON_COLOUR = Color.rgb(0, 128, 128);

    private Application app;
    private String base;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = StandInServer.start("stubs/data/world.json");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void forumIconServedOnLoopbackReachesTheViewAndTheDiskCache() throws Exception {
        String url = base + "/icons/reef-keepers.png";
        final ImageView view = new ImageView(app);
        ImageLoader.loadImage(app, url, view, R.drawable.forum_defaulticon);

        // The wait can end only once a bitmap is shown: pixel gives 0 until then, and the opaque
        // colour rgb(0, 128, 128) is 0xFF008080, never 0.
        await(() -> pixel(view.getDrawable()) == ICON_COLOUR);
        assertEquals(48, view.getDrawable().getIntrinsicWidth());
        // The disk cache is keyed by the URL, so a non-empty file shows the download was written
        // to disk.
        File cached = ImageDownloadManager.getInstance().getDiskCache().get(url);
        assertNotNull(cached);
        assertTrue(cached.length() > 0);
    }

    @Test
    public void missingPictureShowsTheFailureImage() throws Exception {
        final ImageView view = new ImageView(app);
        final AtomicReference<FailReason> failure = new AtomicReference<>();
        // The loading and failure images differ, so the final check can tell which of the two the
        // view shows.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.forum_defaulticon)
                .cacheOnDisk(true).build();
        ImageDownloadManager.getInstance().displayImage(base + "/icons/no-such-icon.png",
                new ImageViewAware(view), options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View v, FailReason reason) {
                        failure.set(reason);
                    }
                }, null);

        await(() -> failure.get() != null);
        assertEquals(FailReason.FailType.IO_ERROR, failure.get().getType());
        Bitmap failImage = ((BitmapDrawable) app.getResources().getDrawable(R.drawable.forum_defaulticon)).getBitmap();
        // sameAs compares size, format and every pixel, so the view must show exactly the failure
        // bitmap.
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(failImage));
    }

    @Test
    public void aMembersAvatarLeavesRedirectsOnForEveryOtherConnection() throws Exception {
        // The board keeps no picture for the member: both loaders connect all the same.
        String avatar = base + "/forums/reef-keepers/mobiquo/avatar.php?user_id=7";
        final AtomicReference<FailReason> failure = new AtomicReference<>();
        ImageDownloadManager.getInstance().loadImage(avatar, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason reason) {
                failure.set(reason);
            }
        });
        await(() -> failure.get() != null);
        // The member has no picture, so the IOException is expected and ignored; the call only has
        // to open a connection.
        try {
            new TapatalkImageDownloader(app).getStream(avatar, null).close();
        } catch (IOException noAvatar) {
        }
        // followRedirects is a process-wide static, so if either loader left it off, every later
        // connection in the process would stop following redirects.
        assertTrue(HttpURLConnection.getFollowRedirects());
    }

    @Test
    public void aPickedPngPictureGoesUpAsAPng() throws Exception {
        File picked = new File(app.getCacheDir(), "badge.png");
        // The copy lies in the app's cache directory, so the Uri points to a file the app itself
        // owns.
        java.nio.file.Files.copy(new File("stubs/data/icons/reef-keepers.png").toPath(), picked.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ImageAttachment upload = new ImageAttachment(app, android.net.Uri.fromFile(picked));
        upload.compressForUpload(0);
        // A PNG file starts with an 8-byte signature whose bytes 1 to 3 read "PNG" in ASCII, so
        // this shows the upload kept its format.
        assertEquals("PNG", new String(upload.getOutputStream().toByteArray(), 1, 3, "US-ASCII"));
    }

    @Test
    public void ovalAvatarShowsThePictureInsideTheCircleOnly() throws Exception {
        final RoundedImageView avatar = new RoundedImageView(app);
        // FIT_XY stretches the 48x48 icon over the 48x48 view, and the view is measured and laid
        // out first so it has that size before drawing.
        avatar.setScaleType(ImageView.ScaleType.FIT_XY);
        avatar.setOval(true);
        avatar.measure(View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        avatar.layout(0, 0, 48, 48);
        ImageLoader.loadImage(app, base + "/icons/reef-keepers.png", avatar, 0);
        await(() -> pixel(avatar.getDrawable()) == ICON_COLOUR);

        Bitmap shown = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(shown));
        // The centre (24, 24) lies inside the circle of radius 24; (1, 1) is about 32.5 pixels
        // from the centre, so it lies outside and must be transparent, as must (46, 46).
        assertEquals(ICON_COLOUR, shown.getPixel(24, 24));
        assertEquals(0, Color.alpha(shown.getPixel(1, 1)));
        assertEquals(0, Color.alpha(shown.getPixel(46, 46)));
    }

    /** The centre colour of a loaded bitmap, or 0 while none is shown. */
    private static int pixel(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Integer halves pick the centre: a 48x48 bitmap is read at (24, 24).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
