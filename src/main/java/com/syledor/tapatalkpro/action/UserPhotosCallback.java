/*
 * Marker type with no methods; UserPhotosRequest only keeps a reference to it.
 */
package com.syledor.tapatalkpro.action;

public interface UserPhotosCallback {
}
