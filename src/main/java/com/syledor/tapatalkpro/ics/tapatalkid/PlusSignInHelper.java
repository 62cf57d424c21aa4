/*
 * Connects a GoogleApiClient for Google+ profile and email access and reacts to its connection
 * callbacks on behalf of a weakly held activity. On connection it records the account name and
 * current person, then starts a GoogleTokenTask; if no person is available, it rebuilds the client
 * and reconnects. On failure it either starts the resolution the result offers or shows
 * GooglePlayErrorDialog. The shared resolving flag, which that dialog clears on dismissal, keeps a
 * second resolution from starting meanwhile, and signInDisabled silences both callbacks.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.syledor.tapatalkpro.TapatalkApp;

import java.lang.ref.WeakReference;

public final class PlusSignInHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * A token scope string made of the oauth2: prefix followed by the profile scope and the
     * email-read scope, separated by a space.
     */
    static final String SCOPES = ("oauth2:" + Plus.SCOPE_PLUS_PROFILE + " https://www.googleapis.com/auth/plus.profile.emails.read");
    WeakReference<FragmentActivity> activityRef;
    String accountName;
    private GoogleApiClient apiClient;
    PlusSignInListener listener;
    Person person;
    /**
     * Set when a resolution or error dialog is started and cleared by
     * GooglePlayErrorDialog.onDismiss, which reaches it through package access.
     */
    boolean resolving;
    /**
     * When true, both onConnected and onConnectionFailed return without doing anything.
     */
    private boolean signInDisabled;

    /**
     * Returns the result of the Play services availability check, or the fallback status when that
     * check throws.
     */
    public static int getPlayServicesStatus(Context context) {
        // Fall back to an invalid-service status when the check itself fails
        int status = 9;
        try {
            status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        try {
            if (!signInDisabled) {
                accountName = Plus.AccountApi.getAccountName(apiClient);
                // getCurrentPerson is called twice here: once to test it for null and once to
                // store the value.
                if (Plus.PeopleApi.getCurrentPerson(apiClient) != null) {
                    person = Plus.PeopleApi.getCurrentPerson(apiClient);
                    // person and accountName are both set before the token task starts, and the
                    // task receives this helper and the account name.
                    new GoogleTokenTask(this, accountName).execute(new Void[0]);
                } else {
                    // Without a current person, the old client is disconnected and replaced by a
                    // new one with the same callbacks, API and scopes, so connecting it leads back
                    // into onConnected or onConnectionFailed.
                    if (apiClient != null) {
                        apiClient.disconnect();
                        apiClient = null;
                    }
                    apiClient = new GoogleApiClient.Builder(TapatalkApp.getInstance()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_PROFILE).addScope(new Scope("https://www.googleapis.com/auth/plus.profile.emails.read")).build();
                    apiClient.connect();
                }
            }
        } catch (Exception err) {
            // Any exception is printed and dropped, leaving the fields as far as they were set.
            err.printStackTrace();
        }
    }


    @Override
    public final void onConnectionSuspended(int cause) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        // The failure is ignored when the activity is gone, sign-in is disabled, or a resolution
        // is already under way.
        if (activityRef.get() != null && !signInDisabled && !resolving) {
            if (result.hasResolution()) {
                try {
                    // The flag is set before the resolution starts, so failures reported while its
                    // screen is open are ignored.
                    resolving = true;
                    result.startResolutionForResult(activityRef.get(), 9003);
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution intent cannot be sent, the client just connects again, and
                    // resolving stays true.
                    apiClient.connect();
                }
            } else {
                // Without a resolution, the error code goes to GooglePlayErrorDialog under
                // dialog_error, the key its onCreateDialog reads.
                int errorCode = result.getErrorCode();
                if (activityRef.get() != null) {
                    GooglePlayErrorDialog dlg = new GooglePlayErrorDialog(this);
                    Bundle args = new Bundle();
                    args.putInt("dialog_error", errorCode);
                    dlg.setArguments(args);
                    dlg.show(activityRef.get().getSupportFragmentManager(), "errordialog");
                }
                // resolving remains true until the error dialog is dismissed.
                resolving = true;
            }
        }
    }
}
