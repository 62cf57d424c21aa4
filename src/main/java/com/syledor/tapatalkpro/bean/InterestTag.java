/*
 * Builds InterestTag values either from a directory JSON object, recursing into child_tags, or
 * from plain text, and compares them by key without regard to case. As a Followable it also
 * carries an order key and a list position for the shared followed-list ordering. The nested
 * Wrapper carries a whole list as one Serializable value.
 */
package com.syledor.tapatalkpro.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An interest tag of the directory (a topic people follow, e.g. "cars"): its key, the name shown,
 * its picture and its sub-tags.
 */
public class InterestTag implements Serializable, Followable {

    private int id;
    private String tag;
    private String tagDisplay;
    private String imgUrl;
    private ArrayList<InterestTag> childTags;

    /** Reads one tag of a directory reply; null for a missing object or one without a key. */
    public static InterestTag getTag(JSONObject json) {
        // An empty key counts as missing, so {"tag":""} gives null just as a null object does.
        if (json == null || json.optString("tag", "").length() == 0) {
            return null;
        }
        InterestTag interestTag = new InterestTag();
        interestTag.id = json.optInt("id", 0);
        interestTag.tag = json.optString("tag", "");
        // A tag without its own display name shows its key.
        interestTag.tagDisplay = json.optString("tag_display", interestTag.tag);
        interestTag.imgUrl = json.optString("img_url", "");
        JSONArray children = json.optJSONArray("child_tags");
        // Always set, even with no children, so callers can iterate getChildTags without a null
        // check.
        interestTag.childTags = new ArrayList<>();
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                // Children are parsed by the same rules, so a child without a key is dropped
                // rather than added as null. For example, two children where one has tag "" leave
                // a list of one.
                InterestTag child = getTag(children.optJSONObject(i));
                if (child != null) {
                    interestTag.childTags.add(child);
                }
            }
        }
        return interestTag;
    }

    /** A tag named in a text (a blog post's category); null for an empty one. */
    public static InterestTag getTag(String text) {
        return getTag(null, text);
    }

    /** A tag picked from search suggestions: the suggestion is its key and its name; null for an empty one. */
    public static InterestTag getTag(android.content.Context context, String text) {
        // Text made only of spaces counts as empty. Otherwise the trimmed text becomes both key
        // and display name, e.g. "  cars " gives "cars".
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        // The id stays 0 for tags made from text.
        InterestTag interestTag = new InterestTag();
        interestTag.tag = text.trim();
        interestTag.tagDisplay = interestTag.tag;
        interestTag.imgUrl = "";
        interestTag.childTags = new ArrayList<>();
        return interestTag;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public ArrayList<InterestTag> getChildTags() {
        return childTags;
    }

    /**
     * A tag is its key, ignoring case: the same tag coming back from search or through an Intent
     * is found in the lists and selections that already hold it.
     */
    // Where the user put the tag in the followed list.
    private int listOrder;

    /** Tags share the order store with forums and rooms, so their keys carry a prefix. */
    @Override
    public String getOrderKey() {
        return "tag_" + tag;
    }

    @Override
    public int getListOrder() {
        return listOrder;
    }

    @Override
    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }

    @Override
    public boolean equals(Object other) {
        // A tag without a key equals nothing, not even itself. Keys "Cars" and "cars" are equal.
        return other instanceof InterestTag && tag != null && tag.equalsIgnoreCase(((InterestTag) other).tag);
    }

    @Override
    public int hashCode() {
        // Lower-cases with the root locale, so keys that differ only in case hash alike whatever
        // the device language.
        return tag == null ? 0 : tag.toLowerCase(java.util.Locale.ROOT).hashCode();
    }

    /** Carries a list of tags through an Intent extra. */
    public static class Wrapper implements Serializable {

        private final ArrayList<InterestTag> items;

        public Wrapper(ArrayList<InterestTag> items) {
            this.items = items;
        }

        public ArrayList<InterestTag> getItems() {
            return items;
        }
    }
}
