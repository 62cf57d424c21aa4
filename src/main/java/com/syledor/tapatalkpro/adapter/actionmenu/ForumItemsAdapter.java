/*
 * Backs a forum page list that mixes subforum rows, a no-topic placeholder, topic rows and
 * self-rendering items, all held in one shared items list. A refresh clears that list and the
 * shared action state, sends a native ad request, asks the parent list adapter to attach its
 * footer, then asks the action state for forum and topic data. getItemViewType and getView check
 * classes in the same order, so each row kind recycles only views of its own kind.
 * ForumTopicListAdapter wraps this adapter and forwards its count, items and views to it.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.action.ForumActionState;
import com.syledor.tapatalkpro.ads.AdRequestSender;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.ForumItemRenderer;
import com.syledor.tapatalkpro.view.ListAdapterHelper;
import com.syledor.tools.ItemChangeListener;

import java.util.ArrayList;

public final class ForumItemsAdapter extends FeedAdapterBase implements ItemChangeListener {

  private Activity activity;
  private ListAdapterHelper adapterHelper;
  /**
   * Mixed row objects in display order; getCount, getItem and getView all read this list, so
   * changes to it must be followed by a notify call.
   */
  public ArrayList<Object> items;
  
  public ForumActionState actionState;
  /**
   * Row index of the topic last opened, written by ForumTopicListAdapter when a topic row is
   * clicked.
   */
  public int selectedPosition;
  private ForumTopicListAdapter parentAdapter;
  View defaultView;

  @Override
  public void onRefresh() {
    // Subforum-only pages skip the whole refresh, so their current items and state stay as they
    // are.
    if (currentSubforum.isSubOnly()) return;
    loading = false;
    // Paging restarts at the first item, and prefixes and action state are reset before new data
    // is requested, so values from the last load do not carry over.
    actionState.startIndex = 0;
    actionState.prefixes.clear();
    actionState.resetState();
    // The list is emptied and redrawn before the requests go out, so no old rows show while
    // loading.
    items.clear();
    notifyDataSetChanged();
    currentForumStatus.isLogin();
    AdRequestSender sender = new AdRequestSender(activity);
    sender.sendNativeAdRequest(currentForumStatus, currentSubforum.getSubforumId());
    // The footer is attached before the data requests.
    if (parentAdapter != null) parentAdapter.addFooter();
    actionState.requestForumData();
    actionState.requestTopicData();
  }

  /**
   * Marks every Topic in the list as read and leaves other row types alone; nothing is notified
   * here, so callers redraw the list themselves.
   */
  public void clearNewPostFlags() {

    for (int n = 0; n < items.size(); n++) {
      if (items.get(n) instanceof Topic) {
        ((Topic) items.get(n)).setNewPost(false);
      }
    }
  }

  @Override
  public void onEngineResponse(EngineResponse engineResponse) {}

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {

    // Class checks run in order: Subforum 0, NoTopicView 1, Topic 2, ForumItemRenderer 3, anything
    // else 4, which must stay below getViewTypeCount.
    return getItem(position) instanceof Subforum
        ? 0
        : getItem(position) instanceof NoTopicView
            ? 1
            : getItem(position) instanceof Topic
                ? 2
                : getItem(position) instanceof ForumItemRenderer
                    ? 3
                    : 4;
  }


  @Override
  public int getViewTypeCount() {
    return 5;
  }

  @Override
  public void onDataChanged() {
    this.notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    if (getItem(position) instanceof Subforum) {

      // The subforum at position 0 uses style 0, one in the last row of the whole list uses style
      // 2, and any other uses style 1; with 3 items, a subforum at position 2 gets style 2.
      convertView =
          position == 0
              ? Subforum.getForumView(
                  0, (Subforum) getItem(position), convertView, parent, currentForumStatus, activity, this, false)
              : position == getCount() - 1
                  ? Subforum.getForumView(
                      2, (Subforum) getItem(position), convertView, parent, currentForumStatus, activity, this, false)
                  : Subforum.getForumView(
                      1, (Subforum) getItem(position), convertView, parent, currentForumStatus, activity, this, false);

    } else if (getItem(position) instanceof NoTopicView) {
      convertView =
          ((NoTopicView) getItem(position)).getItemView(activity);
    } else if (getItem(position) instanceof Topic) {
      ((Topic) getItem(position)).setSubForumCard(true);
      // Topics are flagged as subforum cards before the shared helper builds their row.
      convertView = adapterHelper.getTopicView(convertView, parent, (Topic) getItem(position), currentForumStatus);
    } else {
      if (getItem(position) instanceof ForumItemRenderer) {
        convertView =
            ((ForumItemRenderer) getItem(position))
                .createView(activity, currentForumStatus, currentSubforum, actionState);
      } else {
        // Items of any other class all get the one shared defaultView.
        convertView = defaultView;
      }
    }
    return convertView;
  }

  @Override
  public boolean isEnabled(int position) {
    // Subforum, Topic and String rows are clickable; placeholder, renderer and other rows are not.
    if (getItem(position) instanceof Subforum) {
      return true;
    } else if (getItem(position) instanceof Topic) {
      return true;
    } else if (getItem(position) instanceof String) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void removeItem(int position) {
    // Removes without notifying; ForumTopicListAdapter.removeItem notifies right after calling
    // this.
    items.remove(position);
  }



  protected ForumItemsAdapter() {
      super(null);
   }


  @Override
  public void setRefreshing(boolean refreshing) {
    // Only clears the loading flag; the argument is not read.
    loading = false;
  }

  @Override
  public void onItemChanged(Object obj) {}

}
