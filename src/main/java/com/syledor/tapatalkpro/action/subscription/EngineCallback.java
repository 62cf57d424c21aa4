/*
 * Declares an empty callback type with no methods to implement.
 */
package com.syledor.tapatalkpro.action.subscription;

public interface EngineCallback {

}
