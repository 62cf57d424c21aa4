/*
 * Builds and handles a list dialog of actions on one chat message in a thread. The constructor
 * chooses which actions to list from the message type, the room, the user's moderation rights and
 * the sender. onItemClick maps the tapped label back to an action by comparing it with the same
 * string resources. Some actions run directly: copy, share, delete, recall and open room. Others
 * go through a second confirmation dialog that ends in banUser, which sends a moderation request
 * and reports the result in a toast. If construction lacks its inputs or fails, no dialog is
 * created and show does nothing.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.chat.api.BoolListener;
import com.syledor.tapatalkpro.chat.api.BoolRequester;
import com.syledor.tapatalkpro.chat.api.ChatUserModerator;
import com.syledor.tapatalkpro.chat.api.ModerationCallback;
import com.syledor.tapatalkpro.chat.api.VoidListener;
import com.syledor.tapatalkpro.chat.api.VoidRequester;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.tk.GroupChatUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.ApiUrls;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the context, message and thread for its whole life. After a failed constructor they are
 * null, so show is then the only harmless call.
 */
@Deprecated
public final class ChatMessageActionsDialog implements AdapterView.OnItemClickListener {
    Context context;
    private BMessage message;
    private int userRole;
    private List<String> options;
    private Dialog dialog;
    private BThread thread;
    private ArrayAdapter<String> adapter;
    /**
     * Called through setListener's value before a delete or recall runs; may be null.
     */
    private DialogDismissListener listener;

    public ChatMessageActionsDialog(final Context context, final BThread thread, final BMessage message) {
        this.context = context;
        this.thread = thread;
        this.message = message;
        // Without a message or thread nothing is built, so dialog stays null and show does
        // nothing.
        if (message == null || thread == null) return;
        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.chat_dialog_list);
        ListView listView = (ListView) dialog.findViewById(R.id.chat_dialoglist);
        listView.setSelection(R.color.transparent);

        // The divider drawable follows the light or dark theme, and its height comes from a
        // dimension resource.
        if (ThemeSettings.isLightTheme(this.context)) {
            listView.setDivider(
                    this.context.getResources().getDrawable(R.drawable.gray_drawable));
        } else {
            listView.setDivider(
                    this.context.getResources().getDrawable(R.drawable.dark_drawable));
        }
        listView.setDividerHeight(
                this.context.getResources().getDimensionPixelOffset(
                        R.dimen.divider_height));
        dialog.setCancelable(true);
        // Any exception while reading the account or message, such as a null type, sender or date,
        // drops the whole dialog through the catch below.
        try {
            final String currentUserId = String.valueOf(AccountManager.getInstance().getAuId());
            userRole = AccountManager.getInstance().getUserType();
            options = new ArrayList<>();
            // Copy is offered only for messages whose type equals 0.
            if (this.message.getType().equals(0)) {
                this.options.add(this.context.getString(R.string.copy_text));
            }
            // Share needs a room id and a room whose id does not start with the Supreme-Court
            // prefix.
            if (this.thread.getEntityID() != null && !isSupremeCourtRoom(this.thread)) {
                this.options.add(this.context.getString(R.string.share));
            }
            // Delete is offered unless the room has option 2 and is restricted. A user who can
            // moderate the room gets it either way.
            if (!(this.thread.getRoomOption() == 2 && GroupChatUtils.isRestrictedRoom(this.thread.getEntityID()))
                    || GroupChatUtils.canModerate(this.context, this.thread.getEntityID())) {
                StringUtil.isStaffUser();
                StringUtil.isStaffUser();
                this.options.add(this.context.getString(R.string.delete_reason_dialog_title));
                // Recall is only for the current user's own messages, compared as the string form
                // of the account id.
                if(currentUserId.equals(this.message.getSender().getEntityID())){
                    // The age is in whole seconds through integer division, and recall appears for
                    // ages 0 to 60 inclusive. Example: a message sent 45 000 ms ago gives 45 and
                    // is shown; 61 500 ms gives 61 and is hidden; a future date gives a negative
                    // age and is hidden.
                    final long diffInSeconds = (System.currentTimeMillis() - this.message.getDate().getTime()) / 1000;
                    if (diffInSeconds >= 0 && diffInSeconds <= 60) {
                        this.options.add(this.context.getString(R.string.recall));
                    }
                }
                StringUtil.isStaffUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fields are cleared so the half-built dialog is never shown and holds no
            // references.
            this.dialog = null;
            this.context = null;
            this.thread = null;
            this.message = null;
            return;
        }
        // The adapter is built over the options list itself, so later changes to that list appear
        // after notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this.context,
                R.layout.tapatalk_simple_list_item_1, options);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    // Messages in "Supreme-Court" rooms are not offered for sharing
    private static boolean isSupremeCourtRoom(final BThread thread) {
        String entityID;
        // The assignment runs only when thread is non-null, because of short-circuit evaluation,
        // and the empty check guards startsWith.
        return thread != null && StringUtil.isNotEmpty(entityID = thread.getEntityID())
                && entityID.startsWith("Supreme-Court");
    }

    /**
     * Type 1 uses the room confirmation text and any other type uses the second confirmation
     * string. The click handler matches the three rows by their text.
     */
    private void showDeleteDialog(final int type) {
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        final String didMsgDetail = type == 1 ?
                String.format(context.getString(R.string.confirm_del_msg), message.getSender().getName()) :
                String.format(context.getString(R.string.confirm_del_msg_from_tapatalk), message.getSender().getName());
        adapter.add(context.getString(R.string.del_message_agree));
        adapter.add(context.getString(R.string.del_message_neutral));
        adapter.add(context.getString(R.string.cancel));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(didMsgDetail);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = adapter.getItem(which);
                // Agree maps type 1 to ban type 3 and any other type to 4. The neutral row maps
                // them to 1 and 2. The remaining row, Cancel, only dismisses the dialog.
                if (context.getString(R.string.del_message_agree).equals(strName)) {
                    if (type == 1) {
                        banUser(3);
                    } else {
                        banUser(4);
                    }
                } else if (context.getString(R.string.del_message_neutral).equals(strName)) {
                    if (type == 1) {
                        banUser(1);
                    } else {
                        banUser(2);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The listener is told, and the message is marked status 1 and saved locally, before the
     * server answers. That mark stays whatever the result, and a toast appears only on success,
     * worded by whether it was a recall.
     */
    private void deleteMessage(final boolean recall) {
        if (listener != null) listener.onDismiss();
        message.setStatus(1);
        DaoCore.updateEntity(message);
        BoolRequester requester = new BoolRequester(context);
        requester.requestBool(ApiUrls.getDeleteMessageUrl(context, message.getThread().getEntityID(), message.getEntityID()), new BoolListener() {
            @Override
            public void onBool(boolean success) {
                if (success) {
                    if (recall) {
                        Toast.makeText(context, context.getResources().getString(R.string.recalled), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.profiles_delete), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Builds the moderation query by hand, and type adds extra flags. Type 2 adds ban_ttid=1, type
     * 3 adds del_msg=1, type 4 adds ban_ttid=1 and del_msg=2, and 1 or any other value adds none.
     * Example: type 4 for a message with id M ends in &message_id=M&ban_ttid=1&del_msg=2.
     */
    void banUser(int type) {
        ChatUserModerator moderator = new ChatUserModerator(context);
        String roomId = thread.getEntityID();
        String targetId = message.getSender().getEntityID();
        String messageId = message.getEntityID();
        StringBuilder url = new StringBuilder();
        url.append("https://api.forum-app.example/api/firebase/ban_user");
        url.append("?au_id=");
        url.append(AccountManager.getInstance().getAuId());
        url.append("&token=");
        url.append(AccountManager.getInstance().getToken());
        url.append("&room_id=");
        url.append(roomId);
        url.append("&target_au_id=");
        url.append(targetId);
        // The message id is sent only when non-empty; otherwise the request names just the room
        // and target user.
        if (StringUtil.isNotEmpty(messageId)) {
            url.append("&message_id=");
            url.append(messageId);
        }
        switch (type) {
            case 2:
                url.append("&ban_ttid=1");
                break;
            case 3:
                url.append("&del_msg=1");
                break;
            case 4:
                url.append("&ban_ttid=1");
                url.append("&del_msg=2");
                break;
            default:
                break;
        }
        // The outcome is reported only as a toast, and nothing local changes here.
        moderator.sendModerationRequest(url.toString(), new ModerationCallback() {
            @Override
            public void onResult(boolean success) {
                if(success){
                    Toast.makeText(context, R.string.baned, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(context, R.string.ban_user_failed, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Does nothing when the constructor built no dialog.
     */
    public void show() {
        if (dialog != null) dialog.show();
    }

    public void setListener(final DialogDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Each branch identifies the tapped row by comparing its label with a string resource. If
        // two labels read the same, the earlier check in this chain decides the action.
        if (context.getString(R.string.copy_text).equals(
                adapter.getItem(position))) {
            dialog.dismiss();
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(
                            Context.CLIPBOARD_SERVICE);
            // Copies the message text as plain text under the clip label text, then confirms with
            // a short toast.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", message.getText()));
            Toast.makeText(context,
                    context.getString(R.string.copyed_text),
                    Toast.LENGTH_SHORT).show();
        } else if (context.getString(R.string.share).equals(
                adapter.getItem(position))) {
            dialog.dismiss();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_TEXT, message.getText());
            // If no app can take plain text, the chooser is not opened and nothing else happens.
            if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
            }
        } else if (context.getString(R.string.report_dialog_title).equals(
                adapter.getItem(position))) {
            dialog.dismiss();
            VoidRequester requester = new VoidRequester(context);
            requester.requestVoid(ApiUrls.getFlagMessageUrl(context, this.message.getThread().getEntityID(), this.message.getEntityID()), new VoidListener() {
                @Override
                public void onDone() {
                    Toast.makeText(context, context.getResources().getString(R.string.reported), Toast.LENGTH_LONG).show();
                }
            });
        } else if (context.getString(R.string.delete_reason_dialog_title).equals(
                adapter.getItem(position))) {
            dialog.dismiss();
            deleteMessage(false);
        } else if (context.getString(R.string.ban).equals(
                adapter.getItem(position))) {
            // For user type 9 the list is swapped in place for two ban scopes and the dialog stays
            // open. Otherwise the thread role decides: role 1 bans directly, role 2 opens the type
            // 1 confirmation, and any other role does nothing.
            if (AccountManager.getInstance().getUserType() == 9) {
                options.clear();
                options.add(context.getString(R.string.ban_from_this_room));
                options.add(context.getString(R.string.ban_from_tapatalk));
                adapter.notifyDataSetChanged();
            } else if (message.getThread().getRole() == 1) {
                dialog.dismiss();
                banUser(1);
            } else if (message.getThread().getRole() == 2) {
                dialog.dismiss();
                showDeleteDialog(1);
            }
        } else if (context.getString(R.string.set_moderator).equals(
                adapter.getItem(position))) {
            dialog.dismiss();
            ChatUserModerator moderator = new ChatUserModerator(context);
            moderator.requestBan(ApiUrls.getPromoteUserUrl(context, thread.getEntityID()
                    , message.getSender().getEntityID()), new ModerationCallback() {
                @Override
                public void onResult(boolean success) {
                    if(success){
                        Toast.makeText(context, R.string.promoted, Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(context, R.string.set_moderator_failed, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else if (context.getString(R.string.recall).equals(adapter.getItem(position))) {
            dialog.dismiss();
            deleteMessage(true);
        } else if (context.getString(R.string.view_room).equals(adapter.getItem(position))) {
            dialog.dismiss();
            // Opens the room named by original_rid in the message metadata. If that thread is not
            // stored, one is created from the metadata type and name and marked with the
            // is_from_super_court_room extra.
            if (!StringUtil.isEmpty((CharSequence) message.metaStringForKey("original_rid"))) {
                Intent intent = new Intent(context, ChatRoomChatActivity.class);
                BThread thread = DaoCore.fetchEntityWithEntityID(BThread.class, message.metaStringForKey("original_rid"));
                if (thread != null) {
                    intent.putExtra("bthread", thread);
                } else {
                    thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, message.metaStringForKey("original_rid"));
                    thread.setType(message.metaStringForKey("original_type"));
                    thread.setName(message.metaStringForKey("room_name"));
                    intent.putExtra("is_from_super_court_room", true);
                }
                intent.putExtra("bthread", thread);
                context.startActivity(intent);
            }
        } else if (context.getString(R.string.ban_from_this_room).equals(adapter.getItem(position))) {
            // The two rows added by the type 9 branch lead to the confirmation dialog, in type 1
            // form here and type 2 form below.
            dialog.dismiss();
            showDeleteDialog(1);
        } else if (context.getString(R.string.ban_from_tapatalk).equals(adapter.getItem(position))) {
            dialog.dismiss();
            showDeleteDialog(2);
        }
    }
}
