/*
 * Lists the user's followed people, filtered by the ids given through setExistIds, and acts on the
 * one tapped. In moderator mode it sends a promote request; otherwise it sends an invite. Either
 * way it shows a toast and pops itself off the back stack. The names and the users list are filled
 * by the same callback, so a row position indexes both.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.api.ChatUserModerator;
import com.syledor.tapatalkpro.chat.api.ModerationCallback;
import com.syledor.tapatalkpro.chat.api.ResultListener;
import com.syledor.tapatalkpro.chat.api.ResultRequester;
import com.syledor.tapatalkpro.follow.FollowListLoader;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.follow.UsersCallback;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tools.http.ApiUrls;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The people the user follows, other than the room's members, to invite into a room; in mode 5
 * the picked person is made one of the room's moderators instead. Hosted by ChatRoomInfoActivity.
 * Its tag names the follow lists loaded for inviting.
 */
public final class ChatInviteFragment extends BaseFragment {
    public static final String TAG = ChatInviteFragment.class.getSimpleName();
    /**
     * Only this mode value promotes; any other mode invites.
     */
    private static final int MODE_MODERATOR = 5;
    private static final String ARG_THREAD_ID = "thread_id";
    private static final String ARG_MODE = "mode";

    private BThread thread;
    private int mode;
    /**
     * Starts empty so the filter is never null. It must be set before onCreateView, which reads it
     * once.
     */
    private ArrayList<String> existIds = new ArrayList<>();
    private final List<UserBean> users = new ArrayList<>();

    public static ChatInviteFragment newInstance(BThread thread, int mode) {
        ChatInviteFragment fragment = new ChatInviteFragment();
        // These fields are lost if the system recreates the fragment, so pick reads the id and
        // mode from the arguments instead.
        fragment.thread = thread;
        fragment.mode = mode;
        Bundle args = new Bundle();
        args.putString(ARG_THREAD_ID, thread.getEntityID());
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setExistIds(ArrayList<String> existIds) {
        this.existIds = existIds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // The adapter holds only usernames; the matching UserBeans are kept in users.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.tapatalk_simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid in users because each callback appends to users and to the
                // adapter in the same order.
                pick(users.get(position));
            }
        });
        FollowListLoader loader = new FollowListLoader(getActivity(), TAG);
        loader.setFilterTags(existIds);
        loader.loadList(FollowListType.AUID_PROFILE_FOLLOWING, AccountManager.getInstance().getAuId(), 0, 0, 1, 100, "", "",
                new UsersCallback() {
                    @Override
                    public void onUsersLoaded(ArrayList<UserBean> loaded) {
                        // Results that arrive after the fragment is detached, or a null list, are
                        // ignored.
                        if (loaded != null && getActivity() != null) {
                            users.addAll(loaded);
                            for (UserBean user : loaded) {
                                adapter.add(user.getTapaUsername());
                            }
                        }
                    }
                });
        return listView;
    }

    private void pick(final UserBean user) {
        String userId = String.valueOf(user.getAuid());
        String threadId = getArguments().getString(ARG_THREAD_ID);
        if (getArguments().getInt(ARG_MODE) == MODE_MODERATOR) {
            // The promote URL goes through ChatUserModerator, whose callback reports only success
            // or failure.
            new ChatUserModerator(getActivity()).requestBan(ApiUrls.getPromoteUserUrl(getActivity(), threadId, userId),
                    new ModerationCallback() {
                        @Override
                        public void onResult(boolean success) {
                            done(success ? R.string.promoted : R.string.set_moderator_failed);
                        }
                    });
        } else {
            new ResultRequester(getActivity()).requestResult(ApiUrls.getInviteUsersUrl(getActivity(), threadId, userId),
                    new ResultListener() {
                        @Override
                        public void onResult(ApiResponse response) {
                            // A null response counts as a failed invite.
                            done(response != null && response.isSuccess() ? R.string.invite_sucess : R.string.invite_failed);
                        }
                    });
        }
    }

    /**
     * Success and failure both close the fragment. Nothing happens once it is detached, which
     * avoids a null context for the toast and the fragment manager.
     */
    private void done(int message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            getFragmentManager().popBackStack();
        }
    }
}
