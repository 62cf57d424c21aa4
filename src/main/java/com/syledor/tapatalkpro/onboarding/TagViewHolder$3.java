package com.syledor.tapatalkpro.onboarding;

import android.view.View;

/**
 * Forwards a click on the footer link to the listener.
 */
final class TagViewHolder$3 implements android.view.View.OnClickListener {
    final TagViewHolder holder;
    final InterestTagAdapter adapter;

    TagViewHolder$3(TagViewHolder viewholder, InterestTagAdapter interesttagadapter) {
        holder = viewholder;
        adapter = interesttagadapter;
    }

    public final void onClick(View view) {
        if (holder.adapter.listener != null)
            holder.adapter.listener.onItemClicked(view);
    }
}
