/*
 * Handles a category response: parseResponse turns a JSON reply into categories through the owning
 * BlogLoader, which also caches them under cacheKey, and onSuccess passes the list or null to the
 * callback.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONObject;

final class BlogCategoryTask extends ResponseCallback {
	
	final BlogLoader blogLoader;

	final BlogCategoryCallback callback;
	
	final String cacheKey;
	
	BlogCategoryTask(BlogLoader blogLoader, BlogCategoryCallback callback, String cacheKey) {
		this.blogLoader = blogLoader;
		this.callback = callback;
		this.cacheKey = cacheKey;
	}

	@Override
	public final void onSuccess(Object result) {
		// A null callback makes this a no-op; the null that parseResponse returns for non-JSON
		// input reaches the callback as null.
		if (callback != null) {
			if (result instanceof ArrayList) {
				callback.onCategories((ArrayList)result);
			} else {
				callback.onCategories(null);
			}
			
		}
	}

	@Override
	public final Object parseResponse(Object input) {
		if (input instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject)input;
			return blogLoader.parseCategories(cacheKey, jsonObject);
		}
		return null;
	}
}
