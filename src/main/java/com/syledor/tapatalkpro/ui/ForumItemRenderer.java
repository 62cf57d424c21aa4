/*
 * A single method returns the row's finished view, built from the activity it appears in and the
 * current forum, subforum and loading state.
 */
package com.syledor.tapatalkpro.ui;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.action.ForumActionState;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;

/**
 * A row of a subforum's list that draws itself (anything that is neither a subforum nor a topic),
 * given the forum, the subforum shown and the state of its loading.
 */
public interface ForumItemRenderer {

    View createView(Activity activity, ForumStatus forumStatus, Subforum subforum, ForumActionState actionState);
}
