/*
 * Extends the base directory fragment's options-menu preparation with a check on whether a
 * ForumActivityCallback host reports itself active.
 */
package com.syledor.tapatalkpro.ics;

import android.view.Menu;

import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;
import com.syledor.tapatalkpro.activity.forum.ForumActivityCallback;

public class ForumOptionsFragment extends BaseDirectoryFragment {

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (getActivity() instanceof ForumActivityCallback) {
            boolean active = ((ForumActivityCallback) getActivity()).isActive();
            if (active) {
                getActivity();
            }
        }
    }
}
