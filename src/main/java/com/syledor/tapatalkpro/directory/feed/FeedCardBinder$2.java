package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

/**
 * More-action on a recommended-users card: the title names the forum when known, otherwise a
 * generic "show less".
 */
final class FeedCardBinder$2 implements View.OnClickListener {
	final FeedCardBinder binder;
	final FeedRecommendDataModel model;
	final UserCardViewHolder holder;

	FeedCardBinder$2(FeedCardBinder feed, FeedRecommendDataModel feedRecommendDataModel, UserCardViewHolder userCardViewHolder) {
		this.binder = feed;
		this.model = feedRecommendDataModel;
		this.holder = userCardViewHolder;
	}

	@Override
	public final void onClick(View v) {
		View titleView = LayoutInflater.from(this.binder.activity).inflate(R.layout.feedcard_dialog_title_textview, null);
		TextView titleTextView = (TextView) titleView.findViewById(R.id.feedcard_dialog_title);
		String forumName = this.model.getForumName();
		// An empty or null forum name switches both the title and the positive button label.
		boolean hasForumName = !StringUtil.isEmpty(forumName);
		int dialogPositiveBtn = hasForumName ? R.string.dismiss : R.string.yes;
		titleTextView.setText(hasForumName ? binder.activity.getString(R.string.leftright_card_moredialog_title, new Object[]{"\"" + forumName + "\""}) : binder.activity.getString(R.string.showless));
		AlertDialog.Builder builder = new AlertDialog.Builder(this.binder.activity);
		builder.setCustomTitle(titleView);
		builder.setPositiveButton(dialogPositiveBtn, new FeedCardBinder$2$2(this));
		builder.setNegativeButton(R.string.cancel, new FeedCardBinder$2$1(this));
		builder.create().show();
	}
}
