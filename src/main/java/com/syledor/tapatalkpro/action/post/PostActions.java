/*
 * Wraps forum API requests for threads and posts: each method builds a TapatalkEngine whose
 * callback is bound to the shared forum status and application context, fills a positional
 * parameter list and sends it under a fixed method name. The thread loaders (getThread,
 * getUnreadThreads, getAnnouncement, getThreadByPost) parse a successful map response into a Topic
 * and report to a TopicListener, passing the method name back so one listener can tell the
 * requests apart. Most other methods forward the raw EngineResponse to an EngineCallback when one
 * is given. The parameters travel as a list, so their order forms the request.
 */
package com.syledor.tapatalkpro.action.post;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.MapParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.EngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public final class PostActions {
    /**
     * Forum state shared by every request built here; it decides BBCode support and is handed to
     * the engine and to the topic parser.
     */
    ForumStatus forumStatus;
    Context context;
    
    public PostActions(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        // Only the application context is kept, so the engines and callbacks built here refer to
        // it rather than to the context passed in.
        this.context = context.getApplicationContext();
    }
    
    /**
     * Loads the posts of thread tid from position start to end; the topic or error reaches
     * listener tagged "get_thread".
     */
    public final void getThread(final String tid, final int start, final int end, final TopicListener listener) {
        TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
            
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                // With no listener the response is dropped without being parsed.
                if (listener == null) {
                    return;
                }
                // A failed request or an empty body falls to the last branch, which reports the
                // engine's own error message.
                if (engineResponse.isSuccess() && engineResponse.getResponse() != null){
                    // Assumes the response body is a HashMap keyed by strings; any other type
                    // would throw ClassCastException here.
                    HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse();
                    MapConfig mapConfig = new MapConfig(map);
                    // A missing "result" key counts as success, so only an explicit false takes
                    // the error branch.
                    if (mapConfig.getBoolean("result", true)) {
                        final String method = "get_thread";
                        Topic topic = MapParser.parseTopic(map, context, forumStatus);
                        if ("get_thread".equals("get_announcement")) {
                            topic.setAnn(true);
                        }
                        // The method name is returned so a listener shared by several requests can
                        // tell which one finished.
                        listener.onTopicLoaded(topic, method);
                    } else {
                        // The server's result_text is passed on when present; otherwise the error
                        // text is empty.
                        if (StringUtil.isNotEmpty(mapConfig.getString("result_text", ""))) {
                            String resultText = mapConfig.getString("result_text", "");
                            final String method = "get_thread";
                            listener.onTopicError(engineResponse.isParseError(), resultText, method);
                        } else {
                            final String method = "get_thread";
                            listener.onTopicError(engineResponse.isParseError(), "", method);
                        }
                    }
                } else {
                    // isParseError is passed through so the listener can tell an unreadable reply
                    // from a failed request.
                    final String method = "get_thread";
                    listener.onTopicError(engineResponse.isParseError(), engineResponse.getErrorMessage(), method);
                }
            }
        }, forumStatus, context);
        // Positional parameters are tid, start, end and, for BBCode forums, a trailing true;
        // getThread("42", 0, 19, l) on such a forum sends ["42", 0, 19, true].
        ArrayList<Object> installParam = new ArrayList();
        installParam.add(tid);
        installParam.add(start);
        installParam.add(end);
        // ask for BBCode content only when the forum supports it
        if (forumStatus.isSupportBBCode()) {
            installParam.add(true);
        }
        engine.send(
                "get_thread",
                installParam);
    }
    
    /**
     * Same parsing and error reporting as getThread, tagged "get_thread_by_unread"; the request
     * carries tid, pageNum and the optional BBCode flag, in that order.
     */
    public final void getUnreadThreads(final String tid, final int pageNum, final TopicListener listener) {
        TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
            
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                if (listener == null) {
                    return;
                }
                if (engineResponse.isSuccess() && engineResponse.getResponse() != null){
                    HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse();
                    MapConfig mapConfig = new MapConfig(map);
                    if (mapConfig.getBoolean("result", true)) {
                        final String method = "get_thread_by_unread";
                        Topic topic = MapParser.parseTopic(map, context, forumStatus);
                        if ("get_thread_by_unread".equals("get_announcement")) {
                            topic.setAnn(true);
                        }
                        listener.onTopicLoaded(topic, method);
                    } else {
                        if (StringUtil.isNotEmpty(mapConfig.getString("result_text", ""))) {
                            String resultText = mapConfig.getString("result_text", "");
                            final String method = "get_thread_by_unread";
                            listener.onTopicError(engineResponse.isParseError(), resultText, method);
                        } else {
                            final String method = "get_thread_by_unread";
                            listener.onTopicError(engineResponse.isParseError(), "", method);
                        }
                    }
                } else {
                    final String method = "get_thread_by_unread";
                    listener.onTopicError(engineResponse.isParseError(), engineResponse.getErrorMessage(), method);
                }
            }
        }, forumStatus, context);
        ArrayList<Object> installParam = new ArrayList();
        installParam.add(tid);
        installParam.add(pageNum);
        if (forumStatus.isSupportBBCode()) {
            installParam.add(true);
        }
        engine.send(
                "get_thread_by_unread",
                installParam);
    }

    /**
     * Loads an announcement topic by tid alone, with no range and no BBCode flag.
     */
    public final void getAnnouncement(String tid, final TopicListener listener) {
        TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
            
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                if (listener == null) {
                    return;
                }
                if (engineResponse.isSuccess() && engineResponse.getResponse() != null){
                    HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse();
                    MapConfig mapConfig = new MapConfig(map);
                    if (mapConfig.getBoolean("result", true)) {
                        final String method = "get_announcement";
                        Topic topic = MapParser.parseTopic(map, context, forumStatus);
                        // Both strings are equal here, so every topic loaded by this method gets
                        // setAnn(true); the other loaders compare different constants and never
                        // call it.
                        if ("get_announcement".equals("get_announcement")) {
                            topic.setAnn(true);
                        }
                        listener.onTopicLoaded(topic, method);
                    } else {
                        if (StringUtil.isNotEmpty(mapConfig.getString("result_text", ""))) {
                            String resultText = mapConfig.getString("result_text", "");
                            final String method = "get_announcement";
                            listener.onTopicError(engineResponse.isParseError(), resultText, method);
                        } else {
                            final String method = "get_announcement";
                            listener.onTopicError(engineResponse.isParseError(), "", method);
                        }
                    }
                } else {
                    // Errors are tagged "get_announcement" so the listener can separate them from
                    // thread-load errors.
                    final String method = "get_announcement";
                    listener.onTopicError(engineResponse.isParseError(), engineResponse.getErrorMessage(), method);
                }
            }
        }, forumStatus, context);
        
        ArrayList<Object> installParam = new ArrayList<>();
        installParam.add(tid);
        engine.send(
                "get_announcement",
                installParam);
    }

    /**
     * Requests the quote for one post; the response goes unchanged to callback, and a null
     * callback just discards it.
     */
    public final void getQuotePost(String postID, final EngineCallback callback) {
        TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
            
            @Override
            public final void onResponse(EngineResponse response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, forumStatus, context);
        ArrayList<Object> installParam = new ArrayList<>();
        installParam.add(postID);
        engine.send(
                "get_quote_post",
                installParam);
    }

    /**
     * Bans user with the given mode; the name and reason go out as UTF-8 bytes, falling back to
     * the platform charset if UTF-8 is unavailable.
     */
    public final void banUser(String user, String reason, int mode, final EngineCallback callback) {
        TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
            @Override
            public final void onResponse(EngineResponse response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, forumStatus, context);
        ArrayList<Object> installParam = new ArrayList<>();
        byte[] userName;
        try {
            userName = user.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            userName = user.getBytes();
        }
        // The list order is name bytes, mode, then reason bytes.
        installParam.add(userName);
        installParam.add(mode);

        // A null or empty reason still fills the third slot with an empty byte array, so the list
        // always has three entries; banUser("bob", null, 1, cb) sends [bytes of "bob", 1, empty
        // bytes].
        if (reason != null && reason.length() > 0) {
            byte[] banned_text;
            try {
                banned_text = reason.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                banned_text = reason.getBytes();
            }
            installParam.add(banned_text);
        } else {
            installParam.add(new byte[0]);
        }

        engine.send(
                "m_ban_user",
                installParam);
    }

    /**
     * Sends pid, then content, under "report_post".
     */
    public final void reportPost(String content, String pid, EngineCallback callback) {
        TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
            @Override
            public final void onResponse(EngineResponse response) {}
        }, forumStatus, context);

        ArrayList<Object> installParam = new ArrayList<Object>();
        installParam.add(pid);
        // Content is encoded with the platform default charset; null content leaves a null second
        // entry instead of shortening the list.
        if (content != null) {
            installParam.add(content.getBytes());
        } else {
            installParam.add(null);
        }
        engine.send("report_post", installParam);
    }
    
    /**
     * Approves or unapproves postID under "m_approve_post"; the response goes to callback if
     * non-null.
     */
    public final void approvePost(boolean isApprove, String postID, final EngineCallback callback) {
        TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
            
            @Override
            public final void onResponse(EngineResponse response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, forumStatus, context);
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(postID);
        // The mode slot is 1 to approve and 2 otherwise, so approvePost(false, "7", cb) sends
        // ["7", 2].
        params.add(isApprove ? 1 : 2);
        engine.send("m_approve_post", params);
    }

    /**
     * Loads the thread holding postId with perPageCount posts per page, tagged
     * "get_thread_by_post"; parsing and errors follow getThread.
     */
    public final void getThreadByPost(String postId, int perPageCount, final TopicListener listener) {
        TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
            
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                if (listener == null) {
                    return;
                }
                if (engineResponse.isSuccess() && engineResponse.getResponse() != null){
                    HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse();
                    MapConfig mapConfig = new MapConfig(map);
                    if (mapConfig.getBoolean("result", true)) {
                        final String method = "get_thread_by_post";
                        Topic topic = MapParser.parseTopic(map, context, forumStatus);
                        if ("get_thread_by_post".equals("get_announcement")) {
                            topic.setAnn(true);
                        }
                        listener.onTopicLoaded(topic, method);
                    } else {
                        if (StringUtil.isNotEmpty(mapConfig.getString("result_text", ""))) {
                            String resultText = mapConfig.getString("result_text", "");
                            final String method = "get_thread_by_post";
                            listener.onTopicError(engineResponse.isParseError(), resultText, method);
                        } else {
                            final String method = "get_thread_by_post";
                            listener.onTopicError(engineResponse.isParseError(), "", method);
                        }
                    }
                } else {
                    final String method = "get_thread_by_post";
                    listener.onTopicError(engineResponse.isParseError(), engineResponse.getErrorMessage(), method);
                }
            }
        }, forumStatus, context);
        // The order is postId, perPageCount, then the BBCode flag only for forums that support it.
        ArrayList<Object> installParam = new ArrayList();
        installParam.add(postId);
        installParam.add(perPageCount);
        if (forumStatus.isSupportBBCode()) {
            installParam.add(true);
        }
        engine.send(
                "get_thread_by_post",
                installParam);
    }
    
    /**
     * Requests "get_raw_post" for postID and forwards the response unchanged to callback if
     * non-null.
     */
    public final void getRawPost(String postID, final EngineCallback callback) {
        TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {

            @Override
            public final void onResponse(EngineResponse response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, forumStatus, context);
        ArrayList<Object> installParam = new ArrayList<>();
        installParam.add(postID);
        engine.send(
                "get_raw_post",
                installParam);

    }

    /**
     * Undeletes postId under "m_undelete_post", forwarding the response to callback if non-null.
     */
    public final void undeletePost(String postId, final EngineCallback callback) {
        TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
            
            @Override
            public final void onResponse(EngineResponse response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, forumStatus, context);
        
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(postId);
        // The second slot is always an empty byte array, built from an empty string with the
        // default charset.
        params.add("".getBytes());
        engine.send("m_undelete_post", params);

    }

    /**
     * Sends only postID under "m_move_post"; no target forum or topic is part of the request.
     */
    public final void movePost(String postID, final EngineCallback callback) {
        TapatalkEngine engine = new TapatalkEngine(new AbstractEngineCallback() {
            
            @Override
            public final void onResponse(EngineResponse response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }, forumStatus, context);
        
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(postID);
        engine.send("m_move_post", params);
    }

}
