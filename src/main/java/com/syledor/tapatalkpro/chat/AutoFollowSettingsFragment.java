/*
 * Builds the auto-follow settings screen in code and offers static readers for the same boolean
 * flags. onActivityCreated creates a new preference screen and fills up to three categories of
 * checkboxes: chat-related ones (left out when ThemeSettings.shouldHideChatSettings is true),
 * thread-following ones and a self-notification one. The static readers read keys used by those
 * checkboxes from the default shared preferences and return true when a key is unset. Each
 * checkbox gets its own change listener, which reaches back through the package-visible activity
 * and autoFollowManager fields, so onActivityCreated sets both before creating any listener.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.action.PushSettingsManager;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

public final class AutoFollowSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener{

    private PreferenceScreen preferenceScreen;
    private PreferenceCategory chatCategory;
    private PreferenceCategory postCategory;
    private PreferenceCategory notificationCategory;

    /**
     * Host activity, also read by SelfNotificationListener to build and send its request; stays
     * null if onActivityCreated found no activity.
     */
    BaseActivity activity;
    private boolean autoFollowEnabled = true;
    /**
     * Set in onActivityCreated before any checkbox listener is created; every listener except
     * SelfNotificationListener passes its toggle to it as 1 or 0.
     */
    PushSettingsManager autoFollowManager;

    public static AutoFollowSettingsFragment newInstance() {
        AutoFollowSettingsFragment f = new AutoFollowSettingsFragment();
        return f;
    }

    public static boolean isAutoFollowTopic(Context context){
        return readPrefFlag(context, "AF_TOPIC");
    }

    /**
     * Returns the stored boolean for any key, or true when the key has never been written, giving
     * the same result as readPrefFlag for the same key.
     */
    public static boolean readAutoFollowFlag(Context ctx, String preferenceKey) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(preferenceKey, true);
    }

    public static boolean isAutoFollowPost(Context context){
        return readPrefFlag(context, "AF_POST");
    }

    /**
     * The true default makes every option read as on until it is cleared; for example, with no
     * stored value for "AF_TOPIC", isAutoFollowTopic returns true.
     */
    private static boolean readPrefFlag(Context ctx, String preferenceKey) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(preferenceKey, true);
    }

    public static boolean isAutoFollowLike(Context context){
        return readPrefFlag(context, "AF_LIKE");
    }

    /**
     * Reads the same key as the liked-posts checkbox in the chat category, so it reflects that
     * box's locally persisted state.
     */
    public static boolean isAutoFollowWhenLiked(Context context){
        return readPrefFlag(context, "social_setting_auto_follow_when_liked_posts");
    }

    public static boolean isAutoFollowWhenQuoted(Context context){
        return readPrefFlag(context, "social_setting_auto_follow_when_quoted_posts");
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a BaseActivity; if the fragment has no activity,
        // nothing is built and autoFollowManager stays null, but then no listener exists that
        // could reach it.
        activity = (BaseActivity) getActivity();
        if(activity == null){
            return;
        }
        autoFollowManager = new PushSettingsManager(activity);
        // The support action bar may be absent, so the title and up arrow are set only when one
        // exists.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.setting_username_auto_follow));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A fresh screen is built on every call, so every category is rebuilt onto it.
        preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(preferenceScreen);
        // Because the references are cleared here, each null check below is always true.
        chatCategory = null;
        postCategory = null;
        notificationCategory = null;
        // When chat settings are hidden, the screen holds only the thread and self-notification
        // categories.
        if (!ThemeSettings.shouldHideChatSettings(activity)) {
            if (chatCategory == null) {
                chatCategory = new PreferenceCategory(activity);
                chatCategory.setTitle(activity.getString(R.string.social_setting_title_chat_auto_follow));
                // The category is attached to the screen before its checkboxes are added, so they
                // join the screen's preference manager and can read and persist their keys.
                preferenceScreen.addPreference(chatCategory);

                CheckBoxPreference replyChatMessage = new CheckBoxPreference(activity);
                replyChatMessage.setTitle(activity.getString(R.string.social_setting_item_replied_chat));
                replyChatMessage.setKey("social_setting_auto_follow_when_replied_chat");
                // setDefaultValue applies only when the key has no stored value, and readPrefFlag
                // then yields true, so the box starts checked; a stored false shows as unchecked.
                replyChatMessage.setDefaultValue(readPrefFlag(activity,"social_setting_auto_follow_when_replied_chat"));
                // The listener sends this toggle under "auto_follow_reply_chat", a different name
                // from the local key.
                replyChatMessage.setOnPreferenceChangeListener(new ReplyChatListener(this));
                chatCategory.addPreference(replyChatMessage);

                CheckBoxPreference replyPm = new CheckBoxPreference(activity);
                replyPm.setTitle(activity.getString(R.string.social_setting_item_replied_pm));
                replyPm.setKey("social_setting_auto_follow_when_replied_pm");
                replyPm.setDefaultValue(readPrefFlag(activity,"social_setting_auto_follow_when_replied_pm"));
                replyPm.setOnPreferenceChangeListener(new ReplyPmListener(this));
                chatCategory.addPreference(replyPm);

                CheckBoxPreference quotePost = new CheckBoxPreference(activity);
                quotePost.setTitle(activity.getString(R.string.social_setting_item_quoted_posts));
                quotePost.setKey("social_setting_auto_follow_when_quoted_posts");
                quotePost.setDefaultValue(readPrefFlag(activity,"social_setting_auto_follow_when_quoted_posts"));
                quotePost.setOnPreferenceChangeListener(new QuotePostListener(this));
                chatCategory.addPreference(quotePost);

                CheckBoxPreference likePost = new CheckBoxPreference(activity);
                likePost.setTitle(activity.getString(R.string.social_setting_item_liked_posts));
                likePost.setKey("social_setting_auto_follow_when_liked_posts");
                likePost.setDefaultValue(readPrefFlag(activity,"social_setting_auto_follow_when_liked_posts"));
                likePost.setOnPreferenceChangeListener(new LikePostListener(this));
                chatCategory.addPreference(likePost);
            }
        }


        if (postCategory == null) {
            postCategory = new PreferenceCategory(activity);
            postCategory.setTitle(activity.getString(R.string.auto_follow_thread_when_i));
            preferenceScreen.addPreference(postCategory);

            CheckBoxPreference autoFollowTopic = new CheckBoxPreference(activity);
            autoFollowTopic.setTitle(activity.getString(R.string.autofollow_setting_posted_a_new_topic));
            // autoFollowPost is reused: it holds the "AF_TOPIC" value here and the "AF_POST" value
            // below, and both default to true.
            boolean autoFollowPost = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getBoolean("AF_TOPIC", true);
            autoFollowTopic.setKey("AF_TOPIC");
            autoFollowTopic.setDefaultValue(autoFollowPost);
            autoFollowTopic.setOnPreferenceChangeListener(new TopicAutoFollowListener(this));
            postCategory.addPreference(autoFollowTopic);

            CheckBoxPreference autoFollowReply = new CheckBoxPreference(activity);
            autoFollowReply.setTitle(activity.getString(R.string.autofollow_setting_posted_a_new_reply));
            autoFollowPost = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getBoolean("AF_POST",true);
            autoFollowReply.setKey("AF_POST");
            autoFollowReply.setDefaultValue(autoFollowPost);
            autoFollowReply.setOnPreferenceChangeListener(new PostAutoFollowListener(this));
            postCategory.addPreference(autoFollowReply);

            CheckBoxPreference autoFollowLike = new CheckBoxPreference(activity);
            autoFollowLike.setTitle(activity.getString(R.string.autofollow_setting_liked_a_post));
            boolean autoFollowLikePost = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getBoolean("AF_LIKE", true);
            autoFollowLike.setKey("AF_LIKE");
            autoFollowLike.setDefaultValue(autoFollowLikePost);
            // The "AF_LIKE" box and the chat category's liked-posts box use separate keys and
            // listeners, so their values can differ.
            autoFollowLike.setOnPreferenceChangeListener(new LikeAutoFollowListener(this));
            postCategory.addPreference(autoFollowLike);
        }

        if (notificationCategory == null) {
            notificationCategory = new PreferenceCategory(activity);
            notificationCategory.setTitle(activity.getString(R.string.setting_also));
            preferenceScreen.addPreference(notificationCategory);

            CheckBoxPreference addMyPostToYou = new CheckBoxPreference(activity);
            addMyPostToYou.setKey("SelfNotification");
            addMyPostToYou.setTitle(R.string.add_my_post_to_you);
            // This default is read through PreferenceUtil.getPreferences rather than readPrefFlag,
            // and also falls back to true.
            addMyPostToYou.setDefaultValue(PreferenceUtil.getPreferences(activity).getBoolean("SelfNotification", true));
            // Unlike the other boxes, this one's listener sends an add-setting request instead of
            // going through autoFollowManager.
            addMyPostToYou.setOnPreferenceChangeListener(new SelfNotificationListener(this));
            notificationCategory.addPreference(addMyPostToYou);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates, so the list view comes from PreferenceFragment's default layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The preference must have a key, since a switch on a null String throws
        // NullPointerException; any other key does nothing.
        switch (preference.getKey()) {
            case "item_click_customize_message":
                Intent intent = new Intent(activity, SettingsActivity.class);
                intent.putExtra("channel", "custiomize_invite_message");
                startActivity(intent);
                break;
            default:
                break;
        }
        // Returning false leaves the click unhandled, so the preference's normal click handling
        // still runs.
        return false;
    }
}
