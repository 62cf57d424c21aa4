/*
 * Runs the branded launcher's start: it asks for the ad id, then hands the launch to
 * ByoUtils.checkAccess, which decides what opens next.
 */
package com.syledor.tapatalkpro.byo;

import android.os.Bundle;

import com.syledor.tapatalkpro.action.LocationReporter;
import com.syledor.tools.activity.BaseActivity;

/**
 * The branded build's start (the manifest's launcher): every launch checks the brand's licence,
 * which refuses and closes the app when the brand was not bought, and otherwise opens the brand's
 * forum or the link the app was started with.
 */
public class ByoLauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each start reports the device's advertising id, and its location where one is known, for ads.
        new LocationReporter(this).fetchAdId();
        // Given the launch intent so the started-with link survives the check; this runs again
        // whenever the activity is created anew.
        ByoUtils.checkAccess(this, getIntent());
    }
}
