/*
 * Holds the views of one chat message row, shared by ChatImageMessageHelper and the weakly held
 * image listeners. Nothing here assigns the view fields, so they stay null until outside code sets
 * them. The listeners read avatarImage, gifImage, both progress bars, both percent texts and
 * brokenIcon, so those must be set before a load reports back.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.PercentProgressBar;

import pl.droidsonroids.gif.GifImageView;

public final class ChatItemViews {
    public TextView dateText;
    public RelativeLayout contentLayout;
    public ImageView statusIcon;
    public TextView timeText;
    /**
     * The ImageInfo in this view's tag is what the image and progress listeners compare against
     * the URI being loaded.
     */
    public GifImageView avatarImage;
    public GifImageView gifImage;
    public PercentProgressBar imageProgressBar;
    public PercentProgressBar gifProgressBar;
    public ImageView brokenIcon;
    public TextView imagePercentText;
    public TextView gifPercentText;
    public ImageView playIcon;
    public ImageView retryIcon;
    public View headerView;
    public View footerView;
    public ImageView overlayIcon;
    public ProgressBar loadingSpinner;
    public ImageView sendIcon;
    public ImageView shareIcon;
    public ImageView extraIconOne;
    /**
     * Helper passed to the constructor; set once and never replaced.
     */
    final ChatImageMessageHelper owner;
    public ImageView errorIcon;
    public ImageView extraIconTwo;
    public ImageView deleteIcon;
    public TextView nameText;
    public View bubbleView;
    public TextView subtitleText;
    public RelativeLayout bottomLayout;
    public ImageView moreIcon;
    public ImageView menuIcon;
    public ImageView reactionIcon;
    public TextView badgeText;
    public ImageView muteIcon;
    public ImageView quoteIcon;
    public ImageView attachIcon;
    public ImageView pinIcon;
    public ImageView lockIcon;
    public ImageView leftIcon;
    public View leftDivider;
    public ImageView rightIcon;
    public View rightDivider;
    public TextView timestampText;

    public ChatItemViews(ChatImageMessageHelper owner) {
        this.owner = owner;
    }
}
