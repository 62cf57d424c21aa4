package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's display settings, kept in the default preferences.
 */
public final class ThemeSettings {

    /** Preference key of the light (true) or dark (false) theme. */
    public static final String KEY_LIGHT_THEME = "light_theme";

    private ThemeSettings() {
    }

    /** Posts a page of a topic shows: the thread screen's page of 20. */
    public static int getDefaultPerPage(Context context) {
        return 20;
    }

    /** No setting changes the page size, so it is the default one. */
    public static int getPerPage(Context context) {
        return getDefaultPerPage(context);
    }

    public static boolean isLightTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_LIGHT_THEME, true);
    }

    /** The dark theme is the app's night mode. */
    /** Chat settings are left out where chat cannot run: without Google Play services. */
    public static boolean shouldHideChatSettings(android.app.Activity activity) {
        return !com.syledor.tapatalkpro.chat.ChatManager.getInstance().isGooglePlayServicesAvailable(activity, false);
    }

    public static boolean isNightMode(Context context) {
        return !isLightTheme(context);
    }

    /** Preference key: the user bought the removal of ads. */
    public static final String KEY_REMOVE_ADS = "remove_ads";
    /** Preference key: buttons take the theme colour. */
    public static final String KEY_THEME_COLOR_ENABLED = "theme_color_enabled";

    /** Unpaid (false) until a purchase has been recorded. */
    public static boolean getRemoveAdsStatus(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_REMOVE_ADS, false);
    }

    public static boolean isThemeColorEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_THEME_COLOR_ENABLED, false);
    }

    /** Preference key of the text size of topics and posts: "-1" smaller, "0" normal, "1" larger. */
    public static final String KEY_FONT_SIZE = "font_size";

    /** Preference key: avatars are shown beside names in lists and cards. */
    public static final String KEY_SHOW_AVATAR = "show_avatar";

    public static boolean shouldShowAvatar(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SHOW_AVATAR, true);
    }

    public static String getFontSizeSetting(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_FONT_SIZE, "0");
    }

    /**
     * 0 while the system blocks the app's notifications, 1 otherwise; the notifications tab
     * offers the push settings while it is 0.
     */
    public static int getPushSettingState(Context context) {
        return android.support.v4.app.NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    /** Preference key: pictures are shown in lists and cards. */
    public static final String KEY_SHOW_IMAGE = "show_image";
    /** Preference key: cards show the opening words of a topic. */
    public static final String KEY_SHOW_PREVIEW = "show_preview";

    public static boolean isImageLoadEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SHOW_IMAGE, true);
    }

    public static boolean isPreviewShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SHOW_PREVIEW, true);
    }

    public static final String KEY_DISABLE_INVITE = "disable_invite";

    /** The user chose not to be asked to invite forum members to the app. */
    public static boolean isInviteDisabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_DISABLE_INVITE, false);
    }
}
