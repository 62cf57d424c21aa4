/*
 * Caches the child views of one forum row and is stored as the row tag, so FavForumAdapter.getView
 * can rebind the row without new findViewById lookups.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ForumItemViewHolder
{
   ImageView logoView;
   ImageView proBoardView;
   TextView  titleView;
   TextView  statusView;
   ImageView moreView;
   ImageView slideView;
   View      dividerView;
}
