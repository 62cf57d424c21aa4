/*
 * Link handler that fills a LinkOpenMode with the URL given at construction and a fixed flag
 * value.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.LinkOpenMode;

final class FixedUrlHandler implements LinkHandler {

    private String url;

    FixedUrlHandler(String url) {
        this.url = url;
    }

    @Override
    public void applyTo(LinkOpenMode mode) {
        mode.setUrl(url);
        mode.setFlags(65536);
    }
}
