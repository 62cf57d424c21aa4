/*
 * Serializable record of a forum's identifiers and address details, filled and read through plain
 * getters and setters with no validation; every field is null until it is set.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

public class GlobalForum implements Serializable {
    /**
     * Fixed version id lets stored instances keep deserializing across compatible class changes.
     */
    private static final long serialVersionUID = -6779539823142108569L;
    private String id;
    private String sfid;
    private String url;
    private String ext;
    private String mobiquoDir;

    public String getExt() {
        return ext;
    }

    public String getId() {
        return id;
    }

    public String getMobiquoDir() {
        return mobiquoDir;
    }

    public String getSfid() {
        return sfid;
    }

    public String getUrl() {
        return url;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobiquoDir(String mobiquoDir) {
        this.mobiquoDir = mobiquoDir;
    }

    public void setSfid(String sfid) {
        this.sfid = sfid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
