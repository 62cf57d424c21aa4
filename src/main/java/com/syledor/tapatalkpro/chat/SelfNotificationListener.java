/*
 * Sends a toggle of the "SelfNotification" checkbox as a request to a URL built by
 * ApiUrls.getAddSettingUrl, with 1 for checked and 0 for unchecked.
 */
package com.syledor.tapatalkpro.chat;

import android.preference.Preference;

import com.syledor.tapatalkpro.action.ApiRequestHelper;
import com.syledor.tools.http.ApiUrls;

final class SelfNotificationListener implements Preference.OnPreferenceChangeListener {
    final AutoFollowSettingsFragment owner;

    SelfNotificationListener(AutoFollowSettingsFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        int value = ((Boolean) newValue).booleanValue() ? 1 : 0;
        String url = ApiUrls.getAddSettingUrl(owner.activity, "SelfNotification", value);
        // No callback is given, and true is returned after the call regardless of how the request
        // turns out.
        ApiRequestHelper.requestWithCallback(owner.activity, url, null);
        return true;
    }
}
