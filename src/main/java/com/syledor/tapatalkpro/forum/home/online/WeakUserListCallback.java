/*
 * Receives users once the loading helper has processed a slice, appends them to the fragment's
 * user list and passes the same batch to the adapter. Only the fragment's weak reference decides
 * whether a reply is used, and it is ignored once the fragment has been collected. Success and
 * load-more replies go through identical steps, while the start notice only runs the reference
 * check. Setting loadedFromServer makes the fragment's loadPage re-slice its stored list for later
 * pages instead of asking the loader again, unless the forum uses advanced online users.
 */
package com.syledor.tapatalkpro.forum.home.online;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.UserListCallback;

import java.lang.ref.WeakReference;
import java.util.List;

public final class WeakUserListCallback implements UserListCallback {

    private WeakReference<Activity> activityRef;
    private WeakReference<WhosOnlineFragment> fragmentRef;

    public WeakUserListCallback(Activity activity, WhosOnlineFragment fragment) {
        activityRef = new WeakReference<Activity>(activity);
        fragmentRef = new WeakReference<WhosOnlineFragment>(fragment);
    }

    private void checkRefs() {

        if (activityRef != null && activityRef.get() != null) {
            if (fragmentRef != null && fragmentRef.get() == null) {
            }
        }
    }

    @Override
    public void onLoadSuccess(List<UserBean> list) {
        checkRefs();
        WhosOnlineFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            fragment.userList.add(list.get(i));
        }
        // Clearing the flag here lets the next scroll to the end of the list trigger another page.
        fragment.isLoading = false;
        fragment.loadedFromServer = true;
        try {
            if (fragment.listView.getFooterViewsCount() > 0)
                fragment.listView.removeFooterView(fragment.footerView);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        fragment.progressView.setVisibility(View.GONE);
        // The first-page flag comes from the fragment's current counter; for example, it is true
        // only while pageNumber is 1.
        fragment.adapter.addUsers(list, fragment.pageNumber == 1, fragment.totalCount);
    }

    @Override
    public void onLoadStarted(List<UserBean> list) {
        checkRefs();
    }

    @Override
    public void onLoadMore(List<UserBean> list) {
        checkRefs();
        WhosOnlineFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            fragment.userList.add(list.get(i));
        }
        fragment.isLoading = false;
        fragment.loadedFromServer = true;
        try {
            if (fragment.listView.getFooterViewsCount() > 0)
                fragment.listView.removeFooterView(fragment.footerView);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        fragment.progressView.setVisibility(View.GONE);
        // Same steps as onLoadSuccess, so both replies leave the fragment in the same state.
        fragment.adapter.addUsers(list, fragment.pageNumber == 1, fragment.totalCount);
    }

}
