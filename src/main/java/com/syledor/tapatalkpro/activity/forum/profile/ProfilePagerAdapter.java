/*
 * Feeds the profile screen's pager from a fixed list of fragments and picks each tab's title by
 * the fragment's type.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.vbulletin.build_890.R;

import java.util.List;

final class ProfilePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Used as given by the caller, with no copy made. A null list means the pager has no pages.
     */
    private List<BaseFragment> fragments;
    final ProfileFragment owner;

    public ProfilePagerAdapter(ProfileFragment owner, FragmentManager fm, List list) {
        super(fm);
        this.owner = owner;
        fragments = list;
    }

    @Override
    public final int getCount() {
        // A null list reports zero pages, so the pager never asks getItem for a position.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Fragments implementing ForumStatusListener get the profiles title and
        // ProfileTopicsFragment gets the replies title, both upper-cased. Any other type falls
        // back to the superclass title.
        if (fragments.get(position) instanceof ForumStatusListener) {
            return owner.getResources().getString(R.string.ics_slidingmenu_profiles).toUpperCase();
        } else if (fragments.get(position) instanceof ProfileTopicsFragment) {
            return owner.getResources().getString(R.string.profiles_replies).toUpperCase();
        }
        return super.getPageTitle(position);
    }
}
