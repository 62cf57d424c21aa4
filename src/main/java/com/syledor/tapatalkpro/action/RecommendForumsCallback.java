/*
 * A single-method callback that RecommendForumsAction fills with one parsed page of forums.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * Receives one page of recommended forums, or null when the directory could not be reached.
 */
public interface RecommendForumsCallback {
    void onForumsLoaded(ArrayList<TapatalkForum> forums);
}
