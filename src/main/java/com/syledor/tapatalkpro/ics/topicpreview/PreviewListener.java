package com.syledor.tapatalkpro.ics.topicpreview;

import org.json.JSONObject;

/**
 * Receives the raw JSON response of a preview request.
 */
public interface PreviewListener {
    void onPreviewLoaded(JSONObject jsonObject);

}
