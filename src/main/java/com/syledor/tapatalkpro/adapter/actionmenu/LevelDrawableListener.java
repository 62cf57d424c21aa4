/*
 * Image loader callback that, once a bitmap arrives, adds it to the holder's level drawable as
 * level 1, switches to that level and reassigns the text so the TextView redraws; the start,
 * failure and cancel callbacks do nothing.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class LevelDrawableListener implements ImageLoadingListener {
    final LevelDrawableHolder holder;

    LevelDrawableListener(LevelDrawableHolder levelDrawableHolder) {
        this.holder = levelDrawableHolder;
    }

    @Override
    public final void onLoadingStarted(String s, View view) {

    }

    @Override
    public final void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public final void onLoadingComplete(String s, View view, Bitmap bitmaps) {
        // The update is skipped when the TextView has already been collected, since there is no
        // view left to refresh.
        if (holder.textRef != null && holder.textRef.get() != null){
            // show the loaded bitmap as level 1 and reset the text so the view redraws
            holder.drawable.addLevel(1, 1, new BitmapDrawable(bitmaps));
            holder.drawable.setLevel(1);
            CharSequence charSequence = holder.textRef.get().getText();
            holder.textRef.get().setText(charSequence);
        }
    }

    @Override
    public final void onLoadingCancelled(String s, View view) {

    }
}
