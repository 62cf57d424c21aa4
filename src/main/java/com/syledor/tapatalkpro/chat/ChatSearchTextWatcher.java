/*
 * Reacts to each change of the search box text after it is applied. Empty text ends searching and
 * restores the non-search lists; any other text starts a local and a remote search for it. It
 * works directly on the activity's package-visible fields.
 */
package com.syledor.tapatalkpro.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.syledor.tapatalkpro.util.StringUtil;

public final class ChatSearchTextWatcher implements TextWatcher {

    final ChatSearchUserActivity activity;

    public ChatSearchTextWatcher( ChatSearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String s = editable.toString();
        if(StringUtil.isEmpty((CharSequence) s)) {
            activity.searchMatches.clear();
            activity.pmSearchResults.clear();
            activity.clearButton.setVisibility(View.INVISIBLE);
            activity.displayedUsers.clear();
            // Each displayed list is refilled from its cached counterpart before the adapter is
            // refreshed.
            activity.displayedUsers.addAll(activity.cachedUsers);
            activity.filteredContacts.clear();
            activity.filteredContacts.addAll(activity.contactUsers);
            activity.filteredUsers.clear();
            activity.filteredUsers.addAll(activity.cachedForumUsers);
            activity.isSearching = false;
            activity.refreshAdapter();

        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.searchKeyword = s;
            activity.searchLocalUsers(s);
            activity.search(s);
            // isSearching turns true only after both search calls return, so code they run
            // synchronously still sees the previous value.
            activity.isSearching = true;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

}
