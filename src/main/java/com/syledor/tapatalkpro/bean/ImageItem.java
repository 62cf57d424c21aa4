/*
 * A mutable pair of an ImageView and the address loaded into it, filled through setters by the
 * code that builds the card's image row; the class itself checks and derives nothing.
 */
package com.syledor.tapatalkpro.bean;

import android.widget.ImageView;

/**
 * One cell of a card's row of images: the view that shows it and the address it loads.
 */
public class ImageItem {

    private ImageView imageView;
    private String url;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
