/*
 * A value holder for one feed action; the setters store, and the getters return unchanged, the
 * feed id, the action kind and the reason.
 */
package com.syledor.tapatalkpro.bean;

/**
 * What the user did with one feed item, as the feed service is told of it: the item's feed id,
 * the kind of action (ACTION_IGNORE: not interested in it; ACTION_DISMISS: hide a recommendation
 * card) and, for an ignored item, the reason picked from its menu.
 */
public class FeedActionRequest {

    public static final int ACTION_IGNORE = 1;
    public static final int ACTION_DISMISS = 2;

    /**
     * Both text fields start as "" rather than null, so a request built without a reason, such as
     * a dismissal, still reads back a string.
     */
    private String feedId = "";
    /**
     * 0 until set, which matches neither ACTION_IGNORE nor ACTION_DISMISS.
     */
    private int actionType;
    private String reason = "";

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
