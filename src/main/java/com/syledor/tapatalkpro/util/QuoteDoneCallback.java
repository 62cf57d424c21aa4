/*
 * A no-argument callback, fired on each tap on the quote block above the editor.
 */
package com.syledor.tapatalkpro.util;

/**
 * Told when the user takes a quote shown above the editor into the editor's text.
 */
public interface QuoteDoneCallback {
    void onQuoteApplied();
}
