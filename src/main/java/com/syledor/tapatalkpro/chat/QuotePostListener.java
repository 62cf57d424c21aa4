package com.syledor.tapatalkpro.chat;

import android.preference.Preference;

/**
 * Saves the quoted-post choice under auto_follow_quote_post. isAutoFollowWhenQuoted reads the
 * checkbox key instead.
 */
final class QuotePostListener implements Preference.OnPreferenceChangeListener {
    final AutoFollowSettingsFragment owner;

    QuotePostListener(AutoFollowSettingsFragment autofollowsettingfragment) {
        super();
        owner = autofollowsettingfragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        // The new value arrives as a Boolean and is sent as 1 or 0.
        boolean flag = ((Boolean) obj).booleanValue();
        owner.autoFollowManager.saveRecommendTopicSetting("auto_follow_quote_post", flag?1:0);
        return true;
    }
}
