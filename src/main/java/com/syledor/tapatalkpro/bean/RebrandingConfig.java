package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * The settings of a branded build of the app for one forum, such as where its pictures are hosted.
 */
public class RebrandingConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String forumImageCdn;

    /** Where the forum's pictures are uploaded; "" for the app's own host. */
    public String getForumImageCdn() {
        return forumImageCdn;
    }
}
