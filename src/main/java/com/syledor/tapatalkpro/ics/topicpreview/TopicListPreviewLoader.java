package com.syledor.tapatalkpro.ics.topicpreview;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicPreviewInfoBean;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fetches previews for a whole topic list and hands back the same topics, with previews attached
 * where found.
 */
public final class TopicListPreviewLoader {
    TopicsListener listener;
    private Context context;
    List<Topic> topics;

    public TopicListPreviewLoader(Context context) {
        this.context = context;
    }

    public final void loadPreviews(int id, List<Topic> topics, TopicsListener listener) {
        // An empty list skips the request and returns the input at once.
        if (StringUtil.isEmpty(topics)) {
            listener.onTopicsLoaded(topics);
            return;
        }
        this.listener = listener;
        // Works on a copy so later changes to the caller's list do not affect the topics being
        // decorated.
        this.topics = new ArrayList<>(topics);
        String topicIds = StringUtil.joinTopicIds(this.topics);
        String url = ApiUrls.getTopicInfoUrl(context, id, topicIds);
        new HttpRequester(context).get(url, new ResponseCallback() {
            @Override
            public final Object parseResponse(Object response) {
                // Previews are attached while the response is parsed, so onSuccess receives the
                // finished topic list.
                return attachPreviews(response);
            }

            @Override
            public final void onSuccess(Object result) {
                List<Topic> response = (List<Topic>) result;
                if (TopicListPreviewLoader.this.listener != null) {
                    TopicListPreviewLoader.this.listener.onTopicsLoaded(response);
                }
            }
        });
    }

    /**
     * Always returns the topic list; a missing "image" object or a bad entry only leaves those
     * topics without a preview.
     */
    private List<Topic> attachPreviews(Object result) {
        if (result!=null&&result instanceof JSONObject) {
            JSONObject topicObject = ((JSONObject) result).optJSONObject("image");
            try {
                JsonConfig config = new JsonConfig(topicObject);
                for (Topic topic : topics) {
                    // Caught per topic, so one bad entry does not stop the rest.
                    try {
                        String id = topic.getId();
                        TopicPreviewInfoBean topicPreviewInfoBean = TopicPreviewInfoBean.parse(config.getJsonObject(id), id);
                        if (topicPreviewInfoBean != null && !StringUtil.isEmpty(topicPreviewInfoBean.getOriginUrl())) {
                            topic.setPreview(topicPreviewInfoBean);
                            topic.setCardType(106);
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {

            }
        }
        return topics;
    }
}
