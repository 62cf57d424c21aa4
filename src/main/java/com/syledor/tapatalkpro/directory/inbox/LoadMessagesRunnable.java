/*
 * Reads the sendbox list from the local message table on a background thread started by
 * SendboxFragment.startLoading. It matches rows whose Tid is the current account id, whose Fuid is
 * one of the user ids on the activity's forums, and whose type is 3, newest first. The result is
 * posted to the fragment's handler with what = 1 for MessageHandler to apply.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.os.Message;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.SubforumCache;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class LoadMessagesRunnable implements Runnable {
    /**
     * Held weakly so a running load does not keep a closed fragment alive; run quits if the
     * reference has been cleared.
     */
    WeakReference<SendboxFragment> fragmentRef;

    LoadMessagesRunnable(SendboxFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void run() {
        if (fragmentRef == null || fragmentRef.get() == null) {
            return;
        }
        SendboxFragment fragment = fragmentRef.get();
        if (fragment.activity == null || fragment.isDetached()) {
            return;
        }

        QueryBuilder<ChatMessage> queryBuilder =
                SubforumCache.getMessageDao().queryBuilder();
        List<TapatalkForum> forums =
                fragment.activity.getForums();
        ArrayList<String> fids = new ArrayList<>();
        // Site type 3 is skipped; the id list stops growing once it passes 955 entries
        for (TapatalkForum forum : forums) {
            if (forum.getSiteType() == 3) {
                continue;
            }
            fids.add(forum.getUserId());
            // The check comes after the add, so the list can hold up to 956 ids.
            if (fids.size() > 955) {
                break;
            }
        }

        queryBuilder.where(MessageDao.Properties.Tid.eq(AccountManager.getInstance().getAuId()),
                MessageDao.Properties.Fuid.in(fids),
                MessageDao.Properties.MsgType.eq(3));

        Message message = new Message();
        message.what = 1;
        message.obj = queryBuilder
                .orderDesc(MessageDao.Properties.TimeStamp)
                .limit((fragment.offset == 0) ? 20 : fragment.offset)
                .list();
        fragment.handler.sendMessage(message);
    }
}
