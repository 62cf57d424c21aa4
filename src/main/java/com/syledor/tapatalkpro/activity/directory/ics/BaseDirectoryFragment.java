package com.syledor.tapatalkpro.activity.directory.ics;

import com.syledor.tapatalkpro.ui.base.BaseFragment;

/**
 * A fragment shown as one tab of a tabbed screen; the host calls these when the tab comes into
 * view or its content should be loaded again.
 */
public class BaseDirectoryFragment extends BaseFragment {

    /** Called by the host when this tab becomes the visible one. */
    public void onTabVisible() {
    }

    /** Called by the host to load the tab's content again. */
    public void refresh() {
    }
}
