/*
 * Converts the reply to a get_quote_conversation request into one Rx string followed by
 * completion. That string is the text_body field, or an empty string when the field is absent. A
 * failed reply becomes an error that carries the response.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;

import java.util.HashMap;

import rx.Subscriber;

final class QuoteConversationCallback extends AbstractEngineCallback<HashMap> {
    final QuoteConversationFetcher repo;
    final Subscriber subscriber;

    QuoteConversationCallback(QuoteConversationFetcher quoteconversationfetcher, Subscriber subscriber) {
        repo = quoteconversationfetcher;
        this.subscriber = subscriber;
    }

    @Override
    public final void onResponse(EngineResponse<HashMap> engineresponse) {
        if(!engineresponse.isSuccess()) {
            subscriber.onError(new TkRxException(engineresponse));
        } else {
            // A successful reply never errors, even when text_body is missing.
            String s = (new MapConfig(engineresponse.getResponse())).getString("text_body", "");
            subscriber.onNext(s);
            subscriber.onCompleted();
        }
    }
}
