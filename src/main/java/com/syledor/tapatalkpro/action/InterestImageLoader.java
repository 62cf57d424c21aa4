/*
 * Fetches image URLs for a set of interest tags in one POST. The tag names are joined with commas
 * into a single "key" parameter, sent together with the common parameters. The parse step looks up
 * each tag name in the response data, sets any URL found on that tag, and builds the list the
 * listener receives. The tags and listener are kept in fields because the callbacks read them
 * after the request returns.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class InterestImageLoader {
    OnInterestImagesLoaded listener;
    /**
     * While false, every requested tag is returned, with or without a URL; setting it true keeps
     * only tags that received a URL.
     */
    boolean includeUntagged = false;
    /**
     * The parse step reads this list, sets URLs on these same tag objects and returns them, so the
     * caller's tags are changed in place.
     */
    ArrayList<InterestTag> tags;
    private Context context;

    public InterestImageLoader(Context context) {
        this.context = context;
    }

    public final void loadInterestImages(ArrayList<InterestTag> tags, final OnInterestImagesLoaded listener) {
        // A null context or a null or empty tag list sends nothing, and the listener is never
        // called.
        if (this.context != null && !StringUtil.isEmpty((List) tags)) {
            this.listener = listener;
            this.tags = tags;
            // Builds a comma-separated key with no trailing comma: tags "cats" and "cars" give
            // "cats,cars".
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            Iterator it = this.tags.iterator();
            while (true) {
                boolean wasFirst = first;
                if (!it.hasNext()) {
                    break;
                }
                InterestTag tag = (InterestTag) it.next();
                if (wasFirst) {
                    first = false;
                } else {
                    sb.append(",");
                }
                sb.append(tag.getTag());
            }
            HashMap<String, Object> hashmap = ApiParamsFactory.getInstance(this.context).addCommonParams().add("key", sb.toString()).build();
            new HttpRequester(this.context).post("http://apis.forumapp.example/search_image", hashmap, new ResponseCallback() {
                public final void onSuccess(Object obj) {
                    // Receives the list built by parseResponse, which is null when the response
                    // was not a success.
                    ArrayList<InterestTag> ret = (ArrayList) obj;
                    if (InterestImageLoader.this.listener != null) {
                        InterestImageLoader.this.listener.onInterestImagesLoaded(ret);
                    }
                }

                public final Object parseResponse(Object obj) {
                    ApiResponse resObj = ApiResponse.parse(obj);
                    ArrayList<InterestTag> ret = null;
                    // On failure ret stays null, so the listener gets null instead of an empty
                    // list.
                    if (ApiResponse.isSuccess(resObj)) {
                        ret = new ArrayList<>();
                        JsonConfig res = new JsonConfig(resObj.getData());
                        Iterator it = InterestImageLoader.this.tags.iterator();
                        while (it.hasNext()) {
                            InterestTag tag = (InterestTag) it.next();
                            // Each tag name is used as a key in the response data; the "" default
                            // means a missing key counts as having no image.
                            String imgUrl = res.getString(tag.getTag(), "");
                            if (!StringUtil.isEmpty(imgUrl)) {
                                tag.setImgUrl(imgUrl);
                                ret.add(tag);
                            } else if (!InterestImageLoader.this.includeUntagged) {
                                ret.add(tag);
                            }
                        }
                    }
                    return ret;
                }
            });
        }
    }
}
