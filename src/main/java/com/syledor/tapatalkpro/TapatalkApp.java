package com.syledor.tapatalkpro;

import android.app.Application;
import android.content.Context;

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

    private static TapatalkApp instance;

    /** The image loader that lists pause while flung; null until image loading is set up. */
    public com.syledor.tools.imagedownload.PlainDisplayOptions displayOptions;

    public static TapatalkApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
