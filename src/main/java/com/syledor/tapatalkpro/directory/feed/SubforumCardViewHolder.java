/*
 * Builds the card that lists recommended subforums. The constructor finds the title, the see-more
 * button, the more icon and a vertical list, and sets their text and visibility. It routes both
 * buttons to the shared CardActionListener and records that a card was shown. bindSubforums
 * creates the SubforumAdapter on its first call and after that only pushes new data into it.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.byo.ByoUtils;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class SubforumCardViewHolder extends RecyclerView.ViewHolder {

    public SubforumCardViewHolder(final View itemView, final CardActionListener listener) {
        super(itemView);
        this.listener = listener;
        context = itemView.getContext();
        title = (TextView) itemView.findViewById(R.id.layout_recommend_card_view_title);
        selectAllButton = (TtfTypeTextView) itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        moreIcon = ( ImageView) itemView.findViewById(R.id.layout_recommend_card_view_moreaction_icon);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);

        // The layout's select-all button is used here as the see-more button, and its text is
        // replaced below.
        title.setText(context.getString(R.string.recommended_forums).toUpperCase());
        moreIcon.setVisibility(View.VISIBLE);
        isDarkTheme = ThemeSettings.isNightMode(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setText(context.getString(R.string.see_more).toUpperCase());

        selectAllButton.setOnClickListener(new SeeMoreClickListener(this, listener));
        moreIcon.setOnClickListener(new MoreActionClickListener(this, listener));

        // Records the card as shown once per holder creation, not on each bind.
        StringUtil.trackCardShown();
        // In night mode the see-more text takes the accent color; otherwise the layout's color
        // stays.
        if(ThemeSettings.isNightMode(itemView.getContext())) {
            selectAllButton.setTextColor(ByoUtils.getAccentColor(itemView.getContext()));
        }

    }

    private TextView title;
    private TextView selectAllButton;
    private ImageView moreIcon;
    private RecyclerView recyclerView;
    private ForumStatus forumStatus;
    private SubforumAdapter subforumAdapter;
    private Context context;
    private boolean isDarkTheme;
    private Activity activity;
    private CardActionListener listener;

    public final void bindSubforums(Activity activity, ForumStatus forumStatus, ArrayList<Subforum> subforums) {
        // A null status or list returns early and leaves the current adapter and its rows
        // untouched.
        if (forumStatus == null || subforums == null) {
            return;
        }
        this.activity = activity;
        // The adapter is built from the first call's activity and status; later calls pass only
        // the status and list on through setData.
        if (subforumAdapter == null) {
            this.forumStatus = forumStatus;
            subforumAdapter = new SubforumAdapter(this.activity, forumStatus, subforums);
            recyclerView.setAdapter(subforumAdapter);
        } else {
            subforumAdapter.setData(forumStatus, subforums);
        }
    }

}
