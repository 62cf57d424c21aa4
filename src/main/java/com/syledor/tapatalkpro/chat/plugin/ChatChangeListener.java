package com.syledor.tapatalkpro.chat.plugin;

/**
 * The plugin's stopObserving(BUser) teardown calls onChatChanged on the current adapter right after the user
 * goes offline.
 */
public interface ChatChangeListener{
	void onChatChanged();
}
