/*
 * Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served).
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

/**
 * A user signed in with a custom token; the uid is the one the token was minted for.
 */
public class FirebaseUser {
    private final String uid;
    private final String token;

    FirebaseUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    /** Custom-token users carry no profile of their own. */
    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        // Returns the custom token, ignoring forceRefresh; real Firebase returns an ID token.
        return new Task<>(new GetTokenResult(token), null);
    }
}
