/*
 * Process-wide loader that signs into the single global forum named in the remote FunctionConfig
 * and prepares its session and its matching subforum. loadFunctionConfig feeds init, which stores
 * the forum and account settings and queues login on the chat thread pool. A successful login
 * stores the status, fires the one-shot listener, applies any cached subforums, then runs
 * loadStatusDetails. That step caches the status, applies cached subforums or fetches them through
 * loadSubforums, and registers the account. applySubforums picks the subforum whose id equals the
 * global forum's sfid, rewrites the subforum cache and posts a "global_compose_status" event. All
 * of this state lives in plain fields written from the callbacks, and init must run first because
 * login and loadStatusDetails read globalForum and forumSettings.
 */
package com.syledor.tapatalkpro.forum.globalforum;

import android.content.Context;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.action.ForumStatusAction;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.action.chatthread.ForumCallback;
import com.syledor.tapatalkpro.action.chatthread.ForumLoader;
import com.syledor.tapatalkpro.action.directory.AddAccountAction;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.action.FunctionConfigCallback;
import com.syledor.tapatalkpro.bean.GlobalForum;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ForumConfigMemoryCache;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPoolManager;
import com.syledor.tapatalkpro.chat.task.ChatTask;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class GlobalForumLoader {


    /**
     * Package-private so that SingletonHolder creates the instance that getInstance returns.
     */
    GlobalForumLoader() {
    }

    public static GlobalForumLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Set in init; loadStatusDetails reads the username and password from it.
     */
    AccountManager             forumSettings;
    /**
     * Set true after login succeeds and false when login fails.
     */
    public boolean             forumLoading     = false;
    /**
     * Set true by every applySubforums call, even when no subforum matched, and reset when the
     * status-details request fails.
     */
    public boolean             subforumsLoaded  = false;
    /**
     * One-shot: login clears it after the first notification, so a listener set after that is not
     * called unless login runs again.
     */
    private StatusListener     listener;
    private GlobalForum        globalForum;
    private ForumStatus        forumStatus;
    private Subforum           subforum;

    private void login(Context context) {
        final Context applicationContext = context.getApplicationContext();
        TapatalkForum tf = new TapatalkForum();
        tf.setId(Integer.valueOf(globalForum.getId()));
        tf.setExt(globalForum.getExt());
        tf.setUrl(globalForum.getUrl());
        tf.getTkForum().setIsFavoriteForum(false);
        ForumLoginAction action = new ForumLoginAction(context, tf, TapatalkEngine.CallMethod.SNC);
        action.setPaging(60,60);
        action.login(false, new ConfigCallback() {
            @Override
            public void onSuccess(final ForumStatus status) {
                forumStatus = status;
                if (listener != null) {
                    listener.onStatusReady();
                    listener = null;
                }
                forumLoading = true;
                // Cached subforums are applied at once so a subforum and event are available
                // before the network refresh; this may post the event twice per login.
                ArrayList<Subforum> list = SubforumCache.getInstance().getSubforums(status.getForumId());
                if (list != null && list.size() > 0) {
                    applySubforums(list);
                }
                // forumStatus was assigned above, which this request and later subforum loading
                // depend on.
                loadStatusDetails(applicationContext);
            }

            @Override
            public void onFailure(boolean isInvalid, String error) {
                // Only the flag changes; no listener is notified and the status stays as before.
                forumLoading = false;
            }
        });
    }

    /**
     * Needs forumStatus set, since it clears the cache by that forum id; a null list does nothing.
     */
    private void applySubforums(ArrayList list) {
        if (list != null) {
            for (Subforum sf : (ArrayList<Subforum>)list) {
                // Matching is by id; if several entries match, the last one wins, and if none
                // match, subforum keeps its earlier value.
                if (globalForum.getSfid().equals(sf.getSubforumId())) {
                    subforum = sf;
                    subforum.setTapatalkForumLogo("http://logos.cdn.example/90-HD.jpg");
                }
            }
            subforumsLoaded = true;
            // Clearing before inserting keeps the cache for this forum equal to the list just
            // applied, even when that list came from the cache.
            SubforumCache.getInstance().clearForum(forumStatus.getForumId());
            SubforumCache.getInstance().insertOrReplaceInTx(list);
            final EventMessage eventMessage = new EventMessage("global_compose_status");
            org.greenrobot.eventbus.EventBus.getDefault().post(eventMessage);
        }
    }

    private void loadStatusDetails(final Context context) {
        final Context applicationContext = context.getApplicationContext();
        new ForumStatusAction(context, forumStatus, TapatalkEngine.CallMethod.SNC).load(
                forumSettings.getUsername(),
                forumSettings.getPassword(),
                null, false, false, false, null, false,  new ForumStatusCallback() {
                    @Override
                    public void onSuccess(ForumStatus status) {
                        new ForumManager();
                        // The refreshed status goes to the memory cache, but the forumStatus field
                        // still holds the login status.
                        ForumConfigMemoryCache.cacheStatus(context, status);
                        ArrayList<Subforum> list = SubforumCache.getInstance().getSubforums(status.getForumId());
                        // Cached subforums are preferred; the network is used only when the cache
                        // for this forum is empty.
                        if (list != null && list.size() > 0) {
                            applySubforums(list);
                        } else {
                            loadSubforums(applicationContext);
                        }
                        new AddAccountAction(applicationContext).addForumAccount(status.tapatalkForum, true, AccountManager.getInstance().getPassword(), "", 0, 0);
                    }

                    @Override
                    public void onFailure(String errorMessage, String method, boolean invalidKey) {
                        // A failed details request still loads subforums using the status obtained
                        // at login.
                        subforumsLoaded = false;
                        loadSubforums(applicationContext);
                    }
                }, null
        );
    }

    private void loadSubforums(Context context) {
        context.getApplicationContext();
        // Uses the login status, so this must run after login has succeeded.
        ForumLoader loader = new ForumLoader(forumStatus, context);
        loader.load( new ForumCallback() {
            @Override
            public void onResponse(EngineResponse engineResponse) {
                // Failed or empty responses are ignored and leave subforum and subforumsLoaded
                // unchanged.
                if (engineResponse.isSuccess()) {
                    ArrayList<Subforum> subforums = (ArrayList<Subforum>) engineResponse.getResponse(true);
                    if (subforums != null && subforums.size() > 0) {
                        applySubforums(subforums);
                    }
                }
            }
        });
    }

    /**
     * Asynchronous; init runs only when the config carries a global forum, and it goes through the
     * singleton, which is the same instance as this one.
     */
    public final void loadFunctionConfig(Context context) {
        final Context applicationContext = context.getApplicationContext();
        FunctionConfig.getFunctionConfigAsync(applicationContext, new FunctionConfigCallback() {
            @Override
            public void onFunctionConfig(FunctionConfig config) {
                if (config != null && config.getGlobalForum() != null) {
                    GlobalForum globalForum = config.getGlobalForum();
                    GlobalForumLoader.getInstance().init(globalForum, applicationContext);
                }
            }
        });
    }

    /**
     * Each call replaces globalForum and queues a fresh login, so calling it twice runs two
     * logins.
     */
    public final void init(GlobalForum globalForum, @NonNull final Context context) {
        this.globalForum = globalForum;
        final Context applicationContext = context.getApplicationContext();
        forumSettings = AccountManager.getInstance();
        ChatTask task = new ChatTask(5) {
            @Override
            public void run() {
                // super.run() runs before login on the pool thread, and login gets the application
                // context so no screen context is held.
                super.run();
                login(applicationContext);
            }
        };
        ChatThreadPoolManager.getInstance().execute(task);
    }

    public final void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public final GlobalForum getGlobalForum() {
        return globalForum;
    }

    public final ForumStatus getForumStatus() {
        return this.forumStatus;
    }

    public final Subforum getSubforum() {
        return this.subforum;
    }
}
