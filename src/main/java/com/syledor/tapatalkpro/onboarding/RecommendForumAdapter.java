/*
 * Shows the forums with two view types. Each forum gets a multiple-choice row, and a bare
 * ProgressBar is the last row when setForums is told more may come. Picks live in their own list
 * that setForums never clears, so a forum picked earlier stays checked when a later page brings an
 * equal forum. A click toggles the pick, rebinds its row, then calls the listener.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * The recommended forums of ObRecommendForumActivity: a tap picks or unpicks a forum, and while
 * more pages may come a loading row closes the list.
 */
class RecommendForumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FORUM = 0;
    private static final int TYPE_LOADING = 1;

    private final Context context;
    private final ArrayList<TapatalkForum> forums = new ArrayList<>();
    private final ArrayList<TapatalkForum> selectedForums = new ArrayList<>();
    private boolean showLoading;
    private RecommendAdapterListener listener;

    RecommendForumAdapter(Context context) {
        this.context = context;
    }

    void setForums(ArrayList<TapatalkForum> forums, boolean moreToCome) {
        this.forums.clear();
        this.forums.addAll(forums);
        this.showLoading = moreToCome;
        notifyDataSetChanged();
    }

    /** A copy, so the caller may add to it without changing the picks. */
    ArrayList<TapatalkForum> getSelectedForums() {
        return new ArrayList<>(selectedForums);
    }

    void setListener(RecommendAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 5 forums with more to come give 6 rows, position 5 being the loading row.
        return forums.size() + (showLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the forums is the loading row, so the row type follows showLoading
        // through getItemCount.
        return position < forums.size() ? TYPE_FORUM : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_LOADING ? new ProgressBar(context)
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FORUM) {
            // The loading row has nothing to bind.
            return;
        }
        TapatalkForum forum = forums.get(position);
        CheckedTextView row = (CheckedTextView) holder.itemView;
        row.setText(forum.getName());
        row.setChecked(selectedForums.contains(forum));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because the bound position may be stale; NO_POSITION means
                // the row is leaving.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                TapatalkForum forum = forums.get(position);
                // A false from remove means the forum was not picked, so it is added instead.
                if (!selectedForums.remove(forum)) {
                    selectedForums.add(forum);
                }
                notifyItemChanged(position);
                if (listener != null) {
                    listener.onItemChanged();
                }
            }
        });
    }
}
