package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.a.b;

/**
 * Makes b's constructors available to ExifAwareImageDecoder; the no-argument form means no lookup
 * was done.
 */
public final class ExifImageInfo extends b {

    protected ExifImageInfo() {
        super();
    }

    protected ExifImageInfo(int rotation, boolean exif) {
        super(rotation, exif);

    }
}
