package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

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

    /** For a fragment, which gets the pictures in its own onActivityResult. */
    public void launchFromFragment(Fragment fragment, int requestCode, boolean withVideo) {
        fragment.startActivityForResult(pickIntent(withVideo, 1), requestCode);
    }

    public void launchFromActivity(Activity activity, int requestCode, boolean withVideo) {
        launchFromActivityWithMode(activity, requestCode, withVideo, 1);
    }

    /** maxCount: how many pictures may be picked at once. */
    public void launchFromActivityWithMode(Activity activity, int requestCode, boolean withVideo, int maxCount) {
        activity.startActivityForResult(pickIntent(withVideo, maxCount), requestCode);
    }

    private static Intent pickIntent(boolean withVideo, int maxCount) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(withVideo ? "image/* video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        return intent;
    }
}
