/*
 * Fires a GET for a URL through its own HttpRequester and discards the response, since the
 * callback's onSuccess does nothing.
 */
package com.syledor.tools.net;

import android.content.Context;

public final class RequestSender {
	private HttpRequester httpRequester;
	private Context context;

	public RequestSender(Context context) {
		this.context = context;
		httpRequester = new HttpRequester(this.context);
	}

	public final void request(String url) {
		httpRequester.get(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object result) {

			}
		});
	}

}
