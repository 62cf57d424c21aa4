/*
 * Holds one chat list row for display, built from a stored BMessage by fromMessage or as a
 * placeholder by newEmpty. fromMessage picks the list view type from the message type and from
 * whether the sender is the current user. It also formats the time and looks up the sender's role
 * in the thread. The private constructor derives the colour and, for message types 1 and 2, a
 * resources path from the message text. The display name and forum label are computed on first
 * request and cached; the image URL is worked out on each call.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Color;
import android.text.Spannable;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import de.greenrobot.dao.Property;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ChatItem {
    /**
     * Shared by every fromMessage call that passes no format; each such call resets its pattern.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private String avatarUrl;
    private String displayName;
    private long date;
    private int[] highlights = null;
    private String entityId;
    private String forumLabel;
    private ImageInfo linkInfo;
    private long messageId;
    private String likeList = "";
    /**
     * Set from the sender's BLinkData role in this thread, or 0 when no link row exists.
     */
    private int messageType = 0;
    private String pictureUrl;
    private Spannable spannedText;
    /**
     * -1 until clearStatusCode sets it to 0.
     */
    private int statusCode = -1;
    private String thumbnailPath;
    private String timeText;
    private long senderUserId;
    private int type;
    private String userName;
    private String senderEntityId;
    /**
     * Taken from BMessage.wasDelivered in fromMessage.
     */
    private int deliveryState = 1;
    private String resourcesPath;
    /**
     * Values 0 to 5 encode the message type and own or other sender, 6 covers types 10 to 12, 7 is
     * the empty placeholder and -1 an unknown type.
     */
    private int viewType;
    private int colorValue;
    private String imageThumbnail;
    private String forumUserId;
    private String forumUserName;
    private Integer adultScore;

    private ChatItem() {
    }

    private ChatItem(long id, String entity, int msgType, int listViewType, long senderUserId,
                     String avatar, String timeText, String pictureUrl, String colorString,
                     String senderId, String senderName, long msgDate, int deliveryState,
                     String thumbPath, String imageThumbnail, int msgLabel, String likeList,
                     String senderForumUserName, String senderForumId, Integer score) {
        this.type = msgType;
        this.messageId = id;
        this.date = msgDate;
        this.userName = senderName;
        this.senderUserId = senderUserId;
        this.entityId = entity;
        this.avatarUrl = avatar;
        this.timeText = timeText;
        this.pictureUrl = pictureUrl;
        this.colorValue = parseColor(colorString);
        this.senderEntityId = senderId;
        this.viewType = listViewType;
        this.deliveryState = deliveryState;
        this.thumbnailPath = thumbPath;
        this.imageThumbnail = imageThumbnail;
        this.messageType = msgLabel;
        this.likeList = likeList;
        this.forumUserId = senderForumId;
        this.forumUserName = senderForumUserName;
        this.adultScore = score;
        // Only type 1 and type 2 messages get a resourcesPath from the text; others keep null.
        if (msgType == 2 || msgType == 1) {
            this.resourcesPath = extractPart(pictureUrl, this.type);
        }
    }

    public static ChatItem newEmpty() {
        ChatItem item = new ChatItem();
        // View type 7 marks the placeholder; every other field keeps its default.
        item.viewType = 7;
        return item;
    }

    /**
     * Returns null when the message has no sender. Without a format, the pattern depends on age:
     * up to one day HH:mm, up to 365 days MMM dd, older MM/yy. Example: a message 172800 seconds
     * old is past 86400 but not 31536000, so it shows as MMM dd.
     */
    public static ChatItem fromMessage(BMessage m, Long currentUserId, Long threadId, SimpleDateFormat format) {
        SimpleDateFormat localSDF = format;
        if (localSDF == null) {
            long timePassedInSeconds = (new Date().getTime() - m.getDate().getTime()) / 1000;
            if (timePassedInSeconds > 86400) {
                if (timePassedInSeconds > 31536000) {
                    timeFormat.applyPattern("MM/yy");
                    localSDF = timeFormat;
                } else {
                    timeFormat.applyPattern("MMM dd");
                    localSDF = timeFormat;
                }
            } else {
                timeFormat.applyPattern("HH:mm");
                localSDF = timeFormat;
            }
        }
        BUser sender = m.getSender();
        ChatItem item = null;
        if (sender == null) {
            return item;
        }
        // Fetches the sender's link row for this thread; its role becomes messageType.
        BLinkData bLinkData = DaoCore.fetchEntityWithProperties(BLinkData.class, new Property[]{BLinkDataDao.Properties.ThreadId, BLinkDataDao.Properties.UserId}, threadId, sender.getId());
        long senderUserId = sender.getId();
        long userId = currentUserId;
        // Own messages and others' messages use different list layouts
        int viewType;
        switch (m.getTypeSafely()) {
            case 0:
                viewType = senderUserId == userId ? 0 : 1;
                break;
            case 1:
                viewType = senderUserId == userId ? 4 : 5;
                break;
            case 2:
                viewType = senderUserId == userId ? 2 : 3;
                break;
            case 10:
            case 11:
            case 12:
                viewType = 6;
                break;
            default:
                viewType = -1;
                break;
        }
        item = new ChatItem(m.getId(), m.getEntityID(), m.getTypeSafely(), viewType, sender.getId().longValue(), sender.getPictureThumbnail(), String.valueOf(localSDF.format(m.getDate())), m.getText(), sender.getMessageColor(), m.getSender().getEntityID(), m.getSender().getName(), m.getDate().getTime(), m.wasDelivered(), m.getResourcesPath(), m.getImageThumbnail(), bLinkData != null ? bLinkData.getRole().intValue() : 0, m.getLikeList(), m.getForumUserName(), m.getForumUid(), m.getImageAdultScore());

        return item;
    }


    /**
     * For type 2, uses the second comma-separated part, or the whole text when there is no comma.
     * For type 1, uses the fourth part, else the third; text without commas is split on & instead,
     * so x&y&z gives z. Too few parts give an empty string.
     */
    private static String extractPart(String part, int type) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(part)) {
            return "";
        }
        String gifImagePath = "";
        String[] subStrings = part.split(",");
        if (type == 2) {
            if (subStrings.length > 1) {
                gifImagePath = subStrings[1];
            } else {
                gifImagePath = subStrings[0];
            }
        } else if (type == 1) {
            if (subStrings.length == 1) {
                subStrings = part.split("&");
            }
            try {
                if (subStrings.length > 3) {
                    gifImagePath = subStrings[3];
                } else {
                    gifImagePath = subStrings[2];
                }
            } catch (Exception e) {
            }
        }
        return gifImagePath;
    }

    /**
     * Null or "Red" give a random colour. Otherwise Color.parseColor is tried; if it fails or
     * gives -1, the text is read as four space-separated values r g b a. r, g and b are fractions
     * scaled by 255 and a is an integer, so "0.5 0.25 1 255" gives argb(255, 127, 63, 255). Any
     * other count of values gives a random colour.
     */
    private static int parseColor(String colorText) {
        int colorValue = 0;
        if (colorText == null) {
            colorValue = BMessage.randomColor();
        } else if (colorText.equals("Red")) {
            colorValue = BMessage.randomColor();
        } else {
            colorValue = -1;
            try {
                colorValue = Color.parseColor(colorText);
            } catch (Exception e) {
            }
            if (colorValue == -1) {
                String[] components = colorText.split(" ");
                if (components.length != 4) {
                    colorValue = BMessage.randomColor();
                } else {
                    colorValue = Color.argb(Integer.parseInt(components[3]), (int) (255.0f * Float.parseFloat(components[0])), (int) (255.0f * Float.parseFloat(components[1])), (int) (255.0f * Float.parseFloat(components[2])));
                }
            }
        }
        return colorValue;
    }

    public final void setAdultScore(Integer adultScore) {
        this.adultScore = adultScore;
    }

    public final void setSpannedText(Spannable spannedText) {
        this.spannedText = spannedText;
    }

    public final void setLinkInfo(ImageInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public final void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public final String getEntityId() {
        return this.entityId;
    }

    public final void setMessageType(int type) {
        this.messageType = type;
    }

    public final void setTimeText(String t) {
        this.timeText = t;
    }

    public final void clearStatusCode(int c) {
        this.statusCode = 0;
    }

    public final String getImageThumbnail() {
        return this.imageThumbnail;
    }

    public final void setDeliveryState(int s) {
        this.deliveryState = s;
    }

    public final void setResourcesPath(String p) {
        this.resourcesPath = p;
    }

    public final int getViewType() {
        return this.viewType;
    }

    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    public final void setUserName(String name) {
        this.userName = name;
    }

    public final String getTimeText() {
        return this.timeText;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Built once and cached, so a setUserName call after the first call does not change it. A
     * tapasr_ name shows the unregistered label, and a forum user name is appended, as in bob
     * (bobf). An empty user name shows the anonymous label.
     */
    public final String getDisplayName() {
        if (this.displayName == null) {
            StringBuilder builder = new StringBuilder();
            if (StringUtil.isNotEmpty(this.userName)) {
                if (this.userName.startsWith("tapasr_")) {
                    builder.append(TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered));
                } else {
                    builder.append(this.userName);
                }
                if (StringUtil.isNotEmpty(this.forumUserName)) {
                    builder.append(" (").append(this.forumUserName).append(")");
                }
            } else {
                builder.append(TapatalkApp.getInstance().getApplicationContext().getString(R.string.anonymous_user));
            }
            this.displayName = builder.toString();
        }
        return this.displayName;
    }

    public final String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public final long getMessageId() {
        return this.messageId;
    }

    public final int getDeliveryState() {
        return this.deliveryState;
    }

    public final String getPictureUrl() {
        return this.pictureUrl;
    }

    public final long getDate() {
        return this.date;
    }

    /**
     * Reloads the message from the database by entity id on every call.
     */
    public final BMessage getMessage() {
        return DaoCore.fetchEntityWithEntityID(BMessage.class, this.entityId);
    }

    public final Spannable getSpannedText() {
        return this.spannedText;
    }

    public final ImageInfo getLinkInfo() {
        return this.linkInfo;
    }

    public final String getImageUrl() {
        try {
            if (StringUtil.isNotEmpty(pictureUrl)) {
                String [] strings = pictureUrl.split(",");
                if (strings[0] != null && strings[0].startsWith("http"))
                    return strings[0];
                else {
                    if (pictureUrl != null) return pictureUrl;
                    else return "";
                }
            }
            else
            {
                if (thumbnailPath.startsWith("content://com.google")) {
                    String imagePath = thumbnailPath.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
                    return imagePath;
                } else if (thumbnailPath.startsWith("file://"))
                    return thumbnailPath;
                return "file://" + thumbnailPath;
            }
        } catch (Exception e) {
        }
        return "";
    }

    public final String getResourcesPath() {
        return this.resourcesPath;
    }

    public final String getSenderEntityId() {
        return this.senderEntityId;
    }

    public final int getMessageType() {
        return this.messageType;
    }

    /**
     * Computed on the first call and cached, so later calls ignore forumID; an unknown forum
     * caches an empty label.
     */
    public final String getForumDisplayName(int forumID) {
        if (forumLabel == null) {
            ForumStatus status = ConversationManager.getInstance().getForumStatus(forumID);
            if (status != null) {
                forumLabel = StringUtil.getForumUserLabel(status, forumUserId);
            } else {
                forumLabel = "";
            }
        }
        return forumLabel;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final String getForumUserId() {
        return this.forumUserId;
    }

    public final String getForumUserName() {
        return this.forumUserName;
    }

    public final Integer getAdultScore() {
        return this.adultScore;
    }
}
