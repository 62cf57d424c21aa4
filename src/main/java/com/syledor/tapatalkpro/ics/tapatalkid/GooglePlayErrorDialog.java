/*
 * Shows the Play services error dialog for an error code passed in its arguments. When the dialog
 * is dismissed, it clears the resolving flag of the owning PlusSignInHelper, so that helper may
 * react to the next connection failure.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.common.GooglePlayServicesUtil;

@SuppressLint({"ValidFragment"})
public final class GooglePlayErrorDialog extends DialogFragment {
    // May be null, in which case dismissal updates nothing.
    final PlusSignInHelper owner;

    // Argument-less constructor, which the fragment framework needs to recreate the dialog; it
    // leaves no owner.
    public GooglePlayErrorDialog() {
        owner = null;
    }

    public GooglePlayErrorDialog(PlusSignInHelper plusSignInHelper) {
        owner = plusSignInHelper;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires an arguments bundle holding dialog_error. 9003 is the request code the dialog
        // uses, the same one PlusSignInHelper passes when it starts a resolution.
        return GooglePlayServicesUtil.getErrorDialog(getArguments().getInt("dialog_error"), getActivity(), 9003);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Clearing resolving lets the next onConnectionFailed act again instead of being ignored.
        if (owner != null) {
            owner.resolving = false;
        }
    }
}
