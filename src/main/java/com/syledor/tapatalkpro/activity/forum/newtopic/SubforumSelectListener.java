/*
 * Receives the picked row: a Subforum, or ADD_FORUM_KEY for the add-forum row.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

public interface SubforumSelectListener {
    public void onSelected(Object obj);
}
