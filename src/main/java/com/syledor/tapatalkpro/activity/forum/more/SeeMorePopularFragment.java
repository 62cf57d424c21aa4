package com.syledor.tapatalkpro.activity.forum.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.action.TrendingLoader;
import com.syledor.tapatalkpro.action.chatthread.BlogLoader;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionListener;
import com.syledor.tapatalkpro.directory.feed.FeedActions;
import com.syledor.tapatalkpro.directory.feed.FeedCardListener;
import com.syledor.tapatalkpro.util.EndlessScrollListener;
import com.vbulletin.build_890.R;

/**
 * The "see more" page of SeeMorePopularActivity: the directory's trending topics (type 2), one
 * forum's trending topics (type 0) or its articles (type 1), as feed cards, a page more each time
 * the list is scrolled to its end. TopicListCallback and SeeMoreBlogCallback add the pages.
 */
public class SeeMorePopularFragment extends Fragment implements FeedCardListener {

    FeedActionListener adapter;
    View footerView;
    TapatalkForum forum;
    int page = 1;
    boolean isLoading;
    private int pageType;

    public static SeeMorePopularFragment newInstance(int pageType) {
        return newForumInstance(null, pageType, null);
    }

    public static SeeMorePopularFragment newForumInstance(TapatalkForum forum, int pageType, String cmsUrl) {
        SeeMorePopularFragment fragment = new SeeMorePopularFragment();
        Bundle args = new Bundle();
        args.putSerializable("tapatalkforum", forum);
        args.putInt("type", pageType);
        args.putString("cmsurl", cmsUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.seemore_popular_layout, container, false);
        footerView = view.findViewById(R.id.seemore_footer);
        forum = (TapatalkForum) getArguments().getSerializable("tapatalkforum");
        pageType = getArguments().getInt("type");
        RecyclerView list = (RecyclerView) view.findViewById(R.id.seemore_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        adapter = new FeedActionListener(getActivity(), this);
        list.setAdapter(adapter);
        list.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int next) {
                loadPage();
            }
        });
        loadPage();
        return view;
    }

    /** Asks for the page after those listed; the callbacks advance page when one arrives. */
    private void loadPage() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        footerView.setVisibility(View.VISIBLE);
        if (pageType == 1) {
            // The articles come from the forum's CMS, which answers at its own address as its
            // config call ("?tapatalk=config") does.
            new BlogLoader(getActivity()).loadBlogList(getArguments().getString("cmsurl") + "/?tapatalk=blogs&page=" + page,
                    new SeeMoreBlogCallback(this));
        } else if (pageType == 0 && forum != null) {
            new TrendingLoader(getActivity()).loadTrendingForum(String.valueOf(forum.getId()), page, new TopicListCallback(this));
        } else {
            new TrendingLoader(getActivity()).loadTrending(page, new TopicListCallback(this));
        }
    }

    /** The cards open what they show, as on the feed. */
    @Override
    public void onCardAction(CardActionName cardActionName, Object data, int position) {
        switch (cardActionName) {
            case DiscussionCard_ItemClickAction:
                FeedActions.openFeedItem(getActivity(), data, position, page, true);
                break;
            case DiscussionCard_UserHeaderIconClickAction:
                FeedActions.openUserProfileViaRoundHeadIcon(getActivity(), data);
                break;
            case DiscussionCard_ForumHeaderIconClickAction:
                FeedActions.openForumViaRoundHeadIcon(getActivity(), data);
                break;
            case DiscussionCard_MoreAction:
                FeedActions.showFeedItemOptions(getActivity(), data, adapter);
                break;
            default:
                break;
        }
    }

    /** The list has no pull-to-refresh, so a card's sideways drag needs nothing turned off. */
    @Override
    public void enableRefresh() {
    }

    @Override
    public void disableRefresh() {
    }
}
