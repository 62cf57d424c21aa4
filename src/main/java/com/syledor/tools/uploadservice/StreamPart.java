/*
 * Holds one multipart part whose content is read from an InputStream, under a field name and file
 * name.
 */
package com.syledor.tools.uploadservice;

import java.io.InputStream;

public final class StreamPart {

    public InputStream stream;

    public String name;

    public String fileName;

    public StreamPart(String name, String fileName, InputStream stream) {
        this.name = name;
        this.fileName = fileName;
        this.stream = stream;
    }
}
