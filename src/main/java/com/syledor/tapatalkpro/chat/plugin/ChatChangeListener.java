package com.syledor.tapatalkpro.chat.plugin;

/**
 * The plugin's a(BUser) teardown calls onChatChanged on the current adapter right after the user
 * goes offline.
 */
public interface ChatChangeListener{
	void onChatChanged();
}
