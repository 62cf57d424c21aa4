/*
 * Reads an input stream fully into memory once so its bytes can be replayed. Each getInputStream
 * call returns a new stream over a copy of the cached bytes, until close discards the cache.
 */
package com.syledor.xmlrpc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamCacher {
    private ByteArrayOutputStream buffer = null;

    public InputStreamCacher(InputStream inputStream) {
        // A null stream leaves the buffer null, so getInputStream returns null from the start.
        boolean cacheExisting = inputStream == null ? true : false;

        if (!cacheExisting) {
            buffer = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int read;
            try {
                while ((read = inputStream.read(b)) >= 0) {
                    buffer.write(b, 0, read);
                }
                buffer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        try {
            buffer.close();
            buffer = null;
        } catch (Exception e1) {
            buffer = null;
        }
    }

    public InputStream getInputStream() {
        boolean cacheExists = buffer == null ? true : false;
        if (cacheExists)
            return null;
        return new ByteArrayInputStream(buffer.toByteArray());
    }
}
