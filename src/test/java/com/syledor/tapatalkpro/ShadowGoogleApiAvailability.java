/*
 * Stand-in for the device's Google Play services app, which a Robolectric device lacks: the
 * app's chat only starts where Play services are available.
 */
package com.syledor.tapatalkpro;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Answers that Play services are installed and up to date. */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    /**
     * With this shadow active, Robolectric runs this method instead of the real one, so code under
     * test that checks Play services always gets SUCCESS, whatever context it passes.
     */
    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
