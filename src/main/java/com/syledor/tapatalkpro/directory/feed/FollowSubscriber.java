/*
 * Receives the boolean result of a recommended-forum follow and refreshes the card's adapter only
 * when the result is true. Completion and errors are ignored.
 */
package com.syledor.tapatalkpro.directory.feed;

import rx.Subscriber;

final class FollowSubscriber extends Subscriber {

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void onNext(Object o) {
        if ((boolean) o) {
            listener.holder.feed.adapter.notifyDataSetChanged();
        }
    }

    FollowSubscriber(FollowClickListener listener) {
        this.listener = listener;
    }

    final FollowClickListener listener;
}
