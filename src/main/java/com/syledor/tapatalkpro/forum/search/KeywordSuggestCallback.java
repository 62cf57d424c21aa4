/*
 * Receives keyword suggestions for the typed text and rebuilds the fragment's suggestion list,
 * with the typed keyword first.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.StringResultCallback;

import java.util.ArrayList;

final class KeywordSuggestCallback implements StringResultCallback {
    final ForumSearchFragment fragment;
    final String keyword;

    KeywordSuggestCallback(ForumSearchFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    public final void onStringResults(String request, ArrayList<String> suggestions) {
        fragment.suggestedKeywords.clear();
        fragment.suggestedKeywords.add(keyword);
        if (suggestions != null && suggestions.size() != 0) {
            int k = 0;
            int limit = Math.min(suggestions.size(), 3);
            while (k < limit) {
                if (!keyword.equals(suggestions.get(k))) {
                    fragment.suggestedKeywords.add(suggestions.get(k));
                }
                k++;
            }
            fragment.shownContrasts.clear();
            fragment.refreshAdapter();
        }
    }
}
