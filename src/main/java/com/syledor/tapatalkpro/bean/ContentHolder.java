package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * A piece of forum content (a post, a private message, a conversation message) whose BBCode has
 * been turned into views: it keeps the image beans those views show, so they can be freed later.
 */
public interface ContentHolder {

    ArrayList<ImageBean> getImageBeansFinished();
}
