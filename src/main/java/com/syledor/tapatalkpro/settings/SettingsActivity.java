package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkpro.chat.AutoFollowSettingsFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

/**
 * The app's settings, kept in the default preferences where the settings readers (ThemeSettings)
 * look. The "channel" extra names the part asked for (e.g. "feed_settings"); all parts share this
 * one page.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        if (savedInstanceState == null) {
            // The notification settings are those of auto-following and of the user's own posts.
            getFragmentManager().beginTransaction().replace(android.R.id.content,
                    "tapatalk_push_settings".equals(getIntent().getStringExtra("channel"))
                            ? AutoFollowSettingsFragment.newInstance() : new SettingsFragment()).commit();
        }
    }

    /** The page of settings. */
    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
            CheckBoxPreference lightTheme = new CheckBoxPreference(getActivity());
            lightTheme.setKey(ThemeSettings.KEY_LIGHT_THEME);
            lightTheme.setTitle(R.string.settings_light_theme);
            lightTheme.setDefaultValue(true);
            screen.addPreference(lightTheme);
            setPreferenceScreen(screen);
        }
    }
}
