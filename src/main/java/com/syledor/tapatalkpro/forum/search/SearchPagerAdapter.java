/*
 * Supplies the results pager with its pages from a fragment list owned by the results fragment,
 * and titles each page by the type of its fragment. A null list yields zero pages. The list is
 * held by reference, so adding to it later changes the pages the adapter reports.
 */
package com.syledor.tapatalkpro.forum.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.vbulletin.build_890.R;

import java.util.List;

final class SearchPagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragments;
    final SearchResultsFragment resultsFragment;

    public SearchPagerAdapter(SearchResultsFragment searchResultsFragment, FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.resultsFragment = searchResultsFragment;
        this.fragments = fragments;
    }

    @Override
    public final Fragment getItem(int pos) {
        return this.fragments != null ? this.fragments.get(pos) : null;
    }

    @Override
    public final int getCount() {
        return this.fragments != null ? this.fragments.size() : 0;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Topic pages get the upper-cased by-topic title and post pages the by-post title. Any
        // other fragment falls back to the base adapter's default title.
        return this.fragments.get(position) instanceof SearchTopicFragment ? this.resultsFragment.getResources().getString(R.string.forum_search_result_selection_by_topic).toUpperCase() : this.fragments.get(position) instanceof SearchPostFragment ? this.resultsFragment.getResources().getString(R.string.forum_search_result_selection_by_post).toUpperCase() : super.getPageTitle(position);
    }
}
