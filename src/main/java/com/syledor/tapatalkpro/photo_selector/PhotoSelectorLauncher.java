package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the device's picture picker for a screen that attaches pictures; the picked pictures come
 * back to the screen's onActivityResult under the given request code.
 */
public final class PhotoSelectorLauncher {

    private static final PhotoSelectorLauncher INSTANCE = new PhotoSelectorLauncher();

    private PhotoSelectorLauncher() {
    }

    public static PhotoSelectorLauncher getInstance() {
        return INSTANCE;
    }

    public void launchFromActivity(Activity activity, int requestCode, boolean withVideo) {
        launchFromActivityWithMode(activity, requestCode, withVideo, 1);
    }

    /** maxCount: how many pictures may be picked at once. */
    public void launchFromActivityWithMode(Activity activity, int requestCode, boolean withVideo, int maxCount) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(withVideo ? "image/* video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /** As launchFromActivity, with the pictures coming back to the fragment's onActivityResult. */
    public void launchFromFragment(android.support.v4.app.Fragment fragment, int requestCode, boolean withVideo) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(withVideo ? "image/* video/*" : "image/*");
        fragment.startActivityForResult(intent, requestCode);
    }
}
