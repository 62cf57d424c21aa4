/*
 * Handles the response to the recommendation request. parseResponse turns a JSON object into a
 * ForumSearchRecommendModel with SearchRecommendParser. onSuccess casts its argument back to that
 * model type and hands it to the RecommendCallback. forumId is kept to pick this forum's subforum
 * array out of the response.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tools.net.ResponseCallback;

import java.util.List;

import org.json.JSONObject;

final class RecommendRequestCallback extends ResponseCallback {
    final SearchRecommendParser parser;
    private RecommendCallback callback;
    private String forumId;

    RecommendRequestCallback(SearchRecommendParser parser,
            RecommendCallback callback, String forumId) {
        super();
        this.parser = parser;
        this.callback = callback;
        this.forumId = forumId;
    }

    /**
     * Returns null for any response that is not a JSONObject. Each key present fills its own list;
     * a missing key leaves that list unset, and empty blog or people arrays give null lists from
     * the parser.
     */
    private ForumSearchRecommendModel parseRecommendModel(Object response) {
        JSONObject obj = null;
        if (response instanceof JSONObject) {
            obj = (JSONObject) response;
        }

        if (obj != null) {
            ForumSearchRecommendModel recommendModel =
                    new ForumSearchRecommendModel();
            // Only the trending section is guarded, so a failure there is printed and the blog,
            // people and subforum sections still fill the model.
            try {
                if (obj.has("trending")) {
                    List trendingList =
                            parser.parseTrendingList(obj.getJSONObject("trending"));
                    recommendModel.setTrendingList(trendingList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (obj.has("blogs")) {
                List blogList =
                        parser.parseBlogList(obj.optJSONArray("blogs"));
                recommendModel.setNewArticleList(blogList);
            }

            if (obj.has("people")) {
                List peopleList =
                        parser.parsePeopleList(obj.optJSONArray("people"));
                recommendModel.setKolList(peopleList);
            }

            if (obj.has("subforum")) {
                List subforumList =
                        parser.parseSubforumList(obj.optJSONObject("subforum"), forumId);
                recommendModel.setSubforumList(subforumList);
            }

            return recommendModel;
        } else {
            return null;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        ForumSearchRecommendModel result = (ForumSearchRecommendModel) obj;
        callback.onRecommendationsLoaded(result);
    }

    @Override
    public final Object parseResponse(Object obj) {
        return parseRecommendModel(obj);
    }
}
