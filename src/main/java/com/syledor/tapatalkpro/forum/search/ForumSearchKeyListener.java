/*
 * Starts a full search when Enter or the keyboard search key is released in the search field. It
 * clears the adapter's groups, shows the list for the current keyword, runs the result handler's
 * search, then hides the keyboard and drops focus.
 */
package com.syledor.tapatalkpro.forum.search;

import android.view.KeyEvent;
import android.view.View;

import com.syledor.tapatalkpro.util.tk.KeyboardUtil;

final class ForumSearchKeyListener implements View.OnKeyListener {
    final ForumSearchActivity activity;

    private ForumSearchKeyListener(ForumSearchActivity activity) {
        this.activity = activity;
    }

    ForumSearchKeyListener(ForumSearchActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Keys are consumed once the activity is finishing; otherwise false lets the field handle
        // them normally.
        if (activity.isFinishing())
            return true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_SEARCH:
                // Both down and up events arrive for a key press, so acting only on ACTION_UP runs
                // one search per press.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    activity.adapter.clearGroups();
                    ForumSearchActivity.showListFor(activity, activity.keyword);
                    activity.resultHandler.search(activity.keyword);
                    KeyboardUtil.hideKeyboard(activity, activity.searchView);
                    activity.searchView.clearFocus();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
