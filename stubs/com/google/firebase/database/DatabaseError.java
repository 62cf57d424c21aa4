/*
 * Stand-in for Firebase Realtime Database's DatabaseError (firebase-database is not served).
 */
package com.google.firebase.database;

/**
 * Why a write or a listener failed.
 */
public class DatabaseError {
    private final int code;
    private final String message;
    private final String details;

    DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
