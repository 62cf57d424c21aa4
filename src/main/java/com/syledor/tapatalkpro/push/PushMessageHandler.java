/*
 * Routes an incoming push, whose data arrives as intent extras, to a notifier after checking
 * on/off flags in the "pushsetting_remote_cache" preferences. Every flag defaults to true, so a
 * push is shown unless a stored false turns it off. Forum flags are keyed by the forum id followed
 * by the setting name, so each forum has its own set of switches.
 */
package com.syledor.tapatalkpro.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.push.forum.ForumNotifier;
import com.syledor.tapatalkpro.push.general.EmailConfirmNotifier;
import com.syledor.tapatalkpro.push.general.ViewTopicNotifier;

/**
 * Turns a push message, its data pairs as intent extras, into a system notification. Its "type"
 * picks the notifier: "top_topic" a topic picked for the user, "activation" the request to
 * confirm the e-mail, any other a forum's push about a topic or a message ("fid" the forum). The
 * push settings that ByoPushSettingsManager keeps can turn a forum's pushes, or one kind of them,
 * off.
 */
public final class PushMessageHandler {

    public static void handleMessage(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        SharedPreferences settings = context.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
        if ("top_topic".equals(type)) {
            if (settings.getBoolean("pushsetting_recommend_topic", true)) {
                new ViewTopicNotifier(context, intent).handleIntent();
            }
        } else if ("activation".equals(type)) {
            // Confirmation pushes are not checked against any setting and are always shown.
            new EmailConfirmNotifier().show(context, intent);
        } else {
            String forumId = intent.getStringExtra("fid");
            String key = settingKey(type);
            // Example: fid "12" with type "like" is shown only if neither "12pushsetting_forum"
            // nor "12pushsetting_like" is stored as false. A type with no key of its own needs
            // only the first flag.
            if (settings.getBoolean(forumId + "pushsetting_forum", true)
                    && (key == null || settings.getBoolean(forumId + key, true))) {
                new ForumNotifier(context, intent).handleIntent();
            }
        }
    }

    /** The setting of the forum that a kind of push answers to; null for a kind with none of its own. */
    private static String settingKey(String type) {
        if ("pm".equals(type) || "conv".equals(type)) {
            return "pushsetting_pm";
        } else if ("like".equals(type) || "thank".equals(type)) {
            return "pushsetting_like";
        } else if ("sub".equals(type)) {
            return "pushsetting_subscribed";
        } else if ("tag".equals(type)) {
            return "pushsetting_metion";
        } else if ("newtopic".equals(type)) {
            return "pushsetting_newtopic";
        } else if ("blog".equals(type)) {
            return "pushsetting_blog";
        }
        return null;
    }
}
