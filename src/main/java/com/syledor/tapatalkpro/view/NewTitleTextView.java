package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A topic's title in the lists: the title text as layouts inflate it.
 */
public class NewTitleTextView extends TitleTextView {

    public NewTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
