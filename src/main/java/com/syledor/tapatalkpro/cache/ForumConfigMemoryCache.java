/*
 * Holds forum configs in a static map keyed by forum id, which lives as long as the process;
 * nothing is written to disk. saveConfig fills the map, and cacheStatus feeds it from a screen's
 * ForumStatus.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.HashMap;

/**
 * The latest config of each forum for this run of the app, so screens opened later need not ask
 * the forum again.
 */
public final class ForumConfigMemoryCache {

    /**
     * Guarded by the class lock that saveConfig takes. A later config for the same forum id
     * replaces the earlier one.
     */
    private static final HashMap<Integer, ForumConfig> CONFIGS = new HashMap<Integer, ForumConfig>();

    private ForumConfigMemoryCache() {
    }

    /** time is when the config was read (ms), 0 for now; the latest config wins either way. */
    public static synchronized void saveConfig(Context context, ForumConfig config, long time) {
        if (config == null) {
            return;
        }
        CONFIGS.put(config.getForumId(), config);
    }

    /** Keeps the config of a screen's session when the screen stops; a screen without one has none to keep. */
    public static void cacheStatus(Context context, ForumStatus status) {
        if (status != null) {
            // A status whose config is null is dropped by the null check in saveConfig.
            saveConfig(context, status.getConfig(), 0);
        }
    }
}
