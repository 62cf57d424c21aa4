/*
 * Wraps one OkTkAjaxAction built from the given context and routes each request method to one of
 * its calls. The caller's ResponseCallback is passed through unchanged. The post that takes a
 * parameter map first flattens its values to strings before sending.
 */
package com.syledor.tools.net;

import android.content.Context;

import com.syledor.tools.net.okhttp.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequester {
	private OkTkAjaxAction ajaxAction = null;

	public HttpRequester(Context context) {
		ajaxAction = new OkTkAjaxAction(context);
	}

	public final void setTimeout(long time) {
		if (ajaxAction != null) {
			ajaxAction.setTimeout(60L);
		}
	}

	public final void get(String url, ResponseCallback callback) {

		ajaxAction.getObject(url, callback);
	}

	/**
	 * Forwards to the action's search-host switch; setAuthorize drives the same switch.
	 */
	public final void setEnabled(boolean enabled) {
		if (ajaxAction != null) {
			ajaxAction.setUseSearchHost(enabled);
		}
	}

	/**
	 * A call of the signed-in account's (its user info), which may retry on the directory's other
	 * host as the sign-in calls do (setEnabled).
	 */
	public final void setAuthorize(boolean authorize) {
		setEnabled(authorize);
	}

	public final void post(String url, HashMap<String, ?> paraMap,
			ResponseCallback callback) {
		// Values are sent as their toString form, and entries with a null value are skipped, as is
		// any value whose toString throws. Example: {page: 2, q: null} becomes {page: "2"}.
		HashMap<String, String> map = new HashMap<String, String>();
		if (paraMap != null)
			for (Map.Entry<String, ?> key : paraMap.entrySet()) {
				try {
					if (key != null && key.getValue() != null)
						map.put(key.getKey(), key.getValue().toString());
				} catch (Exception e) {
				}
			}

		ajaxAction.postObject(url, map, callback);
	}

	public final void post(String url, ResponseCallback callback) {

		ajaxAction.getObjectSync(url, callback);
	}

	public final void get2(String url, ResponseCallback callback) {
		ajaxAction.getObject(url, callback);
	}

	public final void put(String url, ResponseCallback callback) {
		ajaxAction.getArray(url, callback);
	}

	public final void delete(String url, ResponseCallback callback) {
		ajaxAction.deleteObject(url, callback);
	}

}
