/*
 * Holds the one GlobalForumLoader, created when this class is first initialized by getInstance.
 */
package com.syledor.tapatalkpro.forum.globalforum;

final class SingletonHolder {
    static final GlobalForumLoader INSTANCE = new GlobalForumLoader();
}
