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

    public TapatalkForum tapatalkForum;

    private String userGroupId = "";
    private boolean adShow = true;
    private boolean login = false;
    private String guestGroupId = "";
    private String adsDisabledGroup = "";
    // Topics opened in this session, shown as read until the forum reports new posts in them.
    private final HashSet<String> readTopicMarks = new HashSet<String>();

    public int getId() {
        return tapatalkForum.getId();
    }

    /** The forum's id as the directory's URLs carry it. */
    public String getForumId() {
        return String.valueOf(getId());
    }

    /** The signed-in user's id on this forum, "0" when signed out. */
    public String getUserId() {
        return tapatalkForum.getUserId();
    }

    public String getUrl() {
        return tapatalkForum.getUrl();
    }

    public int getApiLevel() {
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
        readTopicMarks.add(topicId);
    }

    public void removeTopicMark(String topicId) {
        readTopicMarks.remove(topicId);
    }

    // Session cookies the forum set; the engine sends them back on every call but login.
    private final HashMap<String, String> cookies = new HashMap<String, String>();
    private boolean needUseBack;
    private boolean agent;
    private boolean requestZip;
    private boolean contentType;
    private boolean useZip;
    private boolean exceptionConfig;
    private String registerEmail;
    private ForumConfig config;
    // Subforums the forum tree flagged with new posts.
    private final HashSet<String> newPostForums = new HashSet<String>();

    public HashMap<String, String> getCookies() {
        return cookies;
    }

    /** The Cookie header for this session, or null before the forum has set any. */
    public String getCookie() {
        if (cookies.isEmpty()) {
            return null;
        }
        StringBuilder header = new StringBuilder();
        for (java.util.Map.Entry<String, String> cookie : cookies.entrySet()) {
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
        this.config = config;
    }

    /** The forum software's version string from get_config, e.g. "pb30_4.9". */
    public String getVersion() {
        return config != null ? config.getVersion() : "";
    }

    /** phpBB boards take their uploads under other field names. */
    public boolean isPB() {
        return getVersion().startsWith("pb");
    }

    /** The forum's address ending in "/", for paths under it. */
    public String getPrefectUrl() {
        String url = getUrl();
        return url.endsWith("/") ? url : url + "/";
    }

    /** Whether the signed-in forum account may send private messages there. */
    public boolean isCanSendPm() {
        return isLogin() && isPmEnable();
    }

    /** XenForo boards ("xf" versions) take larger upload thumbnails. */
    public boolean isXF() {
        return getVersion().startsWith("xf");
    }

    /** IP.Board boards ("ip" versions) take larger upload thumbnails. */
    public boolean isIP() {
        return getVersion().startsWith("ip");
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
        return getApiLevel() >= 3 ? "login" : "authorize_user";
    }

    /** The forum's upload endpoint, beside its XML-RPC endpoint. */
    public String getFullUploadUrl() {
        String url = getUrl().endsWith("/") ? getUrl() : getUrl() + "/";
        return url + tapatalkForum.getFolder() + "/upload.php";
    }

    public String getRegisterEmail() {
        return registerEmail;
    }

    public void setRegisterEmail(String registerEmail) {
        this.registerEmail = registerEmail;
    }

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
        for (Subforum subforum : tapatalkForum.getSubscribeSubForums()) {
            if (subforum.getSubforumId().equals(subforumId)) {
                return true;
            }
        }
        return false;
    }

    public void removeLocalSubscribeForum(String subforumId) {
        java.util.Iterator<Subforum> it = tapatalkForum.getSubscribeSubForums().iterator();
        while (it.hasNext()) {
            if (it.next().getSubforumId().equals(subforumId)) {
                it.remove();
            }
        }
    }

    /** Whether the user got into this forum with the app account (no forum password). */
    public boolean isSignInForumUser(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getForumId() + "|signin_user", false);
    }

    public void setSignInForumUser(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(getForumId() + "|signin_user", true).apply();
    }

    /** Forums that offer conversations take them in place of private messages. */
    public boolean isSupportConversation() {
        return tapatalkForum.getTkForum().getIsSupportConversation();
    }

    /** Private messages need a forum account that has them turned on. */
    public boolean isPmEnable() {
        return tapatalkForum.getForumAccount() != null && tapatalkForum.getForumAccount().getIsPmEnable();
    }
}
