package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpRequester;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends interest tag subscribe, unsubscribe and update requests for the current user.
 */
public final class InterestTagManager
{

    Context context;
    /**
     * Read by TagSubscribeCallback to decide whether to re-save the forum list after a subscribe.
     */
    boolean refreshEnabled = true;

    public InterestTagManager(Context context)
    {
        this.context = context;
    }

    /**
     * Subscribes to a list of interest tags
     * 
     * @param tags
     *            Interest tag model objects to subscribe to
     */
    public void subscribeTags(ArrayList<InterestTag> tags)
    {
        // Encodes each tag separately and joins them with commas, for example tags a and b give
        // "enc(a),enc(b)". An empty list sends nothing.
        if (tags.size() == 0) return;
        String content = "";
        boolean first = true;
        for (InterestTag tag : tags)
        {
            if (first)
            {
                first = false;
            } else
            {
                content += ",";
            }
            content += StringUtil.encode(tag.getTag());
        }
        if (StringUtil.isEmpty(content)) return;
        HashMap<String, Object> postParams = ApiParamsFactory.getInstance(context).addCommonParams().addUserParams().build();
        postParams.put("tags", content);
        HttpRequester httpRequester = new HttpRequester(context);
        httpRequester.post("https://apis.forumapp.example/api/user/tags/subscribe", postParams, new TagSubscribeCallback(
                this));
    }

    /**
     * Unsubscribes from a list of interest tags
     * 
     * @param tags
     *            String names of tags to unsubscribe from
     */
    public void unsubscribeTags(String tags)
    {
        if (StringUtil.isEmpty(tags)) return;
        HashMap<String, Object> postParams = ApiParamsFactory.getInstance(context).addCommonParams().addUserParams().build();
        // The whole string is encoded as one value, so any commas in it are encoded too, unlike in
        // subscribeTags.
        postParams.put("tags", StringUtil.encode(tags));
        HttpRequester httpRequester = new HttpRequester(context);
        httpRequester.post("https://apis.forumapp.example/api/user/tags/unsubscribe", postParams,
                new TagUnsubscribeCallback(this));
    }

    /**
     * Updates the interest tags of a user
     */
    public void updateTags(String tags, int status, int feedScore)
    {
        HashMap<String, Object> postParams = ApiParamsFactory.getInstance(context).addCommonParams().addUserParams().build();
        postParams.put("tags", tags);
        postParams.put("feed", feedScore);
        HttpRequester httpRequester = new HttpRequester(context);
        httpRequester.post("https://apis.forumapp.example/api/user/tags/update", postParams, new TagUpdateCallback(this));
    }

    /**
     * Whether the subscribe shows its outcome. Nothing is shown here; a caller that sends tags
     * quietly (false), such as the account's info refresh, also leaves the followed forums unsaved
     * once the directory answers.
     */
    public void setShowProgress(boolean show)
    {
        refreshEnabled = show;
    }

    /** Subscribes to the tags, as subscribeTags does. */
    public void addTags(ArrayList<InterestTag> tags)
    {
        subscribeTags(tags);
    }

    /**
     * Always sets refreshEnabled to false, whatever argument is passed.
     */
    public void disableRefresh(boolean disable)
    {
        refreshEnabled = false;
    }
}
