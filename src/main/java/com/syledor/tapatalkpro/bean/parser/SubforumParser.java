/*
 * Builds Subforum beans from two inputs: a nested HashMap tree and a single flat JSONObject.
 * buildSubforumTree walks the tree depth first and gives each node one level more than its parent.
 * A level of 1 marks a category, whose forum id is handed down as the category id. It also records
 * new posts in the shared ForumStatus and appends every node to subArray, children before their
 * parent. parseSubforum reads flat fields and copies a non-empty images array into a Subforum
 * already held in SubforumCache.
 */
package com.syledor.tapatalkpro.bean.parser;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.MapConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SubforumParser {
	public static Subforum buildSubforumTree(HashMap map,
            ForumStatus forumStatus, 
            int level, 
            String categoryId,
            ArrayList<Subforum> subArray) {

        // A missing map, a missing forum_name or a null forumStatus yields null. In recursion such
        // children are skipped and never reach subArray.
        if (map == null || null == map.get("forum_name") || forumStatus == null) {
            return null;
        }

        MapConfig mapConfig = new MapConfig(map);

        Subforum sub = new Subforum();
        
        // level is the parent's level, so a caller passing 0 for top-level maps gets categories at
        // 1, their children at 2 and grandchildren at 3.
        int levelInt = level;
        levelInt ++;
        sub.setIsCategory(levelInt == 1);
        
        if (forumStatus.tapatalkForum != null)
            sub.setTapatalkForumLogo(forumStatus.tapatalkForum.getIconUrl());
        
        // A category uses its own forum_id as the category id, and every descendant inherits it
        // through the recursive argument.
        if (levelInt == 1) {
            sub.setCategoryForumId(mapConfig.getString("forum_id", ""));
        } else {
            sub.setCategoryForumId(categoryId);
        }

        sub.setLevel(levelInt);
        sub.setSubforumId(mapConfig.getString("forum_id", ""));
        if (forumStatus.tapatalkForum != null)
            sub.setTapatalkForumId(forumStatus.getForumId());

        // checkNewPost guards the add so each forum id is recorded at most once in ForumStatus.
        if (mapConfig.getBoolean("new_post")) {
            if (!forumStatus.checkNewPost(sub.getSubforumId()))
                forumStatus.addNewPostForForum(sub.getSubforumId());
        }

        sub.setName(mapConfig.getString("forum_name", ""));
        sub.setLogoUrl(mapConfig.getString("logo_url", ""));

        // An explicit can_subscribe wins. If it is absent and the API level is 4 or more,
        // subscribing is turned off; otherwise the Subforum default stays.
        if (map.containsKey("can_subscribe"))
            sub.setCanSubscribe(mapConfig.getBoolean("can_subscribe"));
        else if (forumStatus.tapatalkForum != null && forumStatus.getApiLevel() >= 4)
            sub.setCanSubscribe(false);

        sub.setUrl((String) map.get("url"));
        sub.setIsSubOnly(mapConfig.getBoolean("sub_only"));
        sub.setIsProtected(mapConfig.getBoolean("is_protected"));
        
        if(map.containsKey("subscribe_mode")){
        	sub.setHasNotificationMode(true);
        	sub.setNotificationMode(mapConfig.getInteger("subscribe_mode"));
        }

        sub.setSubscribe(mapConfig.getBoolean("is_subscribed"));

        // When the server says not subscribed, the forum's stored subscribe list can still mark
        // this node subscribed, matched with contains() on that list.
        if (!sub.isSubscribe() && forumStatus.tapatalkForum != null) {
            if (forumStatus.tapatalkForum.getSubscribeSubForums() != null && forumStatus.tapatalkForum.getSubscribeSubForums().contains(sub)) {
                sub.setSubscribe(true);
            }
        }

        // "child" must be an Object[] of HashMaps, because each element is cast before recursing.
        Object[] childMapArray = (Object[]) map.get("child");

        if (childMapArray != null && childMapArray.length > 0) {
            sub.setHasChild(true);

            for (int i = 0; i < childMapArray.length; i++) {
                // Recursion adds each child to subArray before this node, which is added only
                // after the loop, so the list is in post-order.
                Subforum childSub = buildSubforumTree((HashMap) childMapArray[i], forumStatus,sub.getLevel(), sub.getCategoryForumId(),
                        subArray);

                // children without a forum name are not parsed
                if (childSub != null) {
                    childSub.setParentForumId(sub.getSubforumId());
                    childSub.setParentForumName(sub.getName());
                }
            }
        }

        // Clearing empties the caller's map after it has been read, so the same map cannot be
        // parsed a second time.
        map.clear();

        // A null subArray gets a fresh local list here that the caller never sees. The null is
        // also passed down unchanged, so no node is collected and only the returned root is
        // usable.
        if (subArray == null)
            subArray = new ArrayList<Subforum>();

        subArray.add(sub);

        return sub;
    }

	 /**
	  * forumId is used only to find the cached copy of this subforum.
	  */
	 public static Subforum parseSubforum(JSONObject jsonObject, int forumId) {
        if (jsonObject == null)
            return null;

        JsonConfig jsonConfig = new JsonConfig(jsonObject);

        Subforum subforum = new Subforum();
        subforum.setSubforumId(jsonConfig.getString("forum_id", ""));
        subforum.setName(jsonConfig.getString("forum_name", ""));
        subforum.setLogoUrl(jsonConfig.getString("logo_url", ""));
        subforum.setUrl(jsonConfig.getString("url", ""));

        subforum.setIsSubOnly(jsonConfig.getBoolean("sub_only"));
        subforum.setIsProtected(jsonConfig.getBoolean("is_protected"));

        subforum.setSubscribe(jsonConfig.getBoolean("is_subscribed"));
        subforum.setParentForumName(jsonConfig.getString("parent_forum_name", ""));
        
        // Images are stored as a JSON string. The cache is updated only when a record already
        // exists, so unknown subforums are never inserted.
        JSONArray imagesJson = jsonConfig.getJsonArrayWithDefault("images",(JSONArray)null);
        if (imagesJson != null && imagesJson.length() > 0){
        	subforum.setImagesJSONArrayString(imagesJson.toString());
        	Subforum subforumInDB = SubforumCache.getInstance().findSubforum(forumId,subforum.getSubforumId());
        	if (subforumInDB != null){
        		subforumInDB.setImagesJSONArrayString(subforum.getImagesJSONArrayString());
        		SubforumCache.getInstance().insertOrReplaceInTx(subforumInDB);
        	}
        }

        return subforum;
	 }
}
