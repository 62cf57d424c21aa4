/*
 * Callbacks that profile rows use to report taps on counters, items and the resend-email button.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;

public interface ProfileActionListener {
    void onFollowerAreaClick();

    void onItemClick(View view, int i, EntryProfileItem entryProfileItem);

    void onFollowingAreaClick();

    void onResendEmailClick();
}
