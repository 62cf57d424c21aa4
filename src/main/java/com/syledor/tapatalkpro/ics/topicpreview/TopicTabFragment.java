package com.syledor.tapatalkpro.ics.topicpreview;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;
import com.syledor.tapatalkpro.adapter.actionmenu.TopicFeedAdapter;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.following.FollowingTopicsFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.FragmentTabAdapter;
import com.syledor.tools.fragment.ItemSelectListener;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts four topic-feed pages in a ViewPager with a row of tab labels; page index and tab index
 * must stay aligned: 0 all, 1 unread, 2 following, 3 participated.
 */
public final class TopicTabFragment extends ItemSelectListener implements ViewPager.OnPageChangeListener{

    private TextView allTab, unreadTab, followingTab, participateTab;
    private ViewPager viewPager;
    private View bottomSheet;
    private ImageView markTopicIcon;
    private ArrayList<TextView> tabViews;
    private View hView;
    /**
     * Page index of the selected tab; also read back from preferences in onActivityCreated, so it
     * must stay within 0..3.
     */
    public int currentTab = 0;
    private TopicFeedFragment allFragment;
    private TopicFeedFragment unreadFragment;
    private FollowingTopicsFragment followingFragment;
    private TopicFeedFragment participateFragment;
    /**
     * Order here fixes the page order the tab click handlers and onEvent rely on.
     */
    private ArrayList<BaseDirectoryFragment> fragments = new ArrayList<BaseDirectoryFragment>();

    private FragmentTabAdapter pagerAdapter;
    private ForumStatus forumStatus;

    /**
     * The index argument is ignored; the starting tab comes from preferences instead.
     */
    public static TopicTabFragment newInstance(int index) {
        TopicTabFragment fragment = new TopicTabFragment();
        fragment.setFragmentKey(1092);
        return fragment;
    }

    /**
     * The tab list is built lazily on first call, after onCreateView has bound the TextViews;
     * calling this earlier would fill it with nulls.
     */
    private void updateTabColors(int selectedIndex) {
        if(StringUtil.isEmpty((List<?>)tabViews)) {
            tabViews = new ArrayList<TextView>();
            tabViews.add(allTab);
            tabViews.add(unreadTab);
            tabViews.add(followingTab);
            tabViews.add(participateTab);
        }
        int selectColor = ThemeUtil.getThemeColor(activity);
        int unselectedColor = getResources().getColor(R.color.text_gray_99);
        for (int i = 0; i < tabViews.size(); i++) {
            TextView txt = tabViews.get(i);
            txt.setTextColor(i == selectedIndex ? selectColor : unselectedColor);
        }
    }

    /**
     * Setting the pager item fires onPageSelected, which calls back here; the repeat is harmless
     * since it only sets the same index and colors again.
     */
    final void selectTab(int index) {
        viewPager.setCurrentItem(index);
        currentTab = index;
        updateTabColors(index);
    }

    @Override
    public final void refresh() {
        super.refresh();
        // The null checks do not guard the index: if setupContent has not filled the list, get
        // throws on an empty list.
        if (fragments != null && viewPager != null && fragments.get(viewPager.getCurrentItem()) != null) {
            fragments.get(viewPager.getCurrentItem()).refresh();
        }
    }

    @Override
    public final void setupContent() {
        // Each page gets its own fragment key, used to tell the feeds apart.
        allFragment = TopicFeedFragment.newInstance(TopicFeedAdapter.TAB_LATEST, 1016);

        unreadFragment = TopicFeedFragment.newInstance(TopicFeedAdapter.TAB_UNREAD, 1013);

        followingFragment = FollowingTopicsFragment.newInstance();

        participateFragment = TopicFeedFragment.newInstance(TopicFeedAdapter.TAB_PARTICIPATED, 1014);

        fragments.add(allFragment);
        fragments.add(unreadFragment);
        fragments.add(followingFragment);
        fragments.add(participateFragment);

        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 covers all pages, so none is torn down when swiping and each keeps its
        // loaded state.
        viewPager.setOffscreenPageLimit(4);
        selectTab(currentTab);

    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views bound there are present here.
        bottomSheet.setBackgroundResource(ThemeUtil.getThemedResource(activity,
                R.drawable.thread_bottom_background,
                R.drawable.thread_bottom_background_dark));
        activityCreated = true;
        // Requires the host activity to be a SlidingMenuActivity; any other host throws
        // ClassCastException.
        forumStatus=((SlidingMenuActivity) activity).forumStatus;
        viewPager.addOnPageChangeListener(this);
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                selectTab(0);
            }
        });
        unreadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                selectTab(1);
            }
        });
        followingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                selectTab(2);
            }
        });
        participateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                selectTab(3);
            }
        });
        markTopicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ForumUtil.markTopics();
            }
        });
        // Marking topics is offered only to logged-in users.
        if (forumStatus.isLogin()){
            markTopicIcon.setVisibility(View.VISIBLE);
        }else{
            markTopicIcon.setVisibility(View.GONE);
        }
        SharedPreferences preferences = PreferenceUtil.getPreferences(activity);
        // The saved tab is stored per forum, defaulting to 0 (all) when none was saved.
        currentTab = preferences.getInt(PreferenceUtil.getTopicTabKey(forumStatus.tapatalkForum), 0);
        viewPager.setCurrentItem(currentTab);
        updateTabColors(currentTab);
        onSetupFinished();
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable
                                   ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_container_fg, container, false);
        viewPager=(ViewPager) view.findViewById(R.id.container);
        bottomSheet=view.findViewById(R.id.bottom_sheet);
        hView=view.findViewById(R.id.h_view);
        // The bottom sheet is shown unconditionally for this fragment.
        bottomSheet.setVisibility(View.VISIBLE);

        allTab=(TextView)view.findViewById(R.id.all);
        unreadTab=(TextView)view.findViewById(R.id.unread);
        followingTab=(TextView)view.findViewById(R.id.following);
        participateTab=(TextView)view.findViewById(R.id.participate);
        markTopicIcon=(ImageView)view.findViewById(R.id.mark_topic);
        if(ThemeSettings.isLightTheme(getActivity())){
            viewPager.setBackgroundResource(R.color.background_gray_l);
        }else {
            viewPager.setBackgroundResource(R.color.dark_bg_color);
        }
        return view;
    }
    @Override
    public final void onEvent(EventMessage msg) {
        switch (msg.getEventName()){
            case "topic_updata_unread_count":
                // The casts assume the event carries forumid and topic_unread_num as Integer and
                // topic_tab as String; a missing key throws on unboxing.
                int forumId = (int) msg.getData().get("forumid");
                String tab = (String) msg.getData().get("topic_tab");
                int unread = (int) msg.getData().get("topic_unread_num");
                if (forumId == forumStatus.getId()) {
                    if ("latest".equals(tab)&& currentTab == 0) {
                        // A count of zero or less restores the plain label without brackets.
                        if (unread > 0) {
                            String count = getString(R.string.all) + " (" + StringUtil.formatNumber(unread) + ")";
                            allTab.setText(count.toUpperCase());
                        } else {
                            allTab.setText(getString(R.string.all));
                        }
                    } else if ("unread".equals(tab)&& currentTab == 1) {
                        if (unread > 0) {
                            String count = getString(R.string.home_page_unread) + " (" + StringUtil.formatNumber(unread) + ")";
                            unreadTab.setText(count.toUpperCase());
                        } else {
                            unreadTab.setText(getString(R.string.home_page_unread));
                        }
                    } else if ("subscribe".equals(tab)&& currentTab == 2) {
                        if (unread > 0) {
                            String count = getString(R.string.following_uppercase) + " (" + StringUtil.formatNumber(unread) + ")";
                            followingTab.setText(count.toUpperCase());

                        } else {
                            followingTab.setText(getString(R.string.following_uppercase));
                        }
                    } else if ("participated".equals(tab)&& currentTab == 3) {

                        if (unread > 0) {
                            String count = getString(R.string.home_page_participated) + " (" + StringUtil.formatNumber(unread) + ")";
                            participateTab.setText(count.toUpperCase());
                        } else {
                            participateTab.setText(getString(R.string.home_page_participated));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
