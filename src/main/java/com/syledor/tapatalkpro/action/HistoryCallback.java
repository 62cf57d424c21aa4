/*
 * Receives the mixed blog and topic items of a history page, or an error message.
 */
package com.syledor.tapatalkpro.action;

import java.util.List;

public interface HistoryCallback {
    public void onLoaded(List<Object> list);
	public void onError(String error_message);
}
