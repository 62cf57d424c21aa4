/*
 * Turns an image from a content Uri into a JPEG and uploads it as the forum avatar. uploadAvatar
 * builds the UploadParams: a method name chosen by forum version, a file field name chosen by
 * forum type, a timestamped file name and the forum's upload URL. It then reads the image
 * metadata, decodes a downsampled and rotated bitmap, compresses it into jpegBuffer and starts a
 * thread that runs startUpload. startUpload hands the params and buffer to MultipartUploadTask.
 * setCallback must be called before uploadAvatar, because the worker thread reads the callback
 * field, and results arrive on that worker thread.
 */
package com.syledor.tools.upload;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class AvatarUploader {

    private Activity activity;
    /**
     * The same map is reused across uploads; each call overwrites method_name.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private String uploadUrl = "";
    private ForumStatus forumStatus;
    private UploadParams uploadParams;
    private ByteArrayOutputStream jpegBuffer;
    private Uri sourceUri;
    private ResultCallback callback;
    private int requestedSize;
    private String mimeType;
    private String displayName;
    /**
     * Starts at 0 and is filled from the cursor only while still 0, so a second upload on the same
     * instance keeps the first image's size.
     */
    private int fileSize;
    private int orientation;
    private Bitmap bitmap;
    private MultipartUploadTask uploader;

    public AvatarUploader(Activity act, ForumStatus status) {
        activity = act;
        forumStatus = status;
    }

    /**
     * Queries the content provider for four columns, read back by projection index 0 to 3. Any
     * failure leaves mimeType and displayName as they were, and orientation at 0.
     */
    private void readImageMetadata() {
        orientation = 0;
        Cursor cursor;
        try {
            cursor = activity.managedQuery(sourceUri, new String[] {"mime_type",
                      "_display_name", "_size", "orientation"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                mimeType = cursor.getString(0);
                displayName = cursor.getString(1);
                if (fileSize == 0) {
                    fileSize = cursor.getInt(2);
                }

                // Orientation is in degrees and is later applied as a rotation of the decoded
                // bitmap.
                orientation = cursor.getInt(3);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Runs the HTTP request synchronously on the calling thread, so it is only called from the
     * worker thread started in uploadAvatar.
     */
    public final void startUpload() {
        uploader = new MultipartUploadTask(activity, forumStatus, uploadParams, jpegBuffer);
        uploader.setCallback(callback);
        uploader.execute();
    }

    public final void uploadAvatar(Uri avatar, int height, int width, int imageSize) {
        uploadParams = new UploadParams();
        // A version string ending in either suffix uses set_avatar; all others use upload_avatar.
        if (forumStatus.getVersion().endsWith("vb40_2.1.5")||forumStatus.getVersion().endsWith("vb40_2.1.4")) {
            params.put("method_name", "set_avatar");
        } else {
            params.put("method_name", "upload_avatar");
        }
        // For example, "Avatar" plus the current millis, such as Avatar123456.jpg.
        String fileName = "Avatar" + System.currentTimeMillis() + ".jpg";
        String fieldName = "upload";
        // The field name stays "upload" except for a forum that is neither VB nor XF but is PB,
        // which gets "uploadfile".
        if(((!forumStatus.isVB())&&(!forumStatus.isXF()))){
            if(forumStatus.isPB()){
                fieldName = "uploadfile";
            }
        }else {
            fieldName = "upload";

        }

        if (forumStatus != null) {
            uploadUrl = forumStatus.getFullUploadUrl();
        }
        uploadParams.setFormFields(params);
        uploadParams.setFieldName(fieldName);
        uploadParams.setFileName(fileName);
        uploadParams.setContentType("image/jpeg");
        uploadParams.setUploadUrl(uploadUrl);
        requestedSize = imageSize;
        sourceUri = avatar;
        readImageMetadata();

        try {
            InputStream input = activity.getContentResolver().openInputStream(sourceUri);
            try {
                if(bitmap != null){
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jpegBuffer = new ByteArrayOutputStream();
            // With height or width 0 nothing is decoded, so jpegBuffer stays empty and an empty
            // file part is uploaded.
            if (height != 0 && width != 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass only fills outWidth and outHeight and returns no pixels; it
                // consumes the stream, which is why the stream is reopened below.
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeStream(input, null, options);
                input.close();
                int resizeScale = 0;
                int width2 = options.outWidth;
                int height2 = options.outHeight;
                // Landscape images are bounded by the height argument and portrait ones by width.
                // For example, a 3000x2000 image with height 800 gives 3000/800 = 3. Square images
                // match neither branch and get scale 0.
                if (height != 0 && width2 > height2 && width2 > height) {
                    resizeScale = width2 / height;
                } else if (height2 > width2 && width != 0 && height2 > width) {
                    resizeScale = height2 / width;
                }

                // A scale of 0 becomes 1, meaning full size; BitmapFactory rounds other values
                // down to a power of 2, so 3 decodes at 1/2.
                options.inSampleSize = resizeScale > 0 ? resizeScale : 1;
                input = activity.getContentResolver().openInputStream(avatar);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(input, null, options);
                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    // Rotates around the origin with filtering; for 90 or 270 degrees the result
                    // swaps width and height.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpegBuffer);
                try {
                    // Closing a ByteArrayOutputStream has no effect, so its bytes stay readable
                    // for the upload.
                    jpegBuffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The upload runs on a new thread so the network request stays off the caller's
            // thread; the callback fires on that thread.
            Thread upload = new Thread((new Runnable() {
                public final void run() {
                    startUpload();
                }
            }));
            upload.start();
        } catch (Exception e) {
        }
    }

    public final void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}
