/*
 * An Html.ImageGetter that answers every image source with an empty drawable, so image tags render
 * as nothing.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Gives the pictures an HTML text names: the texts shown in lists carry no pictures of their own,
 * so an image tag takes no room.
 */
public class EmojiImageGetter implements Html.ImageGetter {

    public EmojiImageGetter(Context context) {
    }

    @Override
    public Drawable getDrawable(String source) {
        // Colour 0 is fully transparent, and zero bounds leave the drawable no width or height in
        // the text.
        Drawable empty = new ColorDrawable(0);
        empty.setBounds(0, 0, 0, 0);
        return empty;
    }
}
