package com.syledor.tapatalkpro.activity.forum.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumLoginAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

/**
 * Opens a forum's session (config, then login with the stored account or as a guest) and keeps
 * it; unless it runs in the background, it then opens the forum's screen.
 */
public class ForumLoadTask {
    private final Context context;
    private final ForumStatus forumStatus;
    private final boolean background;
    private String title;
    private boolean highlight;
    private boolean openDirectly;

    public ForumLoadTask(Context context, ForumStatus forumStatus, boolean background) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.background = background;
    }

    /** refreshForum: the forum's session is opened afresh, as every task does. */
    public ForumLoadTask(Activity activity, ForumStatus forumStatus, boolean background, boolean refreshForum) {
        this(activity, forumStatus, background);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public void setOpenDirectly(boolean openDirectly) {
        this.openDirectly = openDirectly;
    }

    void run(final ForumLoadQueue queue) {
        new ForumLoginAction(context, forumStatus.tapatalkForum).login(false, new ConfigCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                ConversationManager.getInstance().setForumStatus(status);
                if (!background && context instanceof Activity) {
                    context.startActivity(new Intent(context, SlidingMenuActivity.class)
                            .putExtra("forum", status.tapatalkForum).putExtra("forumName", title));
                }
                queue.onTaskDone(ForumLoadTask.this);
            }

            @Override
            public void onFailure(boolean isParseError, String failResult) {
                queue.onTaskDone(ForumLoadTask.this);
            }
        });
    }
}
