/*
 * Lists the current chat user's connections of type 2 in a plain ListView and, on a tap, asks
 * whether to unblock that person. Unblocking drops the connection of the same type, sends a
 * setting of 0 for that user to the server, and removes the row from the shown list.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.action.ApiRequestHelper;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.http.ApiUrls;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

/**
 * The people the user blocked in chat; tapping one offers to unblock them.
 */
public class ChatBlockListActivity extends BaseActivity {
    private ChatUserAdapter adapter;
    private ArrayList<BUser> users;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.chat_blocked_people);
        // Copied into a new list, so removals on this screen change only this list and not the
        // collection connectionsWithType returned.
        users = new ArrayList<>(ChatManager.getInstance().getCurrentUser().connectionsWithType(2));
        adapter = new ChatUserAdapter(this, this, users);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped user is captured when the row is tapped, so the dialog's button acts
                // on that person.
                final BUser user = users.get(position);
                new AlertDialog.Builder(ChatBlockListActivity.this).setMessage(user.getName())
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.chat_unblock, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unblock(user);
                            }
                        }).show();
            }
        });
        setContentView(listView);
    }

    /** The reverse of ChatManager.blockUser: the connection goes, and the setting is cleared. */
    private void unblock(BUser user) {
        ChatManager.getInstance().getCurrentUser().disconnectUser(user, 2);
        // The setting key is "block_" plus the user's entity id, so id abc gives block_abc, set to
        // 0; the null callback means the answer is ignored.
        ApiRequestHelper.requestWithCallback(this, ApiUrls.getAddSettingUrl(this, "block_" + user.getEntityID(), 0), null);
        // The row goes at once, without waiting for the server.
        users.remove(user);
        adapter.notifyDataSetChanged();
    }
}
