/*
 * Uploads an image as a multipart/form-data POST, taking it either from a content or file Uri or
 * from a bundled drawable. A public upload method passes its arguments to startUpload, which
 * stores them in fields of the one shared instance and starts a worker thread. That thread
 * compresses the image into memory, opens the connection with createConnection, and writes the
 * text parts from buildMultipartBody, then the image bytes, then a closing boundary. It reports
 * the response body string, or null, through the UploadCallback. Because the fields belong to the
 * shared instance, a later call replaces values an earlier thread may still be reading.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

/**
 * An uploader for image file.
 * Use {@link AvatarUploader#getInstance()} and {@link AvatarUploader#uploadImage(Context, String, HashMap, Uri, UploadCallback)}
 * or {@link AvatarUploader#uploadWithDefaultAvatar(Context, String, HashMap, int, UploadCallback)} to upload an image to server
 */
public final class AvatarUploader {

    /**
     * Generated once when the class loads, so every request from this process uses the same
     * separator, both in the Content-Type header and in the body.
     */
    static final String boundary = UUID.randomUUID().toString();
    private static long lastCounter = 0;
    UploadCallback callback;
    private String url;
    private HashMap<String, Object> params;
    Context context;
    Uri imageUri;
    String fileName;
    int imageSize;
    /**
     * A positive value selects the drawable branch when imageUri is empty; zero means no default
     * image is available.
     */
    int defaultAvatarRes = 0;

    /**
     * Both timeouts are in milliseconds (10 seconds) and are applied to each connection in
     * createConnection.
     */
    private int readTimeout = 10 * 1000;
    private int connectTimeout = 10 * 1000;

    private AvatarUploader() {
    }

    /**
     * Used by AvatarUploaderHolder to create the single shared instance; the byte argument only
     * distinguishes it from the private constructor.
     */
    AvatarUploader(byte ignored) {
        this();
    }

    /**
     * The instance is created when AvatarUploaderHolder is first loaded, which happens on the
     * first call here.
     */
    public static AvatarUploader getInstance() {
        return AvatarUploaderHolder.instance;
    }

    /**
     * Builds the text part of the body: one part per params entry, with the value written by
     * string conversion. When needAvatar is true it adds the avatar part headers, ending in a
     * blank line so the image bytes can follow directly. No closing boundary is written; the
     * caller appends the bytes, a CRLF and the final --boundary-- line. With null or empty params
     * and needAvatar false, the result is an empty string.
     */
    final String buildMultipartBody(boolean needAvatar) {
        StringBuilder sb = new StringBuilder();

        if (params != null && params.size() > 0) {
            for (String name : params.keySet()) {
                final Object value = params.get(name);
                sb.append("--").append(boundary).append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n").append("\r\n");
                sb.append(value).append("\r\n");
            }
        }

        if (needAvatar) {

            sb.append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition:form-data; name=\"avatar\"; filename=\"").append(fileName).append("\"\r\n");
            sb.append("Content-Type:image/jpeg\r\n");
            sb.append("\r\n");
        }

        return sb.toString();
    }

    /**
     * Use {@link Uri} object to upload an image file
     *
     * @param context  context
     * @param url      your url to upload the image
     * @param params   the encoded parameters for upload image url
     * @param imageUri the Uri object for an image
     * @param callback ready to callback what you get for your upload url
     */
    private void startUpload(Context context, String url, HashMap<String, Object> params, Uri imageUri, int defaultAvatarRes, final UploadCallback callback) {
        // A null callback is replaced with a no-op, so every later path in the worker thread can
        // report without a null check.
        this.callback = callback;
        if (this.callback == null) {
            this.callback = new UploadCallback() {
                public final void onResult(Object result) {
                }
            };
        }

        // This return comes before any thread starts, so for a null context or empty url the
        // callback is never invoked.
        if (context == null || StringUtil.isEmpty(url)) {
            return;
        }
        this.context = context;
        this.url = url;
        this.params = params;
        this.imageUri = imageUri;
        this.defaultAvatarRes = defaultAvatarRes;

        try {
            new Thread(new Runnable() {
                public final void run() {
                    ByteArrayOutputStream os = null;

                    // With neither an image Uri nor a default drawable, os stays null and the
                    // request carries only the parameter parts.
                    if (!StringUtil.isUriEmpty(AvatarUploader.this.imageUri) || AvatarUploader.this.defaultAvatarRes > 0) {
                        try {
                            if (!StringUtil.isUriEmpty(AvatarUploader.this.imageUri)) {
                                Uri photoUri = AvatarUploader.this.imageUri;
                                long sizeKB = 0;

                                if (photoUri.toString().startsWith("content")) {
                                    String[] filePathColumn = {MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE};
                                    // For content Uris the context must be an Activity because of
                                    // this cast; columns 1 and 2 of the result are the display
                                    // name and the size.
                                    Cursor imageCursor = ((Activity) AvatarUploader.this.context).managedQuery(AvatarUploader.this.imageUri, filePathColumn, null, null, null);

                                    if (imageCursor == null) {
                                        AvatarUploader.this.callback.onResult(null);
                                        return;
                                    }
                                    if (!imageCursor.moveToFirst()) {
                                        AvatarUploader.this.callback.onResult(null);
                                        return;
                                    }
                                    fileName = imageCursor.getString(1);

                                    sizeKB = imageCursor.getInt(2);
                                } else if (photoUri.toString().startsWith("file")) {
                                    File file = new File(photoUri.getPath());
                                    fileName = file.getName();
                                    sizeKB = file.length();
                                }
                                InputStream in = AvatarUploader.this.context.getContentResolver().openInputStream(photoUri);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // The value is halved in integer steps before the square root: a
                                // size of 700000 gives 700000 / 70000 = 10, sqrt about 3.16,
                                // truncated to 3, plus 1 = sample size 4. Any size under 70000
                                // gives 1, which means full resolution.
                                options.inSampleSize = (int) Math.sqrt(sizeKB / 70000) + 1;
                                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                                if (bitmap == null) {
                                    AvatarUploader.this.callback.onResult(null);
                                    return;
                                }
                                os = new ByteArrayOutputStream();
                                // Every source is re-encoded as JPEG at quality 90, matching the
                                // image/jpeg header in the avatar part whatever the original
                                // format was.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                                imageSize = os.size();
                                bitmap.recycle();
                            } else {
                                Bitmap bitmap = BitmapFactory.decodeResource(AvatarUploader.this.context.getResources(), AvatarUploader.this.defaultAvatarRes);
                                fileName = "default_avatar";
                                os = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                                imageSize = os.size();
                                bitmap.recycle();
                            }

                            if (os == null) {
                                AvatarUploader.this.callback.onResult(null);
                                return;
                            }
                        } catch (FileNotFoundException e) {
                            AvatarUploader.this.callback.onResult(null);
                            return;
                        }
                    }
                    try {
                        // A connection that could not be opened is reported as null before
                        // anything is written.
                        HttpURLConnection connection = createConnection();
                        if (connection == null) {
                            AvatarUploader.this.callback.onResult(null);
                            return;
                        }
                        DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                        dos.write(buildMultipartBody(os != null).getBytes());

                        if (os != null) {
                            int offset;
                            int increment = 1024;
                            // The bytes are written in 1024-byte chunks while more than one full
                            // chunk remains. For 2500 bytes, the chunks start at offsets 0 and
                            // 1024; the loop stops at 2048, and the next write sends the last 452
                            // bytes. Anything of 1024 bytes or less skips the loop and is written
                            // in one call.
                            for (offset = 0; offset < (os.size() - increment); offset += increment) {
                                dos.write(os.toByteArray(), offset, increment);
                            }

                            // Write the remaining bytes.
                            dos.write(os.toByteArray(), offset, os.size() - offset);
                            dos.write("\r\n".getBytes());
                        }

                        String boundary2 = "--" + boundary + "--\r\n";
                        dos.write(boundary2.getBytes());

                        dos.flush();
                        // Only status 200 counts as success; any other status, and any exception
                        // while connecting, writing or reading, is reported as null.
                        if (connection.getResponseCode() == 200) {
                            InputStream is = connection.getInputStream();
                            StringBuffer responseBuffer = new StringBuffer();
                            // Each byte read is appended as a single char.
                            for (int intChar = is.read(); intChar != -1; intChar = is.read()) {
                                responseBuffer.append((char) intChar);
                            }

                            String resultStr = responseBuffer.toString();
                            AvatarUploader.this.callback.onResult(resultStr);
                        } else {
                            AvatarUploader.this.callback.onResult(null);
                        }
                    } catch (Exception ex) {
                        AvatarUploader.this.callback.onResult(null);
                        return;
                    }
                }
            }).start();
        } catch (Exception ex) {
        }
    }

    /**
     * Opens a connection for the stored url through StringUtil and sets it up as a POST carrying
     * the multipart boundary header. It returns null only when opening throws or yields null; a
     * ProtocolException from setRequestMethod is just printed.
     */
    final HttpURLConnection createConnection() {
        HttpURLConnection conn = null;
        try {
            conn = StringUtil.openConnection(new URL(url));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (conn == null) return null;

        try {
            conn.setRequestMethod("POST");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        conn.setReadTimeout(readTimeout);
        conn.setConnectTimeout(connectTimeout);

        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Charset", "utf-8");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        conn.setRequestProperty("Accept-Language", "en-us");
        return conn;
    }

    // Always uploads the bundled default avatar; the defaultAvatarRes argument is not used.
    public final void uploadWithDefaultAvatar(Context context, String url, HashMap<String, Object> params, int defaultAvatarRes, UploadCallback callback) {
        this.startUpload(context, url, params, null, R.drawable.default_avatar, callback);
    }

    /**
     * Use {@link Uri} object to upload an image file
     *
     * @param context  context
     * @param url      your url to upload the image
     * @param params   the encoded parameters for upload image url
     * @param imageUri the Uri object for an image
     * @param callback ready to callback what you get for your upload url
     */
    public final void uploadImage(Context context, String url, HashMap<String, Object> params, Uri imageUri, UploadCallback callback) {
        // Passing 0 for the drawable means that an empty imageUri attaches no image, so only the
        // parameters are posted.
        this.startUpload(context, url, params, imageUri, 0, callback);
    }

}
