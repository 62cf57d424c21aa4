/*
 * Caches one like/thank row's avatar, name and divider views, so LikeAndThankAdapter.getView can
 * refill a recycled row without looking them up again.
 */
package com.syledor.tapatalkpro.postdata.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

final class ViewHolder {
    private final LikeAndThankAdapter adapter;
    RoundedImageView avatar;
    TextView userName;
    ImageView divider;


    ViewHolder(final LikeAndThankAdapter adapter) {
        this.adapter = adapter;

    }
}
