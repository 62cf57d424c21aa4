package com.syledor.tapatalkpro.bean;

/**
 * A link of some content as the link analysis describes it, shown as a card under the content.
 */
public class UniversalCard {

    private final String originUrl;
    private final String type;

    public UniversalCard(String originUrl, String type) {
        this.originUrl = originUrl;
        this.type = type;
    }
}
