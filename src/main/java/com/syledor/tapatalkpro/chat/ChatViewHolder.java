package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vbulletin.build_890.R;

/**
 * Holds the views every chat row shares.
 */
abstract class ChatViewHolder extends BaseChatViewHolder {
    TextView timeView;
    ImageView avatarView;
    TextView userNameView;
    ImageView adminLogoView;

    /**
     * Views are looked up once per holder; an id missing from the row layout leaves its field
     * null.
     */
    ChatViewHolder(View itemView) {
        super(itemView);
        timeView = (TextView) itemView.findViewById(R.id.time);
        avatarView = (ImageView) itemView.findViewById(R.id.avatar);
        userNameView = (TextView) itemView.findViewById(R.id.user_name);
        adminLogoView = (ImageView) itemView.findViewById(R.id.admin_logo);
    }
}
