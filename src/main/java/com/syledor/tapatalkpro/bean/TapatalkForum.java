/*
 * Wraps three stored records of one forum: the directory record, the user's account on it, and its
 * ad campaigns. Most getters and setters just forward to one of these. The store joins the records
 * on the forum id, so upgradeSelf runs after each construction, account swap or copy to create any
 * missing record and stamp the account with the forum's id. setId pushes a new id into all three.
 * Directory replies come in through getForum and setTapatalkForumFromJson, and the whole forum
 * then travels as an intent extra to the home screen. It also keeps in memory the subforums and
 * topics the user follows and the subforums the directory recommends.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import com.syledor.tapatalkpro.cache.ForumAccount;
import com.syledor.tapatalkpro.cache.LocalSubscribeTopic;
import com.syledor.tapatalkpro.cache.TkForum;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ValueConverter;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One forum as the app passes it around (intent extras, caches, lists): its directory record
 * (TK_FORUM), the user's account on it (FORUM_ACCOUNT) and its ad campaigns, kept together so the
 * forum store saves and loads them as one.
 */
public class TapatalkForum implements Serializable, Followable {

    private static final long serialVersionUID = 1L;

    /**
     * Never null once a constructor has run, because upgradeSelf replaces a null record with an
     * empty one.
     */
    private TkForum tkForum;
    private ForumAccount forumAccount;
    private List<TkForumAd> forumAdList;

    public TapatalkForum() {
        // Starts with an empty record and no account or ads; upgradeSelf creates those, so the new
        // forum has a null id and an empty account.
        this(new TkForum(), null, null);
    }

    public TapatalkForum(TkForum tkForum, ForumAccount forumAccount, List<TkForumAd> forumAdList) {
        this.tkForum = tkForum;
        this.forumAccount = forumAccount;
        this.forumAdList = forumAdList;
        // Runs last, so nulls from any caller (e.g. an older stored record without ads) are
        // replaced before any getter can reach them.
        upgradeSelf();
    }

    /**
     * Reads a forum of a directory reply: keys id, name, description, url, icon_url, mobiquo_dir
     * (the folder of the forum's API endpoint), ext, version, api_level, site_type, cms_url,
     * header_img_url, is_push, is_support_conversation and an optional "ads" object of campaigns.
     * Null for a null object.
     */
    public static TapatalkForum getForum(JSONObject json) {
        if (json == null) {
            return null;
        }
        // A fresh forum, so keys the reply leaves out take the parser's defaults rather than
        // values from some earlier copy.
        TapatalkForum forum = new TapatalkForum();
        setTapatalkForumFromJson(forum, json);
        return forum;
    }

    /**
     * Overwrites the forum's directory record and ads with those of a directory reply (keys as in
     * getForum), keeping the user's account on it.
     */
    public static void setTapatalkForumFromJson(TapatalkForum forum, JSONObject json) {
        // Every key has a fallback. For example, a reply with only id and name gets folder
        // "mobiquo", extension "php", API level 3, site type 0, and push and conversations off.
        JsonConfig config = new JsonConfig(json);
        // Writes into the existing record object, so anything else holding the same TkForum sees
        // the new values.
        TkForum tkForum = forum.tkForum;
        tkForum.setName(config.getString("name", ""));
        tkForum.setDescription(config.getString("description", ""));
        tkForum.setUrl(config.getString("url", ""));
        tkForum.setIconUrl(config.getString("icon_url", ""));
        tkForum.setFolder(config.getString("mobiquo_dir", "mobiquo"));
        tkForum.setExt(config.getString("ext", "php"));
        tkForum.setVersion(config.getString("version", ""));
        tkForum.setApiLevel(config.getInteger("api_level", 3));
        tkForum.setSiteType(config.getInteger("site_type", 0));
        tkForum.setCmsUrl(config.getString("cms_url", ""));
        tkForum.setHeaderImgUrl(config.getString("header_img_url", ""));
        tkForum.setIsPush(config.getBoolean("is_push", false));
        tkForum.setIsSupportConversation(config.getBoolean("is_support_conversation", false));
        // Pictures of the forum's posts go to the app's image host.
        tkForum.setIsSupportTkUpload(config.getBoolean("is_support_tk_upload", false));
        // Read before the ads so each campaign is parsed with the forum's id; a reply without an
        // id gives 0.
        int id = config.getInteger("id", 0);
        // Replaces the whole ad list, so campaigns from an earlier reply do not survive.
        forum.forumAdList = TkForumAd.parse(config.getJsonObject("ads"), id);
        // Runs after the list swap, so the account and the new campaigns carry the same id as the
        // record.
        forum.setId(id);
        // Rebuilt on every parse, so a reply without "recommend_subforums" clears earlier
        // suggestions. Entries keep the reply's order.
        forum.recommendSubforums = new ArrayList<Subforum>();
        org.json.JSONArray recommended = config.getJsonArrayWithDefault("recommend_subforums", null);
        for (int i = 0; recommended != null && i < recommended.length(); i++) {
            forum.recommendSubforums.add(Subforum.getSubForum(recommended.optJSONObject(i)));
        }
    }

    /**
     * Fills in what a forum read from an older store or built without an account lacks, so the
     * account and ads always exist and belong to this forum.
     */
    public void upgradeSelf() {
        // Running it again creates nothing new; it only copies the id onto the account once more.
        if (tkForum == null) {
            tkForum = new TkForum();
        }
        if (forumAccount == null) {
            forumAccount = new ForumAccount();
        }
        if (forumAdList == null) {
            forumAdList = new ArrayList<TkForumAd>();
        }
        // A record that has never had an id leaves the account's forum id as it was.
        if (tkForum.getId() != null) {
            forumAccount.setForumId(tkForum.getId());
        }
    }

    public TkForum getTkForum() {
        return tkForum;
    }

    public ForumAccount getForumAccount() {
        return forumAccount;
    }

    public List<TkForumAd> getForumAdList() {
        return forumAdList;
    }

    public void setForumAdList(List<TkForumAd> forumAdList) {
        this.forumAdList = forumAdList;
    }

    public Integer getId() {
        // The record's Long id is narrowed to int. A null id stays null, so callers that unbox it
        // must check first.
        return tkForum.getId() == null ? null : tkForum.getId().intValue();
    }

    /** The account and ads follow the forum's id, since the store joins them on it. */
    public void setId(int id) {
        // The id is widened to long for the record and the campaigns; the account takes it as an
        // int.
        tkForum.setId((long) id);
        forumAccount.setForumId(id);
        // Covers only the campaigns in the list now; campaigns added later keep whatever forum id
        // they had.
        for (TkForumAd ad : forumAdList) {
            ad.setForumId((long) id);
        }
    }

    public String getName() {
        return tkForum.getName();
    }

    public void setName(String name) {
        tkForum.setName(name);
    }

    public String getUrl() {
        return tkForum.getUrl();
    }

    public void setUrl(String url) {
        tkForum.setUrl(url);
    }

    public void setDescription(String description) {
        tkForum.setDescription(description);
    }

    public int getSiteType() {
        return tkForum.getSiteType();
    }

    /** The folder of the forum's API endpoint, e.g. "mobiquo". */
    public String getFolder() {
        return tkForum.getFolder();
    }

    /** The endpoint's extension, e.g. "php"; "none" for an endpoint without one. */
    public String getExt() {
        return tkForum.getExt();
    }

    public void setExt(String ext) {
        tkForum.setExt(ext);
    }

    public void setFolder(String folder) {
        tkForum.setFolder(folder);
    }

    public void setCms_url(String cmsUrl) {
        tkForum.setCmsUrl(cmsUrl);
    }

    /** The branded build's forum, as the directory's byo info answer names it under "forum". */
    public static TapatalkForum getByoForum(JSONObject json) {
        // Null when the answer is null or has no "forum" object; otherwise getForum parses that
        // object.
        return json == null || json.optJSONObject("forum") == null ? null : getForum(json.optJSONObject("forum"));
    }

    /** Paths of the forum's site (separated by commas) whose links the app leaves to the browser. */
    public String getIgnoreStr() {
        return tkForum.getIgnoreStr();
    }

    public String getIconUrl() {
        return tkForum.getIconUrl();
    }

    public String getGa() {
        return tkForum.getGa();
    }

    public String getUserName() {
        return forumAccount.getUsername();
    }

    /** The stored password in clear, for logging in again. */
    public String getPassword() {
        // A null stored password passes through as null; otherwise the stored value is decoded
        // before it is returned.
        return forumAccount.getPassword() == null ? null : forumAccount.getPasswordWithDecode();
    }

    public boolean hasPassword() {
        // An empty stored string counts as no password, as does null.
        return forumAccount.getPassword() != null && forumAccount.getPassword().length() > 0;
    }

    /** The user's id on the forum as the directory API sends it; "0" for a guest. */
    public String getUserId() {
        // The int id as text, e.g. 0 becomes "0".
        return String.valueOf(forumAccount.getUserId());
    }

    /** 0 for a guest. */
    public int getUserIdInt() {
        return forumAccount.getUserId();
    }

    /** A non-numeric id counts as a guest's. */
    public void setUserId(String userId) {
        // A value that does not parse is stored as 0, e.g. "abc" gives 0, which isGuest then reads
        // as a guest.
        forumAccount.setUserId(ValueConverter.toInteger(userId, 0));
    }

    public boolean isGuest() {
        // Depends only on the user id, not on whether a name or password is stored.
        return forumAccount.getUserId() == 0;
    }

    public void setUserName(String userName) {
        forumAccount.setUsername(userName);
    }

    public String getDisplayName() {
        return forumAccount.getDisplayName();
    }

    public void setDisplayName(String displayName) {
        forumAccount.setDisplayName(displayName);
    }

    /** Never null: "" when the account has neither name. */
    public String getUserNameOrDisplayName() {
        return forumAccount.getUsernameOrDisplayName();
    }

    public void setPostCount(int postCount) {
        forumAccount.setPostCount(postCount);
    }

    public void setHide(int hide) {
        forumAccount.setHide(hide);
    }

    /** Whether the user keeps the forum account off the public profile. */
    public boolean isHide() {
        // Only the stored value 1 hides the account; 0 or any other value shows it.
        return forumAccount.getHide() == 1;
    }

    /** Whether the forum account was made with the directory account's e-mail. */
    public boolean isUseAuEmail() {
        return forumAccount.getUseAuEmail() == 1;
    }

    public void setmUseEmail(boolean useAuEmail) {
        // Stored as 1 or 0 to match isUseAuEmail, which tests for 1.
        forumAccount.setUseAuEmail(useAuEmail ? 1 : 0);
    }

    /** Null for no stored code or a stored code the app does not know. */
    public SsoStatus.ErrorStatus getSsoStatus() {
        return forumAccount.getSsoStatus() == null ? null
                : SsoStatus.ErrorStatus.valueOf(forumAccount.getSsoStatus().intValue());
    }

    public void setSsoStatus(SsoStatus.ErrorStatus ssoStatus) {
        // Stores the status's numeric value, which getSsoStatus maps back; null clears the stored
        // code.
        forumAccount.setSsoStatus(ssoStatus == null ? null : ssoStatus.value());
    }

    /** Stores the password as given, without encrypting it; null forgets it. */
    public void setRawPassword(String password) {
        forumAccount.setPassword(password);
    }

    public boolean isPMEnable() {
        return forumAccount.getIsPmEnable();
    }

    public void setPMEnable(boolean pmEnable) {
        forumAccount.setIsPmEnable(pmEnable);
    }

    /** The account takes this forum's id, since the store joins them on it. */
    public void setForumAccount(ForumAccount forumAccount) {
        // A null account is replaced with an empty one, so the account getters always have a
        // record. upgradeSelf then stamps it with this forum's id.
        this.forumAccount = forumAccount == null ? new ForumAccount() : forumAccount;
        upgradeSelf();
    }

    /** Takes the stored copy's directory record and ads, keeping this forum's account. */
    public void copyProperties(TapatalkForum stored) {
        // Takes the stored copy's record and ad list by reference, not by copying, so later
        // changes through either forum show in both.
        tkForum = stored.tkForum;
        forumAdList = stored.forumAdList;
        // Stamps this forum's account with the forum id of the record it just took.
        upgradeSelf();
    }

    /** Where the forum was followed from, e.g. "account" or "search". */
    public String getChannel() {
        return tkForum.getChannel();
    }

    public void setChannel(String channel) {
        tkForum.setChannel(channel);
    }

    /** The address of the forum's article pages, "" when it has none. */
    public String getCms_url() {
        return tkForum.getCmsUrl();
    }

    /** Opens the forum's home screen. */
    public void openTapatalkForum(Activity activity) {
        activity.startActivity(forumIntent(activity));
    }

    /** Opens the forum's home screen from a link; fromOutsideUrl: the link came from outside the app. */
    public void openTapatalkForum(Activity activity, boolean fromOutsideUrl) {
        // Adds the "viewFromOutUrlBack" flag on top of the "forum" extra that every open carries.
        activity.startActivity(forumIntent(activity).putExtra("viewFromOutUrlBack", fromOutsideUrl));
    }

    /**
     * Opens the forum's home screen for a result. The screen has one page (its subforum list), so
     * the tab asked for (-1: the default) has nothing to choose between.
     */
    public void openTapatalkForum(Activity activity, int tab, int requestCode) {
        activity.startActivityForResult(forumIntent(activity), requestCode);
    }

    private Intent forumIntent(Activity activity) {
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        // The whole forum, with its account and ads, is put as a Serializable extra, so the home
        // screen works on its own copy and its changes do not reach this object.
        intent.putExtra("forum", this);
        return intent;
    }

    /** The followed copy of a forum (with the account's login) when it is followed, else the forum as given. */
    public static TapatalkForum getForumFromAccount(Context context, TapatalkForum forum) {
        // Looks the forum up by id among the stored forums. When found, the stored copy is
        // returned as it is, and nothing from the given forum is merged into it.
        TapatalkForum followed = new ForumManager().getForumById(context, forum.getId());
        return followed != null ? followed : forum;
    }

    /** The channel of a branded app's account the forum came from; null when it did not. */
    public String getFromByoAccountChannel() {
        return tkForum.getIsFromByoAccountChannel();
    }

    public boolean isPush() {
        // An unset flag (null) reads as false.
        return Boolean.TRUE.equals(tkForum.getIsPush());
    }

    public void setPush(boolean push) {
        tkForum.setIsPush(push);
    }

    public boolean isSupportConve() {
        return Boolean.TRUE.equals(tkForum.getIsSupportConversation());
    }

    public void setSupportConve(boolean supportConversation) {
        tkForum.setIsSupportConversation(supportConversation);
    }

    public int getApiLevel() {
        // An unset level reads as 3, the same default the reply parser uses.
        return tkForum.getApiLevel() == null ? 3 : tkForum.getApiLevel();
    }

    public void setApiLevel(int apiLevel) {
        tkForum.setApiLevel(apiLevel);
    }

    public String getVersion() {
        return tkForum.getVersion();
    }

    public void setVersion(String version) {
        tkForum.setVersion(version);
    }

    public Integer getVisitCounts() {
        return tkForum.getVisitCounts();
    }

    public void setVisitCounts(Integer visitCounts) {
        tkForum.setVisitCounts(visitCounts);
    }

    public Long getLastVisitTimestamp() {
        return tkForum.getLastVisitTimestamp();
    }

    public void setLastVisitTimestamp(Long lastVisitTimestamp) {
        tkForum.setLastVisitTimestamp(lastVisitTimestamp);
    }

    /** Whether shared links go through the app's redirect; on unless the forum turned it off. */
    public boolean getEnableRLink() {
        // Only an explicit false turns it off; null counts as on.
        return !Boolean.FALSE.equals(tkForum.getEnableRLink());
    }

    // Subforums the user follows on this forum, kept with it so lists can mark them.
    private ArrayList<Subforum> subscribeSubForums = new ArrayList<Subforum>();

    /**
     * Returns the live list, so adding to it directly skips addSubscribeSubForum's duplicate
     * check.
     */
    public ArrayList<Subforum> getSubscribeSubForums() {
        return subscribeSubForums;
    }

    // Subforums the directory suggests following with this forum ("recommend_subforums").
    private ArrayList<Subforum> recommendSubforums = new ArrayList<Subforum>();

    /**
     * Returns the live list; each call to setTapatalkForumFromJson replaces it.
     */
    public ArrayList<Subforum> getRecommendSubforums() {
        return recommendSubforums;
    }

    // Topics the user follows on this forum, kept with it so topic lists can mark them.
    private ArrayList<LocalSubscribeTopic> localSubscribeTopics = new ArrayList<LocalSubscribeTopic>();

    /** Null when the user does not follow the topic. */
    public LocalSubscribeTopic getLocalSubscribeTopic(String topicId) {
        // Matches on topic id with equals. Entries with a null id are skipped, and a null argument
        // never matches.
        for (LocalSubscribeTopic topic : localSubscribeTopics) {
            if (topic.getTopicId() != null && topic.getTopicId().equals(topicId)) {
                return topic;
            }
        }
        return null;
    }

    /** Keeps the followed topic with the forum, in place of an earlier record of it. */
    public void subscribeTopicToDB(LocalSubscribeTopic topic) {
        // Removing before adding keeps at most one record per topic id and moves the newest one to
        // the end. For example, following topic "12" twice leaves one entry, the later one.
        unSubscribeTopic(topic.getTopicId());
        localSubscribeTopics.add(topic);
    }

    public void unSubscribeTopic(String topicId) {
        LocalSubscribeTopic topic = getLocalSubscribeTopic(topicId);
        if (topic != null) {
            localSubscribeTopics.remove(topic);
        }
    }

    /** A null list (no subforums followed) is kept as an empty one. */
    public void setSubscribeSubForums(ArrayList<Subforum> subforums) {
        // The given list is kept by reference, not copied, so the caller's later changes to it
        // show here.
        subscribeSubForums = subforums == null ? new ArrayList<Subforum>() : subforums;
    }

    public boolean isSubscribed(Subforum subforum) {
        // Membership uses Subforum.equals, so what counts as the same subforum is decided by that
        // class.
        return subscribeSubForums.contains(subforum);
    }

    public void addSubscribeSubForum(Subforum subforum) {
        // The check by equals keeps a subforum that is followed twice in the list only once.
        if (!subscribeSubForums.contains(subforum)) {
            subscribeSubForums.add(subforum);
        }
    }

    public void removeSubscribeSubForum(Subforum subforum) {
        subscribeSubForums.remove(subforum);
    }

    /** The name of the followed subforum with this id; "" when no followed subforum has it. */
    public String getSubscrebeSubForumNameBySFid(String subforumId) {
        for (Subforum subforum : subscribeSubForums) {
            // equals is called on the argument, so subforumId must not be null; followed subforums
            // with a null id never match.
            if (subforumId.equals(subforum.getSubforumId())) {
                return subforum.getName();
            }
        }
        return "";
    }

    /** Keeps the changed copy (e.g. its mute state) in place of the followed subforum it equals. */
    public void updateLocalSubForum(Subforum subforum) {
        // Replaces the first equal entry in its place, keeping the list order. A subforum that is
        // not followed is not added.
        int index = subscribeSubForums.indexOf(subforum);
        if (index >= 0) {
            subscribeSubForums.set(index, subforum);
        }
    }

    /** Marks a followed topic muted or not; a topic the user does not follow is left alone. */
    public void updateLocalSubTopicMuteStatus(String topicId, boolean muted) {
        LocalSubscribeTopic topic = getLocalSubscribeTopic(topicId);
        if (topic != null) {
            // Changes the stored topic object in place, so holders of that same object see the new
            // mute state.
            topic.setMute(muted);
        }
    }

    public boolean isFavorite() {
        return tkForum.getIsFavoriteForum();
    }

    public void setFavorite(boolean favorite) {
        tkForum.setIsFavoriteForum(favorite);
    }

    public String getDescription() {
        return tkForum.getDescription();
    }

    /** The forum's address as lists show it under the name: its url without scheme or final slash. */
    public String getShortUrl() {
        String url = tkForum.getUrl();
        return url == null ? "" : url.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("/+$", "");
    }

    /** The forum's preview pictures, stored as a JSON array of URLs; empty when it has none. */
    public ArrayList<String> getForumImageUrlList() {
        ArrayList<String> urls = new ArrayList<>();
        String json = tkForum.getImagesJSONArrayString();
        // A null stored string gives an empty list without parsing.
        if (json != null) {
            try {
                org.json.JSONArray array = new org.json.JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    // Empty entries are skipped, e.g. ["a","","b"] gives two URLs. Other values
                    // are kept as their text.
                    if (!array.optString(i, "").isEmpty()) {
                        urls.add(array.optString(i));
                    }
                }
            } catch (org.json.JSONException e) {
                // a damaged value shows no pictures rather than breaking the list
            }
        }
        return urls;
    }

    /** Forums are ranked under their id. */
    @Override
    public String getOrderKey() {
        // The id as text; an unset id gives the string "null".
        return String.valueOf(getId());
    }

    @Override
    public int getListOrder() {
        // List order is kept on the account, not on the directory record, so it belongs to the
        // user and is saved with the account.
        return forumAccount.getListOrder();
    }

    @Override
    public void setListOrder(int listOrder) {
        forumAccount.setListOrder(listOrder);
    }

    /** A forum the directory deleted or unpublished shows greyed, and cannot be followed. */
    public boolean isDeleted() {
        return Boolean.TRUE.equals(tkForum.getIsDeleted());
    }

    public boolean isUnpublished() {
        return Boolean.TRUE.equals(tkForum.getIsUnpublished());
    }

    public void setUserIconUrl(String userIconUrl) {
        forumAccount.setUserIconUrl(userIconUrl);
    }

    public String getDisplayNameOrUsername() {
        return forumAccount.getDisplayNameOrUsername();
    }

    /** The forum offers its own chat for its members. */
    public boolean ismIsSupportCometChat() {
        return tkForum.getIsSupportCometChat();
    }

    public String getLowerUserName() {
        // A null username gives ""; lower-casing uses the device's default locale.
        return getUserName() == null ? "" : getUserName().toLowerCase();
    }

    // The forum's limits for avatars, as the account's forum gave them.
    public int getMax_avatar_width() {
        // The avatar limits come from the account record, like the rest of the user's per-forum
        // data.
        return forumAccount.getMaxAvatarWidth();
    }

    public int getMax_avatar_height() {
        return forumAccount.getMaxAvatarHeight();
    }

    public int getMax_avatar_size() {
        return forumAccount.getMaxAvatarSize();
    }
}
