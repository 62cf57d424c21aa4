/*
 * Every display method ends in ImageDownloadManager's displayImage, either with the app's shared
 * options or with options built per call around one placeholder; preloadImage uses loadImage,
 * which fetches without a view and reports to the listener. The avatar and forum overloads only
 * pick the address and placeholder before handing on, and loadForumUserAvatar alone looks up a
 * forum's status to build an address. The two file helpers, getFileSize and getImageRotation, read
 * local files and do not throw, falling back to 0.
 */
package com.syledor.tools;

import android.content.Context;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tools.imagedownload.ImageDownloadManager;

import java.io.IOException;

/**
 * The app's one entry point for loading remote pictures: screens call its static methods and it
 * hands the work to the app's image loader, ImageDownloadManager, with its memory and disk caches.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Asked for on every call; this class keeps no reference of its own.
     */
    private static ImageDownloadManager loader() {
        return ImageDownloadManager.getInstance();
    }

    /** Fetches the picture into the caches ahead of the screen that will show it. */
    public static void preloadImage(String url, ImageLoadingListener listener) {
        loader().loadImage(url, TapatalkApp.getInstance().imageOptions, listener);
    }

    public static void loadImage(String url, ImageView view) {
        loader().displayImage(url, view, TapatalkApp.getInstance().imageOptions);
    }

    /** Shows the placeholder (0 for none) while the picture loads, and keeps it if there is none. */
    public static void loadImage(Context context, String url, ImageView view, int placeholderRes) {
        // A fresh option set per call: the same placeholder stands for loading, a null or empty
        // address and a failed load, and the result is cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        loader().displayImage(url, view, options);
    }

    /** A forum's icon, with the default forum icon while it loads or when there is none. */
    public static void loadForumIcon(Context context, String url, ImageView view) {
        loadImage(context, url, view, com.vbulletin.build_890.R.drawable.forum_defaulticon);
    }

    /**
     * Shows a forum user's picture: the given address, or else the forum's picture of that user
     * id where the forum is known; the placeholder otherwise.
     */
    public static void loadForumUserAvatar(int forumId, String userId, String url, ImageView view, int placeholderRes) {
        com.syledor.tapatalkpro.bean.ForumStatus status =
                com.syledor.tapatalkpro.forum.conversation.ConversationManager.getInstance().getForumStatus(forumId);
        // A given address is used as is; only an empty one with a known forum is replaced by the
        // forum's avatar address for the user id. With neither, the empty address shows the
        // placeholder.
        if ((url == null || url.isEmpty()) && status != null) {
            url = com.syledor.tapatalkpro.util.StringUtil.getAvatarUrl(status, userId);
        }
        loadImage(view.getContext(), url, view, placeholderRes);
    }

    /** The size of the file behind the uri in bytes; 0 when it cannot be read. */
    public static int getFileSize(Context context, android.net.Uri uri) {
        // try-with-resources closes the descriptor on every path; a null descriptor counts as size
        // 0, and AssetFileDescriptor reports -1 when its length is unknown.
        try (android.content.res.AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            return fd == null ? 0 : (int) fd.getLength();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** Degrees the picture in the file must turn to stand upright, from its EXIF orientation. */
    public static int getImageRotation(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL, and mirrored or transposed orientations
            // also fall to default and give 0. Example: ORIENTATION_ROTATE_270 returns 270.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // an unreadable file is shown as it is
            return 0;
        }
    }

    /** A member's avatar from its address; the placeholder when it has none. */
    public static void loadAvatar(String url, String userId, String userName, ImageView view, int placeholderRes) {
        loadImage(view.getContext(), url, view, placeholderRes);
    }

    /** A member's avatar from its address; the placeholder while it loads or when there is none. */
    public static void loadAvatar(Context context, String url, ImageView view, int placeholderRes) {
        loadImage(context, url, view, placeholderRes);
    }

    /** A forum member's avatar, as loadForumUserAvatar finds it. */
    public static void loadAvatar(int forumId, String userId, String url, ImageView view, int placeholderRes) {
        loadForumUserAvatar(forumId, userId, url, view, placeholderRes);
    }

    public static void loadUserAvatar(int forumId, String userId, String url, ImageView view, int placeholderRes) {
        // Uses the given address as is, without the forum lookup that loadAvatar with a forum id
        // makes.
        loadImage(view.getContext(), url, view, placeholderRes);
    }

    /** A picture of a forum: a "drawable://id" address names a resource of the app. */
    public static void loadImage(int forumId, String url, ImageView view, int placeholderRes) {
        loadImage(view.getContext(), url, view, placeholderRes);
    }
}
