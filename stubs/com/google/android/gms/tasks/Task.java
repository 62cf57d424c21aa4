/*
 * Stand-in for Google Play services' Task (play-services-tasks is not in the served 8.4.0 set),
 * as the Firebase Auth stand-in returns it.
 */
package com.google.android.gms.tasks;

/**
 * The result of an operation; the auth stand-in completes its work before handing the task out.
 */
public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** Throws the failure, as the real getResult does on a failed task. */
    public T getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /** The auth stand-in's tasks are complete when handed out, so the listener is told at once. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Calls the listener here, on this thread; real Tasks post it to the main thread.
        listener.onComplete(this);
        return this;
    }
}
