/*
 * Single callback reporting whether an operation succeeded or failed.
 */
package com.syledor.tapatalkpro.chat;

public interface ResultListener {
	void onResult(boolean success);
}
