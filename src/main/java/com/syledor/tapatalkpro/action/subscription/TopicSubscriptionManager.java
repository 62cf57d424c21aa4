/*
 * Tracks the user's topic subscriptions for one forum, both on the server and in the local
 * database. subscribeTopic and toggleSubscribe build a LocalSubscribeTopic, log the topic through
 * logSubscription and then store it through the forum's tapatalkForum. logSubscription keeps, in a
 * cache file, a list of already logged topic ids for each forum and user pair, and it skips ids
 * recorded there. It records the sent ids only after the request answers. fetchSubscribeInfo reads
 * the server's list back, and unsubscribeTopic removes a topic locally and on the server.
 */
package com.syledor.tapatalkpro.action.subscription;

import android.content.Context;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.action.ApiRequestHelper;
import com.syledor.tapatalkpro.action.ApiResultCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.cache.LocalSubscribeTopic;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.ServiceUrls;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.JsonConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/*
    Topic subscription
 */
public final class TopicSubscriptionManager {
    private Context context;
    /**
     * Holds the topic ids of the latest logSubscription call. Because it is assigned by reference,
     * it may end up as the caller's own list, and the response callback reads it when the answer
     * arrives.
     */
    ArrayList<String> pendingTopicIds = new ArrayList<>();
    private ForumStatus forum;
    public TopicSubscriptionManager(Context context, ForumStatus forumStatus) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        forum = forumStatus;
    }

    /**
     * Logs the topic subscription and stores it in the local database.
     */
    public final void subscribeTopic(int forumId, String userId, String topicId, Integer push, String channel) {
        // A forum id of 0 stops before anything is logged or stored.
        if (forumId == 0) return;
        final ArrayList<String> tids = new ArrayList<>();
        tids.add(topicId);
        logSubscription(forumId, userId, tids, push, channel);

        // update local data.
        LocalSubscribeTopic localSubscribeTopic = new LocalSubscribeTopic();
        localSubscribeTopic.setTopicId(topicId);
        // Only a push value equal to 1 counts as enabled; 0 and null both disable push and mark
        // the topic muted.
        localSubscribeTopic.setPushDisabled(!Integer.valueOf(1).equals(push));
        localSubscribeTopic.setForumId("" + forumId);
        localSubscribeTopic.setMute(Integer.valueOf(1).equals(push)? false : true);
        forum.tapatalkForum.subscribeTopicToDB(localSubscribeTopic);

    }

    /**
     * Logs the topic subscription, keeping the locally cached mute state, and stores it
     * in the local database.
     *
     * @param forumId  The topic belongs to which forum.
     * @param userId   The user who action for the topic.
     * @param topicId  The topic user wants to toggle.
     * @param channel  the source channel.
     */
    public final void toggleSubscribe(int forumId, String userId,  String topicId, String channel) {
        if (forumId == 0) return;
        // topic id list.
        final ArrayList<String> tids = new ArrayList<>();
        tids.add(topicId);

        // check local cache.
        LocalSubscribeTopic subItem = SubforumCache.getLocalTopicStore().getTopic("" + forumId, topicId);

        LocalSubscribeTopic localSubscribeTopic = new LocalSubscribeTopic();
        localSubscribeTopic.setTopicId(topicId);
        Integer push = 1;
        // Without a cached entry, the mute state of the new record is left at its default.
        if(subItem != null){
            localSubscribeTopic.setMute(subItem.isMute());
            if(subItem.isMute()){
                push = 0;
            }
        }
        logSubscription(forumId, userId, tids, push, channel);

        localSubscribeTopic.setForumId("" + forumId);
        forum.tapatalkForum.subscribeTopicToDB(localSubscribeTopic);
    }

    /**
     * Logs topic subscriptions to the server, skipping topics already recorded in the local cache.
     *
     * @param forumId  The topic belongs to which forum.
     * @param userId   The user who subscribes for the topic.
     * @param tids     The topic user wants to log.
     * @param push     push status.
     * @param channel  the source channel.
     */
    public void logSubscription(int forumId, String userId, ArrayList<String> tids, Integer push, String channel) {
        if (forumId == 0) return;
        // Cleared first; each branch below either fills it or replaces it with tids.
        pendingTopicIds.clear();

        String cachekey = CacheDirs.getTopicLogCacheKey(context);
        // The cached value is a map from "forumId|userId" to the topic ids already logged for that
        // pair.
        final Object cached = CacheDirs.readObject(cachekey);

        // No cache, no entry for this pair, or an empty list sends all the given ids; otherwise
        // only the ids not yet recorded are sent.
        if (cached != null) {
            HashMap<String,ArrayList<String>> hashMap = (HashMap<String,ArrayList<String>>)cached;
            if(hashMap == null || !hashMap.containsKey(forumId+"|"+userId)) {
                pendingTopicIds = tids;
            } else {
                // Example: a cache of {"12|7": ["100"]} with tids ["100", "101"] leaves pending as
                // ["101"].
                ArrayList<String> topicIds = hashMap.get(forumId+"|"+userId);
                if(topicIds.size()>0){
                    for(int i = 0; i < tids.size(); i++) {
                        if(!topicIds.contains(tids.get(i))){
                            pendingTopicIds.add(tids.get(i));
                        }
                    }
                }else {
                    pendingTopicIds = tids;
                }
            }
        } else {
            pendingTopicIds = tids;
        }
        final String tidsCode = StringUtil.join(pendingTopicIds);
        // If every given id is already logged, there is nothing to send.
        if(StringUtil.isEmpty(tidsCode)) return;
        // One id is sent as tid together with the channel and, when push is set, the push value;
        // several ids go as tids without channel or push. For the example above the URL gets
        // fid=12&uid=7&tid=101&channel=..., plus &push=1 when push is 1.
        boolean single = pendingTopicIds.size() <= 1;
        String baseUrl = "https://log.service.example/api/user/log/sub_topic?fid=" + forumId + "&uid=" + userId;
        baseUrl = single ? baseUrl + "&tid=" + tidsCode + "&channel=" + channel : baseUrl + "&tids=" + tidsCode;
        if (single && push != null)
            baseUrl += "&push=" + push;
        String url = CommonUrlParams.buildUrl(context, baseUrl);
        ApiRequestHelper.requestWithCallback(context, url, new ApiResultCallback() {
            @Override
            public void onResult(@Nullable ApiResponse response) {
                // Runs for any answer, including a null response, so the ids are recorded as
                // logged whether or not the server accepted them.
                try {
                    // Updates the map object read before the request, appending the pending ids to
                    // this pair's list or adding a new entry, then writes the whole map back.
                    HashMap<String,ArrayList<String>> resultHashMap = (HashMap<String,ArrayList<String>>)cached;
                    if (resultHashMap != null) {
                        ArrayList<String> tidsList = resultHashMap.get(forumId+"|"+userId);
                        if (tidsList != null) {
                            tidsList.addAll(pendingTopicIds);
                        } else {
                            resultHashMap.put(forumId+"|"+userId, pendingTopicIds);
                        }
                    } else {
                        resultHashMap = new HashMap<>();
                        resultHashMap.put(forumId+"|"+userId, pendingTopicIds);
                    }
                    CacheDirs.writeObject(cachekey, resultHashMap);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     *  Provide the user's subscribe list to caller.
     *
     * @param forumId   ID of the forum that update.
     * @param result    The result notified to caller.
     */
    public void fetchSubscribeInfo(final String forumId, final TopicSubscriptionCallback result) {
        String url = CommonUrlParams.buildUrl(context, "https://api.service.example/api/user/get_subscribe_info?fid=" + forumId);
        ApiRequestHelper.requestWithCallback(context, url, new ApiResultCallback() {
            @Override
            public void onResult(@Nullable ApiResponse response) {
                // Nothing reaches the caller unless the response is present and successful.
                if (response != null && response.isSuccess()) {
                    JSONObject jsonObject = response.getData();
                    JsonConfig jsonConfig = new JsonConfig(jsonObject);
                    JSONObject topicJson = jsonConfig.getJsonObject("topic");
                    JSONObject forumJson = jsonConfig.getJsonObject("forum");
                    ArrayList<LocalSubscribeTopic> topicsResult = new ArrayList<>();
                    ArrayList<Subforum> suborumResult = new ArrayList<>();
                    if (topicJson != null) {
                        // An exception ends the loop, keeping the topics parsed so far.
                        try {
                            // The keys of the topic object are not used; each value carries its
                            // own tid and push flag.
                            for (Iterator<?> iter = topicJson.keys(); iter.hasNext(); ) {
                                JSONObject topicInfo = topicJson.optJSONObject(iter.next()
                                        .toString());
                                JsonConfig _jsonConfig = new JsonConfig(topicInfo);
                                LocalSubscribeTopic topic = new LocalSubscribeTopic();
                                topic.setForumId(forumId);
                                topic.setTopicId(_jsonConfig.getString("tid",""));
                                // Muted means push is off; for example, push false gives mute
                                // true.
                                topic.setMute(!_jsonConfig.getBoolean("push"));
                                topicsResult.add(topic);
                            }
                        } catch (Exception ignored) {
                        }

                    }
                    if (forumJson != null) {
                        try {
                            for (Iterator<?> iter = forumJson.keys(); iter.hasNext(); ) {
                                JSONObject topicInfo = forumJson.optJSONObject(iter.next()
                                        .toString());
                                Subforum subforum = new Subforum();
                                subforum.setSubforumId(topicInfo.optString("sfid"));
                                subforum.setMuteStatus(!topicInfo.optBoolean("push"));
                                suborumResult.add(subforum);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // result is called without a null check, so callers must pass one.
                    result.onTopicSubscriptionResult(topicsResult);
                }
            }
        });
    }
    /**
     * Unsubscribe topic in local database and on the server.
     *
     * @param forumId  The topic belongs to which forum.
     * @param topicId  The topic user wants to unsubscribe.
     */
    public void unsubscribeTopic(final String forumId, String topicId){
        LocalSubscribeTopic localSubscribeTopic = new LocalSubscribeTopic();
        localSubscribeTopic.setTopicId(topicId);
        localSubscribeTopic.setForumId(forumId);
        // Local removal happens only when the topic is stored locally; the server request is sent
        // either way and its answer is ignored.
        if(forum.tapatalkForum.getLocalSubscribeTopic(topicId) != null){
            forum.tapatalkForum.unSubscribeTopic(topicId);
        }
        // The request goes to the URL in ServiceUrls.subscribeTopicUrl, with the forum and topic
        // ids as query parameters.
        String url = CommonUrlParams.buildUrl(context, ServiceUrls.subscribeTopicUrl + "?fid=" + forumId + "&tid=" + topicId);
        ApiRequestHelper.requestWithCallback(context, url, new ApiResultCallback() {
            @Override
            public void onResult(@Nullable ApiResponse response) {

            }
        });
    }
}
