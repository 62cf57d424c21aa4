/*
 * Receives the parsed blog category list, or null when none could be built.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.ArrayList;

public interface BlogCategoryCallback {
	public void onCategories(ArrayList<BlogListItem> categories);
}
