package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in directory user's own profile as last saved on this device (birthday, age range,
 * gender, location). The ads read it to target their requests; every value is empty or zero until
 * a profile has been saved.
 */
public final class UserInfo2 {

    private static final String PREFS_NAME = "user_info";
    static final String KEY_BIRTHDAY = "birthday";
    static final String KEY_AGE_RANGE_FROM = "age_range_from";
    static final String KEY_AGE_RANGE_TO = "age_range_to";
    static final String KEY_GENDER = "gender";
    static final String KEY_LATITUDE = "latitude";
    static final String KEY_LONGITUDE = "longitude";

    private static UserInfo2 instance;

    private final SharedPreferences prefs;

    private UserInfo2(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserInfo2 getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfo2(context);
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
}
