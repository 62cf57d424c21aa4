/*
 * Holds the views of a topic feed card and forwards taps to a FeedCardBinder along with the card's
 * adapter position. FeedCardBinder.findViews fills the fields. The constructor then sets the point
 * and more-action icons for the theme in effect at that moment. Clicks reach the binder only after
 * clickListenerRef has been set, and only while the binder is still reachable.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

import java.lang.ref.WeakReference;

public final class TopicCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    CardView cardView;
    RoundedImageView avatarImage;
    NewTitleTextView titleView;
    ShortContentView contentView;
    RelativeLayout statusLayout;
    TextView footerText;
    ImageView moreActionIcon, recommendTagMoreActionIcon;
    RelativeLayout userInfoLayout;
    ImageView pointIcon, pointIconAlt, pointIconInverted;
    TextView subtitleText, tagNameText, labelText;
    View divider;
    ImageView badgeIcon;
    ImageView extraIcon, extraIconAlt;
    public RelativeLayout recommendTagHeadLayout;

    /**
     * A weak reference, so the holder does not keep the binder alive; once the reference is
     * cleared, or if it was never set, onClick does nothing.
     */
    WeakReference<FeedCardBinder> clickListenerRef;

    public TopicCardHolder(View itemView) {
        super(itemView);
        // Looks up the card's child views and assigns them to this holder's fields
        FeedCardBinder.findViews(itemView, this);

        // The theme is read through the application context once, so this holder's icons do not
        // follow later theme changes.
        Context context = TapatalkApp.getInstance().getApplicationContext();
        boolean isLightTheme = ThemeSettings.isLightTheme(context);
        pointIcon.setImageResource(isLightTheme ? R.drawable.topic_point : R.drawable.topic_point_dark);
        pointIconAlt.setImageResource(isLightTheme ? R.drawable.topic_point : R.drawable.topic_point_dark);
        pointIconInverted.setImageResource(isLightTheme ? R.drawable.topic_point : R.drawable.topic_point_dark);
        moreActionIcon.setImageResource(isLightTheme ? R.drawable.more_action_icon : R.drawable.more_action_icon_dark);
        recommendTagMoreActionIcon.setImageResource(isLightTheme? R.drawable.cardview_moreicon : R.drawable.cardview_moreicon_dark);
    }

    @Override
    public void onClick(View v) {
        if (clickListenerRef != null && clickListenerRef.get() != null) {
            // A holder detached from its adapter item reports NO_POSITION, and such taps are
            // dropped.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                clickListenerRef.get().onClick(v, adapterPosition);
            }
        }
    }
}
