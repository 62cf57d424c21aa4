/*
 * Applies the server's answer to a room logo change started by the settings fragment. On success
 * it shows a toast, copies the fragment's pending logo URL into the thread, saves the thread,
 * notifies chat listeners and loads the new image into the fragment's logo view. On failure it
 * only shows a toast.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.api.BooleanCallback;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

final class ChangeLogoCallback implements BooleanCallback
{
    ChangeLogoCallback(ChatRoomSettingsFragment that) { this.fragment = that; }
    private final ChatRoomSettingsFragment fragment;

    public final void onResult(boolean result)
    {
        if (result)
        {
            Toast.makeText(this.fragment.hostActivity, this.fragment.hostActivity.getResources().getString(R.string.change_photo_successfully), Toast.LENGTH_SHORT).show();
            this.fragment.thread.setLogo(this.fragment.pendingLogoUrl);
            DaoCore.updateEntity(this.fragment.thread);
            ForumUtil.notifyChatUpdated();
            ImageLoader.loadImage(this.fragment.pendingLogoUrl, this.fragment.logoView);
        }
        else
        {
            Toast.makeText(this.fragment.hostActivity, R.string.change_logo_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
