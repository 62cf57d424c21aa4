/*
 * Wraps the forum engine's conversation and private-message calls in RxJava 1 Observables. All
 * work waits until someone subscribes. Then call() builds a new TapatalkEngine, fills a positional
 * parameter list from the MessageRequest and sends it with sendSync, so each subscription sends
 * its own request. The engine callback turns the reply map into one MessageResult and then calls
 * onCompleted. No path here calls onError, so failures reach the subscriber as success false with
 * errorText set. The three createMessage variants share sendMessageRequest and differ only in the
 * type number they pass.
 */
package com.syledor.tapatalkpro.action.chatthread;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public final class ConversationRequests {
    Context context;
    ForumStatus forumStatus;

    public ConversationRequests(Context context, ForumStatus forumStatus) {
        // Only the application context is kept, so a pending subscription holds no Activity; the
        // context passed in must be non-null.
        this.context = context.getApplicationContext();
        this.forumStatus = forumStatus;
    }

    /**
     * Sends new_conversation, and a successful reply's conv_id becomes newId. Parameters go in
     * this order: recipients, subject as bytes, body, then the attachment array and its name, but
     * only when at least one attachment exists. An empty string is sent for a null or empty name.
     * Example: no attachments gives three parameters; two attachments and a null name gives five,
     * the last being "".
     */
    public final Observable<MessageResult> startConversation(final MessageRequest msgRequest) {
        return rx.Observable.create(new Observable.OnSubscribe<MessageResult>() {
            @Override
            public void call(final Subscriber<? super MessageResult> subscriber) {

                final TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
                    @Override
                    public void onResponse(EngineResponse response) {

                        MessageResult msgResult = new MessageResult();

                        // isSuccess covers the transport only. The reply's own result flag, read
                        // as false when absent, decides whether the forum accepted the message.
                        // The cast expects a successful response to carry a HashMap.
                        if (response.isSuccess()) {
                            HashMap<String, Object> returnHashMap = (HashMap<String, Object>) response.getResponse();
                            MapConfig result = new MapConfig(returnHashMap);
                            boolean isOK = result.getBoolean("result", false);
                            if (isOK) {

                                msgResult.success = true;
                                msgResult.newId = result.getString("conv_id", "");
                                // result_text is kept even on success, so errorText may hold a
                                // notice rather than an error.
                                msgResult.errorText = result.getString("result_text", "");

                            } else {
                                msgResult.success = false;
                                msgResult.errorText = result.getString("result_text", "");
                            }
                        } else {
                            msgResult.success = false;
                            // A transport failure takes the engine's error message, and newId
                            // stays null.
                            msgResult.errorText =  response.getErrorMessage();
                        }

                        subscriber.onNext(msgResult);
                        subscriber.onCompleted();

                    }
                }, forumStatus, context);
                final ArrayList<Object> params = new ArrayList<Object>();
                params.add(msgRequest.recipientIds);
                params.add(msgRequest.subjectBytes);
                params.add(msgRequest.body);

                if (msgRequest.attachments != null && msgRequest.attachments.length > 0) {
                    params.add(msgRequest.attachments);
                    if (!StringUtil.isEmpty(msgRequest.attachmentName)) {
                        params.add(msgRequest.attachmentName);
                    } else {
                        params.add("");
                    }
                }
                engine.sendSync("new_conversation", params) ;

            }
        });

    }

    /**
     * Sends reply_conversation. Unlike startConversation, the subject goes as a String and no
     * recipients are sent. With attachments the list grows from two parameters to five: subject,
     * body, empty bytes, attachment array, name.
     */
    public Observable<MessageResult> replyConversation(final MessageRequest msgRequest) {

        return rx.Observable.create(new Observable.OnSubscribe<MessageResult>() {
            @Override
            public void call(final Subscriber<? super MessageResult> subscriber) {

                final TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
                    @Override
                    public void onResponse(EngineResponse response) {

                        MessageResult msgResult = new MessageResult();

                        if (response.isSuccess()) {
                            HashMap<String, Object> returnHashMap = (HashMap<String, Object>) response.getResponse();
                            MapConfig result = new MapConfig(returnHashMap);
                            boolean isOK = result.getBoolean("result", false);
                            if (isOK) {

                                msgResult.success = true;
                                // Reads conv_id as startConversation does, so newId names the
                                // conversation, not the message.
                                msgResult.newId = result.getString("conv_id", "");
                                msgResult.errorText = result.getString("result_text", "");

                            } else {
                                msgResult.success = false;
                                msgResult.errorText = result.getString("result_text", "");
                            }
                        } else {
                            msgResult.success = false;
                            msgResult.errorText =  response.getErrorMessage();
                        }

                        subscriber.onNext(msgResult);
                        subscriber.onCompleted();

                    }
                }, forumStatus, context);
                final ArrayList<Object> params = new ArrayList<Object>();
                params.add(msgRequest.subject);
                params.add(msgRequest.body);

                if (msgRequest.attachments != null && msgRequest.attachments.length > 0) {

                    // an empty byte array precedes the attachment list
                    params.add(new String().getBytes());
                    params.add(msgRequest.attachments);
                    if (!StringUtil.isEmpty(msgRequest.attachmentName)) {
                        params.add(msgRequest.attachmentName);
                    } else {
                        params.add("");
                    }

                }

                engine.sendSync("reply_conversation", params) ;

            }
        });

    }

    /**
     * Type -1 matches neither 1 nor 2, so no type parameter is sent.
     */
    public Observable<MessageResult> createMessage(MessageRequest msgRequest) {
        return sendMessageRequest(msgRequest, -1, "create_message");
    }

    public Observable<MessageResult> createMessageType1(MessageRequest msgRequest) {
        return sendMessageRequest(msgRequest, 1, "create_message");
    }

    public Observable<MessageResult> createMessageType2(MessageRequest msgRequest) {
        return sendMessageRequest(msgRequest, 2, "create_message");
    }

    /**
     * method names the remote call, and msgType decides whether a type value is appended. A
     * successful reply's msg_id, not conv_id, becomes newId.
     */
    private Observable<MessageResult> sendMessageRequest(final MessageRequest msgRequest, final int msgType, final String method) {

        return rx.Observable.create(new Observable.OnSubscribe<MessageResult>() {
            @Override
            public void call(final Subscriber<? super MessageResult> subscriber) {

                final TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
                    @Override
                    public void onResponse(EngineResponse response) {

                        MessageResult msgResult = new MessageResult();

                        if (response.isSuccess()) {
                            HashMap<String, Object> returnHashMap = (HashMap<String, Object>) response.getResponse();
                            MapConfig result = new MapConfig(returnHashMap);
                            boolean isOK = result.getBoolean("result", false);
                            if (isOK) {

                                msgResult.success = true;
                                msgResult.newId = result.getString("msg_id", "");
                                msgResult.errorText = result.getString("result_text", "");

                            } else {
                                msgResult.success = false;
                                msgResult.errorText = result.getString("result_text", "");
                            }
                        } else {
                            msgResult.success = false;
                            msgResult.errorText =  response.getErrorMessage();
                        }

                        subscriber.onNext(msgResult);
                        subscriber.onCompleted();

                    }
                }, forumStatus, context);
                final ArrayList<Object> params = new ArrayList<Object>();
                params.add(msgRequest.recipientIds);
                params.add(msgRequest.subjectBytes);
                params.add(msgRequest.body);

                // only types 1 and 2 are sent along
                if (msgType == 1 || msgType == 2) {
                    // Added as an Integer. Example: createMessageType2 with subject "Hi" sends
                    // [recipients, subjectBytes, body, 2, "Hi"]. createMessage with the same
                    // subject sends [recipients, subjectBytes, body, "Hi"], so the subject moves
                    // into the fourth slot.
                    params.add(msgType);
                }

                // The String subject is appended only when non-empty, after the byte form already
                // sent second.
                if (!StringUtil.isEmpty(msgRequest.subject)) {
                    params.add(msgRequest.subject);
                }

                engine.sendSync(method, params) ;

            }
        });
    }
}
