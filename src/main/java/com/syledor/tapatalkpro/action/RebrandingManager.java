/*
 * Loads the app's rebranding config, serving a cached copy first and refreshing it from the
 * network. loadRebrandingConfig checks the cache through getPurchasedConfig. A usable cached
 * config is delivered at once, followed by a refresh with no listener; otherwise the listener
 * waits for the fetch. Each fetch caches the new config, copies its ext, CMS url and folder onto
 * the forum, saves that forum on a background thread and notifies any given listener.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.byo.BrandingCallback;
import com.syledor.tapatalkpro.byo.RebrandingConfigFetcher;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.cache.RebrandingConfigCache;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.List;

public final class RebrandingManager {

    ForumManager forumDao = new ForumManager();
    Context context = TapatalkApp.getAppContext();

    /**
     * Does nothing if either argument is null; only ext, cms url and folder are copied.
     */
    public static void applyRebranding(TapatalkForum forum, RebrandingConfig lastestConfig) {
        if (forum == null) {
            return;
        }

        if (lastestConfig == null) {
            return;
        }

        forum.setExt(lastestConfig.getExt());
        forum.setCms_url(lastestConfig.getCmsUrl());
        forum.setFolder(lastestConfig.getFolder());
    }

    @Nullable
    public final RebrandingConfig getCachedConfig() {
        String cacheKey = CacheDirs.getRebrandingConfigPath(context);
        RebrandingConfig config = null;
        // Returns null when no cache file exists, when reading throws, or when the stored object
        // is not a RebrandingConfigCache.
        if (!CacheDirs.fileExists(cacheKey)) {
            return config;
        }
        try {
            Object cache = CacheDirs.readObject(cacheKey);
            config = cache != null && cache instanceof RebrandingConfigCache ? ((RebrandingConfigCache) cache).rebrandingConfig : null;
        } catch (Exception e) {
            config = null;
        }
        return config;
    }

    public final RebrandingConfig getPurchasedConfig(TapatalkForum forum) {
        if (forum == null) {
            return null;
        }

        RebrandingConfig config = getCachedConfig();
        // A cached config counts only if it is purchased and has a non-empty tab list; the forum
        // itself is only checked for null.
        return (config == null || !config.isPurchase() || StringUtil.isEmpty((List) config.getTabList()))
                ? null : config;
    }

    public final void loadRebrandingConfig(RebrandingListener listener) {
        TapatalkForum defaultForum = new ForumManager().getDefaultForum(context);
        RebrandingConfig config = getPurchasedConfig(defaultForum);// cache

        if (config == null) {
            // if null fetch
            fetchRebrandingConfig(listener);
        } else {
            // if not null fetch
            listener.onConfigReady(defaultForum, config);
            // The cached config is handed over first, then a refresh with no listener updates the
            // cache and the stored forum for the next call.
            fetchRebrandingConfig(null);
        }
    }

    public final void cacheConfig(RebrandingConfig lastestConfig) {
        String cacheKey = CacheDirs.getRebrandingConfigPath(context);
        RebrandingConfigCache cache = new RebrandingConfigCache(lastestConfig);
        cache.writeTime =  System.currentTimeMillis();
        CacheDirs.writeObject(cacheKey, cache);
    }

    public final void clearCache(){
        CacheDirs.deleteFile(CacheDirs.getRebrandingConfigPath(context));
    }

    public final void fetchRebrandingConfig(final RebrandingListener listener) {
        new RebrandingConfigFetcher(context).fetchConfig("579", new BrandingCallback() {
            @Override public final void onConfigLoaded(TapatalkForum oldForum ,RebrandingConfig lastestConfig) {
                TapatalkForum forum = forumDao.getFirstForum(context);

                if (oldForum != null && forum != null) {
                    // When the fetched forum has the same id as the first locally stored forum,
                    // copyProperties is called with the stored one before rebranding is applied.
                    if (forum.getId().equals(oldForum.getId())) {
                        oldForum.copyProperties(forum);
                    }
                }

                cacheConfig(lastestConfig);
                applyRebranding(oldForum, lastestConfig);
                try {
                    // Saving runs off the calling thread, and an exception from starting the
                    // thread is swallowed so the listener is still notified.
                    new Thread(new ForumSaveTask(context, oldForum)).start();
                } catch (Exception e) {
                }

                if (listener != null) {
                    listener.onConfigReady(oldForum, lastestConfig);
                }
            }
        });
    }
}
