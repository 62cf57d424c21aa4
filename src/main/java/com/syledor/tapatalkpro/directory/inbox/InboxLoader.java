package com.syledor.tapatalkpro.directory.inbox;

import android.os.Message;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class InboxLoader implements Runnable {
    WeakReference<InboxFragment> fragmentRef;

    InboxLoader(final InboxFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void run() {
        if (fragmentRef == null) {
            return;
        }

        if (fragmentRef.get() == null) {
            return;
        }

        final InboxFragment fragment = fragmentRef.get();
        QueryBuilder<ChatMessage> queryBuilder = SubforumCache.getMessageDao().queryBuilder();

        // count the group chat rooms, which widen the page limit below
        QueryBuilder<ChatMessage> countBuilder = SubforumCache.getMessageDao().queryBuilder();
        WhereCondition groupCondition = countBuilder.and(
                MessageDao.Properties.Tid.eq(AccountManager.getInstance().getAuId()),
                MessageDao.Properties.MsgType.eq(2),
                MessageDao.Properties.IsChatRoomDeleted.notEq(true),
                MessageDao.Properties.MsgId.notLike("forum-group-chat-%"),
                MessageDao.Properties.Content.notEq(""));
        QueryBuilder<ChatMessage> visibleBuilder = SubforumCache.getMessageDao().queryBuilder();
        long count = queryBuilder.whereOr(groupCondition,
                visibleBuilder.and(
                        MessageDao.Properties.Tid.eq(AccountManager.getInstance().getAuId()),
                        MessageDao.Properties.MsgType.eq(2),
                        MessageDao.Properties.IsChatRoomDeleted.notEq(true),
                        MessageDao.Properties.MsgId.like("forum-group-chat-%"),
                        MessageDao.Properties.ChatRoomVisibleStatus.notIn(1, 2),
                        MessageDao.Properties.Content.notEq(""))).count();
        final ArrayList<String> currentAccountIds = new ArrayList<>();
        final QueryBuilder<ChatMessage> loadBuilder = SubforumCache.getMessageDao().queryBuilder();
        final Object activity = fragment.activity;
        if (activity == null) {
            return;
        }
        ArrayList<TapatalkForum> tapatalkForums = ((AccountEntryActivity) activity).getForums();
        for (TapatalkForum forum : tapatalkForums) {
            if (forum.getSiteType() == 3) {
                continue;
            }

            currentAccountIds.add(forum.getUserId());
            if (currentAccountIds.size() > 955) {
                break;
            }
        }

        fragment.updateUnreadCounts(currentAccountIds);
        WhereCondition privateCondition = loadBuilder.and(
                MessageDao.Properties.Tid.eq(AccountManager.getInstance().getAuId()),
                MessageDao.Properties.Fuid.in(currentAccountIds),
                MessageDao.Properties.MsgType.in(0, 1));

        WhereCondition groupCondition2 = loadBuilder.and(
                MessageDao.Properties.Tid.eq(AccountManager.getInstance().getAuId()),
                MessageDao.Properties.MsgType.eq(2),
                MessageDao.Properties.IsChatRoomDeleted.notEq(true),
                MessageDao.Properties.MsgId.notLike("forum-group-chat-%"),
                MessageDao.Properties.Content.notEq(""));

        WhereCondition groupCondition3 = loadBuilder.and(
                MessageDao.Properties.Tid.eq(AccountManager.getInstance().getAuId()),
                MessageDao.Properties.MsgType.eq(2),
                MessageDao.Properties.IsChatRoomDeleted.notEq(true),
                MessageDao.Properties.MsgId.like("forum-group-chat-%"),
                MessageDao.Properties.ChatRoomVisibleStatus.notIn(
                        new Integer[]{Integer.valueOf(1), Integer.valueOf(2)}),
                MessageDao.Properties.Content.notEq(""));
        loadBuilder.whereOr(privateCondition, groupCondition2, groupCondition3);
        int fetchSize;
        if (fragment.activity != null) {
            if (fragment.pageOffset == 0) {
                fetchSize = (int)(count + 20L);
            } else {
                fetchSize = (int)(count + fragment.pageOffset);
            }

            List<ChatMessage> allContacts = loadBuilder
                    .orderDesc(MessageDao.Properties.TimeStamp).limit(
                            fetchSize).list();
            final Message msg = new Message();
            msg.what = 0;
            msg.obj = allContacts;
            fragment.handler.sendMessage(msg);
        }
    }
}
