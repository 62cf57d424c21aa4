/*
 * Loads one page of the user's posts and maps each element of "posts" into a Topic for a
 * PostListCallback. loadPosts stores the callback in a field and sends a GET with this object as
 * the handler, so overlapping calls report to the latest callback. A missing envelope gives
 * onError with an empty message, and a failed envelope gives the server's message. A success
 * always gives a list, which may be empty.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserPostsLoader extends ResponseCallback {

	private Context context;
	private HttpRequester httpClient;
	private PostListCallback callback;

	public UserPostsLoader(Context context) {
		Context ctx = context.getApplicationContext();
		this.context = ctx != null ? ctx : context;
		httpClient = new HttpRequester(this.context);
	}

	public final void loadPosts(int pageSize, long time, PostListCallback callback) {
		this.callback = callback;

		String url = buildUserPotsUrl(time);
		httpClient.get(url, this);

	}

	/**
	 * Example: time 0 gives the common URL plus "&per_page=30"; a non-zero time puts "&dateline="
	 * and that value in front of it.
	 */
	private String buildUserPotsUrl(long time) {
		String url = CommonUrlParams.buildUrl(context, "http://apis.forumapp.example/api/user/posts");
		if (time != 0) {
			url += "&dateline=" + time;
		}
		url += "&per_page=" + 30;
		return url;
	}

	@Override
	public final void onSuccess(Object result) {
		ApiResponse apiResponse = ApiResponse.parse(result);
		if (apiResponse == null || apiResponse.getData() == null) {
			callback.onError("");
			return;
		}
		JSONObject object = apiResponse.getData();
		if (apiResponse.isSuccess()) {
			// A missing "posts" key leads to an empty list rather than an error.
			JSONArray posts = object.optJSONArray("posts");
			List<Topic> list = new ArrayList<Topic>();
			if (posts != null) {
				try {
					for (int i = 0; i < posts.length(); i++) {
						JSONObject topicObject = posts.getJSONObject(i);
						Topic topic = new Topic();
						JsonConfig json = new JsonConfig(topicObject);

						topic.setDateLine(json.getInteger("dateline"));
						// Posts use short keys: subfid fills the forum id, tid fills the topic id,
						// and fid fills the separate forum id field that the history loader also
						// sets.
						topic.setForumId(json.getString("subfid", ""));
						topic.setTapatalkForumId(json.getString("fid", ""));
						topic.setId(json.getString("tid", ""));
						topic.setTitle(json.getString("title", ""));
						topic.setShortContent(json.getString("short_content", ""));
						topic.setReplyCount(json.getInteger("reply_number"));
						topic.setForumLogoUrl(json.getString("flogo", ""));
						topic.setForumName(json.getString("forum_name", ""));
						list.add(topic);
					}
				} catch (JSONException e) {
					// A malformed element ends parsing, and the posts read before it are still
					// delivered.
					e.printStackTrace();
				}
			}
			callback.onLoaded(list);
		} else {
			callback.onError(apiResponse.getMessage());
		}
	}
}
