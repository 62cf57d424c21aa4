/*
 * Holds the type and style constants that callers pass in; an instance takes its arguments without
 * keeping them, and show() has no effect.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;

/**
 * The kinds of topic the moderation and topic-action dialogs tell apart: a topic of a forum's
 * list, or one of the home's unread and subscribed lists. As a dialog it offers the actions of
 * its target.
 */
public class TaskDialog {

    /**
     * Values for the constructor's type argument.
     */
    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_HOME_TOPIC = 1;
    /** Styles of the dialog: the default list, or the message actions. */
    public static final int DEFAULT_STYLE = 0;
    public static final int MESSAGE_ACTION = 1;

    public TaskDialog(Activity activity, int type, Object target, int style) {
    }

    /**
     * A message's list passes no target: the one action it has (delete) asks by itself, so there
     * is nothing to show here.
     */
    public void show() {
    }
}
