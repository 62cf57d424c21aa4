/*
 * onCreate applies the theme and builds a five-page ViewPager whose pages come from createTab and
 * whose titles come from TAB_TITLES by index. It opens the tab named in the intent, registers on
 * the EventBus and starts syncAccount. The pager listener keeps currentTab and the title in step
 * with the page, and it switches pull-to-refresh on each registered ConversationSyncTask during
 * swipes. Tab titles also serve as badges: refreshBadge, showFeedUpdateBadge and
 * setInboxUnreadCount append a count to tabs 3, 0 and 2. The sync compares the followed forum ids
 * before and after, and posts refresh events when they differ.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.directory.UserInfoCallback;
import com.syledor.tapatalkpro.action.directory.UserInfoLoader;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.byo.ByoLauncherActivity;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.directory.account.AccountListFragment;
import com.syledor.tapatalkpro.directory.feed.FeedFragment;
import com.syledor.tapatalkpro.directory.notification.NotificationFragment;
import com.syledor.tapatalkpro.directory.inbox.HomeMessageFragment;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in home. {@link #EXTRA_TAB} picks the tab it opens on (0 feed, 1 followed forums,
 * 2 messages, 3 notifications, 4 the account's own page).
 */
public class AccountEntryActivity extends BaseActivity {

    /**
     * Must be 0 to 4, an index into TAB_TITLES; any other value throws when the title is set in
     * onCreate.
     */
    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_TYPE = "type";
    /**
     * The order here is the tab order; createTab and the badge methods rely on indexes 0, 2 and 3
     * matching it.
     */
    private static final int[] TAB_TITLES = {R.string.home_tab_feed, R.string.home_tab_following,
            R.string.home_tab_messages, R.string.home_tab_notifications, R.string.home_tab_me};

    /** The tab on screen; the feed reads it to decide whether new items may show at once. */
    public int currentTab;
    /** Whether this run's account sync has brought the directory's account info. */
    public boolean auInfoLoaded;
    /**
     * Filled by register without duplicates and walked on every pager scroll-state change.
     */
    private final ArrayList<ConversationSyncTask> refreshTabs = new ArrayList<>();
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the views created afterwards use it.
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
                    // SCROLL_STATE_SETTLING changes nothing, so refresh stays off from the start
                    // of a drag until the pager is idle.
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
        // Defaults to tab 0, the feed. For tab 0 the page does not change, so onPageSelected would
        // not set the title; hence the setTitle below.
        currentTab = getIntent().getIntExtra(EXTRA_TAB, 0);
        pager.setCurrentItem(currentTab, false);
        setTitle(TAB_TITLES[currentTab]);
        EventBus.getDefault().register(this);
        syncAccount();
    }

    @Override
    protected void onDestroy() {
        // Balances the register in onCreate, so EventBus stops delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Takes what the directory holds for the account (forums, tags, settings, profile) onto this
     * device; the tabs reload when the followed forums changed, e.g. when another device added one.
     */
    private void syncAccount() {
        // A snapshot of the followed forum ids taken before the sync; onAccountsLoaded compares it
        // with the list read afterwards.
        final ArrayList<String> forumIds = new ForumManager().getForumIds(this);
        // The synced list takes in the chat rooms kept in the chat database.
        DaoCore.init(getApplicationContext());
        new UserInfoLoader(this).loadFully(new UserInfoCallback() {
            @Override
            public void onAuInfoReady() {
                // Set before posting, so anything handling the event that reads auInfoLoaded
                // already sees true.
                auInfoLoaded = true;
                EventBus.getDefault().post(new EventMessage("com.vbulletin.build_890|update_msg_tab_after_auinfo"));
            }

            @Override
            public void onProfileReady() {
            }

            @Override
            public void onAccountsLoaded(ApiResponse response, ArrayList<Followable> accounts) {
                // ArrayList.equals also compares order, so the same forums in a new order count as
                // a change too; nothing happens once the activity is finishing.
                if (!isFinishing() && !forumIds.equals(new ForumManager().getForumIds(AccountEntryActivity.this))) {
                    EventBus.getDefault().post(new EventMessage("com.vbulletin.build_890|refresh_feedlist"));
                    ForumUtil.notifyForumsChanged();
                }
            }
        });
    }

    /** The directory no longer takes the saved token: the account is signed out and the start shown again. */
    public void onTokenInvalid() {
        // An empty JSONObject replaces the saved account info. The launcher then starts and this
        // activity finishes, so Back does not lead here.
        AccountManager.getInstance().saveAuInfo(new JSONObject(), true);
        startActivity(new Intent(this, ByoLauncherActivity.class));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // Other event names are ignored.
        if (ForumUtil.EVENT_REFRESH_BADGE.equals(message.getEventName())) {
            refreshBadge();
        }
    }

    /** Shows the count of unseen notifications on the notifications tab's title. */
    public void refreshBadge() {
        // Defaults to 0. A count of 5 gives the notifications title plus " (5)"; 0 or less gives
        // the plain title.
        int count = PreferenceUtil.getPreferences(this).getInt("notification_badgenumber", 0);
        // getTabAt returns null for an index out of range, hence the check.
        TabLayout.Tab tab = tabLayout.getTabAt(3);
        if (tab != null) {
            tab.setText(count > 0 ? getString(TAB_TITLES[3]) + " (" + count + ")" : getString(TAB_TITLES[3]));
        }
    }

    /**
     * The feed opens on the followed forums.
     */
    private Fragment createTab(int position) {
        // Positions 0 to 4 follow TAB_TITLES; any other position falls back to an empty
        // BaseDirectoryFragment.
        if (position == 0) {
            // The feed gets the followed ids as they stand when the page is created, which may be
            // before the sync ends.
            return FeedFragment.newInstance(new ForumManager().getForumIds(this));
        }
        if (position == 1) {
            return AccountListFragment.newInstance(this, false);
        }
        if (position == 4) {
            return new EntryProfileFragment();
        }
        if (position == 3) {
            NotificationFragment notifications = NotificationFragment.newInstance(this);
            // A push opens the list it is about: 0 what others did to the user, 1 the subscriptions.
            if (getIntent().hasExtra("notificationtab")) {
                // Any value other than 0 selects "sub"; the default 1 applies only when the extra
                // holds no int.
                notifications.setTabType(getIntent().getIntExtra("notificationtab", 1) == 0 ? "you" : "sub");
            }
            return notifications;
        }
        if (position == 2) {
            return HomeMessageFragment.newInstance(this);
        }
        return new BaseDirectoryFragment();
    }

    /** The feed's "find friends" card: the invitation goes out through the app the user picks. */
    public void startFindFriends() {
        // The chooser offers every app that accepts plain text.
        Intent invite = new Intent(Intent.ACTION_SEND);
        invite.setType("text/plain");
        invite.putExtra(Intent.EXTRA_TEXT, getString(R.string.find_friends_invite));
        startActivity(Intent.createChooser(invite, getString(R.string.find_friends)));
    }

    /** The followed forums' "add more": the user picks interests and the forums to follow. */
    public void showAddMore() {
        com.syledor.tapatalkpro.onboarding.ObChooseActivity.start(this);
    }

    /** The tabs' pull-to-refresh spinners start below the toolbar. */
    public int getToolbarHeight() {
        // Returns 0 while there is no toolbar, and also before its first layout, when its height
        // is still 0.
        return getToolbar() == null ? 0 : getToolbar().getHeight();
    }

    /** A tab with pull-to-refresh asks to be told when a tab swipe starts and ends. */
    public void register(ConversationSyncTask tab) {
        // A tab registered twice is kept once, so it is not toggled twice per scroll state.
        if (!refreshTabs.contains(tab)) {
            refreshTabs.add(tab);
        }
    }

    /** The forums the account follows. */
    public ArrayList<TapatalkForum> getForums() {
        // Reads ForumManager afresh on each call; nothing is cached here.
        return new ForumManager().getAllForums(this);
    }

    /** Shows how many new feed items wait behind the feed's banner on the feed tab's title. */
    public void showFeedUpdateBadge(int count) {
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            // Unlike the other badges, the count shows even when it is 0; hideFeedUpdateBadge puts
            // back the plain title.
            tab.setText(getString(TAB_TITLES[0]) + " (" + count + ")");
        }
    }

    public void hideFeedUpdateBadge() {
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            // Uses the resource id form of setText, giving the same text as
            // getString(TAB_TITLES[0]).
            tab.setText(TAB_TITLES[0]);
        }
    }

    /** Shows how many inbox cards are unread on the messages tab's title. */
    public void setInboxUnreadCount(long count) {
        TabLayout.Tab tab = tabLayout.getTabAt(2);
        if (tab != null) {
            // count is a long; 0 or less shows the plain title.
            tab.setText(count > 0 ? getString(TAB_TITLES[2]) + " (" + count + ")" : getString(TAB_TITLES[2]));
        }
    }
}
