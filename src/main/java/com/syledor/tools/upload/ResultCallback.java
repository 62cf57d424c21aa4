/*
 * Receives an upload outcome: a result code and its value.
 */
package com.syledor.tools.upload;

public interface ResultCallback {
    void onResult(int resultCode, Object result);
}
