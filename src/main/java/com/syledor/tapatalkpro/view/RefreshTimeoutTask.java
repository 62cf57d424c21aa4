/*
 * run only posts to the layout's message queue; the posted code is what turns the spinner off.
 */
package com.syledor.tapatalkpro.view;

import java.util.TimerTask;

/**
 * Ends a pull-to-refresh spinner that is still turning when its timeout runs out, so a request
 * that never answers does not leave the list looking busy.
 */
final class RefreshTimeoutTask extends TimerTask {
    private final TimeOutAbleSwipeRefreshLayout layout;

    RefreshTimeoutTask(TimeOutAbleSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // The timer runs on its own thread; views change only on the main thread.
        layout.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted code runs on the main thread, not when the timer fires;
                // if the refresh has already ended, nothing changes.
                if (layout.isRefreshing()) {
                    layout.setRefreshing(false);
                }
            }
        });
    }
}
