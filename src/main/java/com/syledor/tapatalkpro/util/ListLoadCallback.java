/*
 * A one-method callback that hands a loaded list, raw-typed, back to its caller.
 */
package com.syledor.tapatalkpro.util;

import java.util.List;

/**
 * Receives, on the main thread, a list that {@link BackgroundTaskRunner} read off it.
 */
public interface ListLoadCallback {
    void onListLoaded(List list);
}
