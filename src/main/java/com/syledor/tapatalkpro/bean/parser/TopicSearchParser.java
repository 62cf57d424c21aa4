/*
 * Implements ResultConverter to turn a decoded topic-search response map into a TopicResult, and
 * returns null for any other input. The response flags, the prefixes with a usable id, and the
 * topics are copied in. Each topic is parsed through TopicParser with the forum status that was
 * given to the constructor, then gets its display name and formatted reply and view counts.
 */
package com.syledor.tapatalkpro.bean.parser;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.LocalSubscribeTopic;
import com.syledor.tapatalkpro.search.TopicResult;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.okhttp.ResultConverter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class TopicSearchParser implements ResultConverter {

    private String              forumUrl;
    /**
     * Held weakly, so the converter does not keep the ForumStatus alive. convert reads it through
     * get() each time it needs it.
     */
    private WeakReference<ForumStatus> statusRef;

    public TopicSearchParser(ForumStatus status, String forumUrl) {
        statusRef = new WeakReference<ForumStatus>(status);
        this.forumUrl = forumUrl;
    }

    /**
     * Response fields go into the TopicResult setters exactly as written below: total_topic_num to
     * page index, search_id to message, can_post to hasMore, can_upload to loadingMore and
     * require_prefix to refreshing.
     */
    @Override
    public Object convert(Object source) {
        TopicResult result = null;
        if (source != null && source instanceof HashMap<?, ?>) {
            result = new TopicResult();
            HashMap<String, Object> map = (HashMap<String, Object>) source;
            MapConfig config = new MapConfig(map);
            result.setPageIndex(config.getInteger("total_topic_num"));
            result.setMessage(config.getString("search_id", ""));
            result.setHasMore(config.getBoolean("can_post"));
            result.setLoadingMore(config.getBoolean("can_upload"));
            result.setRefreshing(config.getBoolean("require_prefix"));
            // A prefix map is added to the items only when its prefix_id is a non-empty String.
            // Entries that are not maps, lack the key or hold an empty id are dropped.
            if (map.containsKey("prefixes")) {
                Object[] prefixes = (Object[]) map.get("prefixes");
                for (int i = 0; i < prefixes.length; i++) {
                    if (prefixes[i] instanceof HashMap<?, ?>) {
                        HashMap<String, Object> prefixMap = (HashMap<String, Object>) prefixes[i];
                        if (prefixMap.containsKey("prefix_id")) {
                            Object obj = prefixMap.get("prefix_id");
                            if (obj instanceof String && !StringUtil.isEmpty((String) obj)) {
                                result.getItems().add(prefixMap);
                            }
                        }
                    }
                }
            }

            // Topics are optional. When the "topics" array is absent, setTopics is not called at
            // all.
            Object[] arr = (Object[]) map.get("topics");
            if (arr != null) {
                ArrayList<Topic> topics = new ArrayList<Topic>();
                for (Object o : arr) {
                    HashMap<String, Object> topicMap = (HashMap<String, Object>) o;
                    // The empty string and the application context are passed straight to the
                    // topic parser. Any topic it returns as null is skipped.
                    Topic topic = TopicParser.parseMapTopic(topicMap, "", TapatalkApp.getInstance().getApplicationContext(), statusRef.get());
                    if (topic != null) {
                        if (!topic.isSubscribe()) {
                            LocalSubscribeTopic localSubscribeTopic = statusRef.get().tapatalkForum.getLocalSubscribeTopic(topic.getId());
                            if (localSubscribeTopic != null && !localSubscribeTopic.isSubscribed()) {
                                topic.setSubscribe(true);
                            }
                        }
                        // Display strings are computed once here. StringUtil.formatNumber formats
                        // the raw reply and view counts for showing in the list.
                        topic.setDisplayUsername(TopicResult.getDisplayUserName(topic));
                        topic.setDisplayReplyNumber(StringUtil.formatNumber(topic.getReplyCount()));
                        topic.setDisplayViewNumber(StringUtil.formatNumber(topic.getViewCount()));
                        topics.add(topic);
                    }
                }
                result.setTopics(topics);
            }
        }
        return result;
    }

}
