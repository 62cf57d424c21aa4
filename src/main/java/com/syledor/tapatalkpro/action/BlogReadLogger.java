/*
 * Reports that a blog was read by sending a GET to a logging endpoint and discarding the reply.
 * logBlogRead builds the query from the blog item and its URL, then sends it with this object as
 * the handler, whose onSuccess does nothing.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class BlogReadLogger extends ResponseCallback {

	private Context context;
	private HttpRequester httpClient;

	public BlogReadLogger(Context context) {
		Context ctx = context.getApplicationContext();
		this.context = ctx != null ? ctx : context;
		httpClient = new HttpRequester(this.context);
	}

	public final void logBlogRead(BlogListItem blog, String blogUrl) {
		String url = buildBlogReadUrl(blog, blogUrl);
		httpClient.get(url, this);
	}

	private String buildBlogReadUrl(BlogListItem blog, String blogUrl) {
		// With no context held, the URL is an empty string.
		if (context == null)
			return "";
		// fid, tid and time_stamp are added only when non-empty and are URL-encoded; last_read,
		// total_post_num and type are always fixed. blog must be non-null, since its getters are
		// called directly.
		String url = CommonUrlParams.buildUrlWithAuId(context, "http://search-log.forumapp.example/LogTopic.php");
		if (!StringUtil.isEmpty(blogUrl)) {
			url += "&fid=" + encodeParam(blogUrl);
		}
		if (!StringUtil.isEmpty(blog.getBlogId())) {
			url += "&tid=" + encodeParam(blog.getBlogId());
		}
		url += "&last_read=0";
		url += "&total_post_num=0";
		if (!StringUtil.isEmpty(blog.getTimeStamp())) {
			url += "&time_stamp=" + encodeParam(blog.getTimeStamp());
		}
		url += "&type=2";
		return url;
	}

	/**
	 * Callers check for emptiness before calling this, because encoding a null value would throw.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	@Override
	public final void onSuccess(Object result) {

	}

}
