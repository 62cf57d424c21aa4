/*
 * Pairs a found member with the group it was found in; both are fixed at construction and kept as
 * given, null included.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A member found by a search of names across the app's account and the followed forums, with the
 * group it was found in (the app itself or a forum's name).
 */
public class UserSearchResult {

    private final String group;
    private final UserBean user;

    public UserSearchResult(String group, UserBean user) {
        this.group = group;
        this.user = user;
    }
}
