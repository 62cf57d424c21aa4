/*
 * Stand-in for Play services' location entry point (com.google.android.gms.location
 * .LocationServices), which no registry serves in the library generation the app is built on.
 * The device's location is not rebuilt: the API's client connects at once, and the fused provider
 * knows no location, so the app goes on through its own path for that case.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Location's API, to add to a GoogleApiClient, and its fused provider.
 */
public final class LocationServices {

    private static final Api.zzc<Client> CLIENT_KEY = new Api.zzc<Client>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("LocationServices.API",
            new Api.zza<Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Client zza(Context context, Looper looper, com.google.android.gms.common.internal.zzf settings,
                                  Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                                  GoogleApiClient.OnConnectionFailedListener failedListener) {
                    // Builds a client that ignores its context, looper, settings and both
                    // listeners, where Play services' client binds to the location service through
                    // them.
                    return new Client();
                }
            }, CLIENT_KEY);

    /** The provider knows no location: the device has given none. */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            return null;
        }
    };

    private LocationServices() {
    }

    /** The API's connection: there is no service to reach, so it connects as soon as it is asked. */
    static final class Client implements Api.zzb {
        private boolean connected;

        @Override
        public void zza(GoogleApiClient.zza callback) {
            connected = true;
            callback.zza(ConnectionResult.zzafB);
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public void zza(com.google.android.gms.common.internal.zzp accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean zzmE() {
            return false;
        }

        @Override
        public boolean zznb() {
            return false;
        }

        @Override
        public Intent zznc() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder zzoT() {
            return null;
        }
    }
}
