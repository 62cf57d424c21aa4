/*
 * Receives the network user-search results started by SearchRunnable and puts them into the
 * adapter, below the local matches it has already shown.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.action.directory.UserSearchListener;
import com.syledor.tapatalkpro.action.directory.UserSearcher;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.ApiResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;

final class SearchResultCallback implements UserSearchListener {

    final SearchRunnable outer;
    final UserSearcher searchTask;

    SearchResultCallback(final SearchRunnable outer, final UserSearcher searchTask) {
        this.outer = outer;
        this.searchTask = searchTask;
    }

    @Override
    public void onUserSearchResult(ApiResponse result, String username) {

        // A reply is used only while the adapter is still in forum mode and its query equals the
        // current search text, so replies to older queries are dropped.
        if (outer.outer.outer.resultAdapter.isForumMode()
                && outer.outer.outer.searchQuery.equals(username)) {
            outer.outer.outer.resultAdapter.removeLoadingItem();
            // The loading row is removed either way. A null or empty reply leaves the local
            // matches as they are.
            if (result != null) {
                LinkedHashMap<String, ArrayList<UserBean>> data = searchTask.parseUserGroups(result);
                if (data.size() > 0) {
                    outer.outer.outer.resultAdapter.setData(data, false);
                }
            }
            outer.outer.outer.resultAdapter.notifyDataSetChanged();
        }
    }
}
