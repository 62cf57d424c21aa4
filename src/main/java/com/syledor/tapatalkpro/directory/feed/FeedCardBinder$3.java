package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.action.FollowService;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

/**
 * Follows every listed user at once, then removes the card whether or not a follow was sent.
 */
final class FeedCardBinder$3 implements View.OnClickListener {
	final FeedCardBinder binder;
	final ArrayList forums;
	final FeedRecommendDataModel model;
	final UserCardViewHolder holder;

	FeedCardBinder$3(FeedCardBinder feed, ArrayList arrayList, FeedRecommendDataModel feedRecommendDataModel, UserCardViewHolder userCardViewHolder) {
		this.binder = feed;
		this.forums = arrayList;
		this.model = feedRecommendDataModel;
		this.holder = userCardViewHolder;
	}

	@Override
	public final void onClick(View v) {
		String userIDs = StringUtil.joinIds(this.forums);
		// No request is made when the joined id list is empty.
		if (!StringUtil.isEmpty(userIDs)) {
			new FollowService(this.binder.activity).followUsers(userIDs, new FeedCardBinder$3$1(this));
		}
		FeedCardBinder.removeRecommendUserCard(this.binder, this.model, this.holder);
	}
}
