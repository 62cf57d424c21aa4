/*
 * Reads and refreshes the subscribed subforums of one forum as RxJava Observables. loadSubforums
 * fills the shared subforums list from the local database. fetchSubforums then asks the forum
 * through a SubforumFetcher and treats every fetched subforum missing from that list as new, so
 * calling loadSubforums first keeps entries that are already cached from being emitted again. No
 * scheduler is set here, so loadSubforums runs its database query on the subscribing thread.
 */
package com.syledor.tapatalkpro.action.subscription;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.cache.SubforumDao;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public final class SubforumManager {
    /**
     * Shared by both Observables: replaced on load, appended to on fetch, and written whole to the
     * database.
     */
    ArrayList<Subforum> subforums = new ArrayList<>();
    Context context;
    ForumStatus forum;
    SubforumFetcher fetcher;
    public SubforumManager(ForumStatus forum, Context context) {
        // Keeps the application context when there is one, falling back to the given context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.forum = forum;
    }
    /*
        Emits the cached subscribed subforums of this forum, then the forum's subscribed subforum list.
     */
    public final Observable<ArrayList<Subforum>> loadSubforums() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Subforum>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Subforum>> subscriber) {
                SubforumDao dao = SubforumCache.getSubforumDao();
                String forumId = forum.getForumId();
                // Selects the rows of this forum whose subscribe flag is true; this replaces the
                // shared list rather than merging into it.
                subforums = (ArrayList<Subforum>)dao.queryBuilder().where(SubforumDao.Properties.TapatalkForumId.eq(forumId), SubforumDao.Properties.IsSubscribe.eq(true)).build().list();
                subscriber.onNext(subforums);
                // The second emission is the forum's in-memory subscribed list, which may differ
                // from the database rows.
                subscriber.onNext(forum.tapatalkForum.getSubscribeSubForums());
                subscriber.onCompleted();
            }

        });
    }

    /**
     * Emits only subforums not already in the shared list, and writes the merged list to the DB;
     * nothing is emitted unless the response has a non-empty "forums" array, and it completes either way.
     */
    public final Observable<ArrayList<Subforum>> fetchSubforums() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Subforum>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<Subforum>> subscriber) {
                fetcher = new SubforumFetcher(forum, context, new ResponseCallback() {
                    @Override
                    public void onResponse(EngineResponse response) {
                        HashMap<?, ?> hashMap = (HashMap<?, ?>) response
                                .getResponse();
                        if (hashMap != null) {
                            Object[] objs = (Object[]) hashMap.get("forums");
                            ArrayList<Subforum> subs = new ArrayList<>();
                            if (objs != null && objs.length > 0) {
                                for (int i = 0; i < objs.length; i++) {
                                    HashMap<?, ?> subHash = (HashMap<?, ?>) objs[i];
                                    subs.add(Subforum.createForumBean(subHash, forum, context));
                                }
                                // insert new created subforums in DB
                                ArrayList<Subforum> newSubs = new ArrayList<>();
                                if (!StringUtil.isEmpty(subs)) {
                                    for (Subforum subforum : subs) {
                                        // Membership uses Subforum's equals. Example: a shared
                                        // list of [A, B] and a response of [B, C] emit [C], leave
                                        // the list as [A, B, C] and write all three rows.
                                        if (!subforums.contains(subforum)) {
                                            newSubs.add(subforum);
                                            subforums.add(subforum);
                                        }
                                    }

                                    // Writes the whole merged list in one transaction, replacing
                                    // rows with matching keys.
                                    SubforumCache.getSubforumDao().insertOrReplaceInTx(subforums);
                                }
                                subscriber.onNext(newSubs);
                            }
                        }
                        // A null map or a missing or empty "forums" array completes with nothing.
                        subscriber.onCompleted();
                    }
                });
                // Completion comes only from the callback above, so if the forum fails the
                // fetcher's API level or subscription check, no request is sent and this
                // Observable emits nothing.
                fetcher.fetchSubscribedForums();
            }
        });
    }
}
