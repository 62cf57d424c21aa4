/*
 * Builds a system ACTION_PICK intent. An activity starts it directly, and a fragment starts it
 * through a headless child PickedImageFragment. For a fragment, PickedImageFragment gets the
 * result and adds an Image built from the picked file. It then passes the intent on to the
 * fragment's own onActivityResult.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;

import java.io.File;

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

    /**
     * For a fragment, which gets the picture in its own onActivityResult as the photo selector
     * gives it: an Image under "image" (the picker's Uri stays the intent's data).
     */
    public void launchFromFragment(Fragment fragment, int requestCode, boolean withVideo) {
        FragmentManager children = fragment.getChildFragmentManager();
        // The helper is found by tag so repeated launches reuse one child instead of adding more.
        Fragment picker = children.findFragmentByTag(PickedImageFragment.TAG);
        if (picker == null) {
            picker = new PickedImageFragment();
            // commitNow attaches the child at once, since startActivityForResult on a fragment
            // that is not yet attached throws IllegalStateException.
            children.beginTransaction().add(picker, PickedImageFragment.TAG).commitNow();
        }
        picker.startActivityForResult(pickIntent(withVideo, 1), requestCode);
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
        // Only whether more than one pick is allowed reaches the picker; maxCount itself is not
        // sent, so 1 gives false and 9 gives true.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        return intent;
    }

    /**
     * Stands between a fragment and the system picker, which answers with a Uri: the picture's file
     * is handed to the parent fragment as an Image, since the screens upload it from a file.
     */
    public static class PickedImageFragment extends Fragment {
        static final String TAG = "photo_selector";

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // With no data or no Uri, the intent is passed on as it came, possibly null.
            Uri uri = data == null ? null : data.getData();
            if (uri != null) {
                String path = MediaFileUtils.getPathFromUri(getActivity(), uri);
                // A Uri with no file path gives a null "image" extra. Otherwise the Image carries
                // the path, the file name, the modified time and the resolver's MIME type.
                data.putExtra("image", path == null ? null : new Image(path, new File(path).getName(),
                        new File(path).lastModified(), getActivity().getContentResolver().getType(uri)));
            }
            // As added by launchFromFragment, the parent is the fragment that launched the picker.
            getParentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }
}
