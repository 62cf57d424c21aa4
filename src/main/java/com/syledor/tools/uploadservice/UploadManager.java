/*
 * Starts uploads for one Context and ForumStatus, choosing a feature class per upload kind and the
 * way the file reaches it. Each dispatch takes the id in nextId, stores it on the callback via
 * setProgress, passes it to the feature call, records it in uploadedIds and then increments it.
 * Ids therefore run 0, 1, 2 in dispatch order. Non-GIF images may first be compressed to bytes.
 * Forum avatars are scaled on an IO thread and uploaded from the main thread. cancelUpload reuses
 * the ids as request tags.
 */
package com.syledor.tools.uploadservice;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SendPmParams;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;
import com.syledor.tools.image.ImageAttachment;
import com.syledor.tools.net.okhttp.ForumHttpUtilsCache;
import com.syledor.tools.net.okhttp.OkDirectoryHttpUtils;
import com.vbulletin.build_890.R;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashSet;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class UploadManager {

    Context context;

    ForumStatus forumStatus;

    /**
     * Ids that were dispatched and not yet cancelled, kept in insertion order.
     */
    LinkedHashSet<Integer> uploadedIds;

    int nextId;

    public UploadManager(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
        uploadedIds = new LinkedHashSet<>();
        nextId = 0;
    }

    /**
     * A null uri or listener returns silently, with no callback and no id consumed. A uri without
     * a scheme, or with "file", uploads its path directly. For "content", a resolvable path is
     * uploaded as a file, otherwise a stream is opened. Any other scheme, such as "http", calls no
     * feature method, though the id is still recorded and advanced.
     */
    private void dispatchUpload(UploadFeature feature, Uri uri, UploadCallback listener) {
        if (uri == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        listener.setUri(uri);
        listener.setProgress(nextId);
        feature.setListener(listener);

        final String scheme = uri.getScheme();
        if (scheme == null) {
            feature.uploadFile(uri.getPath(), nextId);
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String path = MediaFileUtils.getPathFromUri(context, uri);
            if (path == null) {
                feature.uploadStream(new UploadFile(uri).openInputStream(context), nextId);
            } else {
                feature.uploadFile(path, nextId);
            }
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            feature.uploadFile(uri.getPath(), nextId);
        }

        uploadedIds.add(nextId);
        nextId += 1;
    }

    /**
     * For example, "image/jpeg" is true, while "image/gif", "video/mp4" and a null type are false.
     */
    private static boolean isImageType(SendPmParams params) {
        return params.getMimeType() != null
                && params.getMimeType().contains("image/")
                && !params.getMimeType().contains("gif");
    }

    /**
     * Without a ForumStatus there is no size limit to compress to, so this falls back to a plain
     * upload. Compression runs on the calling thread. The bytes are uploaded, and the attachment
     * released, only when an output stream was produced.
     */
    private void dispatchCompressed(UploadFeature feature, Uri uri, UploadCallback listener) {
        if (uri == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (forumStatus == null) {
            dispatchUpload(feature, uri, listener);
            return;
        }

        listener.setUri(uri);
        listener.setProgress(nextId);
        feature.setListener(listener);

        ImageAttachment imageInfo = new ImageAttachment(context, uri);
        imageInfo.compressForUpload(forumStatus.getMaxJpgSize());
        ByteArrayOutputStream o = imageInfo.getOutputStream();
        if (o != null) {
            feature.uploadBytes(o.toByteArray(), nextId);
            imageInfo.release();
        }

        uploadedIds.add(nextId);
        nextId += 1;
    }

    /**
     * Targets the most recent id, nextId - 1. Before any upload this is -1, which is never in
     * uploadedIds, so nothing happens.
     */
    public final void cancelLast() {
        cancelUpload(nextId - 1);
    }

    public final void cancelUpload(int id) {
        // Unknown or already cancelled ids do nothing. The forum client is asked to cancel only
        // when a ForumStatus exists, and the directory client always is. Removing the id makes a
        // repeat call a no-op.
        if (uploadedIds.contains(id)) {
            if (forumStatus != null) {
                ForumHttpUtilsCache.getInstance()
                        .getForumUtils(context, forumStatus.tapatalkForum)
                        .cancelByTag(id);
            }
            OkDirectoryHttpUtils.getInstance(context).cancelByTag(id);
            uploadedIds.remove(id);
        }
    }

    public final void uploadFile(SendPmParams params, Uri uri, ObjectResultCallback listener) {
        uploadFileMaybeCompressed(params, uri, true, listener);
    }

    /**
     * Both branches use the same feature class; only compression differs. With compressImage
     * false, an image is sent as its original file or stream.
     */
    public final void uploadFileMaybeCompressed(
            SendPmParams params, Uri uri, boolean compressImage, ObjectResultCallback listener) {
        if (isImageType(params) && compressImage) {
            dispatchCompressed(new TapatalkImageUploadFeature(context, forumStatus, params),
                    uri, listener);
        } else {
            dispatchUpload(new TapatalkImageUploadFeature(context, forumStatus, params),
                    uri, listener);
        }
    }

    /**
     * Avatars for this endpoint are never compressed, whatever their type.
     */
    public final void uploadTapatalkAvatar(SendPmParams params, Uri uri,
                                           TextResultCallback listener) {
        dispatchUpload(new TapatalkAvatarFeature(context, forumStatus, params), uri, listener);
    }

    /**
     * Forum attachments that are non-GIF images are always compressed; there is no opt-out flag.
     */
    public final void uploadAttachment(SendPmParams params, Uri uri,
                                       PairResultCallback listener) {
        if (isImageType(params)) {
            dispatchCompressed(new ForumAttachmentFeature(context, forumStatus, params),
                    uri, listener);
        } else {
            dispatchUpload(new ForumAttachmentFeature(context, forumStatus, params),
                    uri, listener);
        }
    }

    /**
     * Requires a uri, a listener, and a ForumStatus with tapatalkForum. Otherwise it returns
     * silently, with no callback and no id used.
     */
    public final void uploadAvatar(SendPmParams params, Uri uri, TextResultCallback listener) {
        UploadFeature feature = new ForumAvatarFeature(context, forumStatus, params);

        if (uri == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (forumStatus == null || forumStatus.tapatalkForum == null) {
            return;
        }

        final int maxWidth = forumStatus.tapatalkForum.getMax_avatar_width();
        final int maxHeight = forumStatus.tapatalkForum.getMax_avatar_height();
        final int maxSize = forumStatus.tapatalkForum.getMax_avatar_size();

        listener.setUri(uri);
        listener.setProgress(nextId);
        feature.setListener(listener);

        final ImageAttachment imageAttachment = new ImageAttachment(context, uri);

        Observable.create(new Observable.OnSubscribe<ByteArrayOutputStream>() {
            @Override
            public void call(Subscriber<? super ByteArrayOutputStream> sub) {
                // If either maximum dimension is 0, the image is compressed to the JPEG size limit
                // instead of scaled. For example, width 100 with height 0 compresses.
                if (maxWidth == 0 || maxHeight == 0) {
                    imageAttachment.compressForUpload(forumStatus.getMaxJpgSize());
                } else {
                    imageAttachment.scaleToFit(maxWidth, maxHeight, maxSize);
                }
                // Only onNext is emitted, so onCompleted never fires. An exception thrown while
                // scaling reaches onError.
                sub.onNext(imageAttachment.getOutputStream());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ByteArrayOutputStream>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any scaling error reports DEFAULT with the generic upload-fail string.
                        listener.onFailure(
                                FailType.DEFAULT,
                                context.getString(R.string.NewPostAdapter_upload_fail));
                    }

                    @Override
                    public void onNext(ByteArrayOutputStream o) {
                        if (o != null) {
                            // nextId is read here, on the main thread after scaling, so it is the
                            // value current at that moment and not necessarily the one stored by
                            // setProgress.
                            feature.uploadBytes(o.toByteArray(), nextId);
                            imageAttachment.release();
                        }
                        uploadedIds.add(nextId);
                        nextId += 1;
                    }
                });
    }

    /**
     * Failure categories passed to onFailure. Within these classes only DEFAULT and ADULT_CONTENT
     * are used.
     */
    public enum FailType {

        NETWROK_ERROR,

        FILE_SIZE_BIG,

        ADULT_CONTENT,

        FILE_NOT_EXIST,

        DEFAULT
    }
}
