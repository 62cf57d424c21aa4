/*
 * Shows a profile's topic list, where each item is either a Topic drawn by a shared list helper or
 * a NoTopicView placeholder. The list is supplied through setItems, and getItems creates an empty
 * list on demand when none has been set. When topic preview data arrives, the preview loader
 * attaches it to every Topic in the list and the adapter redraws.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.forum.profile.ForumStatusListener;
import com.syledor.tapatalkpro.activity.forum.profile.ProfileFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.topicpreview.PreviewListener;
import com.syledor.tapatalkpro.ics.topicpreview.TopicPreviewLoader;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.view.ListAdapterHelper;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ForumStatusTopicsAdapter extends FeedAdapterBase implements PreviewListener {
  private TopicPreviewLoader topicUpdater;
  private ProfileFragment host;
  private List<Object> items;
  private View header;
  private ForumStatusListener listener;
  private ForumStatus forumStatus;
  private String userName;
  private String sourceUrl;
  private ListAdapterHelper adapterHelper;
  private ArrayList<String> names = new ArrayList<String>();

  public ForumStatusTopicsAdapter(
      ProfileFragment host,
      ForumStatus forumStatus,
      String refreshUrl,
      String userName,
      String sourceUrl,
      View header,
      ForumStatusListener listener) {
    super(host.getHostActivity(), host);
    this.host = host;
    this.forumStatus = forumStatus;
    this.userName = userName;
    this.sourceUrl = sourceUrl;
    this.header = header;
    this.listener = listener;
    this.adapterHelper = new ListAdapterHelper(host.getHostActivity(), this.items, this.forumStatus, this);
    // The loader reports back through onPreviewLoaded on this adapter.
    topicUpdater = new TopicPreviewLoader(this.host.getHostActivity(), this);
  }

  @Override
  public void onPreviewLoaded(JSONObject previewInfo) {
    // A null preview skips the attach loop, but the list is still redrawn.
    if (previewInfo != null) {
      for (int i = 0; i < this.items.size(); ++i) {
        if (this.items.get(i) instanceof Topic && topicUpdater != null) {
          topicUpdater.attachPreview(previewInfo, (Topic) this.items.get(i));
        }
      }
    }
    this.notifyDataSetChanged();
  }

  @Override
  public void onRefresh() {}

  @Override
  public void onEngineResponse(EngineResponse engineResponse) {}

  /**
   * Replaces the list reference outright; the caller's list is shown as it is, not copied.
   */
  public void setItems(List<Object> items) {
    this.items = items;
  }

  public List<Object> getItems() {
    // Creating the list on demand lets getCount return 0 and getItem run before setItems is
    // called.
    if (items == null) {
      items = new ArrayList<Object>();
    }
    return items;
  }

  @Override
  public int getCount() {
    return getItems().size();
  }

  @Override
  public Object getItem(int position) {
    return getItems().get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, so ids change when rows are added or removed.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // NoTopicView rows get a fresh placeholder showing the no-topic text; every other item is cast
    // to Topic, so the list must hold only these two kinds.
    return this.getItem(position) instanceof NoTopicView
        ? ((NoTopicView) this.getItem(position))
            .getNewItemView(
                host.getHostActivity(),
                (this.host.getHostActivity()).getString(R.string.no_topic))
        : this.adapterHelper.getTopicView(
            convertView, parent, (Topic) this.getItem(position), this.forumStatus);
  }
}
