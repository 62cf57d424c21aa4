/*
 * Forwards a toggle of the quoted-posts checkbox to the owning fragment's push settings manager
 * under "auto_follow_quote_post", as 1 or 0.
 */
package com.syledor.tapatalkpro.chat;

import android.preference.Preference;

final class QuotePostListener implements Preference.OnPreferenceChangeListener {
    final AutoFollowSettingsFragment owner;

    QuotePostListener(AutoFollowSettingsFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enabled = ((Boolean) newValue).booleanValue();
        owner.autoFollowManager.saveRecommendTopicSetting("auto_follow_quote_post", enabled ? 1 : 0);
        // Returning true accepts the change, so the checkbox also stores it locally.
        return true;
    }
}
