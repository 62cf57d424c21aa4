/*
 * Decides whether a pattern match starting at the given offset may become a link.
 */
package com.syledor.tapatalkpro.link;

public interface SpanFilter {

    boolean accepts(final CharSequence s, final int start);
}
