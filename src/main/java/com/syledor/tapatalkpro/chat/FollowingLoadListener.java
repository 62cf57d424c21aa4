/*
 * Receives the following list loaded for ChatAddPeopleFragment. A non-empty result is stored in
 * DataCacheManager under the account's key, and it is shown only when no cached list was used at
 * start.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.DataCacheManager;
import com.syledor.tapatalkpro.follow.UsersCallback;

import java.util.ArrayList;

final class FollowingLoadListener implements UsersCallback {

    private final ChatAddPeopleFragment outer;

    FollowingLoadListener(final ChatAddPeopleFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onUsersLoaded(ArrayList<UserBean> users) {
        // Results that arrive while search text is entered are dropped, including the cache write.
        if ((outer.searchQuery == null || outer.searchQuery.length() <= 0) && users != null && users.size() > 0
                && outer.followingUsers != null) {

            DataCacheManager.getInstance(outer.activity)
                    .put("search_following_url" + AccountManager.getInstance().getAuId(), users);

            // When the list was already filled from cache, fresh users only update the cache, so
            // no user is added twice.
            if(outer.followingCache==null){
                outer.followingUsers.addAll(users);
                outer.refreshResults();
            }
        }
    }
}
