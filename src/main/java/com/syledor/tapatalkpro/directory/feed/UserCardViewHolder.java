/*
 * Holds the recommended-users card: a titled vertical list of users, a select-all button that
 * follows them all, and a more-action icon. bindTitle sets the title and the isGlobal flag from
 * the model's forum id. bindUsers copies the users, hides select-all for a single user, and
 * creates the RecommendUserAdapter on first bind or refreshes it afterwards.
 * FollowAllClickListener reads users, context, selectAllButton and adapter from this holder.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.byo.ByoUtils;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class UserCardViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    private TextView title;
    TextView selectAllButton;
    private ImageView moreIcon;
    private View blankView;

    public UserCardViewHolder(Activity context, View itemView, boolean isCompact) {
        super(itemView);
        this.context = context;
        this.isCompact = isCompact;
        recyclerView = (RecyclerView) itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        title = (TextView) itemView.findViewById(R.id.layout_recommend_card_view_title);
        selectAllButton = (TextView) itemView.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        moreIcon = (ImageView) itemView.findViewById(R.id.layout_recommend_card_view_moreaction_icon);
        blankView = itemView.findViewById(R.id.layout_recommend_card_view_blankview);
        // The blank spacer view is always hidden for this card.
        blankView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        isDarkTheme = ThemeSettings.isNightMode(context);
        selectAllButton.setVisibility(View.VISIBLE);
        moreIcon.setVisibility(View.VISIBLE);
        // The dark theme uses more_action_icon and the light theme uses more_action_icon_dark.
        moreIcon.setImageResource(isDarkTheme ? R.drawable.more_action_icon : R.drawable.more_action_icon_dark);

        selectAllButton.setOnClickListener(new FollowAllClickListener(this));

        // Records the card as shown once per holder creation, not on each bind.
        StringUtil.trackCardShown();
        if(ThemeSettings.isNightMode(selectAllButton.getContext())) {
            selectAllButton.setTextColor(ByoUtils.getAccentColor(selectAllButton.getContext()));
        }
    }

    public final TextView getSelectAllButton() {
        return selectAllButton;
    }

    Context context;
    boolean isDarkTheme;
    boolean isGlobal;
    ArrayList<UserBean> users;
    RecommendUserAdapter adapter;
    boolean isCompact;

    public final void bindTitle(FeedRecommendDataModel model) {

        // The literal forum id global selects the opinion-leaders title. Any other id puts the
        // upper-cased forum name into the top-users title and clears isGlobal.
        if (!"global".equals(model.getForumID())) {
            this.title.setText(context.getString(R.string.top_users_in, model.getForumName().toUpperCase()));
            isGlobal = false;
        } else {
            this.title.setText(context.getString(R.string.opinion_leaders_to_follow).toUpperCase());
            isGlobal = true;
        }
    }

    public final void bindUsers(ArrayList<UserBean> users) {
        // The list is copied, but the UserBean items are the same objects, so follow-all marking
        // them followed also changes the caller's items.
        this.users = new ArrayList<>(users);
        // Exactly one user hides select-all; any other count, including zero, shows it.
        if (this.users.size() == 1) {
            selectAllButton.setVisibility(View.GONE);
        } else {
            selectAllButton.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            // The adapter is given this holder rather than a list, and later binds only refresh it
            // after the users field has been replaced.
            adapter = new RecommendUserAdapter(this, (byte) 0);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public final ImageView getMoreIcon() {
        return moreIcon;
    }

    public final boolean isCompact() {
        return isCompact;
    }
}
