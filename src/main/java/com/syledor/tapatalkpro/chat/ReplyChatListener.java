/*
 * Forwards a toggle of the replied-chat checkbox to the owning fragment's push settings manager
 * under "auto_follow_reply_chat", as 1 or 0.
 */
package com.syledor.tapatalkpro.chat;

import android.preference.Preference;

final class ReplyChatListener implements Preference.OnPreferenceChangeListener {
    final AutoFollowSettingsFragment owner;

    ReplyChatListener(AutoFollowSettingsFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enabled = ((Boolean) newValue).booleanValue();
        owner.autoFollowManager.saveRecommendTopicSetting("auto_follow_reply_chat", enabled ? 1 : 0);
        // Returning true accepts the change, so the checkbox also stores it locally.
        return true;
    }
}
