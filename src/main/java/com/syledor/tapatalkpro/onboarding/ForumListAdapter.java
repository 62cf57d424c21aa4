/*
 * Feeds a RecyclerView with forum rows and an optional trailing loading row. setForums copies the
 * given list into the adapter's own list, and rebuildItems turns it into ForumListItem rows.
 * getItemViewType and onCreateViewHolder map those rows to holders, and onBindViewHolder fills
 * each one from its TapatalkForum. The items list and listener are package-visible so
 * ForumViewHolder's click handler can find the clicked forum and report follow changes.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public final class ForumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Whether rebuildItems appends the loading row; setForums resets it to false and
     * setLoadingMore sets it to true.
     */
    private boolean loadingVisible = false;

    ArrayList<ForumListItem> items;
    ForumFollowListener listener;

    /**
     * The adapter's own list, created once and then cleared and refilled, so later changes to a
     * caller's list do not reach it.
     */
    private ArrayList<TapatalkForum> forums;

    public final void setListener(ForumFollowListener listener) {
        this.listener = listener;
    }

    public ForumListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        // Runs setForums with null so that forums and items both exist, empty, before the first
        // getItemCount call.
        setForums((ArrayList<TapatalkForum>) null);
    }

    public final void setForums(ArrayList<TapatalkForum> forums) {
        if (this.forums == null) {
            this.forums = new ArrayList<>();
        }

        this.forums.clear();
        if (forums != null) {
            this.forums.addAll(forums);
        }

        this.loadingVisible = false;
        rebuildItems();
    }

    public final void setLoadingMore(boolean show) {
        this.loadingVisible = true;
        rebuildItems();
    }

    /**
     * Rebuilds the rows from scratch: one forum row per forum in order, then the loading row last
     * when loadingVisible is set. For example, three forums with loading shown give four rows, the
     * fourth of type TYPE_LOADING. notifyDataSetChanged then redraws the whole list.
     */
    private void rebuildItems() {
        if (items == null) {
            items = new ArrayList<>();
        }

        items.clear();
        if (!StringUtil.isEmpty((List) forums)) {
            for (int i = 0; i < forums.size(); i++) {
                items.add(new ForumListItem(TYPE_FORUM, forums.get(i)));
            }
        }

        if (loadingVisible) {
            items.add(new ForumListItem(TYPE_LOADING));
        }

        notifyDataSetChanged();
    }


    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * View type codes carried in ForumListItem.viewType and switched on in onCreateViewHolder to
     * pick a layout.
     */
    private static final int TYPE_TRENDING = 0;
    private static final int TYPE_GROUP_TITLE = 1;
    private static final int TYPE_FORUM = 3;
    private static final int TYPE_SUBFORUM = 4;
    private static final int TYPE_LOADING = 5;

    @Override
    public final int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ForumListItem item = items.get(position);
        // Only forum holders are bound; loading, trending and title holders get no data here.
        if (holder instanceof ForumViewHolder) {
            ForumViewHolder forumHolder = (ForumViewHolder) holder;
            // Skips rows that are neither forum nor subforum type, leaving the holder as it was.
            if (item == null || (item.viewType != TYPE_SUBFORUM && item.viewType != TYPE_FORUM) || forumHolder == null) {
                return;
            }

            TapatalkForum forum = item.forum;
            forumHolder.nameView.setText(forum.getName());
            forumHolder.descriptionView.setText(forum.getDescription());
            final String shortUrl = forum.getShortUrl();
            forumHolder.followerCountView.setText(shortUrl);

            // The fallback icon follows the theme: the light theme gets forum_defaulticon,
            // otherwise the dark variant.
            int defaultAvatarRes = ThemeSettings.isLightTheme(context) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark;
            ImageLoader.loadImage(context, forum.getIconUrl(), forumHolder.iconView, defaultAvatarRes);

            // Fills the four preview slots from the image URL list. With two URLs, slots 0 and 1
            // are shown and loaded, while slots 2 and 3 turn INVISIBLE and keep their space. With
            // no URLs, all four are GONE so the strip collapses.
            for (int i = 0; i < forumHolder.forumImageViews.length; i++) {
                if (i > forum.getForumImageUrlList().size() - 1) {
                    if (forum.getForumImageUrlList().size() == 0) {
                        forumHolder.forumImageViews[i].setVisibility(View.GONE);
                    } else {
                        forumHolder.forumImageViews[i].setVisibility(View.INVISIBLE);
                    }
                } else {
                    forumHolder.forumImageViews[i].setVisibility(View.VISIBLE);
                    ImageLoader.loadImage((String) forum.getForumImageUrlList().get(i), forumHolder.forumImageViews[i]);
                }
            }

            // Subforum rows are always hidden here, and the follow button mirrors the forum's
            // favorite flag, which a row click toggles.
            forumHolder.subforumContainer.setVisibility(View.GONE);
            forumHolder.followButton.setFollow(forum.isFavorite());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Forum and subforum types share one layout. The loading row is a TapaTalkLoading view
        // built in code at full width, and an unknown type returns null.
        switch (viewType) {
            case TYPE_FORUM:
            case TYPE_SUBFORUM:
                View forumView = inflater.inflate(R.layout.ob_search_list_forum_item, parent, false);
                holder = new ForumViewHolder(forumView, this);
                break;
            case TYPE_TRENDING:
                View trendingView = inflater.inflate(R.layout.listitem_ob_search_trending, parent, false);
                holder = new TrendingViewHolder(this, trendingView);
                break;
            case TYPE_LOADING:
                TapaTalkLoading loadingView = new TapaTalkLoading(context, 1);
                loadingView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                holder = new RecyclerView.ViewHolder(loadingView) {};
                break;
            case TYPE_GROUP_TITLE:
                View title = inflater.inflate(R.layout.searchlist_forum_blog_chatroom_title, parent, false);
                holder = new TitleViewHolder(title);
                break;
            default:
                holder = null;
                break;
        }
        return holder;
    }


}
