/*
 * Turns the reply to a mark-unread request into a single Rx outcome: true followed by completion
 * when the server's result field is true, otherwise an error.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;

import java.util.HashMap;

import rx.Subscriber;

final class ConversationUnreadCallback extends AbstractEngineCallback<HashMap> {
    final ConversationUnreadMarker repo;
    final Subscriber subscriber;

    ConversationUnreadCallback(ConversationUnreadMarker conversationunreadmarker, Subscriber subscriber) {
        repo = conversationunreadmarker;
        this.subscriber = subscriber;
    }

    @Override
    public final void onResponse(EngineResponse<HashMap> engineresponse) {
        // Engine-level failure: the response itself is wrapped into the error.
        if (!engineresponse.isSuccess()) {
            subscriber.onError(new TkRxException(engineresponse));
            return;
        } else {
            MapConfig mapconfig = new MapConfig(engineresponse.getResponse());
            if (mapconfig.getBoolean("result")) {
                subscriber.onNext(Boolean.valueOf(true));
                subscriber.onCompleted();
                return;
            }
            // A delivered reply whose result flag is false still fails, carrying the server's
            // result_text, or empty text when that field is absent.
            subscriber.onError(new TkRxException(mapconfig.getString("result_text", "")));
        }
    }
}
