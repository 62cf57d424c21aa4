/*
 * Handles the get_box_info reply for MessageTask: it reads the box list from posts, or from list
 * when posts is absent, and takes the box_id of the INBOX and SENT entries, a later entry of a
 * type overriding an earlier one. When both ids are found they are cached per forum with the
 * current time. The ids are then stored on the task, and the page of the task's box type is
 * requested.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.cache.PmBoxEntry;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;

import java.util.Date;
import java.util.HashMap;

final class InboxResponseHandler extends AbstractEngineCallback {
    final MessageTask task;

    InboxResponseHandler(MessageTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        String inboxId = "";
        String sendboxId = "";
        HashMap info = null;
        // Any failure while casting or reading the reply is swallowed, and the ids found so far
        // are kept.
        try {
            info = (HashMap) engineResponse.getResponse();
            Object[] boxList;
            if (info.containsKey("posts"))
                boxList = (Object[]) info.get("posts");
            else
                boxList = (Object[]) info.get("list");
            if (boxList != null) {
                for (Object aBoxList : boxList) {
                    HashMap boxInfo = (HashMap) aBoxList;
                    MapConfig box = new MapConfig(boxInfo);
                    if ("INBOX".equals(box.getString("box_type", ""))) {
                        inboxId = box.getString("box_id", "");
                    } else if ("SENT".equals(box.getString("box_type", ""))) {
                        sendboxId = box.getString("box_id", "");
                    }
                }
            }

        } catch (Exception ignored) {

        } finally {
            // Runs after a failure too, but caches only when both ids are non-empty, so a partial
            // result is never saved.
            if (!(StringUtil.isEmpty(inboxId) || StringUtil.isEmpty(sendboxId))) {
                PmBoxEntry boxEntry = new PmBoxEntry(task.forumStatus.getForumId(), new Date(System.currentTimeMillis()), inboxId, sendboxId);
                SubforumCache.getPmBoxIdDao().insertOrReplace(boxEntry);
            }
        }
        task.inboxId = inboxId;
        task.sendboxId = sendboxId;
        if (MessageTask.BoxType.Inbox == task.boxType) {
            task.fetchInbox();
        } else {
            task.fetchSendBox();
        }
    }

}
