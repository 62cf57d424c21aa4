package com.syledor.tapatalkpro.forum.conversation;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.photo_selector.PhotoSelectorLauncher;

import java.io.File;

/**
 * Source picker for images. Choice 0 opens the photo library; any other choice opens the camera.
 */
final class CreateOrReplyConversationActivity$14 implements
        DialogInterface.OnClickListener {
    private final CreateOrReplyConversationActivity activity;

    CreateOrReplyConversationActivity$14(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface arg0, int arg1) {
        // When hosting is off, the library choice does nothing, while the camera choice shows
        // dialog 18.
        if (arg1 == 0) {
            // picture library
            if (activity.forumStatus.enableTapatalkHosting(activity)) {
                PhotoSelectorLauncher.getInstance().launchFromActivity(
                        activity, 0, false);
            }
        } else {
            // camera
            if (activity.forumStatus.enableTapatalkHosting(activity)) {
                String cachePath = CacheDirs.getCameraImagePath(activity);
                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The URI is kept on the activity so the result handler can find the captured
                // file.
                activity.cameraImageUri = Uri.fromFile(new File(cachePath));
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        activity.cameraImageUri);
                cameraIntent.putExtra(
                        MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // Request code 1 is used to pick out the camera result.
                activity.startActivityForResult(cameraIntent, 1);
            } else {
                activity.showDialog(18);
            }
        }
    }

}
