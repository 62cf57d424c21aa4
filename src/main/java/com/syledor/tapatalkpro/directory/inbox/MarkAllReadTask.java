package com.syledor.tapatalkpro.directory.inbox;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.api.NotifyRequester;
import com.syledor.tools.http.CommonUrlParams;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class MarkAllReadTask implements Runnable {
    WeakReference<InboxFragment> fragmentRef;

    MarkAllReadTask(final InboxFragment fragment) {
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
        ArrayList<TapatalkForum> tapatalkForums =
                ((AccountEntryActivity) fragment.activity).getForums();
        final ArrayList<String> currentAccountIds = new ArrayList<>();
        for (TapatalkForum forum : tapatalkForums) {
            if (forum.getSiteType() == 3) {
                continue;
            }

            currentAccountIds.add(forum.getUserId());
            if (currentAccountIds.size() > 955) {
                break;
            }
        }

        // load unread messages
        final QueryBuilder<ChatMessage> queryBuilder =
                SubforumCache.getMessageDao().queryBuilder();
        WhereCondition privateCondition = queryBuilder.and(
                MessageDao.Properties.Tid.eq(AccountManager.getInstance().getAuId()),
                MessageDao.Properties.Fuid.in(currentAccountIds),
                MessageDao.Properties.MsgType.in(0, 1), queryBuilder.or(
                        MessageDao.Properties.ConvNewPost.eq(true),
                        MessageDao.Properties.PmState.eq(1)));

        WhereCondition groupCondition3 = queryBuilder.and(
                MessageDao.Properties.Tid.eq(AccountManager.getInstance().getAuId()),
                MessageDao.Properties.MsgType.eq(2),
                MessageDao.Properties.IsChatRoomDeleted.notEq(true),
                MessageDao.Properties.IsChatUnread.eq(true),
                MessageDao.Properties.Content.notEq(""));
        queryBuilder.whereOr(privateCondition, groupCondition3);
        List<ChatMessage> unreadMsgs = queryBuilder
                .orderDesc(MessageDao.Properties.TimeStamp)
                .list();

        new NotifyRequester(fragment.activity).requestNotify(CommonUrlParams.buildUrl(
                fragment.activity, "https://api.chat-service.example/api/firebase/mark_room_read" +
                        "?au_id=" + AccountManager.getInstance().getAuId() +
                        "&token=" + AccountManager.getInstance().getToken() + "&all=1"), null);
        for (ChatMessage card : unreadMsgs) {
            switch (card.getMsgType()) {
                case 0:
                    card.setConvNewPost(false);
                    break;
                case 1:
                    card.setPmState(0);
                    break;
                case 2:
                    card.setIsChatUnread(false);
                    break;
                default:
                    break;
            }

            fragment.forumActionHelper.connectForum(card);
        }

        SubforumCache.getMessageDao().insertOrReplaceInTx(unreadMsgs);
        fragment.handler.sendEmptyMessage(2);
    }
}
