/*
 * Stand-in for Firebase Auth's GetTokenResult (firebase-auth is not served).
 */
package com.google.firebase.auth;

/**
 * The token a signed-in user presents to the database.
 */
public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
