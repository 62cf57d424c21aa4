/*
 * Marker interface with no members, so implementing it adds no required methods.
 */
package com.syledor.tapatalkpro.action;

public interface ActionTag
{
}
