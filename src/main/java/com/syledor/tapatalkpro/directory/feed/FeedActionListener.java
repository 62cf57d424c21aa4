package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.FeedDataCache;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ItemChangeListener;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

/**
 * The feed's adapter: makes a card for each feed item (topic cards, follow-forum cards; the
 * no-data and loading rows), passes the cards' taps to the feed screen with the item tapped, and takes cards out when
 * they are dismissed or ignored. The forums, people and trending lists of the last load are kept
 * in the feed cache so the next start shows them at once.
 */
public final class FeedActionListener extends BaseStateAdapter implements CardActionListener, ItemChangeListener {

    private static final String NO_DATA_CARD = "nodata_view_card";
    /** "Someone you follow is now following a forum" (follows_forum_feed, follows_subforum_feed). */
    private static final int TYPE_FOLLOW_FORUM_CARD = 110;

    private final FeedCardListener feedListener;
    /** Set while the shown items are the cached ones of the last run, until a load replaces them. */
    public boolean fromCache;
    private ArrayList<TapatalkForum> forums = new ArrayList<>();
    private final ArrayList<TapatalkForum> allForums = new ArrayList<>();
    private ArrayList<TapatalkForum> recommendForums = new ArrayList<>();
    private ArrayList<Object> recommendBlogs = new ArrayList<>();
    private ArrayList<UserBean> recommendPeople = new ArrayList<>();
    private ArrayList<InterestTag> interestTags = new ArrayList<>();
    private ArrayList<InterestTag> trendTags = new ArrayList<>();
    private boolean refreshRequested;

    public FeedActionListener(Activity activity, FeedCardListener feedListener) {
        super(activity);
        this.feedListener = feedListener;
    }

    /** The tab names the empty-feed text and the cache of the shown items. */
    public void setTabName(String tab) {
        setTab(tab);
    }

    public String getCacheKey() {
        return FeedDataCache.getCacheKey(activity, "feedlist_items_cache_key660");
    }

    // ---- the lists of the last load ----

    public void setForums(ArrayList<TapatalkForum> forums) {
        this.forums = forums == null ? new ArrayList<TapatalkForum>() : forums;
        FeedDataCache.saveList(activity, FeedDataCache.getCacheKey(activity, "feedlist_forum_data_cache_key660"), this.forums);
    }

    public ArrayList<TapatalkForum> getAllForums() {
        return allForums;
    }

    public void setRecommendForums(ArrayList<TapatalkForum> recommendForums) {
        this.recommendForums = recommendForums;
    }

    public void setRecommendBlogs(ArrayList<Object> recommendBlogs) {
        this.recommendBlogs = recommendBlogs == null ? new ArrayList<>() : recommendBlogs;
        FeedDataCache.saveList(activity, FeedDataCache.getCacheKey(activity, "feedlist_trending_data_cache_key660"), this.recommendBlogs);
    }

    public void setRecommendPeople(ArrayList<UserBean> recommendPeople) {
        this.recommendPeople = recommendPeople == null ? new ArrayList<UserBean>() : recommendPeople;
        FeedDataCache.saveList(activity, FeedDataCache.getCacheKey(activity, "feedlist_recommend_user_data_cache_key660"), this.recommendPeople);
    }

    public ArrayList<InterestTag> getInterestTags() {
        return interestTags;
    }

    public void setInterestTags(ArrayList<InterestTag> interestTags) {
        this.interestTags = interestTags == null ? new ArrayList<InterestTag>() : interestTags;
    }

    public ArrayList<InterestTag> getTrendTags() {
        return trendTags;
    }

    /** The forums of the last load, before the first answer of this run. */
    public void prepareCards() {
        ArrayList<TapatalkForum> cached = FeedDataCache.readList(activity, FeedDataCache.getCacheKey(activity, "feedlist_forum_data_cache_key660"));
        if (cached != null) {
            forums = cached;
        }
    }

    public void prepareRecommendCards() {
        ArrayList<UserBean> cached = FeedDataCache.readList(activity, FeedDataCache.getCacheKey(activity, "feedlist_recommend_user_data_cache_key660"));
        if (cached != null) {
            recommendPeople = cached;
        }
    }

    public void prepareTrendCards() {
        ArrayList<Object> cached = FeedDataCache.readList(activity, FeedDataCache.getCacheKey(activity, "feedlist_trending_data_cache_key660"));
        if (cached != null) {
            recommendBlogs = cached;
        }
    }

    /** A forum of the feed by its directory id: one the last load named, else a followed one. */
    public TapatalkForum getForumById(String id) {
        if (StringUtil.isEmpty(id)) {
            return null;
        }
        for (ArrayList<TapatalkForum> list : new ArrayList[]{allForums, forums, recommendForums}) {
            for (TapatalkForum forum : list) {
                if (forum != null && id.equals(String.valueOf(forum.getId()))) {
                    return forum;
                }
            }
        }
        return new ForumManager().getForumByIdString(activity, id);
    }

    // ---- the items ----

    /** Cards carry their forum, so a tap on a card can open it without asking the directory. */
    @Override
    public void addItems(ArrayList<Object> newItems) {
        for (Object item : newItems) {
            if (item instanceof Topic && ((Topic) item).getTapatalkForum() == null) {
                ((Topic) item).setTapatalkForum(getForumById(((Topic) item).getTapatalkForumId()));
            } else if (item instanceof BlogListItem && ((BlogListItem) item).getTapatalkForum() == null) {
                ((BlogListItem) item).setTapatalkForum(getForumById(((BlogListItem) item).getTapatalkForumId()));
            }
        }
        super.addItems(newItems);
        fromCache = false;
    }

    public void clearItems() {
        getItems().clear();
    }

    /** The next page has arrived (or failed): the loading row at the list's end goes. */
    public void removeLoadingMore() {
        hideTapatalkLoading();
    }

    /** Nothing to list: the empty-state row of the tab (which picks its text) stands alone. */
    public void showEmptyView(String tab) {
        setTabAndClear(tab);
    }

    /** A refresh puts the new first page in place of the list, back at its top. */
    public void setFirstPage(boolean firstPage) {
        if (firstPage) {
            refreshRequested = false;
        }
    }

    /** The list has had an answer (possibly empty) and no longer waits on its first load. */
    public void setHasData(boolean hasData) {
        if (hasData) {
            hideFullScreenLoading();
        }
    }

    /** Set while a pull-to-refresh waits on its answer. */
    public void setRefreshRequested(boolean refreshRequested) {
        this.refreshRequested = refreshRequested;
    }

    /** Redraws the cards and keeps them for the next start. */
    public void refreshView() {
        notifyDataSetChanged();
        ArrayList<Object> cards = new ArrayList<>();
        for (Object item : getItems()) {
            if (!TAPATALK_LOADING.equals(item)) {
                cards.add(item);
            }
        }
        FeedDataCache.saveList(activity, getCacheKey(), cards);
    }

    public void removeItem(Object item) {
        int position = getItems().indexOf(item);
        if (position >= 0) {
            onItemRemoved(position);
        }
    }

    /** A card was dismissed: it leaves the list at once and the kept list. */
    public void onItemRemoved(int position) {
        if (position < 0 || position >= getItems().size()) {
            return;
        }
        getItems().remove(position);
        notifyItemRemoved(position);
        refreshView();
    }

    /** A card named by its marker ("feedcard_welcome", "tell_friends_card", ...) was closed. */
    public void onAction(String card) {
        removeItem(card);
    }

    /** The "show less" dialog's yes: the card at position leaves the feed. */
    public void onActionSelected(int position) {
        onItemRemoved(position);
    }

    @Override
    public void onItemChanged(Object item) {
        removeItem(item);
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    /** The feed screen is going away: nothing is told of taps any more. */
    public void destroy() {
        getItems().clear();
    }

    // ---- cards ----

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof Topic) {
            return TYPE_TOPIC_CARD_MAIN_TOPIC;
        } else if (item instanceof FeedFollowForumBean) {
            return TYPE_FOLLOW_FORUM_CARD;
        } else if (NO_DATA_CARD.equals(item)) {
            return NO_DATA_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOPIC_CARD_MAIN_TOPIC) {
            return new FeedCardHolder(inflater.inflate(R.layout.card_layout, parent, false), viewType, false, this);
        } else if (viewType == TYPE_FOLLOW_FORUM_CARD) {
            return new FeedFollowForumCardHolder(inflater.inflate(R.layout.feedcard_followsforum_view, parent, false), this);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedCardHolder) {
            ((FeedCardHolder) holder).bind((Topic) getItem(position), TYPE_TOPIC_CARD_MAIN_TOPIC, position == 0, false);
            return;
        } else if (holder instanceof FeedFollowForumCardHolder) {
            ((FeedFollowForumCardHolder) holder).bind((FeedFollowForumBean) getItem(position));
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    /** A card's tap, with the item the card shows. */
    @Override
    public void onCardAction(CardActionName name, int position) {
        if (position >= 0 && position < getItems().size()) {
            feedListener.onCardAction(name, getItem(position), position);
        }
    }
}
