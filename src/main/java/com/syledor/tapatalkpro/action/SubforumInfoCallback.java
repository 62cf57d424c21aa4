/*
 * Saves subforum image data from a subforum info reply into the subforum cache and reports whether
 * anything was saved. parseResponse treats each key of the image object as a subforum ID of
 * forumId. onSuccess then passes the Boolean it receives on to the callback.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class SubforumInfoCallback extends ResponseCallback
{

    final BooleanCallback callback;
    final String           forumId;
    final SubforumInfoLoader     owner;

    SubforumInfoCallback(SubforumInfoLoader owner, BooleanCallback callback, String forumId)
    {
        super();
        this.owner = owner;
        this.callback = callback;
        this.forumId = forumId;
    }

    @Override
    public void onSuccess(Object o)
    {
        Boolean success = (Boolean) o;
        if (callback != null)
        {
            // A null result counts as false; with no callback the result is dropped.
            if (success == null) success = false;
            callback.onResult(success);
        }
    }

    @Override
    public Object parseResponse(Object response)
    {
        if (response instanceof JSONObject)
        {
            JSONObject obj = (JSONObject) response;
            JSONObject image = obj.optJSONObject("image");
            // A non-object reply, or one with no image object, gives false.
            if (image == null || image.keys() == null) return false;
            List<Subforum> toUpdate = new ArrayList<Subforum>();
            Iterator<String> keys = image.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                Subforum bean = SubforumCache.getInstance().findSubforum(forumId, key);
                // Keys with no cached subforum or no image array are skipped. For example, three
                // keys with one uncached subforum store two.
                if (bean == null || image.optJSONArray(key) == null) continue;
                bean.setImagesJSONArrayString(image.optJSONArray(key).toString());
                toUpdate.add(bean);
            }
            if (toUpdate.size() > 0)
            {
                // All matches are written in one transaction; true only when at least one subforum
                // was updated.
                SubforumCache.getInstance().insertOrReplaceInTx(toUpdate);
                return true;
            }
        }
        return false;
    }

}
