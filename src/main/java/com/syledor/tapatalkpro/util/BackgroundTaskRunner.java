package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads cached lists on a background thread and hands them back on the main thread, so a screen
 * can show its last content without waiting on the disk.
 */
public class BackgroundTaskRunner {

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BackgroundTaskRunner(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The callback gets the list cached under key, or null when there is none. */
    public void loadList(final String key, final ListLoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List list = FeedDataCache.readList(context, key);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onListLoaded(list);
                    }
                });
            }
        });
    }
}
