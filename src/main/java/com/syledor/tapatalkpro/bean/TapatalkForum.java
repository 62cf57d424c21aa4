package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.cache.ForumAccount;
import com.syledor.tapatalkpro.cache.TkForum;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tools.net.JsonConfig;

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

    private TkForum tkForum;
    private ForumAccount forumAccount;
    private List<TkForumAd> forumAdList;

    public TapatalkForum() {
        this(new TkForum(), null, null);
    }

    public TapatalkForum(TkForum tkForum, ForumAccount forumAccount, List<TkForumAd> forumAdList) {
        this.tkForum = tkForum;
        this.forumAccount = forumAccount;
        this.forumAdList = forumAdList;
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
        JsonConfig config = new JsonConfig(json);
        TkForum tkForum = new TkForum();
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
        TapatalkForum forum = new TapatalkForum(tkForum, null, null);
        int id = config.getInteger("id", 0);
        forum.setId(id);
        forum.forumAdList = TkForumAd.parse(config.getJsonObject("ads"), id);
        return forum;
    }

    /**
     * Fills in what a forum read from an older store or built without an account lacks, so the
     * account and ads always exist and belong to this forum.
     */
    public void upgradeSelf() {
        if (tkForum == null) {
            tkForum = new TkForum();
        }
        if (forumAccount == null) {
            forumAccount = new ForumAccount();
        }
        if (forumAdList == null) {
            forumAdList = new ArrayList<TkForumAd>();
        }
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
        return tkForum.getId() == null ? null : tkForum.getId().intValue();
    }

    /** The account and ads follow the forum's id, since the store joins them on it. */
    public void setId(int id) {
        tkForum.setId((long) id);
        forumAccount.setForumId(id);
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
        return forumAccount.getPassword() == null ? null : forumAccount.getPasswordWithDecode();
    }

    public boolean hasPassword() {
        return forumAccount.getPassword() != null && forumAccount.getPassword().length() > 0;
    }

    // Subforums the user follows on this forum, kept with it so lists can mark them.
    private ArrayList<Subforum> subscribeSubForums = new ArrayList<Subforum>();

    public ArrayList<Subforum> getSubscribeSubForums() {
        return subscribeSubForums;
    }

    public boolean isSubscribed(Subforum subforum) {
        return subscribeSubForums.contains(subforum);
    }

    public void addSubscribeSubForum(Subforum subforum) {
        if (!subscribeSubForums.contains(subforum)) {
            subscribeSubForums.add(subforum);
        }
    }

    public void removeSubscribeSubForum(Subforum subforum) {
        subscribeSubForums.remove(subforum);
    }

    public boolean isFavorite() {
        return tkForum.getIsFavoriteForum();
    }

    /** Forums are ranked under their id. */
    @Override
    public String getOrderKey() {
        return String.valueOf(getId());
    }

    @Override
    public int getListOrder() {
        return forumAccount.getListOrder();
    }

    @Override
    public void setListOrder(int listOrder) {
        forumAccount.setListOrder(listOrder);
    }
}
