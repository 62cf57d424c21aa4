/*
 * Opens one forum from its intent extras and hosts whichever of its pages is shown in the
 * fl_content frame. onCreate starts the forum login, and only its success callback sets
 * forumStatus, which every page and the tab building read. That callback then routes either to a
 * shortcut subforum or to the tab bar, and opens a linked place on top. The tabs list, filled once
 * from a brand config or the stored order, backs both the tab bar and the More page. Every page
 * change goes through showFragment, which also tells each registered MenuConfigurable the shown
 * menu id.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.action.RebrandingListener;
import com.syledor.tapatalkpro.action.RebrandingManager;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListFragment;
import com.syledor.tapatalkpro.activity.forum.more.MoreTabFragment;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.db.TabOrderDbHelper;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.home.NotificationFragment;
import com.syledor.tapatalkpro.forum.home.online.WhosOnlineFragment;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.ics.topicpreview.TopicTabFragment;
import com.syledor.tapatalkpro.link.LinkOpener;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One forum's screen: opens the forum given in the "forum" extra (config, then login with the
 * stored account or as a guest) and shows its tabs, in the order a bought brand's config gives
 * them or else kept for the forum: the first three in the tab bar, the others in the More tab. With the "shortcut" extra it shows the
 * subforum of "shortcutID" instead; a link's "open_location" opens that place of the forum. Its
 * search action opens the forum's search.
 */
public class SlidingMenuActivity extends BaseActivity {

    /** Set when the user followed or left a topic, so the lists that show follows load again. */
    public static boolean subscriptionChanged;
    /**
     * The tab bar holds at most this many tabs. With five tabs, the first three go in the bar and
     * a fourth, untagged More tab lists the remaining two.
     */
    private static final int BAR_TABS = 3;

    /**
     * Null until the login callback succeeds; the pages built by showTab and openShortcutForum
     * take it from here.
     */
    public ForumStatus forumStatus;
    /**
     * Set before login when the intent carries the shortcut flag. When it is non-null, a
     * successful login goes to openShortcutForum instead of showTabs.
     */
    private String shortcutId;
    /**
     * Holds only the subforum list page made by showTab, so that refreshForumList can reach it.
     */
    private ForumListFragment forumListFragment;
    private TabLayout tabBar;
    private final ArrayList<CustomizationTabBean> tabs = new ArrayList<CustomizationTabBean>();
    /**
     * Each is told the menu id of every page shown through showFragment, in the order they were
     * added.
     */
    private final ArrayList<MenuConfigurable> menuConfigurables = new ArrayList<MenuConfigurable>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("forum");
        // Without a forum extra, the activity ends before any layout or login.
        if (forum == null) {
            finish();
            return;
        }
        setContentView(R.layout.sliding_menu_layout);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(forum.getName());
        tabBar = (TabLayout) findViewById(R.id.tab_bar);
        if (getIntent().getBooleanExtra("shortcut", false)) {
            setShortcutId(getIntent().getStringExtra("shortcutID"));
        }
        // All forum-dependent setup waits for this callback; until it succeeds, no tab or page
        // exists.
        new ForumLoginAction(this, forum).login(false, new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                forumStatus = status;
                // The forum's subforum, topic and composer screens take this session.
                ConversationManager.getInstance().refresh(status);
                if (shortcutId != null) {
                    openShortcutForum();
                } else {
                    showTabs();
                }
                // Runs after either route, so a linked page opens over the tabs or over the
                // shortcut subforum.
                openLinkedPlace();
            }

            @Override
            public void onFailure(boolean isParseError, String failResult) {
                // A failed login only shows the failure text as a long toast; no tabs are added.
                Toast.makeText(SlidingMenuActivity.this, failResult, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A link opened the forum on one of its places ("open_location": a topic, a post, an article
     * or a subforum): it opens as the link's ids route it, over the forum's screen.
     */
    @SuppressWarnings("unchecked")
    private void openLinkedPlace() {
        Intent intent = getIntent();
        // Without open_location nothing is opened, even when ids are present.
        if (intent.getStringExtra("open_location") == null) {
            return;
        }
        HashMap<String, String> ids = new HashMap<String, String>();
        if (intent.getSerializableExtra("ids") instanceof HashMap) {
            ids.putAll((HashMap<String, String>) intent.getSerializableExtra("ids"));
        }
        // Each pair maps an intent extra (the second entry) to the key the opener reads (the
        // first). These extras are copied after the ids map and so replace its entries: ids
        // holding pid "3" plus a postid extra "9" gives pid "9".
        String[][] extras = {{"pid", "postid"}, {"blogid", "blogid"}, {"fid", "tag_subform_id"}};
        for (String[] extra : extras) {
            if (intent.getStringExtra(extra[1]) != null) {
                ids.put(extra[0], intent.getStringExtra(extra[1]));
            }
        }
        // An open_location with no ids at all opens nothing.
        if (!ids.isEmpty()) {
            LinkOpener.openByParams(this, forumStatus, ids, false);
        }
    }

    /**
     * The forum's tabs: on the brand's forum, a bought brand's, in its config's order, as far as
     * this screen has a page for their menu id (subforums 7003, who's online 1028); else those kept
     * for the forum.
     */
    private void showTabs() {
        // The tab bar is built inside this callback, after the config answer arrives, so tabs is
        // filled before addTabs reads it.
        new RebrandingManager().loadRebrandingConfig(new RebrandingListener() {
            @Override
            public void onConfigReady(TapatalkForum forum, RebrandingConfig config) {
                // The config is the brand's forum's; every other forum keeps its own tabs.
                if (config != null && config.isPurchase() && forum != null
                        && String.valueOf(forum.getId()).equals(forumStatus.getForumId())) {
                    for (RebrandingTab tab : config.getTabList()) {
                        // Brand tabs with any other menu id are dropped; if none remain, the
                        // stored or default tabs are used instead.
                        if (tab.getMenuId() == 7003 || tab.getMenuId() == 1028) {
                            tabs.add(new CustomizationTabBean(tab.getMenuId(), tab.getDisplayName()));
                        }
                    }
                }
                if (tabs.isEmpty()) {
                    loadKeptTabs();
                }
                addTabs();
            }
        });
    }

    /** The forum's tabs as kept for it, or the default ones, which are then kept. */
    private void loadKeptTabs() {
        TabOrderDbHelper store = TabOrderDbHelper.getInstance(this);
        // Loads the order saved for this forum id; an empty result means none was saved yet.
        tabs.addAll(store.loadTabOrder(forumStatus.getForumId()));
        if (tabs.isEmpty()) {
            tabs.add(new CustomizationTabBean(7003, getString(R.string.subforums)));
            tabs.add(new CustomizationTabBean(1092, getString(R.string.topics)));
            tabs.add(new CustomizationTabBean(1094, getString(R.string.notifications)));
            tabs.add(new CustomizationTabBean(1028, getString(R.string.whosonline)));
            // Saving the defaults means the next open of this forum reads the same four tabs from
            // the store. With four tabs, the bar shows three and More holds who's online.
            store.saveTabOrder(forumStatus.getForumId(), tabs);
        }
    }

    /** The first tabs in the tab bar, the others behind More; shows the "defaultclick" one or the first. */
    private void addTabs() {
        for (int i = 0; i < Math.min(BAR_TABS, tabs.size()); i++) {
            // Each bar tab carries its tab bean as its tag, which the listener uses to tell real
            // tabs from More.
            tabBar.addTab(tabBar.newTab().setText(tabs.get(i).getName()).setTag(tabs.get(i)));
        }
        if (tabs.size() > BAR_TABS) {
            tabBar.addTab(tabBar.newTab().setText(R.string.more));
        }
        tabBar.setVisibility(View.VISIBLE);
        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag() != null) {
                    showTab((CustomizationTabBean) tab.getTag());
                } else {
                    // The untagged More tab gets the tabs past BAR_TABS, copied into a new list,
                    // and is shown with menu id 0.
                    showFragment(MoreTabFragment.newInstance(new ArrayList<CustomizationTabBean>(
                            tabs.subList(BAR_TABS, tabs.size()))), 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the shown tab builds its page again.
                onTabSelected(tab);
            }
        });
        // defaultclick picks a tab by menu id; 0, or an id not in tabs, leaves the first tab. tabs
        // is never empty here, since loadKeptTabs adds defaults when nothing else did.
        int first = getIntent().getIntExtra("defaultclick", 0);
        CustomizationTabBean shown = tabs.get(0);
        for (CustomizationTabBean tab : tabs) {
            if (tab.getMenuId() == first) {
                shown = tab;
            }
        }
        showTab(shown);
    }

    /** Shows the page of the tab, from the tab bar or from the More tab. */
    public void showTab(CustomizationTabBean tab) {
        Fragment page;
        // 1092, 1094 and 1028 get their own pages. 7003 and every other id fall to the subforum
        // list, which is also remembered for refreshForumList.
        switch (tab.getMenuId()) {
            case 1092:
                page = TopicTabFragment.newInstance(0);
                break;
            case 1094:
                page = NotificationFragment.newInstance(1094, forumStatus);
                break;
            case 1028:
                page = WhosOnlineFragment.newInstance(forumStatus);
                break;
            default:
                page = forumListFragment = ForumListFragment.newInstance(forumStatus, null);
        }
        showFragment(page, tab.getMenuId());
    }

    private void showFragment(Fragment page, int menuId) {
        // commitAllowingStateLoss lets this run from the login callback even after the activity's
        // state was saved, where a plain commit would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, page).commitAllowingStateLoss();
        for (MenuConfigurable configurable : menuConfigurables) {
            configurable.getIndex(menuId);
        }
    }

    /** Loads the forum's subforums again, e.g. after subforums were marked read or followed. */
    public void refreshForumList() {
        // Does nothing until showTab has built a subforum list page.
        if (forumListFragment != null) {
            forumListFragment.refreshList();
        }
    }

    public void finishCurrent() {
        finish();
    }

    public void setShortcutId(String shortcutId) {
        this.shortcutId = shortcutId;
    }

    /** Shows the subforum of the shortcut id, as the forum's tree last stored it. */
    public void openShortcutForum() {
        // The lookup uses the subforum tree cached for this forum; when the id is not found there,
        // the normal tabs are shown instead.
        Subforum subforum = SubforumCache.getInstance().findSubforum(forumStatus.getForumId(), shortcutId);
        if (subforum == null) {
            showTabs();
            return;
        }
        setTitle(subforum.getName());
        // The subforum page is shown without filling the tab bar, and the configurables are told
        // 7003.
        showFragment(ForumListFragment.newInstance(forumStatus, subforum), 7003);
    }

    public void addMenuConfigurable(MenuConfigurable configurable) {
        // A configurable added after a page was shown learns only of later page changes.
        menuConfigurables.add(configurable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.forum_search_action, 0, R.string.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.forum_search_action) {
            // Passes the forum object from this activity's own intent on to the search screen,
            // under the key that screen reads.
            startActivity(new Intent(this, ForumSearchActivity.class).putExtra("tapatalkforum", getIntent().getSerializableExtra("forum")));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
