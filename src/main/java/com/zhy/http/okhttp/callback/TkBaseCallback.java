/*
 * Subclasses override asyncParseData to map the parsed body to their own model; the default passes
 * it through unchanged.
 */
package com.zhy.http.okhttp.callback;

/**
 * The app's callback for JSON replies: after the body is parsed, and still off the main thread,
 * the clients hand it to asyncParseData so callers can turn it into their own model before
 * onResponse runs on the main thread.
 */
public abstract class TkBaseCallback extends Callback {

    /** Returns the object given to onResponse; by default the parsed body itself. */
    public Object asyncParseData(Object object) {
        return object;
    }
}
