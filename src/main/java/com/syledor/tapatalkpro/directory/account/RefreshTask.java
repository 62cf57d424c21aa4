/*
 * Applies a freshly loaded followed-forum list to AccountListFragment and, at most once a day,
 * removes forums the checker reports as deleted. onListLoaded swaps the result into the fragment's
 * data source and adapter, saves it when it came from the server, then calls removeDeletedForums,
 * whose callback edits the same fragment later. The fragment is held weakly and is checked before
 * use.
 */
package com.syledor.tapatalkpro.directory.account;

import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.DeletedForumCallback;
import com.syledor.tapatalkpro.action.DeletedForumChecker;
import com.syledor.tapatalkpro.action.ForumAccountManager;
import com.syledor.tapatalkpro.action.ForumListSaver;
import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.ListLoadCallback;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class RefreshTask implements ListLoadCallback {

    WeakReference<AccountListFragment> fragmentRef;
    boolean fromServer;

    public RefreshTask(AccountListFragment fragment, boolean fromServer) {
        this.fragmentRef = new WeakReference(fragment);
        this.fromServer = fromServer;
    }

    @Override
    public final void onListLoaded(List result) {
        if (this.fragmentRef.get() != null) {
            // The result list holds the followed items at index 0 and, only when it has exactly
            // two entries, a map of list commands at index 1; otherwise the commands are null.
            List<Followable> following = (List<Followable>)result.get(0);
            HashMap<String,Object> listCommands = (result.size() == 2)? (HashMap<String,Object>)result.get(1) : null;
            boolean fromServer = this.fromServer;
            if (this.fragmentRef.get() != null) {
                AccountListFragment frg = this.fragmentRef.get();
                if (frg.adapter != null) {
                    // An empty result is acted on only if it came from the server or the fragment
                    // has already synced; an empty local result before the first sync leaves the
                    // screen as it is.
                    if (StringUtil.isEmpty((List)following)) {
                        if (fromServer || frg.hasSynced)
                            removeAll(fromServer, frg);
                    } else {

                        frg.hideEmptyView();
                        frg.loadingView.setVisibility(View.GONE);

                        if(frg.recyclerView.getItemAnimator() != null)
                            ((SimpleItemAnimator) frg.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                        List<Followable> oldList = new ArrayList(frg.dataSource.getList());
                        frg.dataSource.setList((ArrayList) following);
                        // The header offset is copied after setList because the data source's
                        // header count can change with the new list, and the decoration must skip
                        // exactly those headers.
                        if(frg.spacingDecoration != null)
                            frg.spacingDecoration.setHeaderOffset(frg.dataSource.getHeaderOffset());

                        frg.dataSource.setListCommands(listCommands);
                        frg.adapter.refresh();
                        if (fromServer)
                            new ForumListSaver(frg.activity).save((ArrayList) following);

                        removeDeletedForums(following);
                    }
                }
            }
        }
    }

    private void removeDeletedForums(List<Followable> following) {
        if (this.fragmentRef.get() != null && !this.fragmentRef.get().unfollowed) {
            TapatalkApp app = TapatalkApp.getInstance();
            long currentTime = System.currentTimeMillis();
            long lastUpdateTime = PreferenceUtil.getPreferences(app).getLong("LAST_UPDATE_FORUM_DELETED_STATUS_TIME", 0);
            // The check needs 86,400,000 ms (24 hours) since the stored time. With no stored time,
            // the default of 0 lets the first call through; a call at 90,000,000 after one at
            // 3,000,000 also passes, since the gap is 87,000,000.
            if (currentTime - lastUpdateTime >= 86400000) {
                this.fragmentRef.get().loadAccounts(true);
                // The timestamp is written before the check starts, so calls within the next day
                // skip it whatever the check returns.
                PreferenceUtil.getPreferences(app).edit().putLong("LAST_UPDATE_FORUM_DELETED_STATUS_TIME", currentTime).apply();
                final ArrayList<Integer> ids = ForumAccountManager.getStoredForumIds(app);
                // Candidates are only the TapatalkForum entries whose ids are absent from the
                // stored forum ids, and nothing is checked when that stored list is empty.
                if (!StringUtil.isEmpty((List) ids)) {
                    List<Followable> list = new ArrayList();
                    for (Followable f : following) {
                        if (f instanceof TapatalkForum && !ids.contains(((TapatalkForum) f).getId())) {
                            list.add(f);
                        }
                    }
                    final List<Followable> mDatas = new ArrayList(list);
                    new DeletedForumChecker(app).checkDeleted(list, new DeletedForumCallback() {

                        @Override
                        public void onResult(ArrayList<Integer> resultIds) {
                            // Each candidate the checker reports has its forum removed through the
                            // fragment's forum helper, its collapsed flag reset, and its saved
                            // data and subforum cache cleared; the adapter is refreshed once at
                            // the end. Exceptions in this block are caught and dropped.
                            if (!StringUtil.isEmpty((List) resultIds)) {
                                try {
                                    TapatalkApp application = TapatalkApp.getInstance();
                                    for (Followable f : mDatas) {
                                        if (!(f instanceof TapatalkForum) || !resultIds.contains(((TapatalkForum) f).getId())) {
                                        } else {
                                            TapatalkForum forum = (TapatalkForum) f;
                                            fragmentRef.get().forumHelper.removeForum(application, forum);
                                            PreferenceUtil.setForumCollapsed(application, forum.getId(), false);
                                            ForumUtil.removeForumData("" + ((TapatalkForum) f).getId());
                                            SubforumCache.getInstance().clearForum(String.valueOf(forum.getId()));
                                        }
                                    }
                                    fragmentRef.get().adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Hides the loading view and shows the empty view only when the data source has no items, so
     * rows already on screen stay.
     */
    private void removeAll(boolean fromServer, AccountListFragment frg) {
        frg.loadingView.setVisibility(View.GONE);
        if (frg.dataSource.getCount() == 0)
            frg.showEmptyView();
    }
}
