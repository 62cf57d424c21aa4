/*
 * Holds one forum session's state: the forum record it wraps, flags set from the login and config
 * answers, session cookies, and marks for read topics and for subforums with new posts. Most
 * getters go through tapatalkForum or config. A status built by initialForumStatus must have its
 * forum before any of them is called. Answers that depend on the config give their defaults until
 * setConfig runs. The version checks all test the config's version string by prefix, so they are
 * all false while there is no config. Cookies, marks and flags are held in this object's fields;
 * only the signed-in-user flag is written to the shared preferences.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The live state of one forum session: which forum, what its configuration allows and what the
 * signed-in user is, as the forum's login and config answers leave it.
 */
public class ForumStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Public and set directly by initialForumStatus; getId, getUrl, getUserId and the other forum
     * getters dereference it, so they throw while it is null.
     */
    public TapatalkForum tapatalkForum;

    private String userGroupId = "";
    /**
     * Starts true, so ads show until something calls setAdShow(false).
     */
    private boolean adShow = true;
    private boolean login = false;
    private boolean supportGoPost;
    private boolean startByShortCut;
    private String guestGroupId = "";
    private String adsDisabledGroup = "";
    // Topics opened in this session, shown as read until the forum reports new posts in them.
    private final HashSet<String> readTopicMarks = new HashSet<String>();

    public int getId() {
        return tapatalkForum.getId();
    }

    /** The forum's id as the directory's URLs carry it. */
    public String getForumId() {
        // getId as a string, so forum 1234 gives "1234"; it also begins the preference key in
        // isSignInForumUser.
        return String.valueOf(getId());
    }

    /** The signed-in user's id on this forum, "0" when signed out. */
    public String getUserId() {
        return tapatalkForum.getUserId();
    }

    /**
     * Returned as the forum record stores it, with or without a trailing slash; getPrefectUrl and
     * getFullUploadUrl add one when it is missing.
     */
    public String getUrl() {
        return tapatalkForum.getUrl();
    }

    public void setApiLevel(int apiLevel) {
        tapatalkForum.setApiLevel(apiLevel);
    }

    /** A link that names a post opens that post. */
    public void setSupportGoPost(boolean supportGoPost) {
        this.supportGoPost = supportGoPost;
    }

    /** The forum screen was opened on one of its subforums (a shortcut or a link to it). */
    public void setStartByShortCut(boolean startByShortCut) {
        this.startByShortCut = startByShortCut;
    }

    public int getApiLevel() {
        // Read from the forum record's TkForum, which ForumConfig.copyPropertyToForum sets from
        // get_config.
        return tapatalkForum.getTkForum().getApiLevel();
    }

    public String getUserGroupId() {
        return userGroupId;
    }

    public void setUserGroupId(String userGroupId) {
        this.userGroupId = userGroupId;
    }

    /** False when the forum's configuration turns ads off. */
    public boolean isAdShow() {
        return adShow;
    }

    public void setAdShow(boolean adShow) {
        this.adShow = adShow;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /** The user group of guests, as the forum's config names it. */
    public String getGuestGroupId() {
        return guestGroupId;
    }

    /** The user groups that see no ads, as the forum's config lists them. */
    public String getAdsDisabledGroup() {
        return adsDisabledGroup;
    }

    public void addReadTopicMark(String topicId) {
        // A HashSet, so marking the same topic twice keeps one mark, and removing a topic that was
        // never marked does nothing.
        readTopicMarks.add(topicId);
    }

    public void removeTopicMark(String topicId) {
        readTopicMarks.remove(topicId);
    }

    // Session cookies the forum set; the engine sends them back on every call but login.
    public final HashMap<String, String> cookies = new HashMap<String, String>();
    private boolean needUseBack;
    private boolean agent;
    private boolean requestZip;
    private boolean contentType;
    private boolean useZip;
    private boolean exceptionConfig;
    private String registerEmail;
    private ForumConfig config;
    private String userType = "";
    /** The session's login ran out: the next request logs in again. */
    public boolean loginExpire;
    private RebrandingConfig rebrandingConfig;
    // Subforums the forum tree flagged with new posts.
    private final HashSet<String> newPostForums = new HashSet<String>();

    public HashMap<String, String> getCookies() {
        // The live map, not a copy: entries put through it change the header that getCookie builds
        // next.
        return cookies;
    }

    /** The Cookie header for this session, or null before the forum has set any. */
    public String getCookie() {
        if (cookies.isEmpty()) {
            return null;
        }
        StringBuilder header = new StringBuilder();
        // Joins name=value pairs in the HashMap's order, which is not fixed, so sid=a and lang=en
        // can give "sid=a; lang=en" or "lang=en; sid=a". Names are trimmed, and values are sent as
        // stored.
        for (java.util.Map.Entry<String, String> cookie : cookies.entrySet()) {
            // The separator goes before every pair but the first, so the header never starts or
            // ends with "; ".
            if (header.length() > 0) {
                header.append("; ");
            }
            header.append(cookie.getKey().trim()).append('=').append(cookie.getValue());
        }
        return header.toString();
    }

    /** Set after a TLS failure, so later calls know the forum's https is unreliable. */
    public void setNeedUseBack(boolean needUseBack) {
        this.needUseBack = needUseBack;
    }

    public boolean isAgent() {
        return agent;
    }

    public void setAgent(boolean agent) {
        this.agent = agent;
    }

    public boolean isRequestZip() {
        return requestZip;
    }

    public boolean isContentType() {
        return contentType;
    }

    public void setContentType(boolean contentType) {
        this.contentType = contentType;
    }

    public boolean getUseZip() {
        return useZip;
    }

    public void setExceptionConfig(boolean exceptionConfig) {
        this.exceptionConfig = exceptionConfig;
    }

    public ForumConfig getConfig() {
        return config;
    }

    public void setConfig(ForumConfig config) {
        // Replaces the config that all feature checks and version tests read; passing null returns
        // them all to their defaults.
        this.config = config;
    }

    /** The forum software's version string from get_config, e.g. "pb30_4.9". */
    public String getVersion() {
        // Without a config no prefix can match, so isVB, isPB and the other version checks all
        // answer false until setConfig.
        return config != null ? config.getVersion() : "";
    }

    /** phpBB boards take their uploads under other field names. */
    public boolean isPB() {
        // A ProBoards version begins "pr", not "pb", so isPB and isPBS never both hold.
        return getVersion().startsWith("pb");
    }

    /** The forum's address ending in "/", for paths under it. */
    public String getPrefectUrl() {
        String url = getUrl();
        // Adds "/" only when it is missing, so both "host/forum" and "host/forum/" give
        // "host/forum/".
        return url.endsWith("/") ? url : url + "/";
    }

    /** Whether the signed-in forum account may send private messages there. */
    public boolean isCanSendPm() {
        // Needs both the session's login flag and the account's PM setting; a signed-out user is
        // refused even when the account has PMs on.
        return isLogin() && isPmEnable();
    }

    /** ProBoards boards send their forum tree in a form the streaming parser does not read. */
    public boolean isPBS() {
        return getVersion().startsWith("proboards");
    }

    public boolean isSubscribeForum() {
        return config != null && config.isSubscribeForum();
    }

    /** The method that logs a user in: API level 3 forums and later call it login. */
    public String getAuthroizeUserFunction() {
        // Below 3, for example at level 2, this gives authorize_user.
        return getApiLevel() >= 3 ? "login" : "authorize_user";
    }

    /** The forum's upload endpoint, beside its XML-RPC endpoint. */
    public String getFullUploadUrl() {
        // Follows the same trailing-slash rule as getPrefectUrl, then adds the forum's folder:
        // base "host/forum" with folder "api" gives "host/forum/api/upload.php".
        String url = getUrl().endsWith("/") ? getUrl() : getUrl() + "/";
        return url + tapatalkForum.getFolder() + "/upload.php";
    }

    public String getRegisterEmail() {
        return registerEmail;
    }

    public void setRegisterEmail(String registerEmail) {
        this.registerEmail = registerEmail;
    }

    /**
     * Reads the set that addNewPostForForum fills and cleanNewPost empties; a subforum that was
     * never added answers false.
     */
    public boolean checkNewPost(String subforumId) {
        return newPostForums.contains(subforumId);
    }

    public void addNewPostForForum(String subforumId) {
        newPostForums.add(subforumId);
    }

    /** After mark-all-read nothing in the forum counts as new. */
    public void cleanNewPost() {
        newPostForums.clear();
    }

    /** After one subforum is marked read only that subforum stops counting as new. */
    public void cleanNewPost(String subforumId) {
        newPostForums.remove(subforumId);
    }

    /** Whether the user follows the subforum on this forum, as kept on the device. */
    public boolean checkLocalSubscribeForum(String subforumId) {
        // Reads the forum record's list of followed subforums, so the answer is only as fresh as
        // that list; ids are compared as strings with equals.
        for (Subforum subforum : tapatalkForum.getSubscribeSubForums()) {
            if (subforum.getSubforumId().equals(subforumId)) {
                // Returns at the first match, so a duplicate in the list does not change the
                // answer.
                return true;
            }
        }
        return false;
    }

    public void removeLocalSubscribeForum(String subforumId) {
        // Removes through the iterator so the list can change during the walk; every entry with
        // the id is removed, not just the first.
        java.util.Iterator<Subforum> it = tapatalkForum.getSubscribeSubForums().iterator();
        while (it.hasNext()) {
            if (it.next().getSubforumId().equals(subforumId)) {
                it.remove();
            }
        }
    }

    /** Whether the user got into this forum with the app account (no forum password). */
    public boolean isSignInForumUser(Context context) {
        // The key is the forum id followed by "|signin_user", such as "1234|signin_user", so each
        // forum has its own flag; it reads false until setSignInForumUser runs.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getForumId() + "|signin_user", false);
    }

    public void setSignInForumUser(Context context) {
        // Only ever writes true, and nothing here clears the flag. apply updates the in-memory
        // preferences at once and writes them to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(getForumId() + "|signin_user", true).apply();
    }

    /** Forums that offer conversations take them in place of private messages. */
    public boolean isSupportConversation() {
        return tapatalkForum.getTkForum().getIsSupportConversation();
    }

    /** Private messages need a forum account that has them turned on. */
    public boolean isPmEnable() {
        // Checks the forum account for null first, so a forum without an account answers false.
        return tapatalkForum.getForumAccount() != null && tapatalkForum.getForumAccount().getIsPmEnable();
    }

    public ForumStatus() {
    }

    /** The context is not kept: a status is built before the forum is set on it. */
    public ForumStatus(Context context) {
    }

    /** A status for the forum as it stands on the device, before its config is read. */
    public static ForumStatus initialForumStatus(Context context, TapatalkForum forum, String registerEmail) {
        // Only the forum and the register email are set; config stays null, so every answer drawn
        // from the config returns its default until setConfig.
        ForumStatus status = new ForumStatus();
        status.tapatalkForum = forum;
        status.setRegisterEmail(registerEmail);
        return status;
    }

    private boolean open;

    public void setIsOpen(boolean open) {
        this.open = open;
    }

    public boolean isSupportIgnoreUser() {
        return config("ignore_user", false);
    }

    public boolean isSupportUploadAvatar() {
        return config("upload_avatar", false);
    }

    /** The forum invites members who are not on the app by a message. */
    public boolean isTtInvite() {
        return config("tt_invite", false);
    }

    /** The signed-in user's role as the login answers it, e.g. "admin", "mod" or "normal". */
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /** The name the signed-in user logs in with. */
    public String getCurrentUserName() {
        return tapatalkForum.getUserName();
    }

    /** The signed-in user's new picture, as the forum account keeps it. */
    public void setAvatarUrl(String avatarUrl) {
        // Needs the forum to have an account: the result of getForumAccount is used without a null
        // check.
        tapatalkForum.getForumAccount().setUserIconUrl(avatarUrl);
    }

    /**
     * Answers the given default while there is no config; otherwise ForumConfig reads the key from
     * the kept get_config map, so a missing can_whosonline gives true.
     */
    private boolean feature(String name, boolean otherwise) {
        return config != null ? config.getBoolean(name, otherwise) : otherwise;
    }

    /** Participated topics are searched by user id as well as by name. */
    public boolean isSearchIDEnabled() {
        return feature("searchid", false);
    }

    public boolean isSupportUserId() {
        return feature("user_id", false);
    }

    /** get_subscribed_topic takes a range. */
    public boolean isSubscribeLoad() {
        return feature("subscribe_load", false);
    }

    /** get_online_users pages and gives each user's details itself. */
    public boolean isAdvancedOnlineUsers() {
        return feature("advanced_online_users", false);
    }

    /** A member may see who is online unless the forum turns it off. */
    public boolean isCanWhoOnline() {
        // The only feature check here that defaults to true.
        return feature("can_whosonline", true);
    }

    public boolean isGuestWhosOnline() {
        return feature("guest_whosonline", false);
    }

    /** Simple Machines boards drop a topic from the unread list once it is read. */
    public boolean isSMF() {
        return getVersion().startsWith("smf");
    }

    public boolean isDeleteReason() {
        return feature("delete_reason", false);
    }

    public boolean isAdvanceDelete() {
        return feature("advanced_delete", false);
    }

    /** A ban may be given for a time, which the ban call then takes. */
    public boolean isBanExpires() {
        return feature("ban_expires", false);
    }

    private boolean supportAvatar = true;

    /** Whether topics are asked for with their BBCode kept, as the forum's config allows. */
    public boolean isSupportBBCode() {
        return config != null && config.isSupportBBCode();
    }

    /** Whether the forum keeps emoji as [emojiN] codes, as its config says. */
    public boolean isSupportEmoji() {
        return config != null && config.isSupportEmoji();
    }

    /** Cleared when the forum refuses a logged-in user its pictures. */
    public void setSupportAvatar(boolean supportAvatar) {
        this.supportAvatar = supportAvatar;
    }

    // The forum software, as its version string begins: vBulletin 3 to 5, XenForo, IP.Board,
    // MyBB, Kunena 1 to 3, SMF 1 and 2.
    public boolean isVB() {
        // isVB matches every version that starts "vb", so a version starting "vb4" is true for
        // both isVB and isVB4; in the same way isSMF covers isSMF1 and isSMF2.
        return getVersion().startsWith("vb");
    }

    public boolean isVB3() {
        return getVersion().startsWith("vb3");
    }

    public boolean isVB4() {
        return getVersion().startsWith("vb4");
    }

    public boolean isVB5() {
        return getVersion().startsWith("vb5");
    }

    public boolean isXF() {
        return getVersion().startsWith("xf");
    }

    public boolean isIP() {
        return getVersion().startsWith("ip");
    }

    public boolean isMB() {
        return getVersion().startsWith("mb");
    }

    public boolean isKN1() {
        return getVersion().startsWith("kn1");
    }

    public boolean isKN2() {
        return getVersion().startsWith("kn2");
    }

    public boolean isKN3() {
        return getVersion().startsWith("kn3");
    }

    public boolean isSMF1() {
        return getVersion().startsWith("smf1");
    }

    public boolean isSMF2() {
        return getVersion().startsWith("smf2");
    }

    // What the forum's get_config allows.
    private boolean config(String key, boolean otherwise) {
        return config == null ? otherwise : config.getBoolean(key, otherwise);
    }

    public boolean isSupportSignature(Context context) {
        return config("signature", false);
    }

    public boolean isSsoSign() {
        return config("sso_signin", false);
    }

    public boolean isSsoLogin() {
        return config("sso_login", false);
    }

    /** Pictures go to the app's own host for this forum, as the directory's record of it says. */
    public boolean enableTapatalkHosting(Context context) {
        // Boolean.TRUE.equals treats a null flag as false, so a forum record without the field
        // turns hosting off.
        return Boolean.TRUE.equals(tapatalkForum.getTkForum().getIsSupportTkUpload());
    }

    public boolean isCanUploadAttachmentConv() {
        return config("conv_attach", false);
    }

    /** Search with filters (a member's posts, a subforum) and result pages. */
    public boolean isAdvancedSearch() {
        return config("advanced_search", false);
    }

    /** Members may search the forum. */
    public boolean isCanSearch() {
        // Members and guests are asked about with separate keys, can_search and guest_search, and
        // both are off by default.
        return config("can_search", false);
    }

    /** Guests may search the forum. */
    public boolean isGuestSearch() {
        return config("guest_search", false);
    }

    /** The advanced search's choice of searching titles only. */
    public boolean TITLEONLY;

    public int getMaxAttachments() {
        // 0 both when there is no config and when the key is missing; getMaxJpgSize below answers
        // the same way.
        return config == null ? 0 : config.getInteger("max_attachment", 0);
    }

    /** In bytes; 0 for no limit. */
    public int getMaxAttachmentSize() {
        return config == null ? 0 : config.getInteger("max_attachment_size", 0);
    }

    /** The file extensions the forum takes, separated by ","; "" for any. */
    public String getAllowed_extensions() {
        return config == null ? "" : config.getString("allowed_extensions", "");
    }

    /** The largest JPEG the forum takes, in bytes. */
    public int getMaxJpgSize() {
        return config == null ? 0 : config.getInteger("max_jpg_size", 0);
    }

    /** The branded build's settings; null in the app itself. */
    public RebrandingConfig getRebrandingConfig() {
        return rebrandingConfig;
    }

    // ---- the composer ----

    /** The method that starts a topic; every API level names it so. */
    public String getNewTopicFunction() {
        // Fixed, unlike getAuthroizeUserFunction, which picks its method by API level.
        return "new_topic";
    }

    /** The method that answers a topic. */
    public String getReplyPostFunction() {
        return "reply_post";
    }

    /** The forum answers a reply with the new post itself, so the thread need not load again. */
    public boolean isNoRefreshPost() {
        // Like the other config checks, false when the config is missing or leaves the key out.
        return config("no_refresh_on_post", false);
    }
}
