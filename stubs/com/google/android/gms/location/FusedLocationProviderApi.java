/*
 * Stand-in for Play services' fused location provider (see LocationServices): the one call the
 * app makes of it.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The device's last known location; null when none is known.
 */
public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);
}
