/*
 * Builds the removable members from the given ids: only users found in the local database, and
 * never the current user. It shows them with ChatInfoAdapter over that same members list. A tap
 * asks for confirmation with the member's name, then sends a ban request. Only on success is the
 * member taken out of the list and the adapter refreshed. State set directly by newInstance is
 * rebuilt from the arguments when onCreateView finds it missing.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.api.ChatUserModerator;
import com.syledor.tapatalkpro.chat.api.ModerationCallback;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tools.http.ApiUrls;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

/**
 * The members of a room its admin may remove; a tap asks, then removes the member through the
 * room's ban, as the settings' own remove does. Hosted by ChatRoomInfoActivity.
 */
public final class ChatRemoveUserFragment extends BaseFragment {
    private static final String ARG_THREAD_ID = "thread_id";
    private static final String ARG_MEMBER_IDS = "member_ids";

    private BThread thread;
    private final ArrayList<Object> members = new ArrayList<>();

    /**
     * Expects ChatManager to have a current user, whose id is excluded from the list.
     */
    public static ChatRemoveUserFragment newInstance(BThread thread, ArrayList<String> memberIds) {
        ChatRemoveUserFragment fragment = new ChatRemoveUserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_THREAD_ID, thread.getEntityID());
        // The ids are stored so the list can be rebuilt after the system recreates the fragment.
        args.putStringArrayList(ARG_MEMBER_IDS, memberIds);
        fragment.setArguments(args);
        fragment.thread = thread;
        String me = ChatManager.getInstance().getCurrentUser().getEntityID();
        for (String id : memberIds) {
            BUser user = DaoCore.fetchEntityWithEntityID(BUser.class, id);
            // Ids with no local user are dropped silently, so the list can be shorter than
            // memberIds.
            if (user != null && !id.equals(me)) {
                fragment.members.add(user);
            }
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null thread means the fragment was recreated without newInstance's fields. The final
        // members list is then empty and gets refilled.
        if (thread == null) {
            restoreFromArguments();
        }
        final ListView listView = new ListView(inflater.getContext());
        // The adapter shares the members list, so removing from it and notifying updates the rows.
        final ChatInfoAdapter adapter = new ChatInfoAdapter(inflater.getContext(), members, thread.getEntityID());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes members directly, as the adapter draws that same list.
                final BUser user = (BUser) members.get(position);
                new AlertDialog.Builder(getActivity()).setMessage(user.getName())
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.remove_user, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                remove(user, adapter);
                            }
                        }).show();
            }
        });
        return listView;
    }

    private void restoreFromArguments() {
        Bundle args = getArguments();
        thread = DaoCore.fetchEntityWithEntityID(BThread.class, args.getString(ARG_THREAD_ID));
        String me = ChatManager.getInstance().getCurrentUser().getEntityID();
        // Present whenever the fragment came from newInstance, which always stores this list.
        for (String id : args.getStringArrayList(ARG_MEMBER_IDS)) {
            BUser user = DaoCore.fetchEntityWithEntityID(BUser.class, id);
            if (user != null && !id.equals(me)) {
                members.add(user);
            }
        }
    }

    private void remove(final BUser user, final ChatInfoAdapter adapter) {
        // The removal is a ban request for this room and user; the callback reports only success
        // or failure.
        new ChatUserModerator(getActivity()).sendModerationRequest(
                ApiUrls.getBanUserUrl(getActivity(), thread.getEntityID(), user.getEntityID(), false, false),
                new ModerationCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // Results that arrive after the fragment is detached are dropped, and the
                        // list is left unchanged.
                        if (getActivity() == null) {
                            return;
                        }
                        if (success) {
                            // Only a successful request takes the member out; after a failure they
                            // stay listed and can be tried again.
                            members.remove(user);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), R.string.baned, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.ban_user_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
