/*
 * Passes a true value emitted by an Rx stream to an ItemChangeListener as a data-changed signal;
 * false values, errors and completion are all ignored without any feedback.
 */
package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tools.ItemChangeListener;

import rx.Subscriber;

final class BooleanResultSubscriber extends Subscriber {
    final ItemChangeListener listener;
    BooleanResultSubscriber(ItemChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object o) {
        // A value that is not a Boolean throws ClassCastException here.
        boolean ok = (boolean) o;
        if (ok) {
            listener.onDataChanged();
        }

    }
}
