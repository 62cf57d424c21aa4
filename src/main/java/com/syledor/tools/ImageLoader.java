package com.syledor.tools;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;

/**
 * The app's one entry point for loading remote pictures: screens call its static methods and it
 * hands the work to Universal Image Loader, set up on first use.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        synchronized (ImageLoader.class) {
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(TapatalkApp.getInstance()));
            }
        }
        return loader;
    }

    /** Fetches the picture into the caches ahead of the screen that will show it. */
    public static void preloadImage(String url, ImageLoadingListener listener) {
        loader().loadImage(url, listener);
    }

    public static void loadImage(String url, ImageView view) {
        loader().displayImage(url, view);
    }

    /** Shows the placeholder (0 for none) while the picture loads, and keeps it if there is none. */
    public static void loadImage(Context context, String url, ImageView view, int placeholderRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        loader().displayImage(url, view, options);
    }
}
