/*
 * Static helpers for cached images. They detect a file's MIME type, share a cached image by
 * copying it into the public DCIM folder and sending it through a chooser, copy files, and free or
 * reload item views by their screen position. shareImage first looks in the app disk cache under
 * the tag and handles only a GIF there. Otherwise it looks in the loader's disk cache, by URL and
 * then by tag. Both paths use getMimeType and copyFile. manageImageRecycling sorts views into a
 * list to recycle and a list to reload, then processes each list in turn.
 */
package com.syledor.tools.imagedownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.FileTypeConstants;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public final class ImageUtils {

    /**
     * Takes the type from the file's leading bytes through FileTypeConstants. It falls back to the
     * default type when opening or reading throws, when no type is found, or when the file is very
     * large.
     */
    public static String getMimeType(File file) {
        String mimeType = null;
        try {
            InputStream is = new FileInputStream(file);
            mimeType = FileTypeConstants.getMimeType(is);
            // available() counts the bytes left after the type check has read, so a file of
            // roughly 30 MB or more gets the default type instead of the detected one.
            if(is.available() > 30000000)
                mimeType = FileTypeConstants.DEFAULT_MIME_TYPE;
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == mimeType) {
            mimeType = FileTypeConstants.DEFAULT_MIME_TYPE;
        }
        return mimeType;
    }

    /**
     * The tag keys the app disk cache and is also the fallback key for the loader's disk cache;
     * the url keys the loader's disk cache first. If no cached file exists, nothing is shared, and
     * every exception is printed and swallowed.
     */
    public static void shareImage(Context context, String tag, String url) {
        try {
            File file = TapatalkApp.getInstance().diskCache.get(tag);

            if (file != null && file.exists()){
                File path;
                Intent intent;
                String mimeType = getMimeType(file);
                // Only a GIF is shared on this first path. Any other type, or a missing file,
                // falls through to the loader cache lookup below.
                if ("image/gif".equalsIgnoreCase(mimeType)){
                    intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType(mimeType);
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    if(!path.exists()){
                        path.mkdir();
                    }
                    // The millisecond timestamp gives repeated shares distinct file names, so an
                    // earlier copy is not overwritten.
                    File file1 = new File(path.getPath(),"forumapp_gif_"+System.currentTimeMillis()+".gif");
                    copyFile(file, file1);
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file1));
                    context.startActivity(Intent.createChooser(intent, "Share Image"));
                    // Returning here keeps the second lookup from opening another chooser for the
                    // same image.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The url is tried first and the tag only when no file exists under the url.
        File file = TapatalkApp.getInstance().imageLoader.getDiskCache().get(url);
        if (null != file && file.exists()) {
        } else {
            file = TapatalkApp.getInstance().imageLoader.getDiskCache().get(tag);
        }

        try {
            if (file != null && file.exists()) {
                File path;
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                String mimeType = getMimeType(file);
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if(!path.exists()){
                    path.mkdir();
                }
                File sharedCopy;
                // Any type other than GIF gets a .jpg name, even a PNG or the default type; the
                // intent still carries the detected type.
                if ("image/gif".equalsIgnoreCase(mimeType)){
                    sharedCopy = new File(path.getPath(),"forumapp_gif_"+System.currentTimeMillis()+".gif");
                } else {
                    sharedCopy = new File(path.getPath(),"forumapp_jpeg_"+System.currentTimeMillis()+".jpg");
                }
                copyFile(file, sharedCopy);

                intent.setType(mimeType);
                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(sharedCopy));
                context.startActivity(Intent.createChooser(intent, "Share Image"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1024-byte chunks and closes both streams in the finally block. It returns without
     * writing when the source is null or missing, and IO errors are ignored, so the destination
     * may end up partial or empty.
     */
    public static void copyFile(File sourceFile, File destFile) {

        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            final int BUFFER = 1024;
            if (sourceFile == null || !sourceFile.exists()) {
                return;
            }
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            inStream = new FileInputStream(sourceFile);
            outStream = new FileOutputStream(destFile);

            int len = -1;
            byte[] buffer = new byte[BUFFER];

            // read returns -1 at the end of the file, and the loop also stops if a read returns 0.
            while ((len = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Classifies each view by the top edge of its on-screen position. A view is recycled when its
     * top is exactly 0, at or above one screen height upward, or at or beyond two heights down.
     * Any other view is reloaded if its image has been recycled. Example with a screen height of
     * 1920: a top of -1920 or 3840 is recycled, while a top of 500 is checked for reload.
     */
    public static void manageImageRecycling(
            ArrayList<ImageItemView> images,
            Activity activity, boolean onlyRecycleWhenDestory) {
        List<ImageItemView> clearList = new ArrayList<ImageItemView>();
        List<ImageItemView> invisibleList = new ArrayList<ImageItemView>();
        for (int i = 0; i < images.size(); i++) {
            int[] location = new int[2];
            images.get(i).getLocationOnScreen(location);
            int[] screenSize = StringUtil.getScreenSize(activity);
            int top = location[1];
            ImageItemView imageItemView = images.get(i);
            // A top of 0 puts the view in clearList only. The top != 0 test below keeps it out of
            // invisibleList.
            if (top == 0) {
                clearList.add(imageItemView);
            }
            boolean offScreen = false;
            if (top <= -screenSize[1] || top >= screenSize[1]*2) {
                offScreen = true;
            }
            if (offScreen) {
                clearList.add(imageItemView);
            } else if (top != 0) {
                invisibleList.add(imageItemView);
            }
        }
        // A GIF is recycled directly. A bitmap is first removed from the memory cache under the
        // view's imageUrl, so the cache no longer holds it, and then recycled through the view.
        for (int x=0; x<clearList.size(); x++){
            Drawable drawable = clearList.get(x).imageView.getDrawable();
            if (drawable instanceof GifDrawable){
                GifDrawable gifDrawable = (GifDrawable)drawable;
                if (!gifDrawable.isRecycled()){
                    gifDrawable.recycle();
                }
            }else if (drawable instanceof BitmapDrawable) {
                Bitmap cur = ((BitmapDrawable) drawable).getBitmap();
                if (cur != null && !cur.isRecycled()) {
                    com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(clearList.get(x).imageUrl, TapatalkApp.getInstance().imageCache);
                    clearList.get(x).imageView.recycleBitmap();
                }
            }
        }
        // A view that still has a live bitmap or an unrecycled GIF is skipped. A recycled image,
        // or any other drawable including null, triggers reload().
        for (int i = 0; i < invisibleList.size(); i++) {
            Drawable drawable = invisibleList.get(i).imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap cur = ((BitmapDrawable) drawable).getBitmap();
                if (cur != null && !cur.isRecycled()) {
                    continue;
                }
                invisibleList.get(i).reload();
            }else if (drawable instanceof GifDrawable){
                if (!((GifDrawable) drawable).isRecycled()){
                    continue;
                }
                invisibleList.get(i).reload();
            }else{
                invisibleList.get(i).reload();
            }
        }
    }

}
