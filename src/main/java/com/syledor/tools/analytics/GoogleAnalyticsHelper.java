/*
 * Sends analytics hits to the tracking id each forum carries: event hits use the forum URL as
 * category, and screen-view hits carry a screen name. The two all-forum methods each start a new
 * thread that loads every stored forum and sends to those whose site type is not 3 and that have a
 * tracking id. The tracker comes from the app instance, by id, or the default tracker when the id
 * is empty. Every send catches and drops its exceptions, so an analytics failure never reaches the
 * caller.
 */
package com.syledor.tools.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.StringUtil;

public final class GoogleAnalyticsHelper {
    public static void sendEventToForum(final TapatalkForum forum, final String event) {
        try {
            // A null forum throws here and is caught by the outer try, so the method returns
            // without sending anything.
            if (StringUtil.isEmpty(forum.getGa())) return;
            final String gaId = forum.getGa();
            final String gaCategory = forum.getUrl();
            final Context context = TapatalkApp.getAppContext();
            if (StringUtil.isEmpty(gaId)) return;
            StringUtil.isDebugMode();
            if (context == null) return;
            try {
                TapatalkApp tapatalkApp = TapatalkApp.getInstance();
                Tracker t;
                if (TextUtils.isEmpty(gaId)) {
                    t = tapatalkApp.getDefaultTracker();
                } else {
                    t = tapatalkApp.getTracker(gaId);
                }
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                // Category and action are set only when non-empty, so an empty event name still
                // sends a hit, just without an action.
                if (!(TextUtils.isEmpty(gaCategory))) {
                    builder.setCategory(gaCategory);
                }
                if (!(TextUtils.isEmpty(event))) {
                    builder.setAction(event);
                }
                String gaLabel = "";
                if (!(TextUtils.isEmpty(gaLabel))) {
                    builder.setLabel(gaLabel);
                }
                t.send(builder.build());
            } catch (final Exception iae) {
            }
        } catch (final Exception iae) {
        }
    }

    public static void sendScreenViewToAllForums(final String screenView) {
        final Context context = TapatalkApp.getAppContext();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The forum list is loaded inside the new thread, off the caller's thread; only
                // the context is taken on the calling thread.
                for (TapatalkForum forum : new ForumManager().getAllForums(context)) {
                    // Site type 3 and forums without a tracking id are skipped before any tracker
                    // is looked up.
                    if (forum.getSiteType() != 3 && !StringUtil.isEmpty(forum.getGa())) {
                        sendScreenView(screenView, forum.getGa());
                    }
                }
            }
        });
        t.start();
    }

    public static void sendEventToAllForums(final String event) {
        final Context context = TapatalkApp.getAppContext();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                for (TapatalkForum forum : new ForumManager().getAllForums(context)) {
                    if (forum.getSiteType() != 3) {
                        if (!StringUtil.isEmpty(forum.getGa())) {
                            sendEventToForum(forum, event);
                        }
                    }
                }
            }
        });
        t.start();
    }

    public static void sendScreenView(final String screenView, final String gaId) {
        final Context context = TapatalkApp.getAppContext();
        StringUtil.isDebugMode();
        // An id equal to this literal sends nothing.
        if ("UA-XXXXXXXX-XX".equals(gaId)) return;
        if (context == null) return;
        try {
            TapatalkApp tapatalkApp = TapatalkApp.getInstance();
            Tracker t;
            // A null or empty id falls back to the app's default tracker instead of returning.
            if (TextUtils.isEmpty(gaId)) {
                t = tapatalkApp.getDefaultTracker();
            } else {
                t = tapatalkApp.getTracker(gaId);
            }
            // Set screen name.
            if (!TextUtils.isEmpty(screenView)) {
                // The screen name is set on the tracker itself, so it also applies to later hits
                // sent through the same tracker.
                t.setScreenName(screenView);
            }
            // Send a screen view.
            t.send(new HitBuilders.AppViewBuilder().build());
        } catch (final Exception e) {
        }
    }

    /** Names the screen on the app's tracker, so the hits that follow are counted against it. */
    public static void setScreen(String screenName) {
        try {
            TapatalkApp.getInstance().getDefaultTracker().setScreenName(screenName);
        } catch (Exception e) {
            // Analytics must never break the screen that reports to it.
        }
    }
}
