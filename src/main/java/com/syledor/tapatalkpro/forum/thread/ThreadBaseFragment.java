package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tools.activity.BaseActivity;

/**
 * Base of the thread screen's fragments: the screen that hosts them, and the loading state shown
 * while a call to the forum runs.
 */
public class ThreadBaseFragment extends BaseFragment {

    public BaseActivity activity;
    protected View loadingView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
