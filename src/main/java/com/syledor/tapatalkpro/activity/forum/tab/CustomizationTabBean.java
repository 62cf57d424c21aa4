/*
 * Holds a tab's menu id and display name, which cannot change; it is Serializable so tab lists can
 * be put in intents and bundles.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import java.io.Serializable;

/**
 * One tab of a forum's screen: its menu id (1092 topics, 7003 subforums, 1094 notifications, 1028
 * who's online) and the name it shows. A forum's tabs are stored in order with TabOrderDbHelper.
 */
public class CustomizationTabBean implements Serializable {
    /**
     * A fixed version keeps serialized tabs readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private final int menuId;
    private final String name;

    public CustomizationTabBean(int menuId, String name) {
        this.menuId = menuId;
        this.name = name;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }
}
