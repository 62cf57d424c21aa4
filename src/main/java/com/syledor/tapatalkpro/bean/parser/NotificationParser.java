/*
 * Turns a JSON notification response into a Notification that holds unread counters, group badge
 * totals and a list of NotificationData entries. Each element of the "notifications" array is
 * copied field by field and then enriched. Chat types load a BThread by room id and may take the
 * room's name and logo. The local forum record comes from ForumManager, and author and
 * display-item lists are filled from nested arrays. The "SelfNotification" preference drops mypost
 * and mytopic entries. count_since_last_visit marks the leading array positions as new. A
 * JSONException stops parsing quietly and returns whatever was built up to that point.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.content.Context;
import android.content.SharedPreferences;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationParser {
	public static Notification parseNotification(Context context, JSONObject result) {
        // A null response yields null, not an empty Notification, so callers must check before
        // reading counters.
        if (result == null)
            return null;

        JsonConfig jsonConfig = new JsonConfig(result);

        Notification notification = new Notification();
        try {
            notification.setUnreadSubCount(jsonConfig.getInteger("unread_sub_count"));
            notification.setUnreadMeCount(jsonConfig.getInteger("unread_me_count"));
            notification.setUnreadMsgCount(jsonConfig.getInteger("unread_msg_count"));
            notification.setUnreadTotalCount(jsonConfig.getInteger("unread_total_count"));
            // This count is read before the loop because each entry's new flag is set by comparing
            // its array position against it.
            notification.setCountSinceLastvisit(jsonConfig.getInteger("count_since_last_visit"));

            notification.setTotalBadgeNumber(jsonConfig.getInteger("group_badge_total"));
            notification.setSubBadgeNumber(jsonConfig.getInteger("group_badge_sub"));
            notification.setYouBadgeNumber(jsonConfig.getInteger("group_badge_me"));
            
            SharedPreferences defaultpsf=PreferenceUtil.getPreferences(context);
            // The default of true keeps self notifications when the user has never touched the
            // setting.
            boolean showSelfposts=defaultpsf.getBoolean("SelfNotification", true);

            // Without a "notifications" key the result carries only the counters and an empty
            // entry list.
            if (result.has("notifications")) {
                JSONArray jsonArray = result.getJSONArray("notifications");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject notificationObj = jsonArray.getJSONObject(i);
                    JsonConfig notificationJsonConfig = new JsonConfig(notificationObj);

                    NotificationData notificationData = new NotificationData();
                    notificationData.setTitle(notificationJsonConfig.getString("title", ""));
                    notificationData.setTime(notificationJsonConfig.getInteger("dateline"));
                    notificationData.setNotificationType(notificationJsonConfig.getString("type", ""));
                    notificationData.setForumName(notificationJsonConfig.getString("name", ""));
                    notificationData.setForumIconUrl(notificationJsonConfig.getString("flogo", ""));

                    notificationData.setSubForumName(notificationJsonConfig.getString("sub_forum_name", ""));

                    notificationData.setUnread(notificationJsonConfig.getBoolean("unread"));

                    notificationData.setForumId(notificationJsonConfig.getString("fid", ""));
                    notificationData.setFeedId(notificationJsonConfig.getString("feed_id", ""));
                    notificationData.setSubForumId(notificationJsonConfig.getString("subfid", ""));
                    // group and author_count fall back to 1 when missing; the string fields fall
                    // back to the empty string.
                    notificationData.setGroup(notificationJsonConfig.getInteger("group", 1));
                    notificationData.setContent(notificationJsonConfig.getString("content", ""));

                    notificationData.setId(notificationJsonConfig.getString("id", ""));
                    notificationData.setPostId(notificationJsonConfig.getString("subid", ""));

                    notificationData.setNotificationImageUrl(notificationJsonConfig.getString("topic_image", ""));
                    notificationData.setLastAuthorAvtar(notificationJsonConfig.getString("last_author_avatar", ""));
                    notificationData.setLastAuthorName(notificationJsonConfig.getString("last_author", ""));
                    notificationData.setLastAuthorId(notificationJsonConfig.getString("last_author_id", ""));
                    notificationData.setAuthorCount(notificationJsonConfig.getInteger("author_count", 1));
                    notificationData.setMsg(notificationJsonConfig.getString("msg",""));
                    notificationData.setDisplayAuthorName(notificationJsonConfig.getString("lastest_author_name", ""));

                    notificationData.setUserName(notificationJsonConfig.getString("username", ""));
                    
                    // skip notifications about the user's own posts and topics when disabled in the preferences
                    if(showSelfposts==false && ("mypost".equals(notificationData.getNotificationType()) || "mytopic".equals(notificationData.getNotificationType()))){
                    	// Skipping here happens before any chat thread or forum lookup, so
                    	// filtered entries cause no database work and are never added.
                    	continue;
                    }
                    
                    // The badge is shown exactly when the entry is unread.
                    if (notificationData.isUnread()) {
                        notificationData.setShowBadgeNumber(true);
                    } else {
                        notificationData.setShowBadgeNumber(false);
                    }

                    // Five chat types take this branch; other types keep the forum-oriented fields
                    // read above.
                    if (notificationData.getNotificationType().equals("chat_invite") || notificationData.getNotificationType().equals("chat_promote")||notificationData.getNotificationType().equals("chat_like")||
                    		"chat_mention".equals(notificationData.getNotificationType())||"chat_summary".equals(notificationData.getNotificationType())) {
                        // The thread is looked up by room_id, and its type and name are
                        // overwritten with the room fields from this entry.
                        BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class,notificationJsonConfig.getString("room_id", ""));
                        String roomType = notificationJsonConfig.getString("room_type", "");
                        String roomName = notificationJsonConfig.getString("room_name", "");
                        thread.setType(roomType);
                        thread.setName(roomName);
                        // chat_invite and chat_promote take the room's title, logo and message id
                        // only when the thread's getNotChangeName() is false; mention, like and
                        // summary always take them. For example, a chat_invite for a thread with
                        // that flag set keeps the "title" and "name" values read earlier.
                        if (!thread.getNotChangeName()||"chat_mention".equals(notificationData.getNotificationType())||"chat_like".equals(notificationData.getNotificationType())||"chat_summary".equals(notificationData.getNotificationType())){
                        	   notificationData.setTitle(notificationJsonConfig.getString("room_name", ""));
                               notificationData.setForumName(notificationJsonConfig.getString("room_name", ""));
                               notificationData.setForumIconUrl(notificationJsonConfig.getString("room_logo", ""));
                               notificationData.setChatMsgId(notificationJsonConfig.getString("msg_id", ""));
                        }
                        
                        // A chat_summary gets no author here. Every other chat type adds one
                        // UserInfo whose "authorid" is read both as a string id and as an integer
                        // auid.
                        if (!"chat_summary".equals(notificationData.getNotificationType())){
                        	UserInfo chatAuthor = new UserInfo();
                            chatAuthor.setUsername(notificationJsonConfig.getString("author", ""));
                            chatAuthor.setUserid(notificationJsonConfig.getString("authorid", ""));
                            chatAuthor.setUserAuid(notificationJsonConfig.getInteger("authorid", 0));
                            chatAuthor.setUserAvatarUrl(notificationJsonConfig.getString("author_avatar", ""));
                            notificationData.getUserList().add(chatAuthor);
                        }
                        notificationData.setbThread(thread);
                        // msg_time is in seconds and is stored in milliseconds, so 1500 becomes
                        // 1500000; a missing value stays 0.
                        if("chat_like".equals(notificationData.getNotificationType())){
                        	notificationData.setChatThumbnail(notificationJsonConfig.getString("thumbnail", ""));
                        	notificationData.setChatMsgId(notificationJsonConfig.getString("msg_id", ""));
                        	notificationData.setChatMsgType(notificationJsonConfig.getInteger("msg_type"));
                        	notificationData.setChatMsgTime(notificationJsonConfig.getLong("msg_time", 0L)*1000);
                        }
                    }

                    // The forum lookup uses "fid" for every entry, chat entries included; when
                    // nothing matches, no forum is attached.
                    ForumManager fm = new ForumManager();
                    TapatalkForum forum = fm.getForumById(context, notificationData.getForumId());
                    if (forum != null) {
                    	notificationData.setTapatalkForum(forum);
                    }

                    if (notificationObj.has("authors")) {
                        JSONArray userArray = notificationObj.getJSONArray("authors");
                        for (int j = 0; j < userArray.length(); j++) {
                            JSONObject userObj = userArray.getJSONObject(j);
                            JsonConfig userJsonConfig = new JsonConfig(userObj);
                            UserInfo userInfo = new UserInfo();

                            // Each of name, avatar and auid prefers the author_* key over its tt_*
                            // or au_id fallback. When neither key is present, that field keeps its
                            // UserInfo default.
                            if (userJsonConfig.hasKey("author_name")) {
                                userInfo.setUsername(userJsonConfig.getString("author_name", ""));
                            } else if (userJsonConfig.hasKey("tt_username")) {
                                userInfo.setUsername(userJsonConfig.getString("tt_username", ""));
                            }
                           
                            if (userJsonConfig.hasKey("author_avatar")) {
                                userInfo.setUserAvatarUrl(userJsonConfig.getString("author_avatar", ""));
                            } else if (userJsonConfig.hasKey("tt_avatar")) {
                                userInfo.setUserAvatarUrl(userJsonConfig.getString("tt_avatar", ""));
                            }
                            
                            userInfo.setUserid(userJsonConfig.getString("author_id", ""));
                            if (userJsonConfig.hasKey("author_auid")) {
                                userInfo.setUserAuid(userJsonConfig.getInteger("author_auid", 0));
                            } else if (userJsonConfig.hasKey("au_id")) {
                                userInfo.setUserAuid(userJsonConfig.getInteger("au_id", 0));
                            }

                            
                            // Authors are appended after the single chat author added above, so
                            // for chat entries that author stays first in the list.
                            notificationData.getUserList().add(userInfo);
                        }
                    }

                    // i counts raw array positions, including entries skipped by the self-post
                    // filter. With count_since_last_visit of 3, positions 0, 1 and 2 are new and
                    // position 3 is not.
                    if (i + 1 <= notification.getCountSinceLastvisit()) {
                        notificationData.setIsNewItem(true);
                    } else {
                        notificationData.setIsNewItem(false);
                    }

                    if (notificationObj.has("display_items")) {
                        // Each display item keeps only its dateline, topic id and topic title.
                        JSONArray displayArray = notificationJsonConfig.getJsonArray("display_items");
                        for (int j = 0; j < displayArray.length(); j++) {
                            JSONObject topicObj = displayArray.getJSONObject(j);
                            JsonConfig topicJsonConfig = new JsonConfig(topicObj);

                            SubforumDisplayItemBean displayItemBean = new SubforumDisplayItemBean();
                            displayItemBean.setTimeStamp(topicJsonConfig.getInteger("dateline"));
                            displayItemBean.setTopicId(topicJsonConfig.getString("topic_id", ""));
                            displayItemBean.setTopicTitle(topicJsonConfig.getString("topic_title", ""));
                            notificationData.getDisplayItemList().add(displayItemBean);
                        }
                    }
                    
                    notificationData.setMuteStatus(notificationJsonConfig.getBoolean("mute"));
                    
                    // A newtopic or blog entry with exactly one display item takes that item's
                    // topic id as its id. With zero or several items it keeps the "id" field.
                    if ("newtopic".equals(notificationData.getNotificationType()) || "blog".equals(notificationData.getNotificationType())){
                    	if (notificationData.getDisplayItemList().size() == 1)
                    		notificationData.setId(notificationData.getDisplayItemList().get(0).getTopicId());
                    }

                    StringUtil.prepare();
                    // An entry is kept only when isSupportByo() is true; otherwise it is discarded
                    // after all the parsing above.
                    if (notificationData.isSupportByo())
                        notification.getNotificationDatas().add(notificationData);
                }
            }
        } catch (JSONException e) {

        }

        // If a JSONException occurs mid-array, the counters and every entry added before it are
        // still returned, and the rest are lost.
        return notification;
    }
}
