/*
 * Reacts to the fragment's search field. When the field is emptied it restores the idle lists. Any
 * other text change starts a background subforum search and, when searching is allowed, a keyword
 * suggestion request; results come back through SubforumsLoadCallback and KeywordSuggestCallback.
 * A submit builds a search from the trimmed text, saves it to the history and opens
 * SearchResultsFragment.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.SuggestionLoader;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.vbulletin.build_890.R;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final ForumSearchFragment fragment;

    SearchQueryListener(ForumSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onQueryTextChange(String request) {
        if (StringUtil.isEmpty(request)) {
            fragment.shownContrasts.clear();
            fragment.shownContrasts.addAll(fragment.historyContrasts);
            fragment.visibleUsers.clear();
            fragment.visibleUsers.addAll(fragment.allUsers);
            fragment.searchUsers.clear();
            fragment.visibleSubforums.clear();
            fragment.visibleSubforums.addAll(fragment.allSubforums);
            fragment.searchSubforums.clear();
            fragment.suggestedKeywords.clear();
            fragment.refreshAdapter();
        } else {
            // Each non-empty change starts a new thread; its result is posted through
            // SearchResultHandler, so SubforumsLoadCallback runs on the thread that created the
            // handler, the one calling this listener.
            fragment.visibleUsers.clear();
            fragment.visibleSubforums.clear();
            SubforumsLoadCallback callback = new SubforumsLoadCallback(fragment);
            SearchResultHandler handler = new SearchResultHandler(fragment.activity, callback);
            new Thread(new SubforumsFetchTask(fragment, request, handler)).start();
            // Suggestions are requested only when searching is allowed for this user, with
            // resetLimit(5) set on a fresh loader each time.
            if (fragment.activity != null && fragment.canSearch) {
                SuggestionLoader loader = new SuggestionLoader(fragment.activity);
                loader.resetLimit(5);
                loader.search(request, new KeywordSuggestCallback(fragment, request));
            }
            fragment.searchUsers.clear();
            fragment.refreshAdapter();
        }
        // Returning false lets the SearchView do its own default handling of the change.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String request) {
        // When searching is not allowed, a submit changes nothing but still returns true, so the
        // SearchView does no default submit action.
        if (fragment.canSearch) {
            KeyboardUtil.hideKeyboard(fragment.activity, fragment.searchView);
            fragment.searchView.clearFocus();
            fragment.queryText = request;
            fragment.searchUsers.clear();
            fragment.visibleUsers.clear();
            fragment.visibleUsers.addAll(fragment.allUsers);
            fragment.searchSubforums.clear();
            fragment.visibleSubforums.clear();
            fragment.visibleSubforums.addAll(fragment.allSubforums);
            // The loading footer is removed whenever any footer is attached.
            if (fragment.listView.getFooterViewsCount() > 0) {
                fragment.listView.removeFooterView(fragment.loadingView);
            }
            String keyword = fragment.queryText;
            // Blank or whitespace-only text such as "   " trims to length 0 and shows a toast
            // instead of searching.
            if (!StringUtil.isEmpty(keyword) && keyword.trim().length() != 0) {
                AdvancesearchContrast contrast = new AdvancesearchContrast();
                AdvancesearchContrast saveContrast = new AdvancesearchContrast();
                contrast.KEYWORD = keyword.trim();
                saveContrast.KEYWORD = keyword.trim();
                String forumId = "";
                String forumName = "";
                if (null != fragment.forumStatus) {
                    forumId = fragment.forumStatus.getForumId();
                    forumName = fragment.forumStatus.tapatalkForum.getName();
                }
                // As with a tapped suggestion, forum id and name are attached only for a non-empty
                // id.
                if (forumId != null
                        && !forumId.equals("")) {
                    contrast.FORUMID = forumId;
                    saveContrast.FORUMID = forumId;
                    contrast.FORUMNAME = forumName;
                    saveContrast.FORUMNAME = forumName;
                }
                // Suggestions are cleared before addContrastToHistory redraws, and refreshAdapter
                // runs again after either branch.
                fragment.suggestedKeywords.clear();
                fragment.addContrastToHistory(saveContrast, fragment.historyContrasts);
                SearchResultsFragment searchResultsFragment =
                        new SearchResultsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tag_javabean_forumstatus",
                        fragment.forumStatus);
                bundle.putSerializable("tag_javabean_advancesearchcontrast",
                        contrast);
                searchResultsFragment.setArguments(bundle);
                fragment.activity.showFragment(searchResultsFragment);
            } else {
                Toast.makeText(fragment.activity,
                        R.string.searchactivity_search_toast_title,
                        Toast.LENGTH_SHORT).show();
            }
            fragment.refreshAdapter();
        }
        return true;
    }
}
