/*
 * Forwards a toggle of the "AF_POST" reply checkbox to the owning fragment's push settings
 * manager, as 1 when checked and 0 when unchecked.
 */
package com.syledor.tapatalkpro.chat;

import android.preference.Preference;

final class PostAutoFollowListener implements Preference.OnPreferenceChangeListener {
    final AutoFollowSettingsFragment owner;

    PostAutoFollowListener(AutoFollowSettingsFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enabled = ((Boolean) newValue).booleanValue();
        owner.autoFollowManager.saveRecommendTopicSetting("AF_POST", enabled ? 1 : 0);
        // Returning true accepts the change, so the checkbox also stores it locally.
        return true;
    }
}
