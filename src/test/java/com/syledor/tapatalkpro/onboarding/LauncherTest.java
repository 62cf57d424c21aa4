package com.syledor.tapatalkpro.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the manifest's launcher opens the onboarding welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsWelcomeWithStartSignInAndSkip() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(ObEntryActivity.class, launch).setup().get();
        assertEquals(ObEntryActivity.class.getName(), launch.getComponent().getClassName());

        assertTrue(activity.findViewById(R.id.ob_welcome_start_lay).isShown());
        assertTrue(activity.findViewById(R.id.ob_welcome_skip).isShown());
        TextView login = activity.findViewById(R.id.ob_welcome_login_tv);
        assertTrue(login.isShown());
        assertTrue(login.getText().toString().contains(activity.getString(R.string.guidance_welcome_login)));
        assertEquals(View.GONE, activity.findViewById(R.id.ob_welcome_title_tv).getVisibility());
    }
}
