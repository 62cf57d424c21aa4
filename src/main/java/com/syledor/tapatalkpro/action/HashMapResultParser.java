/*
 * Passes HashMap results through unchanged and turns any other value, including null, into null.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tools.net.okhttp.ResultConverter;

import java.util.HashMap;

final class HashMapResultParser implements ResultConverter {
    @Override
    public final Object convert(Object t) {
        return (t instanceof HashMap ? (HashMap) t : null);
    }
}
