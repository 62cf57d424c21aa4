/*
 * Single callback that receives an int telling how the prompt closed.
 */
package com.syledor.dialogs;

/**
 * Told how the user left an email confirmation prompt.
 */
public interface EmailConfirmCallback {
    void onResult(int confirmAction);
}
