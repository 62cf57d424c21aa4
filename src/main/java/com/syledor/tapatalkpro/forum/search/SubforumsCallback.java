/*
 * Receives the subforums matching a typed keyword, or null.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.Subforum;

import java.util.ArrayList;

public interface SubforumsCallback {
    void onSubforumsLoaded(ArrayList<Subforum> subs);
}
