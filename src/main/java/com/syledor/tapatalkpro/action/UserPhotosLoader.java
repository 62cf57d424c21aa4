/*
 * Loads one page of the user's photos and hands them to a PhotoListCallback. loadPhotos stores the
 * callback in a field, builds the URL from the time value and sends a GET with this object as the
 * handler. onSuccess checks the envelope and turns each element of "photos" into a MyPhotoBean
 * through MyPhotoBean.parser.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.MyPhotoBean;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserPhotosLoader extends ResponseCallback {

	private Context context;
	private HttpRequester httpClient;
	private PhotoListCallback callback;

	public  UserPhotosLoader(Context context) {
		Context ctx = context.getApplicationContext();
		this.context = ctx != null ? ctx : context;
		httpClient = new HttpRequester(this.context);
	}

	public final void loadPhotos(int pageSize, long time, PhotoListCallback callback) {
		this.callback = callback;

		String url = buildUserPhotoUrl(time);
		httpClient.get(url, this);
	}


	/**
	 * time 0 leaves out dateline, so the request carries only per_page=30 beyond the common
	 * parameters.
	 */
	private String buildUserPhotoUrl(long time) {
		String url = CommonUrlParams.buildUrl(context, "http://apis.forumapp.example/api/user/photos");
		if (time != 0) {
			url += "&dateline=" + time;
		}
		url += "&per_page=" +  30;
		return url;
	}

	@Override
	public final void onSuccess(Object result) {
		ApiResponse apiResponse = ApiResponse.parse(result);
		// A missing envelope or data block reports an empty message; an unsuccessful envelope
		// reports the server's message instead.
		if (apiResponse == null || apiResponse.getData() == null){
			callback.onError("");
			return;
		}
		JSONObject object = apiResponse.getData();
		if (apiResponse.isSuccess()) {
			JSONArray photos = object.optJSONArray("photos");
			List<MyPhotoBean> list = new ArrayList<MyPhotoBean>();
			if (photos != null) {
				try {
					// A JSONException on any element ends the loop, and the photos parsed before
					// it are still delivered.
					for (int i = 0; i < photos.length(); i++) {
						list.add(MyPhotoBean.parser(photos.getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			callback.onLoaded(list);
		} else {
			callback.onError(apiResponse.getMessage());
		}

	}
}
