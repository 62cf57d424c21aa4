/*
 * Holds one user's profile as plain mutable fields that callers fill with setters and read back
 * through getters, with no validation of any value. The only derived value is the display name,
 * which falls back to the login name. Custom profile entries collect in an internal list that
 * callers also receive directly, so changes made through either path share the same state.
 * Instances are serializable, so they can be passed or stored whole.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ForumUser implements Serializable {
    /**
     * Fixed version id keeps previously serialized instances readable after compatible field
     * changes; serializing succeeds only if every CustomRegisterField held in editFields is itself
     * serializable.
     */
    private static final long serialVersionUID = 2209229545261179365L;
    private String id;

    private String name;

    private String topicId;
    private boolean online;
    private int postCount;
    private String displayText;
    private String description;
    private String iconUrl;
    private String displayName;
    private Date regTime;
    private boolean canBan;
    private boolean isBan;
    private boolean isIgnoreUser;
    private String currentActivity;
    /**
     * Public and never initialized here, so it stays null until a caller assigns a list.
     */
    public ArrayList<CustomRegisterField> editFields ;
    /**
     * Created eagerly, so AddCustomField and getCustomField never see null.
     */
    private ArrayList<HashMap<String, String>> customField = new ArrayList<HashMap<String, String>>();
    /**
     * Stays 0 unless setUserIdentity is called.
     */
    private int userIdentity = 0;

    /**
     * Appends without checks, so duplicate and null maps are kept in insertion order.
     */
    public void AddCustomField(HashMap<String, String> field) {
        customField.add(field);
    }

    public String getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter this user's fields.
     */
    public ArrayList<HashMap<String, String>> getCustomField() {
        return customField;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Only null triggers the fallback, and an empty display name is returned as is; for example,
     * with name "bob" and displayName never set, the result is "bob".
     */
    public String getDisplayName() {
        return displayName == null ? name : displayName;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPostCount() {
        return postCount;
    }

    public Date getRegTime() {
        return regTime;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getUserIdentity() {
        return userIdentity;
    }

    public boolean isBan() {
        return isBan;
    }

    public boolean isCanBan() {
        return canBan;
    }

    public boolean isIgnoreUser() {
        return isIgnoreUser;
    }

    public boolean isOnline() {
        return online;
    }

    public void setBan(boolean isBan) {
        this.isBan = isBan;
    }

    public void setCanBan(boolean canBan) {
        this.canBan = canBan;
    }

    public void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIgnoreUser(boolean isIgnoreUser) {
        this.isIgnoreUser = isIgnoreUser;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public void setRegTime(Date regTime) {
        this.regTime = regTime;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setUserIdentity(int userIdentity) {
        this.userIdentity = userIdentity;
    }
}
