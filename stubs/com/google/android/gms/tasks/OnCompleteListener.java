/*
 * Stand-in for Google Play services' OnCompleteListener (play-services-tasks is not in the served
 * 8.4.0 set), as the Firebase Auth stand-in's tasks take it.
 */
package com.google.android.gms.tasks;

/**
 * Told when a task completes, whether it succeeded or failed.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
