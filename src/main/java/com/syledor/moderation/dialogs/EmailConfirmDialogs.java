/*
 * Static helpers for three alert dialogs about e-mail confirmation; the class cannot be
 * instantiated. show() lets the user ask for the activation e-mail again and reports RESULT_RESEND
 * or RESULT_CANCEL to a callback that must not be null. showConfirmPrompt has a single OK button
 * and accepts a null callback. createConfirmDialog returns a dialog for the caller to show.
 * Closing any of them with back or an outside touch calls no callback, because no cancel listener
 * is set.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.syledor.dialogs.EmailConfirmCallback;
import com.syledor.tapatalkpro.action.directory.ActivationResender;
import com.vbulletin.build_890.R;

/**
 * The dialogs that ask the user to confirm their email address (opened from the "confirm your
 * email" push); the address is confirmed through the link in the email the directory sent.
 */
public final class EmailConfirmDialogs {

    /** The user left the prompt without asking for the e-mail again. */
    public static final int RESULT_CANCEL = 0;
    /**
     * The user asked for the e-mail again; this is reported after the resend has been started.
     */
    public static final int RESULT_RESEND = 1;

    private EmailConfirmDialogs() {
    }

    /** For a signed-in user whose e-mail is not confirmed: offers to send the e-mail again. */
    public static void show(final Activity activity, final EmailConfirmCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.email_confirm_message)
                .setPositiveButton(R.string.profile_resend_email, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The resend is started before the callback hears of it, and the callback
                        // is not told whether the send succeeds.
                        ActivationResender.resendActivationEmail(activity);
                        callback.onResult(RESULT_RESEND);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(RESULT_CANCEL);
                    }
                })
                .show();
    }

    /** For a user who is not signed in: the confirmation belongs to an account, so sign in first. */
    public static void showConfirmPrompt(Activity activity, final EmailConfirmCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.email_confirm_sign_in)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onResult(which);
                        }
                    }
                })
                .show();
    }

    /**
     * The dialog is built but not shown; the caller must show it, and OK only dismisses it because
     * it has no listener.
     */
    public static Dialog createConfirmDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.email_confirm_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
