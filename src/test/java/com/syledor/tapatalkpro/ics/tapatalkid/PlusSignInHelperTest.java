/*
 * Feeds a failed Play services connection straight into PlusSignInHelper.onConnectionFailed, then
 * looks up the dialog fragment tagged "errordialog" in the activity's support fragment manager.
 * The helper's resolving flag must be set while that dialog is up and cleared once it is
 * dismissed. The second test recreates the activity and expects the fragment manager to restore
 * the same tagged dialog.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;

/**
 * Google+ sign-in: Play services' plus API is not here, so the connection fails as for a user
 * who is not signed in, and the helper shows Play services' dialog for it once.
 */
@RunWith(RobolectricTestRunner.class)
public class PlusSignInHelperTest {

    @Test
    public void failedConnectionShowsPlayServicesDialogOnceUntilDismissed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlusSignInHelper helper = new PlusSignInHelper();
        // The helper reaches its activity only through activityRef, so the test sets it before the
        // callback; without it no activity would be there to host the dialog.
        helper.activityRef = new WeakReference<>(activity);

        helper.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
        // The dialog is added by a fragment transaction that runs on the main looper, so the
        // looper is drained before the lookup by tag.
        ShadowLooper.idleMainLooper();
        GooglePlayErrorDialog dialog = (GooglePlayErrorDialog) activity.getSupportFragmentManager().findFragmentByTag("errordialog");
        assertNotNull(dialog);
        assertTrue(helper.resolving);

        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        // Dismissal is also a transaction; only after the looper runs it has the dismissal reached
        // the helper and cleared resolving.
        assertFalse(helper.resolving);
    }

    @Test
    public void theDialogSurvivesTheScreenTurning() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PlusSignInHelper helper = new PlusSignInHelper();
        helper.activityRef = new WeakReference<>(controller.get());
        helper.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
        ShadowLooper.idleMainLooper();

        // The system makes the dialog anew with the activity, as on rotation.
        controller.recreate();
        // After recreate the lookup goes through controller.get(), the new activity instance,
        // whose fragment manager restored the dialog from the saved state.
        ShadowLooper.idleMainLooper();
        GooglePlayErrorDialog dialog = (GooglePlayErrorDialog) controller.get().getSupportFragmentManager().findFragmentByTag("errordialog");
        assertNotNull(dialog);
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
    }
}
