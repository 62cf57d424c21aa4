/*
 * Provides local-file decoding for the image loader. decode reads the file path downsampled by a
 * power of two, retries with a URL-decoded path, and rotates the result by the angle reported for
 * the path, falling back to the superclass otherwise. prepareDecodingOptions applies the same
 * bounding rule to the loader's own decoding options. defineImageSizeAndRotation reads only the
 * stream's bounds and, for JPEG file or content sources, asks defineExifOrientation for a rotation
 * taken from MediaStore or from EXIF tags. Screen size is read again from the window manager on
 * every call that needs it.
 */
package com.syledor.tools.imagedownload;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tools.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

/**
 * For "file" inputs, decodes a power-of-two downsampled bitmap bounded by the screen and the
 * target size; any other input, or any exception, goes to the superclass.
 */
public class ExifAwareImageDecoder extends BaseImageDecoder {

    public ExifAwareImageDecoder(boolean isExifAware) {

        super(isExifAware);
    }

    /**
     * Returns {widthPixels, heightPixels} of the default display, and is called twice per bounding
     * calculation.
     */
    protected static int[] getScreenSize() {

        WindowManager wm = (WindowManager) TapatalkApp.getInstance().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    @Override
    public final Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
        Bitmap bitmap = null;
        try {
            if (null != imageDecodingInfo.getImageUri()
                    && imageDecodingInfo.getImageUri().startsWith("file")) {
                // Strips the file scheme prefix so that BitmapFactory receives a plain filesystem
                // path.
                String path = ImageDownloader.Scheme.FILE.crop(imageDecodingInfo.getImageUri());
                bitmap = decodeSampledFile(path, imageDecodingInfo.getTargetSize());
                // A null result means the path could not be decoded as given, so a second attempt
                // uses the percent-decoded form of the same path.
                if (bitmap == null) {
                    bitmap = decodeSampledFile(
                            URLDecoder.decode(path, "utf-8"),
                            imageDecodingInfo.getTargetSize());
                }

                if (imageDecodingInfo.shouldConsiderExifParams()) {
                    // Rotation is looked up on the undecoded path, even when the bitmap came from
                    // the URL-decoded retry.
                    int r = ImageLoader.getImageRotation(path);
                    if (r != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(r);
                        // Builds a rotated copy with filtering enabled, after which the unrotated
                        // source is recycled to free its pixels.
                        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(), matrix,
                                true);
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        if (newbm != null)
                            return newbm;
                    }
                }
                if (bitmap != null)
                    return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for non-file URIs, when both file decodes return null, or after any exception in
        // the block above.
        return super.decode(imageDecodingInfo);

    }

    protected Bitmap decodeSampledFile(String path,
            ImageSize targetSize) {

        // The bound is the screen size, narrowed to the target size in each dimension where the
        // target is smaller and nonzero.
        int maxWidth = getScreenSize()[0];
        int maxHeight = getScreenSize()[1];

        if (targetSize != null) {
            if (maxWidth > targetSize.getWidth()
                    && targetSize.getWidth() != 0)
                maxWidth = targetSize.getWidth();
            if (maxHeight > targetSize.getHeight()
                    && targetSize.getHeight() != 0)
                maxHeight = targetSize.getHeight();
        }

        BitmapFactory.Options options = new Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: no pixels are allocated, and outWidth and outHeight are set to -1 if
        // the file cannot be decoded, which leaves inSampleSize at 1.
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // Example: a 4000x3000 file with bounds 1080x1920 tries 1 (4000>1080), then 2 (2000>1080),
        // then 4 (1000 and 750 fit), so inSampleSize is 4.
        if (width > maxWidth || height > maxHeight) {

            while ((width / inSampleSize) > maxWidth
                    || (height / inSampleSize) > maxHeight) {
                inSampleSize *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // Marks the pixel memory as purgeable so the system may reclaim it under memory pressure.
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(path, options);

    }

    /**
     * Same halving rule as decodeSampledFile, but the bounds come from targetSize. The result is
     * written into the object returned by getDecodingOptions(), and that same object is returned.
     */
    @Override
    protected final Options prepareDecodingOptions(ImageSize targetSize,
            ImageDecodingInfo imageDecodingInfo) {

        // The bounds here use the target size from imageDecodingInfo, while the dimensions being
        // reduced come from the targetSize parameter.
        int maxWidth = getScreenSize()[0];
        int maxHeight = getScreenSize()[1];

        BitmapFactory.Options options = new Options();
        options.inSampleSize = 1;
        if (imageDecodingInfo.getTargetSize() != null) {
            if (maxWidth > imageDecodingInfo.getTargetSize().getWidth()
                    && imageDecodingInfo.getTargetSize().getWidth() != 0)
                maxWidth = imageDecodingInfo.getTargetSize().getWidth();
            if (maxHeight > imageDecodingInfo.getTargetSize().getHeight()
                    && imageDecodingInfo.getTargetSize().getHeight() != 0)
                maxHeight = imageDecodingInfo.getTargetSize().getHeight();
        }

        int width = targetSize.getWidth();
        int height = targetSize.getHeight();

        if (width > maxWidth || height > maxHeight) {

            // Example: screen 1080x1920 and info target 400x400 give bounds 400x400. A targetSize
            // of 1600x1200 then doubles from 1 to 4 (1600/4=400, 1200/4=300).
            while ((width / options.inSampleSize) > maxWidth
                    || (height / options.inSampleSize) > maxHeight) {

                options.inSampleSize *= 2;
            }
        }
        // Only inSampleSize is carried over, and the local options object is discarded.
        imageDecodingInfo.getDecodingOptions().inSampleSize = options.inSampleSize;
        return imageDecodingInfo.getDecodingOptions();
    }

    @Override
    protected final ExifInfo defineExifOrientation(String path) {

        // stays true only for EXIF orientations that also mirror the image horizontally
        boolean canDeterminateExif = true;
        int rotation = 0;

        try {

            ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(path);
            // Content URIs take their rotation from the MediaStore orientation column. A missing
            // cursor or an empty result gives 0.
            if (scheme == ImageDownloader.Scheme.CONTENT) {
                Uri contentUri = Uri.parse(path);

                String[] filePathColumn = { MediaStore.Images.ImageColumns.ORIENTATION };
                Cursor cursor = TapatalkApp.getInstance().getContentResolver()
                        .query(contentUri, filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    rotation = cursor.getInt(0);
                } else {
                    rotation = 0;
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Content URIs always report the flag as false.
                canDeterminateExif = false;
            } else {
                ExifInterface exif = new ExifInterface(
                        ImageDownloader.Scheme.FILE.crop(path));

                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                // Each plain rotation case clears the flag and then falls into the mirrored case
                // with the same angle, so ROTATE_90 yields (90, false) and TRANSVERSE yields (90,
                // true). FLIP_HORIZONTAL keeps (0, true), and NORMAL or any unlisted value gives
                // (0, false).
                switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    canDeterminateExif = false;
                    // fall through
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    canDeterminateExif = false;
                    // fall through
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    canDeterminateExif = false;
                    // fall through
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotation = 90;
                    break;
                default:
                    canDeterminateExif = false;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            canDeterminateExif = false;
        }

        // The empty braces create an anonymous subclass, so the constructor is called from a
        // subclass, as Java requires when a constructor is protected and in another package.
        return new ExifInfo(rotation, canDeterminateExif) { };
    }

    @Override
    protected final ImageFileInfo defineImageSizeAndRotation(InputStream imageStream,
            ImageDecodingInfo imageDecodingInfo) {

        BitmapFactory.Options decodingOptions = new Options();
        decodingOptions.inJustDecodeBounds = true;
        // Decodes bounds only, which gives outWidth, outHeight and outMimeType without allocating
        // pixels. This read advances the stream.
        BitmapFactory.decodeStream(imageStream, null, decodingOptions);

        ExifInfo exif;
        String path = imageDecodingInfo.getImageUri();
        // The EXIF lookup runs only for JPEG data from file or content URIs when EXIF params are
        // considered. Every other case gets the no-argument ExifInfo.
        if (imageDecodingInfo.shouldConsiderExifParams()
                && "image/jpeg".equalsIgnoreCase(decodingOptions.outMimeType)
                && (ImageDownloader.Scheme.ofUri(path) == ImageDownloader.Scheme.FILE || ImageDownloader.Scheme
                        .ofUri(path) == ImageDownloader.Scheme.CONTENT)) {
                exif = defineExifOrientation(path);
        } else {
            exif = new ExifInfo() { };
        }
        // The same rotation is stored in the ImageSize as well as in the EXIF info, and it is 0
        // whenever the lookup was skipped.
        return new ImageFileInfo(new ImageSize(decodingOptions.outWidth,
                decodingOptions.outHeight, exif.rotation), exif) { };
    }

}
