/*
 * Turns a forum's ad configuration JSON into a flat list of placement records, one for each
 * campaign id listed under a place and location, and maps a record's size string to an AdSize.
 * parse first reads the "campaigns" object into template records. For each of the four place keys,
 * matchCampaignsToLocations then copies the template for every listed campaign id and stamps the
 * place and location onto the copy. Only copies are returned, so one campaign can appear under
 * several places or locations. Getters map null to "" or 0, except getId, which returns the stored
 * value.
 */
package com.syledor.tapatalkpro.cache;

import com.google.android.gms.ads.AdSize;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TkForumAd implements Serializable{

    /**
     * newAdSize recognizes only the first three sizes; SIZE_LARGE, SIZE_SMALL and any other value
     * get its 320x50 fallback.
     */
    public static final String SIZE_320_50 = "320x50";
    public static final String SIZE_300_250 = "300x250";
    public static final String SIZE_320_100 = "320x100";
    public static final String SIZE_LARGE = "large";
    public static final String SIZE_SMALL = "small";

    public static final String TYPE_ADMOB = "admob";
    public static final String TYPE_DFP = "dfp";
    public static final String TYPE_DFP_NATIVE = "dfp_native";
    public static final String TYPE_FACEBOOK_NATIVE = "facebook";
    public static final String TYPE_FLURRY = "flurry";

    /**
     * These are also the top-level JSON keys that parse looks up, in this order; each holds an
     * object mapping location names to arrays of campaign ids.
     */
    public static final String PLACE_TOPIC_LIST = "topic_list";
    public static final String PLACE_TOPIC_DETAIL = "topic_detail";
    public static final String PLACE_BLOG_LIST = "blog_list";
    public static final String PLACE_BLOG_DETAIL = "blog_detail";

    /**
     * parse takes locations from JSON keys without checking them against these values.
     */
    public static final String LOCATION_TOP = "top";
    public static final String LOCATION_BOTTOM = "bottom";
    public static final String LOCATION_INSIDE = "inside";

    private static final long serialVersionUID = 1737338985540650912L;
    private Long id;
    private Long forumId;
    private Integer campaignId;

    private String place;
    private String location;

    private String body;
    private String type;

    private String size;
    private Integer startPos;
    private Integer frequency;


    public TkForumAd() {
    }

    /**
     * Copies every field except id, which stays null. place and location are copied too, but
     * matchCampaignsToLocations overwrites both on each copy.
     */
    private TkForumAd(TkForumAd ad) {
        this.forumId = ad.getForumId();
        this.campaignId = ad.getCampaignId();
        this.place = ad.getPlace();
        this.location = ad.getLocation();
        this.body = ad.getBody();
        this.type = ad.getType();
        this.size = ad.getSize();
        this.startPos = ad.getStartPos();
        this.frequency = ad.getFrequency();
    }

    public TkForumAd(Long id) {
        this.id = id;
    }

    public TkForumAd(Long id, Long forumId, Integer campaignId, String place,
                     String location, String body, String type, String size,
                     Integer startPos, Integer frequency) {
        super();
        this.id = id;
        this.forumId = forumId;
        this.campaignId = campaignId;
        this.place = place;
        this.location = location;
        this.body = body;
        this.type = type;
        this.size = size;
        this.startPos = startPos;
        this.frequency = frequency;
    }

    /**
     * Builds one template for each key of campaigns whose value is a JSON object and skips any
     * other value. The key itself is ignored; the campaign is identified by its cid field. Missing
     * start and frequency values default to 2 and 10. place is left unset, and location holds the
     * campaign's own value until a copy replaces it.
     */
    private static List<TkForumAd> parseCampaigns(long forumId, JSONObject campaigns) {
        List<TkForumAd> result = new ArrayList<>();

        for (Iterator iterator = campaigns.keys(); iterator.hasNext(); ) {
            Object key = iterator.next();
            JSONObject o = campaigns.optJSONObject(key.toString());
            if (null == o) continue;
            JsonConfig c = new JsonConfig(o);
            TkForumAd ad = new TkForumAd();
            ad.setForumId(forumId);
            ad.setCampaignId(c.getInteger("cid"));
            ad.setBody(c.getString("body", ""));
            ad.setType(c.getString("type", ""));
            ad.setLocation(c.getString("location", ""));
            ad.setSize(c.getString("size", ""));
            ad.setStartPos(c.getInteger("start", 2));
            ad.setFrequency(c.getInteger("frequency", 10));
            result.add(ad);
        }
        return result;
    }

    /**
     * For each location key whose value is a non-empty array, reads each element as a campaign id
     * (optInt gives 0 for a non-numeric element). It copies the first template with that id,
     * setting place and the key as location. Ids without a template are dropped, and an id listed
     * twice yields two copies. For example, {"top":[5,7]} with only campaign 5 parsed gives one ad
     * at location "top".
     */
    private static List<TkForumAd> matchCampaignsToLocations(String place, JSONObject location, List<TkForumAd> campaignAds) {
        List<TkForumAd> result = new ArrayList<>();

        if (null == location) return result;

        for (Iterator iterator = location.keys(); iterator.hasNext(); ) {
            Object key = iterator.next();
            JSONArray o = location.optJSONArray(key.toString());
            if (null == o || o.length() <= 0) continue;
            for (int i = 0; i < o.length(); i++) {
                int cid = o.optInt(i);
                for (TkForumAd entity : campaignAds) {
                    // getCampaignId unboxes to int, with null read as 0, so this compares numbers
                    // rather than Integer references.
                    if (entity.getCampaignId() != cid) continue;
                    TkForumAd e = new TkForumAd(entity);
                    e.setPlace(place);
                    e.setLocation(key.toString());
                    result.add(e);
                    // Stops at the first match, so several templates sharing one cid still give
                    // only one copy per listed id.
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns an empty list when object is null, lacks "campaigns" or yields no campaigns. A place
     * whose getJsonObject result is null adds nothing, since matchCampaignsToLocations returns an
     * empty list for it. forumId is widened to long for every record.
     */
    public static List<TkForumAd> parse(JSONObject object, int forumId) {
        List<TkForumAd> result = new ArrayList<>();
        JsonConfig config = new JsonConfig(object);

        if (null == object || !config.hasKey("campaigns")) {
            return result;
        }

        List<TkForumAd> list = parseCampaigns(forumId, config.getJsonObject("campaigns"));
        if (StringUtil.isEmpty(list)) return result;

        result.addAll(matchCampaignsToLocations(PLACE_TOPIC_LIST, config.getJsonObject(PLACE_TOPIC_LIST), list));
        result.addAll(matchCampaignsToLocations(PLACE_TOPIC_DETAIL, config.getJsonObject(PLACE_TOPIC_DETAIL), list));
        result.addAll(matchCampaignsToLocations(PLACE_BLOG_LIST, config.getJsonObject(PLACE_BLOG_LIST), list));
        result.addAll(matchCampaignsToLocations(PLACE_BLOG_DETAIL, config.getJsonObject(PLACE_BLOG_DETAIL), list));

        return result;
    }

    public String getBody() {
        return body == null ? "" : body;
    }

    public Integer getCampaignId() {
        return campaignId == null ? 0 : campaignId;
    }

    public Long getForumId() {
        return forumId == null ? 0 : forumId;
    }

    public Integer getFrequency() {
        return frequency == null ? 0 : frequency;
    }

    /**
     * Unlike the other getters this one can return null, as it does on every copy made by
     * matchCampaignsToLocations.
     */
    public Long getId() {
        return id;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    public String getPlace() {
        return place == null ? "" : place;
    }

    public String getSize() {
        return size == null ? "" : size;
    }

    public Integer getStartPos() {
        return startPos == null ? 0 : startPos;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    /**
     * Reads the raw size field, so null, "", "large", "small" or any unknown value falls through
     * to 320x50, the same result as SIZE_320_50.
     */
    public AdSize newAdSize() {
        AdSize adSize;
        if (SIZE_320_50.equals(size)) {
            adSize = new AdSize(320, 50);
        } else if (SIZE_300_250.equals(size)) {
            adSize = new AdSize(300, 250);
        } else if (SIZE_320_100.equals(size)) {
            adSize = new AdSize(320, 100);
        } else {
            adSize = new AdSize(320, 50);
        }

        return adSize;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    protected void setId(Long id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStartPos(Integer startPos) {
        this.startPos = startPos;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Uses the raw fields, so unset values print as "null" rather than as the getter defaults.
        return this.type + " - " + this.campaignId + " - " + this.body + " - " + this.place + " - " + this.location;
    }

}
