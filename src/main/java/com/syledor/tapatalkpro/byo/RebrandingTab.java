/*
 * Holds one navigation tab from the branding config, built from JSON or directly. Its menu id is
 * derived from the tab name, or for web and sub-forum tabs from the value. Serialization is
 * custom, with readObject and writeObject handling the same fields in the same order.
 */
package com.syledor.tapatalkpro.byo;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

import com.syledor.tools.net.JsonConfig;

public class RebrandingTab implements Serializable {
    private static final long serialVersionUID = -6826433037317940535L;
    private String mName;
    private String mDisplayName;
    private String mValue;
    private int mOrder;
    private boolean mIsDefault;
    /**
     * 0 marks an id not yet derived; getMenuId fills it in lazily.
     */
    private int mMenuId = 0;
    private int mTabId;
    private int mRebrandingId;

    public RebrandingTab() {
    }

    public RebrandingTab(String name, String displayName, String value, int order, boolean isDefault, int menuId) {
        mName = name;
        mDisplayName = displayName;
        mValue = value;
        mOrder = order;
        mIsDefault = isDefault;
        mMenuId = menuId;
    }

    public static int getMenuIdForTabName(RebrandingTab tab) {
        return getMenuIdForTabName(tab.getName(), tab.getValue());
    }

    /**
     * Names match case-insensitively to fixed ids; a null or unknown name gives 0. WEB and
     * SUB-FORUM tabs get 2000 plus the value's hashCode, with int overflow wrapping. For example,
     * the value "a" (hashCode 97) gives 2097. A null value leaves these at 0.
     */
    public static int getMenuIdForTabName(String name, String value) {
        int id = 0;
        if (name == null) return id;
        if (name.equalsIgnoreCase("PROFILE")) {
            id = 1010;
        } else if (name.equalsIgnoreCase("TRENDING")) {
            id = 2002;
        } else if (name.equalsIgnoreCase("SUBSCRIBED")) {
            id = 1019;
        } else if (name.equalsIgnoreCase("PARTICIPATED")) {
            id = 1014;
        } else if (name.equalsIgnoreCase("UNREAD")) {
            id = 1013;
        } else if (name.equalsIgnoreCase("TIMELINE")) {
            id = 1016;
        } else if (name.equalsIgnoreCase("BROWSE")) {
            id = 7003;
        } else if (name.equalsIgnoreCase("PEOPLE")) {
            id = 1028;
        } else if (name.equalsIgnoreCase("BLOG")) {
            id = 1201;
        } else if (name.equalsIgnoreCase("LOGIN")) {
            id = 1027;
        } else if (name.equalsIgnoreCase("ACCOUNT")) {
            id = 1026;
        } else if (name.equalsIgnoreCase("SETTINGS")) {
            id = 1029;
        } else if (name.equalsIgnoreCase("CHAT")) {
            id = 1091;
        } else if (name.equalsIgnoreCase("WEB")) {
            // web pages and sub-forums get an id derived from their value
            if (value != null)
                id = 2000 + value.hashCode();
        } else if (name.equalsIgnoreCase("SUB-FORUM")) {
            if (value != null)
                id = 2000 + value.hashCode();
        }
        return id;
    }

    /**
     * A null object gives null. Missing keys fall back to empty strings, 0 and false, and the menu
     * id is derived after name and value are set.
     */
    public static RebrandingTab parse(JSONObject json) {
        if (json == null) return null;
        JsonConfig jsonConfig = new JsonConfig(json);
        RebrandingTab config = new RebrandingTab();
        config.setTabId(jsonConfig.getInteger("id", 0));
        config.setRebrandingId(jsonConfig.getInteger("rid", 0));
        config.setName(jsonConfig.getString("name", ""));
        config.setDisplayName(jsonConfig.getString("display_name", ""));
        config.setValue(jsonConfig.getString("value", ""));
        config.setOrder(jsonConfig.getInteger("ordering", 0));
        config.setIsDefault(jsonConfig.getBoolean("is_default", false));
        int menuId = getMenuIdForTabName(config);
        config.setMenuId(menuId);
        return config;
    }

    /**
     * Fields are read in exactly the order writeObject writes them, so a change to one method
     * needs the same change in the other.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        mTabId = in.readInt();
        mRebrandingId = in.readInt();

        mName = in.readUTF();
        mDisplayName = in.readUTF();
        mValue = in.readUTF();
        mOrder = in.readInt();
        mIsDefault = in.readBoolean();
        mMenuId = in.readInt();

    }


    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(mTabId);
        out.writeInt(mRebrandingId);

        // The getters turn a null string into "", since writeUTF throws on null. Strings longer
        // than 65535 encoded bytes make writeUTF throw instead.
        out.writeUTF(getName());
        out.writeUTF(getDisplayName());
        out.writeUTF(getValue());
        out.writeInt(mOrder);
        out.writeBoolean(mIsDefault);
        out.writeInt(mMenuId);
    }

    public int getTabId() {
        return mTabId;
    }

    public void setTabId(int tabId) {
        mTabId = tabId;
    }

    public int getRebrandingId() {
        return mRebrandingId;
    }

    public void setRebrandingId(int rebrandingId) {
        mRebrandingId = rebrandingId;
    }

    @NonNull
    public String getName() {
        // A null name reads as "", matching what writeObject stores.
        return mName == null ? "" : mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDisplayName() {
        return mDisplayName == null ? "" : mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getValue() {
        return mValue == null ? "" : mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setIsDefault(boolean isDefault) {
        mIsDefault = isDefault;
    }

    public int getMenuId() {
        // Ids left at 0, such as after the no-argument constructor or setMenuId(0), are derived on
        // first read. A name that maps to 0 is looked up again on each call.
        if (mMenuId == 0) {
            mMenuId = getMenuIdForTabName(this);
        }
        return mMenuId;
    }

    public void setMenuId(int menuId) {
        mMenuId = menuId;
    }
}
