package com.syledor.tapatalkpro.action;

public interface BooleanCallback2 {
    /**
     * True only when the response parsed and reported success.
     */
    void onResult(boolean success);
}
