/*
 * A Serializable bean for one conversation member, filled and read through setters and getters; it
 * stores every value as given.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * One member of a forum conversation, as its participant map names them (user id to user name
 * and avatar).
 */
public class Participant implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String icon_url;
    private String icon;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
