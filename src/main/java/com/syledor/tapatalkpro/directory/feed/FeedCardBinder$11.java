/*
 * Click listener that asks before hiding a recommended-people card. It keeps the binder, model and
 * holder it was built with. On click it shows an AlertDialog on the binder's activity. Its yes
 * button (FeedCardBinder$11$2) passes those three values to
 * FeedCardBinder.removeRecommendUserCard, and its cancel button (FeedCardBinder$11$1) only
 * dismisses. The holder's position is read when yes is pressed.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.vbulletin.build_890.R;

final class FeedCardBinder$11 implements View.OnClickListener {
	final FeedCardBinder binder;
	final FeedRecommendDataModel model;
	final UserCardViewHolder holder;

	FeedCardBinder$11(FeedCardBinder feed, FeedRecommendDataModel feedRecommendDataModel, UserCardViewHolder userCardViewHolder) {
		this.binder = feed;
		this.model = feedRecommendDataModel;
		this.holder = userCardViewHolder;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(binder.activity);
		builder.setTitle(R.string.showless);
		builder.setPositiveButton(R.string.yes, new FeedCardBinder$11$2(this));
		builder.setNegativeButton(R.string.cancel, new FeedCardBinder$11$1(this));
		builder.create().show();
	}
}
