package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's SharedPreferences files and the keys that several classes share.
 */
public final class PreferenceUtil {

    /** Set after a sign-up, so the first screens greet a new user. */
    public static final String IS_NEW_USER = "is_new_user";
    /** A sign-in that has not finished yet. */
    public static final String PREF_LOGIN_PENDING = "login_pending";
    /** Onboarding choices not yet sent to the directory. */
    public static final String PREF_ONBOARDING_PENDING = "onboarding_pending";
    /** After sign-in, go back to the screen that asked for it. */
    public static final String PREF_RETURN_TO_CALLER = "return_to_caller";
    /** When the network-block dialog was last shown, so it is not shown on every failure. */
    public static final String LAST_NETWORK_BLOCK_TIME = "last_network_block_time";

    private PreferenceUtil() {
    }

    /** The app's main preferences file. */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** Settings of the signed-in directory account, apart from the main file. */
    public static SharedPreferences getAccountPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("account_prefs", Context.MODE_PRIVATE);
    }

    /** Forgets that the user follows this person (by account id, or by forum and forum user id). */
    public static void removeFollowingUser(Context context, String auid, String fid, String fuid) {
        getPreferences(context).edit().remove("following_" + auid + "_" + fid + "_" + fuid).apply();
    }
}
