/*
 * Gives private messages and posts one shared ContentHolder implementation. It holds a list of
 * finished pictures, which the content views add to without repeating an address, and a set of
 * links to parse that callers hand in.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

/**
 * A private message, a conversation message or a post as the content views show it: it keeps the
 * pictures they show. Messages get no link cards; a post (PostData) keeps its own.
 */
public abstract class MessageContent implements Serializable, ContentHolder {

    private static final long serialVersionUID = 1L;

    /** The pictures of the message's views, once they are built. */
    public transient ArrayList<ImageBean> mBeansFinished = new ArrayList<ImageBean>();
    /**
     * Held as given, not copied, and null until set.
     */
    private transient Set<String> needParsingLinks;

    @Override
    public void setNeedParsingLinkList(Set<String> linkSet) {
        needParsingLinks = linkSet;
    }

    @Override
    public Set<String> getNeedParsingLinkList() {
        return needParsingLinks;
    }

    @Override
    public void addImageBeanToFinished(ImageBean imageBean) {
        // contains uses ImageBean.equals, so a second bean whose address is already listed is
        // dropped, even if it holds another view.
        if (!mBeansFinished.contains(imageBean)) {
            mBeansFinished.add(imageBean);
        }
    }

    @Override
    public ArrayList<ImageBean> getImageBeansFinished() {
        return mBeansFinished;
    }
}
