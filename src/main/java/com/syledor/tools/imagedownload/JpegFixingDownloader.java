/*
 * Decoder that wraps each downloaded stream in JpegEofInputStream, so the bytes the decoder reads
 * end with a JPEG end-of-image marker.
 */
package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.io.InputStream;

public class JpegFixingDownloader extends ExifAwareImageDecoder {
	
    public JpegFixingDownloader(boolean loggingEnabled) {
		super(loggingEnabled);
	}

	@Override
    protected final InputStream getImageStream(ImageDecodingInfo info) throws IOException {
        final InputStream is = info.getDownloader().getStream(info.getImageUri(), info.getExtraForDownloader());
        // A null stream from the downloader is passed on as null, without wrapping.
        if (is == null) return null;
        return new JpegEofInputStream(this, is);
    }

}
