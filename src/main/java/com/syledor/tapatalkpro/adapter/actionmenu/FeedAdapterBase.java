/*
 * Shared state and helpers for a forum screen's list adapters. A forum and an engine exist only
 * when the activity is a ForumLoadingHost. In that case the engine reports back through
 * onResponse, which passes the reply on to the subclass's onEngineResponse. isActive lets replies
 * be ignored once the screen closes. One loading flag serves both paging and pull-to-refresh.
 * Moderator helpers send the ban call through the engine or trim deleted topics from a list.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.forum.ForumLoadingHost;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

/**
 * Base of the list adapters of a forum's screens: holds the forum and subforum shown, the list it
 * feeds, and an engine whose replies come back to the adapter through {@link #onEngineResponse}.
 */
public abstract class FeedAdapterBase extends BaseAdapter implements ResendableEngineCallback {

    protected final Activity activity;
    public ForumStatus currentForumStatus;
    public Subforum currentSubforum;
    public ListView hostListView;
    /**
     * Null unless the activity is a ForumLoadingHost, and banUser needs it.
     */
    public TapatalkEngine engine;
    protected boolean loading;
    /** The row last opened from the list. */
    public int clickedPosition;

    /**
     * A forum screen hands its forum to the adapter, so the engine can talk to that forum at once.
     */
    public FeedAdapterBase(Activity activity) {
        this.activity = activity;
        if (activity instanceof ForumLoadingHost) {
            currentForumStatus = ((ForumLoadingHost) activity).getForumStatus();
            // The engine gets this adapter as its callback, so its replies come back through
            // onResponse.
            engine = new TapatalkEngine(this, currentForumStatus, activity);
        }
    }

    /** A list on a page of a fragment (a profile's posts) works on that page's activity. */
    public FeedAdapterBase(Activity activity, android.support.v4.app.Fragment page) {
        // The page argument is not kept; this behaves the same as the activity-only constructor.
        this(activity);
    }

    /** Reloads the list from its first page. */
    public abstract void onRefresh();

    public abstract void onEngineResponse(EngineResponse engineResponse);

    @Override
    public void onResponse(EngineResponse response) {
        onEngineResponse(response);
    }

    /** Replies are wanted only while the screen is still up. */
    @Override
    public boolean isActive() {
        // A reply that arrives after the screen closed, or without an activity, counts as not
        // wanted.
        return activity != null && !activity.isFinishing();
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /** A pull-to-refresh under way counts as loading, so no second page request starts meanwhile. */
    public void setRefreshing(boolean refreshing) {
        // Refreshing and loading share one flag, so ending a refresh also clears a loading state.
        setLoading(refreshing);
    }

    /** Lists that hold removable rows override this; the others cannot drop a row. */
    public void removeItem(int position) {
        throw new UnsupportedOperationException("this list has no removable rows");
    }

    /** A protected subforum is readable only by a member logged in to the forum. */
    public boolean checkProtectedLogin(String subforumId) {
        // The answer depends only on whether the user is logged in to the forum; without a forum
        // it is false.
        return currentForumStatus != null && currentForumStatus.isLogin();
    }

    /** Opens the subforum's own screen; a protected one stays shut until the login check passed. */
    public void openSubforum(Subforum subforum, boolean isLogin, Activity from) {
        // A protected subforum is not opened without a login, and the caller gets no message.
        if (subforum.isProtected() && !isLogin) {
            return;
        }
        Intent intent = new Intent(from, SubForumActivity.class);
        intent.putExtra("subforum", subforum);
        // A forum is needed here, so this works only on an adapter built for a forum screen.
        intent.putExtra("tapatalkforum", currentForumStatus.tapatalkForum);
        from.startActivity(intent);
    }

    /** Bans the user (mode 2 also removes the user's posts) through the forum's moderator call. */
    public void banUser(String userName, String reason, int mode) {
        java.util.ArrayList<Object> params = new java.util.ArrayList<Object>();
        // String.getBytes() without a charset uses the platform default; the engine gets the name,
        // then the mode, then the reason.
        params.add(userName.getBytes());
        params.add(mode);
        params.add(reason.getBytes());
        engine.send("m_ban_user", params);
    }

    /** The topics a topic list shows. */
    public java.util.ArrayList<Topic> topics = new java.util.ArrayList<Topic>();

    /** Takes the topics a moderator deleted out of the list. */
    public void removeTopic(java.util.ArrayList<Topic> list) {
        // Removing through the iterator avoids a ConcurrentModificationException; the list passed
        // in is changed in place.
        for (java.util.Iterator<Topic> it = list.iterator(); it.hasNext(); ) {
            if (it.next().isDeleted()) {
                it.remove();
            }
        }
    }
}
