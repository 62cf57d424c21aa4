package com.syledor.tapatalkpro;

import android.app.Application;
import android.content.Context;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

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

    private static TapatalkApp instance;

    /** One tracker per analytics property, made on first use. */
    private final Map<String, Tracker> trackers = new HashMap<>();

    /** The image loader that lists pause while flung; null until image loading is set up. */
    public com.syledor.tools.imagedownload.PlainDisplayOptions displayOptions;

    /** Decoded pictures kept in memory, shared by every image loader of the app. */
    public com.nostra13.universalimageloader.cache.memory.MemoryCache imageCache;
    /** Downloaded picture files, by URL; sharing and GIF display read the files from here. */
    public com.nostra13.universalimageloader.cache.disc.DiskCache diskCache;
    /** The app's image loader (ImageDownloadManager). */
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /** Options of pictures shown in cards: cached in memory and on disk. */
    public com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    /** Builds GIF drawables from cached files; reusing it lets a new drawable reuse an old one. */
    public pl.droidsonroids.gif.GifDrawableBuilder gifDrawableBuilder;
    /** Content length of each picture being downloaded, by URL, for the progress shown. */
    public Map<String, Integer> imageContentLengths;

    public static TapatalkApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public Tracker getDefaultTracker() {
        return getTracker(DEFAULT_GA_ID);
    }

    /** The tracker of a forum's own analytics property. */
    public synchronized Tracker getTracker(String gaId) {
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
        instance = this;
        setUpImageLoading();
        // The chat store opens with the app: a chat can start from a screen a link opened,
        // before the home's sync has run.
        DaoCore.init(this);
    }

    /** The caches come first: ImageDownloadManager reads them when it is first made. */
    private void setUpImageLoading() {
        imageCache = new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(
                (int) (Runtime.getRuntime().maxMemory() / 8));
        diskCache = new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(
                new java.io.File(getCacheDir(), "images"));
        imageContentLengths = new java.util.concurrent.ConcurrentHashMap<>();
        gifDrawableBuilder = new pl.droidsonroids.gif.GifDrawableBuilder();
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        com.syledor.tools.imagedownload.ImageDownloadManager loader =
                com.syledor.tools.imagedownload.ImageDownloadManager.getInstance();
        // The loader is made once per process and keeps the caches it was made with: an
        // Application made again in the same process (each Robolectric test makes one) shares them.
        imageCache = loader.getMemoryCache();
        diskCache = loader.getDiskCache();
        imageLoader = loader;
        displayOptions = loader;
    }
}
