/*
 * Turns picked or shared content Uris into file paths, display names and sizes. It also copies
 * cached chat photos into the public DCIM folder for sharing or saving. getPathFromUri tries
 * several ways to resolve a path, chosen by Uri authority and scheme, and most of them end in
 * getDataColumn, which reads the "_data" column of a content query. shareImage and
 * saveImageToDevice take files from the app's disk cache, detect their type from their bytes
 * through FileTypeConstants, and copy them with copyFile. The copy then goes to a share chooser or
 * to the media scanner. Most failures are swallowed and leave null, empty or partial results.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.CursorLoader;
import android.widget.Toast;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.FileTypeConstants;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MediaFileUtils
{
    /**
     * Returns the "_data" value of the first row. It returns null when the query gives no cursor
     * or no rows. The finally block closes the cursor on every path, early returns included. A
     * result without that column makes getColumnIndexOrThrow throw to the caller.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String[] projection = { "_data" };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String getPathFromUri(Context context, Uri data) {
        Cursor cursor = null;
        String s = null;
        try {
            // Starts as "" so that later code can treat null and "" alike as unresolved through
            // the isEmpty check.
            s = "";
            if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, data)) {
                if ("com.android.externalstorage.documents".equals(data.getAuthority())) {
                    // Ids look like "primary:DCIM/a.jpg". The part before the colon names the
                    // volume, and only the primary volume maps to a path, here "<external
                    // storage>/DCIM/a.jpg". An id without a colon makes split[1] throw, which
                    // sends control to the catch fallback.
                    final String[] split = DocumentsContract.getDocumentId(data).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        s = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    else {
                        s = null;
                    }
                }
                else if ("com.android.providers.downloads.documents".equals(data.getAuthority())) {
                    final String documentId = DocumentsContract.getDocumentId(data);
                    // The document id is treated as a number and appended to the public downloads
                    // Uri. A non-numeric id throws NumberFormatException, which the catch below
                    // handles.
                    s = getDataColumn(context,
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                    Long.valueOf(documentId)), null, null);
                }
                else if ("com.android.providers.media.documents".equals(data.getAuthority())) {
                    // Ids look like "image:123". The part before the colon picks the MediaStore
                    // table and the number is matched against _id. Any other type leaves
                    // contentUri null for the query.
                    final String[] split = DocumentsContract.getDocumentId(data).split(":");
                    final String type = split[0];
                    Uri contentUri;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    }
                    else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    else {
                        contentUri = null;
                    }
                    s = getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
                }
                else {
                    s = null;
                }
            }
            else if ("content".equalsIgnoreCase(data.getScheme())) {
                if ("com.google.android.apps.photos.content".equals(data.getAuthority())) {
                    // For this authority, the last path segment of the Uri is taken as the path.
                    s = data.getLastPathSegment();
                }
                else {
                    s = getDataColumn(context, data, null, null);
                }
            }
            else if ("file".equalsIgnoreCase(data.getScheme())) {
                s = data.getPath();
            }
            else {
                s = null;
            }
            // Any non-empty result from the branches above is returned at once. Null or "" falls
            // through to the direct queries below.
            if (!StringUtil.isEmpty(s)) {
                return s;
            }
            // Nothing resolved yet: query the image store directly
            if (Build.VERSION.SDK_INT >= 19) {
                // This expects a document Uri with a "type:id" id. Any other Uri makes
                // getDocumentId or split[1] throw, and the catch handles it. On API 19 and above,
                // only the image table is searched.
                final String id = DocumentsContract.getDocumentId(data).split(":")[1];
                final String[] projection = { "_data" };
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", new String[] { id }, null);
                final int columnIndex = cursor.getColumnIndex(projection[0]);
                if (cursor.moveToFirst()) {
                    s = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            else {
                final String[] projection = { "_data" };
                // Below API 19 the Uri itself is queried, and loadInBackground runs the query on
                // the calling thread.
                cursor = new CursorLoader(context, data, projection, null, null, null).loadInBackground();
                if (cursor != null) {
                    final int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                    // The result of moveToFirst is not checked. On an empty cursor, getString
                    // throws and the catch below takes over.
                    cursor.moveToFirst();
                    s = cursor.getString(columnIndexOrThrow);
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // On any failure above, the method closes any open cursor and retries by querying the
            // Uri itself for "_data". If the retry also fails, s keeps its earlier value.
            if (cursor != null) {
                try {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // Last attempt through a cursor loader on the uri itself
            final String[] projection = { "_data" };
            final CursorLoader loader = new CursorLoader(context, data, projection, null, null, null);
            try {
                cursor = loader.loadInBackground();
                if (cursor != null) {
                    final int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                    cursor.moveToFirst();
                    s = cursor.getString(columnIndexOrThrow);
                }
            }
            catch (Exception e1) {
                e.printStackTrace();
                if (cursor != null) {
                    try {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                    catch (Exception e2) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        if (StringUtil.isEmpty(s) && data != null && StringUtil.isNotEmpty(data.toString()) && data.toString().startsWith("file://")) {
            s = data.getPath();
        }
        return s;
    }

    /**
     * Detects the MIME type from the file's bytes rather than its name. An unreadable file, or
     * content FileTypeConstants returns null for, gives DEFAULT_MIME_TYPE, never null.
     */
    private static String getMimeType(File file) {
        InputStream inputStream = null;
        String s;
        try {
            inputStream = new FileInputStream(file);
            s = FileTypeConstants.getMimeType(inputStream);
        }
        catch (Exception ex) {
            s = null;
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Exception ex2) {}
            }
        }
        return s == null ? FileTypeConstants.DEFAULT_MIME_TYPE : s;
    }

    public static void shareImage(Context context, com.braunster.chatsdk.interfaces.PhotoEntity entity) {
        try {
            final File thumbnail = TapatalkApp.getInstance().diskCache.get(entity.getThumbnailUrl());
            // A cached thumbnail that is a GIF is shared instead of the original, through a
            // timestamped .gif copy under DCIM.
            if (thumbnail != null && thumbnail.exists()) {
                final String mimeType = getMimeType(thumbnail);
                if ("image/gif".equalsIgnoreCase(mimeType)) {
                    final Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType(mimeType);
                    final File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    if (!externalStoragePublicDirectory.exists()) {
                        externalStoragePublicDirectory.mkdir();
                    }
                    final File copy = new File(externalStoragePublicDirectory.getPath(), "tapatalk_gif_" + System.currentTimeMillis() + ".gif");
                    copyFile(thumbnail, copy);
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(copy));
                    context.startActivity(Intent.createChooser(intent, "Share Image"));
                    return;
                }
            }
            // Otherwise the cached original is shared. If diskCache.get returns null, exists()
            // throws, the catch below ignores the exception, and nothing is shared.
            final File original = TapatalkApp.getInstance().diskCache.get(entity.getOriginImageUrl());
            if (original.exists()) {
                final Intent intent = new Intent("android.intent.action.SEND");
                final String mimeType = getMimeType(original);
                final File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (!externalStoragePublicDirectory.exists()) {
                    externalStoragePublicDirectory.mkdir();
                }
                File copy;
                if ("image/gif".equalsIgnoreCase(mimeType)) {
                    copy = new File(externalStoragePublicDirectory.getPath(), "tapatalk_gif_" + System.currentTimeMillis() + ".gif");
                }
                else {
                    // Any non-GIF type gets a .jpg name, while the share type stays the detected
                    // MIME type.
                    copy = new File(externalStoragePublicDirectory.getPath(), "tapatalk_jpeg_" + System.currentTimeMillis() + ".jpg");
                }
                copyFile(original, copy);
                intent.setType(mimeType);
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(copy));
                context.startActivity(Intent.createChooser(intent, "Share Image"));
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Copies src to dst in 32 KB chunks, overwriting dst's contents. A null or missing src does
     * nothing. An IOException stops the copy without notice and may leave dst partly written; both
     * streams are closed in any case.
     */
    private static void copyFile(File src, final File dst) {
        if (src == null || !src.exists()) {
            return;
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            if (!dst.exists()) {
                dst.createNewFile();
            }
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dst);
            final byte[] buffer = new byte[32768];
            while (true) {
                final int read = inputStream.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        }
        catch (IOException ex) {
            // a failed copy is ignored; the streams are closed below
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException ex2) {}
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException ex3) {}
            }
        }
    }

    /**
     * Returns the last path segment for file Uris and the provider's "_display_name" for content
     * Uris. It returns "" for a null Uri, a null or other scheme, or a query with no rows.
     */
    public static String getDisplayName(Context context, Uri uri) {
        String scheme = "";
        if (uri == null) return scheme;
        if ((scheme = uri.getScheme()) == null) return "";
        // The prefix test accepts any scheme that starts with "file".
        if (scheme.startsWith("file")) {
            return uri.getLastPathSegment();
        }
        if (scheme.equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) return cursor.getString(cursor.getColumnIndex("_display_name"));
                return "";
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return "";
    }

    public static void saveImageToDevice(Context context, com.braunster.chatsdk.interfaces.PhotoEntity entity) {
        try {
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory("DCIM");
            if (!externalStoragePublicDirectory.exists()) {
                externalStoragePublicDirectory.mkdir();
            }
            String url = entity.getOriginImageUrl();
            try {
                // A cached thumbnail that is a GIF is saved in place of the original. If the
                // thumbnail check fails, the original's URL is kept.
                File file = TapatalkApp.getInstance().diskCache.get(entity.getThumbnailUrl());
                if (file != null) {
                    if (file.exists() && "image/gif".equalsIgnoreCase(getMimeType(file)))
                        url = entity.getThumbnailUrl();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            File file = TapatalkApp.getInstance().diskCache.get(url);
            // When the chosen image is not in the cache, nothing is saved and no toast appears.
            if (file == null) {
                return;
            }
            String path = file.getPath();
            InputStream inputStream = new FileInputStream(path);
            // The suffix comes from the file's bytes, so the copy is named
            // "tapatalk_<millis><suffix>".
            String suffix = FileTypeConstants.getFileSuffix(inputStream);
            inputStream.close();
            String name = "tapatalk_" + System.currentTimeMillis() + suffix;
            String destination = externalStoragePublicDirectory + File.separator + name;
            copyFile(new File(path), new File(destination));
            File image = null;
            try {
                image = new File(destination);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (image != null && image.exists() && destination != null) {
                try {
                    // This broadcast asks the media scanner to index the new file, so galleries
                    // can list it.
                    Intent scanImage = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    File destinationFile = new File(destination);
                    scanImage.setData(Uri.fromFile(destinationFile));
                    context.sendBroadcast(scanImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The toast is shown whenever the steps above ran without throwing. Failures swallowed
            // inside copyFile do not stop it.
            Toast.makeText(context, context.getResources().getString(R.string.save_photo_to_device), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the provider's reported size, or 0 for a null Uri. When that size is 0 or missing,
     * the path of a file Uri, or else the Uri string, is tried as a plain file path. A content Uri
     * string is not a real path, so that gives 0.
     */
    public static long getFileSize(Context context, Uri uri) {
        if (uri == null) {
            return 0;
        }
        String uriString = uri.toString();
        long file_size = 0L;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                //get file size
                file_size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
            }
            if (file_size <= 0L) {
                File file = new File("file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : uriString);
                file_size = file.length();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return file_size;
    }

}
