package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import java.util.Timer;

//SwipeRefreshLayout that can schedule a timeout task whenever refreshing starts.
//Default timeout period is 10 seconds, but you can set refreshing time out value freely.
public class TimeOutAbleSwipeRefreshLayout extends SwipeRefreshLayout {
    private boolean timeOutEnabled;
    private Timer timer;
    private long timeOutMillis = 10000;

    public TimeOutAbleSwipeRefreshLayout(Context context) {
        super(context);
    }

    public TimeOutAbleSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //enables the timeout and creates the timer on first use.
    public final void enableTimeOut() {
        this.timeOutEnabled = true;
        if (timer == null) timer = new Timer();
    }

    /**
     * Each call with true schedules another timeout task, so repeated calls leave several pending
     * tasks.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (refreshing && timeOutEnabled && timer != null) {
            timer.schedule(new RefreshTimeoutTask(this), timeOutMillis);
        }
    }

    /**
     * Affects only timeouts scheduled after this call.
     */
    public void setRefreshingTimeOut(long refreshingTimeOut) {
        this.timeOutMillis = refreshingTimeOut;
    }
}
