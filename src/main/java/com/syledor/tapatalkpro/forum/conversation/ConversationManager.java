/*
 * Holds one shared map from forum id to ForumStatus and offers it both directly and through RxJava
 * Observables. loadStatus logs in through ForumLoginAction and stores the new status before
 * emitting it. loadForumStatus turns that Observable into ForumStatusCallback calls. refreshStatus
 * reuses a stored status and logs in only when none is stored. Storing a status replaces any
 * earlier one with the same id, and clearForum removes it.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.content.Context;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

/**
 * Process-wide registry of the forum sessions that are open, so screens and beans reach a forum's
 * live state by its id.
 */
public final class ConversationManager {

    private static final ConversationManager INSTANCE = new ConversationManager();

    /**
     * A plain HashMap; every method that touches it is synchronized on the manager, which keeps
     * reads and writes from different threads consistent.
     */
    private final HashMap<Integer, ForumStatus> statuses = new HashMap<Integer, ForumStatus>();

    private ConversationManager() {
    }

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    /** Null when no session of that forum is open. */
    public synchronized ForumStatus getForumStatus(int forumId) {
        return statuses.get(forumId);
    }

    public synchronized void setForumStatus(ForumStatus forumStatus) {
        // Keyed by getId(), so a status with the id of an existing entry replaces it; a null
        // status throws here.
        statuses.put(forumStatus.getId(), forumStatus);
    }

    /** After a login, conversation screens must read the new session, not the expired one. */
    public synchronized void refresh(ForumStatus forumStatus) {
        setForumStatus(forumStatus);
    }

    /** Registers a session a screen already holds, emitting it once stored. */
    public Observable<ForumStatus> updateStatus(Context context, ForumStatus forumStatus) {
        // Stored before the Observable is made, so its subscriber already finds the status through
        // getForumStatus.
        refresh(forumStatus);
        return Observable.just(forumStatus);
    }

    /** Opens a session of the forum (config, then the stored account's login) and registers it. */
    public Observable<ForumStatus> loadStatus(final Context context, final TapatalkForum forum) {
        // Observable.create defers the work: nothing logs in until something subscribes, and each
        // subscription runs its own login.
        return Observable.create(new Observable.OnSubscribe<ForumStatus>() {
            @Override
            public void call(final Subscriber<? super ForumStatus> subscriber) {
                new ForumLoginAction(context, forum).login(false, new ConfigCallback() {
                    @Override
                    public void onSuccess(ForumStatus status) {
                        refresh(status);
                        subscriber.onNext(status);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(boolean isParseError, String failResult) {
                        // Only failResult reaches the subscriber, as the message of an
                        // IllegalStateException.
                        subscriber.onError(new IllegalStateException(failResult));
                    }
                });
            }
        });
    }

    /** Opens a session of the forum as loadStatus does, and tells the callback how it went. */
    public void loadForumStatus(Context context, TapatalkForum forum, final ForumStatusCallback callback) {
        loadStatus(context, forum).subscribe(new rx.functions.Action1<ForumStatus>() {
            @Override
            public void call(ForumStatus status) {
                callback.onStatusReady(status);
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                // Any error, a failed login included, reaches the callback as onCancel.
                callback.onCancel();
            }
        });
    }

    /** The open session of the forum when there is one; else a new one as loadStatus opens it. */
    public Observable<ForumStatus> refreshStatus(Context context, TapatalkForum forum) {
        ForumStatus open = getForumStatus(forum.getId());
        return open != null ? Observable.just(open) : loadStatus(context, forum);
    }

    /** Drops the forum's session, e.g. after a moderator login changed what it may do. */
    public synchronized void clearForum(ForumStatus forumStatus) {
        // getForumStatus returns null for this id until a status is stored again, so refreshStatus
        // logs in anew.
        statuses.remove(forumStatus.getId());
    }
}
