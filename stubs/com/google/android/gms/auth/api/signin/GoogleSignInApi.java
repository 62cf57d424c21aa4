/*
 * Stand-in for Google sign-in's API interface (com.google.android.gms.auth.api.signin, not served
 * for the app's library generation; see com.google.android.gms.auth.api.Auth): only the calls the
 * app makes.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * The calls the app makes of Google sign-in: the picker's screen and reading its answer.
 */
public interface GoogleSignInApi {

    /** The screen of Google's account picker; it answers the caller's startActivityForResult. */
    Intent getSignInIntent(com.google.android.gms.common.api.GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
