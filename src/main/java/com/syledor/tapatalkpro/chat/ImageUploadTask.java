/*
 * Uploads a ChatImageSender's image in the background and completes the chat message with the
 * result. The constructor prepares the attachment from the sender's imageUri. doInBackground
 * uploads it under the thread and message ids while publishing progress. onPostExecute parses the
 * response on the main thread, fills in the message's URL, thumbnail and adult score and passes
 * the message to the chat manager. Outcomes go to whichever listener the sender holds at that
 * moment.
 */
package com.syledor.tapatalkpro.chat;

import android.os.AsyncTask;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.util.ChatImageUploader;
import com.syledor.tapatalkpro.util.FileTypeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.UploadProgressListener;
import com.syledor.tools.image.ImageAttachment;

import java.io.IOException;

final class ImageUploadTask extends AsyncTask {
    private int lastProgress = 0;
    BMessage message;
    private ImageAttachment imageUploader;
    final ChatImageSender owner;


    public ImageUploadTask(final ChatImageSender owner, BMessage message, final String filePath) {
        super();
        this.owner = owner;
        this.message = message;
        this.imageUploader = new ImageAttachment(owner.activity, owner.imageUri);
        // GIFs are sent uncompressed with an explicit image/gif type; other images go through
        // compressForUpload.
        if ("image/gif".equals(FileTypeUtil.getMimeType(filePath))) {
            this.imageUploader.setMimeType("image/gif");
        } else {
            this.imageUploader.compressForUpload(0);
        }

    }

    @Override
    protected final Object doInBackground(Object[] params) {
        ChatImageUploader fileUploader = new ChatImageUploader(owner.activity);
        fileUploader.setProgressListener(new UploadProgressListener() {
            @Override
            public final void onProgress(int t) {
                ImageUploadTask.this.publishProgress(new Integer[]{Integer.valueOf(t)});
            }
        });
        // The message entity id, a push key from createImageMessage, ties the upload to its
        // message.
        return fileUploader.upload(this.imageUploader, owner.thread.getEntityID(), owner.thread.getType(), message.getEntityID());
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A failed upload, or an answer without the picture's address, fails the message.
        String response = (String) result;
        try {
            UploadResult uploadResult = ImageAttachment.parseUploadResult(response);
            if (StringUtil.isEmpty(uploadResult.getUrl())) {
                throw new IOException("No picture stored: " + response);
            }
            message.setText(uploadResult.getUrl());
            message.setImageThumbnail(uploadResult.getThumbUrl());
            message.setImageAdultScore(uploadResult.getAdultScore());
            // A null status, or any status other than MEMBER, counts as not a member.
            boolean noMember = this.owner.userStatus == null || !this.owner.userStatus.equals(ChatUserStatus.MEMBER);
            this.owner.chatManager.deleteMessage(noMember, this.owner.thread, message, new MessageListener() {
                @Override
                public final void onMessageEvent(BMessage m) {
                    if (owner.listener != null) {
                        owner.listener.onMessageSent(message);
                    }
                }

                @Override
                public final void onChatEvent(com.braunster.chatsdk.object.BError e) {
                    if (owner.listener != null) {
                        owner.listener.onMessageUpdated(message, e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure and an empty URL both report BError code 0 with the exception
            // message.
            if (owner.listener != null) {
                owner.listener.onMessageUpdated(message, new com.braunster.chatsdk.object.BError(0, e.getMessage()));
            }
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Integer[] p = (Integer[]) values;
        super.onProgressUpdate(p);
        // Keeps a progress value only after a rise of more than 5, or when the value is 101.
        // Example: after 10, a value of 14 is skipped and 16 is kept.
        if (p[0] - lastProgress > 5 || p[0] == 101) {
            lastProgress = p[0];
            p[0].intValue();
        }
    }
}
