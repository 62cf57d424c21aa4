/*
 * Groups images into a named album with a cover image and an id. Equality and hashing use only the
 * name, so buckets with the same name match whatever their id, cover or contents.
 */
package com.syledor.tapatalkpro.photo_selector.bean;

import android.text.TextUtils;

import java.util.List;

public final class ImageBucket {

    public List<Image> images;
    public Image cover;
    public String id;
    public String name;

    @Override
    public final boolean equals(Object o) {
        try {
            ImageBucket other = (ImageBucket) o;
            // TextUtils.equals treats two null names as equal.
            return TextUtils.equals(other.name, this.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

}
