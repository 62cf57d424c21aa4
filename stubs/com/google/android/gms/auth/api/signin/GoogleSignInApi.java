package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in for Google sign-in's API interface (see {@link com.google.android.gms.auth.api.Auth}):
 * only the call the app makes.
 */
public interface GoogleSignInApi {

    /** The screen of Google's account picker; it answers the caller's startActivityForResult. */
    Intent getSignInIntent(com.google.android.gms.common.api.GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
