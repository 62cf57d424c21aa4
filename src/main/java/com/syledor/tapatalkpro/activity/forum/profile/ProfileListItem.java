/*
 * One profile list row: a numeric view-type code plus the value that row shows.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

public final class ProfileListItem {
    public int type;
    public Object data;
    final PublicProfilesAdapter adapter;

    public ProfileListItem(PublicProfilesAdapter adapter) {
        this.adapter = adapter;
    }
}
