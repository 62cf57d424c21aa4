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

/**
 * Turns server JSON responses into notification and subforum beans; every method is static and the
 * class keeps no state.
 */
public final class NotificationParser {
	/**
	 * Returns null only for a null response. A JSONException partway through is swallowed, so the
	 * caller gets a Notification holding the counters and every item parsed before the bad one.
	 */
	public static Notification parseNotification(Context context, JSONObject result) {
        if (result == null)
            return null;

        JsonConfig jsonConfig = new JsonConfig(result);

        Notification notification = new Notification();
        try {
            notification.setUnreadSubCount(jsonConfig.optInt("unread_sub_count"));
            notification.setUnreadMeCount(jsonConfig.optInt("unread_me_count"));
            notification.setUnreadMsgCount(jsonConfig.optInt("unread_msg_count"));
            notification.setUnreadTotalCount(jsonConfig.optInt("unread_total_count"));
            notification.setCountSinceLastvisit(jsonConfig.optInt("count_since_last_visit"));

            notification.setTotalBadgeNumber(jsonConfig.optInt("group_badge_total"));
            notification.setSubBadgeNumber(jsonConfig.optInt("group_badge_sub"));
            notification.setYouBadgeNumber(jsonConfig.optInt("group_badge_me"));
            
            // The self-post setting defaults to true, so own-post notifications are shown unless
            // the user has turned them off.
            SharedPreferences defaultpsf=PreferenceUtil.getPreferences(context);
            boolean showSelfposts=defaultpsf.getBoolean("SelfNotification", true);

            if (result.has("notifications")) {
                JSONArray jsonArray = result.getJSONArray("notifications");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject notificationObj = jsonArray.getJSONObject(i);
                    JsonConfig notificationJsonConfig = new JsonConfig(notificationObj);

                    NotificationData notificationData = new NotificationData();
                    notificationData.setTitle(notificationJsonConfig.optString("title", ""));
                    notificationData.setTime(notificationJsonConfig.optInt("dateline"));
                    notificationData.setNotificationType(notificationJsonConfig.optString("type", ""));
                    notificationData.setForumName(notificationJsonConfig.optString("name", ""));
                    notificationData.setForumIconUrl(notificationJsonConfig.optString("flogo", ""));

                    notificationData.setSubForumName(notificationJsonConfig.optString("sub_forum_name", ""));

                    notificationData.setUnread(notificationJsonConfig.optBoolean("unread"));

                    notificationData.setForumId(notificationJsonConfig.optString("fid", ""));
                    notificationData.setFeedId(notificationJsonConfig.optString("feed_id", ""));
                    notificationData.setSubForumId(notificationJsonConfig.optString("subfid", ""));
                    notificationData.setGroup(notificationJsonConfig.optInteger("group", 1));
                    notificationData.setContent(notificationJsonConfig.optString("content", ""));

                    notificationData.setId(notificationJsonConfig.optString("id", ""));
                    notificationData.setPostId(notificationJsonConfig.optString("subid", ""));

                    notificationData.setNotificationImageUrl(notificationJsonConfig.optString("topic_image", ""));
                    notificationData.setLastAuthorAvtar(notificationJsonConfig.optString("last_author_avatar", ""));
                    notificationData.setLastAuthorName(notificationJsonConfig.optString("last_author", ""));
                    notificationData.setLastAuthorId(notificationJsonConfig.optString("last_author_id", ""));
                    notificationData.setAuthorCount(notificationJsonConfig.optInteger("author_count", 1));
                    notificationData.setMsg(notificationJsonConfig.optString("msg",""));
                    notificationData.setDisplayAuthorName(notificationJsonConfig.optString("lastest_author_name", ""));

                    notificationData.setUserName(notificationJsonConfig.optString("username", ""));
                    
                    // skip notifications about the user's own posts and topics when disabled in the preferences
                    if(showSelfposts==false && ("mypost".equals(notificationData.getNotificationType()) || "mytopic".equals(notificationData.getNotificationType()))){
                    	continue;
                    }
                    
                    // The badge follows the unread flag exactly; an item without "unread" reads as
                    // false and gets no badge.
                    if (notificationData.isUnread()) {
                        notificationData.setShowBadgeNumber(true);
                    } else {
                        notificationData.setShowBadgeNumber(false);
                    }

                    // The five chat types carry room data instead of forum data. These comparisons
                    // call equals on the type, which is never null because optString falls back to
                    // "".
                    if (notificationData.getNotificationType().equals("chat_invite") || notificationData.getNotificationType().equals("chat_promote")||notificationData.getNotificationType().equals("chat_like")||
                    		"chat_mention".equals(notificationData.getNotificationType())||"chat_summary".equals(notificationData.getNotificationType())) {
                        // The room thread is fetched by its room id, and the type and name from
                        // the notification are written onto it before the name check below.
                        BThread thread = DaoCore.a(BThread.class,notificationJsonConfig.optString("room_id", ""));
                        String roomType = notificationJsonConfig.optString("room_type", "");
                        String roomName = notificationJsonConfig.optString("room_name", "");
                        thread.setType(roomType);
                        thread.setName(roomName);
                        // Mention, like and summary items always take the room name and logo.
                        // Invite and promote items take them only when the thread's name is not
                        // marked as fixed.
                        if (!thread.getNotChangeName()||"chat_mention".equals(notificationData.getNotificationType())||"chat_like".equals(notificationData.getNotificationType())||"chat_summary".equals(notificationData.getNotificationType())){
                        	   notificationData.setTitle(notificationJsonConfig.optString("room_name", ""));
                               notificationData.setForumName(notificationJsonConfig.optString("room_name", ""));
                               notificationData.setForumIconUrl(notificationJsonConfig.optString("room_logo", ""));
                               notificationData.setChatMsgId(notificationJsonConfig.optString("msg_id", ""));
                        }
                        
                        // A summary covers many messages, so it adds no single chat author. The
                        // other chat types put the sender first in the user list, ahead of any
                        // "authors" entries.
                        if (!"chat_summary".equals(notificationData.getNotificationType())){
                        	UserInfo chatAuthor = new UserInfo();
                            chatAuthor.setUsername(notificationJsonConfig.optString("author", ""));
                            chatAuthor.setUserid(notificationJsonConfig.optString("authorid", ""));
                            // The same "authorid" field is read twice, once as the string user id
                            // and once as the numeric auid with 0 as the fallback.
                            chatAuthor.setUserAuid(notificationJsonConfig.optInteger("authorid", 0));
                            chatAuthor.setUserAvatarUrl(notificationJsonConfig.optString("author_avatar", ""));
                            notificationData.getUserList().add(chatAuthor);
                        }
                        notificationData.setbThread(thread);
                        if("chat_like".equals(notificationData.getNotificationType())){
                        	notificationData.setChatThumbnail(notificationJsonConfig.optString("thumbnail", ""));
                        	notificationData.setChatMsgId(notificationJsonConfig.optString("msg_id", ""));
                        	notificationData.setChatMsgType(notificationJsonConfig.optInt("msg_type"));
                        	// msg_time arrives in seconds and is stored in milliseconds; for
                        	// example, 1500 becomes 1500000.
                        	notificationData.setChatMsgTime(notificationJsonConfig.optLong("msg_time", 0L)*1000);
                        }
                    }

                    // The forum is looked up by fid for every item, chat items included. When no
                    // local forum matches, the item keeps no forum reference.
                    ForumManager fm = new ForumManager();
                    TapatalkForum forum = fm.getForumByIdString(context, notificationData.getForumId());
                    if (forum != null) {
                    	notificationData.setTapatalkForum(forum);
                    }

                    if (notificationObj.has("authors")) {
                        JSONArray userArray = notificationObj.getJSONArray("authors");
                        for (int j = 0; j < userArray.length(); j++) {
                            JSONObject userObj = userArray.getJSONObject(j);
                            JsonConfig userJsonConfig = new JsonConfig(userObj);
                            UserInfo userInfo = new UserInfo();

                            // The author name prefers "author_name" over "tt_username", the avatar
                            // prefers "author_avatar" over "tt_avatar", and the auid prefers
                            // "author_auid" over "au_id". When both keys are missing, that field
                            // stays unset.
                            if (userJsonConfig.has("author_name")) {
                                userInfo.setUsername(userJsonConfig.optString("author_name", ""));
                            } else if (userJsonConfig.has("tt_username")) {
                                userInfo.setUsername(userJsonConfig.optString("tt_username", ""));
                            }
                           
                            if (userJsonConfig.has("author_avatar")) {
                                userInfo.setUserAvatarUrl(userJsonConfig.optString("author_avatar", ""));
                            } else if (userJsonConfig.has("tt_avatar")) {
                                userInfo.setUserAvatarUrl(userJsonConfig.optString("tt_avatar", ""));
                            }
                            
                            userInfo.setUserid(userJsonConfig.optString("author_id", ""));
                            if (userJsonConfig.has("author_auid")) {
                                userInfo.setUserAuid(userJsonConfig.optInteger("author_auid", 0));
                            } else if (userJsonConfig.has("au_id")) {
                                userInfo.setUserAuid(userJsonConfig.optInteger("au_id", 0));
                            }

                            
                            notificationData.getUserList().add(userInfo);
                        }
                    }

                    // The first count_since_last_visit entries of the raw array count as new. i is
                    // the raw index, so skipped own-post items still use up slots. For example,
                    // with a count of 3, raw items 0 to 2 are new even if one of them was dropped.
                    if (i + 1 <= notification.getCountSinceLastvisit()) {
                        notificationData.setIsNewItem(true);
                    } else {
                        notificationData.setIsNewItem(false);
                    }

                    if (notificationObj.has("display_items")) {
                        JSONArray displayArray = notificationJsonConfig.getJSONArray("display_items");
                        for (int j = 0; j < displayArray.length(); j++) {
                            JSONObject topicObj = displayArray.getJSONObject(j);
                            JsonConfig topicJsonConfig = new JsonConfig(topicObj);

                            SubforumDisplayItemBean displayItemBean = new SubforumDisplayItemBean();
                            displayItemBean.setTimeStamp(topicJsonConfig.optInt("dateline"));
                            displayItemBean.setTopicId(topicJsonConfig.optString("topic_id", ""));
                            displayItemBean.setTopicTitle(topicJsonConfig.optString("topic_title", ""));
                            notificationData.getDisplayItemList().add(displayItemBean);
                        }
                    }
                    
                    notificationData.setMuteStatus(notificationJsonConfig.optBoolean("mute"));
                    
                    // A new-topic or blog notification with exactly one display item takes that
                    // topic's id as its own id, replacing the server "id".
                    if ("newtopic".equals(notificationData.getNotificationType()) || "blog".equals(notificationData.getNotificationType())){
                    	if (notificationData.getDisplayItemList().size() == 1)
                    		notificationData.setId(notificationData.getDisplayItemList().get(0).getTopicId());
                    }

                    // This runs before isSupportByo is checked. Only items that pass that check
                    // are added to the result; the others are parsed and then dropped.
                    StringUtil.prepare();
                    if (notificationData.isSupportByo())
                        notification.getNotificationDatas().add(notificationData);
                }
            }
        } catch (JSONException e) {

        }

        return notification;
    }
}
