/*
 * Handles a blog post response: parseResponse delegates to BlogLoader.parseBlogPost, and onSuccess
 * passes the resulting BlogPost, or null for anything else, to the callback.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.bean.BlogPost;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONObject;

final class BlogPostTask extends ResponseCallback {
	
	final BlogLoader blogLoader;

	final BlogPostCallback callback;
	
	BlogPostTask(BlogLoader blogLoader, BlogPostCallback callback) {
		this.blogLoader = blogLoader;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object result) {
		if (callback != null) {
			if (result instanceof BlogPost) {
				callback.onBlogPost((BlogPost)result);
			} else {
				callback.onBlogPost(null);
			}
		}
	}

	@Override
	public final Object parseResponse(Object input) {
		JSONObject jsonObject = null;
		if (input instanceof JSONObject) {
			jsonObject = (JSONObject) input;
		}
		// Unlike the other tasks, non-JSON input still goes to parseBlogPost, as null, which then
		// returns null.
		return blogLoader.parseBlogPost(jsonObject);
	}
}
