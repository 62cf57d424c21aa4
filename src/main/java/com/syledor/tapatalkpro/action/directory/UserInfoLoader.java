/*
 * Fetches the signed-in user's info from the server and spreads it over local stores: account
 * info, badge count, remote settings, profile counts, the followed forum and chat room list with
 * its order, interest tags, dynamic tokens, forum configs and feed switches. loadWithOptions
 * checks the local login and sends an authorized GET. The anonymous ResponseCallback does all
 * parsing and saving in parseResponse and packs the outcome into a HashMap keyed by "response",
 * "au_info_obj", "profile_obj" and "account_list", or by error flags. onSuccess reads that map
 * back and drives the UserInfoCallback, or shows a toast on failure. The callback and the
 * refreshing flag are instance state read by the private helpers, so a new load replaces the
 * callback that any earlier request still running will report to.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.ByoPushSettingsManager;
import com.syledor.tapatalkpro.action.ForumAccountManager;
import com.syledor.tapatalkpro.action.ForumListSaver;
import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.FeedSettingSwitchBean;
import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.SavedUserProfile;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.cache.ForumConfigMemoryCache;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.db.ChatRoomSync;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.db.ForumOrderStore;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.settings.SettingsUtil;
import com.syledor.tapatalkpro.util.FollowListUtil;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.InstabugConfig;
import com.syledor.tools.Logger;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.net.ValueConverter;
import com.vbulletin.build_890.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the signed-in user's info and applies it locally.
 */

public final class UserInfoLoader {

    /**
     * Receives the merged forum list in loadAccountList, and is asked for the first forum before
     * push settings are loaded.
     */
    private ForumManager forumCache = new ForumManager();

    /**
     * Application context taken in the constructor and used for preferences, toasts and helper
     * classes, so the loader holds no strong reference to the caller.
     */
    Context context;
    /**
     * Held weakly so the loader does not keep the caller alive; it is read only on an invalid
     * token, to call AccountEntryActivity.onTokenInvalid when the caller is that activity and
     * still reachable.
     */
    private WeakReference<Context> originContext;
    /**
     * Replaced on every load call and read later from the response callback; it may be null, and
     * every use checks for that.
     */
    UserInfoCallback callback;

    /**
     * Passed to ForumAccountManager and, when true, makes loadAccountList send local-only interest
     * tags to the server; changed only through setRefreshing.
     */
    boolean refreshing = false;

    public UserInfoLoader(Context context) {
        this.context = context.getApplicationContext();
        this.originContext = new WeakReference<Context>(context);
    }

    /**
     * Builds the followed account list from the remote forums, accounts and tags,
     * and restores or saves the account order.
     */
    private ArrayList<Followable> loadAccountList(JSONArray forumArray,
                                                  JSONArray accountAuthentications,
                                                  JSONArray tagsArray,
                                                  String remoteForumOrderString,
                                                  String remotechatRoomOrderString) {
        // True when StringUtil.isAnyEmpty finds either order string empty or null, meaning no
        // usable remote order came back; then the local merged order is saved at the end instead
        // of the remote one being restored. Example: an order of "3,1|" yields an empty chat room
        // part, so the flag is true.
        boolean networkOrderFetched = StringUtil.isAnyEmpty(new String[]{remoteForumOrderString, remotechatRoomOrderString});
        if (!networkOrderFetched) {
            // Both remote orders are restored before the accounts are managed and merged further
            // down.
            ForumOrderStore.restoreOrder(remoteForumOrderString);
            ForumOrderStore.restoreOrder(remotechatRoomOrderString);
        }

        ArrayList<TapatalkForum> forums = new ArrayList<>();
        ArrayList<InterestTag> tagArrayList = new ArrayList<InterestTag>();
        // Forums are rebuilt only when both the forum and the account arrays arrived; otherwise
        // forums stays an empty list and the merge below works on chat rooms alone.
        if (forumArray != null && accountAuthentications != null ) {
            ForumAccountManager accountManager = new ForumAccountManager(context);
            forums = accountManager.manageRemoteAccounts(forumArray, accountAuthentications, refreshing, networkOrderFetched);
            // Checked after manageRemoteAccounts: with sync disabled the method returns null
            // before saving forums or touching tags and order, and parseResponse stores that null
            // as the account list.
            if (PreferenceUtil.getAccountPrefs(context).getBoolean(PreferenceUtil.KEY_SYNC_DISABLED,
                    false)) {
                return null;
            }
            forumCache.saveAllForums(forums);

        }

        // Without a tags array the stored tags are left untouched.
        if (tagsArray != null) {
            //parse remote json to InterestTag
            for (int j = 0; j < tagsArray.length(); j++) {
                InterestTag tag = InterestTag.getTag(tagsArray.optJSONObject(j));
                tagArrayList.add(tag);
            }

            //get local tag which is not existed in remote json.
            ArrayList<InterestTag> addTags = new ArrayList<InterestTag>();
            // Local tags missing from the remote list, compared through contains and so through
            // equals, are kept and appended after the remote ones: remote [a, b] with local [b, c]
            // gives [a, b, c].
            for (InterestTag tag : InterestTagStore.loadTags(context)) {
                if (!tagArrayList.contains(tag)) {
                    addTags.add(tag);
                }
            }
            tagArrayList.addAll(addTags);
            //We should also submit these tags to remote server they don't exists in the list.
            if (refreshing) {
                InterestTagManager interestTagManager = new InterestTagManager(context);
                interestTagManager.setShowProgress(false);
                interestTagManager.addTags(addTags);
            }

            SettingsUtil.setSubscribedTags(context, tagArrayList);
            FollowListUtil.updateTags(tagArrayList);

            InterestTagStore.saveTags(context, tagArrayList);
        }
        PreferenceUtil.getPreferences(context).getBoolean("upgrade_for_tag_list", false);
        // The upgrade_for_tag_list flag is removed on every load, whether or not tags came back.
        PreferenceUtil.getPreferences(context).edit().remove("upgrade_for_tag_list").apply();

        //merge forums and chat rooms
        ArrayList<Followable> models = ForumOrderStore.mergeLists(forums, ChatRoomSync.loadChatRooms());

        //save order if need.
        if (networkOrderFetched) {
            // With no remote order, the merged list becomes the follow list, is saved through
            // ForumListSaver, and its order is stored as the new order.
            FollowListUtil.updateAccounts(models);
            new ForumListSaver(context).save(models);
            ForumOrderStore.saveOrder(models);
        }

        // Null comes back only on the sync-disabled path; otherwise the merged forums and chat
        // rooms.
        return models;
    }


    /**
     * Stores the "basic" account info and the username-change permission from the response data,
     * and returns that "basic" object, or null when it is absent. An empty token is only logged;
     * the info is still saved.
     */
    private JSONObject applyUserInfo(JSONObject responseObj) {

        // ############## Tapatalk User Info #############
        JsonConfig jsonAuInfo = new JsonConfig(responseObj);

        JSONObject au_info_obj = jsonAuInfo.getJsonObject("basic");
        if (au_info_obj != null) {
            Logger.logError("vip", "augetinf to save vip");
            AccountManager.getInstance().saveAuInfo(au_info_obj, false);
            JsonConfig jsonBasic = new JsonConfig(au_info_obj);
            String token = jsonBasic.getString("token", "");
            if (StringUtil.isEmpty(token)) {
                Logger.d("Invalid Token", responseObj);
            }
        }

        //set is allow change user name
        boolean canModify = jsonAuInfo.getBoolean("allow_username_change");
        // Written whether or not a "basic" object was present.
        AccountManager.getInstance().setBoolean("tapatalkid_can_modify_username", canModify);

        return au_info_obj;
    }

    /**
     * Reports a failed load: the callback gets the given response, null when the failure came from
     * a local check or an unusable parse result, with an empty account list, then the info and
     * profile notices. Accounts come first here, whereas on success they come last; without a
     * callback nothing happens.
     */
    private void notifyFailure(ApiResponse errorResponse) {
        if (callback != null) {
            callback.onAccountsLoaded(errorResponse, new ArrayList<Followable>());
            callback.onAuInfoReady();
            callback.onProfileReady();
        }
    }

    /**
     * Called with the "accounts" array. Collects fid and dynamic_token pairs and hands them to
     * CacheManager in one call. A null or empty array returns before any save, while a non-empty
     * array with no usable entries still saves an empty list.
     */
    private void cacheDynamicTokens(JSONArray forumArray) {
        if (forumArray == null || forumArray.length() == 0) {
            return;
        }

        ArrayList<Pair<Integer, String>> finalData = new ArrayList<Pair<Integer, String>>();

        // One JsonConfig is reused and pointed at each entry in turn with setJson; null entries
        // are skipped before that.
        JsonConfig accountItem = new JsonConfig(null);
        for (int i = 0; i < forumArray.length(); i++) {
            JSONObject accountObj = forumArray.optJSONObject(i);
            if (accountObj == null) {
                continue;
            }
            accountItem.setJson(accountObj);

            String dynamicToken = accountItem.getString("dynamic_token", "");
            int fid = accountItem.getInteger("fid");
            // Entries with fid 0 or below, or with an empty token, are dropped: {fid: 7,
            // dynamic_token: ""} adds nothing.
            if (fid > 0 && !StringUtil.isEmpty(dynamicToken)) {
                finalData.add(new Pair<Integer, String>(fid, dynamicToken));
            }
        }

        CacheManager.saveDynamicTokens(finalData);
    }

    private void saveFeedSwitches(JSONArray remoteBoardSwitchArray, JSONArray remoteTopicSwitchArray) {
        // Each array replaces the saved board or subforum switches only when it is non-null and
        // non-empty; an absent or empty array leaves its saved switches unchanged.
        if (remoteBoardSwitchArray != null || remoteTopicSwitchArray != null) {

            if (remoteBoardSwitchArray != null && remoteBoardSwitchArray.length() > 0) {
            //save board switches
                ArrayList<FeedSettingSwitchBean> switchBeens = new ArrayList<FeedSettingSwitchBean>();

                for (int i = 0; i < remoteBoardSwitchArray.length(); i++) {
                    JSONObject boardObject = remoteBoardSwitchArray.optJSONObject(i);
                    FeedSettingSwitchBean switchBean = FeedSettingSwitchBean.getFeedSwitchs(boardObject);
                    // Entries that getFeedSwitchs turns into null are skipped, and equal beans are
                    // kept once, the first occurrence winning.
                    if (switchBean != null) {
                        if (!switchBeens.contains(switchBean)) {
                            switchBeens.add(switchBean);
                        }
                    }
                }

                SettingsUtil.saveBoardSwitches(context, switchBeens);
            }

            //save subforum switches
            if (remoteTopicSwitchArray != null && remoteTopicSwitchArray.length() > 0) {
                ArrayList<FeedSettingSwitchBean> switchBeens = new ArrayList<FeedSettingSwitchBean>();

                for (int i = 0; i < remoteTopicSwitchArray.length(); i++) {
                    JSONObject subforumObject = remoteTopicSwitchArray.optJSONObject(i);
                    FeedSettingSwitchBean switchBean = FeedSettingSwitchBean.getFeedSwitchs(subforumObject);
                    // Same filtering as for board switches: nulls skipped, duplicates kept once.
                    if (switchBean != null) {
                        if (!switchBeens.contains(switchBean)) {
                            switchBeens.add(switchBean);
                        }
                    }
                }

                SettingsUtil.saveSubforumSwitches(context, switchBeens);
            }
        }
    }

    /**
     * Runs only when a profile object came back; the profile is saved with the basic info and the
     * settings, then the following and follower counts from the social object are set, each 0 when
     * its key is missing.
     */
    private void saveUserCounts(JSONObject profileObj, JSONObject au_info_obj, JSONObject setting, JSONObject socialObj) {
        // ############## Profile Info #############
        if (profileObj != null) {
            SavedUserProfile savedProfile = SavedUserProfile.getInstance(context);
            savedProfile.saveProfile(profileObj, au_info_obj, setting);

            //set following count and follower count to cache.
            JsonConfig social = new JsonConfig(socialObj);
            int followingCount = social.getInteger("following_count", 0);
            savedProfile.setFollowingCount(followingCount);
            int followerCount = social.getInteger("follower_count", 0);
            savedProfile.setFollowerCount(followerCount);
        }
    }

    //save each forum's config to the cache.
    private void saveForumConfigs(JSONArray forums) {
        // Nothing is cached while sync is disabled or when there is no forums array.
        if (PreferenceUtil.getAccountPrefs(context).getBoolean(PreferenceUtil.KEY_SYNC_DISABLED,
                false)) {
            return;
        }
        if (forums == null) {
            return;
        }

        for (int i = 0; i < forums.length(); i++) {

            JsonConfig account = new JsonConfig(forums.optJSONObject(i));
            // Entries with no id (read as 0) or no "config" object are skipped; this array keys a
            // forum by "id", while the accounts array uses "fid".
            int fid = account.getInteger("id", 0);
            JSONObject item = account.getJsonObject("config");

            if (fid == 0 || item == null) {
                continue;
            }

            JsonConfig forumConfig = new JsonConfig(item);
            long timestamp = forumConfig.getLong("timestamp", 0L);

            ForumConfig cfg = ForumConfig.parse(context, fid, item);

            // The config timestamp is multiplied by 1000 before caching, so 60 becomes 60000; a
            // missing timestamp caches 0.
            ForumConfigMemoryCache.saveConfig(context, cfg, timestamp * 1000);
        }
    }

    /**
     * Copies group_badge_total into the notification_badgenumber preference and then calls
     * refreshBadge; apply puts the value in memory at once, before refreshBadge runs. Nothing
     * happens when the basic object is null.
     */
    private void saveBadgeCount(JSONObject basicObject) {
        if (basicObject != null) {
            JsonConfig jsonConfig = new JsonConfig(basicObject);
            int badge = jsonConfig.getInteger("group_badge_total");
            SharedPreferences.Editor settingEditor = PreferenceUtil.getPreferences(context).edit();
            settingEditor.putInt("notification_badgenumber", badge);
            settingEditor.apply();
            ForumUtil.refreshBadge();
        }
    }

    /**
     * Saves the public profile visibility of each locally stored forum and chat room.
     */
    private void savePublicProfileSettings() {


        // Reads the locally stored ordered list; an empty list writes nothing.
        List<Followable> models = ForumOrderStore.loadOrderedForums(context);

        if (models.size() == 0) {
            return;
        }

        // All keys go through one editor that is applied once after the loop.
        SharedPreferences.Editor preferences = PreferenceUtil.getPreferences(context).edit();
        for (Followable model: models) {
            int forumID = -1;
            boolean privateenable = false;
            String key = "";
            // Forums use their hide flag and chat rooms a nonzero isprivate; the stored value is
            // the inverse, so a hidden forum 42 writes false under setting_public_profile_forum42,
            // or under setting_public_profile_blogs42 for site type 3.
            if (model instanceof TapatalkForum) {
                TapatalkForum t = (TapatalkForum) model;
                forumID = t.getId();
                privateenable = t.isHide();
                // site type 3 is a blog
                if (t.getSiteType() == 3) {
                    key = "setting_public_profile_blogs" + String.valueOf(forumID);
                } else {
                    key = "setting_public_profile_forum" + String.valueOf(forumID);
                }
            } else if (model instanceof ChatRoomListBean) {
                ChatRoomListBean c = (ChatRoomListBean) model;
                privateenable = c.getIsprivate() != 0;
                key = "SETTING_PUBLIC_PROFILE_CHATROOM" + c.getRoomId();
            }
            preferences.putBoolean(key, !privateenable);
        }
        preferences.apply();
    }

    /**
     * Copies remote settings into two stores: push options go into the pushsetting_remote_cache
     * editor, applied once at the end, while most other keys are written straight to the default
     * preferences, each with its own apply. A key absent from the response leaves its stored value
     * unchanged. The fallback passed to getBoolean is true for nearly every key and false for
     * NT_IGNORE_MUTED.
     */
    private void saveSettings(JSONObject jsSetting) {
        if (jsSetting == null) return;

        SharedPreferences.Editor settingEditor =
                context.getSharedPreferences(
                        "pushsetting_remote_cache",
                        Context.MODE_PRIVATE).edit();
        JsonConfig jsonSetting = new JsonConfig(jsSetting);
        boolean instabuglog = jsonSetting.getBoolean("InstabugLogEnabled");
        Context c = context;
        // Remote settings are marked as loaded before the Instabug log flag is stored.
        InstabugConfig.remoteSettingsLoaded = true;
        PreferenceUtil.getPreferences(c).edit().putBoolean("instabuglogenable",instabuglog).apply();
        String pushsetting_ttid = "NotificationForum";
        // Only ever writes true here; a response without NotificationForum leaves the cached value
        // as it was.
        if (jsSetting.has(pushsetting_ttid)) {
            settingEditor.putBoolean("pushsetting_ttid", true);
        }
        // Every key containing mute_room is copied under its own name; a key equal to "block" in
        // any case holds comma-separated user ids.
        Iterator<?> it = jsSetting.keys();
        while (it.hasNext()) {
            String o = (String)it.next();
            if (o.contains("mute_room")) {
                boolean value = jsonSetting.getBoolean(o);
                PreferenceUtil.getPreferences(context).edit().putBoolean(o, value).apply();
            } else if (o.equalsIgnoreCase("block")) {
                String block_uid = jsonSetting.getString(o, "");
                if (!StringUtil.isEmpty(block_uid)) {
                    // The DAO is initialized before any lookup. Each id in, say, "5,9" is fetched
                    // or created as a BUser and connected to the current user's BUser with
                    // connectUser(other, 2); if the current user has no entity, the others are
                    // still created but not connected.
                    DaoCore.init(context);
                    String[] blocks = block_uid.split(",");
                    BUser me = DaoCore.fetchEntityWithEntityID(BUser.class, "" + AccountManager.getInstance().getAuId());
                    for (int i = 0; i < blocks.length; i++) {
                        BUser other = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, blocks[i]);
                        if (me != null) {
                            me.connectUser(other, 2);
                        }
                    }
                }
            }
        }


        String pushsetting_chat = "NotificationChat";
        if (jsSetting.has(pushsetting_chat)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean("NotificationChat",
                    jsonSetting.getBoolean(pushsetting_chat, true)).apply();
        }

        String pushsetting_chat_private_group = "NotificationChatGroupPrivate";
        if (jsSetting.has(pushsetting_chat_private_group)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean("NotificationChatGroupPrivate",
                    jsonSetting.getBoolean(pushsetting_chat_private_group, true)).apply();
        }

        String pushsetting_chat_public_group = "NotificationChatGroupPublic";
        if (jsSetting.has(pushsetting_chat_public_group)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean("NotificationChatGroupPublic",
                    jsonSetting.getBoolean(pushsetting_chat_public_group, true)).apply();
        }
        //recommended new forum push settings
        String pushsetting_recommend_forum = "NotificationRecommendedForum";
        if (jsSetting.has(pushsetting_recommend_forum)) {
            settingEditor.putBoolean("pushsetting_recommend_forum",jsonSetting.getBoolean(pushsetting_recommend_forum,true));
        }
        //recommended new topic push settings
        String pushsetting_recommend_topic = "NotificationRecommendedTopic";
        if (jsSetting.has(pushsetting_recommend_topic)) {
            settingEditor.putBoolean("pushsetting_recommend_topic",jsonSetting.getBoolean(pushsetting_recommend_topic,true));
        }
        // NT_BLOG, NotificationFollow and NT_FOLLOW, like the recommendation keys above, go into
        // the push cache editor rather than the default preferences.
        String Nt_blog = "NT_BLOG";
        if(jsSetting.has(Nt_blog)){
            settingEditor.putBoolean("NT_BLOG",jsonSetting.getBoolean(Nt_blog,true));
        }

        String Nt_follow = "NotificationFollow";
        if(jsSetting.has(Nt_follow)){
            settingEditor.putBoolean("NotificationFollow",jsonSetting.getBoolean(Nt_follow,true));
        }


        String Nt_follow_new = "NT_FOLLOW";
        if(jsSetting.has(Nt_follow_new)){
            settingEditor.putBoolean("NT_FOLLOW",jsonSetting.getBoolean(Nt_follow_new,true));
        }

        String public_profile_enabled = "public_profile_enabled";
        if (jsSetting.has(public_profile_enabled)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean("public_profile_enabled",
                    jsonSetting.getBoolean(public_profile_enabled, true)).apply();
        }

        String follow_reply_chat = "auto_follow_reply_chat";
        if (jsSetting.has(follow_reply_chat)) {
            // Several remote keys are stored under different local names, for example
            // auto_follow_reply_chat becomes social_setting_auto_follow_when_replied_chat.
            PreferenceUtil.getPreferences(context).edit().putBoolean("social_setting_auto_follow_when_replied_chat",
                    jsonSetting.getBoolean(follow_reply_chat, true)).apply();
        }

        String notify_me_on_new_reply_topic = "auto_follow_reply_pm";
        if (jsSetting.has(notify_me_on_new_reply_topic)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean("social_setting_auto_follow_when_replied_pm",
                    jsonSetting.getBoolean(notify_me_on_new_reply_topic, true))
                    .apply();
        }

        String follow_quote_user = "auto_follow_quote_post";
        if (jsSetting.has(follow_quote_user)) {
            PreferenceUtil.getPreferences(context).edit()
                    .putBoolean("social_setting_auto_follow_when_quoted_posts",
                    jsonSetting.getBoolean(follow_quote_user, true))
                    .apply();
        }

        String follow_like_user = "auto_follow_like_post";
        if (jsSetting.has(follow_like_user)) {
            PreferenceUtil.getPreferences(context).edit()
                    .putBoolean("social_setting_auto_follow_when_liked_posts",
                    jsonSetting.getBoolean(follow_like_user, true)).apply();
        }
        String auto_invite_when_follow = "auto_invite_when_follow";
        if (jsSetting.has(auto_invite_when_follow)) {
            PreferenceUtil.getPreferences(context).edit()
                    .putBoolean("social_setting_auto_invite_when_follow_user",
                    jsonSetting.getBoolean(auto_invite_when_follow, true))
                    .apply();
        }
        String SelfNotification = "SelfNotification";
        if (jsSetting.has(SelfNotification)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean(SelfNotification,
                    jsonSetting.getBoolean(SelfNotification, true))
                    .apply();
        }
        String notify_me_on_new_reply_topic_old = "notify_me_on_new_replies";
        if (jsSetting.has(notify_me_on_new_reply_topic_old)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean(notify_me_on_new_reply_topic_old,
                    jsonSetting.getBoolean(notify_me_on_new_reply_topic_old, true))
                    .apply();
        }


//save push setting.
        String NT_PM = "NT_PM";
        // The NT_ keys keep their remote names in the default preferences.
        if(jsSetting.has(NT_PM)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean(NT_PM,jsonSetting.getBoolean(NT_PM,true)).apply();
        }


        String NT_LIKE = "NT_LIKE";
        if(jsSetting.has(NT_LIKE)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean(NT_LIKE,jsonSetting.getBoolean(NT_LIKE,true)).apply();
        }
        String NT_QUOTE = "NT_QUOTE";
        if(jsSetting.has(NT_QUOTE)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean(NT_QUOTE,jsonSetting.getBoolean(NT_QUOTE,true)).apply();
        }
        String NT_TAG = "NT_TAG";
        if(jsSetting.has(NT_TAG)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean(NT_TAG,jsonSetting.getBoolean(NT_TAG,true)).apply();
        }
        String NT_POST = "NT_POST";
        if(jsSetting.has(NT_POST)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean(NT_POST,jsonSetting.getBoolean(NT_POST,true)).apply();
        }
        String NT_TOPIC = "NT_TOPIC";
        if(jsSetting.has(NT_TOPIC)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean(NT_TOPIC,jsonSetting.getBoolean(NT_TOPIC,true)).apply();
        }
        String NT_ALL_2 = "NT_ALL";
        if(jsSetting.has(NT_ALL_2)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean(NT_ALL_2,jsonSetting.getBoolean(NT_ALL_2,true)).apply();
        }
        String auto_subscribe_thread = "auto_subscribe_thread";
        if (jsSetting.has(auto_subscribe_thread)) {
            // auto_subscribe_thread sets AF_TOPIC and AF_POST to its own value, but explicit
            // AF_TOPIC or AF_POST keys read afterwards override it: auto_subscribe_thread false
            // with AF_TOPIC true ends with AF_TOPIC true and AF_POST false.
            boolean value = jsonSetting.getBoolean(auto_subscribe_thread, true);
            PreferenceUtil.getPreferences(context).edit().putBoolean(auto_subscribe_thread, value).apply();
            if (value) {
                PreferenceUtil.getPreferences(context).edit().putBoolean("AF_TOPIC", true).apply();
                PreferenceUtil.getPreferences(context).edit().putBoolean("AF_POST", true).apply();
            } else {
                PreferenceUtil.getPreferences(context).edit().putBoolean("AF_TOPIC", false).apply();
                PreferenceUtil.getPreferences(context).edit().putBoolean("AF_POST", false).apply();
            }
        }

        String AF_TOPIC = "AF_TOPIC";
        if(jsSetting.has(AF_TOPIC)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean(AF_TOPIC,jsonSetting.getBoolean(AF_TOPIC,true)).apply();
        }
        String AF_POST = "AF_POST";
        if(jsSetting.has(AF_POST)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean(AF_POST,jsonSetting.getBoolean(AF_POST,true)).apply();
        }
        String AF_LIKE = "AF_LIKE";
        if(jsSetting.has(AF_LIKE)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean(AF_LIKE,jsonSetting.getBoolean(AF_LIKE,true)).apply();
        }
        String showImagePreview = "ShowImagePreview";
        if(jsSetting.has(showImagePreview)) {
            // Display options are renamed locally, for example ShowImagePreview becomes
            // editshowphotopreview and ShowQuickReply becomes showQuick_replay.
            PreferenceUtil.getPreferences(context).edit().putBoolean("editshowphotopreview",jsonSetting.getBoolean(showImagePreview,true)).apply();
        }
        String showContentPreview = "ShowContentPreview";
        if(jsSetting.has(showContentPreview)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean("editdiscussioncard_showcontentpreview",jsonSetting.getBoolean(showContentPreview,true)).apply();
        }
        String showUserAvatar = "ShowUserAvatar";
        if(jsSetting.has(showUserAvatar)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean("editshowavatar",jsonSetting.getBoolean(showUserAvatar,true)).apply();
        }
        String showQuickReply = "ShowQuickReply";
        if(jsSetting.has(showQuickReply)) {
            PreferenceUtil.getPreferences(context).edit().putBoolean("showQuick_replay",jsonSetting.getBoolean(showQuickReply,true)).apply();
        }
        String notify_ignore_mute = "NT_IGNORE_MUTED";
        if(jsSetting.has(notify_ignore_mute)){
            PreferenceUtil.getPreferences(context).edit().putBoolean(notify_ignore_mute,jsonSetting.getBoolean(notify_ignore_mute,false)).apply();
        }
        if (settingEditor != null) {
            // The push cache editor is committed only here, after every key has been read.
            settingEditor.apply();
        }
    }

    /**
     * Read when a response is parsed, so it also affects a request already sent.
     */
    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public final void load(final UserInfoCallback callback) {
        // All five request flags false.
        loadWithOptions(callback, false, false, false, false, false);
    }

    public final void loadFully(final UserInfoCallback callback) {
        // All five request flags true.
        loadWithOptions(callback, true, true, true, true, true);
    }

    /**
     * Requests the user info of the signed-in account and applies the response.
     * The flags are passed on to the request URL.
     */
    public final void loadWithOptions(final UserInfoCallback callback,
                                      boolean no_push, boolean refresh_api,
                                      boolean include_topredis,
                                      boolean include_badge,
                                      boolean include_explore_feed) {
        // Stored before the login checks so the failure paths and the later response both reach
        // this callback.
        this.callback = callback;
        AccountManager am = AccountManager.getInstance();
        // An au id of 0 with a callback asks the callback to deal with the missing login and
        // stops; the returned boolean is ignored and nothing else is reported.
        if (am != null && am.getAuId() == 0
                && this.callback != null){
            callback.handleLoginFailure();
            return;
        }
        // No account manager, an au id of -1 or a missing token ends in notifyFailure(null) with
        // no request sent. An au id of 0 without a callback falls through to here and is sent when
        // a token exists.
        if (am == null || am.getAuId() == -1 || am.getToken() == null) {
            notifyFailure(null);
            return;
        }
        int tid = am.getAuId();
        final String userInfoUrl = ApiUrls.getUserInfoUrl(context, tid, refresh_api, no_push,include_topredis,include_badge,include_explore_feed);

        HttpRequester requester = new HttpRequester(context);
        requester.setAuthorize(true);
        requester.get(userInfoUrl, new ResponseCallback() {
            @Override
            public Object parseResponse(Object responseObj) {
                // An unparsable response, or sync being disabled, returns null; onSuccess turns
                // any non-map value into notifyFailure(null).
                ApiResponse response = ApiResponse.parse(responseObj);

                if(response == null) {
                    return null;
                }

                if (PreferenceUtil.getAccountPrefs(context).getBoolean(PreferenceUtil.KEY_SYNC_DISABLED, false)) {
                    return null;
                }

                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("response", response);

                String resultText = response.getMessage();
                // On success the data is applied in a fixed order: account info, badge, settings,
                // profile, account list, tokens, forum configs, push settings, feed switches, then
                // public profile settings.
                if (response.isSuccess() && response.getData() != null) {

                    JSONObject responseObj1 = response.getData();
                    JsonConfig responseConfig = new JsonConfig(responseObj1);

                    JSONObject basic = responseConfig.getJsonObject("basic");
                    try{
                        // A response for another au id is tracked and dropped with null before
                        // anything is saved. Any exception during the comparison, such as from a
                        // missing "basic" object, is caught and processing goes on.
                        if (!ValueConverter.toInteger(basic.opt("au_id")).equals(AccountManager.getInstance().getAuId())){

                            StringUtil.trackMessage("FATAL ERROR Wrong Tid",
                                    "username",AccountManager.getInstance().getUsername(),
                                    "remote_tid",String.valueOf(basic.opt("au_id")),
                                    "local_tid", String.valueOf(AccountManager.getInstance().getAuId())
                            );

                            return null;
                        }
                    }catch (Exception ex) {

                    }

                    hashMap.put("au_info_obj", applyUserInfo(responseObj1));
                    // save badge count
                    saveBadgeCount(basic);


                    //save settings.
                    JSONObject jsSetting = responseConfig.getJsonObject("settings");
                    if(jsSetting != null){
                        // Settings are saved before the profile, which is given the same settings
                        // object.
                        saveSettings(jsSetting);
                    }


                    // ############## Social ###########
                    JSONObject socialObj = responseConfig.getJsonObject("social");


                    // ############## Profile Info #############
                    JSONObject profileObj = responseConfig.getJsonObject("profile");
                    saveUserCounts(profileObj, basic, jsSetting, socialObj);

                    hashMap.put("profile_obj", profileObj);

                    // ############## Forum List #############

                    JSONArray forumArray = responseConfig.getJsonArray("forums");
                    JSONArray accountAuthentications = responseConfig.getJsonArray("accounts");
                    JSONArray tagsArray = responseConfig.getJsonArray("tags");
                    JSONObject accountOrders = responseConfig.getJsonObject("accounts_order");

                    String remoteForumOrderString = null;
                    String remoteChatRoomOrderString = null;
                    // The part before the first "|" is taken as the forum order and the second
                    // part as the chat room order. Splitting with -1 keeps an empty trailing part,
                    // so "3,1|" gives "3,1" and "". A string with no "|" leaves both orders null,
                    // and any parts after the second are ignored.
                    if (accountOrders != null) {
                        String order = accountOrders.optString("order");
                        String[] orders = order.split("\\|", -1);
                        if (orders != null && orders.length >= 2) {
                            remoteForumOrderString = orders[0];
                            remoteChatRoomOrderString = orders[1];
                        }
                    }


                    ArrayList<Followable> accounts = loadAccountList(forumArray, accountAuthentications, tagsArray,
                            remoteForumOrderString, remoteChatRoomOrderString);

                    hashMap.put("account_list", accounts);

                    // cache dynamic tokens
                    cacheDynamicTokens(accountAuthentications);
                    // Runs after loadAccountList, even when that returned null; saveForumConfigs
                    // checks the sync setting again itself.
                    saveForumConfigs(forumArray);
                    // The push settings PushMessageHandler reads are kept under the first forum,
                    // so they load once the account's forums are saved.
                    if (forumCache.getFirstForum(context) != null) {
                        new ByoPushSettingsManager(context).loadPushSettings(AccountManager.getInstance().getUserId());
                    }
                    JSONArray remoteBoardSwitchArray = responseConfig.getJsonArray("account_switches");
                    JSONArray remoteTopicSwitchArray = responseConfig.getJsonArray("account_subforums_switches");
                    saveFeedSwitches(remoteBoardSwitchArray, remoteTopicSwitchArray);
                    // Exceptions from savePublicProfileSettings are ignored so the map is still
                    // returned.
                    try {
                        savePublicProfileSettings();
                    } catch (Exception e) {
                    }

                } else {
                    // The failure map carries is_successful false plus either the invalid-token
                    // flag for codes 111 and 112, or the server error flag with the server message
                    // as server_tip.
                    hashMap.put("is_successful", false);
                    if (response.getErrorCode() == 111
                            || response.getErrorCode() == 112) {
                        //invalid token or expired
                        hashMap.put("is_invalid_token_or_expired", true);
                        Logger.d("track_account", "User info : Failed - invalied token");
                    } else {
                        //server error
                        hashMap.put("is_server_error", true);
                        hashMap.put("server_tip", resultText);
                        Logger.d("track_account", "User info : Failed - " + resultText);
                    }
                }

                return hashMap;
            }

            @Override
            public void onSuccess(Object responseObj) {
                // Non-map results, including the null returned by parseResponse, end in
                // notifyFailure(null).
                if (!(responseObj instanceof HashMap)) {
                    notifyFailure(null);
                    return;
                }

                //noinspection unchecked
                HashMap<String, Object> data = (HashMap<String, Object>) responseObj;
                MapConfig map = new MapConfig((HashMap<String, Object>) responseObj);

                // Only failure maps carry is_successful, so a missing key, read with default true,
                // means success.
                boolean successful = map.getBoolean("is_successful", true);

                if (successful) {
                    // The callback hears info, then profile, then accounts; the account list is
                    // taken with an empty list as its default.
                    if (UserInfoLoader.this.callback != null) {
                        ApiResponse response = (ApiResponse) data.get("response");
                        JSONObject auinfoObj = (JSONObject) data.get("au_info_obj");
                        UserInfoLoader.this.callback.onAuInfoReady();
                        JSONObject profileObj = (JSONObject) data.get("profile_obj");
                        UserInfoLoader.this.callback.onProfileReady();
                        ArrayList<Followable> list = MapConfig.getFromMapWithDefault(data,
                                "account_list", new ArrayList<Followable>(), false);
                        UserInfoLoader.this.callback.onAccountsLoaded(response, list);
                    }
                } else {
                    boolean isInvalidToken = (map.getBoolean(
                            "is_invalid_token_or_expired", false));
                    if (isInvalidToken) {
                        // An invalid token gets a toast and is passed to AccountEntryActivity
                        // unless the callback handles it by returning true; in neither case does
                        // the callback receive onAccountsLoaded.
                        if (UserInfoLoader.this.callback == null || !UserInfoLoader.this.callback.handleLoginFailure()) {
                            StringUtil.showToast(context, context.getString(R.string.retry_tapatalkid_login_failure));

                            Context origin = originContext.get();
                            if (origin instanceof AccountEntryActivity) {
                                ((AccountEntryActivity) origin).onTokenInvalid();
                            }
                        }
                    } else {
                        // Other failures show the server message as a toast, empty when it is
                        // missing, and report the failed response to the callback.
                        String serverTip = map.getString("server_tip", "");
                        StringUtil.showToast(context, serverTip);

                        if (data.get("response") instanceof ApiResponse) {
                            notifyFailure((ApiResponse) data.get("response"));
                        }
                    }
                }
            }
        });
    }
}
