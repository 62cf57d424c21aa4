/*
 * Loads the user's history entries over HTTP and turns each one into either a BlogListItem or a
 * Topic, then delivers the mixed list to a HistoryCallback. loadHistory stores the callback in a
 * field and sends a GET with this object as the handler, so onSuccess reports to whichever
 * callback was set last. Each entry's "type" field picks its class, and entries of any other type
 * are dropped.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserHistoryLoader extends ResponseCallback {
	private Context context;
	private HttpRequester httpClient;
	private HistoryCallback callback;


	public UserHistoryLoader(Context context) {
		Context ctx = context.getApplicationContext();
		this.context = ctx != null ? ctx : context;
		httpClient = new HttpRequester(this.context);
	}

	public final void loadHistory(long time,int page, HistoryCallback callback) {
		this.callback = callback;
		String url = buildUserFeedUrl(time);
		httpClient.get(url, this);

	}

	/**
	 * Example: time 1500 gives the common URL plus "&dateline=1500&per_page=30", while time 0
	 * gives only "&per_page=30".
	 */
	private String buildUserFeedUrl(long time) {
		String url = CommonUrlParams.buildUrl(context, "http://apis.forumapp.example/api/user/history");
		if (time != 0) {
			url += "&dateline=" + time;
		}
		url += "&per_page=" + 30;
		return url;
	}

	@Override
	public final void onSuccess(Object result) {
		ApiResponse apiResponse = ApiResponse.parse(result);
		// A missing envelope or data block reports an empty error string. The callback must have
		// been set by loadHistory, since it is called here without a null check.
		if (apiResponse == null || apiResponse.getData() == null){
			callback.onError("");
			return;
		}
		JSONObject object = apiResponse.getData();
		if (apiResponse.isSuccess()) {
			List<Object> list = new ArrayList<Object>();
			// optJSONArray returns null for a missing or non-array key, so an absent topics list
			// still ends in onLoaded with an empty list.
			JSONArray topics = object.optJSONArray("topics");
			if (topics != null) {
				try {
					for (int i = 0; i < topics.length(); i++) {
						JSONObject topicObject = topics.getJSONObject(i);
						if (topicObject == null) {
							continue;
						}
						JsonConfig jsonConfig = new JsonConfig(topicObject);
						String type = jsonConfig.getString("type", "");
						// Entries whose type is missing or empty are skipped.
						if (StringUtil.isEmpty(type)) {
							continue;
						}
						if ("blog".equals(type)) {
							// Blog entries take string fields with an empty-string default and the
							// dateline with a default of 0.
							BlogListItem item = new BlogListItem();
							JsonConfig json = new JsonConfig(topicObject);
							item.setAvatar(json.getString("author_avatar", ""));
							item.setBlogId(json.getString("blog_id", ""));
							item.setBlogTitle(json.getString("title", ""));
							item.setTapatalkForumId(json.getString("fid", ""));
							item.setDateline(json.getLong("dateline", 0l));
							item.setUserName(json.getString("author_name", ""));
							item.setUserId(json.getString("author_id", ""));
							item.setCmsUrl(json.getString("cms_url", ""));
							item.setContent(json.getString("content", ""));
							item.setTimeStamp(json.getString("timestamp", ""));
							list.add(item);
						} else if ("topic".equals(type)) {
							Topic topic = new Topic();
							JsonConfig json = new JsonConfig(topicObject);
							topic.setForumId(json.getString("forum_id", ""));
							topic.setId(json.getString("topic_id", ""));
							topic.setTitle(json.getString("topic_title", ""));
							topic.setPrefix(json.getString("prefix", ""));
							topic.setTtAuid(json.getInteger("topic_author_id"));
							topic.setAuthorName(json.getString("topic_author_name", ""));
							topic.setIconUrl(json.getString("icon_url", ""));
							topic.setReplyCount(json.getInteger("reply_number"));
							topic.setTimeStamp(json.getInteger("timestamp"));
							topic.setShortContent(json.getString("short_content", ""));
							topic.setForumName(json.getString("forum_name", ""));
							topic.setForumUrl(json.getString("url", ""));
							topic.setPostId(json.getString("post_id", ""));
							topic.setTopicImgUrl(json.getString("topic_image", ""));
							// These overwrite the forum name and URL read from forum_name and url
							// above. Because the default is an empty string, a missing fname or
							// furl clears those earlier values.
							topic.setForumName(json.getString("fname", ""));
							topic.setForumUrl(json.getString("furl", ""));
							topic.setTapatalkForumId(json.getString("fid", ""));
							topic.setTapatalkForumName(json.getString("fname", ""));
							topic.setForumLogoUrl(json.getString("flogo", ""));
							topic.setForumVersion(json.getString("fversion", ""));
							topic.setApproved(json.getBoolean("is_approved"));
							topic.setThumbCount(json.getInteger("thumb_count"));
							topic.setThumbType(json.getInteger("thumb_type"));
							topic.setDateLine(json.getInteger("dateline"));
							list.add(topic);
						}
					}
				} catch (JSONException e) {
					// A JSONException ends the loop, but the entries already parsed are still
					// delivered through onLoaded below.
					e.printStackTrace();
				}
			}
			callback.onLoaded(list);
		} else {
			// An envelope that has data but is not marked successful reports the server's message.
			callback.onError(apiResponse.getMessage());
		}

	}
}
