/*
 * A plain holder filled by the code that parses the notification reply. Counters go in through
 * setters, and rows are appended to the list that getNotificationDatas returns, since that list is
 * final and has no setter.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * One page of the user's notifications from the directory, with the unread counters and badge
 * numbers the server sends along with it.
 */
public class Notification {
    /**
     * All counters start at 0, so a counter the reply leaves out reads as zero.
     */
    private int unreadSubCount;
    private int unreadMeCount;
    private int unreadMsgCount;
    private int unreadTotalCount;
    private int countSinceLastvisit;
    private int totalBadgeNumber;
    private int subBadgeNumber;
    private int youBadgeNumber;
    /**
     * Created with the object and never replaced, so a caller's reference to it stays valid; its
     * contents can still be changed through the getter.
     */
    private final ArrayList<NotificationData> notificationDatas = new ArrayList<>();

    public void setUnreadSubCount(int unreadSubCount) {
        this.unreadSubCount = unreadSubCount;
    }

    public void setUnreadMeCount(int unreadMeCount) {
        this.unreadMeCount = unreadMeCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public void setUnreadTotalCount(int unreadTotalCount) {
        this.unreadTotalCount = unreadTotalCount;
    }

    public int getCountSinceLastvisit() {
        return countSinceLastvisit;
    }

    public void setCountSinceLastvisit(int countSinceLastvisit) {
        this.countSinceLastvisit = countSinceLastvisit;
    }

    public int getTotalBadgeNumber() {
        return totalBadgeNumber;
    }

    public void setTotalBadgeNumber(int totalBadgeNumber) {
        this.totalBadgeNumber = totalBadgeNumber;
    }

    public void setSubBadgeNumber(int subBadgeNumber) {
        this.subBadgeNumber = subBadgeNumber;
    }

    public void setYouBadgeNumber(int youBadgeNumber) {
        this.youBadgeNumber = youBadgeNumber;
    }

    public ArrayList<NotificationData> getNotificationDatas() {
        return notificationDatas;
    }
}
