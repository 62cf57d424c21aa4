/*
 * Exposes two forum calls as RxJava 1 Observables: get_inbox_stat for unread counts, and
 * ignore_user. Each subscription builds a new TapatalkEngine and sends the request with sendSync
 * from inside the subscribe call. The engine callback parses the reply map and emits one result,
 * then completion. Exceptions while parsing are caught and printed, so subscribers get a result
 * with default fields instead of an error.
 */
package com.syledor.tapatalkpro.action.chatthread;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public final class InboxRequests {
    ForumStatus forumStatus;
    Context context;

    public InboxRequests(Context context, ForumStatus forumStatus) {
        // Only the application context is kept; the context passed in must be non-null.
        this.context = context.getApplicationContext();
        this.forumStatus = forumStatus;
    }

    /**
     * Sends get_inbox_stat with no parameters and emits one InboxStatResult per subscription.
     */
    public final Observable<InboxStatResult> getInboxStat() {

        return rx.Observable.create(new Observable.OnSubscribe<InboxStatResult>() {
            @Override
            public void call(final Subscriber<? super InboxStatResult> subscriber) {

                final TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
                    @Override
                    public void onResponse (EngineResponse response) {

                        InboxStatResult statResult = new InboxStatResult();

                        // Missing keys read as 0 through the defaults passed in. If reading
                        // throws, any count not yet set stays 0. Example: if the second getInteger
                        // throws, unreadInboxCount keeps its value and unreadSubscribedCount stays
                        // 0.
                        try {
                            HashMap<String, Object> returnHashMap = (HashMap<String, Object>) response.getResponse();
                            MapConfig result = new MapConfig(returnHashMap);
                            statResult.unreadInboxCount = result.getInteger("inbox_unread_count", 0);
                            statResult.unreadSubscribedCount = result.getInteger("subscribed_topic_unread_count", 0);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        // Emitted whether or not parsing worked, so 0 and 0 can mean no unread
                        // items or an unreadable reply.
                        subscriber.onNext(statResult);
                        subscriber.onCompleted();

                    }
                }, forumStatus, context);
                final ArrayList<Object> params = new ArrayList<Object>();
                engine.sendSync("get_inbox_stat", params);
            }
        });

    }

    /**
     * Sends ignore_user with the author id first and ignoreFlag second.
     */
    public Observable<IgnoreUserResult> ignoreUser(final String authorId, final int ignoreFlag) {

        // Built from an Emitter with BUFFER backpressure, so the result is held until the
        // subscriber requests it.
        return rx.Observable.create(new Action1<Emitter<IgnoreUserResult>>() {
            @Override
            public void call(final Emitter<IgnoreUserResult> emitter) {

                final TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
                    @Override
                    public void onResponse (EngineResponse response) {

                        IgnoreUserResult ignoreResult = new IgnoreUserResult();

                        // If reading throws before any field is set, success stays false and
                        // message stays null rather than "". The "" default for result_text
                        // applies only when reading works.
                        try {
                            HashMap<String, Object> returnHashMap = (HashMap<String, Object>) response.getResponse();
                            MapConfig result = new MapConfig(returnHashMap);
                            ignoreResult.success = result.getBoolean("result");
                            ignoreResult.message = result.getString("result_text", "");
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        emitter.onNext(ignoreResult);
                        emitter.onCompleted();

                    }
                }, forumStatus, context);
                final ArrayList<Object> params = new ArrayList<Object>();
                params.add(authorId);
                params.add(ignoreFlag);

                engine.sendSync("ignore_user", params);
            }
        }, Emitter.BackpressureMode.BUFFER);


    }

}
