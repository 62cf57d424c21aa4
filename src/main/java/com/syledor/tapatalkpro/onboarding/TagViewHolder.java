/*
 * Holds one row of InterestTagAdapter and attaches a click handler chosen by view type. Tag rows
 * toggle selection, while the search-bar row and the footer link pass the clicked view to
 * onItemClicked. Each handler reads the adapter's listener at click time and does nothing when
 * none is set. Toggling writes straight into the adapter's selectedTags list, the same list
 * onBindViewHolder reads when rows are bound again.
 */
package com.syledor.tapatalkpro.onboarding;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.ui.SquareTagView;
import com.vbulletin.build_890.R;

final class TagViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    final InterestTagAdapter adapter;
    /**
     * Set only for view type 2; header and footer holders leave it null.
     */
    SquareTagView tagView;

    TagViewHolder(InterestTagAdapter interesttagadapter, View view, int i) {
        super(view);
        adapter = interesttagadapter;
        // Types match InterestTagAdapter's getItemViewType: 0 is the header search bar, 1 the
        // footer, 2 a tag; any other type gets no click handling.
        if (i == 2) {
            tagView = (SquareTagView) view.findViewById(R.id.square_tag);
            tagView.setOnClickListener(new TagClickListener(this, interesttagadapter));
        } else if (i == 0)
            view.setOnClickListener(new SearchBarClickListener(this, interesttagadapter));
        else if (i == 1) {
            TextView textview = (TextView) view.findViewById(R.id.ob_choose_link);
            // setFlags replaces the other paint flags too.
            textview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            textview.setOnClickListener(new FooterLinkClickListener(this, interesttagadapter));
        }
    }

    /** A tap on a tag selects or unselects it and tells the listener. */
    private static final class TagClickListener implements View.OnClickListener {
        final TagViewHolder holder;
        final InterestTagAdapter adapter;

        TagClickListener(TagViewHolder viewholder, InterestTagAdapter interesttagadapter) {
            holder = viewholder;
            adapter = interesttagadapter;
        }

        public final void onClick(View view) {
            // getAdapterPosition returns -1 (NO_POSITION) while the holder is unbound or its
            // position is pending, so such clicks are ignored.
            int pos = holder.getAdapterPosition();
            if (pos >= 0) {
                InterestTag interestTag = (InterestTag) holder.adapter.getItem(pos);
                // Toggles membership and the view's look together, so the row and selectedTags
                // stay in step; a tag selected earlier is removed on the next tap.
                if (holder.adapter.selectedTags.contains(interestTag)) {
                    holder.adapter.selectedTags.remove(interestTag);
                    holder.tagView.setSelect(false);
                } else {
                    holder.adapter.selectedTags.add(interestTag);
                    holder.tagView.setSelect(true);
                }
                // The listener gets the adapter position, which counts the header, not the tag
                // list index.
                if (holder.adapter.listener != null)
                    holder.adapter.listener.onTagToggled(pos);
                return;
            }
        }
    }

    private static final class SearchBarClickListener implements android.view.View.OnClickListener {
        final TagViewHolder holder;
        final InterestTagAdapter adapter;

        SearchBarClickListener(TagViewHolder viewholder, InterestTagAdapter interesttagadapter) {
            holder = viewholder;
            adapter = interesttagadapter;
        }

        public final void onClick(View view) {
            if (holder.adapter.listener != null)
                holder.adapter.listener.onItemClicked(view);
        }
    }

    private static final class FooterLinkClickListener implements android.view.View.OnClickListener {
        final TagViewHolder holder;
        final InterestTagAdapter adapter;

        FooterLinkClickListener(TagViewHolder viewholder, InterestTagAdapter interesttagadapter) {
            holder = viewholder;
            adapter = interesttagadapter;
        }

        public final void onClick(View view) {
            if (holder.adapter.listener != null)
                holder.adapter.listener.onItemClicked(view);
        }
    }
}
