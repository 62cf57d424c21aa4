/*
 * Chooses a LinkHandler for a shared link string. Invalid input falls back to a fixed home-page
 * handler. Valid input is decoded and handed to one of two handler types, depending on its host
 * and path prefix.
 */
package com.syledor.tapatalkpro.link;

import java.net.URLDecoder;

final class UrlHandlerFactory {

    static LinkHandler createHandler(String url) {
        // Both a null url and a decoding failure yield the same fixed fallback handler.
        if (url == null) {
            return new FixedUrlHandler("https://www.forumapp.example");
        }

        String urltemp = null;
        try {
            urltemp = URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
            return new FixedUrlHandler("https://www.forumapp.example");
        }

        // The prefix test runs on the raw, still-encoded url, while the chosen handler receives
        // the decoded form.
        boolean regularUrl = url.startsWith("http://forumapp.example/topic")
                || url.startsWith("https://forumapp.example/topic")
                || url.startsWith("http://www.forumapp.example/topic")
                || url.startsWith("https://www.forumapp.example/topic")
                || url.startsWith("http://forumapp.example/forum")
                || url.startsWith("https://forumapp.example/forum")
                || url.startsWith("http://www.forumapp.example/forum")
                || url.startsWith("https://www.forumapp.example/forum")
                || url.startsWith("http://forumapp.example/user")
                || url.startsWith("https://forumapp.example/user")
                || url.startsWith("http://www.forumapp.example/user")
                || url.startsWith("https://www.forumapp.example/user");

        LinkHandler handler = (regularUrl) ? new TapatalkUrlRegular(urltemp) :
                new QueryUrlRegular(urltemp);

        return handler;
    }
}
