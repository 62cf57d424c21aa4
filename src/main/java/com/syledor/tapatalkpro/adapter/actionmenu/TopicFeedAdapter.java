/*
 * Feeds a RecyclerView of topic cards for one tab, such as unread, latest or participated, with ad
 * placements mixed in. Loaded topics are kept in two backing lists, all topics and, on the
 * participated tab, those with new posts, while the base adapter's displayed list holds one of
 * them plus the ads. onTopicsLoaded appends a page, applyFilter rebuilds the display from a
 * backing list, and reset clears the display and ads. Card actions go to a TopicActionListener
 * with the item they refer to. setTab2 must be called before items are bound or changed, since
 * binding and item changes read the tab.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.forum.browser.ForumTitleItem;
import com.syledor.tapatalkpro.activity.forum.browser.ForumTitleViewHolder;
import com.syledor.tapatalkpro.ads.AdsManager;
import com.syledor.tapatalkpro.ads.ForumAdView;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.BaseStateAdapter;
import com.syledor.tapatalkpro.directory.feed.CardActionListener;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedCardHolder;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ItemChangeListener;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public final class TopicFeedAdapter extends BaseStateAdapter implements CardActionListener, ItemChangeListener {
    private TopicActionListener listener;
    private BaseActivity context;
    private ForumStatus forumStatus2;
    /**
     * Tab keys compared against the value given to setTab2.
     */
    public static String TAB_UNREAD = "unread";
    public static String TAB_LATEST = "latest";
    public static String TAB_PARTICIPATED = "participated";
    private String tab = null;
    /**
     * Every loaded topic across pages, with no ads.
     */
    public ArrayList<Object> allTopics;
    /**
     * Topics with a new post, collected only on the participated tab.
     */
    public ArrayList<Object> unreadTopics;
    /**
     * -1 means no row is selected.
     */
    public int selectedPosition = -1;

    private boolean filterActive = false;
    private String searchQuery = "";
    private int pageIndex = 0;

    private AdsManager adManager;
    private ArrayList<Object> pendingItems = new ArrayList<>();
    
    public TopicFeedAdapter(BaseActivity context, ForumStatus status) {
        super(context, status);
        this.context = context;
        this.forumStatus2 = status;
        allTopics = new ArrayList<>();
        unreadTopics = new ArrayList<>();
    }

    /**
     * Built on first use, when a placement is needed or the ads are reset.
     */
    private AdsManager getAdManager() {
        if (adManager == null) {
            adManager = new AdsManager(context, forumStatus2, "topic_list");
        }
        return adManager;
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    public void setListener(TopicActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCardAction(CardActionName actionName, int position) {
        if (listener != null) {
            listener.onCardAction(actionName, getItem(position), position);
        }
    }

    @Override
    public void onItemChanged(Object obj) {
        // Changed topics leave the lists only on the unread tab or on SMF forums; when the last
        // displayed item goes, setTabAndClear is called with the topic tab key.
        if (tab.equals(TAB_UNREAD) || (forumStatus2 != null && forumStatus2.isSMF())) {
            if (obj instanceof Topic) {
                if (allTopics != null && allTopics.contains(obj)) {
                    allTopics.remove(obj);
                }

                if (getItems().contains(obj)) {
                    getItems().remove(obj);
                    if (getItems().size() == 0) {
                        setTabAndClear("page_topic_tab");
                    }
                    notifyDataSetChanged();
                }
            }
        } 
    }

    public void setTab2(String tab) {
        this.tab = tab;
    }

    public void onTopicsLoaded(ArrayList<Topic>topics) {
        ArrayList<Object> tmpUnread = new ArrayList<>();
        ArrayList<Object> tmpAll = new ArrayList<>();
         // Null or empty input still runs the rest, so the loading indicator is hidden and nothing
         // is added.
         if (topics != null && topics.size() > 0)  {
             for (int i = 0; i < topics.size(); i ++) {
                 Topic topic = topics.get(i);
                 // Only the participated tab collects unread topics; other tabs leave tmpUnread
                 // empty.
                 if (TAB_PARTICIPATED.equals(tab) && topics.get(i).getNewPost()) {
                     tmpUnread.add(topic);
                 }
                 tmpAll.add(topic);
             }
        }

        allTopics.addAll(tmpAll);
        unreadTopics.addAll(tmpUnread);

        // The filter is read from stored preferences only on the participated tab; other tabs keep
        // the value last set by applyFilter.
        if (forumStatus2 != null && TAB_PARTICIPATED.equals(tab)) {
            filterActive = PreferenceUtil.isUnreadFilterOn(context, forumStatus2.getForumId());
        }
        hideTapatalkLoading();

        // Only the new page is appended, so earlier pages and their ads stay where they are.
        if(filterActive){
            addItems(tmpUnread);
        } else {
            addItems(tmpAll);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the display from a copy of one backing list, so later changes to that list do not
     * alter what is shown; reset(true) keeps both backing lists.
     */
    public void applyFilter(boolean filter) {
        filterActive = filter;
        ArrayList tmp = new ArrayList<>();
        if (filter) {
            tmp = (ArrayList) unreadTopics.clone();
        } else {
            tmp = (ArrayList) allTopics.clone();
        }

        reset(true);
        addItems(tmp);
        // An empty result shows the empty state; otherwise any no-data view is hidden.
        if (StringUtil.isEmpty((List) tmp)) {
            setTabAndClear("page_topic_tab");
        } else {
            hideNoData();
        }
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }



    /**
     * The first insert point comes from the manager's placement count, so a later page continues
     * after earlier ads; with no placements and 25 items, ads land at 2, 13 and 24, leaving 28
     * items.
     */
    @Override
    public void addItems(ArrayList<Object> src) {
        getItems().addAll(src);
        // Insert an ad placement every 11 items, starting after the first two.
        for (int position = getAdManager().getPlacementCount() * 11 + 2; position <= getItems().size(); position += 11) {
            ForumAdView forumAdView = getAdManager().createPlacement("inside");
			forumAdView.initialized = true;
            getItems().add(position, forumAdView);
        }
    }

    /**
     * The ad manager is destroyed along with the displayed list that held its placements; passing
     * false also empties both backing lists for a full reload.
     */
    public void reset(boolean updateFilteredOnly) {
        getItems().clear();
        getAdManager().destroy();
        if (!updateFilteredOnly) {
            allTopics.clear();
            unreadTopics.clear();
        }
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int i) {

        // Topics use their own card type, title items the fixed type 100001 that the bind and
        // create methods also check, and other items the base adapter's type.
        if (getItem(i) instanceof Topic) {
            return ((Topic)getItem(i)).getCardType();
        } else if (getItem(i) instanceof ForumTitleItem) {
            return 100001;
        } else {
            return super.getItemViewType(i);
        }
    }

	@Override
	public void onDataChanged() {
		notifyDataSetChanged();
	}
	
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int cardType = getItemViewType(position);
        // Card rows are marked as home cards and as unread-tab cards when on that tab; the first
        // row binds with an extra true flag.
        if (isCardType(cardType)) {
            FeedCardHolder viewHolder = (FeedCardHolder) holder;
            Topic topic = (Topic) this.getItems().get(position);
            topic.setHomeCard(true);
	        if(tab.equals(TAB_UNREAD)){
                topic.setTrackEventName("Unread");
	        }
            if (tab.equals(TAB_UNREAD)) {
                topic.setHomeUnreadTab(true);
            } else {
                topic.setHomeUnreadTab(false);
            }

            if (position == 0) {
                viewHolder.bind(topic, cardType, true, TAB_UNREAD.equals(tab));
            } else {
                viewHolder.bind(topic, cardType, TAB_UNREAD.equals(tab));
            }
          
        } else if (100001 == cardType) {
            ForumTitleItem titleItem = (ForumTitleItem) getItem(position);
            ForumTitleViewHolder t = (ForumTitleViewHolder) holder;
            t.setTitle(titleItem.title);
        }
        // The base adapter also binds every holder after the branches above.
        super.onBindViewHolder(holder, position);
    }

     @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Card types get a FeedCardHolder wired back to this adapter for card actions.
        if (isCardType(type)) {
            return new FeedCardHolder(LayoutInflater.from(context).inflate(R.layout.card_layout, parent, false),
                    type, false, this);
        } else if (100001 == type) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new ForumTitleViewHolder(inflater.inflate(R.layout.forum_browser_title_lay, parent, false));
        } else {
            return (super.onCreateViewHolder(parent, type));
        }
       
    }


}
