/*
 * Opens a screen that names one attached file by its uri's last path segment and, when the launch
 * marks it removable, offers one menu item whose choice ends the screen with RESULT_OK and no
 * data. The caller starts it for a result through open (or start, which only delegates), which
 * always marks it removable, and then reads the result code to decide whether to drop the file.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

/**
 * Shows a file the user attached to a message by its name; where removal is allowed, its menu
 * takes the file out of the message (the screen then ends with RESULT_OK).
 */
public class FileAttachActivity extends BaseActivity {

    private static final String EXTRA_URI = "uri";
    private static final String EXTRA_ATTACHMENT = "attachment";
    protected static final String EXTRA_REMOVABLE = "removable";

    /**
     * Packs the uri, the attachment bean and removable=true into the intent; requestCode comes
     * back in the caller's onActivityResult, so it must be one the caller recognises.
     */
    public static void open(Activity activity, Uri uri, MyAttachmentBean bean, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FileAttachActivity.class)
                .putExtra(EXTRA_URI, uri).putExtra(EXTRA_ATTACHMENT, bean).putExtra(EXTRA_REMOVABLE, true), requestCode);
    }

    public static void start(Activity activity, Uri uri, MyAttachmentBean bean, int requestCode) {
        open(activity, uri, bean, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());
    }

    /** What the screen shows of the attachment. */
    protected View buildContent() {
        TextView name = new TextView(this);
        Uri uri = getIntent().getParcelableExtra(EXTRA_URI);
        // Without a uri the view shows an empty name instead of calling into a null reference.
        name.setText(uri == null ? "" : uri.getLastPathSegment());
        return name;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getBooleanExtra(EXTRA_REMOVABLE, false)) {
            // Item id 1 is the id onOptionsItemSelected checks, so the two must change together.
            menu.add(0, 1, 0, R.string.remove_attachment);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // The result carries no intent, so the caller has to keep its own record of which
            // attachment it opened, for example through the requestCode.
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
