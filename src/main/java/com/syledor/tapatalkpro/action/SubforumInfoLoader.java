/*
 * Requests subforum info for a forum in batches of up to 20 subforum IDs. Each batch saves its IDs
 * to preferences and issues a GET whose reply SubforumInfoCallback stores in the cache, so the
 * callback runs once per batch.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the subforum info (such as images) into the subforum storage.
 * 
 */
public final class SubforumInfoLoader
{

    private Context context;

    public SubforumInfoLoader(Context context)
    {
        // Holds the application context rather than the one passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Joins at most the first 20 IDs with commas, dropping the trailing comma. For example,
     * subforums 4, 9 and 12 give "4,9,12", and an empty list gives "".
     */
    private static String joinSubforumIds(List<Subforum> subforums)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < subforums.size(); i++)
        {
            builder.append(subforums.get(i).getSubforumId());
            builder.append(",");
            if (i == 19) break;
        }
        if (builder.length() > 0) builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    private void sendSubforumInfo(final String forumId, final String subforumIds, final BooleanCallback callback)
    {
        // The IDs are saved before the request, whatever its outcome.
        PreferenceUtil.saveSubforumIds(context, forumId, subforumIds);
        HttpRequester requester = new HttpRequester(context);
        String url = CommonUrlParams.buildUrl(context, "https://apis.forumapp.example/api/subforum_info");
        url += "&fid=" + forumId;
        url += "&sfid=" + subforumIds;
        requester.get(url, new SubforumInfoCallback(this, callback, forumId));
    }

    /**
     * Update the subforum information in the sub-forum cache
     * 
     * @param forumId
     *            ID of the parent forum
     * @param subforums
     *            The subforums whose info should be fetched
     */
    public void updateSubforumInfo(String forumId, ArrayList<Subforum> subforums, BooleanCallback callback)
    {
        // A null or empty list sends nothing, and the callback is never called.
        if (StringUtil.isEmpty((List<?>) subforums)) return;
        for (int i = 0; i < subforums.size(); i += 20)
        {
            String subforumIds;
            if (subforums.size() <= 20)
            {
                subforumIds = joinSubforumIds(subforums);
                sendSubforumInfo(forumId, subforumIds, callback);
                return;
            } else
            {
                // For example, 45 subforums send three requests: 0 to 19, 20 to 39, and 40 to 44.
                if (i + 20 > subforums.size())
                {
                    subforumIds = joinSubforumIds(subforums.subList(i, subforums.size()));
                } else
                {
                    subforumIds = joinSubforumIds(subforums.subList(i, i + 20));
                }
                sendSubforumInfo(forumId, subforumIds, callback);
            }
        }
    }
}
