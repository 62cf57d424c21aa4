/*
 * Holds a link and its label with start and end offsets in message text.
 */
package com.syledor.tapatalkpro.chat;

public final class ImageInfo {
    String link;
    String label;
    int end;

    public ImageInfo(String link, String label, int start, int end) {
        this.link = link;
        this.start = start;
        this.end = end;
        this.label = label;
    }

    int start;
}
