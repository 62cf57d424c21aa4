/*
 * Pairs a menu TextView, held weakly so it can be garbage collected, with the level drawable that
 * will receive a loaded bitmap.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.graphics.drawable.LevelListDrawable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class LevelDrawableHolder {
    WeakReference<TextView> textRef;
    LevelListDrawable drawable;

    public LevelDrawableHolder(TextView textView, LevelListDrawable drawable){
        this.textRef = new WeakReference<>(textView);
        this.drawable = drawable;
    }
}
