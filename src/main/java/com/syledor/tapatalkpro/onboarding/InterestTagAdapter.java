/*
 * Backs a RecyclerView of interest tags with a header row above them and a footer row below, and
 * tracks which tags are selected. getItem maps an adapter position to a header or footer marker, a
 * tag, or null in no-data mode. getItemViewType turns that result into a view type,
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder shows selection from
 * selectedTags. setTags, addTag and setShowNoData change the data and post the matching notify
 * call. Clicks pass through the view holders to the TagItemListener given to setListener.
 */
package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.feed.BaseStateAdapter;
import com.syledor.tapatalkpro.directory.feed.NoDataViewHolder;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

final class InterestTagAdapter extends BaseStateAdapter {
    /**
     * When true, the header offset becomes 0 and every position after the header binds as a
     * no-data row rather than a tag.
     */
    private boolean showNoData;
    private ArrayList<InterestTag> tags;
    ArrayList<InterestTag> selectedTags;
    TagItemListener listener;

    @Override
    public final Object getItem(int position) {
        if (position <= 0)
            return "header";
        // With n tags and no-data off, the count is n + 2 and the footer starts at n + 1, so n = 3
        // gives header 0, tags 1 to 3 and footer 4. In no-data mode the footer index equals the
        // count, so every row after the header falls through to null.
        int footer = getItemCount() - headerOffset();
        if (position >= footer) {
            return "footer";
        }
        if (showNoData)
            return null;
        return tags.get(position - 1);
    }

    public InterestTagAdapter(Activity activity) {
        super(activity);
        showNoData = false;
        tags = new ArrayList<>();
        selectedTags = new ArrayList<>();
    }

    private int headerOffset() {
        return showNoData ? 0 : 1;
    }

    public final ArrayList<InterestTag> getSelectedTags() {
        return selectedTags;
    }

    public final void notifyTagChanged(InterestTag interestTag) {
        if (tags != null) {
            int index = tags.indexOf(interestTag);
            if (index >= 0) {
                // Plus one turns the list index into the adapter position below the header; a tag
                // that is not in the list posts nothing.
                notifyItemChanged(index + 1);
            }
        }
    }

    public final void addTag(InterestTag interestTag, boolean append) {
        if (tags == null) {
            tags = new ArrayList<>();
        }

        selectedTags.add(interestTag);
        if (!tags.contains(interestTag)) {
            // A new tag goes to the front of the list, which is adapter position 1 just under the
            // header; a tag already listed only has its row refreshed.
            tags.add(0, interestTag);
            notifyItemInserted(1);
        }
        else notifyItemChanged(tags.indexOf(interestTag)+1);
    }

    public final void setListener(TagItemListener tagItemListener) {
        listener = tagItemListener;
    }

    public final void setTags(ArrayList<InterestTag> tags) {
        if (this.tags == null) {
            this.tags = new ArrayList<>();
        }

        this.tags.clear();
        if (selectedTags != null) {
            // Replacing the list also drops every selection, so choices to keep must be added
            // again, for example through addTag.
            selectedTags.clear();
        }
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    public final void setShowNoData(boolean z) {
        showNoData = z;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        // Header offset, plus the tags, plus one for the footer, plus one extra row in no-data
        // mode: 4 tags give 6 rows either way, since in no-data mode the offset becomes 0.
        return headerOffset() + (tags.size() + 1) + (showNoData ? 1 : 0);
    }

    public int getItemViewType(int i) {
        Object item = getItem(i);
        if ("header".equals(item)) {
            return 0;
        }
        if ("footer".equals(item)) {
            return 1;
        }
        if (showNoData) {
            return 1002;
        }
        return 2;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int i) {
        if ((viewholder instanceof NoDataViewHolder)) {
            ((NoDataViewHolder) viewholder).icon.setImageResource(R.drawable.empty_topic);
            ((NoDataViewHolder) viewholder).messageText.setText(R.string.ob_choose_tag_nodata);
            ((NoDataViewHolder) viewholder).itemView.setOnClickListener(new NoDataClickListener(this, i));
        } else if (getItemViewType(i) == 2) {
            InterestTag interestTag = (InterestTag) getItem(i);
            ((TagViewHolder) viewholder).tagView.bind(interestTag, true);
            // Selection is set both ways on every bind, because a recycled view still shows the
            // state of the tag it held before.
            if (selectedTags.contains(interestTag))
                ((TagViewHolder) viewholder).tagView.setSelect(true);
            else
                ((TagViewHolder) viewholder).tagView.setSelect(false);
            return;
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Types 0, 1 and 2 share TagViewHolder, which attaches click handling by type; 1002 gets a
        // NoDataViewHolder, and any other type returns null.
        RecyclerView.ViewHolder result = null;
        if (i == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ob_choose_searchbar_item, viewGroup, false);
            result = new TagViewHolder(this, view, i);
        } else if (i == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ob_choose_footer_item, viewGroup, false);
            result = new TagViewHolder(this, view, i);
        } else if (i == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ob_choose_tag_item, viewGroup, false);
            result = new TagViewHolder(this, view, i);
        } else if (i == 1002) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ob_choose_no_data, viewGroup, false);
            viewGroup.getContext();
            result = new NoDataViewHolder(view);
        }
        return result;
    }

    private static final class NoDataClickListener implements View.OnClickListener {
        final InterestTagAdapter adapter;
        final int position;

        NoDataClickListener(InterestTagAdapter interesttagadapter, int position) {
            adapter = interesttagadapter;
            this.position = position;
        }

        public final void onClick(View view) {
            if (adapter.listener != null)
                adapter.listener.onTagToggled(position);
        }
    }
}
