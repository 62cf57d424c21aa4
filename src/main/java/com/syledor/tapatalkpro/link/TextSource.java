/*
 * Supplies text that addMatches uses as a link's URL instead of the matched string.
 */
package com.syledor.tapatalkpro.link;

public interface TextSource {
    String getText();
}
