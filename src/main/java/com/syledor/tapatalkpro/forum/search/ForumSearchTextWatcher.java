/*
 * Reacts to each edit of the search field. It stores the trimmed keyword, toggles the clear
 * button, and shows only the keyword as the discussion entry until suggestions arrive. It then
 * schedules a search 200 ms later through the search handler.
 */
package com.syledor.tapatalkpro.forum.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.syledor.tapatalkpro.util.StringUtil;

import java.util.LinkedHashSet;

final class ForumSearchTextWatcher implements TextWatcher {
    final ForumSearchActivity activity;

    private ForumSearchTextWatcher(ForumSearchActivity activity) {
        this.activity = activity;
    }

    ForumSearchTextWatcher(ForumSearchActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public final void afterTextChanged(Editable s) {
        activity.keyword = s == null ? "" : s.toString().trim();
        if (StringUtil.isEmpty(activity.keyword))
            activity.clearButton.setVisibility(View.GONE);
        else
            activity.clearButton.setVisibility(View.VISIBLE);

        ForumSearchActivity.setEmptyType(
                activity, ForumSearchActivity.EmptyType.None);
        LinkedHashSet<String> set = new LinkedHashSet<>();
        set.add(activity.keyword);
        activity.adapter.setDiscussions(set);

        // Each edit queues another message without removing earlier ones; the handler's time check
        // drops any message arriving within 200 ms of the last search.
        activity.searchHandler.sendEmptyMessageDelayed(
                0, 200
        );

        // The Explore empty state appears only for an empty keyword when the adapter has no
        // groups.
        if (!activity.adapter.hasGroups() && "".equals(activity.keyword))
            ForumSearchActivity.setEmptyType(
                    activity, ForumSearchActivity.EmptyType.Explore);
    }
}
