package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.a.b;
import com.nostra13.universalimageloader.core.a.c;

/**
 * Pairs the bounds from the bounds-only decode with the EXIF result for that image.
 */
public final class DecodedBitmapInfo extends c {
    protected DecodedBitmapInfo(com.nostra13.universalimageloader.core.assist.c imageSize, b exif) {
        super(imageSize, exif);
    }
}
