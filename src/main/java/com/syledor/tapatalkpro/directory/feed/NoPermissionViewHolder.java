/*
 * A RecyclerView row showing a lock icon and a no-permission message; the constructor caches the
 * context and views, and showNoPermission fills them.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.vbulletin.build_890.R;

public final class NoPermissionViewHolder
  extends RecyclerView.ViewHolder
{
  private Context context;
  private ImageView messageIcon;
  private TtfTypeTextView messageText;
  
  public NoPermissionViewHolder(View view)
  {
    super(view);
    this.context = view.getContext();
    this.messageIcon = ((ImageView)view.findViewById(R.id.message_icon));
    this.messageText = ((TtfTypeTextView)view.findViewById(R.id.message_text));
  }
  
  public final void showNoPermission()
  {
    // The lock is set as the view background, not its image source.
    this.messageIcon.setBackgroundResource(R.drawable.empty_lock);
    this.messageText.setText(this.context.getString(R.string.no_permission_feature));
  }
}
