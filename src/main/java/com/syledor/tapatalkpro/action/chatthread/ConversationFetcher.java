/*
 * On each subscription, sends a get_conversation request for one page of messages, using the forum
 * status and context held by the ConversationApi. The reply reaches that subscriber through
 * ConversationFetchCallback.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

final class ConversationFetcher implements Observable.OnSubscribe {
    final ConversationApi repo;
    final String conversationId;
    final int startPos;
    final int pageSize;


    ConversationFetcher(ConversationApi conversationapi, String conversationId, int startPos, int pageSize) {
        repo = conversationapi;
        this.conversationId = conversationId;
        this.startPos = startPos;
        this.pageSize = pageSize;
    }

    @Override
    public final void call(Object object) {
        Subscriber subscriber = (Subscriber)object;
        
        // A fresh engine and callback per subscription keeps each reply tied to its own
        // subscriber.
        TapatalkEngine tapatalkengine = new TapatalkEngine(new ConversationFetchCallback(this, subscriber), repo.forumStatus, repo.appContext);
        

        ArrayList paramList = new ArrayList();
        paramList.add(conversationId);
        paramList.add(Integer.valueOf(startPos));
        paramList.add(Integer.valueOf(pageSize));
        // The BBCode flag is appended only when the forum supports it, so the list holds three or
        // four entries in this fixed order.
        if(repo.forumStatus.isSupportBBCode())
            paramList.add(Boolean.valueOf(true));
        tapatalkengine.sendSync("get_conversation", paramList);
    }
}
