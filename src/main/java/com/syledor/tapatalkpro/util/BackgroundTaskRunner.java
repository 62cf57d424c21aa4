/*
 * Runs cache reads, cache writes and the ordered-forum load on one background thread, and posts
 * each result to the main looper. Because the executor has a single thread, tasks run one at a
 * time in the order they were submitted. A saveList followed by a loadList of the same key
 * therefore reads what was saved.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.db.ForumOrderStore;

import java.util.ArrayList;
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
        // The application context is kept so that a task still in the queue does not hold on to a
        // screen.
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
                        // This runs on the main thread, so the callback may touch views.
                        callback.onListLoaded(list);
                    }
                });
            }
        });
    }

    /**
     * The callback gets a one-entry list: the followed forums from the local store in the user's
     * order (the server's copy reaches the store through the account sync).
     */
    public void execute(final ListLoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<Object> result = new ArrayList<>();
                // The ordered forums go in as a single element, so the callback reads them at
                // index 0.
                result.add(ForumOrderStore.loadOrderedForums(context));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onListLoaded(result);
                    }
                });
            }
        });
    }

    /** Loads queued but not started are dropped; the screen is going away. */
    public void shutdown() {
        // shutdownNow also interrupts a running task, but a result already posted to the main
        // handler still reaches its callback. Nothing may be submitted afterwards, because the
        // executor then rejects new tasks.
        executor.shutdownNow();
    }

    /** Writes the list under key off the main thread; loadList reads it back. */
    public void saveList(final String key, List list) {
        // A copy, since the screen goes on changing its own list while this waits.
        final ArrayList<Object> copy = new ArrayList<Object>(list);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FeedDataCache.saveList(context, key, copy);
            }
        });
    }
}
