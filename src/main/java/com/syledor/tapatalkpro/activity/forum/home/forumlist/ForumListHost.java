/*
 * Empty interface: implementers gain a type but take on no methods.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

public interface ForumListHost {

}
