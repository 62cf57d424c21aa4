/*
 * Builds push notifications in two asynchronous steps and posts them. buildNotification loads the
 * large icon and, inside that load's callback, the big picture. Only when both have answered, each
 * as a bitmap or null, does it make the builder and pass it to the caller's
 * NotificationBuilderCallback. The caller then sets the content intent and calls showNotification,
 * which registers the channel on Android 8 and later before notifying. The builder and the channel
 * both use CHANNEL_ID, so a notification always lands on the channel that showNotification
 * creates.
 */
package com.syledor.tapatalkpro.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

/**
 * Builds and posts the app's push notifications. The forum's icon (the large icon) and the
 * topic's picture are loaded first, so a builder reaches its callback with them, or without the
 * ones that could not be had.
 */
public final class NotificationTool {

    /** Android 8 and later post a notification only on a channel. */
    private static final String CHANNEL_ID = "push";

    /**
     * Used for the builder, for resource lookups and for the notification system service.
     */
    private final Context context;

    public NotificationTool(Context context) {
        this.context = context;
    }

    /**
     * The loads run one after the other, not in parallel. The picture load starts only from inside
     * the icon's callback, so the caller's callback fires after both have answered. An empty
     * address skips its load and counts as null.
     */
    public void buildNotification(String iconUrl, final String imageUrl, final String title, final String content,
                                  final String subText, final NotificationBuilderCallback callback) {
        loadPicture(iconUrl, new PictureCallback() {
            @Override
            public void onPicture(final Bitmap icon) {
                loadPicture(imageUrl, new PictureCallback() {
                    @Override
                    public void onPicture(Bitmap picture) {
                        // Either bitmap may be null here; newBuilder then leaves out the large
                        // icon, or falls back to a text style.
                        callback.onBuilderReady(newBuilder(icon, picture, title, content, subText));
                    }
                });
            }
        });
    }

    private NotificationCompat.Builder newBuilder(Bitmap icon, Bitmap picture, String title, String content,
                                                  String subText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.byo_push_icon)
                .setColor(getNotificationColor(context))
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(title)
                .setAutoCancel(true);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        // With a picture, the expanded view shows it with the content as its summary line. Without
        // one, the expanded view shows the full content as big text.
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(content));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        }
        // The sub text is set only when it is non-empty; ForumNotifier passes the forum's name
        // here.
        if (!StringUtil.isEmpty(subText)) {
            builder.setSubText(subText);
        }
        return builder;
    }

    public void showNotification(int id, android.app.Notification notification) {
        // Channels exist only from API 26. Creating a channel that already exists is accepted by
        // the platform and keeps the user's changes to it, so this runs on every post.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Posting with an id already on screen replaces that notification instead of adding a new
        // one.
        NotificationManagerCompat.from(context).notify(id, notification);
    }

    public static int getNotificationColor(Context context) {
        return ContextCompat.getColor(context, R.color.primary);
    }

    /** What the push says it is, for the screen it opens to report; null when it says nothing. */
    public static String getAmplitudeType(Intent intent) {
        return intent.getStringExtra("amplitudeType");
    }

    /** A picture the notification shows, or null when there is no address or it cannot be loaded. */
    private interface PictureCallback {
        void onPicture(Bitmap picture);
    }

    /**
     * Each outcome reports to the callback with a bitmap or null: at once for an empty address,
     * otherwise from whichever of the three loader events arrives.
     */
    private static void loadPicture(String url, final PictureCallback callback) {
        if (StringUtil.isEmpty(url)) {
            callback.onPicture(null);
            return;
        }
        ImageLoader.preloadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onPicture(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onPicture(null);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                callback.onPicture(null);
            }
        });
    }
}
