/*
 * Notification tab whose type is notification_you, built on NotificationTabFragment.
 * onActivityCreated sets the type, builds the adapter, loads cached data and then refreshes, and
 * may show an email-confirmation dialog. reloadFirstPage runs ClearNotificationsTask on the chat
 * thread pool. The mark-all-read event triggers markAllRead.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.moderation.dialogs.EmailConfirmDialogs;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPoolManager;
import com.syledor.tools.analytics.GoogleAnalyticsHelper;

import java.util.concurrent.RunnableFuture;

public final class NotificationYouFragment extends NotificationTabFragment {

    /**
     * The host activity is set on the inherited field here rather than passed through fragment
     * arguments.
     */
    public static NotificationYouFragment newInstance(AccountEntryActivity activity) {
        NotificationYouFragment f = new NotificationYouFragment();
        f.activity = activity;
        return f;
    }

    public final void reloadFirstPage () {
        ClearNotificationsTask clearNotificationsTask= new ClearNotificationsTask(activity, 2);
        // The task is wrapped in a RunnableFuture with a null result and handed to the chat pool.
        // Clearing runs off the calling thread, and nothing waits for it.
        RunnableFuture runnableFuture = ChatThreadPoolManager.getInstance().getPool().newTaskFor(clearNotificationsTask , null);
        ChatThreadPoolManager.getInstance().execute(runnableFuture);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // notificationType has to be set before the adapter is built, because the adapter receives
        // it at construction.
        notificationType = "notification_you";

        adapter = new NotificationAdapter(activity, notificationType, this);
        adapter.setTab("home_notification_you_tab");
        setupViews();
        loadCachedList();
        addScrollListener();
        refreshList();

        // The extra defaults to false, so a dialog appears only when the launching intent asked
        // for it. Signed-out users get the prompt and signed-in users the confirmation dialog.
        if (activity.getIntent().getBooleanExtra(
                "show_confirm_email_dialog", false)) {

            if (!AccountManager.getInstance().isLoggedIn()) {
                EmailConfirmDialogs.showConfirmPrompt(activity, null);
            } else {
                EmailConfirmDialogs.createConfirmDialog(activity).show();
            }
        }
        GoogleAnalyticsHelper.setScreen("topics");
        GoogleAnalyticsHelper.sendScreenView("topics", "");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
                                   Bundle savedInstanceState) {
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public final void onEvent(EventMessage event) {
        // Any other event name is ignored.
        if ("com.vbulletin.build_890|mark_notification_allread".equals(event.getEventName())) {
            event.getEventName();
            markAllRead();
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
    }
}
