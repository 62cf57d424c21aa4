package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.net.URI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Matches a URI to a forum in the directory.
 * <p>
 * Given a URL string and parsed URI, calls the {@code url_match}
 * endpoint, then selects the most relevant match from the results
 * by comparing path and host against each forum's URL.
 */
public final class UrlForumMatcher {

    private Context context;
    URI uri;
    ForumMatchListener listener;

    public UrlForumMatcher(Context context) {
        this.context = context;
    }

    /**
     * Finds the best-matching forum for a given URL.
     * <p>
     * Flow:
     * 1. Calls the url_match API with the URL as the key parameter
     * 2. Parses the response as an array of forums
     * 3. Strips trailing "/" from the path for matching
     * 4. Selection strategy:
     * - If exactly 1 result: uses it directly
     * - If multiple: first tries path substring match,
     *   then falls back to host substring match
     * - If 0: null
     *
     * @param url      the URL to match against
     * @param uri      parsed URI for path/host matching
     * @param listener callback for match result
     */
    public final void findForumByUrl(String url, final URI uri,
                                     ForumMatchListener listener) {
        this.uri = uri;
        this.listener = listener;
        // Only the key is encoded; the other parameters are fixed values.
        String encodedUrl = StringUtil.encode(url);
        String direUrl = CommonUrlParams.buildUrl(context,
                "http://apis.forumapp.example/url_match")
                + "&key=" + encodedUrl + "&page=1&per_page=20";

        HttpRequester requester = new HttpRequester(context);
        // This endpoint is called with put(), not get().
        requester.put(direUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    // The cast assumes the response is a top-level array; a JSONObject would throw
                    // here.
                    JSONArray response = (JSONArray) result;
                    ArrayList<TapatalkForum> list = parseForums(response);
                    String path = UrlForumMatcher.this.uri.getPath();
                    // Strips a single trailing slash, so "/forum/" matches as "/forum".
                    if (!StringUtil.isEmpty(path) && path.endsWith("/")) {
                        path = path.substring(0, path.length() - 1);
                    }
                    TapatalkForum forum = null;
                    if (list != null && list.size() != 0) {
                        if (list.size() != 1) {
                            // Multiple results: first try path substring match
                            for (int i = 0; i < list.size(); i++) {
                                // An empty or "/" path becomes "", which every URL contains, so
                                // the first forum wins. A null path, or a forum with a null URL,
                                // throws here.
                                if (list.get(i).getUrl().contains(path)) {
                                    forum = list.get(i);
                                    break;
                                }
                            }
                            // If no path match, try host substring match
                            if (forum == null) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getUrl().contains(UrlForumMatcher.this.uri.getHost())) {
                                        forum = list.get(i);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // A single result is taken without checking its path or host.
                            forum = list.get(0);
                        }
                    }
                    UrlForumMatcher.this.listener.onForumFound(forum);
                } else {
                    UrlForumMatcher.this.listener.onForumFound(null);
                }
            }
        });
    }

    /**
     * Same as ForumListLoader.parseForums: null only for a null array, partial if parsing throws.
     */
    static ArrayList<TapatalkForum> parseForums(JSONArray forums) {
        if (forums == null) {
            return null;
        }

        ArrayList<TapatalkForum> mForums = new ArrayList<TapatalkForum>();
        try {
            for (int i = 0; i < forums.length(); i++) {
                JSONObject forum = forums.optJSONObject(i);
                TapatalkForum mTapatalkForum = TapatalkForum.getForum(forum);
                mForums.add(mTapatalkForum);
            }
        } catch (Exception e) {
        }
        return mForums;
    }
}
