/*
 * The listener gets null for a null, unparsed, unsuccessful or data-less reply, or for a non-array
 * sub_forums value. It gets an empty list when sub_forums is absent, and otherwise one Subforum
 * per entry in reply order.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callback that accepts the results of a subforum search.
 * 
 * Parses the subforums of the result, then passes them to a
 * SubforumListener.
 */
final class SubforumSearchCallback extends ResponseCallback
{

    final SubforumListener callback;
    final SubforumSearcher owner;
    final String           searchKey;

    SubforumSearchCallback(SubforumSearcher owner, SubforumListener callback, String searchKey)
    {
        super();
        this.owner = owner;
        this.callback = callback;
        this.searchKey = searchKey;
    }

    @Override
    public void onSuccess(Object object)
    {
        if (object == null)
        {
            callback.onSubforums(null);
        } else
        {
            ApiResponse response = ApiResponse.parse(object);
            if (response == null || !response.isSuccess() || response.getData() == null)
            {
                callback.onSubforums(null);
            } else
            {

                JSONObject obj = response.getData();
                if (obj == null)
                {
                    callback.onSubforums(null);
                } else
                {
                    ArrayList<Subforum> subforums = new ArrayList<Subforum>();
                    // A reply without sub_forums gives an empty list, not null.
                    if (obj.has("sub_forums"))
                    {
                        JSONArray forumArray = obj.optJSONArray("sub_forums");
                        if (forumArray == null)
                        {
                            callback.onSubforums(null);
                            return;
                        }
                        for (int i = 0; i < forumArray.length(); i++)
                        {
                            JSONObject forumObj = forumArray.optJSONObject(i);
                            Subforum subforum = Subforum.getSubForum(forumObj);
                            // Prefixes the parent name with the forum name. For example, forum
                            // "Cars" and parent "General" give "Cars > General".
                            subforum.setParentForumName(subforum.getTapatalkForumName() + " > "
                                    + subforum.getParentForumName());
                            subforums.add(subforum);
                        }
                    }
                    callback.onSubforums(subforums);
                }
            }
        }
    }

}
