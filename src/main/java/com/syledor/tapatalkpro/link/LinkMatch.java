/*
 * One found link: the URL to open and its start and end offsets, end exclusive.
 */
package com.syledor.tapatalkpro.link;

final class LinkMatch {
    String url;
    int start, end;
}
