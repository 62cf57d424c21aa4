/*
 * Stand-in for Firebase Auth's AuthResult (firebase-auth is not served).
 */
package com.google.firebase.auth;

/**
 * The outcome of a sign-in: the user it signed in.
 */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
