/*
 * Wraps a ForumItemsAdapter and forwards count, items, views, refresh and removal to it, while
 * handling row clicks itself. Clicking a subforum runs a login check for protected subforums
 * before opening it; clicking a topic copies the inner adapter's prefix and merge settings onto
 * the topic, records the selected position and opens the thread. addFooter attaches the footer
 * view to the host list, and the inner adapter calls it during its refresh.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syledor.tapatalkpro.action.ForumActionState;
import com.syledor.tapatalkpro.action.ForumTopicLauncher;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;

public final class ForumTopicListAdapter extends FeedAdapterBase
    implements AdapterView.OnItemClickListener {

  Activity activity;
  ForumItemsAdapter adapter;
  View footerView;

  public ForumItemsAdapter getInnerAdapter() {
    return adapter;
  }

  @Override
  public void onRefresh() {
    adapter.onRefresh();
  }

  @Override
  public void onEngineResponse(EngineResponse engineResponse) {}

  @Override
  public void removeItem(int position) {
    // The inner removeItem does not notify, so this call is what updates the list.
    adapter.removeItem(position);
    adapter.notifyDataSetChanged();
  }

  public void addFooter() {
    // Subforum-only pages get no footer, matching the inner adapter, which skips its refresh for
    // them.
    if (currentSubforum.isSubOnly()) return;
    hostListView.addFooterView(footerView);
    hostListView.setFooterDividersEnabled(false);
  }

  @Override
  public int getCount() {
    return adapter.getCount();
  }

  @Override
  public Object getItem(int position) {
    return adapter.getItem(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return adapter.getView(position, convertView, parent);
  }

  /**
   * String rows, which the inner adapter enables, count as disabled here.
   */
  @Override
  public boolean isEnabled(int position) {
    // Only subforum and topic rows report themselves as enabled.
    if (getItem(position) instanceof Subforum || getItem(position) instanceof Topic) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    Subforum subforum;
    // Positions at or past the inner count, such as the footer row, are ignored.
    if (position < adapter.getCount()) {
      if (getItem(position) instanceof Subforum) {
        subforum = (Subforum) getItem(position);
        boolean isLogin = false;
        if (subforum.isProtected()) {
          // Only protected subforums run the login check; others open with isLogin false.
          isLogin = checkProtectedLogin(subforum.getSubforumId());
        }
        this.openSubforum(subforum, isLogin, (SlidingMenuActivity)activity);
      } else if (getItem(position) instanceof Topic) {
        if (adapter instanceof ForumItemsAdapter) {
          adapter.selectedPosition = position;
          // Prefix settings from the shared action state are copied onto the topic before it
          // opens, and a merge level above 1 turns on the merge option.
          ForumActionState actionState = adapter.actionState;
          ((Topic) getItem(position)).setRequiredPrefix(actionState.requiredPrefix);
          ((Topic) getItem(position)).setPrefixes(actionState.prefixes);
          if (actionState.mergeTopicLevel > 1) {
            ((Topic) getItem(position)).isShowMergeTopic = true;
          }
        }
        ForumItemsAdapter forumItemsAdapter = adapter;
        forumItemsAdapter.selectedPosition = position;
        ((Topic) getItem(position)).setSubforum(this.currentSubforum);
        ForumTopicLauncher.openThread(
            activity, (Topic) getItem(position), currentForumStatus, "account", "feed");
        // Redraws rows after selectedPosition and the topic's fields were changed.
        adapter.notifyDataSetChanged();
      }
    }
  }

protected ForumTopicListAdapter() {
      super(null);
   }
}
