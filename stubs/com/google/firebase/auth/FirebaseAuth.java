/*
 * Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served): signs in with the
 * custom token the chat service mints, in this process.
 */
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

/**
 * Who is signed in to the chat database. A custom token is a JWT whose payload names the uid.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized Task<AuthResult> signInWithCustomToken(String token) {
        try {
            String[] parts = token.split("\\.");
            // Reads the uid from the token's payload without checking its signature or asking the
            // server, unlike the real service, which verifies it.
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8");
            String uid = new JSONObject(payload).getString("uid");
            currentUser = new FirebaseUser(uid, token);
            return new Task<>(new AuthResult(currentUser), null);
        } catch (Exception e) {
            // A token that is not a JWT with a uid is refused, as the real service refuses it.
            return new Task<>(null, e);
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
