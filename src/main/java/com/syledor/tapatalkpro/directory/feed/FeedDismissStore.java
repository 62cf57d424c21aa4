/*
 * Keeps a set of dismissed forum ids in shared preferences, each tagged with the time it was
 * dismissed, so the main feed can hide them for thirty days. Constructing the store first purges
 * entries that are at least thirty days old. getDismissedFids then lists the remaining ids, and
 * dismiss adds or refreshes one entry.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class FeedDismissStore {
    private Context context;

    public FeedDismissStore(Context context) {
        this.context = context;
        removeExpired();
    }

    // Entries are stored as "<fid>-<dismiss time in millis>"
    @Nullable
    private static String findEntry(Set<String> set, String fid) {
        for (String s : set) {
            String[] split = s.split("-");
            if (split != null && split.length == 2 && split[0].equals(fid)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Any text that does not parse as a long yields 0, which removeExpired then treats as long
     * expired.
     */
    private static long parseTimestamp(String string) {
        long timestamp;
        try {
            timestamp = Long.parseLong(string);
        } catch (Exception e) {
            timestamp = 0;
        }
        return timestamp;
    }

    private void removeExpired() {
        if (PreferenceUtil.getPreferences(context).contains("main_feed_dimiss_fids")) {
            // The stored set is copied because the set returned by getStringSet must not be
            // modified in place.
            Set<String> set = new HashSet<>(PreferenceUtil.getPreferences(context).getStringSet("main_feed_dimiss_fids", new HashSet<String>()));
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String s = iterator.next();
                String[] split = s.split("-");
                if (split != null && split.length == 2) {
                    long parseTimestamp = parseTimestamp(split[1]);
                    // An entry dismissed at time t is dropped once the current time minus t
                    // reaches MONTH_30. Entries that do not split into exactly two parts are kept.
                    if (System.currentTimeMillis() - parseTimestamp >= MONTH_30) {
                        iterator.remove();
                    }
                }
            }

            // The set is written back even when no entry was removed.
            PreferenceUtil.getPreferences(context).edit().putStringSet("main_feed_dimiss_fids", set).apply();
        }
    }

    public final ArrayList<String> getDismissedFids() {
        ArrayList<String> dismissedFids = new ArrayList<>();
        if (PreferenceUtil.getPreferences(context).contains("main_feed_dimiss_fids")) {
            Set<String> set = PreferenceUtil.getPreferences(context).getStringSet("main_feed_dimiss_fids", new HashSet<String>());
            for (String s : set) {
                String[] split = s.split("-");
                if (split != null && split.length == 2) {
                    dismissedFids.add(split[0]);
                }
            }
        }

        return dismissedFids;
    }

    public final void dismiss(String fid) {
        SharedPreferences.Editor edit = PreferenceUtil.getPreferences(context).edit();
        if (PreferenceUtil.getPreferences(context).contains("main_feed_dimiss_fids")) {
            Set<String> set = new HashSet<>(PreferenceUtil.getPreferences(context).getStringSet("main_feed_dimiss_fids", new HashSet<String>()));
            String oldEntry = findEntry(set, fid);
            // Removing the old entry first keeps at most one entry per fid, so dismissing the same
            // fid again restarts its thirty-day window.
            if (oldEntry == null) {
                set.add(fid + "-" + System.currentTimeMillis());
            } else {
                set.remove(oldEntry);
                set.add(fid + "-" + System.currentTimeMillis());
            }

            edit.putStringSet("main_feed_dimiss_fids", set).apply();
        } else {
            Set<String> set = new HashSet<>();
            set.add(fid + "-" + System.currentTimeMillis());
            edit.putStringSet("main_feed_dimiss_fids", set).apply();
        }
    }

    /**
     * Thirty days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000.
     */
    private static final long MONTH_30 = 30L * 24L * 3600L * 1000L;
}
