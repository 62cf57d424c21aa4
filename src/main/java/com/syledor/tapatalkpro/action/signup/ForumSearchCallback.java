/*
 * Receives forum and blog lists for a search, plus the searched key; either list may be null.
 */
package com.syledor.tapatalkpro.action.signup;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public abstract class ForumSearchCallback {

    public abstract void onForumsLoaded(ArrayList<?> forums, ArrayList<TapatalkForum> blogs, String key);
}
