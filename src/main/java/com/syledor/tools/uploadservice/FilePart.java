/*
 * Holds a part's field name, the file name sent and the File as passed; nothing here reads the
 * file.
 */
package com.syledor.tools.uploadservice;

import java.io.File;

/**
 * A single form part whose body is read from a file.
 */
public final class FilePart {

    public File file;

    public String name;

    public String fileName;

    public FilePart(String name, String fileName, File file) {
        this.name = name;
        this.fileName = fileName;
        this.file = file;
    }
}
