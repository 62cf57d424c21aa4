/*
 * Empty parent type of the follow, profile and topics callback interfaces.
 */
package com.syledor.tapatalkpro.action;

public interface ProfileCallback {

}
