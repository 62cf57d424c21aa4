/*
 * Stand-in for Google sign-in's entry point (com.google.android.gms.auth.api.Auth), which no
 * registry serves in the library generation the app is built on. Sign-in services are not rebuilt:
 * every result says the user did not sign in, and the app goes on through its own path for that
 * case.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Google sign-in's entry point: the sign-in API the app calls.
 */
public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(com.google.android.gms.common.api.GoogleApiClient client) {
            // Google's own picker answers this action; here nothing does, so the caller hears no
            // sign-in. No client is needed for that.
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            // Ignores the intent and always fails with no account, where the real API reads the
            // picker's answer from it.
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
    };

    private Auth() {
    }
}
