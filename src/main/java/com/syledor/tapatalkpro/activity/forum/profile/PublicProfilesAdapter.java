/*
 * Builds the rows of a public-profile screen and draws each one. setProfile flattens a
 * PublicProfilesBean into ProfileListItem rows, each tagged with a type code: 0 section title, 2
 * forum account, 4 forums header, 1 forum, 5 chat room, 3 lock or no-data message. showMessage
 * swaps all rows for a single type-3 message. getView switches on the code to inflate or reuse a
 * layout and wire its clicks. Confirming an email calls the listener's refreshProfile, and tapping
 * the create-account link sets fromJoinFlow.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.dialogs.EmailConfirmCallback;
import com.syledor.moderation.dialogs.EmailConfirmDialogs;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.PublicProfilesForumAccount;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.db.ChatRoomSync;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.util.FollowHelper;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public final class PublicProfilesAdapter extends BaseAdapter {
    Context context;
    /**
     * Flat row list read by getCount, getItem and getView; setProfile and showMessage rebuild it
     * from scratch.
     */
    private List<ProfileListItem> items = new ArrayList<ProfileListItem>();
    private LayoutInflater inflater;
    ProfileActionListener listener;
    private List<TapatalkForum> forums;
    private List<String> interestTags;
    /**
     * Set to true when the create-account link in a type-3 row is tapped.
     */
    public boolean fromJoinFlow = false;
    private ForumManager dataHelper = new ForumManager();
    private PublicProfilesBean profileBean;

    /**
     * A null forums or interestTags argument makes the list come from ForumManager for this
     * context; a non-null one is copied into a new list.
     */
    public PublicProfilesAdapter(Context context, ProfileActionListener listener, List<TapatalkForum> forums, List<String> interestTags,
                                 PublicProfilesBean profileBean) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.profileBean = profileBean;
        this.listener = listener;
        if(this.forums == null){
            this.forums = new ArrayList<TapatalkForum>();
        }
        if(forums == null){
            this.forums = dataHelper.getDisplayForums(this.context);
        }else {
            this.forums.addAll(forums);
        }
        if(this.interestTags == null){
            this.interestTags = new ArrayList<>();
        }
        if(interestTags == null){
            this.interestTags = dataHelper.getForumIds(this.context);
        }else {
            this.interestTags.addAll(interestTags);
        }
    }

    /**
     * Rebuilds the rows without notifying the list, so the caller has to call notifyDataSetChanged
     * afterwards. A profile that is disabled, or whose four checked lists are all null or empty,
     * becomes one type-3 row with null data.
     */
    public final void setProfile(PublicProfilesBean profileBean) {
        items.clear();
        if(profileBean.isPublicProfilesEnable()){
            // The test also counts getPublicProfilesForumses and getInterestTags, but neither
            // becomes rows below. If only those lists have items, the row list stays empty.
            if ((profileBean.getPublicProfilesForumAccounts() != null &&
                    profileBean.getPublicProfilesForumAccounts().size() != 0)
                    || (profileBean.getPublicProfilesForumses() != null &&
                    profileBean.getPublicProfilesForumses().size() != 0)
                    || (profileBean.getInterestTags() != null &&
                    profileBean.getInterestTags().size() != 0) ||
                    (profileBean.getChatRoomListBeen() != null &&
                            profileBean.getChatRoomListBeen().size() != 0)) {

                // Accounts section: a type-0 title row with the upper-cased heading, then one
                // type-2 row per forum account.
                if (profileBean.getPublicProfilesForumAccounts() != null &&
                        profileBean.getPublicProfilesForumAccounts().size() > 0) {
                    ProfileListItem item = new ProfileListItem(this);
                    item.type = 0;
                    item.data = context.getResources().getString(R.string.public_profiles_selection_also_known).toUpperCase();
                    items.add(item);
                    for (int i = 0; i < profileBean.getPublicProfilesForumAccounts().size(); i++) {
                        ProfileListItem item2 = new ProfileListItem(this);
                        item2.type = 2;
                        item2.data = profileBean.getPublicProfilesForumAccounts().get(i);
                        items.add(item2);
                    }
                }

                // Forums are split by site type so that all type-3 forums come last. For example,
                // site types [1, 3, 2] give the header, then the forums of type 1 and 2, then the
                // type-3 forum, with the original order kept inside each group.
                if (profileBean.getTapatalkForums() != null &&
                        profileBean.getTapatalkForums().size() > 0) {
                    List<TapatalkForum> ptForumList = new ArrayList<>();
                    List<TapatalkForum> npForumList = new ArrayList<>();
                    for (int i = 0; i < profileBean.getTapatalkForums().size(); i++) {
                        TapatalkForum forum = profileBean.getTapatalkForums().get(i);
                        // forums of site type 3 are listed after all the others
                        if (forum.getSiteType() == 3) {
                            ptForumList.add(forum);
                        } else {
                            npForumList.add(forum);
                        }
                    }
                    // The type-4 header row is added only when at least one forum exists.
                    if (npForumList.size() > 0 || ptForumList.size() > 0) {
                        ProfileListItem item = new ProfileListItem(this);
                        item.type = 4;
                        item.data = context.getResources().getString(R.string.public_profiles_selection_forums).toUpperCase();
                        items.add(item);
                    }
                    if (npForumList.size() > 0) {

                        for (int i = 0; i < npForumList.size(); i++) {
                            ProfileListItem item = new ProfileListItem(this);
                            item.type = 1;
                            item.data = npForumList.get(i);
                            items.add(item);
                        }
                    }
                    if (ptForumList.size() > 0) {
                        for (int i = 0; i < ptForumList.size(); i++) {
                            ProfileListItem item = new ProfileListItem(this);
                            item.type = 1;
                            item.data = ptForumList.get(i);
                            items.add(item);
                        }
                    }
                }
                // Chat rooms follow the forums as type-5 rows, with no header of their own.
                if(profileBean.getChatRoomListBeen() != null && profileBean.getChatRoomListBeen().size() > 0){
                      List<ChatRoomListBean> data = profileBean.getChatRoomListBeen();
                    for (int i = 0; i < data.size(); i++) {
                        ProfileListItem item = new ProfileListItem(this);
                        item.type = 5;
                        item.data = data.get(i);
                        items.add(item);
                    }
                }
            } else {
                ProfileListItem item = new ProfileListItem(this);
                item.type = 3;
                items.add(item);
            }
        }else {
            ProfileListItem item = new ProfileListItem(this);
            item.type = 3;
            items.add(item);
        }

    }

    /**
     * The message is compared in getView with the four keys that select a lock view; any other
     * text leaves the layout's own message. The list is not notified here either.
     */
    public final void showMessage(String message){
        items.clear();
        ProfileListItem item = new ProfileListItem(this);
        item.data = message;
        item.type = 3;
        items.add(item);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public final long getItemId(int arg0) {
        // The position doubles as the id, so ids change whenever the rows are rebuilt.
        return arg0;
    }

    @Override
    public final int getViewTypeCount() {
        // Must stay above the largest type code, because getItemViewType returns the code
        // unchanged; codes run from 0 to 5.
        return 6;

    }


    @Override
    public final int getItemViewType(int position) {
        // ListView recycles views by this value, so a convertView offered for a row always came
        // from a row with the same type code.
        return items.get(position).type;
    }


    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        int type = getItemViewType(position);

        // Title rows are inflated fresh each time and ignore convertView.
        if (type == 0) {
            ProfileListItem item = (ProfileListItem) getItem(position);
            convertView = inflater.inflate(R.layout.public_profiles_item_title,
                    parent, false);
            TtfTypeTextView title = (TtfTypeTextView) convertView
                    .findViewById(R.id.public_profiles_item_title_text);
            title.setText(String.valueOf(item.data));
        } else if (type == 2) {
            // Account rows are drawn by PublicProfilesForumAccount's static getView, which
            // receives the recycled view.
            convertView = PublicProfilesForumAccount.getView(convertView,
                    (PublicProfilesForumAccount) items.get(position).data, inflater, position, parent, context);
        } else if (type == 1) {
            TapatalkForum tapatalkForum = (TapatalkForum) items.get(position).data;
            RecommendedGroupViewHolder gridViewHolder;
            // Forum rows reuse the view holder stored in the view's tag; a recycled view already
            // carries one because it came from the same type.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_recommended_group, parent, false);
                gridViewHolder = new RecommendedGroupViewHolder(convertView, null, RecommendedGroupViewHolder.GroupChannel.PROFILE);
                convertView.setTag(gridViewHolder);
            }else {
                gridViewHolder = (RecommendedGroupViewHolder)convertView.getTag();
            }
            gridViewHolder.bind(tapatalkForum);
            // A new FollowHelper and click listener are set on every bind, so a recycled button
            // always acts on the forum it now shows.
            FollowHelper clickListener = new FollowHelper((Activity) context);
            gridViewHolder.followButton.setOnClickListener(clickListener.getFollowClickListener(tapatalkForum, gridViewHolder.followButton));

        } else if(type == 3){
                // Data is null for rows built by setProfile; none of the keys below then match,
                // and the layout keeps its default text and image.
                ProfileListItem item = (ProfileListItem) getItem(position);
                convertView = inflater.inflate(R.layout.public_profile_nodata_view,
                        parent, false);
                ImageView ivLock=(ImageView)convertView.findViewById(R.id.iv_lock);
                TtfTypeTextView title = (TtfTypeTextView) convertView
                        .findViewById(R.id.public_profiles_fragment_nodata_message);
                String message = (String) item.data;
            // The no-data and no-permission keys show the same lock image and text. The
            // not-confirmed-email and silent-user keys add a clickable link after the description.
            if ("view_object_no_data".equals(message)) {
                ivLock.setBackgroundResource(ThemeUtil.getThemedResource(context, R.drawable.forum_lock, R.drawable.forum_lock_dark));
                title.setText(context.getString(R.string.public_profiles_lock));
            } else if ("view_object_no_permission".equals(message)) {
                ivLock.setBackgroundResource(ThemeUtil.getThemedResource(context, R.drawable.forum_lock, R.drawable.forum_lock_dark));
                title.setText(context.getString(R.string.public_profiles_lock));
            } else if("view_object_not_confirm_email".equals(message)){
                ivLock.setBackgroundResource(ThemeUtil.getThemedResource(context, R.drawable.forum_lock, R.drawable.forum_lock_dark));
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // The profile's user name is formatted into the description text.
                builder.append(String.format(context.getString(R.string.public_profile_confrim_email_description), profileBean.getUserName()));
                SpannableString spannableExplore = new SpannableString(" " + context.getString(R.string.slient_user_public_confirm_email));
                // The span covers the whole appended link text, including its leading space.
                spannableExplore.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        EmailConfirmDialogs.show((Activity) context, new EmailConfirmCallback() {
                            @Override
                            public void onResult(int confirmAction) {
                                // A cancelled dialog does nothing; any other result asks the
                                // listener, if there is one, to reload the profile.
                                if (confirmAction == EmailConfirmDialogs.RESULT_CANCEL) {
                                } else {
                                    if (listener != null) {
                                        listener.refreshProfile();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        // The link is drawn underlined and in the blue text color instead of the
                        // default link style.
                        ds.setColor(context.getResources().getColor(R.color.text_blue_14B6DA));
                    }
                }, 0, spannableExplore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableExplore);
                title.setText(builder);
                // LinkMovementMethod is needed so that the ClickableSpan receives taps in the text
                // view.
                title.setMovementMethod(LinkMovementMethod.getInstance());

            } else if("view_object_slient_user".equals(message)){
                ivLock.setBackgroundResource(ThemeUtil.getThemedResource(context, R.drawable.forum_lock, R.drawable.forum_lock_dark));
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(String.format(context.getString(R.string.slient_user_public_profile_description), profileBean.getUserName()));
                SpannableString spannableExplore = new SpannableString(" " + context.getString(R.string.slient_user_public_create_account));
                spannableExplore.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        // The flag is set before the join screen starts, so other code can see
                        // that the join flow began here.
                        fromJoinFlow = true;
                        ObJoinActivity.start((Activity) context, "data_from_public_profile");

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(context.getResources().getColor(R.color.text_blue_14B6DA));
                    }
                }, 0, spannableExplore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableExplore);
                title.setText(builder);
                title.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }else if(type == 4){
            // The forums header is a fixed layout; no data is bound to it.
            convertView = inflater.inflate(R.layout.public_profile_type_title,parent,false);
        } else if(type == 5){

            final ChatRoomListBean chatRoom = (ChatRoomListBean) items.get(position).data;
            final RecommendedGroupViewHolder gridViewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_recommended_group, parent, false);
                gridViewHolder = new RecommendedGroupViewHolder(convertView, null, RecommendedGroupViewHolder.GroupChannel.PROFILE);
                convertView.setTag(gridViewHolder);
            }else {
                gridViewHolder = (RecommendedGroupViewHolder)convertView.getTag();
            }
            // Chat-room rows share the forum row's layout and view holder but are bound through
            // bindChatRoom.
            gridViewHolder.bindChatRoom(chatRoom);
            gridViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(chatRoom != null){
                        ChatManager.getInstance();
                        // The follow button toggles on the current room membership: while in the
                        // room it shows unfollowed and calls persistRoom; otherwise it calls
                        // storeRoom and shows followed.
                        if(ChatManager.isInRoom(chatRoom.getRoomId())){
                            gridViewHolder.followButton.setFollow(false);
                            ChatRoomSync.persistRoom(chatRoom);
                        }else {
                            ChatRoomSync.storeRoom(context, chatRoom);
                            gridViewHolder.followButton.setFollow(true);
                        }
                    }
                }
            });

        // Only chat-room rows get a row click listener. It converts the room to a BThread and
        // opens the chat activity with it under the "bthread" extra, replacing any listener left
        // from an earlier bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BThread thread = ChatRoomSync.toThread(chatRoom);
                Intent intent = new Intent(context, ChatRoomChatActivity.class);
                intent.putExtra("bthread", thread);
                context.startActivity(intent);
            }
        });
        }
        // For types 1, 2 and 5 the returned view may be the recycled one; the other types always
        // return a newly inflated view.
        return convertView;

    }


}
