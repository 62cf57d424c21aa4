/*
 * Holds one forum's search recommendations as four separate lists. Each list is replaced whole
 * through its setter and read back through its getter, and the whole model is Serializable so it
 * can be written and read again.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the directory recommends on a forum's search screen: its trending topics and articles, new
 * articles, people to follow and subforums. Kept on disk per forum, so the screen shows the last
 * one while the next is on its way; a part the directory did not send stays null.
 */
final class ForumSearchRecommendModel implements Serializable {

    /**
     * Fixed, so a model written earlier still reads after compatible changes to the class. A
     * different value would make reading the old data fail.
     */
    private static final long serialVersionUID = 1L;

    private ArrayList<Object> trendingList;
    private ArrayList<BlogListItem> newArticleList;
    private ArrayList<UserBean> kolList;
    private ArrayList<Subforum> subforumList;

    List<Object> getTrendingList() {
        return trendingList;
    }

    void setTrendingList(List<Object> list) {
        // Setters copy into a new ArrayList, so later changes to the caller's list do not reach
        // the model, and null stays null. Getters return the held list itself.
        trendingList = list == null ? null : new ArrayList<Object>(list);
    }

    ArrayList<BlogListItem> getNewArticleList() {
        return newArticleList;
    }

    void setNewArticleList(List<BlogListItem> list) {
        newArticleList = list == null ? null : new ArrayList<BlogListItem>(list);
    }

    List<UserBean> getKolList() {
        return kolList;
    }

    void setKolList(List<UserBean> list) {
        kolList = list == null ? null : new ArrayList<UserBean>(list);
    }

    List<Subforum> getSubforumList() {
        return subforumList;
    }

    void setSubforumList(List<Subforum> list) {
        subforumList = list == null ? null : new ArrayList<Subforum>(list);
    }
}
