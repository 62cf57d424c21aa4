/*
 * Callback receiving the forums parsed from a directory reply, possibly null.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public interface ForumListListener {
    void onForumsLoaded(ArrayList<TapatalkForum> forums);
}
