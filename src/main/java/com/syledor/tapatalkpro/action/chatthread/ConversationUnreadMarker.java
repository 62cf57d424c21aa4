/*
 * On each subscription, sends mark_conversation_unread with the conversation id as its only
 * parameter, and hands the reply to ConversationUnreadCallback for that subscriber.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

final class ConversationUnreadMarker implements Observable.OnSubscribe {
    final ConversationApi repo;
    final String conversationId;

    ConversationUnreadMarker(ConversationApi conversationapi, String conversationId) {
        repo = conversationapi;
        this.conversationId = conversationId;
    }

    @Override
    public final void call(Object object) {
        Subscriber subscriber = (Subscriber)object;
        ArrayList paramList = new ArrayList();
        paramList.add(conversationId);
        // The forum status and application context come from the ConversationApi that created this
        // object.
        TapatalkEngine tapatalkengine = new TapatalkEngine(new ConversationUnreadCallback(this, subscriber), repo.forumStatus, repo.appContext);
        tapatalkengine.sendSync("mark_conversation_unread", paramList);
    }
}
