/*
 * Hosts a two-page message screen: the ViewPager shows an inbox list at position 0 and a sent list
 * at position 1, and two text tabs above it are colored to show which page is selected.
 * onCreateView finds the pager and tab views. onActivityCreated reads the forum status from the
 * hosting sliding-menu activity and wires the listeners. setupTabs builds both PmListFragment
 * pages into the shared fragmentList. Page swipes, tab clicks and bus events all lead to selectTab
 * and refreshCurrentTab, which act on whichever page the pager currently shows.
 */
package com.syledor.tapatalkpro.ics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.pm.PmListFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.FragmentTabAdapter;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.base.BaseFragment;
import com.syledor.tools.net.ValueConverter;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class ConversationTabsFragment extends BaseFragment implements OnPageChangeListener {
    /**
     * Both list fields stay null until setupTabs runs, so the refresh and mark-unread paths check
     * them before use.
     */
    public PmListFragment inboxFragment;
    public PmListFragment sendboxFragment;
    ViewPager viewPager;

    /**
     * Position in this list is the pager position, so index 0 must be the inbox and index 1 the
     * sent list; onTabVisible relies on that order.
     */
    private ArrayList<BaseDirectoryFragment> fragmentList = new ArrayList<>();
    private BaseActivity slidingMenuActivity;

    private FragmentTabAdapter pagerAdapter;
    private ForumStatus forumStatus;

    private View msgBottomSheetView;
    private View bottomSheetView;
    private TextView inboxTab;
    private TextView sendboxTab;

    /**
     * The argument is not read, so every instance gets the same fragment id.
     */
    public static ConversationTabsFragment newInstance(int conversation_type) {
        ConversationTabsFragment msgtab_fragment = new ConversationTabsFragment();
        msgtab_fragment.setFragmentId(1093);
        return msgtab_fragment;
    }

    /**
     * Only recolors the tabs: 0 highlights the inbox, 1 highlights the sent tab, and any other
     * value leaves both colors as they are. It does not move the pager, so callers that change the
     * page call setCurrentItem themselves. The theme color comes from slidingMenuActivity, which
     * onActivityCreated assigns.
     */
    final void selectTab(int select) {
        int selectedColor = ThemeUtil.getThemeColor(this.slidingMenuActivity);
        int normalColor = getResources().getColor(R.color.text_gray_99);
        switch (select) {
            case 0:
                this.inboxTab.setTextColor(selectedColor);
                this.sendboxTab.setTextColor(normalColor);
                return;
            case 1:
                this.inboxTab.setTextColor(normalColor);
                this.sendboxTab.setTextColor(selectedColor);
                return;
            default:
                return;
        }
    }

    @Override
    public final void refreshCurrentTab() {
        if (this.viewPager.getCurrentItem() == 0 && this.inboxFragment != null) {
            this.inboxFragment.refresh(false);
        } else if (this.viewPager.getCurrentItem() == 1 && this.sendboxFragment != null) {
            this.sendboxFragment.refresh(false);
        }
    }

    @Override
    public final void onTabVisible() {
        super.onTabVisible();
        // Forwards visibility to the page at the current pager position. ArrayList.get needs that
        // index to exist, so setupTabs must already have filled the list.
        if (this.fragmentList != null && this.viewPager != null && this.fragmentList.get(this.viewPager.getCurrentItem()) != null) {
            this.fragmentList.get(this.viewPager.getCurrentItem()).onTabVisible();
        }
    }

    @Override
    public final void setupTabs() {
        // true builds the inbox list and false the sent list. Both take forumStatus, which
        // onActivityCreated assigns, so this must run after that point or both lists receive null.
        this.inboxFragment = PmListFragment.newInstance(true, this.forumStatus);
        this.sendboxFragment = PmListFragment.newInstance(false, this.forumStatus);
        this.fragmentList.add(this.inboxFragment);
        this.fragmentList.add(this.sendboxFragment);
        // The adapter is built over fragmentList itself, so its pages follow the order in which
        // they were added above.
        this.pagerAdapter = new FragmentTabAdapter<>(getChildFragmentManager(), this.fragmentList);
        this.viewPager.setAdapter(this.pagerAdapter);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast fails with ClassCastException unless the host is a SlidingMenuActivity, and the
        // forum status below is read from that same activity.
        this.slidingMenuActivity = (SlidingMenuActivity) getActivity();
        // msgBottomSheetView is found in onCreateView, so that method must have run before this
        // one.
        this.msgBottomSheetView.setBackgroundResource(ThemeUtil.getThemedResource(this.slidingMenuActivity, R.drawable.thread_bottom_background, R.drawable.thread_bottom_background_dark));
        this.forumStatus = ((SlidingMenuActivity) this.slidingMenuActivity).forumStatus;
        activityCreated = true;
        this.viewPager.addOnPageChangeListener(this);
        this.inboxTab.setOnClickListener(new InboxTabClickListener(this));
        this.sendboxTab.setOnClickListener(new SendboxTabClickListener(this));
        // The inbox tab starts highlighted to match the pager's initial position 0.
        selectTab(0);
        lazyLoad();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result from a started activity reloads the visible list; other result
        // codes leave it unchanged.
        if (resultCode == Activity.RESULT_OK) {
            refreshCurrentTab();
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout holds both a message bar and a general bottom bar; this screen shows the
        // first and hides the second.
        View viewLayout = inflater.inflate(R.layout.forum_container_fg, container, false);
        this.viewPager = (ViewPager) viewLayout.findViewById(R.id.container);
        this.msgBottomSheetView = viewLayout.findViewById(R.id.msg_bottom_sheet);
        this.bottomSheetView = viewLayout.findViewById(R.id.bottom_sheet);
        this.msgBottomSheetView.setVisibility(View.VISIBLE);
        this.bottomSheetView.setVisibility(View.GONE);
        this.inboxTab = (TextView) viewLayout.findViewById(R.id.inbox);
        this.sendboxTab = (TextView) viewLayout.findViewById(R.id.sendbox);
        if (ThemeSettings.isLightTheme(getActivity())) {
            this.viewPager.setBackgroundResource(R.color.background_gray_l);
        } else {
            this.viewPager.setBackgroundResource(R.color.dark_bg_color);
        }
        return viewLayout;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onEvent(EventMessage bus) {
        // Three event names are handled, and any other event is ignored.
        switch (bus.getEventName()) {
            case "com.vbulletin.build_890|update_pm":
                // The forum id is boxed to Integer so that equals can compare it with the boxed
                // event value. An event for another forum is ignored. On a match the pager jumps
                // to the sent page, recolors the tabs and reloads that page.
                if (Integer.valueOf(this.forumStatus.getId()).equals(bus.getValue("forumid")) && this.viewPager != null) {
                    this.viewPager.setCurrentItem(1);
                    selectTab(1);
                    refreshCurrentTab();
                    return;
                }
                return;
            case "com.vbulletin.build_890|delete_pm":
                // A deletion reloads whichever page is visible, not a particular one.
                if (this.viewPager != null) {
                    refreshCurrentTab();
                    return;
                }
                return;
            case "eventNameMarkPmUnread":
                // -1 is the fallback given to toInteger and is treated as having no index, so
                // nothing is marked.
                int index = ValueConverter.toInteger(bus.getData().get("pm_index"), -1);
                if (index != -1) {
                    // The index is applied only to the list currently on screen.
                    if (this.viewPager.getCurrentItem() == 0 && this.inboxFragment != null) {
                        this.inboxFragment.markUnread(index);
                    } else if (this.viewPager.getCurrentItem() == 1 && this.sendboxFragment != null) {
                        this.sendboxFragment.markUnread(index);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
