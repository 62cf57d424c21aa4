/*
 * On each subscription, sends get_quote_conversation with the conversation id and then the message
 * id. The reply is routed to that subscriber through QuoteConversationCallback.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

final class QuoteConversationFetcher implements Observable.OnSubscribe {
    final ConversationApi repo;
    final String conversationId;
    final String messageId;
    
    QuoteConversationFetcher(ConversationApi conversationApi, String conversationId, String messageId) {
        this.repo = conversationApi;
        this.conversationId = conversationId;
        this.messageId = messageId;
    }

    @Override
    public final void call(Object object) {
        Subscriber subscriber = (Subscriber)object;
        ArrayList paramsList = new ArrayList();
        paramsList.add(conversationId);
        paramsList.add(messageId);
        // Forum status and application context come from the owning ConversationApi, so every
        // request it creates targets the same forum.
        TapatalkEngine tapatalkengine = new TapatalkEngine(new QuoteConversationCallback(this, subscriber), repo.forumStatus, repo.appContext);
        tapatalkengine.sendSync("get_quote_conversation", paramsList);
    }
}
