/*
 * Binds the More tab's list from a list of tabs the caller supplies. Header and footer rows are
 * marked by two sentinel instances, which must be placed at the list's ends. They are recognised
 * by reference, not by their contents. A tap on any other row asks the SlidingMenuActivity to show
 * that tab.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

/**
 * The rows of a forum's More tab: a header with the forum's name, the tabs that did not fit in the
 * tab bar, each opening its page in the forum's screen, and a footer.
 */
public class MoreTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The header and footer both hold (0, ""), so they are told apart from each other, and from a
     * real tab with the same values, only by identity.
     */
    public static final CustomizationTabBean HEADER_TAB = new CustomizationTabBean(0, "");
    public static final CustomizationTabBean FOOTER_TAB = new CustomizationTabBean(0, "");

    private final SlidingMenuActivity activity;
    /**
     * The list is held by reference, not copied. Changes to it show only after the caller notifies
     * the adapter.
     */
    private ArrayList<CustomizationTabBean> tabs = new ArrayList<CustomizationTabBean>();
    private boolean editable;
    private String forumId;

    public MoreTabAdapter(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    /** Editable lists let the user reorder the tabs; the More tab only opens them. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setTabs(ArrayList<CustomizationTabBean> tabs) {
        // This does not notify the adapter; the caller must call notifyDataSetChanged.
        this.tabs = tabs;
    }

    public ArrayList<CustomizationTabBean> getTabs() {
        return tabs;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout. An anonymous subclass is needed because
        // RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.more_tab_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CustomizationTabBean tab = tabs.get(position);
        TextView name = (TextView) holder.itemView.findViewById(R.id.tab_name);
        // Compares by reference, so only the sentinel instances themselves are bound as header or
        // footer.
        if (tab == HEADER_TAB) {
            // Before the forum's session is known, the header shows an empty name.
            name.setText(activity.forumStatus != null ? activity.forumStatus.tapatalkForum.getName() : "");
            // Recycled views may still hold a real tab's listener, so the listener is cleared
            // here.
            holder.itemView.setOnClickListener(null);
        } else if (tab == FOOTER_TAB) {
            name.setText("");
            holder.itemView.setOnClickListener(null);
        } else {
            name.setText(tab.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showTab(tab);
                }
            });
        }
    }
}
