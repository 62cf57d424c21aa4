/*
 * Receives the tag update reply and ignores it; nothing local changes.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tools.net.ResponseCallback;

final class TagUpdateCallback extends ResponseCallback {
    final InterestTagManager owner;

    TagUpdateCallback(InterestTagManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {

    }
}
