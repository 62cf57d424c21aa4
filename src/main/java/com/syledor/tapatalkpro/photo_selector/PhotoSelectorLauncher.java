package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        Fragment picker = children.findFragmentByTag(PickedImageFragment.TAG);
        if (picker == null) {
            picker = new PickedImageFragment();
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
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        return intent;
    }

    /**
     * Stands between a fragment and the system picker, which answers with a Uri: the picture is
     * copied into the cache, since the screens upload it from a file, and handed to the parent
     * fragment as an Image.
     */
    public static class PickedImageFragment extends Fragment {
        static final String TAG = "photo_selector";

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Uri uri = data == null ? null : data.getData();
            if (uri != null) {
                File file = new File(getActivity().getCacheDir(), "picked-" + uri.getLastPathSegment());
                Image image = null;
                try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                    image = new Image(file.getPath(), file.getName(), file.lastModified(),
                            getActivity().getContentResolver().getType(uri));
                } catch (IOException e) {
                    // An unreadable picture comes back as no image.
                }
                data.putExtra("image", image);
            }
            getParentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }
}
