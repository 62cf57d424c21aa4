/*
 * Completes a sendbox message deletion once the forum login started by DeleteMessageClickListener
 * succeeds. On success it hands the forum status to ConversationManager, looks up the cached PM
 * box for the message's forum, and asks ForumPmAction to delete the message by id from that box. A
 * failed login does nothing, and the local row that was already removed stays removed.
 */
package com.syledor.tapatalkpro.directory.inbox;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.forumpm.ForumPmAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.PmBoxEntry;
import com.syledor.tapatalkpro.cache.PmBoxIdDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.List;

final class DeleteForumCallback implements ConfigCallback {
    final DeleteMessageClickListener clickListener;

    DeleteForumCallback(DeleteMessageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
        ConversationManager.getInstance().setForumStatus(forumStatus);
        List<PmBoxEntry> pmBoxEntries = SubforumCache.getPmBoxIdDao().queryBuilder().where(PmBoxIdDao.Properties.ForumId.eq(clickListener.message.getFid())).list();
        // Stays empty when no box entry is cached for this forum, and the delete is then sent with
        // an empty box id.
        String boxId = "";
        if (!StringUtil.isEmpty(pmBoxEntries)) {
            // When there are several entries, only the first one's inbox id is used.
            boxId = pmBoxEntries.get(0).getInboxId();
        }
        new ForumPmAction(clickListener.fragment.activity, forumStatus).deleteMessage(clickListener.message.getMsgId(), boxId, null);
    }

    @Override
    public void onFailure(boolean needShowError, String errorMessage) {
    }
}
