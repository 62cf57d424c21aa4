/*
 * Shows a read-only list of customization tabs in a RecyclerView inside a SlidingMenuActivity. A
 * caller creates the fragment through newInstance with the tab list. onCreateView inflates the
 * layout and finds the RecyclerView. onActivityCreated runs after it, sets up the layout manager
 * and a MoreTabAdapter, and places a header entry before the tabs and a footer entry after them.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.activity.forum.tab.MoreTabAdapter;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class MoreTabFragment extends BaseDirectoryFragment {
    private ArrayList<CustomizationTabBean> tabs;
    private SlidingMenuActivity slidingActivity;
    private MoreTabAdapter tabAdapter;
    private RecyclerView recyclerView;
    private CustomizeLinearLayoutManager layoutManager;

    public static MoreTabFragment newInstance(ArrayList<CustomizationTabBean> tabs) {
        MoreTabFragment moreTabFragment = new MoreTabFragment();
        // The list lives only in this field and is read once, in onActivityCreated.
        moreTabFragment.tabs = tabs;
        return moreTabFragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a SlidingMenuActivity; its forumStatus supplies the forum id
        // when one is set.
        slidingActivity = (SlidingMenuActivity) getActivity();
        layoutManager = new CustomizeLinearLayoutManager(slidingActivity);
        recyclerView.setLayoutManager(layoutManager);
        tabAdapter = new MoreTabAdapter(slidingActivity);
        tabAdapter.setEditable(false);
        if (slidingActivity.forumStatus != null)
            tabAdapter.setForumId(slidingActivity.forumStatus.getForumId());
        recyclerView.setAdapter(tabAdapter);
        tabAdapter.setTabs(tabs);
        // The header goes to position 0 and the footer to the end of the adapter's list, so two
        // tabs become four rows: header, both tabs, footer.
        tabAdapter.getTabs().add(0, MoreTabAdapter.HEADER_TAB);
        tabAdapter.getTabs().add(MoreTabAdapter.FOOTER_TAB);
        tabAdapter.notifyDataSetChanged();

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view may not exist yet when the configuration changes, hence the null check. The
        // margin is read again because the dimension can differ per configuration; top and bottom
        // padding stay zero.
        if (recyclerView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_moretab_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.home_moretab_recyclerview);
        return view;
    }


}
