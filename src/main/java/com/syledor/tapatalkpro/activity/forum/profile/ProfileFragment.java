/*
 * Builds both pages in onActivityCreated, after the view exists, and puts them in a tabbed pager.
 * The pages read the session, member and refresh layout back through this fragment's getters. A
 * pull to refresh goes only to the posts page.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum profile's pages under one pull-to-refresh: the profile (ProfilesFragment) and the
 * member's posts (ProfileTopicsFragment). It hands the pages the forum session of its
 * ProfilesActivity and the member the arguments name.
 */
public final class ProfileFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private ProfilesFragment profile;
    private ProfileTopicsFragment topicsFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        // Kept in a field because pages fetch it through getRefreshLayout, and the refresh
        // listener is attached later in onActivityCreated.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.profile_refresh);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        profile = new ProfilesFragment();
        // The profile page gets the same argument bundle, so it sees the same "iconusername" and
        // "userid" keys this fragment reads.
        profile.setArguments(getArguments());
        // The posts page receives this fragment, through which it can reach getUserId,
        // getForumStatus and getRefreshLayout.
        topicsFragment = ProfileTopicsFragment.newInstance(this);
        List<BaseFragment> pages = new ArrayList<>();
        pages.add(profile);
        pages.add(topicsFragment);
        // getView is not null here because onCreateView has already returned the view.
        ViewPager pager = (ViewPager) getView().findViewById(R.id.profile_pager);
        // The child fragment manager keeps both pages nested in this fragment.
        pager.setAdapter(new ProfilePagerAdapter(this, getChildFragmentManager(), pages));
        ((TabLayout) getView().findViewById(R.id.profile_tabs)).setupWithViewPager(pager);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the posts page is asked to refresh; the profile page is not.
                topicsFragment.refresh();
            }
        });
    }

    /** What the profile page started from the activity (a picture for the avatar, a list) answers. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // profile is null before onActivityCreated, so a result arriving earlier is dropped;
        // results go only to the profile page.
        if (profile != null) {
            profile.onActivityResult(requestCode, resultCode, data);
        }
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public ForumStatus getForumStatus() {
        // The cast requires the hosting activity to be a ProfilesActivity; any other host throws
        // ClassCastException.
        return ((ProfilesActivity) getActivity()).forumStatus;
    }

    public String getUserName() {
        return getArguments().getString("iconusername");
    }

    public String getUserId() {
        return getArguments().getString("userid");
    }

    public Activity getHostActivity() {
        return getActivity();
    }
}
