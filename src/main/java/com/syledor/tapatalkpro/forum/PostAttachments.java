/*
 * Content holder that exposes a post's attachments as two lists: bottom-placed ones and inline
 * ones.
 */
package com.syledor.tapatalkpro.forum;

import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.ContentHolder;

import java.util.List;

public interface PostAttachments extends ContentHolder {
    List<Attachment> getBottomAttachments();

    List<Attachment> getInLineAttachments();
}
