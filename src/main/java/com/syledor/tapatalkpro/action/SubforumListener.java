/*
 * Receives subforum results; the list may be null when a search fails.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.Subforum;

import java.util.ArrayList;

public interface SubforumListener
{
    void onSubforums(ArrayList<Subforum> results);
}
