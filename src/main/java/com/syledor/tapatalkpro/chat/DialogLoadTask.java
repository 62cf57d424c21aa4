/*
 * Compresses the chosen photo and uploads it as the chat room logo off the main thread, then
 * stores the returned URL on the settings fragment, dismisses the progress dialog and refreshes
 * the logo. Compression runs in the constructor on the calling thread, before execute.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tapatalkpro.util.ChatImageUploader;
import com.syledor.tools.image.ImageAttachment;

final class DialogLoadTask extends AsyncTask {

    private ImageAttachment request;

    final ChatRoomSettingsFragment owner;

    private ProgressDialog progressDialog;

    public DialogLoadTask(ChatRoomSettingsFragment fragment, ProgressDialog pd) {
        owner = fragment;
        progressDialog = pd;
        request = new ImageAttachment(owner.hostActivity, owner.photoUri);
        request.compressForUpload(0);
    }

    protected final Object doInBackground(Object[] params) {
        ChatImageUploader uploader = new ChatImageUploader(owner.hostActivity);
        return uploader.upload(request, owner.thread.getEntityID(), null, null);
    }

    protected final void onPostExecute(Object uploadResponse) {
        // The upload response string is parsed into an UploadResult; its URL is kept as
        // pendingLogoUrl before refreshLogo reads the fragment.
        UploadResult result = ImageAttachment.parseUploadResult((String) uploadResponse);
        owner.pendingLogoUrl = result.getUrl();
        progressDialog.dismiss();

        ChatRoomSettingsFragment.refreshLogo(owner);
    }
}
