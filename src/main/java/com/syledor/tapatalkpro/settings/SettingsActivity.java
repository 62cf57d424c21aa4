/*
 * Settings screen that picks its fragment from the "channel" extra: "tapatalk_push_settings" gets
 * AutoFollowSettingsFragment, anything else gets SettingsFragment. SettingsFragment builds its
 * screen in code; only the "feed_settings" channel gets entries, one checkbox per locally followed
 * forum, and any other channel shows an empty screen. Each checkbox stores its value under the
 * same key that SettingsUtil.saveBoardSwitches writes, so both edit one value.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.AutoFollowSettingsFragment;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

/**
 * The app's settings, kept in the default preferences where the settings readers look. The
 * "channel" extra names the part asked for: the feed's ("feed_settings") has a switch for each
 * followed forum, whether the feed shows its topics, under the key the account sync keeps it
 * ("feed_switch_<fid>").
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window is created with it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            // The notification settings are those of auto-following and of the user's own posts.
            getFragmentManager().beginTransaction().replace(android.R.id.content,
                    "tapatalk_push_settings".equals(getIntent().getStringExtra("channel"))
                            ? AutoFollowSettingsFragment.newInstance() : new SettingsFragment()).commit();
        }
    }

    /** The page of settings of the channel asked for. */
    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
            if ("feed_settings".equals(getActivity().getIntent().getStringExtra("channel"))) {
                for (TapatalkForum forum : new ForumManager().getForumList(getActivity())) {
                    CheckBoxPreference shown = new CheckBoxPreference(getActivity());
                    shown.setKey("feed_switch_" + forum.getId());
                    shown.setTitle(forum.getName());
                    // A forum with no stored value shows as checked.
                    shown.setDefaultValue(true);
                    screen.addPreference(shown);
                }
            }
            setPreferenceScreen(screen);
        }
    }
}
