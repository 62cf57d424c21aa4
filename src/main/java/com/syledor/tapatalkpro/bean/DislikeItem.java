/*
 * A plain holder filled only through its setters; it has no getters or logic, so each value stays
 * null until its setter is called.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A post the user disliked, as the directory's dislike list names it: forum, topic and post.
 */
public class DislikeItem {

    private String fid;
    private String pid;
    private String tid;
    private String topicTitle;

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }
}
