package com.syledor.tapatalkpro.ads;

import android.content.Context;

import com.syledor.tapatalkpro.action.ApiRequestHelper;
import com.syledor.tapatalkpro.action.ApiResultCallback;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tools.http.CommonUrlParams;

/**
 * 
 * used for firing off tracking calls
 *
 */
public final class AdTracker {
	private Context context;

	public AdTracker(Context context) {
		this.context = context;
	}

	/**
	 * on view after render a ad
	 * 
	 * @param forumId
	 * @param ad
	 * @param callback
	 */
	public final void logImpression(int forumId, TkForumAd ad, ApiResultCallback callback) {
		// The callback argument is not used; the request is sent with a null callback.
		String url = CommonUrlParams.buildUrl(context, "http://apis.forumapp.example/api/ads/log_impression");
		url += "&fid=" + forumId;
		// getCampaignId must not be null, or toString throws.
		url += "&cid=" + ad.getCampaignId().toString();
		ApiRequestHelper.requestWithCallback(context, url, null);
	}

	/**
	 * on ad be clicked
	 * 
	 * @param forumId
	 * @param ad
	 * @param callback
	 */
	public final void logClick(int forumId, TkForumAd ad, ApiResultCallback callback) {
		// As with impressions, the result of the click log request is not reported to the caller.
		String url = CommonUrlParams.buildUrl(context, "http://apis.forumapp.example/api/ads/log_click");
		url += "&fid=" + forumId;
		url += "&cid=" + ad.getCampaignId().toString();
		ApiRequestHelper.requestWithCallback(context, url, null);
	}
}
