/*
 * Shared base for chat message rows that looks up the time label, avatar, send-failure icon and
 * progress spinner once per inflated view, so subclasses can bind and toggle them without repeated
 * lookups.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vbulletin.build_890.R;

abstract class BaseMessageViewHolder extends BaseChatViewHolder {
    TextView timeView;
    ImageView avatarView;
    ImageView sendFailedView;
    ProgressBar progressBar;

    public BaseMessageViewHolder(final View view) {
        super(view);
        timeView = (TextView) view.findViewById(R.id.time);
        avatarView = (ImageView) view.findViewById(R.id.avatar);
        sendFailedView = (ImageView) view.findViewById(R.id.send_failed);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
    }
}
