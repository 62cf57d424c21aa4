/*
 * Receives the parsed blog post, or null when parsing failed.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.bean.BlogPost;

public interface BlogPostCallback {
	public void onBlogPost(BlogPost post);
}
