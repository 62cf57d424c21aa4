/*
 * Base callback: the no-argument onSuccess forwards null, and parseResponse casts without a check.
 */
package com.syledor.tools.net;

public abstract class ResponseCallback<T> {
	public void onSuccess() {
		onSuccess(null);
	}

	public abstract void onSuccess(T result);

	public T parseResponse(Object obj) {
		return (T) obj;
	}
}
