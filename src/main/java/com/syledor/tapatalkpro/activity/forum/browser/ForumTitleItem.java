/*
 * A single public field; title stays null until a caller sets it.
 */
package com.syledor.tapatalkpro.activity.forum.browser;

/**
 * A title row between the groups of a forum's topic list.
 */
public class ForumTitleItem {
    public String title;
}
