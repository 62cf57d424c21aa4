package com.syledor.tapatalkpro.bean;

/**
 * What a link handler makes of one parsed URL. Its handlers are not in the build yet, so it holds
 * nothing so far.
 */
public class LinkOpenMode {
}
