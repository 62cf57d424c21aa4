/*
 * Runs a search that SearchTextWatcher posts 300 ms after each keystroke. For non-empty text it
 * filters the fragment's allUsers locally, shows the matches grouped like the main list, switches
 * the adapter to forum mode and starts a network UserSearcher query whose reply
 * SearchResultCallback handles. For empty text it leaves forum mode and rebuilds the full
 * following list.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.action.directory.UserSearcher;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

final class SearchRunnable implements Runnable {
    final SearchTextWatcher outer;

    SearchRunnable(final SearchTextWatcher outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // only search once typing has paused
        if(System.currentTimeMillis()-outer.outer.lastInputTime >= 200){
            if (!StringUtil.isEmpty((CharSequence) outer.outer.searchQuery)) {

                LinkedHashMap<String, ArrayList<UserBean>> searchResult = new LinkedHashMap<>();
                ArrayList<UserBean> tapaResult = new ArrayList<>();
                for (UserBean userBean : outer.outer.allUsers) {
                    // Tapatalk entries are matched on their Tapatalk username and forum copies on
                    // their forum username, using a case-sensitive substring test.
                    if (userBean.isShowInTapatalk()) {
                        if (userBean.getTapaUsername().contains(outer.outer.searchQuery)) {
                            if (searchResult.get("Tapatalk") == null) {
                                // The Tapatalk group is inserted at its first match, so it comes
                                // before the forum groups only if a Tapatalk match appears first
                                // in allUsers.
                                searchResult.put("Tapatalk", tapaResult);
                            }
                            tapaResult.add(userBean);
                        }
                    } else {
                        if (userBean.getForumUsername().contains(outer.outer.searchQuery)) {
                            if(searchResult.get(userBean.getForumName())!=null){
                                searchResult.get(userBean.getForumName()).add(userBean);
                            }else {
                                ArrayList<UserBean> forumResult = new ArrayList<>();
                                forumResult.add(userBean);
                                searchResult.put(userBean.getForumName(), forumResult);
                            }
                        }
                    }
                }

                outer.outer.resultAdapter.setData(searchResult, true);
                outer.outer.resultAdapter.notifyDataSetChanged();

                outer.outer.resultAdapter.setForumMode(true);
                UserSearcher searchTask = new UserSearcher(outer.outer.activity);
                searchTask.searchUsers(outer.outer.searchQuery, 0,
                        new SearchResultCallback(this, searchTask));
            } else {
                outer.outer.resultAdapter.setForumMode(false);
                outer.outer.resultAdapter.removeLoadingItem();
                outer.outer.buildGroupedList();
                outer.outer.resultAdapter.notifyDataSetChanged();
            }
        }
    }
}
