/*
 * Holds the single ForumHttpUtilsCache that its getInstance returns.
 */
package com.syledor.tools.net.okhttp;

final class InstanceHolder {
    final static ForumHttpUtilsCache instance = new ForumHttpUtilsCache();
}
