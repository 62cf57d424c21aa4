/*
 * Wraps one ProgressHelper built with the sign-in progress message, so showProgress and
 * hideProgress show and dismiss that same indicator.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;

import com.syledor.tapatalkpro.util.ProgressHelper;
import com.vbulletin.build_890.R;

/**
 * The spinner a sign-in or onboarding screen shows while it waits on the directory, with the
 * sign-in screens' message.
 */
public final class ProgressDialogHelper {

    private final ProgressHelper progress;

    public ProgressDialogHelper(Activity activity) {
        progress = new ProgressHelper(activity, R.string.tapatalkid_progressbar);
    }

    public void showProgress() {
        progress.show();
    }

    public void hideProgress() {
        progress.dismiss();
    }
}
