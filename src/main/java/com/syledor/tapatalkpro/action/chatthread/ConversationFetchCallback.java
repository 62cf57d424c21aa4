/*
 * Forwards the engine's reply to a conversation fetch to one Rx subscriber. A failed reply becomes
 * an error, and a successful one is parsed into a Conversation, emitted once and then completed.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.parser.ConversationParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.syledor.tools.net.forum.AbstractEngineCallback;

import java.util.HashMap;

import rx.Subscriber;

final class ConversationFetchCallback extends AbstractEngineCallback<HashMap> {
    final ConversationFetcher repo;
    final Subscriber subscriber;

    ConversationFetchCallback(ConversationFetcher conversationfetcher, Subscriber subscriber) {
        repo = conversationfetcher;
        this.subscriber = subscriber;
    }

    @Override
    public final void onResponse(EngineResponse<HashMap> engineresponse) {
        if(!engineresponse.isSuccess()) {
            // The whole response is wrapped so the subscriber can inspect the failure; no value is
            // emitted on this path.
            subscriber.onError(new TkRxException(engineresponse));
            return;
        } else {
            Conversation conversation = ConversationParser.parseConversation(engineresponse.getResponse());
            subscriber.onNext(conversation);
            subscriber.onCompleted();
            return;
        }
    }
}
