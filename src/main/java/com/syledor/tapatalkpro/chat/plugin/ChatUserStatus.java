package com.syledor.tapatalkpro.chat.plugin;

/**
 * What the signed-in user is in a forum's chat: a guest of it or a member. A member's messages go
 * straight to the room; anyone else's first register the room for them.
 */
public enum ChatUserStatus {
    GUEST("guest"),
    MEMBER("member");

    private final String value;

    ChatUserStatus(String value) {
        this.value = value;
    }

    /** The name the status is stored and compared by. */
    public String getValue() {
        return value;
    }
}
