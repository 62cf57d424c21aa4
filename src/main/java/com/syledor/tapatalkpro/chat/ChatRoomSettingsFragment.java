/*
 * Shows a chat room's settings screen: a header of room details, tips, a view-permission option
 * and a mute switch, above a list of members grouped under header strings. loadMembers fills the
 * shared items list, page by page from the room-users endpoint or, for one-to-one chats, from
 * ChatManager, and ChatInfoAdapter renders that list. Taps open profiles or the add, remove and
 * invite screens; long presses let room admins remove members, and updateRole patches items and
 * moderators after such changes. The options menu, rebuilt in onPrepareOptionsMenu, sends rename,
 * logo, clear, delete and disassociate requests and saves the thread through DaoCore when the
 * server agrees. onActivityCreated must run first, since it assigns hostActivity, the adapter and
 * the request helpers.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.dialogs.GuestPromptDialog;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.action.ApiRequestHelper;
import com.syledor.tapatalkpro.action.ForumFetcher;
import com.syledor.tapatalkpro.action.OnForumsLoaded;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.chat.api.BooleanCallback;
import com.syledor.tapatalkpro.chat.api.ChatUserModerator;
import com.syledor.tapatalkpro.chat.api.EngineRequester;
import com.syledor.tapatalkpro.chat.api.EngineResultListener;
import com.syledor.tapatalkpro.chat.api.ModerationCallback;
import com.syledor.tapatalkpro.chat.api.ThreadSettingsFetcher;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.db.ChatRoomSync;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusCallback;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.tk.GroupChatUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.PermissionRequester;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.ProfileChatLauncher;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.image.ImageAttachment;
import com.syledor.tools.net.ValueConverter;
import com.syledor.tools.upload.AvatarSourceDialog;
import com.vbulletin.build_890.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class ChatRoomSettingsFragment
        extends BaseFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    ListView listView = null;
    /**
     * Assigned in onActivityCreated from getActivity(); nearly every method and callback here
     * reads it, so none of them may run before that setup.
     */
    BaseActivity hostActivity;
    /**
     * The room being shown. onActivityCreated replaces it with the stored row for the same entity
     * ID, and local changes are written back with DaoCore.updateEntity.
     */
    BThread thread;
    ChatManager chatManager;
    ChatInfoAdapter memberAdapter;

    private ActionBar actionBar = null;
    private String title = null;
    private TextView titleView = null;
    /**
     * A MEMBER status lets the view-option click skip the guest login path.
     */
    ChatUserStatus userStatus;

    /**
     * Rows for the adapter: String entries are section headers, and BUser entries are members or
     * placeholder users whose entity ID is add_people or remove_people; onItemClick also handles
     * mod_people.
     */
    ArrayList<Object> items = new ArrayList();
    /**
     * Members with a role above zero from the pages read so far. In forum group rooms it is
     * rebuilt after each page from a map keyed by forum user name.
     */
    ArrayList<BUser> moderators = new ArrayList();
    /**
     * Set from the entity ID prefix in newInstance and set again through GroupChatUtils in
     * onActivityCreated. Group rooms list only moderators and get no invite rows.
     */
    boolean isGroupRoom = false;
    private String groupForumId = "";

    /**
     * Next page loadMembers asks for. It is incremented before the request goes out, so a value of
     * 2 inside the callback means the first page has just arrived.
     */
    int pageNumber = 1;
    private int pageSize = 10;
    private boolean pendingLoad = false;
    /**
     * Total member count from the last response; the scroll listener stops paging once the last
     * visible row index is larger than this.
     */
    int totalCount = 0;
    /**
     * Entity IDs of members of invitegroup rooms. They are passed to the add, invite and remove
     * screens so those screens know who is already in the room.
     */
    ArrayList<String> invitedIds = new ArrayList();
    /**
     * Read by the one-to-one branch of loadMembers. onActivityCreated sets it from FunctionConfig
     * before it starts the first load.
     */
    private boolean inviteEnabled = true;
    TapaTalkLoading loadingFooter;
    /**
     * True while a room-users request is in flight. loadMembers skips new requests until the
     * callback sets it back to false.
     */
    boolean loadingMore = false;
    private ImageAttachment photoUploader;
    /**
     * Created at the end of onActivityCreated and used for the rename and logo updates.
     */
    ThreadSettingsFetcher chatApiSender;
    /**
     * Sends the demote, promote and ban requests from the long-press dialog.
     */
    ChatUserModerator chatRoomApi;
    private TextView modTipView;
    private TextView commonTipView;
    private View settingLayout;
    TextView optionText;

    /**
     * Mode 2 opens the add-people screen. Any other value is passed to ChatInviteFragment as its
     * mode, as onItemClick does with 5. Both screens replace content_frame and go on the back
     * stack, so Back returns here.
     */
    private void showFragment(int add)
    {
        FragmentTransaction ft = this.hostActivity.getSupportFragmentManager().beginTransaction();
        if (add == 2)
        {
            ChatAddPeopleFragment fragment2 = ChatAddPeopleFragment.newInstance(this.thread);
            // The known IDs are passed only when there are some, so otherwise the new screen keeps
            // its own default.
            if (this.invitedIds.size() > 0) {
                fragment2.setExistingIds(this.invitedIds);
            }
            ft.replace(R.id.content_frame, fragment2);
            ft.addToBackStack("ChatAddPeopleFragment");
        }
        else {
            ChatInviteFragment fragment = ChatInviteFragment.newInstance(this.thread, add);
            if (this.invitedIds.size() > 0) {
                fragment.setExistIds(this.invitedIds);
            }
            ft.replace(R.id.content_frame, fragment);
            ft.addToBackStack("ChatRoomInvitFragment");
        }
        ft.commit();
    }

    ProgressDialog loadingDialog;

    private View groupDetailView;
    private View memberInfoView;
    private View muteArea;
    Switch notiSwitch;
    private RelativeLayout inboxView;
    ImageView logoView;
    TextView nameView;
    private TextView memberCountView;

    /**
     * URL of the uploaded logo. updateRoomLogo sends it, and ChangeLogoCallback reads it again on
     * success to store and display it.
     */
    String pendingLogoUrl;
    Uri photoUri;
    private TapaTalkToChatBean chatUserBean;

    /**
     * Group rooms are recognised by the forum-group-chat prefix, and their forum id is the fourth
     * dash-separated part: forum-group-chat-123 splits into four parts and gives 123. Any other
     * part count leaves groupForumId empty.
     */
    public static ChatRoomSettingsFragment newInstance(BThread thread, ChatUserStatus userStatus)
    {
        ChatRoomSettingsFragment frag = new ChatRoomSettingsFragment();

        frag.thread = thread;
        frag.userStatus = userStatus;
        if (thread.getEntityID().startsWith("forum-group-chat"))
        {
            frag.isGroupRoom = true;
            String[] groupIdParts = thread.getEntityID().split("-");
            if (groupIdParts.length == 4) {
                frag.groupForumId = groupIdParts[3];
            }
        }

        return frag;
    }

    /**
     * Fills items in one of two ways, chosen by room type. Group, invitegroup and blog rooms fetch
     * one page of users and add headers on the first page. One-to-one rooms read their users from
     * ChatManager and fetch only those without a name. Both remove the loading footer and pass
     * items to the adapter when done.
     */
    final void loadMembers()
    {
        // A ChatRoomInfoActivity host has its loading state turned off as soon as a load starts.
        if ((this.hostActivity instanceof ChatRoomInfoActivity)) {
            ((ChatRoomInfoActivity)this.hostActivity).setLoading(false);
        }
        // Page 1 rebuilds the list from scratch, so earlier rows, moderators and invited IDs are
        // dropped first.
        if (this.pageNumber == 1)
        {
            this.items.clear();
            this.moderators.clear();
            this.invitedIds.clear();
        }
        if ((!"1to1".equals(this.thread.getType())) && ("group".equals(this.thread.getType()) || "invitegroup".equals(this.thread.getType()) || "blog".equals(this.thread.getType()))) {
            // The URL takes the current page number before the increment below.
            String url = ApiUrls.getListRoomUsersUrl(this.hostActivity, this.thread.getEntityID(), this.pageNumber, this.pageSize, false);
            // The page counter advances only when the page is asked for, not for a call skipped
            // while a request is running.
            if (!this.loadingMore)
            {
                this.pageNumber += 1;
                this.loadingMore = true;
                new EngineRequester(this.hostActivity).requestEngineResult(url, new EngineResultListener()
                {
                    public final void onEngineResponse(ApiResponse apiResponse)
                    {
                        if (apiResponse != null)
                        {
                            // Moderators of forum group rooms are keyed by forum user name, so two
                            // entries with the same name share one slot: the later user is kept,
                            // at the position of the first.
                            LinkedHashMap<String, BUser> hashUsers = new LinkedHashMap();
                            try
                            {
                                JSONArray jsonArray = apiResponse.getData().getJSONArray("list");
                                // totalCount is replaced by the server's total on every page and
                                // drives the scroll listener's paging limit.
                                totalCount = apiResponse.getData().getInt("total");
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject object = (JSONObject)jsonArray.get(i);
                                    // Each user is fetched or created by au_id, filled from the
                                    // JSON, linked to the thread with its role and saved, so the
                                    // local store follows the server page.
                                    BUser realUser = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, object.getString("au_id"));
                                    realUser.setPictureThumbnail(object.getString("avatar"));
                                    realUser.setMessageCount(object.getInt("messages"));
                                    realUser.setName(object.getString("username"));
                                    int role = object.getInt("role");
                                    if (object.getInt("vip_status") > 0) {
                                        realUser.setIsVip(true);
                                    } else {
                                        realUser.setIsVip(false);
                                    }
                                    realUser.setRole(role);
                                    realUser.setForumUserName(object.optString("fname", ""));
                                    realUser.setFuid(object.optInt("fuid"));
                                    BLinkData.connect(realUser, thread, 0L, role);
                                    DaoCore.updateEntity(realUser);
                                    // A role above zero marks a moderator or admin. Such users go
                                    // only to moderators here and are placed into items under
                                    // their header further down. Plain members are listed only
                                    // outside forum group rooms.
                                    if (role > 0)
                                    {
                                        if (isGroupRoom) {
                                            hashUsers.put(realUser.getForumUserName(), realUser);
                                        }
                                        moderators.add(realUser);
                                    }
                                    else if (!isGroupRoom) {
                                        items.add(realUser);
                                    }
                                    // Only invitegroup rooms record member IDs for the invite and
                                    // remove screens.
                                    if ("invitegroup".equals(thread.getType())) {
                                        invitedIds.add(realUser.getEntityID());
                                    }
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            // For group rooms, moderators is replaced with the map's values so
                            // each forum user name appears once.
                            if (isGroupRoom)
                            {
                                moderators.clear();
                                moderators.addAll(hashUsers.values());
                            }
                        }
                        // The footer is removed even when the response is null, and loadingMore is
                        // reset at the end in every case, so a failed request does not block later
                        // pages.
                        if ((listView.getFooterViewsCount() > 0) && (loadingFooter != null)) {
                            listView.removeFooterView(loadingFooter);
                        }
                        // Headers are inserted only for the first page. With 2 moderators in a
                        // plain room, items become: admin header at 0, moderators at 1 and 2,
                        // conversation header at 3, then members.
                        if (pageNumber <= 2) {
                            if (moderators.size() != 0)
                            {
                                if (isGroupRoom) {
                                    items.add(0, hostActivity.getResources().getString(R.string.moderator));
                                }
                                else {
                                    items.add(0, hostActivity.getResources().getString(R.string.chatroom_admin));
                                }
                                items.addAll(1, moderators);
                                if (!isGroupRoom) {
                                    items.add(moderators.size() + 1, hostActivity.getResources().getString(R.string.conversation_menu));
                                }
                            }
                            else if (!isGroupRoom) {
                                items.add(0, hostActivity.getResources().getString(R.string.conversation_menu));
                            }
                        }
                        // Only group and invitegroup rooms can get the add and remove rows.
                        if ("invitegroup".equals(thread.getType()) || "group".equals(thread.getType())) {
                            // only room admins get the add/remove entries
                            if ((thread.getRole().intValue() == 2) || (AccountManager.getInstance().getUserType() == 9))
                            {
                                if ((pageNumber <= 2) && (!isGroupRoom))
                                {
                                    // The rows go right after the conversation header. With 2
                                    // moderators that header is at 3, so add_people goes to 4 and
                                    // remove_people to 5. With no moderators the header is at 0,
                                    // so they take 1 and 2.
                                    BUser object = new BUser();
                                    object.setEntityID("add_people");
                                    object.setName(hostActivity.getString(R.string.add_people));
                                    if (moderators.size() == 0) {
                                        items.add(1, object);
                                    }
                                    else {
                                        items.add(moderators.size() + 2, object);
                                    }
                                }
                                if ((pageNumber <= 2) && (!isGroupRoom))
                                {
                                    BUser object = new BUser();
                                    object.setEntityID("remove_people");
                                    object.setName(hostActivity.getString(R.string.remove_people));
                                    if (moderators.size() == 0) {
                                        items.add(2, object);
                                    } else items.add(moderators.size() + 3, object);
                                }
                            }
                        }
                        // The adapter gets the same list after every page, including pages that
                        // only add plain members.
                        memberAdapter.setItems(items);
                        memberAdapter.notifyDataSetChanged();
                        loadingMore = false;
                    }
                });
            }
        }
        else if ("1to1".equals(this.thread.getType()))
        {
            // pageNumber is never advanced in this branch, so every call starts from the list
            // cleared above.
            ArrayList<BUser> chatUsers = ChatManager.getInstance().getUsersInThread(this.thread.getEntityID());

            // Fixed rows come first: the conversation header at 0, then add_people at 1 when
            // invites are enabled, then the users in ChatManager's order.
            items.add(0, hostActivity.getResources().getString(R.string.conversation_menu));
            if (inviteEnabled)
            {
                BUser object = new BUser();
                object.setEntityID("add_people");
                object.setName(hostActivity.getString(R.string.add_people));
                items.add(1, object);
            }

            items.addAll(chatUsers);

            // Users with an empty name are collected so their details can be fetched before the
            // list is shown.
            ArrayList<BUser> needFetchUsers = new ArrayList();
            for (BUser user : chatUsers)
            {
                if (StringUtil.isEmpty(user.getName())) {
                    needFetchUsers.add(user);
                }
            }
            // When names must be fetched, the footer is removed once the fetch answers, but the
            // adapter receives items only if the fetch reports success.
            if (needFetchUsers.size() > 0) {
                ChatManager.getInstance().fetchUsers(needFetchUsers, new ResultListener()
                {
                    public final void onResult(boolean result)
                    {
                        if ((listView.getFooterViewsCount() > 0) && (loadingFooter != null)) {
                            listView.removeFooterView(loadingFooter);
                        }
                        if (result)
                        {
                            memberAdapter.setItems(items);
                            memberAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                // All names are already known, so the list is handed over at once.
                if ((this.listView.getFooterViewsCount() > 0) && (this.loadingFooter != null)) {
                    this.listView.removeFooterView(this.loadingFooter);
                }
                this.memberAdapter.setItems(this.items);
            }
        }
    }

    /**
     * Shows the given text in the moderator tip view of the given header layout and keeps a
     * reference to that view.
     */
    private void showModTip(View layout, String tips)
    {
        this.modTipView = ((TextView)layout.findViewById(R.id.forum_chat_mod_admin_tip));
        this.modTipView.setVisibility(View.VISIBLE);
        this.modTipView.setText(tips);
    }

    /**
     * An empty URI is ignored. Otherwise the URI is kept, the image compressed, an indeterminate
     * and cancelable progress dialog shown, and DialogLoadTask given the fragment and the dialog
     * to carry on with the upload.
     */
    private void uploadPhoto(Uri outputFileUri)
    {
        if (StringUtil.isUriEmpty(outputFileUri)) {
            return;
        }
        this.photoUri = outputFileUri;
        if (!StringUtil.isUriEmpty(this.photoUri))
        {
            this.photoUploader = new ImageAttachment(this.hostActivity, this.photoUri);
            // Compression happens on the calling thread, before the dialog appears.
            this.photoUploader.compressForUpload(0);
            ProgressDialog dialog = new ProgressDialog(this.hostActivity);
            dialog.setProgressStyle(0);
            dialog.setMessage(this.hostActivity.getResources().getString(R.string.loading));
            dialog.setCancelable(true);
            dialog.setIndeterminate(true);
            dialog.show();
            new DialogLoadTask(this, dialog).execute(new String[0]);
        }
    }

    /**
     * Sends the room update with code 1 and pendingLogoUrl. ChangeLogoCallback applies the result,
     * so pendingLogoUrl must hold the new URL before this runs.
     */
    final void updateRoomLogo()
    {
        String url = ApiUrls.getUpdateRoomUrl(this.hostActivity, this.thread.getEntityID(), 1, this.pendingLogoUrl);
        this.chatApiSender.fetchStatus(url, new ChangeLogoCallback(this));
    }

    /** Once the new logo is uploaded, the room takes it (updateRoomLogo). */
    static void refreshLogo(ChatRoomSettingsFragment fragment)
    {
        fragment.updateRoomLogo();
    }

    public final void setChatUserBean(TapaTalkToChatBean chatUserBean)
    {
        this.chatUserBean = chatUserBean;
    }

    /**
     * Appends to the shared items list and only notifies the adapter; nothing is deduplicated, so
     * adding a user who is already listed shows that user twice.
     */
    public final void addMembers(List<BUser> newUsers)
    {
        this.items.addAll(newUsers);
        if (this.memberAdapter != null) {
            this.memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always returns true, so a long press never also fires the click handler. Positions are
     * shifted by the header count because the settings header is the list's first row.
     */
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            if (this.listView.getHeaderViewsCount() > 0) {
                position -= this.listView.getHeaderViewsCount();
            }
            // Presses on the header, on the footer, or on String header rows open nothing.
            if (position >= 0 && position < this.items.size())
            {
                if ((this.items.get(position) instanceof BUser))
                {
                    final BUser user = (BUser)this.items.get(position);
                    if (user.getId() != null)
                    {
                        // No dialog opens in one-to-one chats or forum group rooms, for non-admins
                        // (role below 2 and user type other than 9), or on one's own row.
                        if (("1to1".equals(this.thread.getType())) || (this.isGroupRoom) || (((this.thread.getRole().intValue() < 2) && (AccountManager.getInstance().getUserType() != 9)) || (this.items.size() == 0) || (position >= this.items.size()) || (!(this.items.get(position) instanceof BUser)) || (this.chatManager.getCurrentUser().getEntityID().equals(user.getEntityID()))))
                        {
                            return true;
                        }
                        // Window feature 1 removes the dialog's title bar before the list layout
                        // is set.
                        final Dialog dialog = new Dialog(this.hostActivity);
                        dialog.requestWindowFeature(1);
                        dialog.setContentView(R.layout.chat_dialog_list);
                        ListView listView = (ListView)dialog.findViewById(R.id.chat_dialoglist);
                        listView.setSelector(R.color.transparent);
                        // The divider drawable follows the night-mode theme.
                        if (ThemeSettings.isNightMode(this.hostActivity))
                        {
                            listView.setDivider(this.hostActivity.getResources().getDrawable(R.drawable.gray_drawable));
                        }
                        else
                        {
                            listView.setDivider(this.hostActivity.getResources().getDrawable(R.drawable.dark_drawable));
                        }
                        listView.setDividerHeight(this.hostActivity.getResources().getDimensionPixelOffset(R.dimen.divider_height));
                        dialog.setCancelable(true);
                        final ArrayList<String> data = new ArrayList();

                        // Only plain members (role 0) get the remove entry.
                        if (user.getRole() == 0) {
                            data.add(this.hostActivity.getString(R.string.remove_from_chatroom));
                        }
                        listView.setAdapter(new ArrayAdapter(this.hostActivity, R.layout.tapatalk_simple_list_item_1, data));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            public final void onItemClick(AdapterView<?> adapter, View view, final int position, long id)
                            {
                                dialog.dismiss();
                                // One progress dialog is prepared for whichever request the chosen
                                // entry sends; the removal branch does not show it.
                                final ProgressDialog loading = new ProgressDialog(hostActivity);
                                loading.setProgressStyle(0);
                                loading.setMessage(hostActivity.getResources().getString(R.string.loading));
                                loading.setCancelable(true);
                                loading.setIndeterminate(true);
                                // The chosen entry is matched by its label text, so each branch
                                // depends on its string resource being distinct from the others.
                                if (data.get(position).equals(hostActivity.getString(R.string.remove_moderator)))
                                {
                                    loading.show();
                                    // The demote request is built from the account id, token, room
                                    // id and target user id. On success updateRole action 1 moves
                                    // the user back among the members.
                                    chatRoomApi.requestUnban(CommonUrlParams.buildUrl(hostActivity, "https://api.chat-service.example/api/firebase/demote_user?au_id=" +
                                                    AccountManager.getInstance().getAuId() + "&token=" +
                                                    AccountManager.getInstance().getToken() + "&room_id=" +
                                                    thread.getEntityID() + "&target_au_id=" +
                                                    user.getEntityID()),
                                            new ModerationCallback()
                                            {
                                                public final void onResult(boolean success)
                                                {
                                                    loading.dismiss();
                                                    if (success)
                                                    {
                                                        updateRole(user, 1);
                                                    }
                                                    else
                                                    {
                                                        Toast.makeText(hostActivity, R.string.remove_moderator_failed, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                }
                                else
                                {
                                    if (data.get(position).equals(hostActivity.getString(R.string.set_moderator)))
                                    {
                                        loading.show();
                                        // On success the promotion calls updateRole with action 0
                                        // to place the user among the moderators.
                                        chatRoomApi.requestBan(ApiUrls.getPromoteUserUrl(hostActivity, thread.getEntityID(), user.getEntityID()), new ModerationCallback()
                                        {
                                            public final void onResult(boolean success)
                                            {
                                                loading.dismiss();
                                                if (success)
                                                {
                                                    updateRole(user, 0);
                                                }
                                                else
                                                {
                                                    Toast.makeText(hostActivity, R.string.set_moderator_failed, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                    }
                                    else if (data.get(position).equals(hostActivity.getString(R.string.remove_from_chatroom)))
                                    {
                                        // Removal first asks for confirmation, with the user's
                                        // name as the message.
                                        AlertDialog.Builder b = new AlertDialog.Builder(hostActivity);
                                        b.setMessage(user.getName());
                                        b.setNegativeButton(hostActivity.getString(R.string.cancel), new DialogInterface.OnClickListener()
                                        {
                                            public final void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                            }
                                        });
                                        b.setPositiveButton(hostActivity.getString(R.string.remove_user), new DialogInterface.OnClickListener()
                                        {
                                            public final void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                                // The ban URL is sent with both flags false. On
                                                // success the row is dropped and the room's member
                                                // count lowered through updateRole action 2.
                                                chatRoomApi.sendModerationRequest(
                                                        ApiUrls.getBanUserUrl(hostActivity, thread.getEntityID(),
                                                                user.getEntityID(), false, false), new ModerationCallback()
                                                        {
                                                            public final void onResult(boolean success) {
                                                                if (success) {
                                                                    Toast.makeText(hostActivity, R.string.baned, Toast.LENGTH_LONG).show();
                                                                    updateRole(user, 2);
                                                                } else {
                                                                    Toast.makeText(hostActivity, R.string.ban_user_failed, Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        });
                                            }
                                        });
                                        AlertDialog alert = b.create();
                                        alert.requestWindowFeature(1);
                                        alert.show();
                                    }
                                }
                            }
                        });
                        dialog.show();
                    }
                }
                return true;
            }
        }
        catch (Resources.NotFoundException e)
        {
            // A missing resource is logged and the press still counts as handled.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Action 0 promotes, 1 demotes and 2 drops a removed user. Each action first takes the user
     * out of items, then reinserts the user where needed and refreshes the adapter.
     */
    public final void updateRole(BUser user, int action)
    {
        this.items.remove(user);
        Iterator iterator;
        switch (action)
        {
            case 0:
                user.setRole(1);
                // Returns early when a moderator with the same entity ID is already listed.
                for (iterator = this.moderators.iterator(); iterator.hasNext();)
                {
                    BUser mUser = (BUser)iterator.next();
                    if ((mUser != null) && (mUser.getEntityID() != null) && (mUser.getEntityID().equals(user.getEntityID()))) {
                        return;
                    }
                }
                // Only with exactly one moderator are a new header and then the user placed at the
                // top. Otherwise the user goes to index moderators.size(), which is 3 with three
                // moderators. moderators itself is not changed here.
                if (this.moderators.size() == 1)
                {
                    this.items.add(0, this.hostActivity.getResources().getString(R.string.moderator));
                    this.items.add(1, user);
                }
                else
                {
                    this.items.add(this.moderators.size(), user);
                }
                break;
            case 1:
                user.setRole(0);
                this.moderators.remove(user);
                // Once the last moderator is gone, the leading header string is dropped.
                if ((this.moderators.size() == 0) && ((this.items.get(0) instanceof String))) {
                    this.items.remove(0);
                }
                if ("invitegroup".equals(this.thread.getType())) {
                    // The user is reinserted at moderators.size() + 4 in invitegroup rooms and + 2
                    // otherwise; with one moderator left in a plain room that is index 3.
                    this.items.add(this.moderators.size() + 4, user);
                } else {
                    this.items.add(this.moderators.size() + 2, user);
                }
                break;
            case 2:
                // A removed user only lowers the stored member count by one, because the row was
                // already taken out above.
                this.thread.setRoomMemberCount(this.thread.getRoomMemberCount() - 1L);
                DaoCore.updateEntity(this.thread);
        }
        if (this.memberAdapter != null) {
            this.memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the whole screen: restores the thread and status after recreation, sets up the action
     * bar, inflates and wires the settings header, attaches the adapter and starts the first load.
     * Later methods rely on the fields it assigns.
     */
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // After recreation the thread and status come from the bundle written in
        // onSaveInstanceState, because the fields newInstance set are gone.
        if (savedInstanceState != null)
        {
            this.thread = ((BThread)savedInstanceState.getSerializable("bthread"));
            this.userStatus = ((ChatUserStatus) savedInstanceState.getSerializable("user_status"));
        }
        if (this.thread != null) {
            // The group-room flag is worked out again from the entity ID, so it also holds after a
            // restore.
            this.isGroupRoom = GroupChatUtils.isGroupChatId(this.thread.getEntityID());
        }
        this.title = getActivity().getResources().getString(R.string.chatroom_settings);
        this.hostActivity = ((BaseActivity)getActivity());
        this.actionBar = this.hostActivity.getSupportActionBar();
        if (this.actionBar != null)
        {
            this.actionBar.setTitle(title);
            this.actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.chatManager = ChatManager.getInstance();
        // The thread is swapped for the stored row with the same entity ID, so later DaoCore
        // updates apply to that row.
        this.thread = DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, this.thread.getEntityID());
        this.currentUser = this.chatManager.getCurrentUser();
        this.memberAdapter = new ChatInfoAdapter(this.hostActivity, this.items, this.thread.getEntityID());

        // A fresh screen always starts paging from page 1.
        this.pageNumber = 1;
        // This layout becomes the list's header view and holds the room details, tips, view option
        // and mute controls.
        View view = LayoutInflater.from(this.hostActivity).inflate(R.layout.chat_invit_footview, null);

        this.groupDetailView = view.findViewById(R.id.group_detail_setting);
        this.memberInfoView = view.findViewById(R.id.chat_info_member);
        if (this.isGroupRoom)
        {
            // Admins of a forum group room (role 2 or user type 9) see the disable tip, the option
            // title, the admin tip and the view-option row.
            if ((this.thread.getRole().intValue() == 2) || (AccountManager.getInstance().getUserType() == 9))
            {
                view.findViewById(R.id.forum_chat_disable_tip).setVisibility(View.VISIBLE);
                view.findViewById(R.id.chat_option_setting_title).setVisibility(View.VISIBLE);
                showModTip(view, getString(R.string.forum_chat_admin_tip));

                this.settingLayout = view.findViewById(R.id.chat_option_setting_layout);
                this.settingLayout.setVisibility(View.VISIBLE);
                optionText = ((TextView)view.findViewById(R.id.chat_option_text));
                // Option 0 shows disabled, 2 shows everyone can view, and any other value shows
                // member only. A null option leaves the inflated text as it is.
                if (thread.getRoomOption() != null)
                {
                    if (thread.getRoomOption().intValue() == 0) {
                        optionText.setText(R.string.disabled);
                    } else if (thread.getRoomOption().intValue() == 2) {
                        optionText.setText(R.string.everyone_can_view);
                    } else {
                        optionText.setText(R.string.chatroom_member_only);
                    }
                }
                // The row is clickable unless the option is 0.
                if ((thread.getRoomOption() == null) || (thread.getRoomOption().intValue() != 0)) {
                    this.settingLayout.setOnClickListener(new View.OnClickListener()
                    {
                        public final void onClick(final View v)
                        {
                            // Forum members who are SSO-banned get no reaction.
                            if ((isGroupRoom) && (GroupChatUtils.isForumMember(hostActivity, thread.getEntityID())) && (GroupChatUtils.isSsoBanned(hostActivity, thread.getEntityID()))) {
                                return;
                            }
                            boolean isGuest;
                            // Only a MEMBER status skips the guest test. Otherwise the user counts
                            // as a guest when the room has a group chat ID and the user is not a
                            // forum member.
                            if ((userStatus == null) || (!ChatUserStatus.MEMBER.equals(userStatus))) {
                                isGuest = (hostActivity != null) && (thread != null) && (GroupChatUtils.isGroupChatId(thread.getEntityID())) && (!GroupChatUtils.isForumMember(hostActivity, thread.getEntityID()));
                            } else {
                                isGuest = false;
                            }
                            if (isGuest)
                            {
                                TapatalkTracker.getInstance().logLoginEvent();
                                final int forumId = GroupChatUtils.parseGroupChatId(thread.getEntityID());
                                // Login needs the forum's status. A cached status is used
                                // directly; if only the forum is stored, its status is loaded
                                // first; if neither exists, the forum is fetched behind a progress
                                // dialog and its status loaded after that.
                                if (ConversationManager.getInstance().getForumStatus(forumId) == null)
                                {
                                    TapatalkForum tapatalkForum = new ForumManager().getForumById(hostActivity, forumId);
                                    if (tapatalkForum == null)
                                    {
                                        // The progress dialog is created once and reused on later
                                        // clicks.
                                        if (loadingDialog == null) {
                                            loadingDialog = new ProgressDialog(hostActivity);
                                            loadingDialog.setMessage(getResources().getString(R.string.loading));
                                            loadingDialog.setIndeterminate(true);
                                            loadingDialog.setCancelable(true);
                                        }
                                        if (loadingDialog != null) {
                                            loadingDialog.show();
                                        }
                                        new ForumFetcher(hostActivity).loadForums(String.valueOf(forumId), new OnForumsLoaded()
                                        {
                                            public final void onForumsLoaded(ArrayList<TapatalkForum> forums)
                                            {
                                                // The dialog is dismissed only while the fragment is
                                                // attached, and an empty forum list ends the flow
                                                // without a login.
                                                if ((loadingDialog != null) && (!ChatRoomSettingsFragment.this.isDetached())) {
                                                    loadingDialog.dismiss();
                                                }
                                                if (!StringUtil.isEmpty(forums))
                                                {
                                                    ConversationManager.getInstance().loadForumStatus(hostActivity, forums.get(0), new ForumStatusCallback()
                                                    {
                                                        public final void onStatusReady(ForumStatus forumStatus)
                                                        {
                                                            LoginHelper.getInstance(hostActivity).login(ConversationManager.getInstance().getForumStatus(forumId));
                                                        }

                                                        public final void onCancel() {}
                                                    });
                                                }
                                            }
                                        });
                                    }
                                    else
                                    {
                                        ConversationManager.getInstance().loadForumStatus(hostActivity, tapatalkForum, new ForumStatusCallback()
                                        {
                                            public final void onStatusReady(ForumStatus forumStatus)
                                            {
                                                LoginHelper.getInstance(hostActivity).login(ConversationManager.getInstance().getForumStatus(forumId));
                                            }

                                            public final void onCancel() {}
                                        });
                                    }
                                }
                                else
                                {
                                    LoginHelper.getInstance(hostActivity).login(ConversationManager.getInstance().getForumStatus(forumId));
                                }
                            }
                            else {
                                final String[] viewOptionArray = new String[2];
                                viewOptionArray[0] = ChatRoomSettingsFragment.this.getString(R.string.everyone_can_view);
                                viewOptionArray[1] = ChatRoomSettingsFragment.this.getString(R.string.chatroom_member_only);
                                // The current choice is found by matching the shown text. If the
                                // text matches neither option, index 0 is checked.
                                int checkedViewIndex = 0;
                                for (int i = 0; i < 2; i++) {
                                    if (viewOptionArray[i].equals(optionText.getText()))
                                    {
                                        checkedViewIndex = i;
                                        break;
                                    }
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(ChatRoomSettingsFragment.this.getActivity());
                                builder.setTitle(ChatRoomSettingsFragment.this.getString(R.string.who_can_view));
                                builder.setSingleChoiceItems(viewOptionArray, checkedViewIndex, new DialogInterface.OnClickListener()
                                {
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        // The new option is shown, set on the thread and saved
                                        // locally before the request goes out, and the request is
                                        // sent without a callback.
                                        optionText.setText(viewOptionArray[which]);
                                        String url = null;
                                        if (ChatRoomSettingsFragment.this.getString(R.string.chatroom_member_only).equals(viewOptionArray[which]))
                                        {
                                            url = ApiUrls.getUpdateRoomUrl(hostActivity, thread.getEntityID(), 11, Integer.valueOf(1));
                                            thread.setRoomOption(1);
                                        }
                                        else {
                                            url = ApiUrls.getUpdateRoomUrl(hostActivity, thread.getEntityID(), 11, Integer.valueOf(2));
                                            thread.setRoomOption(2);
                                        }
                                        if (url != null)
                                        {
                                            DaoCore.updateEntity(thread);
                                            new ThreadSettingsFetcher(hostActivity).fetchStatus(url, null);
                                        }
                                    }
                                });
                                builder.setNegativeButton(hostActivity.getString(R.string.cancel), new DialogInterface.OnClickListener()
                                {
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    });
                }
            } else if (this.thread.getRole().intValue() == 1) {
                // Moderators (role 1) get only the moderator tip.
                showModTip(view, getString(R.string.forum_chat_mod_tip));
            }
            // Every forum group room shows the common tip.
            this.commonTipView = ((TextView)view.findViewById(R.id.forum_chat_common_tip));
            this.commonTipView.setVisibility(View.VISIBLE);
        }
        this.inboxView = ((RelativeLayout)view.findViewById(R.id.show_to_inbox));
        StringUtil.refresh();
        // The inbox row is always hidden.
        this.inboxView.setVisibility(View.GONE);
        // Rooms that are neither forum group rooms nor one-to-one show a details block with name,
        // description and logo.
        if ((!this.isGroupRoom) && (!"1to1".equals(this.thread.getType())))
        {
            this.memberInfoView.setVisibility(View.VISIBLE);
            this.groupDetailView.setVisibility(View.VISIBLE);
            this.nameView = ((TextView)view.findViewById(R.id.chat_name_member));
            this.memberCountView = ((TextView)view.findViewById(R.id.chat_num_member));
            this.logoView = ((ImageView)view.findViewById(R.id.chat_member_logo));
            this.nameView.setText(thread.getName());
            memberCountView.setVisibility(View.VISIBLE);
            // An empty description hides the second line.
            if (!StringUtil.isEmpty(thread.getDescription())) {
                memberCountView.setText(thread.getDescription());
            } else {
                memberCountView.setVisibility(View.GONE);
            }
            // The logo falls back to the group avatar drawable while loading or when there is
            // none.
            ImageLoader.loadImage(hostActivity, thread.getLogo(), logoView, R.drawable.group_detail_avatar);


            memberInfoView.setOnClickListener(new View.OnClickListener()
            {
                public final void onClick(View v)
                {
                    if ("group".equals(thread.getType()))
                    {
                        // Only group-type rooms open a forum, using the last segment of the room's
                        // entity ID as the forum id.
                        String forumID = chatManager.getLastIdSegment(thread.getEntityID());
                        Intent intent = new Intent(hostActivity, SlidingMenuActivity.class);
                        intent.putExtra("forumId", forumID);
                        hostActivity.startActivity(intent);
                    }
                }
            });
        }
        this.muteArea = view.findViewById(R.id.mute_erea);
        this.notiSwitch = ((Switch) view.findViewById(R.id.chat_noti_chectbox));
        // Group-chat users who are not forum members see the switch on. Everyone else sees the
        // saved mute preference for this room.
        if ((GroupChatUtils.isGroupChatId(this.thread.getEntityID())) && (!GroupChatUtils.isForumMember(this.hostActivity, this.thread.getEntityID()))) {
            this.notiSwitch.setChecked(true);
        } else {
            boolean isMuted = PreferenceUtil.getPreferences(this.hostActivity).getBoolean("mute_room_" + this.thread.getEntityID(), false);
            this.notiSwitch.setChecked(isMuted);
        }
        // SSO-banned users cannot change the switch at all.
        if ((GroupChatUtils.isGroupChatId(this.thread.getEntityID())) && (GroupChatUtils.isSsoBanned(this.hostActivity, this.thread.getEntityID())))
        {
            this.notiSwitch.setOnClickListener(null);
            this.muteArea.setOnClickListener(null);
            this.notiSwitch.setEnabled(false);
        }
        // For non-members of a forum group room the switch uses a click listener, so the toggle
        // can be undone when a login is needed.
        if ((this.isGroupRoom) && (!GroupChatUtils.isForumMember(this.hostActivity, this.thread.getEntityID()))) {
            this.notiSwitch.setOnClickListener(new View.OnClickListener()
            {
                public final void onClick(View v) {
                    StringUtil.refresh();
                    if (!GroupChatUtils.isForumMember(hostActivity, thread.getEntityID()))
                    {
                        // The switch has already toggled by the time onClick runs, so this flips
                        // it back before the same login flow as the view-option row starts.
                        notiSwitch.setChecked(!notiSwitch.isChecked());
                        TapatalkTracker.getInstance().logLoginEvent();
                        final int forumId = GroupChatUtils.parseGroupChatId(thread.getEntityID());
                        if (ConversationManager.getInstance().getForumStatus(forumId) == null)
                        {
                            TapatalkForum tapatalkForum = new ForumManager().getForumById(hostActivity, forumId);
                            if (tapatalkForum == null)
                            {
                                if (loadingDialog == null) {
                                    loadingDialog = new ProgressDialog(hostActivity);
                                    loadingDialog.setMessage(getResources().getString(R.string.loading));
                                    loadingDialog.setIndeterminate(true);
                                    loadingDialog.setCancelable(true);
                                }
                                if (loadingDialog != null) {
                                    loadingDialog.show();
                                }
                                new ForumFetcher(hostActivity).loadForums(String.valueOf(forumId), new OnForumsLoaded()
                                {
                                    public final void onForumsLoaded(ArrayList<TapatalkForum> forums)
                                    {
                                        if ((loadingDialog != null) && (!ChatRoomSettingsFragment.this.isDetached())) {
                                            loadingDialog.dismiss();
                                        }
                                        if (!StringUtil.isEmpty(forums))
                                        {
                                            ConversationManager.getInstance().loadForumStatus(hostActivity, forums.get(0), new ForumStatusCallback()
                                            {
                                                public final void onStatusReady(ForumStatus forumStatus)
                                                {
                                                    LoginHelper.getInstance(hostActivity).login(ConversationManager.getInstance().getForumStatus(forumId));
                                                }

                                                public final void onCancel() {}
                                            });
                                        }
                                    }
                                });
                            }
                            else
                            {
                                ConversationManager.getInstance().loadForumStatus(hostActivity, tapatalkForum, new ForumStatusCallback()
                                {
                                    public final void onStatusReady(ForumStatus forumStatus)
                                    {
                                        LoginHelper.getInstance(hostActivity).login(ConversationManager.getInstance().getForumStatus(forumId));
                                    }

                                    public final void onCancel() {}
                                });
                            }
                        }
                        else
                        {
                            LoginHelper.getInstance(hostActivity).login(ConversationManager.getInstance().getForumStatus(forumId));
                        }
                    }
                    else
                    {
                        // A user who has become a forum member saves the new state under
                        // mute_room_ plus the room ID and sends it to the server as 1 or 0.
                        boolean isChecked = notiSwitch.isChecked();
                        PreferenceUtil.getPreferences(hostActivity).edit().putBoolean("mute_room_" + thread.getEntityID(), isChecked).apply();
                        int muteInt = isChecked ? 1 : 0;

                        String url = ApiUrls.getAddSettingUrl(hostActivity, "mute_room_" + thread.getEntityID(), muteInt);
                        ApiRequestHelper.requestWithCallback(hostActivity, url, null);
                    }
                }
            });
        } else {
            // The listener is attached after the initial setChecked above, so showing the saved
            // state does not send a request.
            this.notiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    PreferenceUtil.getPreferences(hostActivity).edit().putBoolean("mute_room_" + thread.getEntityID(), isChecked).apply();
                    int muteInt = isChecked ? 1 : 0;

                    String url = ApiUrls.getAddSettingUrl(hostActivity, "mute_room_" + thread.getEntityID(), muteInt);
                    ApiRequestHelper.requestWithCallback(hostActivity, url, null);
                }
            });
        }
        // The header is added before setAdapter, which older ListView versions require.
        this.listView.addHeaderView(view);
        this.listView.setAdapter(this.memberAdapter);
        FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(this.hostActivity);
        if (functionConfig != null) {
            // inviteEnabled stays true unless a function config exists and says otherwise.
            this.inviteEnabled = ValueConverter.toBoolean(functionConfig.getmTTchatInviteNew(), Boolean.valueOf(true));
        }
        // Members load when the list is empty or when the host activity reports it is loaded. The
        // footer is added first so the load's callback can remove it.
        if ((this.items.size() == 0) || (((this.hostActivity instanceof ChatRoomInfoActivity)) && (((ChatRoomInfoActivity)this.hostActivity).isLoaded())))
        {
            this.loadingFooter = new TapaTalkLoading(this.hostActivity);
            this.listView.addFooterView(this.loadingFooter);
            loadMembers();
        }
        // The request helpers are created only after the first load starts; the dialogs and menu
        // actions that use them run later.
        this.chatApiSender = new ThreadSettingsFetcher(this.hostActivity);
        this.chatRoomApi = new ChatUserModerator(this.hostActivity);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 1000 returns a picked image and 1001 a camera photo written to the temp path.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000)
            {
                // The picker returns the image in the extras under the key image, and a null image
                // is ignored.
                Image image = (Image) data.getExtras().get("image");
                if (image != null)
                {
                    uploadPhoto(Uri.fromFile(new File(image.getPath())));
                }
            }
            if (requestCode == 1001) {
                // The camera writes to a fixed cache path, and the photo is uploaded from there.
                uploadPhoto(Uri.fromFile(new File(CacheDirs.getCameraImagePath(this.hostActivity))));
            }
        }
    }

    /**
     * Reapplies the horizontal margin from resources so the padding fits the new configuration.
     */
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (this.listView != null)
        {
            int horizontalPadding = (int)getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            this.listView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }
    }

    /**
     * Only inflates the list and adds the scroll listener; the header, adapter and click listeners
     * are set in onActivityCreated.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.chat_invite_layout, null);
        this.listView = ((ListView)view.findViewById(R.id.participates_list));
        this.listView.setDivider(null);
        this.listView.setSelector(R.color.transparent);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Forum group rooms never page, because they list only moderators.
                if (!isGroupRoom)
                {
                    // Paging starts when the last visible row is the list's last row (header and
                    // footer included), that index is not above totalCount, and the room type is
                    // group. loadMembers ignores the call while a page is loading.
                    int itemLastIndex = firstVisibleItem + visibleItemCount;
                    if ((items.size() > 0) && (itemLastIndex <= totalCount) && (itemLastIndex == totalItemCount) && (totalItemCount != 0) &&
                            ("group".equals(thread.getType())))
                    {
                        // The footer is added again if an earlier load removed it.
                        if (listView.getFooterViewsCount() <= 0) {
                            listView.addFooterView(loadingFooter);
                        }
                        loadMembers();
                    }
                }
            }

            public final void onScrollStateChanged(AbsListView absListView, int scrollState) {}
        });
        return view;
    }

    public final void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public final void onEvent(EventMessage eventMessage)
    {
        super.onEvent(eventMessage);
        switch (eventMessage.getEventName())
        {
            case "com.vbulletin.build_890|login_request":
            {
                // A login for this room's forum makes the thread be stored through ChatRoomSync.
                int forumId = GroupChatUtils.parseGroupChatId(this.thread.getEntityID());
                if (eventMessage.getInteger("forumid").intValue() == forumId) {
                    ChatRoomSync.storeThread(this.hostActivity, this.thread);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Header rows and the header view are ignored. Placeholder rows open the add, remove or
     * moderator screens, and member rows open a forum profile in group rooms or a public profile
     * otherwise.
     */
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (this.listView.getHeaderViewsCount() > 0) {
            position -= this.listView.getHeaderViewsCount();
        }
        if ((position >= 0) && (this.items.size() != 0))
        {
            if (position >= this.items.size()) {
                return;
            }
            if ((this.items.get(position) instanceof BUser))
            {
                BUser user = (BUser)this.items.get(position);
                if ("add_people".equals(user.getEntityID()))
                {
                    // Guests get a prompt instead of the add screen.
                    if (AccountManager.getInstance().isGuest()) {
                        new GuestPromptDialog(this.hostActivity, "data_from_chat").show();
                    } else {
                        showFragment(2);
                    }
                }
                else if ("remove_people".equals(user.getEntityID()))
                {
                    FragmentTransaction ft = this.hostActivity.getSupportFragmentManager().beginTransaction();
                    // The remove screen gets a freshly fetched thread and the invited IDs.
                    ft.replace(R.id.content_frame, ChatRemoveUserFragment.newInstance(DaoCore.fetchOrCreateEntityWithEntityID(BThread.class, this.thread.getEntityID()), this.invitedIds));
                    ft.addToBackStack("ChatRemoveUserFragment");
                    ft.commit();
                }
                else if ("mod_people".equals(user.getEntityID()))
                {
                    showFragment(5);
                }
                else if (this.isGroupRoom)
                {
                    // A forum profile needs a valid forum user name; otherwise the tap does
                    // nothing.
                    if (StringUtil.isValidName(user.getForumUserName())) {
                        new OpenForumProfileBuilder(this.hostActivity, GroupChatUtils.parseGroupChatId(this.thread.getEntityID())).setUserName(user.getForumUserName()).setUserId(user.getFuid()).open();
                    }
                }
                else {
                    PublicProfilesActivity.openProfile(this.hostActivity, ((BUser)this.items.get(position)).getEntityID(), "data_from_caht");
                }
            }
        }
    }

    /**
     * Handles the ids added in onPrepareOptionsMenu, plus 11 and 14. Cases that return true stop
     * here; cases that break also hand the item to the superclass.
     */
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case 11:
                showFragment(2);
                return true;
            case 12:
                AlertDialog.Builder leaveDialog = new AlertDialog.Builder(hostActivity);
                leaveDialog.setMessage(hostActivity.getResources().getString(R.string.leave_chatroom));
                leaveDialog.setNegativeButton(hostActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Leaving deletes the thread through ChatManager, then finishes the host with
                // result 1.
                leaveDialog.setPositiveButton(hostActivity.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ChatManager.getInstance().deleteThread(thread, true);
                        hostActivity.setResult(1);
                        hostActivity.finish();
                    }
                });
                AlertDialog leaveAlert = leaveDialog.create();
                leaveAlert.requestWindowFeature(1);
                leaveAlert.show();
                return true;
            case 13:
                // A conversation is preferred over a private message when the forum supports it.
                // Without a forum status nothing happens.
                if (chatUserBean != null && chatUserBean.getForumStatus() != null) {
                    if (chatUserBean.getForumStatus().isSupportConversation()) {
                        ProfileChatLauncher.openConversation(hostActivity, chatUserBean.getForumUserName(),
                                chatUserBean.getForumStatus());
                    } else if (chatUserBean.getForumStatus().isPmEnable()) {
                        ProfileChatLauncher.openPm(hostActivity, chatUserBean.getForumStatus(),
                                chatUserBean.getForumUserName());
                    }
                }
                return true;
            case 14:
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(hostActivity);
                deleteDialog.setMessage(thread.getName());
                deleteDialog.setNegativeButton(hostActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Deleting sends update code 5. Only on success is the thread removed locally, its
                // id dropped and chat listeners notified before the host finishes.
                deleteDialog.setPositiveButton(
                        hostActivity.getResources().getString(R.string.delete_reason_dialog_title), new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                new ThreadSettingsFetcher(hostActivity).fetchStatus(
                                        ApiUrls.getUpdateRoomUrl(hostActivity, thread.getEntityID(), 5, Boolean.valueOf(true)), new BooleanCallback() {
                                            public final void onResult(boolean result) {
                                                if (result) {
                                                    DaoCore.deleteEntity(thread);
                                                    ForumUtil.removeThreadIds(new String[]{
                                                            thread.getEntityID()});
                                                    ForumUtil.notifyChatChanged();
                                                    hostActivity.setResult(1);
                                                    hostActivity.finish();
                                                }
                                            }
                                        });
                            }
                        });
                AlertDialog deleteAlert = deleteDialog.create();
                deleteAlert.requestWindowFeature(1);
                deleteAlert.show();
                break;
            case 15:
                AlertDialog.Builder alertClearDialog = new AlertDialog.Builder(hostActivity);
                alertClearDialog.setMessage(thread.getName());
                alertClearDialog.setNegativeButton(hostActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertClearDialog.setPositiveButton(
                        hostActivity.getResources().getString(R.string.del_all_msgs), new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                String clearUrl = ApiUrls.getUpdateRoomUrl(
                                        hostActivity, thread.getEntityID(), 4, Boolean.valueOf(true));

                                new ThreadSettingsFetcher(hostActivity).fetchStatus(
                                        clearUrl, new BooleanCallback() {
                                            public final void onResult(boolean result) {
                                                if (result) {
                                                    hostActivity.setResult(1);
                                                    hostActivity.finish();
                                                    // On success the host finishes first, then the
                                                    // stored messages of the thread are deleted and a
                                                    // clear time is saved.
                                                    for (BMessage messageList : DaoCore.fetchEntitiesWithProperty(BMessage.class, BMessageDao.Properties.ThreadId, thread.getId())) {
                                                        DaoCore.deleteEntity(messageList);
                                                    }
                                                    thread.setClearTime(new Date());
                                                    DaoCore.updateEntity(thread);
                                                }
                                            }
                                        });
                                // The clear event is posted as soon as the request is sent, before
                                // its result is known.
                                String roomId = thread.getEntityID();
                                EventMessage clearMessage = new EventMessage("clear_chatroom_all_messages");
                                clearMessage.put("threadid", roomId);
                                EventBus.getDefault().post(clearMessage);
                            }
                        });
                AlertDialog alert = alertClearDialog.create();

                alert.requestWindowFeature(1);
                alert.show();
                break;
            case 16:
                AlertDialog.Builder alertRoomDialog = new AlertDialog.Builder(hostActivity);
                alertRoomDialog.setMessage(thread.getName());
                alertRoomDialog.setNegativeButton(hostActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertRoomDialog.setPositiveButton(
                        hostActivity.getResources().getString(R.string.disassociate), new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Code 6 is sent, and only success shows a toast.
                                new ThreadSettingsFetcher(hostActivity).fetchStatus(
                                        ApiUrls.getUpdateRoomUrl(hostActivity, thread.getEntityID(), 6, Boolean.valueOf(true)), new BooleanCallback() {
                                            public final void onResult(boolean result) {
                                                if (result) {
                                                    Toast.makeText(hostActivity, hostActivity.getString(R.string.disassociate_success), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                            }
                        });
                AlertDialog alertRoom = alertRoomDialog.create();
                alertRoom.requestWindowFeature(1);
                alertRoom.show();
                break;
            case 17:
                // Without storage permission the source dialog is skipped and true is returned.
                // The permission result arrives in onRequestPermissionsResult.
                if (StringUtil.hasStoragePermission(hostActivity, this)) {
                    Dialog nDialog = AvatarSourceDialog.showUploadSourceDialog(hostActivity, this);
                    nDialog.show();
                    break;
                }
                return true;
            case 18:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);
                dialogBuilder.setTitle(hostActivity.getString(R.string.change_group_name));

                LayoutInflater inflater = LayoutInflater.from(hostActivity);
                View titleView = inflater.inflate(R.layout.signature_customizeview, null);
                final EditText titleEditText = (EditText) titleView.findViewById(R.id.customize);

                titleEditText.setText(thread.getName());
                dialogBuilder.setView(titleView);
                dialogBuilder.setPositiveButton(
                        hostActivity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                // An empty name is ignored and the dialog closes without a
                                // request.
                                if (titleEditText.getText().length() > 0) {
                                    final ProgressDialog loading = new ProgressDialog(hostActivity);
                                    loading.setProgressStyle(0);
                                    loading.setMessage(hostActivity.getResources().getString(R.string.loading));
                                    loading.setCancelable(true);
                                    loading.setIndeterminate(true);
                                    loading.show();
                                    String update = ApiUrls.getUpdateRoomUrl(
                                            hostActivity, thread.getEntityID(), 0, titleEditText.getText().toString());
                                    chatApiSender.fetchStatus(update, new BooleanCallback() {
                                        public final void onResult(boolean result) {
                                            loading.dismiss();
                                            if (result) {
                                                Toast.makeText(hostActivity, R.string.change_name_success, Toast.LENGTH_SHORT).show();
                                                KeyboardUtil.hideKeyboard(hostActivity, hostActivity.getCurrentFocus());
                                                // On success the name is stored, the not-changed
                                                // flag cleared, the thread saved and the header's
                                                // name updated.
                                                thread.setName(titleEditText.getText().toString());
                                                thread.setNotChangeName(false);
                                                DaoCore.updateEntity(thread);
                                                nameView.setText(thread.getName());
                                                ForumUtil.notifyChatUpdated();
                                            } else {
                                                Toast.makeText(hostActivity, R.string.change_name_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                dialogBuilder.setNegativeButton(hostActivity.getString(R.string.button_no), new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    public final void onShow(DialogInterface dialog) {
                        // The keyboard is shown 200 ms after the dialog appears rather than at
                        // once.
                        new Handler().postDelayed(new Runnable() {
                            public final void run() {
                                KeyboardUtil.showKeyboard(hostActivity, titleEditText);
                            }
                        }, 200);
                    }
                });
                alertDialog.show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Group 0 is cleared first so repeated preparation does not stack duplicates. Non-group rooms
     * get leave and, with a forum status, switch to PM. Admins of non-group rooms get rename and
     * photo. Forum group rooms with role above 1 or user type 9 get clear all messages. User type
     * 9 in a non-group room of type group gets disassociate.
     */
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.removeGroup(0);
        if (this.hostActivity != null)
        {
            boolean isAdmin;
            if (!this.isGroupRoom)
            {
                MenuItem menuItem;
                if ((chatUserBean != null) && (chatUserBean.getForumStatus() != null))
                {
                    menuItem = menu.add(0, 13, 1, this.hostActivity.getString(R.string.switch_pm));
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
                menuItem = menu.add(0, 12, 1, this.hostActivity.getString(R.string.leave_chatroom));
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            // Role below 2 without user type 9 means no admin entries.
            if ((thread.getRole().intValue() < 2) && (AccountManager.getInstance().getUserType() != 9)) {
                isAdmin = false;
            } else {
                isAdmin = true;
            }
            if ((!isGroupRoom) && (isAdmin))
            {
                MenuItem menuItem = menu.add(0, 18, 1, this.hostActivity.getString(R.string.change_group_name));
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                menuItem = menu.add(0, 17, 1, this.hostActivity.getString(R.string.change_group_photo));
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            if ((!"1to1".equals(this.thread.getType())) && ((this.thread.getRole().intValue() > 1) || (AccountManager.getInstance().getUserType() == 9)) && (this.isGroupRoom))
            {
                MenuItem menuItem = menu.add(0, 15, 1, this.hostActivity.getString(R.string.del_all_msgs));
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            if ((!this.isGroupRoom) && (AccountManager.getInstance().getUserType() == 9) && ("group".equals(this.thread.getType())))
            {
                MenuItem menuItem = menu.add(0, 16, 1, this.hostActivity.getString(R.string.disassociate_room));
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 2 a denial, where the first result is not PERMISSION_GRANTED (0), makes
        // PermissionRequester ask again.
        if (requestCode == 2)
        {
            if ((grantResults.length > 0) && (grantResults[0] != 0)) {
                new PermissionRequester(this.hostActivity, 2).request();
            }
        }
    }

    /**
     * Saves the thread and status that onActivityCreated reads back after recreation.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable("bthread", thread);
        outState.putSerializable("user_status", userStatus);
    }

    /**
     * The current chat user, assigned from ChatManager in onActivityCreated.
     */
    private BUser currentUser;
}
