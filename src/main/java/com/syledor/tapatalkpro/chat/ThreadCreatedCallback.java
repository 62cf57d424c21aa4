/*
 * Completion handler for room creation on the "1to1" path. It first dismisses the spinner. With a
 * room, it marks the room as joined, saves it, opens ChatRoomChatActivity with the number of users
 * sent and finishes the current activity; with null, it shows a creation-failed toast.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.vbulletin.build_890.R;

import java.util.List;

import org.jdeferred.DoneCallback;

final class ThreadCreatedCallback implements DoneCallback<BThread> {

    private final ChatAddPeopleFragment outer;
    private final ProgressDialog progressDialog;
    private final List selectedUsers;

    ThreadCreatedCallback(final ChatAddPeopleFragment outer, final ProgressDialog progressDialog, final List selectedUsers) {
        this.outer = outer;
        this.progressDialog = progressDialog;
        this.selectedUsers = selectedUsers;
    }

    @Override
    public void onDone(BThread bThread) {
        progressDialog.dismiss();
        if (bThread != null) {
            bThread.setInRoom(true);
            DaoCore.updateEntity(bThread);
            Intent productIntent = new Intent(outer.activity, ChatRoomChatActivity.class);
            productIntent.putExtra("bthread", bThread);
            // CLEAR_TOP clears any activities above an existing ChatRoomChatActivity in the task,
            // so no second copy is stacked.
            productIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This counts the users sent to createRoom, which for a "1to1" chat includes the
            // existing members.
            productIntent.putExtra("invitgroupnum",selectedUsers.size());
            outer.activity.startActivity(productIntent);
            outer.activity.finish();
        } else {
            Toast.makeText(outer.activity, outer.activity.getString(R.string.creat_room_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
