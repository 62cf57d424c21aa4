/*
 * Pairs a followed forum with its push flag for one settings row; both are set through setters and
 * are not read back in this class.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A followed forum with whether its push notifications are on, as the push settings list shows it.
 */
public class SubscribedForum {

    private TapatalkForum forum;
    private boolean pushEnabled;

    public void setForum(TapatalkForum forum) {
        this.forum = forum;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }
}
