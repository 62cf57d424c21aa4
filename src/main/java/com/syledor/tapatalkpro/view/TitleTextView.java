/*
 * A text view for titles that always uses the medium typeface and picks its text color from the
 * night-mode setting. setAdapterColor lets callers switch the color again after construction.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.vbulletin.build_890.R;

public class TitleTextView extends TtfTypeTextView {
    private Context context;
    private int defaultPaintFlags;

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (ThemeSettings.isNightMode(context)) {
            setTextColor(context.getApplicationContext().getResources().getColor(R.color.title_grey_3b));
        } else {
            // -1 is the ARGB int for opaque white.
            setTextColor(-1);
        }
        defaultPaintFlags = getPaintFlags();
        setTtfType(1);
    }

    public void setAdapterColor(boolean isAdapter) {
        // Night mode or the adapter flag both give white; only day mode outside an adapter uses
        // the topic title color.
        if(ThemeSettings.isNightMode(context)||isAdapter){
            setTextColor(-1);
        }else {
            setTextColor(context.getResources().getColor(R.color.topictitle_color));
        }
    }
}
