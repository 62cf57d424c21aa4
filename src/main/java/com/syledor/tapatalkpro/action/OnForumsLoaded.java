/*
 * Callback receiving forums; ForumFetcher may deliver an empty list.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public interface OnForumsLoaded {
  public void onForumsLoaded(ArrayList<TapatalkForum> forums);
}
