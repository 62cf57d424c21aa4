/*
 * Re-exports the R.styleable arrays as constants of this class; each constant refers to the same
 * array, not a copy.
 */
package com.syledor.tapatalkpro.activity;

import com.vbulletin.build_890.R;

/**
 * The attribute sets the app's custom views read from their XML, one per view, in the order the
 * views read them by index.
 */
public final class StyleableAttrs {

    /**
     * Private so the class is never instantiated; only its constants are used.
     */
    private StyleableAttrs() {
    }

    public static final int[] TapaTalkLoading = R.styleable.TapaTalkLoading;
    public static final int[] FollowButton = R.styleable.FollowButton;
    public static final int[] TextView = R.styleable.TextView;
    public static final int[] TapatalkSnackView = R.styleable.TapatalkSnackView;
    public static final int[] CardItemImagesView = R.styleable.CardItemImagesView;
}
