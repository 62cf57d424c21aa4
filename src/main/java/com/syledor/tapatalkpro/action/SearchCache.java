/*
 * Sends a search keyword and a chosen suggestion to a save endpoint in a single GET. The static,
 * package-visible method builds the URL by appending both values, URL-encoded, to the common base
 * URL.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.okhttp.OkTkAjaxAction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class SearchCache {

	private Context context;

	public SearchCache(Context context) {
		this.context = context.getApplicationContext();
	}

	public final void saveGoogleSuggestion(String searchKey, String suggestion) {

		new OkTkAjaxAction(context).getObject(buildGoogleSuggestionSaveUrl(context, searchKey, suggestion), null);
	}

	static String buildGoogleSuggestionSaveUrl(Context context, String searchKey, String suggestion) {
		return CommonUrlParams.buildUrl(context, "http://apis.forumapp.example/save_google_suggestion") + "&keyword="
				+ encodeParam(searchKey) + "&google_suggestion=" + encodeParam(suggestion);
	}

	/**
	 * Null maps to an empty value, so a missing keyword still yields "keyword=" with nothing after
	 * it. Example: "a b" encodes to "a+b".
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
