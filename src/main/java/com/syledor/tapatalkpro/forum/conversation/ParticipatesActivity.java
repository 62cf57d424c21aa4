/*
 * Shows a conversation's participants and, where the conversation allows it, lets the user invite
 * more. onCreate reads the Conversation that open() put into the intent and hands its participant
 * map to a new ParticipantsAdapter bound to the list. The invite menu item opens a dialog whose
 * text is split into names and sent as an invite_participant request. Only a successful reply
 * triggers reload, which fetches the conversation again, copies its participant map into the held
 * conversation and rebuilds the adapter.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.chatthread.ConversationApi;
import com.syledor.tapatalkpro.adapter.conversation.ParticipantsAdapter;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.forum.ForumActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;

/**
 * The participants of a conversation; a tap opens a participant's profile. Where the user may,
 * the menu invites more members (invite_participant), named as in the composer, split by ";".
 */
public class ParticipatesActivity extends ForumActivity {

    /**
     * The same id both adds the invite item and recognises it when selected.
     */
    private static final int MENU_INVITE = 1;

    /** What the app knows of each participant (user id to follow and VIP status). */
    public HashMap<String, ProfilesCheckFollowBean> followStatusMap = new HashMap<String, ProfilesCheckFollowBean>();
    /**
     * Set from the intent in onCreate; only its participant map is replaced later, by reload.
     */
    private Conversation conversation;

    /**
     * The extra keys must match what onCreate reads; the conversation travels as a Serializable
     * extra.
     */
    public static void open(Activity activity, ForumStatus forumStatus, Conversation conversation) {
        activity.startActivity(new Intent(activity, ParticipatesActivity.class)
                .putExtra("tapatalk_forum_id", forumStatus.getId()).putExtra("conversation", conversation));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before any view is
        // inflated.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.participates_list_layout);
        setToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.participants);
        conversation = (Conversation) getIntent().getSerializableExtra("conversation");
        // Must run after conversation is read, since the adapter is built from its participant
        // map.
        showParticipants();
    }

    private void showParticipants() {
        // A fresh adapter is built on every call, so calling it again after reload replaces the
        // list contents.
        new ParticipantsAdapter(this, getForumStatus(), (ListView) findViewById(R.id.participates_list),
                conversation.getHashMapPartciated()).loadFollowStatus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The invite item exists only when the conversation allows inviting; the menu is shown
        // either way.
        if (conversation.isCanInvite()) {
            menu.add(0, MENU_INVITE, 0, R.string.invite_participants);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_INVITE) {
            return super.onOptionsItemSelected(item);
        }
        // Kept final so the OK listener reads whatever text is in the field when the button is
        // pressed.
        final EditText names = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.invite_participants).setView(names)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        invite(names.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
        return true;
    }

    private void invite(String names) {
        ArrayList<Object> recipients = new ArrayList<Object>();
        // Blank entries are skipped, e.g. "alice; ;bob" gives "alice", " " and "bob", and only
        // "alice" and "bob" are sent.
        for (String name : names.split(";")) {
            if (name.trim().length() > 0) {
                // Each name is sent as bytes in the platform default charset.
                recipients.add(name.trim().getBytes());
            }
        }
        // If only blanks or separators were typed, no request is made.
        if (recipients.isEmpty()) {
            return;
        }
        ArrayList<Object> params = new ArrayList<Object>();
        // The recipient array goes first and the conversation id second.
        params.add(recipients.toArray());
        params.add(conversation.getConv_id());
        new TapatalkEngine(new AbstractEngineCallback<Object>() {
            @Override
            public void onResponse(EngineResponse<Object> response) {
                // A reply that is not a map is wrapped as null rather than cast.
                MapConfig result = new MapConfig(response.getResponse() instanceof HashMap
                        ? (HashMap) response.getResponse() : null);
                // A transport error shows its error message; a reply whose result flag is false or
                // absent shows the server's result_text.
                if (!response.isSuccess() || !result.getBoolean("result", false)) {
                    StringUtil.showToast(ParticipatesActivity.this, response.isSuccess()
                            ? result.getString("result_text", "") : response.getErrorMessage());
                    return;
                }
                // Reached only when both the request and the server's result succeeded.
                reload();
            }
        }, getForumStatus(), this).send("invite_participant", params);
    }

    /** After an invitation the conversation names its new participants. */
    private void reload() {
        new ConversationApi(this, getForumStatus()).getConversation(conversation.getConv_id(), 0, 0)
                .subscribe(new Subscriber<Conversation>() {
                    @Override
                    public void onNext(Conversation loaded) {
                        // Only the participant map is copied over, so the rest of the held
                        // conversation is unchanged.
                        conversation.setHashMapPartciated(loaded.getHashMapPartciated());
                        showParticipants();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed reload leaves the old list in place and only shows the error
                        // message.
                        StringUtil.showToast(ParticipatesActivity.this, e.getMessage());
                    }
                });
    }
}
