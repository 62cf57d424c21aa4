/*
 * Passed to LinkOpener.openShareLink; MyClickSpan's implementation dismisses its loading dialog.
 */
package com.syledor.tapatalkpro.link;

public interface DismissCallback {
    void onDismiss();
}
