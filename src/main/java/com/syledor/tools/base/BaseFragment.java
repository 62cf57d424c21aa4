/*
 * Runs a tab's page setup at most once: onTabVisible forwards to lazyLoad, which calls setupTabs
 * only after a subclass has set activityCreated. tabsSetUp is set before setupTabs runs, so a
 * nested or repeated call does nothing, and setup that throws is not tried again.
 */
package com.syledor.tools.base;

/**
 * A forum tab that holds pages of its own: it builds them (setupTabs) only once its host is
 * there, and refreshes the page on screen when asked.
 */
public abstract class BaseFragment extends com.syledor.tapatalkpro.ui.base.BaseFragment {

    /** Set by the subclass once its host activity is there. */
    protected boolean activityCreated;
    private int fragmentId;
    private boolean tabsSetUp;

    /** Which tab of the forum screen this is. */
    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    public abstract void setupTabs();

    public abstract void refreshCurrentTab();

    /** Called by the host when this tab comes into view. */
    public void onTabVisible() {
        lazyLoad();
    }

    /** Builds the pages the first time it can. */
    public final void lazyLoad() {
        // If the tab shows before activityCreated is set, nothing runs and tabsSetUp stays false
        // until lazyLoad is called again.
        if (activityCreated && !tabsSetUp) {
            tabsSetUp = true;
            setupTabs();
        }
    }
}
