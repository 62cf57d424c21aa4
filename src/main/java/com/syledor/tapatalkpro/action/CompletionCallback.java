/*
 * Single-method callback that signals some asynchronous work has finished.
 */
package com.syledor.tapatalkpro.action;

public interface CompletionCallback {

	public void onComplete();

}
