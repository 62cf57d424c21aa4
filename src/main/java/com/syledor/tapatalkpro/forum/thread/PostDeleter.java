package com.syledor.tapatalkpro.forum.thread;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.post.DeletePostAction;
import com.syledor.tapatalkpro.action.post.TopicActionCallback;
import com.syledor.tapatalkpro.adapter.actionmenu.FeedAdapterBase;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * The thread's moderator on a forum of the older API (below level 4), as the legacy delete and ban
 * dialogs of PostDeleteDialogs take it: an adapter of the thread that deletes and bans, and shows
 * the page again when the forum has done it. It holds no rows of its own.
 */
public class PostDeleter extends FeedAdapterBase implements TopicActionCallback {

    private final ThreadFragment fragment;

    public PostDeleter(ThreadFragment fragment) {
        super(fragment.activity);
        this.fragment = fragment;
        currentForumStatus = fragment.forumStatus;
    }

    /** The dialogs showed the loading state; the forum's answer ends it. */
    public void deletePost(String postId, boolean hardDelete, String reason) {
        new DeletePostAction(currentForumStatus, activity, this).deletePost(postId, hardDelete, reason);
    }

    @Override
    public void banUser(String userName, String reason, int mode) {
        fragment.banUser(userName, reason, mode);
    }

    @Override
    public void onSuccess() {
        fragment.hideLoading();
        fragment.refresh();
    }

    @Override
    public void onError(String message) {
        fragment.hideLoading();
        if (!StringUtil.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRefresh() {
        fragment.refresh();
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
