/*
 * Movement method for a TextView that lets key navigation and touches step between ClickableSpans
 * and activate them, while otherwise scrolling like ScrollingMovementMethod. Arrow keys call
 * moveSelectionToSpan to select the previous or next link visible on screen, and fall back to
 * scrolling when none qualifies; centre and enter click the selected link. A touch selects a link
 * on down and clicks it on up, unless the press lasted past the long-press timeout. Focus changes
 * and initialize reset the selection and a zero-width marker span that tells the search where to
 * start.
 */
package com.syledor.tapatalkpro.link;

import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

final class SpanSelectionMovement extends ScrollingMovementMethod {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static SpanSelectionMovement s_instance;

    /**
     * Zero-width span placed at offset 0 on backward focus; moveSelectionToSpan reads only whether
     * it is present.
     */
    private static Object selectionMarker = new NoCopySpan.Concrete();

    /**
     * Time of the last ACTION_DOWN, compared at ACTION_UP to ignore long presses.
     */
    private long lastTouchTime;

    public static MovementMethod getInstance() {
        if (s_instance == null) {
            s_instance = new SpanSelectionMovement();
        }
        return s_instance;
    }

    /**
     * Limits the search to spans overlapping the lines currently on screen. Returns true only when
     * code 2 or 3 moves the selection; code 1 clicks but leaves the result false.
     */
    private static boolean moveSelectionToSpan(int keyCode, TextView textView, Spannable spannable) {

        boolean res = false;

        Layout layout = textView.getLayout();
        int totalPadding = textView.getTotalPaddingTop()
                + textView.getTotalPaddingBottom();
        int scrollY = textView.getScrollY();
        int bottomY = scrollY + textView.getHeight() - totalPadding;

        int top = layout.getLineForVertical(scrollY);
        int bottom = layout.getLineForVertical(bottomY);
        int topOff = layout.getLineStart(top);
        int bottomOff = layout.getLineEnd(bottom);

        ClickableSpan[] spans = spannable.getSpans(topOff, bottomOff, ClickableSpan.class);

        int currentStart = Selection.getSelectionStart(spannable);
        int currentEnd = Selection.getSelectionEnd(spannable);
        int selStart = Math.min(currentStart, currentEnd);
        int selEnd = Math.max(currentStart, currentEnd);

        if (selStart < 0) {
            if (spannable.getSpanStart(selectionMarker) >= 0) {
                // So they can see the selection somewhere within view
                selEnd = selStart = spannable.length();
            }
        }

        // A selection scrolled out of view collapses to a single point. Cases 2 and 3 then treat
        // every visible span as a candidate and restart from the screen edge.
        if (selStart > bottomOff) {
            selEnd = selStart = Integer.MAX_VALUE;
        }
        if (selEnd < topOff) {
            selEnd = selStart = -1;
        }

        // 1 = click the selected link, 2 = select the previous link, 3 = select the next link
        switch (keyCode) {
        case 1:
            if (selStart != selEnd) {
                ClickableSpan[] link = spannable.getSpans(selStart, selEnd, ClickableSpan.class);
                if (link.length == 1) {
                    link[0].onClick(textView);
                }
            }
            break;
        case 2:
            // Picks the visible span with the greatest end before the current selection end, or
            // the last one if the selection is a point. With spans 5-9 and 20-25 and 20-25
            // selected, 5-9 is chosen and selected from 9 back to 5.
            int bestStart = -1, bestEnd = -1;
            for (int i = 0; i < spans.length; i++) {
                int end = spannable.getSpanEnd(spans[i]);
                if (end < selEnd || selStart == selEnd) {
                    if (end > bestEnd) {
                        bestStart = spannable.getSpanStart(spans[i]);
                        bestEnd = end;
                    }
                }
            }
            if (bestStart >= 0) {
                Selection.setSelection(spannable, bestEnd, bestStart);
                res = true;
            }
            break;
        case 3:
            // Picks the visible span with the smallest start after the current start, or the first
            // one when the selection is a point; with 5-9 selected, the span at 20-25 is next.
            int bestStart2 = Integer.MAX_VALUE, bestEnd2 = Integer.MAX_VALUE;
            for (int i = 0; i < spans.length; i++) {
                int start = spannable.getSpanStart(spans[i]);
                if (start > selStart || selStart == selEnd) {
                    if (start < bestStart2) {
                        bestEnd2 = spannable.getSpanEnd(spans[i]);

                        bestStart2 = start;
                    }
                }
            }
            // Both bests stay at Integer.MAX_VALUE when no span qualifies.
            if (bestEnd2 < Integer.MAX_VALUE) {
                Selection.setSelection(spannable, bestStart2, bestEnd2);
                res = true;
            }
            break;
        }

        return res;
    }

    @Override
    public boolean canSelectArbitrarily() {
        return true;
    }

    @Override
    protected boolean down(TextView widget, Spannable buffer) {
        // Down and right move to the next link, and scroll only if none qualifies.
        if (moveSelectionToSpan(3, widget, buffer)) {
            return true;
        }

        return super.down(widget, buffer);
    }

    @Override
    protected boolean handleMovementKey(TextView widget,
            Spannable buffer, int keyCode, int movementMetaState, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            // Only an unmodified, non-repeated key-down attempts the click; other events go
            // straight to the superclass.
            if (KeyEvent.metaStateHasNoModifiers(movementMetaState)) {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getRepeatCount() == 0 &&
                        moveSelectionToSpan(1, widget, buffer)) {
                    return true;
                }
            }
        }
        return super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        Selection.removeSelection(text);
        text.removeSpan(selectionMarker);

    }

    @Override
    protected boolean left(TextView widget, Spannable buffer) {
        if (moveSelectionToSpan(2, widget, buffer)) {
            return true;
        }

        return super.left(widget, buffer);
    }

    @Override
    public void onTakeFocus(TextView view, Spannable text, int dir) {
        // Backward focus leaves a marker that moveSelectionToSpan uses as its starting point
        Selection.removeSelection(text);
        if ((dir & View.FOCUS_BACKWARD) != 0) {
            text.setSpan(selectionMarker, 0, 0, Spannable.SPAN_POINT_POINT);
        } else {
            text.removeSpan(selectionMarker);
        }
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // A press held longer than the long-press timeout is consumed at ACTION_UP without
        // clicking or scrolling.
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchTime = System.currentTimeMillis();
        } else if (action == MotionEvent.ACTION_UP) {
            long now = System.currentTimeMillis();
            long timeSpent = now - lastTouchTime;
            if (timeSpent > ViewConfiguration.getLongPressTimeout()) {
                return true;
            }
        }

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates are shifted into layout coordinates by removing padding and adding
            // the scroll offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (links.length != 0) {
                // Down only highlights the link and up clicks it; both are consumed, so touches on
                // a link never scroll.
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                } else {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                }
                return true;
            } else {
                // Touches off any link clear the selection and fall through to scrolling.
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    @Override
    protected boolean right(TextView widget, Spannable buffer) {
        if (moveSelectionToSpan(3, widget, buffer)) {
            return true;
        }
        return super.right(widget, buffer);
    }

    @Override
    protected boolean up(TextView widget, Spannable buffer) {
        if (moveSelectionToSpan(2, widget, buffer)) {
            return true;
        }
        return super.up(widget, buffer);
    }
}
