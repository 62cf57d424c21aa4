/*
 * Sends one GET for a page of recommended forums, turns the JSON reply into TapatalkForum objects
 * in the parse step, and hands the list to a RecommendForumsCallback. A reply that cannot be read
 * yields null rather than an empty list.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the directory for forums like the ones the user already picked, one page at a time.
 */
public final class RecommendForumsAction {

    private final Context context;

    public RecommendForumsAction(Context context) {
        this.context = context;
    }

    /** fids: the picked forums' ids separated by commas, which the recommendations follow from. */
    public void loadRecommendForums(String fids, int page, int perPage, final RecommendForumsCallback callback) {
        // fids goes into the query unchanged, so the caller passes it already joined, e.g.
        // "12,34"; page and per_page are plain numbers.
        String url = CommonUrlParams.buildUrl(context, "https://apis.forum-service.example/api/recommend/forums")
                + "&fid=" + fids + "&page=" + page + "&per_page=" + perPage;
        new HttpRequester(context).get(url, new ResponseCallback() {
            @Override
            public Object parseResponse(Object response) {
                ApiResponse reply = ApiResponse.parse(response);
                // A failed parse, an unsuccessful reply, missing data or a missing forums array
                // each give null, and the callback then receives a null list.
                JSONArray list = reply == null || !reply.isSuccess() || reply.getData() == null
                        ? null : reply.getData().optJSONArray("forums");
                if (list == null) {
                    return null;
                }
                ArrayList<TapatalkForum> forums = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.optJSONObject(i);
                    // Entries that are not objects, or that getForum cannot turn into a forum, are
                    // skipped, so the list may be shorter than per_page, or empty.
                    TapatalkForum forum = json == null ? null : TapatalkForum.getForum(json);
                    if (forum != null) {
                        forums.add(forum);
                    }
                }
                return forums;
            }

            @Override
            public void onSuccess(Object forums) {
                // This cast relies on parseResponse having returned either null or the list built
                // above.
                callback.onForumsLoaded((ArrayList<TapatalkForum>) forums);
            }
        });
    }
}
