/*
 * Main-thread handler that applies chat data changes to the fragment's list. Background tasks post
 * a code in what and, for paged loads, a ready-built List of ChatItem in obj. Codes 0 and 2
 * rebuild every item from fragment.messages, adding a prompt or a top banner for one-to-one chats,
 * code 1 prepends an older page, and code 3 only redraws. Each case reads and writes shared
 * fragment fields such as messages, chatItems, itemCount and loadedPageCount, which relies on all
 * of them running on the main looper. Messages for a collected or detached fragment are dropped.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.List;

final class ChatUiHandler extends Handler {
    WeakReference<ChatFragment> fragmentRef;

    ChatUiHandler(ChatFragment fragment) {
        // Bound to the main looper whatever thread creates it, so worker tasks can post here while
        // views are touched only on the UI thread.
        super(Looper.getMainLooper());
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (fragmentRef != null
                && fragmentRef.get() != null
                && !fragmentRef.get().isDetached()) {
            final ChatFragment fragment = fragmentRef.get();
            switch (msg.what) {
                // Full rebuild that always ends scrolled to the newest item.
                case 0:
                    {
                        fragment.loadingView.setVisibility(View.GONE);
                        // An empty history gets a prompt item only when prompts are enabled for
                        // the thread and the other user's forum and public names both exist and
                        // differ, and public is enabled.
                        if (fragment.messages.size() == 0) {
                            if (!ChatManager.getInstance().isPromptDisabled(fragment.thread)) {
                                // one to one chat whose user has a public Tapatalk
                                // name different from the forum user name
                                if ("1to1".equals(fragment.thread.getType())
                                        && fragment.chatUser != null
                                        && StringUtil.isNotEmpty(fragment.chatUser.getForumUserName())
                                        && StringUtil.isNotEmpty(fragment.chatUser.getTapaUserName())
                                        && !fragment.chatUser
                                                .getForumUserName()
                                                .equals(fragment.chatUser.getTapaUserName())
                                        && fragment.chatUser.ispublicEnable()) {
                                    // createPromptMessage may return null, in which case nothing
                                    // is added and the list stays empty.
                                    fragment.promptMessage = fragment.createPromptMessage();
                                    if (fragment.promptMessage != null) {
                                        fragment.messages.add(fragment.promptMessage);
                                    }
                                }
                            }
                        } else if ("1to1".equals(fragment.thread.getType())) {
                            // check if remove prompt banner
                            final String userId =
                                    String.valueOf(AccountManager.getInstance().getAuId());
                            // Looks for any message sent by the current account, comparing sender
                            // ids as strings; within this handler the flag is only ever set to
                            // true.
                            for (BMessage message : fragment.messages) {
                                if (message.getSender() != null
                                        && message.getSender()
                                                .getEntityID()
                                                .equals(userId)) {
                                    fragment.hasSentMessage = true;
                                }
                            }

                            // If no own message exists and the creator id is not "1", the banner
                            // goes to index 0 so it renders above the history.
                            if (!fragment.hasSentMessage
                                    && !"1"
                                            .equals(fragment.thread.getCreatorEntityId())) {
                                fragment.bannerMessage = fragment.createBannerMessage();
                                fragment.messages.add(0, fragment.bannerMessage);
                            }
                        }

                        // The adapter is attached on the first delivered result, and the list is
                        // made visible at the same moment.
                        if (fragment.recyclerView.getAdapter() == null) {
                            fragment.recyclerView.setAdapter(fragment.chatAdapter);
                            fragment.recyclerView.setVisibility(View.VISIBLE);
                        }

                        // buildItems turns the messages into adapter items; the result replaces
                        // chatItems, which code 1 later prepends to.
                        fragment.chatItems = fragment.chatAdapter.buildItems(fragment.messages);

                        fragment.chatAdapter.setItems(fragment.chatItems);

                        fragment.itemCount = fragment.chatAdapter.getItemCount();
                        // itemCount minus one is the last index, e.g. 20 items scroll to position
                        // 19; with no items this passes -1.
                        fragment.recyclerView.scrollToPosition(fragment.itemCount - 1);

                        break;
                    }
                // Same rebuild as code 0, but it jumps to the bottom only on the first fill, then
                // records that messages have loaded.
                case 2:
                    {
                        fragment.loadingView.setVisibility(View.GONE);
                        if (fragment.messages.size() == 0) {
                            if (!ChatManager.getInstance().isPromptDisabled(fragment.thread)) {
                                // one to one chat whose user has a public Tapatalk
                                // name different from the forum user name
                                if ("1to1".equals(fragment.thread.getType())
                                        && fragment.chatUser != null
                                        && StringUtil.isNotEmpty(fragment.chatUser.getForumUserName())
                                        && StringUtil.isNotEmpty(fragment.chatUser.getTapaUserName())
                                        && !fragment.chatUser
                                                .getForumUserName()
                                                .equals(fragment.chatUser.getTapaUserName())
                                        && fragment.chatUser.ispublicEnable()) {
                                    fragment.promptMessage = fragment.createPromptMessage();
                                    if (fragment.promptMessage != null) {
                                        fragment.messages.add(fragment.promptMessage);
                                    }
                                }
                            }
                        } else if ("1to1".equals(fragment.thread.getType())) {
                            // check if remove prompt banner
                            final String userId =
                                    String.valueOf(AccountManager.getInstance().getAuId());
                            for (BMessage message : fragment.messages) {
                                if (message.getSender() != null
                                        && message.getSender()
                                                .getEntityID()
                                                .equals(userId)) {
                                    fragment.hasSentMessage = true;
                                }
                            }

                            if (!fragment.hasSentMessage
                                    && !"1"
                                            .equals(fragment.thread.getCreatorEntityId())) {
                                fragment.bannerMessage = fragment.createBannerMessage();
                                fragment.messages.add(0, fragment.bannerMessage);
                            }
                        }

                        if (fragment.recyclerView.getAdapter() == null) {
                            fragment.recyclerView.setAdapter(fragment.chatAdapter);
                            fragment.recyclerView.setVisibility(View.VISIBLE);
                        }

                        // Read before setItems, so it is true only while the adapter was still
                        // empty; later rebuilds keep the user's scroll position instead of
                        // snapping to the end.
                        final boolean init = fragment.chatAdapter.getItemCount() <= 0;
                        fragment.chatItems = fragment.chatAdapter.buildItems(fragment.messages);

                        fragment.chatAdapter.setItems(fragment.chatItems);

                        fragment.itemCount = fragment.chatAdapter.getItemCount();
                        final int position = fragment.itemCount;

                        if (init) {
                            fragment.recyclerView.scrollToPosition(position - 1);
                        }

                        // Set only on this path, after the list has been shown.
                        fragment.messagesLoaded = true;

                        break;
                    }
                // Prepends an older page; msg.obj must hold a List of ChatItem, as the cast is
                // unchecked.
                case 1:
                    {
                        List<ChatItem> nl =
                                (List<ChatItem>) msg.obj;
                        // remove empty row
                        if (fragment.chatAdapter != null
                                && fragment.chatAdapter.getItems() != null
                                && fragment.chatAdapter.getItems().size() > 0
                                && fragment.chatAdapter.getItems().get(0).getViewType() == 7) {
                            // Removes the head item from the list getItems returns, then redraws.
                            fragment.chatAdapter.getItems().remove(0);
                            fragment.chatAdapter.notifyDataSetChanged();
                        }
                        if (nl.size() > 0) {
                            // On the first page chatItems is emptied before the insert, dropping
                            // what the full rebuild had put there; later pages stack above the
                            // existing items.
                            if (fragment.loadedPageCount == 0) {
                                fragment.chatItems.clear();
                            }
                            fragment.chatItems.addAll(0, nl);
                            // new chunk of messages. we count them
                            fragment.loadedPageCount++;
                            fragment.chatAdapter.notifyDataSetChanged();

                            // scroll to previous position
                            if (fragment.keepScrollPosition) {
                                if (!fragment.offsetByInitialItems) {
                                    fragment.layoutManager.scrollToPositionWithOffset(
                                            (nl.size()) - 1, 0);
                                } else {
                                    // One-shot flag: this page also skips past the itemCount items
                                    // of the initial rebuild, e.g. 20 new plus 15 initial scroll
                                    // to 34; later pages use the plain offset.
                                    fragment.offsetByInitialItems = false;
                                    fragment.layoutManager.scrollToPositionWithOffset(
                                            nl.size() + fragment.itemCount - 1, 0);
                                }
                            } else {
                                // Without kept position, jump to the newest item at the bottom.
                                int count = fragment.chatAdapter.getItemCount();
                                fragment.layoutManager.scrollToPosition(count - 1);
                            }
                        }
                        // Cleared even for an empty page, which ends this load.
                        fragment.isLoadingMore = false;
                        break;
                    }
                case 3:
                    // Redraw only, for items changed in place; the adapter may still be null at
                    // this point.
                    if (fragment.chatAdapter != null) fragment.chatAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }


}
