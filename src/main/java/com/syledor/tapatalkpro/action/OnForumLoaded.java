/*
 * Callback receiving one forum, or null when no forum was found.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public interface OnForumLoaded {
	public void onForumLoaded(TapatalkForum tf);
}
