/*
 * Receives a loaded dislike list, or null when loading fails.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.DislikeItem;

import java.util.ArrayList;

public interface DislikeListCallback {
	void onDislikeListLoaded (ArrayList<DislikeItem> list);
}
