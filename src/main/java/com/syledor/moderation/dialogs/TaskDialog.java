package com.syledor.moderation.dialogs;

/**
 * The kinds of topic the moderation and topic-action dialogs tell apart: a topic of a forum's
 * list, or one of the home's unread and subscribed lists.
 */
public class TaskDialog {

    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_HOME_TOPIC = 1;
}
