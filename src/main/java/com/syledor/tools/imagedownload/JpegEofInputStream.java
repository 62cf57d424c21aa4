package com.syledor.tools.imagedownload;

import java.io.IOException;
import java.io.InputStream;

/**
 * Appends a JPEG end-of-image marker (0xFF 0xD9) once the wrapped stream is exhausted.
 */
final class JpegEofInputStream extends InputStream {
    private final InputStream wrapped;
    private int eoiWritten;
    final JpegFixingDownloader downloader;

    JpegEofInputStream(JpegFixingDownloader downloader, InputStream wrapped) {
        super();
        this.downloader = downloader;
        this.wrapped = wrapped;
		this.eoiWritten = 0;
    }

    /**
     * Once the wrapped stream ends, the first call returns 0xFF, the next returns 0xD9,
     * and every later call returns -1.
     */
    @Override
    public final int read() throws IOException {
        int r = wrapped.read();
        if (r == -1) {
            if (eoiWritten > 1) {
                return -1;
            } else if (eoiWritten > 0) {
                ++eoiWritten;
                return 0xD9;
            } else {
				++eoiWritten;
				return 0xFF;
            }
        }
        return r;
    }

    @Override
    public void close() throws IOException {
        wrapped.close();
    }
}
