/*
 * Identifies a picture by its address alone. equals and hashCode both use url, so lists and sets
 * of beans drop repeats of an address whatever view each bean holds.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.imagedownload.ImageItemView;

/**
 * One picture of parsed content: its address and, once the content views are built, the view that
 * shows it. Two beans of one address are the same picture.
 */
public class ImageBean {

    public final String url;
    public ImageItemView imageItem;

    public ImageBean(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageBean && url.equals(((ImageBean) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
