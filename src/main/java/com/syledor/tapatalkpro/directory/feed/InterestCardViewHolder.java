/*
 * Shows a card holding a vertical list of interest tags under an optional upper-case title. The
 * card's listener is package-visible so InterestTagAdapter can hand it to each row it creates. The
 * nested list gets its adapter on the first bindInterestTags call.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class InterestCardViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private InterestTagAdapter adapter;
    private RecyclerView recyclerView;

    private TextView titleView;

    /**
     * Read by InterestTagAdapter when it builds rows, so every row gets this same listener.
     */
    CardActionListener listener;

    public InterestCardViewHolder(View itemView, CardActionListener listener) {
        super(itemView);
        this.listener = listener;

        context = itemView.getContext();
        recyclerView = (RecyclerView) itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        titleView = (TextView) itemView.findViewById(R.id.layout_recommend_card_view_title);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public final void bindTitle() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(TapatalkApp.getInstance().getApplicationContext().getString(R.string.explore).toUpperCase());
    }

    public final void bindInterestTags(ArrayList<InterestTag> tags) {
        // Only the first call builds the adapter, and the adapter keeps the list it was given, so
        // later calls change nothing, even with a different list.
        if (adapter == null) {
            adapter = new InterestTagAdapter(this, tags);
            recyclerView.setAdapter(adapter);
        }
    }
}
