package com.syledor.tapatalkpro.chat;

import android.preference.Preference;

/**
 * Saves the replied-chat choice under auto_follow_reply_chat, which differs from the checkbox key.
 * Always accepts the change.
 */
final class ReplyChatListener implements Preference.OnPreferenceChangeListener {
    final AutoFollowSettingsFragment owner;

    ReplyChatListener(AutoFollowSettingsFragment autofollowsettingfragment) {
        super();
        owner = autofollowsettingfragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference paramPreference, Object paramObject) {
        // The new value arrives as a Boolean and is sent as 1 or 0.
        boolean b = ((Boolean) paramObject).booleanValue();
        owner.autoFollowManager.saveRecommendTopicSetting("auto_follow_reply_chat", b ? 1 : 0);
        return true;
    }
}
