/*
 * Base fragment that turns on the options menu and paints its root view with a background chosen
 * by the theme once the activity exists. It registers with the default EventBus from onCreate to
 * onDestroy and mirrors each lifecycle callback into a BehaviorSubject. Streams composed with
 * bindToLifecycle() end at the matching teardown event. Setup events are emitted after the super
 * call and teardown events before it, so bound streams only see a fragment that is fully set up or
 * not yet torn down.
 */
package com.syledor.tapatalkpro.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.ForumActivityCallback;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;
import com.vbulletin.build_890.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.subjects.BehaviorSubject;

public class BaseFragment extends Fragment {

    /**
     * Keeps the latest FragmentEvent, and a BehaviorSubject replays it to new subscribers, so
     * bindToLifecycle works even when it is called after several events.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    //Common methods
    public void applyBackground() {
        // Does nothing while there is no view, that is before onCreateView or after the view is
        // destroyed.
        if (this.getView() != null) {
            if (ThemeSettings.isLightTheme(getActivity())) {
                this.getView().setBackgroundResource(R.color.background_gray_l);
            } else {
                this.getView().setBackgroundResource(R.color.dark_bg_color);
            }
        }
    }

    /**
     * RxLifecycle pairs the last seen event with its opposite. For example, a stream bound after
     * START completes at STOP, and one bound after CREATE_VIEW completes at DESTROY_VIEW.
     */
    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
        // Called here because the view exists and getActivity() is non-null, which the theme
        // lookup needs.
        applyBackground();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() instanceof ForumActivityCallback) {
            ForumActivityCallback forumActivityCallback = (ForumActivityCallback) getActivity();
            if (forumActivityCallback.isMenuVisible()) {
                if (getActivity() == null) {
                    return;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }
}
