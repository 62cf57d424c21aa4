/*
 * Both public builders reduce to pageLink, which joins the forum's URL, a path kind, the id and a
 * slug of the title.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Builds the web links of a forum's pages, in the "/topic/" and "/forum/" forms the app's own link matcher
 * (TapatalkUrlRegular) reads back.
 */
public final class LinkBuilder {

    private LinkBuilder() {
    }

    /**
     * The topic's page on the forum site, e.g. "https://f.example/topic/12-best-spots". The
     * subforum id and the announcement flag do not change the form of the link.
     */
    public static String buildTopicLink(ForumStatus forumStatus, String topicId, String title, String forumId,
            boolean isAnn) {
        return pageLink(forumStatus, "/topic/", topicId, title);
    }

    /**
     * The subforum's page on the forum site, e.g. "https://f.example/forum/7-news", in the
     * "/forum/" form the link matcher reads back. The flag does not change the form of the link.
     */
    public static String buildSubforumLink(ForumStatus forumStatus, String subforumId, String name,
            boolean isCategory) {
        return pageLink(forumStatus, "/forum/", subforumId, name);
    }

    private static String pageLink(ForumStatus forumStatus, String kind, String id, String title) {
        // forumStatus and its URL must not be null.
        String base = forumStatus.getUrl();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        StringBuilder link = new StringBuilder(base).append(kind).append(id);
        // The title becomes a slug of lower-case words joined by '-', which the matcher skips.
        String slug = title == null ? "" : title.toLowerCase().replaceAll("[^\\p{L}\\p{Nd}]+", "-")
                .replaceAll("^-+|-+$", "");
        if (slug.length() > 0) {
            link.append('-').append(slug);
        }
        return link.toString();
    }
}
