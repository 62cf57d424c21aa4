/*
 * Holds the result of a link redirect: the target url, its forum, the forum config and how the
 * link should open.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.LinkOpenMode;
import com.syledor.tapatalkpro.bean.TapatalkForum;

public final class RedirectBean {
    private String url;
    private TapatalkForum forum;
    private ForumConfig config;
    private LinkOpenMode linkOpenModeBean;

    public final String getUrl() {
        return url;
    }

    public final void setConfig(ForumConfig config) {
        this.config = config;
    }

    public final void setForum(TapatalkForum forum) {
        this.forum = forum;
    }

    public final void setLinkOpenModeBean(LinkOpenMode linkOpenModeBean) {
        this.linkOpenModeBean = linkOpenModeBean;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final TapatalkForum getForum() {
        return forum;
    }

    public final LinkOpenMode getLinkOpenModeBean() {
        return linkOpenModeBean;
    }

    /**
     * Shows the forum id, or a placeholder text when no forum is set; the config is left out.
     */
    @Override public String toString() {
        return "RedirectBean{" +
            "mUrl='" + url + '\'' +
            "mTapatalkForumId=" + (forum != null ? forum.getId() : "not forum fund") +
            ", mLinkOpenModeBean=" + linkOpenModeBean +
            '}';
    }
}
