/*
 * Intercepts finger-up events on link text. It maps the touch point to a character offset, and
 * when a URLSpan covers that offset it hands the URL to the subclass's onClick and consumes the
 * event. Every other event, and a finger-up outside links, goes to LinkMovementMethod.
 */
package com.syledor.tools.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets a text view handle taps on its links itself: a tap on a link calls {@link #onClick} with
 * the link's URL instead of opening it.
 */
public abstract class LinkClickMovementMethod extends LinkMovementMethod {

    public abstract void onClick(TextView widget, String url);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Removing the padding and adding the scroll turns view coordinates into layout
        // coordinates, so scrolled lines map correctly.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        // With several links at one offset, the first one returned is used.
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        onClick(widget, links[0].getURL());
        return true;
    }
}
