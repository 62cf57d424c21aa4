package com.syledor.tapatalkpro.directory.feed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.directory.ActivationResender;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.vbulletin.build_890.R;

/**
 * Main button of a promo card: starts sign-up, resends the confirmation email, or opens the
 * profile review screen.
 */
final class FeedCardBinder$5 implements View.OnClickListener {
	final FeedCardBinder binder;
	final String type;

	FeedCardBinder$5(FeedCardBinder feed, String str) {
		this.binder = feed;
		this.type = str;
	}

	@Override
	public final void onClick(View v) {
		switch (this.type) {
			case "registration":
				ObJoinActivity.start(this.binder.activity, "data_from_entry_profile");
				return;
			case "confirm_email":
				ActivationResender.resendActivationEmail(this.binder.activity);
				// Marks that the activation mail was sent, then shows a toast with the account
				// email.
				ForumUtil.markActivationSent();
				String string = this.binder.activity.getString(R.string.send_confirmemail_message, new Object[]{AccountManager.getInstance().getEmail()});
				Toast.makeText(this.binder.activity, string, Toast.LENGTH_SHORT).show();
				return;
			case "confirm_profile":
				Intent intent = new Intent(this.binder.activity, ObUploadAvatarActivity.class);
				intent.putExtra("is_confirm_userinfo", true);
				this.binder.activity.startActivity(intent);
				return;
			default:
				return;
		}
	}
}
