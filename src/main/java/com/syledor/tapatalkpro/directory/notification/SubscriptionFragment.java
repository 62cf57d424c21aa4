/*
 * The subscription page of the notification pager. In onActivityCreated it builds a
 * NotificationAdapter for "notification_subscription" and sets up its views. It loads the cached
 * list before requesting a fresh one, then sends analytics. notificationManager is filled in by
 * CancelNotificationTask when that task runs. onEvent handles the mark-all-read and
 * recommendation-setting events.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tools.analytics.GoogleAnalyticsHelper;

public final class SubscriptionFragment extends NotificationTabFragment
{
  NotificationManager notificationManager;

  public static SubscriptionFragment newInstance(AccountEntryActivity activity)
  {
    SubscriptionFragment fragment = new SubscriptionFragment();
    fragment.activity = activity;
    return fragment;
  }

  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Must be set before the adapter is built, because it is passed in as the adapter's tab name.
    this.notificationType = "notification_subscription";
    this.adapter = new NotificationAdapter(this.activity, this.notificationType, this);
    this.adapter.setTab("home_notification_sub_tab");
    setupViews();
    // The cached list is shown first, and refreshList then requests current data.
    loadCachedList();
    addScrollListener();
    refreshList();
    GoogleAnalyticsHelper.sendScreenViewToAllForums("topics");
    GoogleAnalyticsHelper.sendEventToAllForums("topics");
  }

  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  /**
   * Event names are matched exactly and all other events are ignored. Only the recommendation
   * branch checks that the adapter exists.
   */
  public final void onEvent(EventMessage event)
  {
    if ("com.vbulletin.build_890|mark_notification_allread".equals(event.getEventName()))
    {
      event.getEventName();
      markAllRead();
      return;
    }
    if (("com.vbulletin.build_890|recommendations_setting".equals(event.getEventName())) && (this.adapter != null))
    {
      this.adapter.notifyDataSetChanged();
      return;
    }
  }
}
