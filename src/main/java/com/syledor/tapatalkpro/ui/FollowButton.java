/*
 * Follow button that shows either a FOLLOW or a FOLLOWING icon and label over a theme background,
 * plus a separate offline look. The constructor reads a size attribute to pick the large or small
 * layout, then refresh draws the current state. toggleFollow and setFollow change the flag and
 * redraw. showOffline swaps the background, icon and label but leaves the following flag
 * unchanged.
 */
package com.syledor.tapatalkpro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

public class FollowButton extends FrameLayout {
    private boolean large = false;
    private boolean following = false;
    private View rootView = null;
    private ImageView iconView = null;
    private TextView labelView = null;
    private Drawable background = null;
    private View backgroundView;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    StyleableAttrs.FollowButton, 0, 0);
            // Reads index 0 of StyleableAttrs.FollowButton. A value of 1 picks the large layout;
            // any other value, or no attributes at all, picks the small one.
            large = a.getInt(0, 0) == 1;
            a.recycle();
        }

        // The layout is chosen only here, so the size cannot change after construction.
        rootView = LayoutInflater.from(getContext()).inflate(large ? R.layout.follow_btn_large : R.layout.follow_btn_small, this);
        iconView = (ImageView) rootView.findViewById(R.id.follow_btn_icon);
        labelView = (TextView) rootView.findViewById(R.id.follow_btn_text);
        backgroundView = rootView.findViewById(R.id.bg);
        refresh();
    }

    @SuppressLint("SetTextI18n")
    private void refresh() {
        // The theme background is fetched on the first refresh and cached for later calls.
        if (background == null) {
            StringUtil.prepare();
            background = ThemeUtil.getFollowBackground(getContext());
        }
        // Every refresh reapplies the cached background, so a toggle or setFollow after
        // showOffline restores the normal look.
        StringUtil.setBackground(backgroundView, background);
        if (following) {
            iconView.setImageResource(R.drawable.follow_added_icon);
            labelView.setText("FOLLOWING");
        } else {
            iconView.setImageResource(R.drawable.follow_add_icon);
            labelView.setText("FOLLOW");
        }
    }

    public final boolean toggleFollow() {
        following = !following;
        refresh();
        // Returns the new state; a button that was not following returns true.
        return following;
    }

    @SuppressLint("SetTextI18n")
    public final void showOffline() {
        // Only the visuals change. isFollowing still returns the previous state, and the next
        // refresh replaces this look.
        backgroundView.setBackground(ActivityCompat.getDrawable(getContext(), R.drawable.offline_bg));
        iconView.setImageResource(R.drawable.edittext_error_icon);
        labelView.setText("OFFLINE");
    }

    public final boolean isFollowing() {
        return following;
    }

    public void setFollow(boolean following) {
        this.following = following;
        refresh();
    }
}
