package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.FeedDataCache;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ItemChangeListener;
import com.vbulletin.build_890.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The feed's adapter: makes a card for each feed item (topic, article and follow-forum cards, the
 * welcome, tell-friends, personalize and sign-up / confirm cards, the recommended forums, people,
 * subforums and interests; the no-data and loading rows), passes the cards' taps to the feed
 * screen with the item tapped, and takes cards out when they are dismissed or ignored. The forums, people and trending lists of the last load are kept
 * in the feed cache so the next start shows them at once.
 */
public final class FeedActionListener extends BaseStateAdapter implements CardActionListener, ItemChangeListener {

    private static final String NO_DATA_CARD = "nodata_view_card";
    /** "Someone you follow is now following a forum" (follows_forum_feed, follows_subforum_feed). */
    private static final int TYPE_FOLLOW_FORUM_CARD = 110;
    /** The markers FeedFragment puts in for a new user: "feedcard_welcome", "tell_friends_card". */
    private static final int TYPE_WELCOME_CARD = 111;
    private static final int TYPE_TELL_FRIENDS_CARD = 112;
    /** Topics whose feed type names a card rather than a discussion. */
    private static final int TYPE_PERSONALIZE_CARD = 113;
    private static final int TYPE_CATEGORY_CARD = 114;
    private static final int TYPE_PROMO_CARD = 115;
    /** Recommendations (FeedRecommendDataModel); people use TYPE_FEED_RECOMMEND_USER. */
    private static final int TYPE_RECOMMEND_FORUMS_CARD = 116;
    private static final int TYPE_SUBFORUM_CARD = 117;
    /** Articles (BlogListItem). */
    private static final int TYPE_BLOG_CARD = 118;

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
    /** Binds the article, sign-up / confirm and recommendation cards and handles their taps. */
    private final FeedCardBinder binder;

    public FeedActionListener(Activity activity, FeedCardListener feedListener) {
        super(activity);
        this.feedListener = feedListener;
        binder = new FeedCardBinder(activity, getItems(), this);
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
        for (java.util.Iterator<Object> it = newItems.iterator(); it.hasNext(); ) {
            Object item = it.next();
            // A sign-up / confirm card the user closed (FeedCardBinder.closeConfirmCard) stays away.
            if (item instanceof Topic && promoKey(((Topic) item).getFeedType()) != null
                    && !PreferenceUtil.getPreferences(activity).getBoolean(promoKey(((Topic) item).getFeedType()), true)) {
                it.remove();
            }
        }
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

    /**
     * A card named by its marker ("feedcard_welcome", "tell_friends_card", ...) was closed;
     * "confirm_profile_info" names the sign-up / confirm card.
     */
    public void onAction(String card) {
        if ("confirm_profile_info".equals(card)) {
            for (Object item : new ArrayList<>(getItems())) {
                if (item instanceof Topic && promoKey(((Topic) item).getFeedType()) != null) {
                    removeItem(item);
                }
            }
            return;
        }
        removeItem(card);
    }

    /** The preference that keeps a sign-up / confirm card of this feed type shown; null for other types. */
    private static String promoKey(String feedType) {
        if ("registration".equals(feedType)) {
            return "show_feed_signup_card";
        } else if ("confirm_email".equals(feedType)) {
            return "show_feed_confirm_email_card";
        } else if ("confirm_profile".equals(feedType)) {
            return "show_feed_confirm_profile_card";
        }
        return null;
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
            String feedType = ((Topic) item).getFeedType();
            if ("personalize_tapatalk".equals(feedType)) {
                return TYPE_PERSONALIZE_CARD;
            } else if ("category".equals(feedType)) {
                return TYPE_CATEGORY_CARD;
            } else if (promoKey(feedType) != null) {
                return TYPE_PROMO_CARD;
            }
            return TYPE_TOPIC_CARD_MAIN_TOPIC;
        } else if (item instanceof BlogListItem) {
            return TYPE_BLOG_CARD;
        } else if (item instanceof FeedFollowForumBean) {
            return TYPE_FOLLOW_FORUM_CARD;
        } else if (item instanceof FeedRecommendDataModel) {
            String feedType = ((FeedRecommendDataModel) item).getFeedType();
            if ("recommend_forums".equals(feedType)) {
                return TYPE_RECOMMEND_FORUMS_CARD;
            } else if ("people".equals(feedType)) {
                return TYPE_FEED_RECOMMEND_USER;
            } else if ("subforum".equals(feedType)) {
                return TYPE_SUBFORUM_CARD;
            }
        } else if ("feedcard_welcome".equals(item)) {
            return TYPE_WELCOME_CARD;
        } else if ("tell_friends_card".equals(item)) {
            return TYPE_TELL_FRIENDS_CARD;
        } else if (NO_DATA_CARD.equals(item)) {
            return NO_DATA_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TOPIC_CARD_MAIN_TOPIC:
                return new FeedCardHolder(inflater.inflate(R.layout.card_layout, parent, false), viewType, false, this);
            case TYPE_FOLLOW_FORUM_CARD:
                return new FeedFollowForumCardHolder(inflater.inflate(R.layout.feedcard_followsforum_view, parent, false), this);
            case TYPE_WELCOME_CARD:
                return new FeedWelcomeCardHolder(inflater.inflate(R.layout.feed_welcomecard_view, parent, false), this);
            case TYPE_TELL_FRIENDS_CARD:
                return new FeedTellFriendsCardHolder(inflater.inflate(R.layout.feed_tell_friends_cardview, parent, false), this);
            case TYPE_PERSONALIZE_CARD:
                return new PersonalizeCardViewHolder(inflater.inflate(R.layout.feed_personalize_cardview, parent, false), false, this);
            case TYPE_CATEGORY_CARD:
                return new InterestCardViewHolder(inflater.inflate(R.layout.layout_recommend_card_view, parent, false), this);
            case TYPE_PROMO_CARD:
                return new ProfileConfirmHolder(inflater.inflate(R.layout.feed_confirm_profileinfo_cardview, parent, false));
            case TYPE_RECOMMEND_FORUMS_CARD:
                return new RecommendForumCardViewHolder(activity, inflater.inflate(R.layout.layout_recommend_card_view, parent, false));
            case TYPE_FEED_RECOMMEND_USER:
                return new UserCardViewHolder(activity, inflater.inflate(R.layout.layout_recommend_card_view, parent, false), false);
            case TYPE_SUBFORUM_CARD:
                return new RecommendCardViewHolder(inflater.inflate(R.layout.layout_recommend_card_view, parent, false), this);
            case TYPE_BLOG_CARD:
                return blogCard(parent);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * An article card hands its forum (or member) row and its more icon to the binder, and a tap
     * elsewhere on it opens the article.
     */
    private TopicCardHolder blogCard(ViewGroup parent) {
        final TopicCardHolder holder = new TopicCardHolder(inflater.inflate(R.layout.feed_blog_card, parent, false));
        holder.clickListenerRef = new WeakReference<>(binder);
        holder.userInfoLayout.setOnClickListener(holder);
        holder.moreActionIcon.setOnClickListener(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.dispatchCardAction(FeedActionListener.this, holder.getAdapterPosition(),
                        CardActionName.DiscussionCard_ItemClickAction);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        if (holder instanceof FeedCardHolder) {
            ((FeedCardHolder) holder).bind((Topic) item, TYPE_TOPIC_CARD_MAIN_TOPIC, position == 0, false);
        } else if (holder instanceof FeedFollowForumCardHolder) {
            ((FeedFollowForumCardHolder) holder).bind((FeedFollowForumBean) item);
        } else if (holder instanceof FeedWelcomeCardHolder) {
            ((FeedWelcomeCardHolder) holder).setupPager();
        } else if (holder instanceof InterestCardViewHolder) {
            ((InterestCardViewHolder) holder).bindTitle();
            ((InterestCardViewHolder) holder).bindInterestTags(interestTags);
        } else if (holder instanceof ProfileConfirmHolder) {
            binder.bindPromoCard((ProfileConfirmHolder) holder, ((Topic) item).getFeedType());
        } else if (holder instanceof RecommendForumCardViewHolder) {
            binder.bindRecommendForumCard((RecommendForumCardViewHolder) holder, (FeedRecommendDataModel) item);
        } else if (holder instanceof UserCardViewHolder) {
            binder.bindRecommendUserCard((UserCardViewHolder) holder, (FeedRecommendDataModel) item);
        } else if (holder instanceof RecommendCardViewHolder) {
            FeedRecommendDataModel model = (FeedRecommendDataModel) item;
            ((RecommendCardViewHolder) holder).bindSubforums(activity, getForumById(model.getForumID()), model.getDataList());
        } else if (holder instanceof TopicCardHolder) {
            ((BlogListItem) item).setCardPosition(position + 1);
            binder.bindBlogCard((TopicCardHolder) holder, (BlogListItem) item);
        } else if (!(holder instanceof FeedTellFriendsCardHolder || holder instanceof PersonalizeCardViewHolder)) {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * A card's tap, with the item the card shows. The explore card's interests report their place
     * in the interest list instead, which the feed screen reads there.
     */
    @Override
    public void onCardAction(CardActionName name, int position) {
        if (position >= 0) {
            feedListener.onCardAction(name, position < getItems().size() ? getItem(position) : null, position);
        }
    }
}
