/*
 * Holds one topic row of a grouped notification. The id and title start as empty strings, so a row
 * with missing data reads as "" rather than null. The int time stamp can be set but has no getter
 * here.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * One topic listed inside a grouped subscription notification (the topics that changed in a
 * followed subforum). Serializable because notification lists are cached on disk.
 */
public class SubforumDisplayItemBean implements Serializable {
    /**
     * No serialVersionUID is declared, so the runtime derives one from the class's shape. Adding
     * or removing fields changes it, and cached lists written before the change would no longer
     * read back.
     */
    private int timeStamp;
    private String topicId = "";
    private String topicTitle = "";

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }
}
