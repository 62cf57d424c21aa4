package com.syledor.tapatalkpro.chat.plugin;

import android.os.Handler;
import android.os.Looper;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidExecutionScope;
import org.jdeferred.impl.DeferredObject;

/**
 * A deferred whose callbacks run in the given scope: on the main thread for UI, otherwise on the
 * thread that settles it. It is its own promise, as callers cast the promise back to it.
 */
public class BackgroundDeferred<D, F, P> extends DeferredObject<D, F, P> {
    private final AndroidExecutionScope scope;

    public BackgroundDeferred(AndroidExecutionScope scope) {
        this.scope = scope;
    }

    private void inScope(Runnable runnable) {
        if (scope == AndroidExecutionScope.UI && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    protected void triggerDone(final DoneCallback<D> callback, final D resolved) {
        inScope(new Runnable() {
            @Override
            public void run() {
                callback.onDone(resolved);
            }
        });
    }

    @Override
    protected void triggerFail(final FailCallback<F> callback, final F rejected) {
        inScope(new Runnable() {
            @Override
            public void run() {
                callback.onFail(rejected);
            }
        });
    }

    @Override
    protected void triggerAlways(final AlwaysCallback<D, F> callback, final Promise.State state, final D resolved,
            final F rejected) {
        inScope(new Runnable() {
            @Override
            public void run() {
                callback.onAlways(state, resolved, rejected);
            }
        });
    }
}
