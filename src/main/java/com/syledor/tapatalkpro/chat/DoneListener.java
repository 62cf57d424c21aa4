/*
 * Single callback telling the caller that an operation has finished.
 */
package com.syledor.tapatalkpro.chat;

public interface DoneListener {
	void onDone();
}
