/*
 * Fetches topics related to a given one from a trending-search HTTP endpoint and hands them to a
 * TopicListCallback. searchTopics builds the query URL and issues a GET. The requester's
 * parseResponse hook turns the JSON reply into topics, and onSuccess passes that result to the
 * caller.
 */
package com.syledor.tapatalkpro.action.post;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrendingTopicsLoader {

    Context context;

    public TrendingTopicsLoader(Context context) {
        // Only the application context is kept, so the loader does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Parses each JSON topic, skipping entries that yield no topic; returns null for a missing array.
     */
    private List<Topic> parseTopics(JSONArray topicsArray) {
        List<Topic> topics = null;
        if (topicsArray != null) {
            topics = new ArrayList<Topic>();
            for (int i = 0; i < topicsArray.length(); i++) {
                // optJSONObject yields null for entries that are not JSON objects.
                JSONObject jsonTopic = topicsArray.optJSONObject(i);
                Topic topic = TopicParser.parseJsonTopic(context, jsonTopic);
                if (topic != null) {
                    topics.add(topic);
                }
            }
        }
        return topics;
    }

    public final void searchTopics(String forumId, String current_name, String current_text_body, final TopicListCallback callback) {
        HttpRequester request = new HttpRequester(context);
        String baseUrl = CommonUrlParams.buildUrlWithAuId(context, "http://apis.example/search_trending");
        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append("&key=");
        // Only the name is URL-encoded; forumId and current_text_body are appended as they are.
        builder.append(URLEncoder.encode(current_name));
        builder.append("&fids=").append(forumId);
        builder.append("&topic_id=").append(current_text_body);
        // exclude_ids joins the forum id and current_text_body with an underscore, e.g. "12" and
        // "345" give exclude_ids=12_345.
        builder.append("&type=0&exclude_ids=").append(forumId).append("_").append(current_text_body);
        builder.append("&must_image=1&channel=topic");
        request.get(builder.toString(), new ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                // Receives whatever parseResponse returned, so this can be null when the reply had
                // no topics array.
                List<Topic> topics = (List<Topic>) object;
                if (callback != null) {
                    callback.onTopicsLoaded(topics);
                }
            }

            @Override
            public Object parseResponse(Object response) {
                if (response instanceof JSONObject) {
                    JSONObject mainObject = (JSONObject) response;
                    // A reply that is not a JSON object, or has no topics key, yields null rather
                    // than an empty list.
                    if (mainObject.has("topics")) {
                        return parseTopics(mainObject.optJSONArray("topics"));
                    }
                }
                return null;
            }
        });
    }
}
