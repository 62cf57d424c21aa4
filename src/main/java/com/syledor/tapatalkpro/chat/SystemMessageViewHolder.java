/*
 * Binds system notices in a chat and turns link taps into actions chosen by the item type. Type 11
 * opens the forum conversation when the host is ChatRoomChatActivity, type 10 opens
 * PublicProfilesActivity for the id ChatManager gives as the other user, and type 12 offers to
 * leave the chat. After agreement, the leave dialog blocks the user for one-to-one threads,
 * deletes the thread, sets result 1 and finishes the host activity.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.text.LinkClickMovementMethod;
import com.vbulletin.build_890.R;

final class SystemMessageViewHolder extends BaseChatViewHolder {
    final ChatAdapter adapter;
    TextView timeView;
    TextView messageView;

    SystemMessageViewHolder(ChatAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        timeView = (TextView) view.findViewById(R.id.time);
        messageView = (TextView) view.findViewById(R.id.message);
    }

    /**
     * block is true only for one-to-one threads; it selects the message that names the thread and
     * adds the block step before the delete.
     */
    private void showLeaveDialog(final boolean block) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(adapter.context);
        if (block) {
            builder.setMessage(
                    adapter.context
                            .getResources()
                            .getString(
                                    R.string.leave_and_block_someone,
                                    adapter.thread.getName()));
        } else {
            builder.setMessage(
                    adapter.context
                            .getResources()
                            .getString(R.string.chat_delete_and_leave_msg));
        }
        builder.setNegativeButton(
                adapter.context.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(
                adapter.context.getResources().getString(R.string.agree),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The steps run in this order: block, delete, set the result, finish;
                        // adapter.context is used as the activity that closes.
                        dialog.dismiss();

                        if (block) {
                            ChatManager.getInstance().blockUser(adapter.thread);
                        }
                        ChatManager.getInstance()
                                .deleteThread(adapter.thread, true);
                        adapter.context.setResult(1);
                        adapter.context.finish();
                    }
                });
        AlertDialog dialog = builder.create();
        // requestWindowFeature must come before show, which is why the dialog is created first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawTypes", "WeakerAccess"})
    final void bind(final int position) {
        final ChatItem item = adapter.getItem(position);
        adapter.setTimeView(timeView, position, item);
        // The notice text comes as HTML from the item's picture URL field, so links in it become
        // tappable spans.
        messageView.setText(Html.fromHtml(item.getPictureUrl()));
        messageView.setMovementMethod(new LinkClickMovementMethod() {

            @Override
            public final void onClick(TextView widget, String url) {
                // The tapped url is not used; the action depends only on the item's type, captured
                // at bind.
                switch (item.getType()) {
                    case 11:
                        // In any other host activity this tap does nothing.
                        if (adapter.context instanceof ChatRoomChatActivity)
                            ChatManager.getInstance()
                                    .openForumConversation(
                                            adapter.context,
                                            ((ChatRoomChatActivity) adapter.context).getForum());
                        break;
                    case 10:
                        String target_auid_first =
                                ChatManager.getInstance()
                                        .getOtherUserId(adapter.thread.getEntityID());
                        // The tap is logged before the profile screen starts.
                        TapatalkTracker
                                .logSimpleEvent(
                                        "Viewed Tapatalk Profile",
                                        TapatalkTracker.TrackerType.ALL);
                        Intent intent = new Intent(adapter.context, PublicProfilesActivity.class);
                        intent.putExtra("intent_data_targetauid", target_auid_first);
                        adapter.context.startActivity(intent);
                        break;
                    case 12:
                        // Threads of any other type ignore the tap.
                        if ("1to1".equals(adapter.thread.getType())) {
                            showLeaveDialog(true);
                        } else if ("group".equals(adapter.thread.getType())) {
                            showLeaveDialog(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
