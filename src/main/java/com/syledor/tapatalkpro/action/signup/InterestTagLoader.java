/*
 * Fetches the onboarding interest tags and hands them to an InterestTagCallback, keeping a static
 * copy so later loads can be answered without a request. loadTags recomputes useCache on each
 * call. When useCache is set and the static list is non-empty, the callback gets a copy at once.
 * Otherwise a GET is sent, and the handler builds tags from the tags array. It then refreshes the
 * static copy when useCache is set and passes the list on. An unparsable response or an empty tag
 * array gives null.
 */
package com.syledor.tapatalkpro.action.signup;

import android.content.Context;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;

public final class InterestTagLoader {

    private Context context;
    /**
     * Replaced by each loadTags call; the response handler reads the field, not the argument, and
     * checks it for null before every use.
     */
    InterestTagCallback callback;
    boolean useCache = false;
    /**
     * Shared by all instances; lists are copied going in and out, so changing a received list
     * leaves the stored one as it was.
     */
    static ArrayList<InterestTag> cachedTags;

    public InterestTagLoader(Context con) {
        super();
        this.context = con;
    }

    public final void loadTags(String name, InterestTagCallback callback) {
        this.callback = callback;
        useCache = StringUtil.isEmpty((CharSequence) null);
        if (useCache
                && !StringUtil.isEmpty(cachedTags) && this.callback != null) {
            this.callback.onTagsLoaded(new ArrayList<InterestTag>(cachedTags));
            return;
        }

        // With a null context the request goes to an empty URL.
        String url = context == null ? "" : CommonUrlParams.buildUrlWithAuId(context, "https://sso.forumhub.example/api/v2/onboarding/tags");
        HttpRequester httpRequester = new HttpRequester(this.context);
        httpRequester.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                ApiResponse apiResponse = ApiResponse.parse(response);
                if (apiResponse == null) {
                    if (InterestTagLoader.this.callback != null)
                        InterestTagLoader.this.callback.onTagsLoaded(null);
                    return;
                }

                JSONArray tags = apiResponse.getData().optJSONArray("tags");
                if (tags == null || tags.length() == 0) {
                    if (InterestTagLoader.this.callback != null)
                        InterestTagLoader.this.callback.onTagsLoaded(null);
                    return;
                }

                ArrayList<InterestTag> result = new ArrayList<InterestTag>();
                for (int i = 0; i < tags.length(); i++) {
                    // Every entry is added as getTag returns it, with no null filtering, so the
                    // list size equals the array length.
                    result.add(InterestTag.getTag(tags.optJSONObject(i)));
                }

                if (useCache)
                    cachedTags = new ArrayList<InterestTag>(result);

                if (InterestTagLoader.this.callback != null)
                    InterestTagLoader.this.callback.onTagsLoaded(result);
            }
        });
    }
}
