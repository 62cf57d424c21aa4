/*
 * Stand-in for Google+'s Person (com.google.android.gms.plus.model.people, play-services-plus),
 * which no registry serves. The app only holds one; none is ever signed in.
 */
package com.google.android.gms.plus.model.people;

/**
 * A Google+ user's profile.
 */
public interface Person {
}
