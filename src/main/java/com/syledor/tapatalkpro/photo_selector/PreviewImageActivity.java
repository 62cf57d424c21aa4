/*
 * open and start both start this screen for a result, with the Image and the removable flag as
 * extras; EXTRA_REMOVABLE comes from FileAttachActivity. buildContent then makes the shown view
 * from the Image extra.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

/**
 * Shows a picture the user attached; with removal allowed, its menu takes the picture out of the
 * message (the screen then ends with RESULT_OK).
 */
public class PreviewImageActivity extends FileAttachActivity {

    private static final String EXTRA_IMAGE = "image";

    public static void open(Activity activity, Image image, boolean removable, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PreviewImageActivity.class)
                .putExtra(EXTRA_IMAGE, image).putExtra(EXTRA_REMOVABLE, removable), requestCode);
    }

    public static void start(Activity activity, Image image, boolean removable, int requestCode) {
        open(activity, image, removable, requestCode);
    }

    @Override
    protected View buildContent() {
        ImageView picture = new ImageView(this);
        // Read back as the Serializable extra that open put in.
        Image image = (Image) getIntent().getSerializableExtra(EXTRA_IMAGE);
        if (image != null && image.getPath() != null) {
            // The path is read as a Uri; with no image or no path the view stays empty.
            picture.setImageURI(Uri.parse(image.getPath()));
        }
        return picture;
    }
}
