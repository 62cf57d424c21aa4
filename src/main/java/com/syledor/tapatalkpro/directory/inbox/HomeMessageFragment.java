/*
 * Hosts the messages screen: a ViewPager with the inbox at page 0 and the sendbox at page 1, plus
 * two tab labels and a mark-all-read button. The selected page is stored in preferences under one
 * key and restored in onActivityCreated. The tab click listeners and PageChangeListener all write
 * that key, and updateTabColors keeps the label colours in step. onActivityCreated must run after
 * onCreateView, because it wires listeners onto the views found there. refresh, onMarkAllRead and
 * scrollCurrentToTop forward to the child fragments and skip any child not yet created.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.FragmentTabAdapter;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public final class HomeMessageFragment extends BaseFragment {
    /**
     * This is package-visible so the tab click listeners can switch pages directly.
     */
    ViewPager viewPager;
    private boolean loaded = false;
    private View rootView;
    private TextView inboxTab;
    private TextView sendboxTab;
    private View tabLayout;
    private View markAllReadButton;
    private InboxFragment inboxFragment;
    private SendboxFragment sendboxFragment;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Set by newInstance, or taken from getActivity in onActivityCreated when the empty
     * constructor was used.
     */
    AccountEntryActivity activity;

    /**
     * Returns 0 (inbox) when nothing has been saved yet.
     */
    private static int getLastVisitPosition(Context context) {
        return PreferenceUtil.getPreferences(context).getInt("home_message_last_visit_pos", 0);
    }

    public HomeMessageFragment() {
    }

    public static HomeMessageFragment newInstance(AccountEntryActivity activity) {
        HomeMessageFragment fragment = new HomeMessageFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.layout_home_message, container, false);
        this.tabLayout = rootView.findViewById(R.id.message_tab_layout);
        this.inboxTab = (TextView) rootView.findViewById(R.id.inbox);
        this.sendboxTab = (TextView) rootView.findViewById(R.id.sendbox);
        this.markAllReadButton = rootView.findViewById(R.id.mark_inbox_all_read);
        this.viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = (AccountEntryActivity) getActivity();
        }
        tabLayout.setBackgroundResource(ThemeUtil.getThemedResource(activity, R.drawable.thread_bottom_background, R.drawable.thread_bottom_background_dark));
        inboxTab.setOnClickListener(new InboxClickListener(this));
        sendboxTab.setOnClickListener(new SendboxClickListener(this));
        markAllReadButton.setOnClickListener(new MarkAllReadClickListener(this));
        // Runs UnreadCountTask on its own thread rather than on the thread building the tabs.
        Thread thread = new Thread(new UnreadCountTask(activity));
        thread.start();
        inboxFragment = InboxFragment.newInstance();
        sendboxFragment = SendboxFragment.newInstance();
        List<Fragment> tabs = new ArrayList<>();
        tabs.add(inboxFragment);
        tabs.add(sendboxFragment);
        // Page order follows the list, inbox at 0 and sendbox at 1, matching the indices used by
        // the click listeners and updateTabColors.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        // For example, a saved 1 opens the sendbox page and colours its label blue.
        int lastVisitPosition = getLastVisitPosition(activity);
        viewPager.setCurrentItem(lastVisitPosition);
        updateTabColors(lastVisitPosition);
    }

    /**
     * Position 0 highlights the inbox label, and any other value highlights the sendbox label.
     */
    void updateTabColors(int position) {
        if (position == 0) {
            inboxTab.setTextColor(getResources().getColor(R.color.text_blue_14B6DA));
            sendboxTab.setTextColor(getResources().getColor(R.color.text_gray_99));
        } else {
            inboxTab.setTextColor(getResources().getColor(R.color.text_gray_99));
            sendboxTab.setTextColor(getResources().getColor(R.color.text_blue_14B6DA));
        }
    }

    public static void saveLastVisitPosition(Context context, int position) {
        PreferenceUtil.getPreferences(context)
                .edit()
                .putInt("home_message_last_visit_pos", position)
                .apply();
    }

    /**
     * Delegates to the inbox fragment's runBackgroundSync and does nothing before
     * onActivityCreated has created that fragment.
     */
    public void onMarkAllRead() {
        if (inboxFragment != null) {
            inboxFragment.runBackgroundSync();
        }
    }

    public void refresh() {
        if (inboxFragment != null) {
            inboxFragment.reloadInbox();
        }
        if (sendboxFragment != null) {
            sendboxFragment.reload();
        }
    }

    /**
     * Picks which list to scroll from the saved page rather than the pager's current item. Returns
     * early while the fragment has no activity.
     */
    public void scrollCurrentToTop() {
        if (getActivity() == null) {
            return;
        }
        int lastVisitPosition = getLastVisitPosition(getActivity());
        if (lastVisitPosition == 0) {
            if (inboxFragment != null) {
                inboxFragment.scrollToTop();
            }
        } else {
            if (sendboxFragment != null) {
                sendboxFragment.scrollToTop();
            }
        }
    }
}
