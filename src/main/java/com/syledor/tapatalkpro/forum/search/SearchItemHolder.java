/*
 * Holds the title, subtitle and root layout views of one search row, plus the ForumSearchAdapter
 * passed to its constructor.
 */
package com.syledor.tapatalkpro.forum.search;

import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

final class SearchItemHolder
{
	final ForumSearchAdapter owner;
	public TtfTypeTextView titleText;
	public TtfTypeTextView subtitleText;
	public RelativeLayout  rootLayout;

	SearchItemHolder(ForumSearchAdapter owner)
	{
		this.owner = owner;
	}

}
