/*
 * Handles a blog list response: parseResponse hands a JSON reply to BlogLoader.parseBlogList, and
 * onSuccess passes the resulting list, or null for any non-list result, to the callback.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class BlogListTask extends ResponseCallback {
	
	final BlogLoader blogLoader;

	final BlogListCallback callback;
	
	BlogListTask(BlogLoader blogLoader, BlogListCallback callback) {
		this.blogLoader = blogLoader;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object result) {
		if (callback != null) {
			if (result instanceof List) {
				callback.onBlogList((ArrayList)result);
			} else {
				callback.onBlogList(null);
			}
		}
	}

	@Override
	public final Object parseResponse(Object input) {
		// Non-JSON input yields null, which onSuccess reports to the callback as null.
		if (input instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject)input;
			return blogLoader.parseBlogList(jsonObject);
		}
		return null;
	}
}
