/*
 * Keeps the signed-in directory account in a private SharedPreferences file; only the e-mail lives
 * in the app's general settings. saveAuInfo writes a server reply into both stores, and it wipes
 * them first on a new sign-in. The getters read the stored values on every call, so the singleton
 * holds no state of its own and every answer reflects the last apply. Sign-in state, guest status,
 * VIP status and chat consent are all derived from these stored keys.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.PreferenceUtil;

import org.json.JSONObject;

/**
 * The directory account this device is signed in with (its au_id, token, name and email). Every
 * value is read from SharedPreferences, so the account outlives the process.
 */
public final class AccountManager {

    private static final String PREFS = "directory_account";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to every
     * thread.
     */
    private static volatile AccountManager instance;

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * getSharedPreferences returns the same store for the same name, so calling this on every
     * access reaches one shared store without reloading it.
     */
    private SharedPreferences prefs() {
        return TapatalkApp.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The e-mail is kept with the app's settings, where the profile screen reads it. */
    private SharedPreferences settings() {
        return PreferenceUtil.getPreferences(TapatalkApp.getAppContext());
    }

    /**
     * Saves the account of a sign-in, sign-up or user-info reply. A new sign-in replaces the whole
     * previous account; a refresh only overwrites the values the reply carries.
     */
    public void saveAuInfo(JSONObject info, boolean newSignIn) {
        if (info == null) {
            return;
        }
        // One editor collects every account value, so they all land together in the single apply
        // at the end. The e-mail goes to the other store, with its own apply.
        SharedPreferences.Editor editor = prefs().edit();
        if (newSignIn) {
            // When applied, the editor's clear runs before its puts, whatever order they were
            // called in. This wipes the old account, its saved password included, while keeping
            // this reply's values.
            editor.clear();
            settings().edit().remove("email").apply();
        }
        if (info.has("au_id")) {
            // Only keys present in the reply are written. For example, a refresh reply carrying
            // just vip_status leaves au_id and token as they were. An au_id that is present but
            // not a number is stored as -1, which reads as signed out.
            editor.putInt("au_id", info.optInt("au_id", -1));
        }
        if (info.has("token")) {
            editor.putString("token", info.optString("token"));
        }
        if (info.has("username")) {
            editor.putString("username", info.optString("username"));
        }
        if (info.has("email")) {
            settings().edit().putString("email", info.optString("email")).apply();
        }
        if (info.has("confirmed")) {
            editor.putBoolean("confirmed", info.optBoolean("confirmed"));
        }
        if (info.has("user_type")) {
            editor.putInt("user_type", info.optInt("user_type", 0));
        }
        if (info.has("vip_status")) {
            editor.putInt("vip_status", info.optInt("vip_status", 0));
        }
        editor.apply();
    }

    /** Signed in means the directory gave this device an account id and a token for it. */
    public boolean isLoggedIn() {
        // Both checks are needed: a token without an au_id, or an id without a token, counts as
        // signed out.
        return getAuId() != -1 && getToken() != null;
    }

    /** -1 when no account is signed in. */
    public int getAuId() {
        return prefs().getInt("au_id", -1);
    }

    /** The signed-in account's id (its au_id), as the invite cache names its files by it. */
    public int getAccountId() {
        return getAuId();
    }

    public String getToken() {
        return prefs().getString("token", null);
    }

    public String getUsername() {
        return prefs().getString("username", "");
    }

    public String getEmail() {
        return settings().getString("email", "");
    }

    /**
     * The password the account was signed in or signed up with by e-mail, as the user typed it;
     * "" for an account signed in otherwise (Facebook, Google, this device).
     */
    public String getPassword() {
        return prefs().getString("password", "");
    }

    /** Kept after the sign-in that used it, which cleared the previous account's values. */
    public void savePassword(String password) {
        prefs().edit().putString("password", password).apply();
    }

    /** Until the directory says the account's e-mail is confirmed, it counts as unconfirmed. */
    public boolean isEmailConfirmed() {
        return prefs().getBoolean("confirmed", false);
    }

    /** The account waits on the link of its activation e-mail. */
    public boolean isActivationPending() {
        return !isEmailConfirmed();
    }

    /** A paid (VIP) account sees no ads; any status above 0 is VIP. */
    public boolean isVip() {
        return prefs().getInt("vip_status", 0) > 0;
    }

    /** The account id as the local stores key rows by it; "-1" when no account is signed in. */
    public String getUserId() {
        return String.valueOf(getAuId());
    }

    /** Keeps one more account value the server sent apart from sign-in (e.g. "vip_status"). */
    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Set (with setBoolean) once the user agreed that chat data goes to the chat service. */
    public static final String CHAT_DATA_CONSENT = "chat_data_consent";

    /** Each account agrees for itself: a new sign-in clears the answer with the rest. */
    public boolean needsDataConsent() {
        return !prefs().getBoolean(CHAT_DATA_CONSENT, false);
    }

    /**
     * A guest uses a device account made without signing up (a silent sign-up); it may read chats
     * but is asked to sign in before it takes part.
     */
    public boolean isGuest() {
        // Reads the same settings store as settings(). The login type therefore sits outside this
        // account's file, and the clear on a new sign-in does not reset it.
        return "SILENT_SIGNUP".equals(com.syledor.tapatalkpro.util.PreferenceUtil
                .getPreferences(TapatalkApp.getAppContext()).getString("tapatalkid_login_type", null));
    }

    /** The account's kind as the directory gave it; 9 is the app's staff. */
    public int getUserType() {
        return prefs().getInt("user_type", 0);
    }

    /** When the user was last asked to sign in, in seconds; 0 when never. */
    public long getLastPromptTime() {
        return prefs().getLong("last_prompt_time", 0L);
    }

    /** An account this device made without a sign-up (silent register) has no e-mail. */
    public boolean isSilentLogin() {
        // Relies on the e-mail store, which a new sign-in empties. A signed-in account whose
        // replies never carried an email therefore counts as silent.
        return isLoggedIn() && getEmail().isEmpty();
    }

    /** The same as getUserType, as the chat's message actions ask it. */
    public int getUserRole() {
        return getUserType();
    }
}
