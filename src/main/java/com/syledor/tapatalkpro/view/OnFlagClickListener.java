package com.syledor.tapatalkpro.view;

/**
 * Hears a report (flag) of a post's text from its ChatActionTextView.
 */
public interface OnFlagClickListener {
}
