package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * One post of a thread as the forum's XML-RPC answer gives it; sharing a post sends its text.
 */
public class PostData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The post's text, as the thread parser left it for display. */
    public String post_content;

    /** The post's id on the forum, as moderation actions name it. */
    public String post_id;

    public String getPostId() {
        return post_id;
    }

    public String getPostContent() {
        return post_content;
    }
}
