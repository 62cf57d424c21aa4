/*
 * Reads and writes the saved profile in one private SharedPreferences file through a single
 * process-wide instance. Getters return the stored value or an empty or zero default. saveProfile
 * copies a directory profile into the file in one batched write, while the count and confirmation
 * setters each write one key. Every write uses apply, so the disk write happens later but later
 * reads through this instance see the new value at once.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The signed-in directory user's own profile as last saved on this device (birthday, age range,
 * gender, location). The ads read it to target their requests; every value is empty or zero until
 * a profile has been saved.
 */
public final class SavedUserProfile {

    private static final String PREFS_NAME = "user_info";
    /**
     * The key names double as the JSON field names of the profile object, so saveProfile uses one
     * string both to read the answer and to store the value.
     */
    static final String KEY_BIRTHDAY = "birthday";
    static final String KEY_AGE_RANGE_FROM = "age_range_from";
    static final String KEY_AGE_RANGE_TO = "age_range_to";
    static final String KEY_GENDER = "gender";
    static final String KEY_LATITUDE = "latitude";
    static final String KEY_LONGITUDE = "longitude";
    static final String KEY_FOLLOWING_COUNT = "following_count";
    static final String KEY_FOLLOWER_COUNT = "follower_count";

    private static SavedUserProfile instance;

    private final SharedPreferences prefs;

    private SavedUserProfile(Context context) {
        // Uses the application context, so the singleton does not hold the activity or service
        // that first asked for it.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads making the first call build one instance. Later calls ignore
     * their context argument.
     */
    public static synchronized SavedUserProfile getInstance(Context context) {
        if (instance == null) {
            instance = new SavedUserProfile(context);
        }
        return instance;
    }

    /** "yyyy-MM-dd", or "" when unknown. */
    public String getBirthday() {
        return prefs.getString(KEY_BIRTHDAY, "");
    }

    public String getAgeRangeFrom() {
        return prefs.getString(KEY_AGE_RANGE_FROM, "");
    }

    public String getAgeRangeTo() {
        return prefs.getString(KEY_AGE_RANGE_TO, "");
    }

    /** "male", "female", or "" when unknown. */
    public String getGender() {
        return prefs.getString(KEY_GENDER, "");
    }

    public float getLatitude() {
        return prefs.getFloat(KEY_LATITUDE, 0f);
    }

    public float getLongitude() {
        return prefs.getFloat(KEY_LONGITUDE, 0f);
    }

    /**
     * Keeps the profile the directory holds for the account; a value the profile leaves out
     * keeps what was saved before.
     */
    public void saveProfile(JSONObject profile, JSONObject basic, JSONObject settings) {
        SharedPreferences.Editor editor = prefs.edit();
        // A key missing from the answer keeps the stored value. A present non-string value is
        // stored as its text, e.g. age_range_from 18 is saved as "18".
        for (String key : new String[]{KEY_BIRTHDAY, KEY_AGE_RANGE_FROM, KEY_AGE_RANGE_TO, KEY_GENDER}) {
            if (profile.has(key)) {
                editor.putString(key, profile.optString(key, ""));
            }
        }
        // profile is read without a null check, so callers must pass one; basic may be null, which
        // leaves the saved avatar as it was.
        if (basic != null && basic.has("avatar")) {
            editor.putString("avatar", basic.optString("avatar", ""));
        }
        for (String key : new String[]{KEY_LATITUDE, KEY_LONGITUDE}) {
            if (profile.has(key)) {
                // The double is narrowed to float, keeping about seven significant digits. A value
                // that is not a number is saved as the fallback 0.
                editor.putFloat(key, (float) profile.optDouble(key, 0));
            }
        }
        // One apply for all keys, so readers see either the whole new profile or the whole earlier
        // one.
        editor.apply();
    }

    /** A new account is asked once to confirm its name and picture before it shows them. */
    public boolean needsUserInfoConfirm() {
        // A missing flag counts as unconfirmed, so a new install or cleared app data asks again.
        return !prefs.getBoolean("confirmed_userinfo", false);
    }

    public void markUserInfoConfirmed() {
        prefs.edit().putBoolean("confirmed_userinfo", true).apply();
    }

    /** The account's picture, or "" when it has none. */
    public String getAvatarUrl() {
        return prefs.getString("avatar", "");
    }

    /** How many people the user follows. */
    public int getFollowingCount() {
        return prefs.getInt(KEY_FOLLOWING_COUNT, 0);
    }

    public void setFollowingCount(int count) {
        prefs.edit().putInt(KEY_FOLLOWING_COUNT, count).apply();
    }

    /** How many people follow the user. */
    public int getFollowerCount() {
        return prefs.getInt(KEY_FOLLOWER_COUNT, 0);
    }

    public void setFollowerCount(int count) {
        prefs.edit().putInt(KEY_FOLLOWER_COUNT, count).apply();
    }

    /** The whole list of the user's followers was read: its length is the follower count. */
    public void setFollowers(java.util.ArrayList<UserBean> followers) {
        // Only the size is kept, not the list. An empty list writes 0, and a null list cannot be
        // passed.
        setFollowerCount(followers.size());
    }
}
