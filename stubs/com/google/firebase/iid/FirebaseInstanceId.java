/*
 * Stand-in for Firebase Instance ID's FirebaseInstanceId (firebase-iid of the support-library
 * generation is not served). With no messaging server to hand out tokens, it makes the token
 * itself.
 */
package com.google.firebase.iid;

import java.security.SecureRandom;

/**
 * The app instance's identity for push: its token, made once per process.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        // Never null here; the library's getToken returns null until the server has issued a
        // token.
        if (token == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            token = sb.toString();
        }
        return token;
    }
}
