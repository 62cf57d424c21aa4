package com.syledor.tapatalkpro.onboarding;

import android.view.View;

/**
 * Forwards a click on the header search bar to the listener.
 */
final class TagViewHolder$2 implements android.view.View.OnClickListener {
    final TagViewHolder holder;
    final InterestTagAdapter adapter;

    TagViewHolder$2(TagViewHolder viewholder, InterestTagAdapter interesttagadapter) {
        holder = viewholder;
        adapter = interesttagadapter;
    }

    public final void onClick(View view) {
        if (holder.adapter.listener != null)
            holder.adapter.listener.onItemClicked(view);
    }
}
