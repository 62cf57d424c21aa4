/*
 * Reports the device's advertising id and, where available, its last known location to a server
 * endpoint. fetchAdId reads the id on a background thread, then builds and connects a Play
 * services client on the main thread. Once that client connects, onConnected reads the last
 * location, sends one request and disconnects. The apiClient, adId and lastLocation fields are
 * shared by these callbacks, so each new fetchAdId call disconnects and replaces any earlier
 * client.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;

public final class LocationReporter {
    /**
     * Current Play services client; each fetchAdId replaces it.
     */
    GoogleApiClient apiClient;
    String adId = null;
    Context context;
    /**
     * Last fused-provider location; it is only ever overwritten, so a failed permission check
     * leaves the value from an earlier run.
     */
    Location lastLocation = null;

    public LocationReporter(Context context) {
        this.context = context;
    }

    // Fetches the advertising id, then connects to play services and reports it with the last known location
    public final void fetchAdId() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected final String doInBackground(Void... params) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    // Any exception is printed and results in a null id.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(TapatalkApp.getInstance());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (adInfo != null) {
                    return adInfo.getId();
                }
                return null;
            }

            @Override
            protected final void onPostExecute(String googleAdId) {
                adId = googleAdId;
                // The client from an earlier call is disconnected before the new one is built, so
                // this reporter has at most one client connected at a time.
                if (apiClient != null) {
                    apiClient.disconnect();
                    apiClient = null;
                }
                apiClient = new GoogleApiClient.Builder(TapatalkApp.getInstance()).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public final void onConnected(Bundle bundle) {
                        if (apiClient != null && apiClient.isConnected()) {
                            // From API 23 the location is read only when ACCESS_COARSE_LOCATION is
                            // granted (checkSelfPermission returns 0); on older versions
                            // permissions are granted at install, so it is read directly.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                                    lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                                }
                            } else {
                                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                            }
                            // Nothing is sent without an advertising id. When one exists, lat, lon
                            // and accuracy are appended only if a location exists, and ad_id only
                            // if the id is non-empty.
                            if (adId != null) {
                                TapatalkApp app = TapatalkApp.getInstance();
                                Location loc = lastLocation;
                                String adIdStr = adId;
                                String url = CommonUrlParams.buildUrl(app, "https://search-log-1.forumapp.example/api/app/initiate");
                                if (loc != null) {
                                    url = url + "&lat=" + loc.getLatitude() + "&lon=" + loc.getLongitude() + "&accuracy=" + loc.getAccuracy();
                                }
                                if (!StringUtil.isEmpty(adIdStr)) {
                                    url = url + "&ad_id=" + adIdStr;
                                }
                                StringUtil.prepare();
                                // No callback is passed, so the reply is not handled here.
                                ApiRequestHelper.requestWithCallback(TapatalkApp.getInstance(), url, null);
                            }
                            // The client is disconnected right after the single report but stays
                            // in apiClient until the next fetchAdId.
                            if (apiClient != null && apiClient.isConnected()) {
                                apiClient.disconnect();
                            }
                        }
                    }

                    @Override
                    public final void onConnectionSuspended(int i) {
                    }
                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public final void onConnectionFailed(ConnectionResult connectionResult) {
                        // A failed connection sends no report and only disconnects a client that
                        // reports itself connected.
                        if (apiClient != null && apiClient.isConnected()) {
                            apiClient.disconnect();
                        }
                    }
                }).addApi(LocationServices.API).build();
                apiClient.connect();
            }
        }.execute(new Void[0]);
    }
}
