/*
 * Handler bound to the main looper that, for every message it receives, runs the stored callback's
 * onComplete on the main thread, provided a callback is set.
 */
package com.syledor.tapatalkpro.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CallbackHandler extends Handler {
    ActionCallback callback;

    public CallbackHandler(ActionCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (callback != null) {
            callback.onComplete();
        }
    }
}
