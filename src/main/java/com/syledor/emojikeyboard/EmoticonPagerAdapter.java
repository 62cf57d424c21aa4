/*
 * Builds the pages of an emoticon keyboard. Mode 1 gives one page of the first 21 names in
 * emoticons_sms, and mode 2 gives six pages. In mode 2, page 0 shows recently used emoticons and
 * pages 1 to 5 show consecutive slices of emoticons_wa; any other mode gives no pages. Each page
 * is a themed grid whose EmoticonAdapter forwards taps to the shared listener. The adapter of page
 * 0 is kept so that refreshAdapter can redraw the recent list.
 */
package com.syledor.emojikeyboard;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class EmoticonPagerAdapter extends PagerAdapter implements TabIconProvider {
    protected static final int[] singleTabIcons = new int[]{R.drawable.tab_2};
    protected static final int[] tabIcons = new int[]{R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3, R.drawable.tab_4,
            R.drawable.tab_5, R.drawable.tab_6};
    Activity activity;
    EmoticonClickListener listener;
    private EmoticonAdapter m_adapterCurrent;
    /**
     * These three fields are scratch state that every instantiateItem call rewrites to pick the
     * slice for the page being built; no other method reads them.
     */
    private String[] m_arrayAllEmoticonNames;
    private int m_countEmoticons;
    private int m_emoticonStartIndex;
    private int mode;
    /**
     * When this is non-null, page 0 in mode 2 shows this list instead of the list from
     * CreateTopicActivity.
     */
    private ArrayList<String> recentEmoticons;

    public EmoticonPagerAdapter(Activity activity, EmoticonClickListener listener, int mode) {
        this(activity, listener, mode, null);
    }

    public EmoticonPagerAdapter(Activity activity, EmoticonClickListener listener, int mode, ArrayList<String> recentEmoticons) {
        this.activity = activity;
        this.listener = listener;
        this.mode = mode;
        this.recentEmoticons = recentEmoticons;
    }

    @Override
    public final int getCount() {
        switch (this.mode) {
            case 1:
                return 1;
            case 2:
                return 6;
            default:
                return 0;
        }
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        View rootView;
        if (ThemeSettings.isLightTheme(this.activity)) {
            rootView = this.activity.getLayoutInflater().inflate(R.layout.emoticons_grid, null);
        } else {
            rootView = this.activity.getLayoutInflater().inflate(R.layout.emoticons_grid_dark, null);
        }
        switch (this.mode) {
            case 1:
                this.m_emoticonStartIndex = 0;
                this.m_countEmoticons = 21;
                this.m_arrayAllEmoticonNames = this.activity.getResources().getStringArray(R.array.emoticons_sms);
                break;
            case 2:
                switch (position) {
                    // Page 0 gets a range here, but its list is replaced by the recent emoticons
                    // below.
                    case 0:
                        this.m_emoticonStartIndex = 0;
                        this.m_countEmoticons = 32;
                        break;
                    // Pages 1 to 5 tile the array without gaps: 0+189=189, 189+116=305,
                    // 305+230=535, 535+101=636, and 636+209 ends at 845.
                    case 1:
                        this.m_emoticonStartIndex = 0;
                        this.m_countEmoticons = 189;
                        break;
                    case 2:
                        this.m_emoticonStartIndex = 189;
                        this.m_countEmoticons = 116;
                        break;
                    case 3:
                        this.m_emoticonStartIndex = 305;
                        this.m_countEmoticons = 230;
                        break;
                    case 4:
                        this.m_emoticonStartIndex = 535;
                        this.m_countEmoticons = 101;
                        break;
                    case 5:
                        this.m_emoticonStartIndex = 636;
                        this.m_countEmoticons = 209;
                        break;
                }
                this.m_arrayAllEmoticonNames = this.activity.getResources().getStringArray(R.array.emoticons_wa);
                break;
        }
        ArrayList<String> arrayEmotionsForCurrentPage = new ArrayList();
        // The length check stops a slice early when the array is shorter. For example, page 3
        // copies indices 305 to 534 but stops at the end of a shorter array.
        for (int i = this.m_emoticonStartIndex; i < this.m_emoticonStartIndex + this.m_countEmoticons && i < this.m_arrayAllEmoticonNames.length; i++) {
            arrayEmotionsForCurrentPage.add(this.m_arrayAllEmoticonNames[i]);
        }
        if (this.mode == 2 && position == 0) {
            arrayEmotionsForCurrentPage = CreateTopicActivity.getRecentEmoticons();
            if (this.recentEmoticons != null) {
                arrayEmotionsForCurrentPage = this.recentEmoticons;
            }
        }
        // The adapter gets the application context and uses it both to inflate cells and to
        // resolve drawables.
        EmoticonAdapter adapter = new EmoticonAdapter(this.activity.getApplicationContext(), arrayEmotionsForCurrentPage, position, this.listener);
        // The first page's adapter is kept so refreshAdapter() can update it
        if (position == 0) {
            this.m_adapterCurrent = adapter;
        }
        ((GridView) rootView.findViewById(R.id.emoticons_grid)).setAdapter(adapter);
        ((ViewPager) container).addView(rootView);
        // The root view itself is the page key, which isViewFromObject compares by identity.
        return rootView;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final int getTabIcon(int index) {
        switch (this.mode) {
            case 2:
                // The index wraps over the six icons, so index 7 gives tab_2.
                return tabIcons[index % tabIcons.length];
            default:
                // In other modes 0 stands for no icon.
                return 0;
        }
    }

    public final void refreshAdapter() {
        // Only page 0's grid is redrawn; until that page is built there is nothing to refresh.
        if (this.m_adapterCurrent != null) {
            this.m_adapterCurrent.notifyDataSetChanged();
        }
    }
}
