/*
 * Callbacks the search list adapter calls when the user taps a keyword, discussion, forum or
 * person, follows something, or taps the clear-history, follow-all and see-more rows.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

interface SearchActionListener
{
    void onKeywordClick(String s);

    void onKeywordRemove(String s);

    void onDiscussionClick(String s);

    void onForumClick(Subforum subforum);

    void onClearHistory();

    void onPersonClick(UserBean person);

    void onFollowAll(ArrayList<UserBean> persons);

    void onPersonFollow(UserBean person);

    void onSeeMore();

    void onForumFollow(Subforum subforum, boolean follow);
}
