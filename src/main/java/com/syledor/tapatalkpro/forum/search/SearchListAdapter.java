/*
 * Expandable RecyclerView adapter for the forum search screen, with two modes. Recommendation mode
 * shows saved searches, trending, new articles, recommended forums and the KOL list; results mode
 * shows discussions, forums and people. Setters fill a fixed set of SearchGroup objects, and
 * rebuildGroups decides which non-empty groups appear and in what order, then refreshes and
 * expands them. Each group's type number is the view type of its header and of its children, so
 * the create and bind methods switch on it. Holders report clicks through onItemClick with a flat
 * adapter position, which is mapped back to a group and child and passed to the
 * SearchActionListener.
 */
package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.activity.forum.holder.SubforumHolder;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.directory.feed.CardActionListener;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.search.GroupTitleHolder;
import com.syledor.tapatalkpro.directory.search.LoadingHolder;
import com.syledor.tapatalkpro.directory.search.SearchGroup;
import com.syledor.tapatalkpro.directory.search.TrendingCardHolder;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class SearchListAdapter extends AbstractExpandableItemAdapter implements ItemClickListener
{
	private String keyword;
	private String forumUrl;
	private SearchActionListener listener;
	private LayoutInflater inflater;
	private RecyclerViewExpandableItemManager expandManager;
	private Activity activity;
	/**
	 * True means recommendation mode and false means results mode; it starts true.
	 */
	private boolean showRecommend;
	/**
	 * Starts false, so both forum groups stay hidden until setShowForums(true) and a later
	 * rebuild.
	 */
	private boolean showForums;
	private CardActionListener cardListener;
	private boolean nightMode;
	private ForumStatus forumStatus;
	private boolean hasTrending;
	/**
	 * The groups currently shown, in display order; every group position in this adapter is an
	 * index into this list, not a type number.
	 */
	private ArrayList<SearchGroup> groups;
	private SearchGroup<String> savedSearchesGroup;
	private SearchGroup<List<Object>> trendingTodayGroup;
	private SearchGroup<ArrayList<BlogListItem>> newArticlesGroup;
	private SearchGroup<Subforum> recommendedForumsGroup;
	private SearchGroup<UserBean> kolGroup;
	private SearchGroup<Object> loadingGroup;
	private SearchGroup<Object> clearHistoryGroup;
	private SearchGroup<Object> followAllGroup;
	private SearchGroup<String> discussionsGroup;
	private SearchGroup<Object> seeMoreGroup;
	private SearchGroup<Subforum> forumsGroup;
	private SearchGroup<UserBean> peopleGroup;

	SearchListAdapter(Activity a, RecyclerViewExpandableItemManager recyclerViewExpandableItemManager,
					  ForumStatus forumStatus, SearchActionListener l, CardActionListener
							  cardActionListener)
	{
		activity = a;
		inflater = LayoutInflater.from(a);
		expandManager = recyclerViewExpandableItemManager;
		listener = l;
		cardListener = cardActionListener;
		this.forumStatus = forumStatus;
		nightMode = ThemeSettings.isNightMode(a);
		hasTrending = true;
		showRecommend = true;
		// Group and child ids are plain positions, so they follow the visible order rather than
		// the data.
		setHasStableIds(true);
		groups = new ArrayList<SearchGroup>();
		/* 1 init groups */
		savedSearchesGroup = new SearchGroup<String>(0, a.getString(R.string.saved_searches), null);
		// Type numbers: 0 to 4 are recommendation groups, 8, 10 and 11 are result groups, and the
		// rest are single-row groups.
		trendingTodayGroup = new SearchGroup<List<Object>>(1,
				a.getString(R.string.uppercase_trending_today), null);
		newArticlesGroup = new SearchGroup<ArrayList<BlogListItem>>(2, a.getString(R.string
				.new_articles).toUpperCase(), null);
		recommendedForumsGroup = new SearchGroup<Subforum>(3, a.getString(R.string.recommed_forums),
				null);
		kolGroup = new SearchGroup<UserBean>(4, a.getString(R.string.uppercase_kol), null);
		// The loading, clear-history, follow-all and see-more groups have no title. They appear as
		// one action or spinner row, created in onCreateGroupViewHolder.
		loadingGroup = new SearchGroup<Object>(5, null, null);
		clearHistoryGroup = new SearchGroup<Object>(6, null, null);
		followAllGroup = new SearchGroup<Object>(7, null, null);
		discussionsGroup = new SearchGroup<String>(8, a.getString(R.string.uppercase_discussions),
				null);
		seeMoreGroup = new SearchGroup<Object>(9, null, null);
		forumsGroup = new SearchGroup<Subforum>(10, a.getString(R.string.forums).toUpperCase(),
				null);
		peopleGroup = new SearchGroup<UserBean>(11, a.getString(R.string.uppercase_people)
				.toUpperCase(), null);
	}

	private void rebuildGroups()
	{
		groups.clear();
		if (showRecommend) {
			/* 1 saved searches */
			if (savedSearchesGroup.getItems().size() > 0) {
				groups.add(savedSearchesGroup);
				// Each action row is added right after the group it acts on, so it appears beneath
				// that group's items.
				groups.add(clearHistoryGroup);
			}
			/* 2 trending today */
			if (trendingTodayGroup.getItems().size() > 0
					&& trendingTodayGroup.getItems().get(0).size() > 0) {
				// Trending and new articles each hold one inner list shown as a single card, so
				// that inner list must be non-empty too.
				groups.add(trendingTodayGroup);
			}
			/* 3 new articles */
			if (newArticlesGroup.getItems().size() > 0
					&& newArticlesGroup.getItems().get(0).size() > 0) {
				groups.add(newArticlesGroup);
			}
			/* 4 recommend forums */
			if (recommendedForumsGroup.getItems().size() > 0
					&& showForums) {
				// Recommended forums also need showForums, which is set apart from the data.
				groups.add(recommendedForumsGroup);
				groups.add(seeMoreGroup);
			}
			/* 5 kol list */
			if (kolGroup.getItems().size() > 0) {
				// KOL people and their follow-all row appear only when StringUtil.isKolEnabled()
				// is true, however many people are loaded.
				if (StringUtil.isKolEnabled()) {
					groups.add(kolGroup);
					groups.add(followAllGroup);
				}
			}
		} else {
			/* 1 discussions */
			if (discussionsGroup.getItems().size() > 0) {
				groups.add(discussionsGroup);
			}
			/* 2 forums */
			if (forumsGroup.getItems().size() > 0
					&& showForums) {
				groups.add(forumsGroup);
			}
			/* 3 people */
			if (peopleGroup.getItems().size() > 0) {
				groups.add(peopleGroup);
			}
		}
		// Because groups is cleared first, a rebuild also drops any loading group added earlier.
		this.notifyDataSetChanged();
		// Users cannot expand or collapse groups, so every rebuild must expand them all for
		// children to show.
		expandManager.expandAll();
	}
    @Override
    public final int getGroupCount()
    {
        return groups.size();
    }

    @Override
	public final int getGroupItemViewType(int groupPosition)
	{
		return groups.get(groupPosition).getType();
	}

	@Override
	public final long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public final int getChildCount(int groupPosition)
	{
		return groups.get(groupPosition).getItems().size();
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public final int getChildItemViewType(int groupPosition, int childPosition)
	{
		// Children share their group's type, so one number selects both the layout and the source
		// list.
		return getGroupItemViewType(groupPosition);
	}

	@Override
	public final void onBindGroupViewHolder(RecyclerView.ViewHolder vh, int position, int viewType)
	{
		// Only title headers need data here; action and loading rows get their fixed text when
		// created.
		if (vh instanceof GroupTitleHolder) {
			((GroupTitleHolder) vh).bind(position, groups.get(position));
		}
	}

    @Override
    public final boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder vh, int position, int x, int y, boolean expand)
    {
        // Refusing every toggle keeps the groups open after expandAll.
        return false;
    }

	@Override
	public final RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType)
	{
		final RecyclerView.ViewHolder holder;
		// Types 5, 6, 7 and 9 get their own row layouts; every other type gets a title header
		// whose title is set in bind.
		switch (viewType) {
			case 5:
				holder = new LoadingHolder(
						inflater.inflate(R.layout.small_loading, parent, false));
				break;
			case 6:
				holder = new SeeMoreHolder(inflater.inflate(R.layout.searchlist_seemore, parent,
						false), activity.getString(R.string.searchactivity_search_clear_history)
						, this);
				break;
			case 7:
				holder = new SeeMoreHolder(inflater.inflate(R.layout.searchlist_seemore, parent,
						false), activity.getString(R.string.follow_all)
						, this);
				break;
			case 9:
				holder = new SeeMoreHolder(inflater.inflate(R.layout.searchlist_seemore, parent,
						false), activity.getString(R.string.see_more)
						, this);
				break;
			default:
				holder = new GroupTitleHolder(inflater.inflate(R.layout.layout_group_title, parent,
						false), "");
				break;
		}
		return holder;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType)
	{
		final RecyclerView.ViewHolder holder;
		switch (viewType) {
			case 0:
				// The same layout serves saved searches (type 0, flag false) and discussions (type
				// 8, flag true).
				holder = new SearchItemViewHolder(
						inflater.inflate(R.layout.searchlist_search_interestitem, parent, false),
						this, false);
				break;
			case 1: {
				TrendingCardHolder trendingHolder = new TrendingCardHolder(activity,
						inflater.inflate(R.layout.layout_google_trending_group, parent, false)
						, CardActionName.TrendingCard_HomeSearch_TrendingToday, cardListener);
				// Removes the card's bottom margin when its layout params allow it.
				if (trendingHolder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					((ViewGroup.MarginLayoutParams) trendingHolder.itemView.getLayoutParams()).bottomMargin = 0;
				}
				holder = trendingHolder;
				break;
			}
			case 2: {
				TrendingCardHolder trendingHolder = new TrendingCardHolder(activity,
						inflater.inflate(R.layout.layout_google_trending_group, parent, false)
						, CardActionName.TrendingCard_HomeSearch_NewArticles, cardListener);
				if (trendingHolder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					((ViewGroup.MarginLayoutParams) trendingHolder.itemView.getLayoutParams()).bottomMargin = 0;
				}
				holder = trendingHolder;
				break;
			}
			case 3:
				final SubforumHolder subforumHolder0 = new SubforumHolder(inflater.inflate(R.layout
						.subforum_itemview, parent, false), true);
				// Only the recommended-forums holder uses recommend mode; type 10 uses the same
				// layout without it.
				subforumHolder0.setRecommendMode(true);
				// Row taps and follow-icon taps both go to onItemClick with the holder's current
				// adapter position, which tells them apart by view id.
				subforumHolder0.itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onItemClick(v, subforumHolder0.getAdapterPosition());
					}
				});
				subforumHolder0.followIcon.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onItemClick(v, subforumHolder0.getAdapterPosition());
					}
				});
				holder = subforumHolder0;
				break;
			case 4:
				holder = new PersonViewHolder(inflater.inflate(R.layout.layout_person_item, parent,
						false), nightMode, showRecommend, this);
				break;
			case 8:
				holder = new SearchItemViewHolder(
						inflater.inflate(R.layout.searchlist_search_interestitem, parent, false),
						this, true);
				break;
			case 10:
				final SubforumHolder subforumHolder = new SubforumHolder(inflater.inflate(R.layout
						.subforum_itemview, parent, false), true);
				subforumHolder.itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onItemClick(v, subforumHolder.getAdapterPosition());
					}
				});
				subforumHolder.followIcon.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onItemClick(v, subforumHolder.getAdapterPosition());
					}
				});
				holder = subforumHolder;
				break;
			case 11:
				holder = new PersonViewHolder(inflater.inflate(R.layout.layout_person_item, parent,
						false), nightMode, showRecommend, this);
				break;
			// Types that have no child layout here give null.
			default:
				holder = null;
				break;
		}
		return holder;
	}

	@Override
	public final void onBindChildViewHolder(RecyclerView.ViewHolder vh, int groupPosition, int childPosition,
											int viewType)
	{
		// Decides by holder class first, then by viewType to pick the source group, because some
		// holder classes serve two groups.
		if (vh instanceof SearchItemViewHolder) {
			if (viewType == 0) {
				((SearchItemViewHolder) vh).bind(savedSearchesGroup.getItems().get(childPosition));
			} else {
				((SearchItemViewHolder) vh).bind(discussionsGroup.getItems().get(childPosition));
			}
		} else {
			if (vh instanceof SubforumHolder) {
				if (viewType == 3) {
					((SubforumHolder) vh).bind(forumStatus, recommendedForumsGroup.getItems()
							.get(childPosition));
				} else if (viewType == 10) {
					((SubforumHolder) vh).bind(forumStatus, forumsGroup.getItems().get(childPosition));
				}
			} else {
				if (vh instanceof TrendingCardHolder) {
					((TrendingCardHolder) vh).setForumUrl(forumUrl);
					((TrendingCardHolder) vh).setKeyword(keyword);
					if (viewType == 1) {
						((TrendingCardHolder) vh).bind((ArrayList) trendingTodayGroup.getItems().get(childPosition), 1);
						hasTrending = false;
					} else if (viewType == 2) {
						((TrendingCardHolder) vh).bind(newArticlesGroup.getItems().get(childPosition), 2);
						hasTrending = false;
					}
				} else {
					if (vh instanceof PersonViewHolder) {
						if (viewType == 4) {
							((PersonViewHolder) vh).bind(kolGroup.getItems().get(childPosition));
						} else {
							((PersonViewHolder) vh).bind(peopleGroup.getItems().get(childPosition));
						}
					}
				}
			}
		}
	}

	@Override
	public final void onItemClick(View view, int position)
	{
		// The flat list has one header row per group followed by its children. offset counts the
		// children of earlier groups, so group i's header is at offset + i and its children are at
		// childStart+1 through childEnd.
		int offset = 0;
		for (int i = 0; i < getGroupCount(); i++) {
			int childStart = offset + i;
			int childEnd = childStart + getChildCount(i);
			if (position >= childStart && position <= childEnd) {
				// Worked example with child counts [3,0,2]: group 2 has childStart 3+2 = 5 and
				// children at 6 and 7, so position 7 gives childPosition 7-5-1 = 1. A header click
				// gives -1.
				final int childPosition = position - childStart - 1;
				if (!(i < 0 || i > getGroupCount() - 1)) {
					switch (getGroupItemViewType(i)) {
						case 0:
							// The arrow icon deletes the saved search; a tap anywhere else runs
							// it.
							if (view.getId() == R.id.searchlist_search_arrowicon) {
								String keyword = savedSearchesGroup.getItems().get(childPosition);
								listener.onKeywordRemove(keyword);
								// The listener is told first, then the row is removed on screen
								// and from the list if the index is valid.
								this.notifyItemRemoved(position);
								if (childPosition >= 0
										&& childPosition <= savedSearchesGroup.getItems().size() - 1) {
									savedSearchesGroup.getItems().remove(childPosition);
                                    // Removing the last keyword rebuilds the groups, which also
                                    // drops the clear-history row tied to them.
                                    if (savedSearchesGroup.getItems().size() == 0) {
                                        savedSearchesGroup.getItems().clear();
                                        rebuildGroups();
                                    }
								}
							} else {
								String keyword = savedSearchesGroup.getItems().get(childPosition);
								listener.onKeywordClick(keyword);
							}
							break;
						case 3:
							Subforum subforum = recommendedForumsGroup.getItems().get(childPosition);
							// The follow button's current state is passed on, and
							// notifyItemChanged redraws the row afterwards.
							if (view.getId() == R.id.follow_icon) {
								boolean follow = ((FollowButton) view).isFollowing();
								listener.onForumFollow(subforum, follow);
							} else {
								listener.onForumClick(subforum);
							}
							this.notifyItemChanged(position);
							break;
						case 4:
							UserBean person = kolGroup.getItems().get(childPosition);
							if (view.getId() == R.id.person_item_follow) {
								listener.onPersonFollow(person);
							} else {
								listener.onPersonClick(person);
							}
							this.notifyItemChanged(position);
							break;
						// The action rows (6, 7, 9) are reached through their own group row, so
						// these branches do not use childPosition.
						case 6:
							listener.onClearHistory();
							// Emptying saved searches makes the rebuild hide that group and its
							// clear-history row.
							setSavedSearches(new ArrayList<String>());
							break;
						case 7:
							// Passes the adapter's own KOL list, then refreshes everything so each
							// follow state is redrawn.
							listener.onFollowAll(kolGroup.getItems());
							notifyDataSetChanged();
							break;
						case 8:
							String discussion = discussionsGroup.getItems().get(childPosition);
							listener.onDiscussionClick(discussion);
							break;
						case 9:
							listener.onSeeMore();
							break;
						case 10:
							Subforum subforum0 = forumsGroup.getItems().get(childPosition);
							if (view.getId() == R.id.follow_icon) {
								boolean follow = ((FollowButton) view).isFollowing();
								listener.onForumFollow(subforum0, follow);
							} else {
								listener.onForumClick(subforum0);
							}
							this.notifyItemChanged(position);
							break;
						case 11:
							UserBean person0 = peopleGroup.getItems().get(childPosition);
							if (view.getId() == R.id.person_item_follow) {
								listener.onPersonFollow(person0);
							} else {
								listener.onPersonClick(person0);
							}
							this.notifyItemChanged(position);
							break;
					}
				}
				// Stops at the first group whose range holds the position.
				break;
			}
			offset += getChildCount(i);
		}
	}

	/**
	 * A null model changes nothing. A null part of the model leaves that group as it was, so an
	 * earlier value stays shown. Trending and new articles are stored as one item each, so each
	 * shows one card.
	 */
	final void setRecommendModel(ForumSearchRecommendModel model)
	{
		if (model != null) {
			if (model.getTrendingList() != null) {
				trendingTodayGroup.getItems().clear();
				trendingTodayGroup.getItems().add(model.getTrendingList());
				hasTrending = true;
			} else {
				hasTrending = false;
			}
			if (model.getNewArticleList() != null) {
				newArticlesGroup.getItems().clear();
				newArticlesGroup.getItems().add(model.getNewArticleList());
			}
			if (model.getKolList() != null) {
				kolGroup.getItems().clear();
				kolGroup.getItems().addAll(model.getKolList());
			}
			if (model.getSubforumList() != null) {
				recommendedForumsGroup.getItems().clear();
				recommendedForumsGroup.getItems().addAll(model.getSubforumList());
			}
			// Rebuilds after all parts are set, so the list is refreshed once per model.
			rebuildGroups();
		}
	}

	public final void setKeyword(String s)
	{
		keyword = s;
	}

	final void setSavedSearches(List<String> list)
	{
		// A null list works like an empty one: the group is cleared and hidden.
		if (list == null) {
			savedSearchesGroup.getItems().clear();
            rebuildGroups();
		} else {
			savedSearchesGroup.getItems().clear();
			savedSearchesGroup.getItems().addAll(list);
			rebuildGroups();
		}
	}

	/**
	 * Replaces the discussions in the order the set iterates, then rebuilds.
	 */
	final void setDiscussions(Set<String> list)
	{
		discussionsGroup.getItems().clear();
		discussionsGroup.getItems().addAll(list);
		rebuildGroups();
	}

	final void setShowRecommend(boolean show)
	{
		// Rebuilds only when the mode really changes.
		if (showRecommend != show) {
			showRecommend = show;
			rebuildGroups();
		}
	}

	final boolean isShowRecommend()
	{
		return showRecommend;
	}

	/**
	 * Clears the items of the visible groups only; hidden groups keep their data and return on the
	 * next rebuild. Until then the list shows nothing.
	 */
	final void clearGroups()
	{
		for (SearchGroup group : groups) {
			group.getItems().clear();
		}
		groups.clear();
		notifyDataSetChanged();
	}

	public final void setForumUrl(String url)
	{
		forumUrl = url;
	}

	final void setForums(List<Subforum> subforums)
	{
		if (subforums == null) {
			forumsGroup.getItems().clear();
			rebuildGroups();
		} else {
			forumsGroup.getItems().clear();
			forumsGroup.getItems().addAll(subforums);
			rebuildGroups();
		}
	}

	/**
	 * Does not rebuild; the new value applies at the next rebuildGroups.
	 */
	final void setShowForums(boolean visible)
	{
		showForums = visible;
	}

	/**
	 * Skips rebuildGroups and shows only the forums group, whatever showForums or the mode say. A
	 * null list is ignored.
	 */
	final void setForumResults(List<Subforum> forums)
	{
		if (forums != null) {
			groups.clear();
			forumsGroup.getItems().clear();
			forumsGroup.getItems().addAll(forums);
			groups.add(forumsGroup);
			notifyDataSetChanged();
			expandManager.expandAll();
		}
	}

	final boolean hasGroups()
	{
		return groups.size() > 0;
	}

	/**
	 * Adds the spinner at the end, at most once; any rebuild removes it again.
	 */
	final void addLoadingGroup()
	{
		if (!groups.contains(loadingGroup)) {
			groups.add(loadingGroup);
			notifyDataSetChanged();
		}
	}

	final void setPeople(List<UserBean> users)
	{
		if (users == null) {
			peopleGroup.getItems().clear();
			rebuildGroups();
		} else {
			peopleGroup.getItems().clear();
			peopleGroup.getItems().addAll(users);
			rebuildGroups();
		}
	}

	/**
	 * Removes the spinner and refreshes only when it is currently shown.
	 */
	final void removeLoadingGroup()
	{
		if (!StringUtil.isEmptyList((List<?>) groups)) {
			if (groups.contains(loadingGroup)) {
				groups.remove(loadingGroup);
				notifyDataSetChanged();
			}
		}
	}
}
