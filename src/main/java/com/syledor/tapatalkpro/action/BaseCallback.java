/*
 * Empty marker interface that callback types such as UserListCallback extend.
 */
package com.syledor.tapatalkpro.action;

public interface BaseCallback {
}
