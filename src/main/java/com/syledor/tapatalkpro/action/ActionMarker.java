/*
 * Declares an empty interface; implementing it requires no methods.
 */
package com.syledor.tapatalkpro.action;

public interface ActionMarker {
	
}
