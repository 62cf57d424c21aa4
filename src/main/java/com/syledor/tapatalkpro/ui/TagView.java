/*
 * Abstract FrameLayout base for views that display an InterestTag. Its constructors chain to the
 * three-argument form, and each subclass returns the tag it currently shows.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syledor.tapatalkpro.bean.InterestTag;

public abstract class TagView extends FrameLayout {

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract InterestTag getInterestTag();
}
