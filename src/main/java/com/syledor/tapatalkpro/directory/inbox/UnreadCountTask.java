package com.syledor.tapatalkpro.directory.inbox;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the account's unread inbox cards (conversations with new posts, unread private messages,
 * unread chat rooms) and shows the count on the home's messages tab.
 */
final class UnreadCountTask implements Runnable {
    // The forum user ids of the account's forums as the inbox last loaded them; kept across tasks
    // because a count started on opening a card has no list of its own.
    private static volatile List<String> userIds = new ArrayList<>();
    private final AccountEntryActivity activity;

    UnreadCountTask(AccountEntryActivity activity) {
        this.activity = activity;
    }

    void updateCounts(ArrayList<String> ids) {
        userIds = new ArrayList<>(ids);
        run();
    }

    @Override
    public void run() {
        String auId = String.valueOf(AccountManager.getInstance().getAuId());
        QueryBuilder<ChatMessage> builder = SubforumCache.getMessageDao().queryBuilder();
        // The same unread rule as mark-all-read uses.
        builder.whereOr(builder.and(MessageDao.Properties.Tid.eq(auId),
                        MessageDao.Properties.Fuid.in(userIds),
                        MessageDao.Properties.MsgType.in(0, 1),
                        builder.or(MessageDao.Properties.ConvNewPost.eq(true), MessageDao.Properties.PmState.eq(1))),
                builder.and(MessageDao.Properties.Tid.eq(auId),
                        MessageDao.Properties.MsgType.eq(2),
                        MessageDao.Properties.IsChatRoomDeleted.notEq(true),
                        MessageDao.Properties.IsChatUnread.eq(true),
                        MessageDao.Properties.Content.notEq("")));
        final long count = builder.count();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setInboxUnreadCount(count);
                }
            });
        }
    }
}
