/*
 * Serves a caller-owned list of fragments to a ViewPager, by position.
 */
package com.syledor.tapatalkpro.util.tk;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syledor.tapatalkpro.ui.base.BaseFragment;

import java.util.List;

public final class FragmentTabAdapter<T extends BaseFragment> extends FragmentStatePagerAdapter
{
    /**
     * The list is held, not copied, so the caller's later changes show in getCount and getItem.
     */
    List<T> items;

    public FragmentTabAdapter(FragmentManager fragmentManager, List<T> list) {
        super(fragmentManager);
        this.items = list;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Fragment getItem(int n) {
        return items.get(n);
    }

    /**
     * Returning null gives the pager no state of this adapter to keep or restore.
     */
    @Override
    public final Parcelable saveState() {
        return null;
    }
}
