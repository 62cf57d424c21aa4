package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in for Google sign-in's API interface (see {@link com.google.android.gms.auth.api.Auth}):
 * only the call the app makes.
 */
public interface GoogleSignInApi {

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
