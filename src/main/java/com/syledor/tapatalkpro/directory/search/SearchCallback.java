/*
 * Updates the paging state on CategoryActivity that PagingScrollListener reads.
 */
package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.action.signup.ForumListCallback;

import java.util.List;

/**
 * One page of a category's forums arrives: the page is added and the next one may be asked for;
 * an empty page means there are no more.
 */
final class SearchCallback implements ForumListCallback {
    private final CategoryActivity activity;

    SearchCallback(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<Object> result) {
        // pending is cleared first, whatever the result, so the next scroll to the end can ask
        // again. A null result counts as the last page, the same as an empty one.
        activity.pending = false;
        if (result == null || result.isEmpty()) {
            activity.loaded = true;
            return;
        }
        // page counts only pages that came with rows; an empty or null page leaves it unchanged.
        activity.page++;
        activity.adapter.addResults(result);
    }
}
