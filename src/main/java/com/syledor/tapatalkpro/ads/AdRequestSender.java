/*
 * Builds ad-server query URLs from forum, subforum, user-group, account, device and build data and
 * sends each one as a GET through a new HttpRequester. The two forum methods share buildAdUrl and
 * differ only in the ad-type flags requested. fetchDefaultNativeAd builds a shorter URL with no
 * forum data. No callback is given to HttpRequester, so none of these methods hands the server's
 * reply to its caller.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.DeviceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;

/**
 *
 * Sends ad requests to the ad server
 *
 */
public final class AdRequestSender {

	private Context context;

	public AdRequestSender(Context context) {
		this.context = context;
	}

	/**
	 * Appends parameters in a fixed order, with adType selecting extra flags; any other adType
	 * adds none of them. For a banner with postsInPage 3 and an empty from, the query gains
	 * can_300x250=1, can_300x100=1 and posts_in_page=3 but no from.
	 */
	private String buildAdUrl(ForumStatus forumStatus, String subforumId, String from, int postsInPage, String adType) {
		String url = "https://pt.forumapp.example/pt_get_ad.php";
		url += "?tfid" + "=" + forumStatus.getId();
		url += "&fid=" + StringUtil.encode(subforumId);
		url += "&can_gemini=1";
		url += "&can_dfp=1";
		url += "&can_admob=1";

		if (adType.equals("ad_type_banner")) {
			url += "";
			url += "&can_300x250=1";
			url += "&can_300x100=1";
			if (!StringUtil.isEmpty(from)) {
				url += "&from=" + from;
			}
			url += "&posts_in_page=" + postsInPage;
		} else if (adType.equals("ad_type_native")) {
			url += "";
			url += "&can_native=1";
		}

		if (!StringUtil.isEmpty(forumStatus.getAdsDisabledGroup()))
			url += "&no_ad_usergroup=" + forumStatus.getAdsDisabledGroup();

		String userGroup = "";

		// Logged-in users are targeted by their own group and guests by the guest group; an empty
		// result leaves in_usergroup out.
		if (forumStatus.isLogin()) {
			userGroup = forumStatus.getUserGroupId();
		} else {
			userGroup = forumStatus.getGuestGroupId();
		}

		if (!StringUtil.isEmpty(userGroup))
			url += "&in_usergroup=" + userGroup;

		// -1 is treated as no account id, and au_id is then omitted.
		int auId = AccountManager.getInstance().getAuId();
		if (auId != -1) {
			url += "&au_id=" + auId;
		}

		// A set DeviceUtil.getDeviceId value is appended as it is, while the fallback id is
		// encoded first.
		if (DeviceUtil.getDeviceId != null)
			url += "&device_id=" + DeviceUtil.getDeviceId;
		else
			url += "&device_id=" + StringUtil.encode(StringUtil.getDeviceId(context));

		url += "&" + CommonUrlParams.appParams();
		url += "&locale=" + StringUtil.getLocale(context);
		url += "&build=" + StringUtil.getVersionCode();
		StringUtil.initBuildInfo();
		url += "&build_time=" + StringUtil.getBuildTime();
		// Turns each space left in unencoded values, such as the group ids or locale, into %20.
		url = url.replaceAll(" ", "%20");
		return url;
	}

	/**
	 * Requests a native ad without any forum context
	 */
	public final void fetchDefaultNativeAd() {
		// Repeats the identity and build tail of buildAdUrl, so a change to one has to be mirrored
		// in the other.
		String url = "https://pt.forumapp.example/pt_get_ad.php";
		url += "?can_native=1";
		int auId = AccountManager.getInstance().getAuId();
		if (auId != -1) {
			url += "&au_id=" + auId;
		}
		if (DeviceUtil.getDeviceId != null)
			url += "&device_id=" + DeviceUtil.getDeviceId;
		else
			url += "&device_id=" + StringUtil.encode(StringUtil.getDeviceId(context));
		url += "&" + CommonUrlParams.appParams();
		url += "&locale=" + StringUtil.getLocale(context);
		url += "&build=" + StringUtil.getVersionCode();
		StringUtil.initBuildInfo();
		url += "&build_time=" + StringUtil.getBuildTime();
		url = url.replaceAll(" ", "%20");
		HttpRequester requester = new HttpRequester(context);
		requester.get(url, null);
	}

	/**
	 * Requests a native ad for the given forum
	 * 
	 * @param forumStatus
	 * @param subforumId
	 */
	public final void sendNativeAdRequest(ForumStatus forumStatus, String subforumId) {
		// A null forumStatus sends nothing, since buildAdUrl reads it without a check.
		if (forumStatus != null) {
			HttpRequester requester = new HttpRequester(context);
			String url = buildAdUrl(forumStatus, subforumId, null, 0, "ad_type_native");
			requester.get(url, null);
		}
	}

	public final void sendBannerAdRequest(ForumStatus forumStatus, String subforumId, String from,
			int postsInPage) {
		if (forumStatus != null) {
			HttpRequester requester = new HttpRequester(context);
			String url = buildAdUrl(forumStatus, subforumId, from, postsInPage,
					"ad_type_banner");
			requester.get(url, null);
		}
	}
}
