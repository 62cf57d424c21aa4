/*
 * When the process's Application is created, it stores itself as the static instance, then builds
 * the image-loading pieces and opens the chat store. Other code reaches the app through
 * getInstance or getAppContext, and both work only after onCreate has run. Analytics trackers are
 * created on first request for each property id and cached for reuse. The public image fields are
 * filled in setUpImageLoading, and the final cache references are taken from
 * ImageDownloadManager's single instance.
 */
package com.syledor.tapatalkpro;

import android.app.Application;
import android.content.Context;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syledor.tools.imagedownload.ImageDownloadManager;
import com.syledor.tools.imagedownload.PlainDisplayOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * The application object. It is created before any screen, keeps itself as the process-wide
 * instance and context, and holds the build's identity that the URL builders send.
 */
public class TapatalkApp extends Application {

    /** Database version of the user's forum list and the app id sent to the forums. */
    public static String appId = "1";
    /** The directory host the app belongs to. */
    public static String appUrl = "www.forumhub.example";
    /** The app's display name, sent with requests. */
    public static String appLabel = "forum-reader";

    /** The app's own analytics property; a build that has none keeps this placeholder. */
    private static final String DEFAULT_GA_ID = "UA-XXXXXXXX-XX";

    /**
     * Null until onCreate runs; set once for each Application object.
     */
    private static TapatalkApp instance;

    /** One tracker per analytics property, made on first use. */
    private final Map<String, Tracker> trackers = new HashMap<>();

    /**
     * An image loader that lists pause while flung. Unset: the app's one loader is
     * ImageDownloadManager, which is not a PlainDisplayOptions, so lists load on while flung.
     */
    public PlainDisplayOptions displayOptions;

    /** Decoded pictures kept in memory, shared by every image loader of the app. */
    public MemoryCache imageCache;
    /** Downloaded picture files, by URL; sharing and GIF display read the files from here. */
    public DiskCache diskCache;
    /** The app's image loader (ImageDownloadManager). */
    public ImageLoader imageLoader;
    /** Options of pictures shown in cards: cached in memory and on disk. */
    public DisplayImageOptions imageOptions;
    /** Builds GIF drawables from cached files; reusing it lets a new drawable reuse an old one. */
    public GifDrawableBuilder gifDrawableBuilder;
    /** Content length of each picture being downloaded, by URL, for the progress shown. */
    public Map<String, Integer> imageContentLengths;

    public static TapatalkApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Dereferences instance, so a call before onCreate throws a NullPointerException.
        return instance.getApplicationContext();
    }

    public Tracker getDefaultTracker() {
        // Uses the same cache as any other id, so repeated calls return the same tracker.
        return getTracker(DEFAULT_GA_ID);
    }

    /** The tracker of a forum's own analytics property. */
    public synchronized Tracker getTracker(String gaId) {
        // The method is synchronized because HashMap does not support concurrent changes; two
        // threads asking for a new id at the same time still share one tracker instead of each
        // making their own.
        Tracker tracker = trackers.get(gaId);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(gaId);
            trackers.put(gaId, tracker);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the image setup and DaoCore.init, so getInstance() already returns non-null
        // while they run.
        instance = this;
        setUpImageLoading();
        // The chat store opens with the app: a chat can start from a screen a link opened,
        // before the home's sync has run.
        DaoCore.init(this);
    }

    /** The caches come first: ImageDownloadManager reads them when it is first made. */
    private void setUpImageLoading() {
        // The LruMemoryCache is sized in bytes at one eighth of the heap limit; for example, a 256
        // MB limit gives 32 MB.
        imageCache = new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
        // UnlimitedDiskCache has no size cap; its files live under the app's cache directory,
        // which the system may clear.
        diskCache = new UnlimitedDiskCache(new File(getCacheDir(), "images"));
        // ConcurrentHashMap lets several threads put and read lengths without outside locking.
        imageContentLengths = new ConcurrentHashMap<>();
        gifDrawableBuilder = new GifDrawableBuilder();
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        ImageDownloadManager loader = ImageDownloadManager.getInstance();
        // The loader is made once per process and keeps the caches it was made with: an
        // Application made again in the same process shares them.
        imageCache = loader.getMemoryCache();
        // From here on, the two cache fields hold the loader's caches, which need not be the
        // objects built a few lines above.
        diskCache = loader.getDiskCache();
        imageLoader = loader;
    }
}
