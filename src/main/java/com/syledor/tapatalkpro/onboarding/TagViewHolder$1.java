package com.syledor.tapatalkpro.onboarding;

import android.view.View;

import com.syledor.tapatalkpro.bean.InterestTag;

final class TagViewHolder$1 implements View.OnClickListener {
    final TagViewHolder holder;
    final InterestTagAdapter adapter;

    TagViewHolder$1(TagViewHolder viewholder, InterestTagAdapter interesttagadapter) {
        holder = viewholder;
        adapter = interesttagadapter;
    }

    public final void onClick(View view) {
        // The position is -1 (NO_POSITION) while the holder is detached or pending layout, so the
        // click is ignored then.
        int pos = holder.getAdapterPosition();
        if (pos >= 0) {
            InterestTag interestTag = (InterestTag) holder.adapter.getItem(pos);
            // Toggles membership and the view state together, then reports the adapter position.
            // The tag index is pos - 1.
            if (holder.adapter.selectedTags.contains(interestTag)) {
                holder.adapter.selectedTags.remove(interestTag);
                holder.tagView.setSelect(false);
            } else {
                holder.adapter.selectedTags.add(interestTag);
                holder.tagView.setSelect(true);
            }
            if (holder.adapter.listener != null)
                holder.adapter.listener.onTagToggled(pos);
            return;
        }
    }
}
