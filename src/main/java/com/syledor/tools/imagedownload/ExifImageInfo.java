package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder.ExifInfo;

/**
 * Makes ExifInfo's constructors available to ExifAwareImageDecoder; the no-argument form means no lookup
 * was done.
 */
public final class ExifImageInfo extends ExifInfo {

    protected ExifImageInfo() {
        super();
    }

    protected ExifImageInfo(int rotation, boolean exif) {
        super(rotation, exif);

    }
}
