/*
 * Subclasses call createList to inflate the shared list layout and pick up its SwipeRefreshLayout
 * and RecyclerView, then call bindList once their adapter exists. bindList wires scrolling near
 * the end to a next-page Runnable and a pull to refresh. onTabVisible and refresh are empty here,
 * so the host's calls take effect only in a subclass that overrides them.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.EndlessScrollListener;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.vbulletin.build_890.R;

/**
 * A fragment shown as one tab of a tabbed screen; the host calls these when the tab comes into
 * view or its content should be loaded again.
 */
public class BaseDirectoryFragment extends BaseFragment {

    /**
     * Both stay null until createList runs, and bindList uses them, so createList must come first.
     */
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;

    /** Called by the host when this tab becomes the visible one. */
    public void onTabVisible() {
    }

    /** Called by the host to load the tab's content again. */
    public void refresh() {
    }

    /** The tab's list, which loads again (refresh) on pull. */
    protected View createList(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.forum_list_fragment, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        return view;
    }

    /** Shows the adapter in the list; nextPage is asked for when the list is scrolled near its end. */
    protected void bindList(RecyclerView.Adapter adapter, final Runnable nextPage) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The page number the listener counts is not passed on; nextPage keeps its own paging, and
        // a null nextPage throws once the end is reached.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                nextPage.run();
            }
        });
        refreshLayout.setColorSchemeResources(ThemeUtil.getSwipeColors());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull goes to the same refresh the host calls, so a single override serves
                // both.
                refresh();
            }
        });
    }
}
