/*
 * Static front for analytics events. Most event methods send a map of string parameters under an
 * event name through FlurryAgent, while logSimpleEvent, logValueEvent and logSearchTabClick go
 * through Analytics instead. A TrackerType argument picks the branch in each switch. In most
 * methods both branches make the same call, and a null type throws NullPointerException at the
 * switch. The lazily created singleton only carries instance shortcuts that pass TrackerType.ALL.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * This is the singleton class where the TapatalkTracker connected.
 */
public final class TapatalkTracker {
    /**
     * Created on the first getInstance call and never reset.
     */
    private static TapatalkTracker sInstance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private TapatalkTracker() {

    }

    public enum TrackerType {
        Flurry,
        ALL
    }

    public final void logEvent(String title) {
        logSimpleEvent(title, TrackerType.ALL);
    }

    /**
     * Synchronized so that two threads calling it for the first time at once cannot each create an
     * instance.
     */
    public static synchronized TapatalkTracker getInstance() {
        if (sInstance == null)
            sInstance = new TapatalkTracker();
        return sInstance;
    }

    public static void checkTrackerType(TrackerType trackerType) {
        switch (trackerType) {
            case Flurry:
                break;
            case ALL:
                break;
        }
    }

    /**
     * Initialize Flurry
     *
     * @param context
     */
    public static void initFlurry(Context context) {
        // Both branches build the agent the same way, with logging disabled, whether or not
        // StringUtil reports debug mode.
        if (StringUtil.isDebugMode()) {
            new FlurryAgent.Builder()
                    .withLogEnabled(false)
                    .build(context, "YOUR_FLURRY_API_KEY");
        } else {
            new FlurryAgent.Builder()
                    .withLogEnabled(false)
                    .build(context, "YOUR_FLURRY_API_KEY");
        }
    }


    //logEventWithParams
    public static void logEventWithParams(String tag, HashMap params, TrackerType trackerType) {
        // Copies the untyped map into a String-to-String map, turning each key and value into text
        // with toString and dropping entries whose value is null. For example, {count=3,
        // note=null} becomes {count="3"}. A null key with a non-null value throws
        // NullPointerException.
        HashMap<String, String> newParams = new HashMap<>();
        for (Object key : params.keySet()) {
            if (params.get(key) != null)
                newParams.put(key.toString(), params.get(key).toString());
        }

        switch (trackerType) {
            case Flurry:
                FlurryAgent.logEvent(tag, newParams);
                break;
            case ALL:
                FlurryAgent.logEvent(tag, newParams);
                break;
        }
    }

    public static void logGlobalFollow(String view, String type, TrackerType trackerType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("View", view);
        params.put("Type", type);

        // Only ALL sends Global_Follow; with Flurry the method logs nothing.
        switch (trackerType) {
            case Flurry:
                break;
            case ALL:
                FlurryAgent.logEvent("Global_Follow", params);
                break;
        }
    }

    public static void logGlobalSubscribe(String view, String type, TrackerType trackerType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("View", view);
        params.put("Type", type);
        // Unlike logGlobalFollow, both types send Global_Subscribe.
        switch (trackerType) {
            case Flurry:
                FlurryAgent.logEvent("Global_Subscribe", params);
                break;
            case ALL:
                FlurryAgent.logEvent("Global_Subscribe", params);
                break;
        }
    }

    public static void logDiscussionPost(String actionType, TrackerType trackerType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ActionType", actionType);
        switch (trackerType) {
            case Flurry:
                FlurryAgent.logEvent("Discussion_Discussion: Post", params);
                break;
            case ALL:
                FlurryAgent.logEvent("Discussion_Discussion: Post", params);
                break;
        }
    }

    /**
     * Sends the caller's map as given, under the same event name that logFeedActionType uses.
     */
    public static void logFeedAction(HashMap<String, String> params, TrackerType trackerType) {
        switch (trackerType) {
            case Flurry:
                FlurryAgent.logEvent("Feed_Activity View: Action", params);
                break;
            case ALL:
                FlurryAgent.logEvent("Feed_Activity View: Action", params);
                break;
        }
    }

    public static void logStartSession(String channel, TrackerType trackerType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Channel", channel);
        switch (trackerType) {
            case Flurry:
                FlurryAgent.logEvent("Start_Session", params);
                break;
            case ALL:
                FlurryAgent.logEvent("Start_Session", params);
                break;
        }
    }

    public final void logLoginEvent() {
        logSimpleEvent("forum_chat_login_forum", TrackerType.ALL);
    }


    /**
     * Shares its event name with logFeedAction but always sends a single ActionType entry.
     */
    public static void logFeedActionType(String actionType, TrackerType trackerType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ActionType", actionType);

        switch (trackerType) {
            case Flurry:
                FlurryAgent.logEvent("Feed_Activity View: Action", params);
                break;
            case ALL:
                FlurryAgent.logEvent("Feed_Activity View: Action", params);
                break;
        }
    }

    public static void logFeedCard(String cardType, int cardPosition, int page, String element, TrackerType trackerType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CardType", cardType);
        // Numbers become text by string concatenation, so position 2 on page 1 gives "2" and "1";
        // a null element becomes the text "null".
        params.put("CardPosition", cardPosition + "");
        params.put("Element", element + "");
        params.put("Page", page + "");

        switch (trackerType) {
            case Flurry:
                FlurryAgent.logEvent("Feed_Activity View: Card", params);
                break;
            case ALL:
                FlurryAgent.logEvent("Feed_Activity View: Card", params);
                break;
        }
    }

    //Return User
    public static void logReturnUser(String type, boolean isNewUser, TrackerType trackerType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // isNewUser true gives UserType "New"; false gives "Old".
        params.put("UserType", isNewUser ? "New" : "Old");
        switch (trackerType) {
            case Flurry:
                FlurryAgent.logEvent("Return User", params);
                break;
            case ALL:
                FlurryAgent.logEvent("Return User", params);
                break;
        }
    }

    /**
     * Set User ID
     */
    public static void setUserId(String id, TrackerType trackerType) {
        // Both types set the same Flurry user id.
        switch (trackerType) {
            case Flurry:
                FlurryAgent.setUserId(id);
                break;
            case ALL:
                FlurryAgent.setUserId(id);
                break;
        }
    }

    /**
     * Simple event tracker
     *
     * @param title
     */
    public static void logSimpleEvent(String title, TrackerType trackerType) {
        // Both types send the title through Analytics rather than FlurryAgent.
        switch (trackerType) {
            case Flurry:
                Analytics.logEvent(title);
                break;
            case ALL:
                Analytics.logEvent(title);
                break;
        }
    }

    /**
     * Value event tracker
     *
     * @param title
     * @param value
     */
    public static void logValueEvent(String title, String tag, Object value, TrackerType trackerType) {
        // A missing value or tag skips the event entirely; a null title is passed on unchecked.
        if (value == null || tag == null)
            return;
        switch (trackerType) {
            case Flurry:
                // toString turns, for example, an Integer 5 into "5".
                Analytics.logParamEvent(title, tag, value.toString());
                break;
            case ALL:
                Analytics.logParamEvent(title, tag, value.toString());
                break;
        }
    }

    /**
     * Instance shortcut for logValueEvent with ALL, so the same null checks apply.
     */
    public final void logValueEventAll(String title, String tag, Object value) {
        logValueEvent(title, tag, value, TrackerType.ALL);
    }

    public static void logUploadFailed(String forumName, String fileName, String fileSize, String errorMessage, String type, String ttid, TrackerType trackerType) {
        // Null arguments are stored as null map values; nothing here filters them out.
        HashMap<String, String> params = new HashMap<>();
        params.put("forumName", forumName);
        params.put("upload_filename", fileName);
        params.put("uploadfile_size", fileSize);
        params.put("dev_upload_failed_message", errorMessage);
        params.put("TTid", ttid);
        params.put("upload_type", type);
        switch (trackerType) {
            case Flurry:
                FlurryAgent.logEvent("dev_upload_failed", params);
                break;
            case ALL:
                FlurryAgent.logEvent("dev_upload_failed", params);
                break;
        }
    }


    public static void logSearchTabClick(int position, TrackerType trackerType) {
        String tabName = "";
        // Maps the tab index to a name: 0 is Feed, 1 is Following, and every other value is
        // Notification. For example, both 2 and -1 give Notification.
        if (position == 0) {
            tabName = "Feed";
        } else if (position == 1) {
            tabName = "Following";
        } else {
            tabName = "Notification";
        }
        switch (trackerType) {
            case Flurry:
                Analytics.logParamEvent("Click Search Button", "MainTab", tabName);
                break;
            case ALL:
                Analytics.logParamEvent("Click Search Button", "MainTab", tabName);
                break;
        }
    }
}
