/*
 * Plain holder for one forum entry of a profile answer, filled field by field through setters.
 * Only the id and name can be read back, and every field stays null or zero until set.
 */
package com.syledor.tapatalkpro.bean;

/**
 * One forum of a public profile's "forums" list, kept to name the forum of each of the member's
 * forum accounts.
 */
public class PublicProfilesForum {

    /**
     * The key used to pair this forum with an account; it is kept as a string, so a caller must
     * compare it as one.
     */
    private String id;
    private String logo;
    private String url;
    private String name;
    private String description;
    private int followers;
    private int siteType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null until setName runs, so a label built from it must allow for a missing name.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }
}
