package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.directory.feed.FeedFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

/**
 * The signed-in home. {@link #EXTRA_TAB} picks the tab it opens on (0 feed, 1 followed forums,
 * 2 messages, 3 notifications).
 */
public class AccountEntryActivity extends BaseActivity {

    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_TYPE = "type";
    private static final int[] TAB_TITLES = {R.string.home_tab_feed, R.string.home_tab_following,
            R.string.home_tab_messages, R.string.home_tab_notifications};

    /** The tab on screen; the feed reads it to decide whether new items may show at once. */
    public int currentTab;
    private final ArrayList<ConversationSyncTask> refreshTabs = new ArrayList<>();
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_entry_layout);
        setToolbar(findViewById(R.id.toolbar));
        ViewPager pager = (ViewPager) findViewById(R.id.home_pager);
        // All four tabs stay alive, so switching back does not reload them.
        pager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createTab(position);
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                setTitle(TAB_TITLES[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A sideways drag between tabs must not be read as a pull to refresh.
                for (ConversationSyncTask tab : refreshTabs) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        tab.disableRefresh();
                    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        tab.enableRefresh();
                    }
                }
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.home_tabs);
        tabLayout.setupWithViewPager(pager);
        currentTab = getIntent().getIntExtra(EXTRA_TAB, 0);
        pager.setCurrentItem(currentTab, false);
        setTitle(TAB_TITLES[currentTab]);
    }

    /**
     * The feed opens on the followed forums; the followed forums, messages and notifications
     * lists are hosted as plain tabs until their screens are in the build.
     */
    private Fragment createTab(int position) {
        if (position == 0) {
            return FeedFragment.newInstance(new ForumManager().getForumIds(this));
        }
        return new BaseDirectoryFragment();
    }

    /** The feed's "find friends" card: the invitation goes out through the app the user picks. */
    public void startFindFriends() {
        Intent invite = new Intent(Intent.ACTION_SEND);
        invite.setType("text/plain");
        invite.putExtra(Intent.EXTRA_TEXT, getString(R.string.find_friends_invite));
        startActivity(Intent.createChooser(invite, getString(R.string.find_friends)));
    }

    /** A tab with pull-to-refresh asks to be told when a tab swipe starts and ends. */
    public void register(ConversationSyncTask tab) {
        if (!refreshTabs.contains(tab)) {
            refreshTabs.add(tab);
        }
    }

    /** The forums the account follows. */
    public ArrayList<TapatalkForum> getForums() {
        return new ForumManager().getAllForums(this);
    }

    /** Shows how many new feed items wait behind the feed's banner on the feed tab's title. */
    public void showFeedUpdateBadge(int count) {
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.setText(getString(TAB_TITLES[0]) + " (" + count + ")");
        }
    }

    public void hideFeedUpdateBadge() {
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.setText(TAB_TITLES[0]);
        }
    }
}
