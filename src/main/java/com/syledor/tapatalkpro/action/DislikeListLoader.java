/*
 * Loads one page of disliked items from a web API and passes them to a DislikeListCallback.
 * loadDislikeList builds the request URL from the base parameters, an optional forum id and the
 * paging values, stores the callback in a field, and issues a GET through HttpRequester. The
 * anonymous response handler checks the reply layer by layer: the JSON body, then the ApiResponse
 * status and data, then the list array. It turns each array element into a DislikeItem with its
 * forum, post and topic ids and the topic title. Every failed check hands the callback null
 * instead of a list.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.DislikeItem;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DislikeListLoader {
    private Activity activity;

    public DislikeListLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Set on every call and read by the response handler.
     */
    DislikeListCallback callback;
    public final void loadDislikeList(String fid, int page, DislikeListCallback callback) {
        // fid is added only when non-empty, while page and a fixed page size of 20 always follow,
        // as in &fid=5&page=2&per_page=20.
        String url = CommonUrlParams.buildUrl(activity,"http://apis.forumhub.example/api/dislike/list");
        if (!StringUtil.isEmpty(fid)) {
            url += "&fid=" + fid;
        }
        url += "&page=" + page;
        url += "&per_page=" + 20;
        this.callback = callback;
        new HttpRequester(activity).get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The result goes to the most recently set callback field
                JSONObject jsonObject = (JSONObject) response;
                // A null body, a failed or unparsable ApiResponse, or missing data each give the
                // callback null.
                if (jsonObject == null) {
                    DislikeListLoader.this.callback.onDislikeListLoaded(null);
                } else {
                    ApiResponse apiResponse = ApiResponse.parse(jsonObject);
                    if (apiResponse == null || !apiResponse.isSuccess() || apiResponse.getData() == null) {
                        DislikeListLoader.this.callback.onDislikeListLoaded(null);
                    } else {
                        JSONObject object = apiResponse.getData();
                        if (object == null) {
                            DislikeListLoader.this.callback.onDislikeListLoaded(null);
                        } else {
                            ArrayList<DislikeItem> list = new ArrayList<>();
                            // A data object with no list key yields an empty list, but a list
                            // value that is not an array yields null.
                            if (object.has("list")) {
                                JSONArray array = object.optJSONArray("list");
                                if (array == null) {
                                    DislikeListLoader.this.callback.onDislikeListLoaded(null);
                                    return;
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject topicObject = array.optJSONObject(i);
                                    // Fields missing from an element become empty strings.
                                    JsonConfig jsonItem = new JsonConfig(topicObject);
                                    DislikeItem item = new DislikeItem();
                                    item.setFid(jsonItem.getString("fid", ""));
                                    item.setPid(jsonItem.getString("pid", ""));
                                    item.setTid(jsonItem.getString("tid", ""));
                                    item.setTopicTitle(jsonItem.getString("topic_title", ""));
                                    list.add(item);
                                }
                            }
                            DislikeListLoader.this.callback.onDislikeListLoaded(list);
                        }
                    }
                }
            }
        });
    }

}
