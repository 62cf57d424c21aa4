package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

/**
 * Shows a picture the user attached; with removal allowed, its menu takes the picture out of the
 * message (the screen then ends with RESULT_OK).
 */
public class PreviewImageActivity extends BaseActivity {

    private static final String EXTRA_IMAGE = "image";
    private static final String EXTRA_REMOVABLE = "removable";

    public static void open(Activity activity, Image image, boolean removable, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PreviewImageActivity.class)
                .putExtra(EXTRA_IMAGE, image).putExtra(EXTRA_REMOVABLE, removable), requestCode);
    }

    public static void start(Activity activity, Image image, boolean removable, int requestCode) {
        open(activity, image, removable, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView picture = new ImageView(this);
        Image image = (Image) getIntent().getSerializableExtra(EXTRA_IMAGE);
        if (image != null && image.getPath() != null) {
            picture.setImageURI(Uri.parse(image.getPath()));
        }
        setContentView(picture);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getBooleanExtra(EXTRA_REMOVABLE, false)) {
            menu.add(0, 1, 0, R.string.remove_attachment);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
