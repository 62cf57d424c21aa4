/*
 * Wraps three private-conversation requests as cold RxJava observables: marking a conversation
 * unread, loading a page of messages, and fetching one message's quote text. Each subscription
 * runs its own engine call on the io scheduler and delivers the result on the Android main thread.
 */
package com.syledor.tapatalkpro.action.chatthread;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("rawtypes")
public final class ConversationApi {
    
    Context appContext;
    ForumStatus forumStatus;

    public ConversationApi(Context context, ForumStatus forumstatus) {
        // Only the application context is kept, so a long-lived API object does not hold on to the
        // caller's activity.
        appContext = context.getApplicationContext();
        forumStatus = forumstatus;
    }

    public final Observable<Boolean> markConversationUnread(String conversationId) {
        return Observable.create(new ConversationUnreadMarker(this, conversationId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public final Observable<Conversation> getConversation(String conversationId, int startPos, int pageSize) {
        return Observable.create(new ConversationFetcher(this, conversationId, startPos, pageSize)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public final Observable<String> getQuoteConversation(String conversationId, String messageId) {
        return Observable.create(new QuoteConversationFetcher(this, conversationId, messageId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
