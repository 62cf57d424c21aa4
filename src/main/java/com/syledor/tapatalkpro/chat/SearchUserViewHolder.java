/*
 * Holds the same four views as ForumUserViewHolder, from the same layout and ids. The adapter uses
 * it for search, forum-cache and all-followers rows and for any unrecognised view type.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

public final class SearchUserViewHolder extends RecyclerView.ViewHolder {

    final ChatSearchAdapter adapter;
    RelativeLayout contentLayout;
    RoundedImageView avatar;
    TtfTypeTextView usernameView;
    ImageView statusImage;

    public SearchUserViewHolder(ChatSearchAdapter adapter ,View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The casts assume the inflated layout has these ids with these view classes; a mismatch
        // fails with ClassCastException at construction.
        this.contentLayout = (RelativeLayout) itemView.findViewById(R.id.chat_search_item_content);
        this.avatar = (RoundedImageView) itemView.findViewById(R.id.chat_search_item_rv_avatar);
        this.usernameView = (TtfTypeTextView) itemView.findViewById(R.id.chat_search_item_ttv_username);
        this.statusImage = (ImageView) itemView.findViewById(R.id.chat_search_user_content_item_img_status);
    }
}
