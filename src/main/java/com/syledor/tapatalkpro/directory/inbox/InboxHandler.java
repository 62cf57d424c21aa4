package com.syledor.tapatalkpro.directory.inbox;

import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.action.ApiRequestHelper;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.http.ApiUrls;

import java.lang.ref.WeakReference;
import java.util.List;

final class InboxHandler extends Handler {
    WeakReference<InboxFragment> fragmentRef;

    InboxHandler(final InboxFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        try {
            if (fragmentRef == null) {
                return;
            }

            if (fragmentRef.get() == null) {
                return;
            }

            InboxFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 0:
                    List result = (List) msg.obj;
                    fragment.items.clear();
                    fragment.items.addAll(result);
                    if (fragment.needsReload) {
                        fragment.loadChatRooms();
                    }

                    fragment.adapter.notifyDataSetChanged();
                    if (result.size() > 0) {
                        fragment.showingEmpty = false;
                        fragment.hideEmptyView();
                    } else {
                        fragment.showingEmpty = true;
                        fragment.showEmptyView();
                    }

                    break;
                case 1:
                    long amount = (Long) msg.obj;
                    if (amount > 0) {
                        fragment.showingEmpty = false;
                        fragment.hideEmptyView();
                    }

                    long lastNotification = PreferenceUtil.getPreferences(fragment.activity)
                            .getLong(PreferenceUtil.INBOX_UNREAD_COUNT, 0);
                    ((AccountEntryActivity) fragment.activity).setInboxUnreadCount(amount);
                    if (!fragment.loading && !fragment.needsReload) {
                        PreferenceUtil.getPreferences(fragment.activity).edit().putLong(
                                PreferenceUtil.INBOX_UNREAD_COUNT, amount).apply();
                        if (lastNotification != amount) {
                            String url = ApiUrls.getAddSettingUrl(
                                    fragment.activity, "inbox_badge",
                                    Long.valueOf(amount).intValue());
                            ApiRequestHelper.requestWithCallback(fragment.activity, url, null);
                        }
                    }

                    break;
                case 2:
                    fragment.reloadInbox();
                    fragment.progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
