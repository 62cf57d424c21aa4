/*
 * Chains the content hooks of a page: loadContent, which cannot be overridden, and onInitialized
 * both lead to onLoadContent, whose default calls refreshData. Every hook here is empty, so a
 * subclass overrides refreshData, onReload and scrollToTop to make them do anything.
 */
package com.syledor.tools.base;

import com.syledor.tapatalkpro.ui.base.BaseFragment;

/**
 * A page whose content is built only once its views and host are ready: the page calls
 * {@link #loadContent()} (or {@link #onInitialized()}) at that point and builds its content in
 * {@link #onLoadContent()}, which by default loads it with {@link #refreshData()}.
 */
public class ItemSelectListener extends BaseFragment {

    public final void loadContent() {
        onLoadContent();
    }

    /**
     * An override that skips super also skips refreshData on first load.
     */
    public void onLoadContent() {
        refreshData();
    }

    public void onInitialized() {
        loadContent();
    }

    /** Loads the page's content from its source again. */
    public void refreshData() {
    }

    /** The host's tab of the page was picked again while the page showed. */
    public void onReload() {
    }

    public void scrollToTop() {
    }
}
