package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Opens the device's picture picker for a screen, which gets the picked picture back in
 * onActivityResult under the given request code.
 */
public final class PhotoSelectorLauncher {
    private static final PhotoSelectorLauncher instance = new PhotoSelectorLauncher();

    private PhotoSelectorLauncher() {
    }

    public static PhotoSelectorLauncher getInstance() {
        return instance;
    }

    /** multiple asks for several pictures at once where the picker allows it. */
    public void launchFromFragment(Fragment fragment, int requestCode, boolean multiple) {
        fragment.startActivityForResult(pickIntent(multiple), requestCode);
    }

    public void launchFromActivity(Activity activity, int requestCode, boolean multiple) {
        activity.startActivityForResult(pickIntent(multiple), requestCode);
    }

    private static Intent pickIntent(boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        return intent;
    }
}
