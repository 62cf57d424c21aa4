/*
 * Shows a message with a sign-in button that opens ObJoinActivity and passes on the dataFrom
 * string given at construction; cancel only dismisses the dialog.
 */
package com.syledor.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.vbulletin.build_890.R;

/**
 * Tells a guest (an account made without signing up) that the action needs an account, and offers
 * the sign-up screen, told where the user came from (e.g. "data_from_chat").
 */
public class GuestPromptDialog {

    private final Activity activity;
    private final String dataFrom;

    public GuestPromptDialog(Activity activity, String dataFrom) {
        this.activity = activity;
        this.dataFrom = dataFrom;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.guest_prompt_message)
                .setPositiveButton(R.string.guest_prompt_sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The sign-up screen starts from the activity given to the constructor, so
                        // that activity must still be alive when the button is tapped.
                        ObJoinActivity.start(activity, dataFrom);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
