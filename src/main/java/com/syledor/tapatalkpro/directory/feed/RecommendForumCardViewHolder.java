/*
 * Card showing recommended forums in a horizontal list that snaps one page per fling. setForums
 * stores the list on the holder and creates RecommendForumAdapter over this holder once, then on
 * later calls only notifies it. The forums, host, defaultIconRes and personalized fields are
 * package-visible. toForumIndex turns an adapter position into an index into forums.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public final class RecommendForumCardViewHolder extends RecyclerView.ViewHolder {
    RecommendForumAdapter adapter;
    ArrayList<TapatalkForum> forums;
    BaseActivity host;
    int defaultIconRes;
    private RecyclerView recyclerView;
    private ImageView moreIcon;
    private TextView titleView;
    boolean personalized;

    public RecommendForumCardViewHolder(Activity activity, View itemView) {
        super(itemView);
        host = (BaseActivity) activity;
        recyclerView = (RecyclerView) itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        moreIcon = (ImageView) itemView.findViewById(R.id.layout_recommend_card_view_moreaction_icon);
        titleView = (TextView) itemView.findViewById(R.id.layout_recommend_card_view_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // PagerSnapHelper makes each fling settle on a single item.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setOnFlingListener(snapHelper);

        // personalized is simply true in the light theme. It picks the light or dark versions of
        // the more icon and the forum placeholder icon below.
        personalized = ThemeSettings.isLightTheme(activity);

        titleView.setText(host.getString(R.string.recommend_groups).toUpperCase());
        moreIcon.setVisibility(View.VISIBLE);
        moreIcon.setImageResource(personalized ? R.drawable.cardview_moreicon : R.drawable.cardview_moreicon_dark);
        defaultIconRes = personalized ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark;
    }

    // maps an adapter position onto the forum list, wrapping around its size
    static int toForumIndex(RecommendForumCardViewHolder holder, int position) {
        // With three forums, position 7 gives 7 % 3 = 1. A list that StringUtil.isEmpty reports as
        // empty gives 0, which also avoids a modulo by zero.
        return StringUtil.isEmpty((List) holder.forums) ? 0 : position % holder.forums.size();
    }

    public final ImageView getMoreIcon() {
        return this.moreIcon;
    }

    public final void bindTitle(FeedRecommendDataModel model) {
        // The forum ID "global" keeps the generic upper-case title. Any other ID shows the
        // members-also-follow text with the model's forum name.
        if (!"global".equals(model.getForumID())) {
            titleView.setText(host.getString(R.string.members_also_follow, model.getForumName()));
        } else {
            titleView.setText(host.getString(R.string.recommend_groups).toUpperCase());
        }
    }

    public final void setForums(ArrayList<TapatalkForum> forums) {
        this.forums = forums;
        // The first call creates the adapter; later calls replace the field and notify the
        // existing adapter.
        if (this.adapter == null) {
            adapter = new RecommendForumAdapter(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public final void hideMoreIcon() {
        moreIcon.setVisibility(View.GONE);
    }
}
