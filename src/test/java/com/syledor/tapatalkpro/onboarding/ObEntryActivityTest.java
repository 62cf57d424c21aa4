package com.syledor.tapatalkpro.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The onboarding welcome screen, opened directly: in the branded build nothing opens it, as the
 * start runs the licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class ObEntryActivityTest {

    @Test
    public void welcomeShowsStartSignInAndSkip() {
        Activity activity = Robolectric.buildActivity(ObEntryActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.ob_welcome_start_lay).isShown());
        assertTrue(activity.findViewById(R.id.ob_welcome_skip).isShown());
        TextView login = activity.findViewById(R.id.ob_welcome_login_tv);
        assertTrue(login.isShown());
        assertTrue(login.getText().toString().contains(activity.getString(R.string.guidance_welcome_login)));
        assertEquals(View.GONE, activity.findViewById(R.id.ob_welcome_title_tv).getVisibility());
    }
}
