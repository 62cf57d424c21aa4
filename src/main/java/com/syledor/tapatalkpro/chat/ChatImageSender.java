/*
 * Lets the user pick or photograph an image and sends it as a chat image message.
 * showImageSourceDialog opens either the gallery selector or the camera; for the camera,
 * createImageFile records the output path in photoPath. validateImage stores an image Uri and file
 * path and checks their size. createImageMessage builds and saves a local BMessage whose resources
 * path carries the image's width and height. sendImageMessage then starts an ImageUploadTask,
 * which reads imageUri, thread, userStatus and listener back from this object, so validateImage
 * must run before the other two.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.UserProfileLoader;
import com.syledor.tapatalkpro.adapter.actionmenu.UploadActionAdapter;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.SavedUserProfile;
import com.syledor.tapatalkpro.chat.plugin.ChatFirebaseRefs;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.photo_selector.PhotoSelectorLauncher;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.FileTypeUtil;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ChatImageSender {
    private String filePath;
    Activity activity;
    ChatManager chatManager;
    BThread thread;
    /**
     * Set by validateImage; ImageUploadTask builds its ImageAttachment from this Uri, not from
     * filePath.
     */
    Uri imageUri;
    /**
     * Path of the latest camera output file, set by createImageFile and read by scanMediaFile and
     * getPhotoPath; null until the camera option has been chosen.
     */
    String photoPath;
    /**
     * Replaced on each sendImageMessage call and read by ImageUploadTask callbacks when they fire,
     * so a later send takes over the callbacks of an earlier upload still running.
     */
    ImageSendListener listener;
    private boolean sending = false;
    /**
     * ImageUploadTask treats only a value equal to ChatUserStatus.MEMBER as membership; null
     * counts as not a member.
     */
    ChatUserStatus userStatus;

    public ChatImageSender(Activity activity, BThread thread, ChatUserStatus userStatus) {
        this.activity = activity;
        this.thread = thread;
        this.chatManager = ChatManager.getInstance();
        this.userStatus = userStatus;
    }

    /**
     * Builds the name from the current time to the second, so two captures in the same second
     * share a name. Uses external storage when it is mounted, else the app cache dir. Only the
     * File object is made; the file itself is not created. Records the path in photoPath as a side
     * effect.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_.jpg";
        File image;
        if (Environment.getExternalStorageState().equals("mounted")) {
            image = new File(Environment.getExternalStorageDirectory(), imageFileName);
        } else {
            image = new File(activity.getCacheDir(), imageFileName);
        }
        photoPath = image.getPath();
        return image;
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column. Returns null for a
     * null Uri, and the Uri's string form when no path can be read.
     */
    public final String getPathFromUri(Uri fromUri) {
        Cursor c;
        String returnedPath;
        if (fromUri == null) {
            returnedPath = null;
        } else {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Document URIs carry an id of the form "type:number", and the number is looked up by
            // _id in the external images table. An id with no colon is queried through the URI
            // itself.
            if (Build.VERSION.SDK_INT > 19 && DocumentsContract.isDocumentUri(activity, fromUri)
                    && DocumentsContract.getDocumentId(fromUri).contains(":")) {
                String wholeID = DocumentsContract.getDocumentId(fromUri);
                // For an id such as "image:42" this yields "42"; any text after a second colon is
                // dropped.
                String id = wholeID.split(":")[1];
                try {
                    c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, "_id=?", new String[]{id}, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.activity, "Photo is not exists.", Toast.LENGTH_SHORT).show();
                    c = null;
                }
            } else {
                try {
                    c = this.activity.getContentResolver().query(fromUri, filePathColumn, null, null, null);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Toast.makeText(this.activity, "Photo is not exists.", Toast.LENGTH_SHORT).show();
                    c = null;
                }
            }
            // A null cursor is handled by catching the NullPointerException here, not by a check.
            // If the first row is missing, the URI string is returned instead.
            try {
                int columnIndex = c.getColumnIndex(filePathColumn[0]);
                returnedPath = c.moveToFirst() ? c.getString(columnIndex) : fromUri.toString();
                c.close();
            } catch (NullPointerException e3) {
                returnedPath = fromUri.toString();
            }
        }
        return returnedPath;
    }

    /**
     * Asks the media scanner to index the camera file; createImageFile must have run first, or
     * photoPath is null.
     */
    public final void scanMediaFile() {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(Uri.fromFile(new File(this.photoPath)));
        this.activity.sendBroadcast(mediaScanIntent);
    }

    /**
     * Logs a send event by thread type: 1to1 versus group or invitegroup, while other types log
     * nothing. Then saves the message as the thread's last message and uploads it on a background
     * task.
     */
    public final void sendImageMessage(BMessage message, ImageSendListener messageListener) {
        this.listener = messageListener;
        if ("1to1".equals(this.thread.getType())) {
            TapatalkTracker.getInstance();
            TapatalkTracker.logValueEvent("Chat_View_Send", "View", "OneToOne", TrackerType.ALL);
        } else if ("group".equals(this.thread.getType()) || "invitegroup".equals(this.thread.getType())) {
            TapatalkTracker.getInstance();
            TapatalkTracker.logValueEvent("Chat_View_Send", "View", "ChatRoom", TrackerType.ALL);
        }
        ForumUtil.saveLastMessage(this.thread.getEntityID(), message);
        new ImageUploadTask(this, message, this.filePath).execute(new String[0]);
    }

    public final void setThread(BThread thread) {
        this.thread = thread;
    }

    /**
     * Before the chooser appears, a logged-in user whose profile needs confirming is sent to
     * ObUploadAvatarActivity, a profile load starts and the profile is marked confirmed; the
     * chooser opens in either case.
     */
    public final void showImageSourceDialog(final BaseFragment fragment) {
        SavedUserProfile info = SavedUserProfile.getInstance((Context) activity);
        if (AccountManager.getInstance().isLoggedIn() && info.needsUserInfoConfirm()) {
            Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
            intent.putExtra("is_confirm_userinfo", true);
            activity.startActivity(intent);
            new UserProfileLoader(activity).load("confirmed_userinfo", true, null);
            SavedUserProfile.getInstance((Context) activity).markUserInfoConfirmed();
        }
        new AlertDialog.Builder(this.activity).setTitle(this.activity.getString(R.string.upload_from)).setAdapter(new UploadActionAdapter(this.activity, UploadActionAdapter.TYPE_GALLERY_AND_CAMERA), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Row 0 is the gallery and any other row falls through to the camera; request code
                // 1000 marks the gallery result.
                if (which == 0) {
                    Intent getIntent = new Intent("android.intent.action.PICK");
                    getIntent.setType("image/*");
                    // Checks that some app can handle an image PICK intent before launching the
                    // in-app selector.
                    if (getIntent.resolveActivity(activity.getPackageManager()) == null) {
                        Toast.makeText(activity, activity.getString(R.string.no_gallery_app), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        PhotoSelectorLauncher.getInstance().launchFromFragment(fragment, 1000 , false);
                        return;
                    } catch (Exception e) {
                        Toast.makeText(activity, activity.getString(R.string.uploadattchment_nofileselection),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The camera writes to the file from createImageFile, whose path stays in
                // photoPath for the result with request code 1001.
                Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                File image = null;
                try {
                    image = createImageFile();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                takePictureIntent.putExtra("output", Uri.fromFile(image));
                fragment.startActivityForResult(takePictureIntent, 1001);
            }
        }).create().show();
    }

    /**
     * Stores the Uri and path even when the check then fails. GIFs may be up to 4718592 in the
     * size ImageLoader.getFileSize reports, and other types up to 3145728. An image over its limit
     * shows a toast and returns false. Example: a GIF of 4000000 passes, a JPEG of 4000000 fails.
     */
    public final boolean validateImage(Uri imageUri, String filePath) {
        StringUtil.logDebug();
        if (imageUri == null) {
            return false;
        }
        this.imageUri = imageUri;
        this.filePath = filePath;
        if (StringUtil.isEmpty(this.filePath)) {
            return false;
        }
        String mimeType = FileTypeUtil.getMimeType(this.filePath);
        int size = ImageLoader.getFileSize(this.activity, this.imageUri);
        if ("image/gif".equalsIgnoreCase(mimeType)) {
            if (((double) size) > 4.718592E6d) {
                Toast.makeText(this.activity, this.activity.getString(R.string.chat_upload_gif_limit), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (size > 3145728) {
            Toast.makeText(this.activity, this.activity.getString(R.string.chat_upload_image_limit), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public final BMessage createImageMessage() {
        String imageMsgRef = ChatFirebaseRefs.messagesRef(thread.getEntityID(), thread.getType()).push().getKey();
        BMessage imageMessage = new BMessage();
        imageMessage.setThreadId(this.thread.getId());
        imageMessage.setEntityID(imageMsgRef);
        imageMessage.setType(2);
        imageMessage.setSender(this.chatManager.getCurrentUser());
        imageMessage.setDelivered(1);
        imageMessage.setDate(new Date());
        imageMessage.setThreadEntryId(this.thread.getEntityID());
        imageMessage.setSenderName(AccountManager.getInstance().getUsername());
        DaoCore.createEntity(imageMessage);
        imageMessage.setDate(new Date());
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Reads only the image bounds into outWidth and outHeight, without decoding pixels.
            o.inJustDecodeBounds = true;
            String f = this.filePath;
            if (f.startsWith("file://")) {
                f = f.replaceAll("file://", "");
            }
            BitmapFactory.decodeFile(f, o);
            int orientation = ImageLoader.getImageRotation(this.filePath.replaceFirst("^file://", ""));
            int width;
            int height;
            // Rotated images report swapped dimensions
            if (orientation == 90 || orientation == 270) {
                width = o.outHeight;
                height = o.outWidth;
            } else {
                width = o.outWidth;
                height = o.outHeight;
            }

            // Example: a 4000x3000 file with rotation 90 gives ?w=3000&h=4000.
            imageMessage.setResourcesPath(this.filePath + "?w=" + width + "&h=" + height);
        } catch (Exception e) {
            e.printStackTrace();
            // If reading the bounds fails, the path is saved without size parameters.
            imageMessage.setResourcesPath(this.filePath);
        }
        DaoCore.updateEntity(imageMessage);
        return imageMessage;
    }

    public final String getPhotoPath() {
        return this.photoPath;
    }
}
