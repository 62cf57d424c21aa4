/*
 * Persists onboarding state across launches. Chosen forums go to a cache file keyed per context
 * through CacheDirs, and followed interest tags go through InterestTagStore. Selected tags,
 * finished steps, followed forum ids and followee ids live in one private SharedPreferences file
 * that clearAll wipes in a single step.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public final class OnboardingStore {
    public static SharedPreferences preferences() {
        // Every preference method here goes through this one file, so clearAll removes all of
        // their keys together.
        return TapatalkApp.getInstance().getSharedPreferences("com.syledor.newonboarding.obhelper", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no cache file exists or when the stored object is not an ArrayList, so
     * callers must handle null.
     */
    public static ArrayList<TapatalkForum> loadForums(Context context) {
        ArrayList<TapatalkForum> result = null;
        String cacheKey = CacheDirs.getCacheKey(context);
        if (CacheDirs.fileExists(cacheKey)) {
            Object cache = CacheDirs.readObject(cacheKey);
            if (cache != null && cache instanceof ArrayList) {
                try {
                    result = (ArrayList<TapatalkForum>) cache;
                } catch (Exception ignored) {}
            }
        }
        return result;
    }

    public static void saveForums(Context context, ArrayList<TapatalkForum> forums) {
        String key = CacheDirs.getCacheKey(context);
        // An empty list deletes the cache file instead of writing one, so loadForums then returns
        // null.
        if (StringUtil.isEmpty((List) forums)) {
            CacheDirs.deleteFile(key);
        } else {
            CacheDirs.writeObject(key, forums);
        }
    }

    /**
     * Drops any old value and writes the joined tags in the same apply. An empty join leaves the
     * key absent, so getSelectedTags then returns an empty string.
     */
    public static void saveSelectedTags(ArrayList<String> tags) {
        SharedPreferences preferences = preferences();
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences.contains("selected_tags")) {
            editor.remove("selected_tags");
        }

        String joinedTags = StringUtil.join(tags);
        if (!StringUtil.isEmpty(joinedTags)) {
            editor.putString("selected_tags", joinedTags);
        }
        editor.apply();
    }

    public static String getSelectedTags() {
        SharedPreferences preferences = preferences();
        if (!preferences.contains("selected_tags")) {
            return "";
        }
        return preferences.getString("selected_tags", "");
    }

    /** Notes that the user went through an onboarding step, under the step screen's name. */
    public static void markStepFinished(Class<?> step) {
        preferences().edit().putBoolean(step.getSimpleName(), true).apply();
    }

    /** The interests the user follows, by name, as the store of followed tags keeps them. */
    public static ArrayList<String> getFollowedInterests(Context context) {
        ArrayList<String> tags = new ArrayList<>();
        for (InterestTag tag : InterestTagStore.loadTags(context)) {
            tags.add(tag.getTag());
        }
        return tags;
    }

    /**
     * Uses List.contains, so a match depends on InterestTag equality rather than identity.
     */
    public static boolean isFollowed(Context context, InterestTag tag) {
        return InterestTagStore.loadTags(context).contains(tag);
    }

    /**
     * Loads, appends and saves only when the tag is not already present, so repeated calls add no
     * duplicate.
     */
    public static void addFollow(Context context, InterestTag tag) {
        ArrayList<InterestTag> tags = InterestTagStore.loadTags(context);
        if (!tags.contains(tag)) {
            tags.add(tag);
            InterestTagStore.saveTags(context, tags);
        }
    }

    public static void removeFollow(Context context, InterestTag tag) {
        InterestTagStore.deleteTag(context, tag);
    }

    public static String getFollowedFidList() {
        SharedPreferences preferences = preferences();
        if (!preferences.contains("followed_fid_list")) {
            return "";
        }
        return preferences.getString("followed_fid_list", "");
    }

    private static ArrayList<InterestTag> interestTagCache;

    /**
     * Removes every key in the preference file, steps, tags and ids alike, and empties the static
     * tag list if one exists.
     */
    public static void clearAll() {
        preferences().edit().clear().apply();
        if (interestTagCache != null) {
            interestTagCache.clear();
        }
    }

    /**
     * Stores user auids joined by commas with no trailing comma; for example, auids 7 and 12 give
     * "7,12". An empty list only removes the old value.
     */
    public static void saveFolloweeIds(ArrayList<UserBean> users) {
        SharedPreferences pref = preferences();
        SharedPreferences.Editor editor = pref.edit();
        if (pref.contains("FOLLOWEE_IDS")) {
            editor.remove("FOLLOWEE_IDS");
        }

        if (!StringUtil.isEmpty((List) users)) {
            StringBuilder builder = new StringBuilder("");
            boolean first = true;
            for (UserBean user : users) {
                if (first) {
                    first = false;
                } else {
                    builder.append(",");
                }
                builder.append(user.getAuid());
            }

            editor.putString("FOLLOWEE_IDS", builder.toString());
        }
        editor.apply();
    }

    /**
     * Returns an empty string when nothing has been saved.
     */
    public static String getFolloweeIds() {
        return preferences().getString("FOLLOWEE_IDS", "");
    }
}
