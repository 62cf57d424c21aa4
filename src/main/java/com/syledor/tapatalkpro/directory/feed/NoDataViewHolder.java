/*
 * Holder for the empty-state row. It looks up the icon and message views once, and
 * BaseStateAdapter fills them on each bind according to the tab key.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vbulletin.build_890.R;

public final class NoDataViewHolder extends RecyclerView.ViewHolder {

	public ImageView icon;
	public TextView messageText;

	public NoDataViewHolder(View itemView) {
		super(itemView);
		icon = (ImageView) itemView.findViewById(R.id.message_icon);
		messageText = (TextView) itemView.findViewById(R.id.message_text);
	}
}
