/*
 * Builds a page's content at most once, on the first onSetupFinished call, and keeps the host
 * activity for subclasses. activity stays null until onActivityCreated runs, and the cast there
 * fails if the host is not a BaseActivity.
 */
package com.syledor.tools.fragment;

import android.os.Bundle;

import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;
import com.syledor.tools.activity.BaseActivity;

/**
 * A tab page that builds its content once: the page calls {@link #onSetupFinished()} when its views
 * and host are ready, and builds its content in {@link #setupContent()} then.
 */
public abstract class ItemSelectListener extends BaseDirectoryFragment {
    protected BaseActivity activity;
    protected boolean activityCreated;
    private int fragmentKey;
    private boolean contentSetUp;

    /** The key the host knows the page by (its menu id). */
    public void setFragmentKey(int fragmentKey) {
        this.fragmentKey = fragmentKey;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
    }

    public abstract void setupContent();

    public void onSetupFinished() {
        // contentSetUp is set before setupContent runs, so a call from inside setupContent, or any
        // later onSetupFinished, does nothing; nothing here ever resets it.
        if (!contentSetUp) {
            contentSetUp = true;
            setupContent();
        }
    }
}
