/*
 * Lists a profile's topics or replies, each either a Topic drawn by a shared list helper or a
 * NoTopicView placeholder showing a no-replies message. The constructor takes the forum status
 * from the host fragment, builds the helper over the adapter's own item list, and sets a click
 * listener on the given ListView that opens the clicked topic's thread. replaceItems and addItems
 * change that same list in place, so the helper keeps seeing the current items; neither notifies,
 * so callers redraw afterwards. Preview data from the loader is attached to every Topic, then the
 * list redraws.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.forum.profile.ProfileFragment;
import com.syledor.tapatalkpro.activity.forum.profile.ProfileTopicsFragment;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;
import com.syledor.tapatalkpro.ics.topicpreview.PreviewListener;
import com.syledor.tapatalkpro.ics.topicpreview.TopicPreviewLoader;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.view.ListAdapterHelper;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ProfileTopicsAdapter extends FeedAdapterBase implements PreviewListener {
  private TopicPreviewLoader topicUpdater;
  ProfileFragment host;
  /**
   * Cleared and appended to in place rather than swapped, so the list handed to the helper stays
   * the one shown.
   */
  private List<Object> items = new ArrayList<Object>();
  private ListView listView;
  private ProfileTopicsFragment profileListener;
  private String userName;
  private String sourceUrl;
  private ListAdapterHelper adapterHelper;
  private ArrayList<String> names = new ArrayList<String>();

  public ProfileTopicsAdapter(
      ProfileFragment host,
      String refreshUrl,
      String userName,
      String sourceUrl,
      ListView listView,
      ProfileTopicsFragment profileListener) {
    super(host.getHostActivity(), host);
    this.host = host;
    this.userName = userName;
    this.sourceUrl = sourceUrl;
    this.listView = listView;
    this.profileListener = profileListener;
    // The forum status is set before the helper is built and before any click can read it.
    currentForumStatus = this.host.getForumStatus();
    adapterHelper = new ListAdapterHelper(host.getHostActivity(), items, currentForumStatus, this);
    this.listView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
              // Only Topic rows open a thread, and only while a forum status is present;
              // placeholder rows do nothing.
              if (getItems().get(position) != null
                  && getItems().get(position) instanceof Topic
                  && currentForumStatus != null) {
                // Stores the clicked row in the base class field.
                clickedPosition = position;
                // A new Topic carrying only the topic id, post id and forum id is passed on, not
                // the list item itself.
                Topic topic = new Topic();
                topic.setId(((Topic) getItems().get(position)).getId());
                topic.setPostId(((Topic) getItems().get(position)).getPostId());
                topic.setTapatalkForumId(currentForumStatus.getForumId());
                // Opens the thread for the current forum status, with its forum object attached.
                new OpenThreadBuilder(
                        ProfileTopicsAdapter.this.host.getActivity(), currentForumStatus.getId(), 4)
                    .setTopic(topic)
                    .setForum(currentForumStatus.tapatalkForum)
                    .start();
              }
            } catch (Exception e) {
              // Any exception during the click, such as a bad index or cast, is printed and
              // swallowed, so the click does nothing.
              e.printStackTrace();
            }
          }
        });
    topicUpdater = new TopicPreviewLoader(this.host.getHostActivity(), this);
  }

  @Override
  public void onPreviewLoaded(JSONObject previewInfo) {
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

  public void replaceItems(List<Object> items) {
    // Copies the new items into the existing list.
    if (this.items != null) {
      this.items.clear();
      this.items.addAll(items);
    }
  }

  public void addItems(List<Object> items) {
    if (this.items != null) {
      // Appends in order and keeps duplicates.
      for (Object obj : items) {
        this.items.add(obj);
      }
    }
  }

  public List<Object> getItems() {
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
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // NoTopicView rows show the no-replies text; every other item is cast to Topic.
    return this.getItem(position) instanceof NoTopicView
        ? ((NoTopicView) this.getItem(position))
            .getNewItemView(
                host.getHostActivity(),
                (this.host.getHostActivity()).getResources().getString(R.string.profiles_no_replies))
        : this.adapterHelper.getTopicView(
            convertView, parent, (Topic) this.getItem(position), this.currentForumStatus);
  }
}
