/*
 * A list with a header row that goes into a refreshing state when the user pulls past the top or
 * flings up to it. refreshState moves between tap-to-refresh, pull, release and refreshing.
 * onScroll picks pull or release from how much of the header is exposed, and onTouchEvent
 * stretches the header's top padding during the drag, then starts or cancels the refresh on
 * release. startRefresh shows the progress row and schedules a reset task. The list is its own
 * scroll listener and forwards each callback to any listener set from outside.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.ui.NestedMyListView;
import com.vbulletin.build_890.R;

public class PullToRefreshListView extends NestedMyListView implements
        AbsListView.OnScrollListener {

    private static final String LOG_TAG = "PullToRefreshListView";
    /**
     * Values held in refreshState; TAP_TO_REFRESH is the idle state that hideHeader returns to.
     */
    private static final int TAP_TO_REFRESH = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    private LayoutInflater inflater;
    private RelativeLayout headerView;
    private LinearLayout headerProgress;
    private int touchStartY;

    public PullToRefreshListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_header,
                this, false);

        headerProgress = (LinearLayout) headerView.findViewById(R.id.pull_to_refresh_progress);
        headerProgress.setMinimumHeight(50);
        headerView.setOnClickListener(new HeaderClickListener(this));

        // The top padding from inflation is kept so resetHeaderPadding can undo the stretch
        // applied during a pull.
        headerPaddingTop = headerView.getPaddingTop();
        refreshState = TAP_TO_REFRESH;
        addHeaderView(headerView);
        // Registered on super because this class's setOnScrollListener only stores an outside
        // listener for forwarding.
        super.setOnScrollListener(this);

        // The header has not been laid out yet, so it is measured by hand to get headerHeight for
        // the distance checks.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
    }

    int refreshState;
    private int headerHeight;
    private boolean loadTriggered;
    private int scrollState;
    private int headerPaddingTop;
    private OnScrollListener scrollListener;
    private OnRefreshListener refreshListener;

    private void resetHeaderPadding() {
        headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    final void hideHeader() {
        // Does nothing when the state is already idle, so repeated calls leave the header alone.
        if (refreshState != TAP_TO_REFRESH) {
            refreshState = TAP_TO_REFRESH;

            resetHeaderPadding();

            headerProgress.setVisibility(View.GONE);
        }
    }

    public final void startRefresh() {
        resetHeaderPadding();

        headerProgress.setVisibility(View.VISIBLE);
        refreshState = REFRESHING;

        // The Handler posts to the calling thread's looper, and RefreshResetTask runs 30 seconds
        // after each startRefresh call.
        new Handler().postDelayed(new RefreshResetTask(this), 30000L);
    }

    public final void onRefresh() {
        Log.d(LOG_TAG, "onRefresh");
    }

    public void setLastUpdated(CharSequence date) {
        // Ignore
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // Only a finger-driven scroll updates pull or release, and only while no refresh is
        // running.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && refreshState != REFRESHING) {
            // Needs the top row in view and more than 8 rows in getCount, which includes the
            // header row.
            if (firstVisibleItem == 0 && this.getCount() > 8) {
                // Release is armed once the header's bottom is at least 20px past its measured
                // height or its top is fully on screen; e.g. with headerHeight 120, a bottom of
                // 140 or more arms it.
                if ((headerView.getBottom() >= headerHeight + 20 || headerView.getTop() >= 0)
                        && refreshState != RELEASE_TO_REFRESH) {
                    refreshState = RELEASE_TO_REFRESH;
                } else if (headerView.getBottom() < headerHeight + 20 && refreshState != PULL_TO_REFRESH) {
                    refreshState = PULL_TO_REFRESH;
                }
            }
        } else if (scrollState == SCROLL_STATE_FLING && firstVisibleItem == 0 && refreshState != REFRESHING) {
            startRefresh();
            onRefresh();
            loadTriggered = true;
        }
        // Every scroll is forwarded, whatever the refresh state.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (this.scrollState == SCROLL_STATE_IDLE) {
            loadTriggered = false;
        }

        if (this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        loadTriggered = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                {
                // Start point for the padding computed during ACTION_MOVE.
                touchStartY = y;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if(!isVerticalScrollBarEnabled())
                    setVerticalScrollBarEnabled(true);

                // Here the header only has to be fully shown (bottom at least headerHeight, with
                // no 20px margin) while in the release state to start a refresh; in the other
                // cases the header returns to idle.
                if (this.getFirstVisiblePosition() == 0 && refreshState != REFRESHING) {
                    if ((headerView.getBottom() >= headerHeight || headerView.getTop() >= 0)
                            && refreshState == RELEASE_TO_REFRESH) {
                        refreshState = REFRESHING;

                        this.startRefresh();
                        this.onRefresh();
                    } else if (headerView.getBottom() < headerHeight || headerView.getTop() <= 0) {
                        // If we're not refreshing, revert view if header is not
                        // entirely visible.
                        this.hideHeader();
                    }
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Draw header according to paddings.

                int historySize = event.getHistorySize();
                for (int i = 0; i < historySize; i++) {

                    if (refreshState == RELEASE_TO_REFRESH) {
                        if(isVerticalFadingEdgeEnabled())
                            setVerticalScrollBarEnabled(false);

                        // Negative historical values makes it possible to
                        // reach below the top of the list with the pointer.
                        // We compute paddingTop with respect to this value to
                        // prevent weird effects.

                        int historicalY = (int) event.getHistoricalY(i);
                        // Drag distance minus the header height, damped by 1.7; e.g. start 100,
                        // point 400 and headerHeight 120 give (300 - 120) / 1.7 ≈ 105.9, which is
                        // truncated to 105px of top padding.
                        double pad = ((historicalY - touchStartY) - headerHeight);
                        pad = pad / 1.7;

                        headerView.setPadding(headerView.getPaddingLeft(), (int) pad, headerView.getPaddingRight(), headerView.getPaddingBottom());
                    }

                }
                break;
            }
        }

        // Every event still goes on to the list, so normal scrolling happens alongside the header
        // changes.
        return super.onTouchEvent(event);
    }

    /**
     * Measures a child before it is laid out so that its height can be read.
     */
    private void measureView(View childView) {

        int childWidthSpec;
        int childHeightSpec;

        ViewGroup.LayoutParams lp = childView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 leaves the width unbounded unless lp.width is a fixed size, which is
        // then used exactly.
        childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);

        int lpHeight = lp.height;

        // A positive fixed height is used exactly; otherwise the header is measured at its natural
        // height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }

        childView.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stores the listener; the list stays registered as its own scroll listener and
        // forwards each callback to this one.
        scrollListener = l;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        refreshListener = onRefreshListener;
    }

}
