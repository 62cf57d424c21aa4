package com.syledor.tapatalkpro.chat;

import android.preference.Preference;

/**
 * Saves the AF_LIKE choice as 1 or 0 through the owner's manager, then accepts the checkbox
 * change.
 */
final class LikeAutoFollowListener implements Preference.OnPreferenceChangeListener {
    final AutoFollowSettingsFragment owner;

    LikeAutoFollowListener(AutoFollowSettingsFragment autofollowsettingfragment) {
        super();
        owner = autofollowsettingfragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // Returning true lets the checkbox also write AF_LIKE to shared preferences.
        boolean flag = ((Boolean) obj).booleanValue();
        owner.autoFollowManager.saveRecommendTopicSetting("AF_LIKE", flag?1:0);
        return true;
    }
}
