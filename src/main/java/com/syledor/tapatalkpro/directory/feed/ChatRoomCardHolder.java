/*
 * Shows a feed card that invites the user into a forum's chat room, with up to six member avatars,
 * a member count and a button that opens the room. The constructor looks up the views once. It
 * wires the button and the more icon to report the card's adapter position to a
 * CardActionListener. bind fills the card for one forum and hides it when the room has no users.
 * Two preference flags and the room's stored read time decide what the title and content lines
 * show.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class ChatRoomCardHolder extends RecyclerView.ViewHolder {
    private RelativeLayout layout;
    private LinearLayout avatarArea;
    /**
     * avatarViews[i] is found from avatarIds[i], so both arrays must keep the same length and
     * order.
     */
    private ImageView[] avatarViews = new ImageView[6];
    private int[] avatarIds = new int[]{
            R.id.feed_chatroom_cardview_avatar1,
            R.id.feed_chatroom_cardview_avatar2,
            R.id.feed_chatroom_cardview_avatar3,
            R.id.feed_chatroom_cardview_avatar4,
            R.id.feed_chatroom_cardview_avatar5,
            R.id.feed_chatroom_cardview_avatar6
    };
    private TextView titleView, contentView;
    private RelativeLayout buttonLayout;
    private TextView buttonText;
    private Context context;
    private ImageView moreIcon;
    private boolean isLightTheme;

    public ChatRoomCardHolder(View itemView, final CardActionListener cardActionListener) {
        super(itemView);
        context = itemView.getContext();
        // The theme is read once, so the default avatar that bind picks follows the theme in
        // effect at construction time.
        isLightTheme = ThemeSettings.isLightTheme(context);
        layout = (RelativeLayout) itemView.findViewById(R.id.feed_chatroom_cardview_layout);
        moreIcon = (ImageView) itemView.findViewById(R.id.feed_chatroom_cardview_moreicon);
        avatarArea = (LinearLayout) itemView.findViewById(R.id.feed_chatroom_cardview_avatar_area);
        titleView = (TextView) itemView.findViewById(R.id.feed_chatroom_cardview_title);
        contentView = (TextView) itemView.findViewById(R.id.feed_chatroom_cardview_content);
        buttonLayout = (RelativeLayout) itemView.findViewById(R.id.feed_chatroom_cardview_button_layout);
        buttonText = (TextView) itemView.findViewById(R.id.feed_chatroom_cardview_button_textview);

        for (int i = 0; i < avatarIds.length; i++) {
            avatarViews[i] = (ImageView) itemView.findViewById(avatarIds[i]);
        }

        // This flag key carries no forum id, unlike the key read in bind, and here it can only
        // make the content line visible.
        if (PreferenceUtil.getPreferences(TapatalkApp.getInstance().getApplicationContext()).getBoolean("is_clicked_forumfeed_chatroom_card_button", false)) {
            contentView.setVisibility(View.VISIBLE);
        }

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardActionListener != null) {
                    int adapterPosition = getAdapterPosition();
                    // NO_POSITION means the holder is no longer tied to an adapter item, so a late
                    // tap is dropped. The tracking event is logged only when the action is
                    // actually sent.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        TapatalkTracker.getInstance().logEvent("forum_feed_click_chatroom_card");
                        cardActionListener.onCardAction(CardActionName.ForumFeedChatRoomCard_ViewRoomAction, adapterPosition);
                    }
                }
            }
        });

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardActionListener != null) {
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        cardActionListener.onCardAction(CardActionName.ForumFeedChatRoomCard_MoreAction, adapterPosition);
                    }
                }
            }
        });
    }

    public void bind(ForumStatus forumStatus, ArrayList<UserBean> users, int userCount) {
       // A zero count hides the card layout and leaves every other view untouched.
       if (userCount == 0) {
           layout.setVisibility(View.GONE);
       } else {
           layout.setVisibility(View.VISIBLE);
           buttonText.setText(context.getString(R.string.view_room).toUpperCase());
           // Without a ForumStatus the id stays 0. That 0 then feeds avatar loading and the
           // per-forum preference key, and the read-time check below is skipped.
           int forumId = 0;
           if (forumStatus != null) {
               forumId = forumStatus.getId();
           }

           // With three users, slots 0 to 2 load avatars and slots 3 to 5 go GONE. Users past the
           // sixth are not shown, and userCount only drives the text.
           for (int i = 0; i < avatarViews.length; i++) {
               if (i > users.size() - 1) {
                   avatarViews[i].setVisibility(View.GONE);
               } else {
                   avatarViews[i].setVisibility(View.VISIBLE);
                   ImageLoader.loadAvatar(forumId, String.valueOf(users.get(i).getFuid()), "", avatarViews[i],
                           isLightTheme ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
               }
           }

           String count;
           // A count of 42 gives "42", while 150 gives "99+".
           if (userCount > 99) {
               count = "99+";
           } else {
               count = String.valueOf(userCount);
           }

           // Forum 12 reads is_clicked_forumfeed_chatroom_card_button12. When that flag is set,
           // the title carries the count description and contentView keeps its earlier text.
           // Otherwise the title is generic and the description goes to contentView.
           if (PreferenceUtil.getPreferences(context).getBoolean(
                   "is_clicked_forumfeed_chatroom_card_button" +
                           forumId, false)) {
               titleView.setText(context.getString(R.string.chat_room_card_des, count + ""));
           } else {
               titleView.setText(context.getString(R.string.chat_room_card_title));
               contentView.setText(context.getString(R.string.chat_room_card_des, count + ""));
           }

            // A read time of 0 for this forum's group chat hides the content line. This step runs
            // after the texts are set and can only hide the line, never show it.
            if (forumStatus != null) {
                ChatManager chatManager = ChatManager.getInstance();
                long chatId = PreferenceUtil.getRoomReadTime(context, chatManager.getForumGroupChatId(forumStatus.getId()));
                if (chatId == 0) {
                    contentView.setVisibility(View.GONE);
                }
            }
        }
    }
}
