/*
 * Builds, but does not show, a dialog that offers the gallery or the camera as the image source;
 * the caller must call show on the result. Row 0 opens the photo selector with request code 1000,
 * and any other row starts a camera capture with request code 1001. When a fragment is passed, the
 * result goes to that fragment's onActivityResult, otherwise to the activity's.
 */
package com.syledor.tools.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.syledor.tapatalkpro.adapter.actionmenu.UploadActionAdapter;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.photo_selector.PhotoSelectorLauncher;
import com.vbulletin.build_890.R;

import java.io.File;

public final class AvatarSourceDialog {

    public static AlertDialog showUploadSourceDialog(@NonNull final Activity activity,@Nullable final Fragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.upload_from));
        builder.setAdapter(new UploadActionAdapter(activity, UploadActionAdapter.TYPE_GALLERY_AND_CAMERA), new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int n) {
                // Only index 0 opens the photo selector; every other index falls through to camera
                // capture.
                if (n == 0) {
                    if (fragment == null) {
                        PhotoSelectorLauncher.getInstance().launchFromActivity(activity,1000,false);
                    } else {
                        PhotoSelectorLauncher.getInstance().launchFromFragment(fragment,1000,false);
                    }
                    return;
                }
                // If no app can handle the capture intent, the exception is dropped and the dialog
                // closes with nothing started.
                try {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The camera app writes the full image to this cache path, so the code that
                    // handles request 1001 must read from the same path.
                    intent.putExtra("output", Uri.fromFile(new File(CacheDirs.getCameraImagePath(activity))));
                    intent.putExtra("android.intent.extra.videoQuality", 1);
                    if (fragment == null) {
                        activity.startActivityForResult(intent,1001);
                    } else {
                        fragment.startActivityForResult(intent,1001);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

}
