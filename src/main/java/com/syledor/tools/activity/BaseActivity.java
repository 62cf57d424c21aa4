/*
 * Every lifecycle callback pushes its event into lifecycleSubject, and bindToLifecycle turns that
 * subject into a transformer that ends a stream at the matching later event. The toolbar is set
 * once through setToolbar and then read by setBackIcon and by the scroll listener of
 * setupRecyclerView.
 */
package com.syledor.tools.activity;

import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import rx.subjects.BehaviorSubject;

/**
 * Base of the app's screens: an AppCompat activity whose layout's toolbar is its action bar, and
 * which publishes its lifecycle to a subject so Rx streams can be bound to it, as
 * {@link com.syledor.tapatalkpro.ui.base.BaseFragment} does for fragments.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * A BehaviorSubject replays the latest event, so a stream bound partway through the lifecycle
     * still knows the current state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private Toolbar toolbar;

    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // RxLifecycle pairs the events: a stream bound after CREATE ends at DESTROY, one bound
        // after START at STOP, and one bound after RESUME at PAUSE.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    /** Makes the layout's toolbar the action bar; a layout without one keeps the theme's. */
    public void setToolbar(View toolbar) {
        // The view must be a Toolbar or null; the field is kept even when null, so later calls see
        // that there is no toolbar.
        this.toolbar = (Toolbar) toolbar;
        if (toolbar != null) {
            setSupportActionBar(this.toolbar);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** The up arrow drawn in the toolbar; called after setToolbar, without a toolbar it does nothing. */
    public void setBackIcon(int resId) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(resId);
        }
    }

    /**
     * A list under the toolbar: the toolbar casts its shadow only while the list is scrolled away
     * from its top, so a list at rest looks joined to the bar.
     */
    public void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                if (toolbar != null) {
                    // canScrollVertically(-1) is true while the list can still scroll up, that is,
                    // while it is away from its top. The shadow is four dp in pixels: at density 2
                    // the elevation is 8 px.
                    ViewCompat.setElevation(toolbar, list.canScrollVertically(-1) ? toolbar.getResources().getDisplayMetrics().density * 4 : 0);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening events go out after super has run, so bound work starts on an activity that is
        // already created.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Closing events go out before super, so bound streams end while the activity is still
        // intact.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
