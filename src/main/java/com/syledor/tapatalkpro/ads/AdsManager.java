/*
 * Creates and tracks the ad placements for one forum screen, and decides which cached ads may be
 * shown. The constructors record the forum, topic, subforum and placement source, then build
 * comma-joined subforum targeting strings. createPlacement makes a ForumAdView, starts its load
 * and applies those strings, and setSubforums later retargets every placement created so far.
 * getAdView wraps a placement's view for a list row, and destroy tears all placements down.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.cache.TkForumAdDao;
import com.syledor.tapatalkpro.db.ForumCache;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public final class AdsManager {

	/**
	 * Every ForumAdView made by createPlacement, kept so that targeting updates and destroy reach
	 * all of them.
	 */
	ArrayList<ForumAdView> placements;
	private Context context;
	/**
	 * Comma-joined subforum ids, the same ids prefixed with n, and the names; all three stay null
	 * until a non-empty subforum list is given.
	 */
	private String subforumIds;
	private String subforumTrackingIds;
	private String subforumNames;
	/**
	 * Set by disableAds; after that, new placements are created with setSmallSize(false).
	 */
	private boolean placementsFrozen = false;

	private ForumStatus forumStatus;
	private Topic topic;
	private Subforum subforum;
	private ArrayList<Subforum> subforums;
	private String placementSource;

	public AdsManager(Context context, ForumStatus forumStatus, Subforum subforum, Topic topic,
			String placementSource) {
		placements = new ArrayList<ForumAdView>();
		this.context = context;
		this.forumStatus = forumStatus;
		this.subforum = subforum;
		this.topic = topic;
		this.placementSource = placementSource;
		updateSubforums(subforum);
	}

	public AdsManager(Context context, ForumStatus forumStatus, String placementSource) {
		placements = new ArrayList<ForumAdView>();
		this.context = context;
		this.forumStatus = forumStatus;
		this.placementSource = placementSource;
		updateSubforums(null);
	}

	/**
	 * Get ads list from cache and memory(returned from api) according to given
	 * params
	 * 
	 * @param forumStatus
	 * @param place
	 * @param location
	 * @return ad list
	 */
	public static List<TkForumAd> getAds(ForumStatus forumStatus, String place, String location) {

		List<TkForumAd> list = new ArrayList<TkForumAd>();
		boolean show = true;
		boolean isVip = AccountManager.getInstance().isVip();
		int auId = AccountManager.getInstance().getAuId();
		Logger.logError("vip", "vip status is " + isVip);
		Logger.logError("vip", "vip status2 remove status is " + ThemeSettings.getRemoveAdsStatus(TapatalkApp.getInstance()));
		// For this one account id the vip, feed-config and forum checks are skipped, so show stays
		// true.
		if (auId != 1049831) {
			if (isVip)
				show = false;
			else if (forumStatus == null) {
				// With no forum, ads are hidden only when a config exists and disables feed ads; a
				// null config keeps them shown.
				FunctionConfig config = FunctionConfig.getFunctionConfig(TapatalkApp.getAppContext());
				if (config != null && !config.isEnableFeedAd())
					show = false;
			} else if (!forumStatus.isAdShow())
				show = false;
		}
		if (show) {
			// Without a forum, the DAO rows stored under forum id 0 are returned as they are, with
			// no place or location filter.
			if (forumStatus == null) {
				list = SubforumCache.getTkForumAdDao().queryBuilder().where(TkForumAdDao.Properties.ForumId.eq(0L))
						.list();
			} else {
				List<TkForumAd> adList = forumStatus.tapatalkForum.getForumAdList();
				// Tries the in-memory list first, then the forum cache. A cache hit is stored back
				// in memory so the next call skips the cache, and if both are empty an empty list
				// is returned.
				if (StringUtil.isEmpty(adList)) {
					adList = ForumCache.getAdsForForum(forumStatus.getId());
					if (StringUtil.isEmpty(adList))
						return list;
					else
						forumStatus.tapatalkForum.setForumAdList(adList);
				}
				// Place and location must both match, ignoring case, so a place of Topic matches
				// topic.
				for (TkForumAd ad : adList) {
					if (ad.getPlace().equalsIgnoreCase(place)
							&& ad.getLocation().equalsIgnoreCase(location))
						list.add(ad);
				}
				
				Logger.logError("vip", "ads size is " + list.size());
			}
		}
		return list;
	}

	private void updateSubforums(Subforum subforum) {
		subforums = new ArrayList<Subforum>();
		if (subforum != null)
			subforums.add(subforum);
		updateSubforumStrings(subforums);
	}

	/**
	 * For subforums with ids 3 and 7 named News and Help, this yields "3,7", "n3,n7" and
	 * "News,Help". An empty list leaves the earlier strings and the placements untouched.
	 */
	private void updateSubforumStrings(ArrayList<Subforum> subforums) {
		if (!StringUtil.isEmpty(subforums)) {
			ArrayList<Subforum> subforumsCopy = new ArrayList<Subforum>(subforums);
			boolean first = true;
			StringBuilder builder0 = new StringBuilder();
			StringBuilder builder1 = new StringBuilder();
			StringBuilder builder2 = new StringBuilder();
			for (Subforum f : subforumsCopy) {
				if (first)
					first = false;
				else {
					builder0.append(",");
					builder1.append(",");
					builder2.append(",");
				}
				builder0.append(f.getSubforumId());
				builder1.append("n").append(f.getSubforumId());
				builder2.append(f.getName());
			}
			subforumIds = builder0.toString();
			subforumTrackingIds = builder1.toString();
			subforumNames = builder2.toString();

			// Placements made earlier are retargeted here; later ones get the strings in
			// createPlacement.
			if (!StringUtil.isEmpty(placements)) {
				for (ForumAdView placement : placements)
					placement.setTargeting(subforumIds, subforumTrackingIds, subforumNames);
			}
		}
	}

	/**
	 * Sets the placement's visibility and initialized flags, enables display and returns a
	 * FrameLayout holding its view. A recycled FrameLayout is reused, and anything else is
	 * replaced by a new one sized for a list row.
	 */
	public final View getAdView(final ForumAdView adView, View view, boolean isVisibleToUser,
			boolean initialized, AdFallbackCallback contentAdFallbackCallback) {

		if (adView == null)
			return null;

		adView.visibleFlag = isVisibleToUser;
		adView.initialized = initialized;

		adView.enableDisplay(true);
		View adItemView = adView.getView(contentAdFallbackCallback);
		FrameLayout container = null;
		if (view != null && view instanceof FrameLayout)
			container = (FrameLayout) view;
		else {
			container = (FrameLayout) new FrameLayout(context);
			container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}

		// A View can have only one parent, so the ad view is detached before the move, and its old
		// parent loses all of its children. On an exception the container is still returned,
		// possibly empty.
		if (!container.equals(adItemView.getParent())) {

			try {
				container.removeAllViews();

				if (adItemView.getParent() != null)
					((ViewGroup) adItemView.getParent()).removeAllViews();
				container.addView(adItemView);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return container;
	}

	/**
	 * Creates a new placement, starts loading its ad and registers it with
	 * the current subforum targeting
	 * 
	 * @return ForumAdView
	 */
	public final ForumAdView createPlacement(String variant) {
		final int forumId = forumStatus != null ? forumStatus.getId() : 0;
		// Only these four sources log a tracker event; any other source logs nothing.
		if (placementSource.equals("topic_detail")) {
			TapatalkTracker.getInstance().logEvent("Ads Thread Placement");
		} else if (placementSource.equals("topic_list")) {
			TapatalkTracker.getInstance().logEvent("Ads Topic List Placement");
		} else if (placementSource.equals("blog_detail")) {
			TapatalkTracker.getInstance().logEvent("Ads Blog Detail Placement");
		} else if (placementSource.equals("blog_list")) {
			TapatalkTracker.getInstance().logEvent("Ads Blog List Placement");
		}
		if (placements == null) {
			placements = new ArrayList<ForumAdView>();
		}

		ForumAdView adView = new ForumAdView(context, forumStatus, topic, placementSource, variant);
		// Placements are small until disableAds has run; new ones made after that are not.
		adView.setSmallSize(!placementsFrozen);
		adView.loadNextAd();
		placements.add(adView);
		// Uses the strings last built, which are null if no subforum was ever given.
		adView.setTargeting(subforumIds, subforumTrackingIds, subforumNames);
		return adView;
	}

	public final void destroy() {
		if (placements != null) {
			for (ForumAdView ad : placements) {
				// A failure in one placement is ignored so the rest are still destroyed; the list
				// is then cleared, and getPlacementCount returns 0.
				try {
					ad.destroy();
				} catch (Exception e) {
				}
			}
			placements.clear();
		}
	}

	public final void setSubforums(ArrayList<Subforum> subforumsList) {
		this.subforums = subforumsList;
		updateSubforumStrings(this.subforums);
	}

	public final void disableAds(boolean disableAds) {
		this.placementsFrozen = true;
	}

	public final int getPlacementCount() {
		return placements.size();
	}
}
