/*
 * Receives a loaded topic page together with its page count and a hint message.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.Topic;

import java.util.ArrayList;

public interface TopicListListener {

	public void onTopicsLoaded(int pageCount, String hintMessage, ArrayList<Topic> arrayList);

}
