/*
 * Hosts a two-page ViewPager, with page 0 for "you" notifications and page 1 for subscriptions. A
 * custom tab bar's text colours track the selected page. The selected tab is saved to shared
 * preferences on pause and restored on load, unless setTabType forces one. Choosing the
 * subscription tab schedules a CancelNotificationTask on the chat thread pool. A mark-all-read
 * button clears the badge count and posts a request. A tip view prompts the user to open push
 * settings.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPoolManager;
import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.FragmentTabAdapter;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tools.base.ItemSelectListener;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RunnableFuture;

public final class NotificationFragment extends ItemSelectListener
  implements ViewPager.OnPageChangeListener
{
  /**
   * Set by newInstance, or filled from the host activity in onActivityCreated.
   */
  AccountEntryActivity activity;
  private TextView youTabText;
  private TextView subTabText;
  private RelativeLayout tabBar;
  private ViewPager viewPager;
  private ImageView markAllReadButton;
  TapatalkTipView tipView;
  SharedPreferences prefs;
  private FragmentTabAdapter pagerAdapter;
  /**
   * 0 means the "you" page and 1 means subscriptions, matching the pager index and the order of
   * tabFragments.
   */
  private int currentTab;
  private boolean initialized = false;
  private NotificationYouFragment youFragment;
  private SubscriptionFragment subFragment;
  /**
   * "you" or "sub" overrides the saved tab in loadSavedTab; any other value leaves the saved tab
   * in place.
   */
  private String tabType;
  private List<BaseFragment> tabFragments = new ArrayList();

  public static NotificationFragment newInstance(AccountEntryActivity activity)
  {
    NotificationFragment fragment = new NotificationFragment();
    fragment.activity = activity;
    return fragment;
  }

  /**
   * Only 0 and 1 change colours; any other value leaves both labels as they are.
   */
  private void updateTabColors(int tab)
  {
    switch (tab)
    {
    default:
      return;
    case 0:
      this.youTabText.setTextColor(getResources().getColor(R.color.text_blue_14B6DA));
      this.subTabText.setTextColor(getResources().getColor(R.color.text_gray_99));
      return;
    case 1:
      this.youTabText.setTextColor(getResources().getColor(R.color.text_gray_99));
      this.subTabText.setTextColor(getResources().getColor(R.color.text_blue_14B6DA));
      return;
    }
  }

  private void saveTab(int tab)
  {
    SharedPreferences.Editor editor = PreferenceUtil.getPreferences(this.activity).edit();
    editor.putInt(PreferenceUtil.NOTIFICATION_TAB, tab);
    editor.commit();
  }

  /**
   * Reads the saved tab, defaulting to 1 when none is stored, then applies tabType. For example, a
   * saved 0 with tabType "sub" gives 1. The result is written back, so the forced tab also becomes
   * the saved one.
   */
  private int loadSavedTab()
  {
    this.currentTab = PreferenceUtil.getPreferences(this.activity).getInt(PreferenceUtil.NOTIFICATION_TAB, 1);
    if ("you".equals(this.tabType))
      this.currentTab = 0;
    else if ("sub".equals(this.tabType))
      this.currentTab = 1;
    saveTab(this.currentTab);
    return this.currentTab;
  }

  public final void setTabType(String tabType)
  {
    this.tabType = tabType;
  }

  /**
   * Refreshes only the fragment for the current tab, and does nothing while detached from an
   * activity.
   */
  public final void refreshContent()
  {
    if (getActivity() != null)
    {
      if (this.currentTab == 0)
      {
        if (this.youFragment != null)
          this.youFragment.refreshList();
      }
      else if (this.subFragment != null)
        this.subFragment.refreshList();
    }
  }

  /**
   * The fragments are added as "you" then subscriptions, so the list index equals the tab number.
   * The page listener is registered before a tab is selected, so swipes after this point keep
   * currentTab in sync.
   */
  public final void onLoadContent()
  {
    this.youFragment = NotificationYouFragment.newInstance(this.activity);
    this.subFragment = SubscriptionFragment.newInstance(this.activity);
    this.tabFragments.add(this.youFragment);
    this.tabFragments.add(this.subFragment);
    this.pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), this.tabFragments);
    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.addOnPageChangeListener(this);
    if (loadSavedTab() == 0)
    {
      updateTabColors(0);
      selectYouTab();
      return;
    }
    updateTabColors(1);
    selectSubTab();
  }

  /**
   * currentTab is set before paging. A resulting onPageSelected then writes the same value.
   */
  public final void selectYouTab()
  {
    this.currentTab = 0;
    this.viewPager.setCurrentItem(0);
    if (this.youFragment != null)
      this.youFragment.reloadFirstPage();
  }

  /**
   * The cancel task is wrapped by the pool's newTaskFor with a null result and then executed off
   * the UI thread. Nothing is scheduled until subFragment exists.
   */
  public final void selectSubTab()
  {
    this.currentTab = 1;
    this.viewPager.setCurrentItem(1);
    if (this.subFragment != null)
    {
      CancelNotificationTask cancelTask = new CancelNotificationTask(this.subFragment, 2);
      RunnableFuture future = ChatThreadPoolManager.getInstance().getPool().newTaskFor(cancelTask, null);
      ChatThreadPoolManager.getInstance().execute(future);
    }
  }

  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Falls back to the host when this fragment was not created through newInstance; the cast
    // requires an AccountEntryActivity host.
    if (this.activity == null)
      this.activity = ((AccountEntryActivity)getActivity());
    this.prefs = PreferenceUtil.getPreferences(this.activity);
    // Sets currentTab from preferences and tabType before the tab listeners are wired.
    loadSavedTab();
    this.tabBar.setBackgroundResource(ThemeUtil.getThemedResource(this.activity, R.drawable.thread_bottom_background, R.drawable.thread_bottom_background_dark));
    this.youTabText.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        NotificationFragment.this.updateTabColors(0);
        NotificationFragment.this.selectYouTab();
      }
    });
    this.subTabText.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        NotificationFragment.this.updateTabColors(1);
        NotificationFragment.this.selectSubTab();
      }
    });
    this.markAllReadButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        // The stored badge count is zeroed and the badge refreshed before the request is sent, so
        // local state is cleared whatever the server returns.
        PreferenceUtil.getPreferences(NotificationFragment.this.activity).edit().putInt("notification_badgenumber", 0).apply();
        NotificationFragment.this.activity.refreshBadge();
        ForumUtil.onAllNotificationsRead();
        HashMap params = ApiParamsFactory.getInstance(NotificationFragment.this.activity).addCommonParams().addUserParams().build();
        new HttpRequester(NotificationFragment.this.activity).post("https://api.notifications.example/api/notification/all/read", params, new ResponseCallback()
        {
          public final void onSuccess(Object response)
          {
            // The response is ignored
          }
        });
      }
    });
    loadContent();
  }

  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }

  public final void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if (this.activity != null)
      this.activity.invalidateOptionsMenu();
  }

  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.notification_tab_layout, container, false);
    this.viewPager = ((ViewPager)view.findViewById(R.id.container));
    this.tipView = ((TapatalkTipView)view.findViewById(R.id.notification_tip));
    this.tabBar = ((RelativeLayout)view.findViewById(R.id.notification_tabbar_layout));
    this.youTabText = ((TextView)view.findViewById(R.id.notification_you_tabbar_text));
    this.subTabText = ((TextView)view.findViewById(R.id.notification_sub_tabbar_text));
    this.markAllReadButton = ((ImageView)view.findViewById(R.id.mark_notifications_all_read));
    // A light theme gets the light gray background; any other theme gets the dark one.
    if (ThemeSettings.isLightTheme(getActivity()))
      this.viewPager.setBackgroundResource(R.color.background_gray_l);
    else
      this.viewPager.setBackgroundResource(R.color.dark_bg_color);
    return view;
  }

  public final void onDestroy()
  {
    super.onDestroy();
  }

  public final void onPageScrollStateChanged(int state)
  {
  }

  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  /**
   * Keeps currentTab and the tab colours in step with swipes, which do not go through selectYouTab
   * or selectSubTab.
   */
  public final void onPageSelected(int position)
  {
    this.currentTab = position;
    updateTabColors(position);
  }

  public final void onPause()
  {
    super.onPause();
    // Persists the visible tab so loadSavedTab can restore it next time.
    saveTab(this.currentTab);
  }

  public final void onPrepareOptionsMenu(Menu menu)
  {
  }

  public final void onResume()
  {
    super.onResume();
    // The tip shows only when the push setting state is 0 and the tip has not been dismissed.
    // prefs is set in onActivityCreated, which runs before onResume.
    if ((ThemeSettings.getPushSettingState(this.activity) == 0) && (this.prefs.getBoolean(PreferenceUtil.SHOW_NOTIFICATION_TIP, true)))
    {
      this.tipView.setVisibility(View.VISIBLE);
      this.tipView.setCloseClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          // Hides the tip now and stores the dismissal, so later resumes take the else branch.
          NotificationFragment.this.tipView.setVisibility(View.GONE);
          SharedPreferences.Editor editor = NotificationFragment.this.prefs.edit();
          editor.putBoolean(PreferenceUtil.SHOW_NOTIFICATION_TIP, false);
          editor.commit();
        }
      });
      this.tipView.setIcon(ThemeUtil.getThemedResource(this.activity, R.drawable.notification_tipicon, R.drawable.notification_tipicon_dark));
      this.tipView.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          // Tapping the tip body opens settings with "channel" set to "tapatalk_push_settings".
          Intent intent = new Intent(NotificationFragment.this.activity, SettingsActivity.class);
          intent.putExtra("channel", "tapatalk_push_settings");
          NotificationFragment.this.startActivity(intent);
        }
      });
    }
    else
    {
      this.tipView.setVisibility(View.GONE);
    }
  }
}
