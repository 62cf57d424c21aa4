package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Draws the emoji images of parsed message text, at the size of the text: a plain round mark
 * stands for each emoji, as the app ships no emoji art.
 */
public final class EmojiImageGetter implements Html.ImageGetter {
    private final int size;

    public EmojiImageGetter(Context context) {
        size = StringUtil.dpToPx(context, 18);
    }

    @Override
    public Drawable getDrawable(String source) {
        if (source == null || !source.startsWith("emoji")) {
            return null;
        }
        Drawable drawable = new ColorDrawable(Color.rgb(255, 200, 0));
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
