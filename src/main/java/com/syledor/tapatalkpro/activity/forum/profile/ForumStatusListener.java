package com.syledor.tapatalkpro.activity.forum.profile;

/**
 * A page of a forum profile that works on the forum's session (ProfilesFragment): the profile
 * pager titles it as the profile.
 */
public interface ForumStatusListener {
}
