package com.syledor.tapatalkpro.chat;

import android.preference.Preference;

/**
 * Saves the AF_TOPIC choice as 1 or 0 through the owner's manager, then accepts the checkbox
 * change.
 */
final class TopicAutoFollowListener implements Preference.OnPreferenceChangeListener {
    final AutoFollowSettingsFragment owner;

    TopicAutoFollowListener(AutoFollowSettingsFragment autofollowsettingfragment) {
        super();
        owner = autofollowsettingfragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // Uses owner.autoFollowManager, which is null if onActivityCreated returned early.
        boolean flag = ((Boolean) obj).booleanValue();
        owner.autoFollowManager.saveRecommendTopicSetting("AF_TOPIC", flag?1:0);
        return true;
    }
}
