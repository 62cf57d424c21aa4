package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.vbulletin.build_890.R;

/**
 * Asks before hiding the recommended-forums card; yes removes it, cancel only dismisses.
 */
final class FeedCardBinder$4 implements View.OnClickListener {
	final FeedCardBinder binder;
	final FeedRecommendDataModel model;
	final RecommendForumCardViewHolder holder;

	FeedCardBinder$4(FeedCardBinder feed, FeedRecommendDataModel feedRecommendDataModel, RecommendForumCardViewHolder recommendForumCardViewHolder) {
		this.binder = feed;
		this.model = feedRecommendDataModel;
		this.holder = recommendForumCardViewHolder;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.binder.activity);
		builder.setTitle(R.string.showless);
		builder.setPositiveButton(R.string.yes, new FeedCardBinder$4$2(this));
		builder.setNegativeButton(R.string.cancel, new FeedCardBinder$4$1(this));
		builder.create().show();
	}
}
