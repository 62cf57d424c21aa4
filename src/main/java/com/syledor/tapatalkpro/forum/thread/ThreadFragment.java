package com.syledor.tapatalkpro.forum.thread;

import android.support.v7.widget.RecyclerView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * A topic's posts on the thread screen, as the moderation dialogs reach it: they redraw its list
 * after deleting posts and ban a poster through it.
 */
public class ThreadFragment extends BaseFragment {
    ForumStatus forumStatus;
    RecyclerView.Adapter adapter;

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /** Bans the user through the forum's moderator call; mode 2 also removes the user's posts. */
    public void banUser(String userName, String reason, int mode) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(userName.getBytes());
        params.add(mode);
        params.add(reason.getBytes());
        new TapatalkEngine(new AbstractEngineCallback<Object>() {
            @Override
            public void onResponse(EngineResponse<Object> response) {
            }
        }, forumStatus, getActivity()).send("m_ban_user", params);
    }
}
