package com.syledor.tapatalkpro.directory.inbox;

import android.os.AsyncTask;
import android.text.Spanned;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ResultListener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.tk.GroupChatUtils;
import com.syledor.tools.Logger;
import com.vbulletin.build_890.R;

import java.lang.ref.WeakReference;
import java.util.Date;

final class MessageUpdateTask extends AsyncTask<BMessage, Void, Object> {
    private WeakReference<InboxFragment> fragmentRef;

    MessageUpdateTask(final InboxFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    protected final Object doInBackground(final BMessage... newMsgs) {
        if (this.fragmentRef == null) {
            return null;
        }

        final InboxFragment fragment = this.fragmentRef.get();
        if (fragment ==  null || fragment.isDetached()) {
            return null;
        }

        if (newMsgs == null || newMsgs.length == 0) {
            return null;
        }

        final BMessage msg = newMsgs[0];
        ChatMessage room = null;
        if (msg.getThread() != null) {
            room = fragment.roomCards.get(msg.getThread().getEntityID());
        }

        Logger.d("firebase", "updateNewMsgUI called!");
        if (room != null) {
            if(Integer.valueOf(1).equals(room.getChatRoomVisibleStatus()) && Boolean.TRUE.equals(room.getIsChatRoomDeleted())) {
                room.setIsChatRoomDeleted(Boolean.valueOf(false));
            }

            room.setSpannedContent((Spanned) null);
            Logger.d("firebase", "Inbox has this room: " + msg.getEntityID());
            if (!StringUtil.isEmpty((CharSequence) room.getLastMsgId()) &&
                    room.getLastMsgId().equals(msg.getEntityID())) {
                // update chat room no new message.
                Logger.d("firebase", "this chat msg already exist!");
                return null;
            } else {
                // update chat room unread message ui.
                if (!StringUtil.isEmpty((CharSequence) msg.getEntityID())) {
                    room.setLastMsgId(msg.getEntityID());
                }

                room.setIsChatUnread(Boolean.valueOf(msg.getThread().getUnReadMessages().size() > 0));
                room.setTimeStamp(new Date(msg.getDate().getTime() / 1000L));
                room.setChatRoomVisibleStatus(msg.getThread().getUserHide());
                StringBuilder e = new StringBuilder();
                if (room.getIsChatRoomDeleted().booleanValue() != msg.getThread().isDeleted()) {
                    room.setIsChatRoomDeleted(Boolean.valueOf(msg.getThread().isDeleted()));
                }

                if (msg.getType().intValue() == 2) {
                    if (!"1to1".equals(room.getThread().getType())) {
                        if (!StringUtil.isEmpty((CharSequence) msg.getSender().getName())) {
                            e.append(msg.getSender().getName()
                                    .replaceAll("tapasr_.*", TapatalkApp.getInstance()
                                    .getApplicationContext().getString(R.string.unregistered)));
                        } else if (!StringUtil.isEmpty((CharSequence) msg.getSenderName())) {
                            e.append(msg.getSenderName()
                                    .replaceAll("tapasr_.*", TapatalkApp.getInstance()
                                    .getApplicationContext().getString(R.string.unregistered)));
                        }

                        if (StringUtil.isNotEmpty(msg.getForumUserName())) {
                            e.append(" (");
                            e.append(msg.getForumUserName());
                            e.append(")");
                        }

                        if (GroupChatUtils.isGroupChatId(msg.getThread().getEntityID())) {
                            e.setLength(0);
                            e.append(StringUtil.isEmpty((CharSequence) msg.getForumUserName()) ?
                                    TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered) : msg.getForumUserName());
                        }

                        e.append(": ");
                    }

                    if (fragment.activity != null) {
                        e.append(fragment.activity.getString(R.string.chat_photo));
                    }
                } else {
                    if (!"1to1".equals(room.getThread().getType())) {
                        if (!StringUtil.isEmpty((CharSequence) msg.getSender().getName())) {
                            e.append(msg.getSender().getName()
                                    .replaceAll("tapasr_.*", TapatalkApp.getInstance()
                                    .getApplicationContext().getString(R.string.unregistered)));
                        } else if (!StringUtil.isEmpty((CharSequence) msg.getSenderName())) {
                            e.append(msg.getSenderName()
                                    .replaceAll("tapasr_.*", TapatalkApp.getInstance()
                                    .getApplicationContext().getString(R.string.unregistered)));
                        }

                        if (StringUtil.isNotEmpty(msg.getForumUserName())) {
                            e.append(" (");
                            e.append(msg.getForumUserName());
                            e.append(")");
                        }

                        if (GroupChatUtils.isGroupChatId(msg.getThread().getEntityID())) {
                            e.setLength(0);
                            e.append(StringUtil.isEmpty((CharSequence) msg.getForumUserName()) ?
                                    TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered) : msg.getForumUserName());
                        }

                        e.append(": ");
                    }

                    e.append(msg.getText());
                }

                room.setContent(e.toString());
            }
        } else {
            // insert new message chat room.
            Logger.d("firebase", "new msg " + msg.getEntityID());
            if (msg.getThread() == null) {
                return null;
            }

            if (msg.getThread().isDeleted()) {
                fragment.deleteForumData(new Object[]{
                        msg.getThread().getEntityID()});
                return null;
            }

            room = fragment.buildChatRoomCard(msg.getThread(), msg);
            if (room == null) {
                return null;
            }

            if (!StringUtil.isEmpty((CharSequence) msg.getEntityID())) {
                room.setLastMsgId(msg.getEntityID());
            }

            // update user name
            if (StringUtil.isEmpty((CharSequence) room.getChatRoomName())) {
                if (!"1to1".equals(msg.getThread().getType())) {
                    return null;
                } else if (msg.getSenderName() == null &&
                        msg.getSender() != null &&
                        StringUtil.isEmpty((CharSequence) msg.getSender().getName())) {
                    fragment.chatManager.fetchUser(msg.getSender().getEntityID(), (ResultListener) null);
                }
            }

            room.setIsChatUnread(Boolean.valueOf(true));
        }

        if (msg.getSender() != null &&
                !StringUtil.isEmpty((CharSequence) msg.getSender().getEntityID()) &&
                msg.getSender().getEntityID().equals(
                        String.valueOf(AccountManager.getInstance().getAuId()))) {
            room.setIsChatUnread(Boolean.valueOf(false));
        }

        if (ChatManager.getInstance().getChatToken() != null &&
                msg.getThread() != null &&
                ChatManager.getInstance().getChatToken().equals(msg.getThread().getEntityID())) {
            room.setIsChatUnread(Boolean.valueOf(false));
        }

        return room;
    }

    @Override
    protected final void onPostExecute(final Object object) {
        final ChatMessage room = (ChatMessage) object;
        if (room == null) {
            return;
        }

        if (fragmentRef == null) {
            return;
        }

        if (fragmentRef.get() != null) {
            SubforumCache.getMessageDao().insertOrReplace(room);
            InboxFragment fragment = fragmentRef.get();
            fragment.roomCards.put(room.getFid(), room);
            fragment.reloadInbox();
        }
    }
}
