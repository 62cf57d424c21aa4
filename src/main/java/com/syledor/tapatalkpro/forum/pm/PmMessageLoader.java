/*
 * Loads one page of a box from every followed forum with an account, through a single
 * MessageTaskRunner. Each forum gets one MessageTask. The runner's onResult counts the finished
 * tasks and posts an event per forum on the main thread. The runner is kept so that cancel and
 * reset can stop the page that is running.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.pm.MessageTask.BoxType;
import com.syledor.tapatalkpro.net.MessageTaskRunner;
import com.syledor.tapatalkpro.net.NetResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Fetches one page of a box from every forum the account follows with a forum account, each into
 * the inbox index, one forum after another. After each forum it announces how many messages that
 * forum gave, and at the end that the page is done: refresh_home_tab_msg for the inbox,
 * update_send_box for the sent box.
 */
public class PmMessageLoader {

    private final Activity activity;
    private final BoxType boxType;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The runner for the page in progress; every checkPage replaces it, and cancel and reset act
     * on it.
     */
    private MessageTaskRunner runner;

    public PmMessageLoader(Activity activity) {
        this(activity, BoxType.Inbox);
    }

    public PmMessageLoader(Activity activity, BoxType boxType) {
        this.activity = activity;
        this.boxType = boxType;
    }

    /** Starts the page and says of how many forums it is fetched; 0 when there is none to ask. */
    public int checkPage(int offset, int pageSize) {
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        for (TapatalkForum forum : new ForumManager().getAllForums(activity)) {
            // Site type 3 forums have no messages; a forum without an account has none to fetch.
            if (forum.getSiteType() != 3 && !forum.isGuest()) {
                forums.add(forum);
            }
        }
        if (forums.isEmpty()) {
            return 0;
        }
        // Held final so the runner can compare its finished count with it.
        final int count = forums.size();
        runner = new MessageTaskRunner() {
            // Counts results within one page; a new runner is built for each page, so the count
            // starts at 0.
            private int finished;

            @Override
            public void onResult(NetResult task, boolean success) {
                finished++;
                ArrayList<?> messages = ((MessageTask) task).getMessages();
                final EventMessage event = new EventMessage(boxType == BoxType.SendBox
                        ? "update_send_box" : "com.vbulletin.build_890|refresh_home_tab_msg");
                // A forum whose task has no message list counts as 0.
                event.put("key_sendbox_list_size_per_forum", messages == null ? 0 : messages.size());
                // Example: with 3 forums the events carry false, false and then true, so listeners
                // can tell which one is last.
                event.put("app_home_message_task_finished", finished == count);
                // The lists take the news on the main thread, in the order the forums ended.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(event);
                    }
                });
            }
        };
        for (TapatalkForum forum : forums) {
            ForumStatus forumStatus = new ForumStatus();
            forumStatus.tapatalkForum = forum;
            runner.addTask(new MessageTask(forumStatus, activity, boxType, offset, pageSize));
        }
        runner.execute();
        return count;
    }

    public void loadMessages(int offset, int pageSize) {
        // The forum count returned by checkPage is discarded.
        checkPage(offset, pageSize);
    }

    /** Stops the forums not fetched yet; the one being fetched still ends. */
    public void cancel() {
        if (runner != null) {
            runner.cancelAll();
        }
    }

    /** Drops the page under way, so the next one starts afresh. */
    public void reset() {
        cancel();
        // With no runner left, cancel does nothing until checkPage builds a new one.
        runner = null;
    }
}
