/*
 * Holds a forum's push switches, one int per kind of notification, each read and written through
 * its own getter and setter with no range check, so any int can be stored. Every switch starts at
 * 1, so a reply that leaves a kind out keeps that kind on.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A forum's push-notification switches for the user (1 on, 0 off); each is on until the server
 * says otherwise.
 */
public class PushSettings {

    /**
     * Stored beside the other switches but not tied to them in this class. Setting it to 0 leaves
     * the others at whatever they hold.
     */
    private int all = 1;
    private int pm = 1;
    private int sub = 1;
    private int thank = 1;
    private int quote = 1;
    private int tag = 1;
    private int newTopic = 1;
    private int blog = 1;
    private int blogSub = 1;

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getPm() {
        return pm;
    }

    public void setPm(int pm) {
        this.pm = pm;
    }

    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public int getThank() {
        return thank;
    }

    public void setThank(int thank) {
        this.thank = thank;
    }

    public int getQuote() {
        return quote;
    }

    public void setQuote(int quote) {
        this.quote = quote;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getNewTopic() {
        return newTopic;
    }

    public void setNewTopic(int newTopic) {
        this.newTopic = newTopic;
    }

    public int getBlog() {
        return blog;
    }

    public void setBlog(int blog) {
        this.blog = blog;
    }

    public int getBlogSub() {
        return blogSub;
    }

    public void setBlogSub(int blogSub) {
        this.blogSub = blogSub;
    }
}
