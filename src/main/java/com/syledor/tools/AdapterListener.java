/*
 * One no-argument callback: it carries no rows, only the signal.
 */
package com.syledor.tools;

/**
 * Told when the rows an adapter shows have arrived.
 */
public interface AdapterListener {

    void onDataReady();
}
