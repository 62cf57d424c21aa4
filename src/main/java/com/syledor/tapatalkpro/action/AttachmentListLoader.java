/*
 * Requests one page of attachment records over HTTP and hands the parsed beans to an
 * AttachmentListCallback. loadAttachments stores the callback in a field, builds the query URL and
 * sends a GET with this object as the response handler. onSuccess then reads the response envelope
 * and turns each element of its "list" array into a MyAttachmentBean. onSuccess reads the callback
 * from that single field when the response arrives, so a second load started before the first
 * answers sends both responses to the newer callback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.MyAttachmentBean;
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

public final class AttachmentListLoader extends ResponseCallback {

	/**
	 * Either value can be passed as the type argument of loadAttachments, and it is appended to
	 * the query as given.
	 */
	public static String FORUM_TYPE = "forum";
	public static String CHAT_TYPE = "chat";
	private Context context;
	private HttpRequester httpClient;
	private AttachmentListCallback callback;

	public AttachmentListLoader(Context context) {
		// Prefers the application context and falls back to the given one when
		// getApplicationContext returns null.
		Context ctx = context.getApplicationContext();
		this.context = ctx != null ? ctx : context;
		httpClient = new HttpRequester(this.context);
	}

	// pageSize is not used; the server is always asked for 30 items per page
	public final void loadAttachments(int pageSize, int pageIndex, String type, AttachmentListCallback callback) {
		this.callback = callback;
		String url = buildAttachmentUrl(pageIndex, type);
		httpClient.get(url, this);
	}

	/**
	 * Adds type only when non-empty, page only when non-zero, and per_page=30 in every case.
	 * Example: pageIndex 0 and type "chat" give the common URL plus "&type=chat&per_page=30", with
	 * no page parameter at all.
	 */
	private String buildAttachmentUrl(int pageIndex, String type) {
		String url = CommonUrlParams.buildUrl(context, "http://apis.forumapp.example/api/cloud/files");
		if (!StringUtil.isEmpty(type)) {
			url = url + "&type=" + type;
		}
		if (pageIndex != 0) {
			url += "&page=" + pageIndex;
		}
		url += "&per_page=30";
		return url;
	}

	@Override
	public final void onSuccess(Object result) {
		ApiResponse apiResponse = ApiResponse.parse(result);
		// Only a missing envelope or data block counts as failure; any envelope that has data is
		// parsed and reported through onLoaded.
		if (apiResponse == null || apiResponse.getData() == null) {
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		List<MyAttachmentBean> attachmentBeans = parseAttachments(apiResponse.getData());
		if (callback != null) {
			callback.onLoaded(attachmentBeans);
		}
	}

	/**
	 * Returns an empty list, never null, when "list" is absent. A JSONException part way through
	 * keeps the beans parsed before it, so a caller may receive a partial page.
	 */
	private static List<MyAttachmentBean> parseAttachments(JSONObject object) {
		List<MyAttachmentBean> attachmentBeans = new ArrayList<MyAttachmentBean>();
		try {
			JsonConfig jsonConfig = new JsonConfig(object);
			JSONArray list = jsonConfig.getJsonArray("list");
			if (list == null) {
				return attachmentBeans;
			}
			for (int i = 0; i < list.length(); i++) {
				JSONObject topicObject = list.getJSONObject(i);
				// Null elements are skipped rather than ending the loop.
				if (topicObject == null) {
					continue;
				}
				MyAttachmentBean topic = MyAttachmentBean.parserData(topicObject);
				attachmentBeans.add(topic);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attachmentBeans;
	}
}
