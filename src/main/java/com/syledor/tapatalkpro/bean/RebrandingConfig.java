/*
 * Turns the byo info answer into a serializable config. parse is the only way to fill it, since
 * the class has no setters; a bare new instance has null strings and an empty tab list. parse
 * reads each key with a fallback, so a missing key gives false flags, empty colour and URLs, and
 * the default endpoint folder and extension. It keeps only the tabs that RebrandingTab.parse
 * returns as non-null.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tools.net.JsonConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The branded build's config as the directory's byo info answer gives it: whether the brand was
 * bought (or is a demo), its colour, its tabs and where its forum's API sits. A config that does
 * not say it was bought counts as not bought.
 */
public class RebrandingConfig implements Serializable {

    /**
     * A fixed id, so a config serialized by one build reads back in another as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private boolean purchase;
    private boolean demo;
    private String byoColor;
    private String ext;
    private String cmsUrl;
    private String folder;
    private String forumImageCdn;
    /**
     * Created with the object, so getTabList is never null, even when the answer has no "tabs".
     */
    private ArrayList<RebrandingTab> tabList = new ArrayList<>();

    /** Null for a missing answer. */
    public static RebrandingConfig parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JsonConfig config = new JsonConfig(json);
        RebrandingConfig rebrandingConfig = new RebrandingConfig();
        rebrandingConfig.purchase = config.getBoolean("is_purchase", false);
        rebrandingConfig.demo = config.getBoolean("is_demo", false);
        rebrandingConfig.byoColor = config.getString("color", "");
        // These are the same endpoint fallbacks that TapatalkForum.setTapatalkForumFromJson uses,
        // so a config without endpoint keys points where a directory forum would.
        rebrandingConfig.ext = config.getString("ext", "php");
        rebrandingConfig.cmsUrl = config.getString("cms_url", "");
        rebrandingConfig.folder = config.getString("mobiquo_dir", "mobiquo");
        rebrandingConfig.forumImageCdn = config.getString("forum_image_cdn", "");
        // Read from the raw object because JsonConfig is not used for arrays here. optJSONArray
        // gives null for a missing or non-array value, and the loop condition then stops at once.
        JSONArray tabs = json.optJSONArray("tabs");
        for (int i = 0; tabs != null && i < tabs.length(); i++) {
            // A tab that parses to null is dropped, so list positions can differ from positions in
            // the answer. For example, three entries with the middle one rejected give a two-tab
            // list.
            RebrandingTab tab = RebrandingTab.parse(tabs.optJSONObject(i));
            if (tab != null) {
                rebrandingConfig.tabList.add(tab);
            }
        }
        return rebrandingConfig;
    }

    public boolean isPurchase() {
        return purchase;
    }

    public boolean isDemo() {
        return demo;
    }

    public String getByoColor() {
        return byoColor;
    }

    public String getExt() {
        return ext;
    }

    public String getCmsUrl() {
        return cmsUrl;
    }

    public String getFolder() {
        return folder;
    }

    public ArrayList<RebrandingTab> getTabList() {
        return tabList;
    }

    /** Where the forum's pictures are uploaded; "" for the app's own host. */
    public String getForumImageCdn() {
        return forumImageCdn;
    }
}
