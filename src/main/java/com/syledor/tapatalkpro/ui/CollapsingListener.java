/*
 * A single callback method receiving one flag, which is true while the content is cut.
 */
package com.syledor.tapatalkpro.ui;

/**
 * Told after each measure of a TKCollapsingableLinearLayout whether its content is cut.
 */
public interface CollapsingListener {
    void onCollapsing(boolean collapsed);
}
