/*
 * One process-wide instance holds a list of weak references, all used under the instance's lock.
 * addActivity and register append to the list, and reset empties it. reset calls finish on each
 * screen that can still be reached and is not finishing, then drops every entry.
 */
package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the onboarding screens that are open, so that finishing onboarding can close them all at
 * once. Screens are held weakly: one the system has already destroyed is simply skipped.
 */
public final class ActivityThemeManager {

    private static final ActivityThemeManager INSTANCE = new ActivityThemeManager();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityThemeManager() {
    }

    public static ActivityThemeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Duplicates are not checked, but a screen added twice is finished once, since after the
        // first finish it reports isFinishing.
        activities.add(new WeakReference<>(activity));
    }

    /** Keeps the screen as {@link #addActivity} does, under the name most onboarding screens call. */
    public void register(Activity activity) {
        addActivity(activity);
    }

    /** Finishes every onboarding screen still open and forgets them. */
    public synchronized void reset() {
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
