/*
 * Wraps one image in a single-element list and passes it to the engine under the method name
 * upload_avatar_x. The engine comes from the caller and is reused for every later upload.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;

import com.syledor.tools.image.ImageAttachment;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class AvatarUploader {

    private ImageAttachment avatarLoader;
    private TapatalkEngine engine;

    public AvatarUploader(Activity activity, TapatalkEngine engine) {
        avatarLoader = new ImageAttachment(activity, null);
        this.engine = engine;
    }

    public final void uploadAvatar(ImageAttachment image) {
        ArrayList<ImageAttachment> list = new ArrayList<>();
        list.add(image);
        this.engine.send("upload_avatar_x", list);
    }
}
