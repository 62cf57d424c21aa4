/*
 * Abstract base screen that holds one forum's session state (a ForumStatus) for its subclasses.
 * onCreate seeds that state from the intent and ConversationManager's store, and onStop writes it
 * to ForumConfigMemoryCache. applyStatus, fetchStatus and fetchStatusFromCache each wrap a
 * ConversationManager observable the same way. They store the emitted status in the shared
 * forumStatus field, then re-emit it, with both the inner and outer streams composed with
 * bindToLifecycle. The field only changes once a caller subscribes and an item arrives, so a
 * returned observable that nobody subscribes to leaves the held status as it was.
 */
package com.syledor.tapatalkpro.forum;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ForumConfigMemoryCache;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.BaseActivity;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public abstract class ForumActivity extends BaseActivity {

    /**
     * Package-private and shared: written by the three status streams, read by whenStatusReady and
     * getForumStatus, and cached in onStop. It stays null when ConversationManager holds nothing
     * for the id found in onCreate.
     */
    ForumStatus forumStatus;
    /**
     * Fallback id read from the intent; it is 0 when the extra is absent and is used only when no
     * serialized forum was passed.
     */
    private int forumId;
    private TapatalkForum tapatalkForum;
    private ConversationManager statusManager;

    /**
     * The value stored is whatever updateStatus emits, which need not be the same object as the
     * status argument.
     */
    public final Observable<ForumStatus> applyStatus(@NonNull final ForumStatus status) {
        return ConversationManager.getInstance().updateStatus(this, status)
                .flatMap(new Func1<ForumStatus, Observable<? extends ForumStatus>>() {
                    @Override
                    public Observable<? extends ForumStatus> call(final ForumStatus forumStatus) {
                        return Observable
                                .create(new Observable.OnSubscribe<ForumStatus>() {
                                    @Override
                                    public void call(Subscriber<? super ForumStatus> subscriber) {
                                        // Assigned before onNext, so a subscriber that calls
                                        // getForumStatus() inside its onNext already sees the new
                                        // value.
                                        ForumActivity.this.forumStatus = forumStatus;
                                        subscriber.onNext(forumStatus);
                                        subscriber.onCompleted();
                                    }
                                })
                                .compose(ForumActivity.this.<ForumStatus>bindToLifecycle());
                    }
                })
                .compose(ForumActivity.this.<ForumStatus>bindToLifecycle());
    }

    public final void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    /**
     * Same wrapping as applyStatus, but the source stream is ConversationManager.loadStatus for
     * the given forum.
     */
    public final Observable<ForumStatus> fetchStatus(@NonNull TapatalkForum tapatalkForum) {
        return ConversationManager.getInstance().loadStatus(this, tapatalkForum)
                .flatMap(new Func1<ForumStatus, Observable<? extends ForumStatus>>() {
                    @Override
                    public Observable<? extends ForumStatus> call(final ForumStatus forumStatus) {
                        return Observable
                                .create(new Observable.OnSubscribe<ForumStatus>() {
                                    @Override
                                    public void call(Subscriber<? super ForumStatus> subscriber) {
                                        ForumActivity.this.forumStatus = forumStatus;
                                        subscriber.onNext(forumStatus);
                                        subscriber.onCompleted();
                                    }
                                }).compose(ForumActivity.this.<ForumStatus>bindToLifecycle());
                    }
                })
                .compose(ForumActivity.this.<ForumStatus>bindToLifecycle());
    }

    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    /**
     * Delegates to ConversationManager.refreshStatus; whatever that stream emits replaces the held
     * status.
     */
    public final Observable<ForumStatus> fetchStatusFromCache(@NonNull TapatalkForum tapatalkForum) {
        return ConversationManager.getInstance().refreshStatus(this, tapatalkForum)
                .flatMap(new Func1<ForumStatus, Observable<? extends ForumStatus>>() {
                    @Override
                    public Observable<? extends ForumStatus> call(final ForumStatus forumStatus) {
                        return Observable
                                .create(new Observable.OnSubscribe<ForumStatus>() {
                                    @Override
                                    public void call(Subscriber<? super ForumStatus> subscriber) {
                                        ForumActivity.this.forumStatus = forumStatus;
                                        subscriber.onNext(forumStatus);
                                        subscriber.onCompleted();
                                    }
                                }).compose(ForumActivity.this.<ForumStatus>bindToLifecycle());
                    }
                })
                .compose(ForumActivity.this.<ForumStatus>bindToLifecycle());
    }

    /**
     * Runs ready once the forum's session is open: at once when this screen holds one, else after
     * opening it (its failure is shown); a screen without a forum closes.
     */
    public final void whenStatusReady(final Runnable ready) {
        // A held status wins even when no forum object is set, so no fetch happens in that case.
        if (getForumStatus() != null) {
            ready.run();
        } else if (getTapatalkForum() != null) {
            // Subscribing here is what starts the refresh; ready runs on each emitted status,
            // after the field has already been set.
            fetchStatusFromCache(getTapatalkForum()).subscribe(new Subscriber<ForumStatus>() {
                @Override
                public void onNext(ForumStatus status) {
                    ready.run();
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // On error, ready never runs and the screen stays open with a null status.
                    StringUtil.showToast(ForumActivity.this, e.getMessage());
                }
            });
        } else {
            // With neither a status nor a forum there is nothing to load from, so the screen
            // closes and ready is dropped.
            finish();
        }
    }

    public final TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent has no "tapatalkforum" extra, which makes the id below fall back to
        // forumId.
        tapatalkForum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
        statusManager = ConversationManager.getInstance();
        int id;
        // The serialized forum's id is preferred, e.g. extras carrying a forum with id 12 and
        // tapatalk_forum_id 7 look up status 12.
        if (tapatalkForum != null) {
            id = tapatalkForum.getId();
        } else {
            id = forumId;
        }
        // May yield null; whenStatusReady then refreshes through fetchStatusFromCache.
        forumStatus = statusManager.getForumStatus(id);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Caches whatever is held at stop time, including a null status if none was ever loaded.
        ForumConfigMemoryCache.cacheStatus(this, forumStatus);
    }
}
