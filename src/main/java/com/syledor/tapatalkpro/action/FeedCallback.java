/*
 * Defines the single callback a feed load reports to, carrying the parsed forum, topic, tag, user
 * and trending lists plus an unread count, paging score and last-page flag.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

public interface FeedCallback {
    void onFeedLoaded(ArrayList<TapatalkForum> recommendedForums, ArrayList<TapatalkForum> tapatalkForums, ArrayList<Object> topics, ArrayList<InterestTag> categories, ArrayList<UserBean> users, ArrayList<Object> trending, int unreadCount, String feedScore, boolean lastPage);
}
