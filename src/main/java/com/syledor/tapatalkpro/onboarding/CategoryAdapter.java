/*
 * Keeps its own copy of the tags and a separate selection list, both matched by index or by
 * equals. Each row is the platform's multiple-choice item, a CheckedTextView whose check mark
 * mirrors the selection at bind time. A click toggles the selection, rebinds that row, then tells
 * the listener.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.ItemClickListener;

import java.util.ArrayList;

/**
 * The list of top-level interests in ObChooseCategoryActivity: a tap checks or unchecks a row,
 * and the listener hears of it after the selection has changed.
 */
class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<InterestTag> tags = new ArrayList<>();
    private final ArrayList<InterestTag> selectedTags = new ArrayList<>();
    private ItemClickListener listener;

    CategoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    void setInterestTags(ArrayList<InterestTag> interestTags) {
        tags.clear();
        // Copied, so later changes to the caller's list don't reach the adapter; the selection is
        // not cleared here.
        tags.addAll(interestTags);
        notifyDataSetChanged();
    }

    InterestTag getItem(int position) {
        return tags.get(position);
    }

    /** The live selection: the screen clears it in place to start over. */
    ArrayList<InterestTag> getSelectedTags() {
        return selectedTags;
    }

    void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        InterestTag tag = tags.get(position);
        CheckedTextView row = (CheckedTextView) holder.itemView;
        row.setText(tag.getTagDisplay());
        // contains compares with InterestTag's equals, so a tag from a later setInterestTags that
        // equals a picked one shows checked.
        row.setChecked(selectedTags.contains(tag));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the bound one may be stale after
                // changes; NO_POSITION means the row is being removed or the data awaits layout.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                InterestTag tag = tags.get(position);
                // remove returns false when the tag was not selected, so one call both unchecks
                // the tag and decides whether to add it.
                if (!selectedTags.remove(tag)) {
                    selectedTags.add(tag);
                }
                notifyItemChanged(position);
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }
}
