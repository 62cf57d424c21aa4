/*
 * Receives one page of online users from the loader and writes the result straight into the
 * fragment's package-private paging fields. The activity and fragment are both held through weak
 * references, so a late reply is dropped once either has been collected. A non-empty reply
 * replaces the fragment's full user list and hands off to loadPagedUsers. An empty reply ends
 * loading, stops further paging, and then either rolls back the page counter or gives the adapter
 * an empty first batch.
 */
package com.syledor.tapatalkpro.forum.home.online;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.OnlineUsersListener;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class WeakPageCallback implements OnlineUsersListener {

    private WeakReference<Activity> activityRef;
    private WeakReference<WhosOnlineFragment> fragmentRef;
    /**
     * True when the fragment's scroll handler started the request for a further page; false for
     * the first load and for refresh.
     */
    private boolean isRefresh;

    public WeakPageCallback(Activity activity, WhosOnlineFragment fragment, boolean isRefresh) {
        activityRef = new WeakReference<Activity>(activity);
        fragmentRef = new WeakReference<WhosOnlineFragment>(fragment);
        this.isRefresh = isRefresh;
    }

    private void checkRefs() {
        if (activityRef != null && activityRef.get() != null) {
            if (fragmentRef != null && fragmentRef.get() == null) {
            }
        }
    }

    @Override
    public void onOnlineUsersLoaded(final String result, final int totalCount, List<UserBean> userBeanList) {
        checkRefs();
        WhosOnlineFragment fragment = fragmentRef.get();
        Activity activity = activityRef.get();
        if (fragment == null || activity == null) {
            return;
        }

        if (fragment.swipeRefreshLayout != null) {
            fragment.swipeRefreshLayout.setRefreshing(false);
        }
        if (userBeanList.size() > 0) {
            if (!isRefresh) {
                // Total and end-of-data are only recorded when isRefresh is false. For example, a
                // reply of 12 users with a page size of 20 marks that no further page exists.
                fragment.totalCount = totalCount;
                if (userBeanList.size() < fragment.pageSize) {
                    fragment.noMoreData = true;
                }
            }
            fragment.allUsers = (ArrayList) userBeanList;
            fragment.loadPagedUsers();
        } else {
            if (!StringUtil.isEmpty(result)) {
                Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
            }
            fragment.isLoading = false;
            if (isRefresh) {
                try {
                    if (fragment.listView.getFooterViewsCount() > 0)
                        fragment.listView.removeFooterView(fragment.footerView);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                fragment.adapter.notifyDataSetChanged();
                fragment.noMoreData = true;
                // Undoes the increment onScroll made before this request, so the counter stays on
                // the last page that returned users.
                fragment.pageNumber--;
            } else {
                fragment.noMoreData = true;
                fragment.progressView.setVisibility(View.GONE);
                // The adapter still receives a batch, empty here, together with whether the
                // fragment is on page 1.
                fragment.adapter.addUsers(new ArrayList<UserBean>(), fragment.pageNumber == 1, fragment.totalCount);
            }
        }
    }
}
