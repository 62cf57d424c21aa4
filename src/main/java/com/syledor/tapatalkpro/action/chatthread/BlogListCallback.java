/*
 * Receives the parsed blog entries, or null when the reply held none.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.ArrayList;

public interface BlogListCallback {
	public void onBlogList(ArrayList<BlogListItem> blogList);
}
