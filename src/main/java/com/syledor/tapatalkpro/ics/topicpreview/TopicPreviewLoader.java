package com.syledor.tapatalkpro.ics.topicpreview;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicPreviewInfoBean;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches image previews for a set of topics in one request and copies a preview onto a Topic when
 * one is found.
 */
public final class TopicPreviewLoader {
    private Activity activity;
    PreviewListener listener;

    public TopicPreviewLoader(Activity activity, PreviewListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Returns null when the response has no "image" object or it is not an object.
     */
    private static JSONObject getImageObject(JSONObject jsonObject) {
        JSONObject image = null;
        try {
            if (jsonObject.has("image")) {
                image = jsonObject.getJSONObject("image");
            }
        } catch (Exception e) {
        }
        return image;
    }

    public final void requestPreviews(String fid, ArrayList<String> topicIds) {
        // fid must parse as an integer; otherwise Integer.valueOf throws NumberFormatException
        // before any request is sent.
        String url = ApiUrls.getTopicInfoUrl(activity, Integer.valueOf(fid), StringUtil.join(topicIds));
        new HttpRequester(activity).get(url, new ResponseCallback() {
            @Override
            public final void onSuccess(Object result) {
                listener.onPreviewLoaded((JSONObject) result);
            }
        });
    }

    /**
     * Does nothing on null input or when the response has no entry for the topic's id.
     */
    public final void attachPreview(JSONObject jsonObject, Topic topic) {
        if (topic == null || jsonObject == null) return;
        JSONObject topicObject = getImageObject(jsonObject);
        if (topicObject != null && topicObject.has(topic.getId())) {
            try {
                JsonConfig config = new JsonConfig(topicObject);
                String id = topic.getId();
                TopicPreviewInfoBean topicPreviewInfoBean = TopicPreviewInfoBean.parse(config.getJsonObject(id), id);
                // A preview is applied only when it has an origin URL; otherwise the topic is left
                // as it was.
                if (topicPreviewInfoBean != null && !StringUtil.isEmpty(topicPreviewInfoBean.getOriginUrl())) {
                    topic.setPreview(topicPreviewInfoBean);
                    topic.setTopicImgUrl(topicPreviewInfoBean.getOriginUrl());
                    topic.setCardType(106);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
