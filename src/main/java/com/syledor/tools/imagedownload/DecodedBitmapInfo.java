/*
 * Subclass of ImageFileInfo that passes an image size and EXIF info straight to the superclass
 * constructor and adds no state or behavior of its own.
 */
package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder.ExifInfo;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder.ImageFileInfo;

public final class DecodedBitmapInfo extends ImageFileInfo {
    protected DecodedBitmapInfo(ImageSize imageSize, ExifInfo exif) {
        super(imageSize, exif);
    }
}
