/*
 * Holds the views of the profile-confirmation feed card, looked up once when the holder is created
 * so binding code does not search the row again.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vbulletin.build_890.R;

public final class ProfileConfirmHolder extends RecyclerView.ViewHolder {
    private RelativeLayout cardLayout;
    /**
     * These fields are package-private so code in this package can fill them; cardLayout is
     * private and is only looked up here.
     */
    ImageView bgImage, closeIcon;
    TextView titleText, contentText, buttonText;

    public ProfileConfirmHolder(View itemView) {
        super(itemView);
        cardLayout = (RelativeLayout) itemView.findViewById(R.id.feed_confirm_profileinfo_cardview_layout);
        closeIcon = (ImageView) itemView.findViewById(R.id.feed_confirm_profileinfo_cardview_close);
        titleText = (TextView) itemView.findViewById(R.id.feed_confirm_profileinfo_title);
        contentText = (TextView) itemView.findViewById(R.id.feed_confirm_profileinfo_content);
        buttonText = (TextView) itemView.findViewById(R.id.feed_confirm_profileinfo_button_text);
        bgImage = (ImageView) itemView.findViewById(R.id.feed_confirm_profileinfo_bg);
    }
}
