/*
 * Receives one page of posts as Topic objects, or an error message that may be empty.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

public interface PostListCallback {
	public void onLoaded(List<Topic> topicList);
	public void onError(String error_message);
}
