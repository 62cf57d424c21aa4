/*
 * Binds one conversation row in a RecyclerView: the constructor looks up the row's views once and
 * caches the theme and time-format settings, and bind() refills those views from a Conversation
 * and ForumStatus each time the holder is reused. The read state drives the unread marker and the
 * title colour. The number of other participants decides between a single round avatar with one
 * name and a group icon with a joined list of names, after which ImageLoader fetches the image
 * with a placeholder that depends on the theme. Clicks and long clicks go to the supplied
 * listeners together with the holder's current adapter position.
 */
package com.syledor.tapatalkpro.adapter.conversation;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.settings.DateFormatSettings;
import com.syledor.tapatalkpro.settings.SettingsUtil;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.ItemLongClickListener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

import java.util.HashMap;
import java.util.Set;

final class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private RoundedImageView icon;
    private View             unreadIcon;
    private TextView         title;
    private TextView         userName;
    private TextView         time;
    private TextView         content;

    private ItemClickListener  clickListener;
    private ItemLongClickListener longClickListener;

    /**
     * Read once in the constructor, so a change to the time-format setting only reaches holders
     * created afterwards; the same holds for isLightTheme.
     */
    private boolean          useRelativeTime;

    /**
     * Either listener may be null; a null listener means the matching view listener is never
     * attached, so onClick and onLongClick only run when their listener exists.
     */
    public ConversationViewHolder(View itemView, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        icon = (RoundedImageView) itemView.findViewById(R.id.notificationmessage_usericon);
        userName = (TextView) itemView.findViewById(R.id.notificationmessage_username);
        time = (TextView) itemView.findViewById(R.id.notificationmessage_time);
        // The view with this id must be a TtfTypeTextView, otherwise the cast throws
        // ClassCastException.
        title = (TtfTypeTextView) itemView.findViewById(R.id.notificationmessage_title);
        content = (TextView) itemView.findViewById(R.id.notificationmessage_content);
        unreadIcon = itemView.findViewById(R.id.uneadicon);
        ThemeUtil.applyTextStyle(itemView.getContext(), userName);

        isLightTheme = ThemeSettings.isLightTheme(itemView.getContext());
        useRelativeTime = DateFormatSettings.isCompactTimeFormat(itemView.getContext());

        if (this.longClickListener != null) {
            itemView.setOnLongClickListener(this);
        }
        if (this.clickListener != null) {
            // The avatar gets its own click listener so that taps on it also reach clickListener;
            // the view passed to onItemClick tells the icon apart from the row.
            icon.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }
    }

    private boolean isLightTheme;

    final void bind(Conversation conversation, ForumStatus forumStatus) {

        // Both branches set the visibility because holders are recycled; setting only one would
        // leave a previous row's marker state behind.
        if (conversation.isNew_post()) {
            unreadIcon.setVisibility(View.VISIBLE);
        } else {
            unreadIcon.setVisibility(View.GONE);
        }
        // The title is dimmed only for a read conversation when the dim-read setting is on; every
        // other case gets the full-contrast colour for the current theme.
        if (!conversation.isNew_post() && SettingsUtil.shouldDimRead(itemView.getContext())) {
            if (isLightTheme) {
                title.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.text_gray_7b));
            } else {
                title.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.forum_title_color));
            }
        } else {
            if (isLightTheme) {
                title.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.text_black_1a));
            } else {
                title.setTextColor(ActivityCompat.getColor(itemView.getContext(), R.color.all_white));
            }
        }

        title.setText(conversation.getConv_subject());


        // A timestamp of 0 counts as missing, and both formats then fall back to parsing the
        // last_conv_time string.
        if (useRelativeTime) {
            if (conversation.getTimestamp() != 0) {
                time.setText(StringUtil.formatCompactTime(itemView.getContext(), conversation.getTimestamp()));
            } else {
                time.setText(StringUtil.formatCompactTime(itemView.getContext(), StringUtil.parseTimestamp(conversation.getLast_conv_time())));
            }
        } else {
            if (conversation.getTimestamp() != 0) {
                time.setText(StringUtil.formatTime(itemView.getContext(), conversation.getTimestamp()));
            } else {
                time.setText(StringUtil.formatTime(itemView.getContext(), StringUtil.parseTimestamp(conversation.getLast_conv_time())));
            }
        }

        // If the last poster's id is not in the participant map, a placeholder with an empty id
        // and icon URL and the localized no-participant name stands in, so the code below can read
        // its fields without null checks.
        Participant participant = conversation.getPartcipated().get(conversation.getLast_user_id());
        if (participant == null) {
            participant = new Participant();
            participant.setIcon(null);
            participant.setIcon_url("");
            participant.setUserId("");
            participant.setUserName(itemView.getContext().getResources().getString(R.string.conversation_no_participant_name));
        }

        // A participant found in the map with a blank name also gets the placeholder name; this
        // writes into the Participant object that the conversation's map holds.
        if (StringUtil.isEmpty(participant.getUserName())) {
            participant.setUserName(itemView.getContext().getResources().getString(R.string.conversation_no_participant_name));
        }

        String allParticipantsNameStringExceptLastOne = conversation.getAllParticipantsNameStringExceptLastOne(participant.getUserName());
        // Splitting "" gives one empty element, so no other names and exactly one other name both
        // take the single-avatar branch; "Ann,Bob" gives two elements and takes the group branch.
        String[]               names           = allParticipantsNameStringExceptLastOne.split(",");
        String                 iconUrl;
        int                     resId;

        if (names.length <= 1) {
            resId = isLightTheme ? R.drawable.default_avatar : R.drawable.default_avatar_dark;
            icon.setOval(true);
            icon.setCornerRadius(R.dimen.cardview_usericon_radius);
            HashMap<String, Participant> allParticipants = conversation.getPartcipated();

            if (allParticipants != null) {
                Participant firstParticipant = null;
                // pick the first participant other than the current user
                Set<String> keyset = allParticipants.keySet();
                // HashMap iteration order is unspecified, so "first" means whichever key comes up
                // first. If the forum user id is null, no participant is picked and the last
                // poster's icon is used.
                for (String key : keyset) {
                    if (forumStatus.getUserId() != null && !forumStatus.getUserId().equals(key)) {
                        firstParticipant = allParticipants.get(key);
                        break;
                    }
                }

                String name = "";
                if (firstParticipant != null) {
                    iconUrl = firstParticipant.getIcon_url();
                    name = firstParticipant.getUserName();
                } else {
                    iconUrl = participant.getIcon_url();
                }
                // The row falls back to the last poster's name when no other participant was found
                // or that participant has no name.
                if (!StringUtil.isEmpty(name)) {
                    userName.setText(name);
                } else {
                    userName.setText(participant.getUserName());
                }
            } else {
                iconUrl = participant.getIcon_url();
            }
        } else {
            // The group layout uses the forum-icon corner radius, a fixed drawable URI and a name
            // line of the form "lastPoster, others".
            icon.setOval(false);
            icon.setCornerRadius(R.dimen.cardview_forumicon_radius);
            iconUrl = "drawable://2130839701";
            userName.setText(participant.getUserName() + ", " + allParticipantsNameStringExceptLastOne);
            resId = R.drawable.group_detail_avatar;
        }

        // resId is the placeholder drawable that ImageLoader shows for this slot.
        ImageLoader.loadImage(forumStatus.getId(), iconUrl, icon, resId);

        // Each branch sets the background so that a recycled holder does not keep the previous
        // row's selected look.
        if (conversation.isSelected()) {
            ThemeUtil.setSelectedBackground((Activity) itemView.getContext(), itemView);
        } else {
            if (isLightTheme) {
                itemView.setBackgroundColor(ActivityCompat.getColor(itemView.getContext(), R.color.white_f8f8f8));
            } else {
                itemView.setBackgroundColor(ActivityCompat.getColor(itemView.getContext(), R.color.background_black_2f3132));
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // NO_POSITION occurs while the holder is being removed or waiting for layout; the click is
        // then dropped.
        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        // Returning false leaves the long click unconsumed when there is no valid position.
        if (getAdapterPosition() == RecyclerView.NO_POSITION)
            return false;
        else {
            longClickListener.onItemLongClick(getAdapterPosition());
            return true;
        }
    }
}
