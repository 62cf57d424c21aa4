package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The card a link of some content is shown as, under the content.
 */
public class UniversalCardView extends LinearLayout {

    public UniversalCardView(Context context) {
        super(context);
    }
}
