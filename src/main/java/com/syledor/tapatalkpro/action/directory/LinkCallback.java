/*
 * Receives a result link; an empty string signals failure.
 */
package com.syledor.tapatalkpro.action.directory;

public interface LinkCallback {
    void onResult(String url);
}
